/*
 * Shows an image view and rocks it with a rotation animation, then replays that animation once on
 * a timer. One AnimatorSet is built in the constructor from nine rotation steps played in sequence
 * and is reused for every run. startHongBao makes the view visible and posts the set's start one
 * second later through a Handler. The listener on the last step reposts the start ten seconds
 * after a run until two runs have completed. stopHongBao cancels the set, drops any pending start
 * and hides the view. The Handler is created lazily with the calling thread's Looper, so these
 * calls belong on a thread that has one, such as the main thread.
 */
package com.evdanix.living_sdk.living.ui.control.hongbao;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

public class HBControl {

    ImageView hongbaoView;
    /**
     * Built once by initAnimal and restarted for each run, so its steps and listener are shared by
     * all runs.
     */
    public AnimatorSet animSetXY = new AnimatorSet();
    /**
     * Counts completed runs since the last startHongBao; at 2 the end listener stops scheduling
     * replays, giving the first run plus one replay.
     */
    int animalRepeatTime = 0;
    private Handler handler;
    /**
     * A single shared Runnable lets removeCallbacks cancel a pending start before another one is
     * posted.
     */
    private final Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            animSetXY.start();
        }
    };

    public HBControl(ImageView hongbaoView) {
        this.hongbaoView = hongbaoView;
        initAnimal();
    }

    public void startHongBao() {
        if (hongbaoView.getVisibility() != View.VISIBLE) {
            hongbaoView.setVisibility(View.VISIBLE);
        }
        // Only an idle set is rescheduled, so repeated calls while it plays do not queue a second
        // run.
        if (!animSetXY.isRunning()) {
            animalRepeatTime = 0;
            if (handler == null) handler = new Handler();
            // Clears a pending 1-second or 10-second start so at most one start is queued at a
            // time.
            handler.removeCallbacks(startRunnable);
            handler.postDelayed(startRunnable, 1000);
        }
    }

    public void stopHongBao() {
        // Callbacks are removed after the cancel because cancelling can end the last step, whose
        // end listener would then post a new start.
        if (animSetXY.isRunning())
            animSetXY.cancel();
        if (handler != null) handler.removeCallbacks(startRunnable);

        hongbaoView.setVisibility(View.GONE);
    }

    /**
     * The nine steps form three identical swings: 0 to 45 degrees in 50 ms, 45 to -45 in 100 ms,
     * then -45 back to 0 in 50 ms. Each swing takes 200 ms, so a full run takes 600 ms.
     */
    private void initAnimal() {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(hongbaoView, "rotation", 0, 45);
        animator1.setDuration(50);
        animator1.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(hongbaoView, "rotation", 45, -45);
        animator2.setDuration(100);
        animator2.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(hongbaoView, "rotation", -45, 0);
        animator3.setDuration(50);
        animator3.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(hongbaoView, "rotation", 0, 45);
        animator4.setDuration(50);
        animator4.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(hongbaoView, "rotation", 45, -45);
        animator5.setDuration(100);
        animator5.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator animator6 = ObjectAnimator.ofFloat(hongbaoView, "rotation", -45, 0);
        animator6.setDuration(50);
        animator6.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator animator7 = ObjectAnimator.ofFloat(hongbaoView, "rotation", 0, 45);
        animator7.setDuration(50);
        animator7.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator animator8 = ObjectAnimator.ofFloat(hongbaoView, "rotation", 45, -45);
        animator8.setDuration(100);
        animator8.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator animator9 = ObjectAnimator.ofFloat(hongbaoView, "rotation", -45, 0);
        animator9.setDuration(50);
        animator9.setInterpolator(new DecelerateInterpolator());

        // The listener sits on the last step, so it fires once per full run of the set rather than
        // once per step.
        animator9.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) { }

            @Override
            public void onAnimationRepeat(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                // The count is reset by startHongBao. The 10-second restart is skipped once the
                // count reaches 2, which is after the second completed run.
                animalRepeatTime += 1;
                if (animalRepeatTime >= 2) {
                    return;
                }
                // Covers a start that did not go through startHongBao, where the Handler may not
                // exist yet.
                if (handler == null) handler = new Handler();
                handler.postDelayed(startRunnable, 10000);
            }

            @Override
            public void onAnimationCancel(Animator animation) { }
        });

        animSetXY.playSequentially(animator1, animator2, animator3, animator4, animator5, animator6, animator7, animator8, animator9);
    }
}
