/*
 * The account field: a plain AutoCompleteTextView built from layout attributes, adding no
 * behaviour of its own.
 */
package com.example.duia.olqbank.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/** The account field (phone or e-mail). */
public class EmailAutoCompleteTextView extends AutoCompleteTextView {

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
