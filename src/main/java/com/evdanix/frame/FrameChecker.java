package com.evdanix.frame;

/**
 * Whether a screen is a large one, which gets the large pictures.
 */
public class FrameChecker {

    private static final int LARGE_WIDTH = 1080;

    /** True for a screen at least 1080 pixels wide. */
    public static boolean check(int width) {
        return width >= LARGE_WIDTH;
    }
}
