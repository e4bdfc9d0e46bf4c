package com.evdanix.duiba.kjb_lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Faces in text: the face picker writes a face as its drawable's name (emoji_007); text sent to
 * the server carries it as a tag ([emoji_007]).
 */
public class ExpressionUtil {

    private static final Pattern FACE = Pattern.compile("\\[?(emoji_\\d{3})\\]?");

    /** The text with each face name or tag drawn as its face. */
    public static SpannableString getExpressionString(Context context, String text) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        Matcher matcher = FACE.matcher(spannable);
        while (matcher.find()) {
            int resId = context.getResources().getIdentifier(matcher.group(1), "drawable", context.getPackageName());
            if (resId != 0) {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
                spannable.setSpan(new ImageSpan(context, bitmap), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /** The text with each face name made a tag, as the server takes it. */
    public static String addFaceTagToStr(String text) {
        return FACE.matcher(text).replaceAll("[$1]");
    }
}
