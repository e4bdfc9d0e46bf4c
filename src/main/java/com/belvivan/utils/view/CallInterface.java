/*
 * Callback an implementer supplies: execute runs the click action, and initViewData sets up the
 * two text views, two plain views and image it is handed.
 */
package com.belvivan.utils.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public interface CallInterface {

	/**
	 * 执行点击事件
	 */
	public void execute();
    /**
     * 初始化view数据
     * */
    public void initViewData(TextView txt_cancel,TextView txt_determine, View line1, View line2,ImageView img_flow);
}
