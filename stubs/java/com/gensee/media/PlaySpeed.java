/*
 * Stand-in for the Gensee live/VOD SDK (com.gensee), which no registry serves: replay speeds.
 */
package com.gensee.media;

public enum PlaySpeed {
    SPEED_NORMAL(1f), SPEED_125(1.25f), SPEED_150(1.5f);

    private final float rate;

    PlaySpeed(float rate) {
        this.rate = rate;
    }

    /** How many times faster than real time the position moves. */
    public float getRate() {
        return rate;
    }
}
