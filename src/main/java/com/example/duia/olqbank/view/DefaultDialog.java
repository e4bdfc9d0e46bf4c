/*
 * A centered dialog with a title, a message and two text buttons, built from a fixed layout and
 * sized to 85% of the screen width. Views are looked up only in onCreate, so the setters below
 * need the dialog to be created first, usually by show(); before that their fields are still null.
 * Each text setter also makes its view visible, while the button setters set only text and a click
 * listener and leave any dismissing to that listener.
 */
package com.example.duia.olqbank.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.duia.olqbank.bean.OnlineGetDBVersionBean;
import com.example.olqbankbase.R;

public class DefaultDialog extends AlertDialog {

    Context context;
    private TextView online_tv_title, online_tv_message, online_tv_negative, online_tv_positive;
    private View online_horizontal_line, online_vertical_line;
    private OnlineGetDBVersionBean.ResInfoEntity resInfo;

    public DefaultDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_default_dialog);
        initView();
    }

    private void initView() {
        online_tv_title = (TextView) findViewById(R.id.online_tv_title);
        online_tv_message = (TextView) findViewById(R.id.online_tv_message);
        online_tv_negative = (TextView) findViewById(R.id.online_tv_negative);
        online_tv_positive = (TextView) findViewById(R.id.online_tv_positive);
        online_horizontal_line = findViewById(R.id.online_horizontal_line);
        online_vertical_line = findViewById(R.id.online_vertical_line);
        Window dialogWindow = getWindow();
        // The width is written back into the window attributes during onCreate; on a
        // 1080-pixel-wide screen the cast gives 918 pixels, and the height keeps the window's own
        // value.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        lp.width = (int) (d.widthPixels * 0.85); // 宽度设置为屏幕的0.85
        dialogWindow.setAttributes(lp);
    }

    //这个是主标题
    public void setTitle(String title) {
        online_tv_title.setText(title);
        online_tv_title.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        online_tv_message.setText(message);
        online_tv_message.setVisibility(View.VISIBLE);
    }

    public void setNegativeButton(String btn, View.OnClickListener listener) {
        // 左边的按钮
        online_tv_negative.setText(btn);
        online_tv_negative.setOnClickListener(listener);
    }

    public void setPositiveButton(String btn, View.OnClickListener listener) {
        // 右边的按钮
        online_tv_positive.setText(btn);
        online_tv_positive.setOnClickListener(listener);
    }
}
