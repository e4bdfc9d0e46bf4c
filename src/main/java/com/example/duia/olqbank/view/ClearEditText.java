/*
 * A text field that shows its right drawable as a clear mark only while it holds text, and empties
 * itself when a finger lifts on that mark. The mark is taken from the layout once and then added
 * or removed as the text changes.
 */
package com.example.duia.olqbank.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * A text field with a clear mark at its end while it holds text (the field's right drawable); a
 * tap on the mark empties it.
 */
public class ClearEditText extends EditText {

    private Drawable clear;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The right drawable set in the layout is kept, because showClear removes it from the
        // field and later puts this same one back.
        clear = getCompoundDrawables()[2];
        // Hidden at the start, so text set by the layout shows no mark until the text changes.
        showClear(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showClear(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void showClear(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? clear : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only on a finger lift, only while the mark is shown, and only right of
        // getTotalPaddingRight, the strip that holds the drawable.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            setText("");
            // The lift is consumed here, so it is not passed on as a normal touch.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
