package com.evdanix.qbank.view.richtext;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A question's stem, explanation or recitation entry as the server writes it (HTML). Questions with
 * blanks (QbankTianKongTextView) are shown with the user's fills, to be filled while answering;
 * a recitation entry shows its blanks filled with its words ("word|word|...") or empty.
 */
public class QbankRichTextView extends QbankTianKongTextView {

    public QbankRichTextView(Context context) {
        super(context);
    }

    public QbankRichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QbankRichTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Lets links in the text be tapped. */
    public void setup() {
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** The HTML as it is, underscores included. */
    public void setRichText(String html) {
        setText(html == null ? "" : Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
    }

    public void showRichText(String html) {
        setRichText(html);
    }

    public void showQuestion(String html) {
        setRichText(html);
    }

    /**
     * A question with blanks: filled with userAnswers, tappable to answer unless graded, and when
     * graded checked against answers (options, where given, are what a blank can take).
     */
    public void showQuestion(String html, List<String> options, List<String> answers, List<String> userAnswers,
                             int typeModel, boolean graded) {
        showBlanks(html, options, answers, userAnswers, !graded, graded);
    }

    /**
     * A recitation entry: its blanks filled with the words of fillInfo ("word|word|...") when
     * showFill, else left empty; userAnswers, when not empty, fill them instead.
     */
    public void setRichText(String html, List<String> options, List<String> userAnswers, String fillInfo,
                            int typeModel, boolean showFill) {
        List<String> fills = new ArrayList<>();
        if (userAnswers != null && !userAnswers.isEmpty()) {
            fills.addAll(userAnswers);
        } else if (showFill && fillInfo != null) {
            fills.addAll(Arrays.asList(fillInfo.split("\\|")));
        }
        showBlanks(html, options, null, fills, false, false);
    }
}
