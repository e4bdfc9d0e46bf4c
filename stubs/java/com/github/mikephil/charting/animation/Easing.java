package com.github.mikephil.charting.animation;

/* Stand-in for MPAndroidChart 3.0 (not served): see charts/Chart.java. */
public class Easing {

    /** How an animation runs over its time. */
    public enum EasingOption {
        Linear, EaseInOutQuad
    }
}
