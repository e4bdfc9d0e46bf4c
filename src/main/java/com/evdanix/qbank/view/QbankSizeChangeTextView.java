/*
 * Remembers the text size the layout gave the view and scales it by a level kept in the
 * "qbank-setting" preferences. The size is applied at construction and again on each attach. While
 * attached, the view listens to those preferences, so changing the level resizes every attached
 * instance.
 */
package com.evdanix.qbank.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A text of the answer pages whose size follows the text size chosen in the answer screen's more
 * menu (AnswerMorePopup): level 0 small, 1 standard (the layout's size), 2 large.
 */
public class QbankSizeChangeTextView extends TextView implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String KEY = "qbank_text_size";
    /**
     * One factor for each level: 0.85, 1 and 1.25.
     */
    private static final float[] SCALES = {0.85f, 1f, 1.25f};

    private final float size;

    public QbankSizeChangeTextView(Context context) {
        this(context, null);
    }

    public QbankSizeChangeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read before any scaling, so each level is taken from the layout's size and never
        // compounds.
        size = getTextSize();
        applySize();
    }

    private static SharedPreferences settings(Context context) {
        return context.getApplicationContext().getSharedPreferences("qbank-setting", Context.MODE_PRIVATE);
    }

    /** The text size chosen (0, 1, 2). */
    public static int getSizeLevel() {
        return settings(com.evdanix.qbank.utils.AppContextHolder.getContext()).getInt(KEY, 1);
    }

    public static void setSizeLevel(int level) {
        settings(com.evdanix.qbank.utils.AppContextHolder.getContext()).edit().putInt(KEY, level).apply();
    }

    private void applySize() {
        int level = settings(getContext()).getInt(KEY, 1);
        // The level is clamped to 0–2, so a stored 5 acts as 2; a 16 px text at level 2 becomes 20
        // px.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size * SCALES[Math.max(0, Math.min(level, 2))]);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reapplied here so that a level changed while the view was detached still takes effect.
        applySize();
        settings(getContext()).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        settings(getContext()).unregisterOnSharedPreferenceChangeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if (KEY.equals(key)) {
            applySize();
        }
    }
}
