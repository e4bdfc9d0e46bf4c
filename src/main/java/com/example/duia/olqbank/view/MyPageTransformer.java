/*
 * A ViewPager page transformer that shrinks and fades pages as they move away from the centre.
 * Within one page of the centre, the scale moves linearly from 1 to 0.8, the alpha moves from 1 to
 * 0.5, and pages are shifted toward the centre. Farther pages only get the minimum scale.
 */
package com.example.duia.olqbank.view;

import android.support.v4.view.ViewPager;
import android.view.View;

public class MyPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.8f;
    private static final float MIN_ALPHA = 0.5f;





    /**
     * Linear interpolation between two numbers, for example evaluate(0.5, 1, 0.8) = 0.9.
     */
    public Float evaluate(float fraction, Number startValue, Number endValue) {
        float startFloat = startValue.floatValue();
        return startFloat + fraction * (endValue.floatValue() - startFloat);
    }

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        if (position < -1) {
            //[-Infinity,-1)
            //This page is way off-screen to the left.
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);

        } else if (position <= 1) {
            //[-1,1]
            float scaleFactor;
            float f = Math.abs(position);
            scaleFactor = evaluate(f, 1, MIN_SCALE);
            // With a 1000x2000 page at position -0.5, the scale is 0.9, vertMargin is 100 and
            // horzMargin is 50, so translationX is 50 - 50 = 0.
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            if (position < 0) {
                view.setTranslationX(horzMargin - vertMargin / 2);
            } else {
                view.setTranslationX(-horzMargin + vertMargin / 2);
            }

            // Scale the page down (between MIN_SCALE and 1)
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);


            // Fade the page relative to its size.
            view.setAlpha(MIN_ALPHA +
                    (scaleFactor - MIN_SCALE) /
                            (1 - MIN_SCALE) * (1 - MIN_ALPHA));

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);

        }
    }
}
