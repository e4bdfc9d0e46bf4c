/*
 * Intercepts the paste menu action: the clipboard text is passed through
 * ExpressionUtil.getExpressionString and the returned SpannableString replaces the current
 * selection. Every other context-menu id goes to the default EditText handling.
 */
package com.evdanix.duiba.kjb_lib.view;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import com.evdanix.duiba.kjb_lib.util.ExpressionUtil;

/**
 * 粘贴时识别表情的输入框
 */
public class FaceEdiText extends EditText {
	private Context context;

	public FaceEdiText(Context context) {
		super(context);
		this.context = context;

	}

	public FaceEdiText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public FaceEdiText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@TargetApi(11)
	@Override
	public boolean onTextContextMenuItem(int id) {
		Log.i("onTextContextMenuItem", "onTextContextMenuItem");
		if (id == android.R.id.paste) {
			Log.i("onTextContextMenuItem", "paste");
			ClipboardManager clip = (ClipboardManager) getContext()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			String s = clip.getText().toString();
			SpannableString spStr = ExpressionUtil.getExpressionString(context,
					s);
			// The clipboard is overwritten with empty text, but the converted copy already held in
			// spStr is what gets inserted.
			clip.setText("");
			// The bounds are ordered because a backward selection has its start after its end, so
			// selection 8..3 becomes replace(3, 8). With no selection both bounds equal the cursor
			// and spStr is inserted there.
			int index = Math.min(this.getSelectionStart(), this.getSelectionEnd());
			int end = Math.max(this.getSelectionStart(), this.getSelectionEnd());
			Editable et = this.getText();
			et.replace(index, end, spStr);
			return true;
		} else {
			return super.onTextContextMenuItem(id);
		}
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		super.setText(text, type);

	}
}
