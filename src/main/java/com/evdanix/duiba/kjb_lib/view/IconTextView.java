/*
 * A TextView whose three constructors each load iconfont/iconfont.ttf from the app assets and set
 * it as the typeface, so its text is drawn with that font's glyphs.
 */
package com.evdanix.duiba.kjb_lib.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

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
		super(context, attrs,defStyle);
		setIconFontTypeFace(context);
	}

	private void setIconFontTypeFace(Context context){
		Typeface iconfont = Typeface.createFromAsset(context.getAssets(), "iconfont/iconfont.ttf");
		setTypeface(iconfont);
	}
}
