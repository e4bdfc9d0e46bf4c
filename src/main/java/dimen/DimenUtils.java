package dimen;

import density.DensityUtils;

/**
 * Sizes in dp to pixels of the app's screen.
 */
public class DimenUtils {

    public static float dpToPx(float dp) {
        return DensityUtils.dp2px(null, dp);
    }
}
