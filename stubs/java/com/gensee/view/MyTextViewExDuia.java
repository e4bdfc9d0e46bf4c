/*
 * Stand-in for the Gensee live/VOD SDK (com.gensee), which no registry serves: the maker's chat text view.
 * setRichText shows the text, a message's rich text (HTML), as rich text, with each emoticon or gift tag of
 * the app's pack ("【name】") as its image, the first nameLength characters (the sender) in bold when asked.
 */
package com.gensee.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evdanix.living_sdk.living.emotion.LivingEmotionManager;
import com.evdanix.living_sdk.living.emotion.LivingGiftManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyTextViewExDuia extends TextView {
    private static final Pattern TAG = Pattern.compile("【[^【】]+】");

    public MyTextViewExDuia(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRichText(String text, int nameLength, boolean boldName, boolean isSystem) {
        SpannableStringBuilder rich = new SpannableStringBuilder(Html.fromHtml(text == null ? "" : text));
        if (boldName && nameLength > 0 && nameLength <= rich.length()) {
            rich.setSpan(new StyleSpan(Typeface.BOLD), 0, nameLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        Matcher matcher = TAG.matcher(rich);
        while (matcher.find()) {
            Drawable image = LivingEmotionManager.getDrawable(getContext(), matcher.group());
            if (image == null) {
                image = LivingGiftManager.getDrawable(getContext(), matcher.group());
            }
            if (image != null) {
                int size = (int) (getTextSize() * 1.5f);
                image.setBounds(0, 0, size, size);
                rich.setSpan(new ImageSpan(image), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(rich);
    }
}
