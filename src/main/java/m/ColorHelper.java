/*
 * Turns a colour resource id into its colour value through ContextCompat.
 */
package m;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** A colour resource's value. */
public class ColorHelper {

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
