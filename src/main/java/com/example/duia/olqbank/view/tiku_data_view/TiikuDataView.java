/*
 * A TextView renders question text supplied as loosely formed HTML, including images.
 * setText(String) rewrites tag and attribute spellings, counts the image pieces, rewrites one
 * paragraph pattern and replaces leading category titles with their display labels. It then
 * repairs full-width quotes and dots in image paths, picks an image getter for the current source
 * and shows the result of Html.fromHtml. The rewritten string is kept so reloadData can run it
 * through the same steps again, for example after setMaxImageWidth or setImageSource. The image
 * width limit starts at the display width.
 */
package com.example.duia.olqbank.view.tiku_data_view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.olqbankbase.R;

public class TiikuDataView extends TextView {
	private IMAGE_SOURCE source = IMAGE_SOURCE.ASSERT;
	/**
	 * Every constructor replaces -1 with the display width in pixels.
	 */
	public int maxImageWidth = -1;
	boolean imageview_size = true;
	private String content = null;
	/**
	 * Passed to the HTTP image getter; each setText call overwrites it with a fresh count.
	 */
	private int imageview_count = 1;

	public TiikuDataView(Context context) {
		super(context);
		maxImageWidth = getDefaultMaxWidth();
	}

	public TiikuDataView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		maxImageWidth = getDefaultMaxWidth();
	}

	public TiikuDataView(Context context, @Nullable AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		maxImageWidth = getDefaultMaxWidth();
	}

	public void setImageview_size(boolean imageview_size) {
		this.imageview_size = imageview_size;
	}

	public void setimageview_count(int imageview_count) {
		this.imageview_count = imageview_count;
	}

	public void setImageSource(IMAGE_SOURCE source) {
		this.source = source;
	}

	/**
	 * Takes effect only on the next setText or reloadData.
	 */
	public void setMaxImageWidth(int maxWidth) {
		this.maxImageWidth = maxWidth;
	}

	public void reloadData() {
		// Does nothing when no content has been set or the stored content is empty.
		if (this.content != null && !this.content.equals("")) {
			setText(this.content);
		}
	}

	private int getDefaultMaxWidth() {
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();

		return width;
	}

	/**
	 * This overload of TextView.setText takes a String, and content must not be null because
	 * contains is called on it first.
	 */
	public void setText(String content) {

		// 其实就是在解析和渲染Html。图片是一个特殊的TAG。所以需要单独进行处理。通过实现ImageGetter接口来完成图片的解析。
		if (content.contains("<image") || content.contains("url=")) {
			// Html.fromHtml sends only img tags with a src attribute to the image getter, so the
			// other spellings are rewritten to that form.
			content = content.replace("<image", "<img");
			content = content.replace("url=", "src=");
		}
		// Counts split pieces rather than tags: "a<img b/>c<img d/>" splits into 3 pieces, so 3 is
		// stored.
		int image_count = content.split("<img").length;
		setimageview_count(image_count);
		// 若"> <"后紧跟p，则将该p与最后一个p替换为a
		StringBuilder jj = new StringBuilder(content);
		// Example: in "<p>x</p> <p>y</p>" the match is at index 7, so index 10 ('p') and the last
		// 'p' at index 15 become 'a', which gives "<p>x</p> <a>y</a>".
		if (content.indexOf("> <") != -1) {
			int indexs = content.indexOf("> <") + 3;
			String keyword = "" + content.charAt(indexs);
			if ((keyword + "").equals("p")) {
				jj.setCharAt(indexs, 'a');
				jj.setCharAt(content.lastIndexOf("p"), 'a');
			}
		}
		content = jj.toString();
		// Stored before the title replacement and path repairs, so reloadData repeats those steps
		// on each call.
		this.content = content;
		String single_select = getContext().getString(
				R.string.string_tiiku_category_single);
		String multi_select = getContext().getString(
				R.string.string_tiiku_category_multiple);
		String check_select = getContext().getString(
				R.string.string_tiiku_category_judge);
		String check_d = getContext().getString(
				R.string.string_tiiku_category_comprehensive);

		String title = getResources().getString(
				R.string.string_tiiku_category_single_title);
		String mtitle = getResources().getString(
				R.string.string_tiiku_category_multiple_title);
		String cttle = getResources().getString(
				R.string.string_tiiku_category_judge_title);
		String comactle = getResources().getString(
				R.string.string_tiiku_category_comprehensive_title);

		// The four checks run in order on the updated string, and replaceFirst treats each title
		// as a regular expression.
		if (content.startsWith(title)) {

			content = content.replaceFirst(title, single_select);
		}
		if (content.startsWith(mtitle)) {

			content = content.replaceFirst(mtitle, multi_select);
		}
		if (content.startsWith(cttle)) {

			content = content.replaceFirst(cttle, check_select);
		}

		if (content.startsWith(comactle)) {

			content = content.replaceFirst(comactle, check_d);
		}

		System.out.print(content);

		// Curly quotes around image paths become ASCII quotes, and an unquoted value starting with
		// "i" gets an opening quote.
		content = content.replaceAll("png”", "png\"");
		content = content.replaceAll("src=“", "src=\"");
		content = content.replaceAll("src=i", "src=\"i");
		content = content.replace("．png", ".png");
		// Closes the quote, so src="image1.png/> becomes src="image1.png"/>.
		content = content.replace(".png/", ".png\"/");
		System.out.print(content);

		BaseImageGetter imageGetter = null;
		switch (source) {
		case SDCARD:
			// 从SDCard读取图片
			imageGetter = new ImageGetterFromSDCard(getContext());
			break;
		case ASSERT:
			// 从Asset目录读取ing
			content = content.replace("src=\"image", "src=\"images/image");
			imageGetter = new ImageGetterFromAssets(getContext());
			break;

		case HTTP:
			// 从网络上读取图片
			imageGetter = new ImageGetterFromHTTP(getContext(), this,
					imageview_size, imageview_count);
			break;
		}

		// 设置图片的最大宽度
		imageGetter.setMaxImageWidth(maxImageWidth);
		// HtmlTagHandler receives tags that Html.fromHtml does not handle itself.
		Spanned sequence = Html.fromHtml(content, imageGetter,
				new HtmlTagHandler(getContext()));

		// A Spanned resolves to TextView.setText(CharSequence), not the String overload above, so
		// this call does not recurse.
		setText(sequence);

		// Link clicks are enabled only while imageview_size is true.
		if (imageview_size) {
			// 使图片等链接可点击
			setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	public enum IMAGE_SOURCE {
		SDCARD, ASSERT, HTTP
	}

}
