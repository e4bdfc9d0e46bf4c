/*
 * A full-screen, focusable popup that inflates pop_window_ewm and uses the popupAnimation style.
 * It draws the content over a translucent dark background and closes when its root view is tapped.
 */
package com.example.duia.olqbank.ui.user_centre;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.example.duia.olqbank.R;

public class OlqbankPopWindowEWM extends PopupWindow {

    private View mMenuView;

    public OlqbankPopWindowEWM(Activity context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // No parent is given, so the root layout's XML size is ignored; the popup size is set to
        // MATCH_PARENT below instead.
        mMenuView = inflater.inflate(R.layout.pop_window_ewm, null);
        // 导入布局
        this.setContentView(mMenuView);


        // 设置popWindow的宽和高
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);

        // 设置popWindow可获取焦点
        this.setFocusable(true);

        // 设置popWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.popupAnimation);

        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);

        //设置popWindow的背景
        this.setBackgroundDrawable(dw);

        // 点击弹出框时关闭弹出框
        mMenuView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Dismisses only while the root view is actually on screen.
                if (mMenuView.isShown()) {
                    dismiss();
                }

            }
        });
    }

}
