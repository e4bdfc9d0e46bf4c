/*
 * A TextView that, from each of its three constructors, replaces its typeface with the icon font
 * that FontCache returns, so any glyph text set on it draws as an icon.
 */
package com.example.duia.olqbank.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.example.duia.olqbank.utils.FontCache;

public class IconTextView extends TextView {
    public IconTextView(Context context) {
        super(context);
        setIconFontTypeFace(context);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIconFontTypeFace(context);
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setIconFontTypeFace(context);
    }

    private void setIconFontTypeFace(Context context){
        // Runs after the super constructor has applied XML attributes, so this font replaces any
        // typeface that a style or attribute set.
        Typeface iconfont = FontCache.get("iconfont/iconfont.ttf",context);
        setTypeface(iconfont);
    }

}
