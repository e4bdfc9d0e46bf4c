/*
 * Computes points on a cubic Bezier curve for value animations. The animation's start and end
 * values are the endpoints, and the two constructor points are the fixed control points.
 */
package com.evdanix.living_sdk.living.View;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 三阶贝塞尔曲线的数学函数
 */
public class BezierEvaluator implements TypeEvaluator<PointF> {

    private PointF pointF1;
    private PointF pointF2;

    public BezierEvaluator(PointF pointF1, PointF pointF2) {
        this.pointF1 = pointF1;
        this.pointF2 = pointF2;
    }

    @Override
    public PointF evaluate(float t, PointF startValue,
                           PointF endValue) {
        float timeLeft = 1.0f - t;
        PointF point = new PointF();//结果

        // Each coordinate is a weighted sum of the four points; at t = 0.5 the weights are 1/8,
        // 3/8, 3/8 and 1/8.
        point.x = timeLeft * timeLeft * timeLeft * (startValue.x)
                + 3 * timeLeft * timeLeft * t * (pointF1.x)
                + 3 * timeLeft * t * t * (pointF2.x)
                + t * t * t * (endValue.x);

        point.y = timeLeft * timeLeft * timeLeft * (startValue.y)
                + 3 * timeLeft * timeLeft * t * (pointF1.y)
                + 3 * timeLeft * t * t * (pointF2.y)
                + t * t * t * (endValue.y);
        return point;
    }
}
