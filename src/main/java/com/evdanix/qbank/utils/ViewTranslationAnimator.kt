/*
 * Animates a view's translationX over 500 ms and merges calls that arrive while an animation is
 * running. translateView stores the latest value and positions in shared singleton state every
 * time, but starts an animation only when canAnimate is true. When the animation ends,
 * TranslationEndListener sets canAnimate back to true and replays the stored positions if the
 * pending value differs from the last one animated.
 */
package com.evdanix.qbank.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

/**
 * 视图平移动画控制
 */
object ViewTranslationAnimator {
    /**
     * 缓存上一次执行的值
     */
    var lastValue: Int = 2
        private set
    /**
     * 初始的地方
     */
    var startX: Float = 0.toFloat()
        private set
    /**
     * 结束的位置
     */
    var endX: Float = 0.toFloat()
        private set
    /**
     * 待执行的状态值
     */
    var pendingValue: Int = 2
        private set
    /**
     * 是否允许执行动画,默认可以执行
     */
    var canAnimate: Boolean = true

    /**
     * A call made during a running animation only overwrites the pending value and positions, so
     * after several such calls only the newest one is replayed.
     */
    fun translateView(targetView: View, x: Float, y: Float, value: Int) {
        pendingValue = value
        startX = x
        endX = y
        if (canAnimate) {
            canAnimate = false
            lastValue = value
            val animatorX = ObjectAnimator.ofFloat(targetView, "translationX", x, y)
            val animatorSet = AnimatorSet()
            animatorSet.play(animatorX)
            animatorSet.duration = 500
            animatorSet.start()
            animatorSet.addListener(TranslationEndListener(targetView))
        }
    }

    class TranslationEndListener(private val targetView: View) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            canAnimate = true
            //如果延迟过程中,状态有变化,那么接着回调
            if (pendingValue != lastValue) {
                //因为上经经动画执行完了,所以按照当前最新的位置，把待执行的位置变化给执行了
                translateView(targetView, startX, endX, pendingValue)
            }
        }
    }
}
