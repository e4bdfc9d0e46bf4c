package density;

import android.content.Context;
import android.util.TypedValue;

import com.evdanix.qbank.utils.AppContextHolder;

/**
 * Sizes in dp to pixels of the context's screen.
 */
public class DensityUtils {

    public static float dp2px(Context context, float dp) {
        Context c = context != null ? context : AppContextHolder.getContext();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, c.getResources().getDisplayMetrics());
    }
}
