package html;

import android.text.Html;

/** A module description's HTML as styled text. */
public class HtmlTextUtils {

    public static CharSequence fromHtml(String html, int flags) {
        return Html.fromHtml(html == null ? "" : html, flags);
    }
}
