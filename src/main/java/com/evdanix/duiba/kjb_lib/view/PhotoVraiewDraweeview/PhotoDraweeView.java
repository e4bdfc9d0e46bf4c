/*
 * A Fresco drawee view that zooms by scaling the whole view. During a pinch a ScaleGestureDetector
 * multiplies the current scale, and a GestureDetector passes taps to a DefaultOnDoubleTapListener,
 * which calls back into setScale. Every scale change goes through setScale, which keeps it between
 * 1 and 3, and the view's scaleX is the stored scale.
 */
package com.evdanix.duiba.kjb_lib.view.PhotoVraiewDraweeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A picture that can be zoomed with two fingers or a double tap; a single tap goes to the
 * screen's listener.
 */
public class PhotoDraweeView extends SimpleDraweeView {

    static final float MIN_SCALE = 1f;
    static final float DOUBLE_TAP_SCALE = 2f;
    private static final float MAX_SCALE = 3f;

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private final DefaultOnDoubleTapListener tapListener;
    private int imageWidth;
    private int imageHeight;

    public PhotoDraweeView(Context context) {
        this(context, null);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tapListener = new DefaultOnDoubleTapListener(this);
        // The detector's own listener does nothing; only the double-tap listener set below is
        // used, so single and double taps reach tapListener.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener());
        gestureDetector.setOnDoubleTapListener(tapListener);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor compounds on the current scale: at 1.5 a factor of 1.2 gives 1.8, and
                // a product of 4 clamps to 3.
                setScale(getScale() * detector.getScaleFactor());
                return true;
            }
        });
    }

    public void setOnPhotoDraweeViewOneClickListener(DefaultOnDoubleTapListener.OnPhotoDraweeViewOneClickListener listener) {
        tapListener.setOneClickListener(listener);
    }

    /** The loaded picture's size: the view shows it whole again, unzoomed. */
    public void update(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        // A new picture size always resets the zoom to 1.
        setScale(MIN_SCALE);
    }

    float getScale() {
        return getScaleX();
    }

    void setScale(float scale) {
        // Clamps to the range 1 to 3: 0.5 becomes 1 and 3.6 becomes 3.
        float s = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        setScaleX(s);
        setScaleY(s);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and returning true claims the whole gesture so the later
        // moves and ups also reach this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
