package com.evdanix.qbank.view.richtext;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A question's text (HTML) with blanks to fill: each run of three or more underscores is a blank,
 * shown with its fill underlined. Editable blanks are tapped to fill them (picking one of the
 * options, or typing where there are none), and the listener hears every blank's fill in order
 * ("" for an empty one). Graded blanks show green where the fill is the answer, red where not.
 */
public class QbankTianKongTextView extends TextView {

    public interface OnUserAnswerChangeListener {
        void onUserAnswerChange(List<String> answers);
    }

    private static final Pattern BLANK = Pattern.compile("_{3,}");
    /** An empty blank, three ideographs wide: no-break spaces, which stay on the line (spaces at a line's end hang past it, where a tap finds no link). */
    private static final String EMPTY = "\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0";
    private static final int FILLABLE = Color.parseColor("#2F80ED");
    private static final int RIGHT = Color.parseColor("#00C693");
    private static final int WRONG = Color.parseColor("#F5444B");

    private OnUserAnswerChangeListener listener;
    private String html;
    private List<String> options;
    private List<String> answers;
    private final List<String> fills = new ArrayList<>();
    private boolean editable;
    private boolean graded;

    public QbankTianKongTextView(Context context) {
        super(context);
    }

    public QbankTianKongTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QbankTianKongTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnUserAnswerChangeListener(OnUserAnswerChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Shows html with its blanks filled from fills; editable ones can be filled by a tap, graded ones
     * are checked against answers.
     */
    protected void showBlanks(String html, List<String> options, List<String> answers, List<String> fills,
                              boolean editable, boolean graded) {
        this.html = html;
        this.options = options;
        this.answers = answers;
        this.fills.clear();
        if (fills != null) {
            for (String fill : fills) {
                this.fills.add(fill == null ? "" : fill);
            }
        }
        this.editable = editable;
        this.graded = graded;
        render();
    }

    private void render() {
        SpannableStringBuilder text = new SpannableStringBuilder(html == null ? "" : Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        List<int[]> blanks = new ArrayList<>();
        Matcher matcher = BLANK.matcher(text);
        while (matcher.find()) {
            blanks.add(new int[]{matcher.start(), matcher.end()});
        }
        while (fills.size() < blanks.size()) {
            fills.add("");
        }
        for (int i = blanks.size() - 1; i >= 0; i--) {
            String fill = fills.get(i);
            String shown = fill.isEmpty() ? EMPTY : " " + fill + " ";
            int start = blanks.get(i)[0];
            text.replace(start, blanks.get(i)[1], shown);
            int end = start + shown.length();
            text.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            int color = !graded ? FILLABLE : answers != null && i < answers.size() && fill.equals(answers.get(i)) ? RIGHT : WRONG;
            text.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (editable) {
                int index = i;
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        ask(index);
                    }

                    @Override
                    public void updateDrawState(TextPaint paint) {
                        paint.setUnderlineText(true);
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (editable) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
        setText(text);
    }

    private void ask(int index) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setTitle("第" + (index + 1) + "空");
        if (options != null && !options.isEmpty()) {
            builder.setItems(options.toArray(new String[0]), (dialog, which) -> fill(index, options.get(which)));
        } else {
            EditText input = new EditText(getContext());
            input.setText(fills.get(index));
            builder.setView(input).setPositiveButton("确定", (dialog, which) -> fill(index, input.getText().toString().trim()))
                    .setNegativeButton("取消", null);
        }
        builder.show();
    }

    private void fill(int index, String fill) {
        fills.set(index, fill);
        render();
        if (listener != null) {
            listener.onUserAnswerChange(new ArrayList<>(fills));
        }
    }
}
