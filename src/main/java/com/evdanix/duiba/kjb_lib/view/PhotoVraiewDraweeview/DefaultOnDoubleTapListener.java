/*
 * Handles a PhotoDraweeView's taps as its GestureDetector delivers them. A confirmed single tap
 * goes to the optional one-click listener, and a double tap toggles the view's scale between its
 * minimum and the double-tap scale.
 */
package com.evdanix.duiba.kjb_lib.view.PhotoVraiewDraweeview;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Taps on a zoomable picture: a single tap is handed to the screen's listener, a double tap zooms
 * in, or back out when zoomed.
 */
public class DefaultOnDoubleTapListener implements GestureDetector.OnDoubleTapListener {

    private final PhotoDraweeView photoDraweeView;
    private OnPhotoDraweeViewOneClickListener oneClickListener;

    public interface OnPhotoDraweeViewOneClickListener {
        void onOneClick();
    }

    public DefaultOnDoubleTapListener(PhotoDraweeView photoDraweeView) {
        this.photoDraweeView = photoDraweeView;
    }

    public void setOneClickListener(OnPhotoDraweeViewOneClickListener oneClickListener) {
        this.oneClickListener = oneClickListener;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // With no listener set, the tap is reported unhandled (false).
        if (oneClickListener != null) {
            oneClickListener.onOneClick();
            return true;
        }
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Any scale above 1 goes back to 1, and exactly 1 goes to 2; after a pinch to 2.5 a double
        // tap resets to 1.
        photoDraweeView.setScale(photoDraweeView.getScale() > PhotoDraweeView.MIN_SCALE ? PhotoDraweeView.MIN_SCALE : PhotoDraweeView.DOUBLE_TAP_SCALE);
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
