/*
 * Stand-in for the maker's shop pages (pay.freelogin), a billing service that is not rebuilt: a
 * goods page is not opened here; the caller is told so.
 */
package pay.freelogin;

import android.content.Context;
import android.widget.Toast;

public class WapJumpUtils {

    public static void jumpToGoodsDetail(Context context, String commodityId, String from) {
        Toast.makeText(context, "暂未开通购买", Toast.LENGTH_SHORT).show();
    }
}
