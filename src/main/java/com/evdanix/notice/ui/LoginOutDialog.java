/*
 * A two-button confirmation dialog built on BaseDialogHelper. Callers configure it through
 * getInstance and the chained setters before it is shown. onActivityCreated then copies each
 * non-empty text onto the inflated layout, so the layout's own text stays wherever a value is
 * empty. Both buttons go to onClick, which runs the matching optional listener and then always
 * dismisses. Title, content, button labels and gravity survive recreation through
 * onSaveInstanceState and the restore block. The two listeners are plain fields and are not saved,
 * so a recreated dialog dismisses on click without calling back.
 */
package com.evdanix.notice.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdanix.notice.R;
import com.evdanix.tool_core.base.OnViewClickListener;
import com.evdanix.tool_core.helper.BaseDialogHelper;
import com.evdanix.tool_core.helper.ClickHelper;

/**
 * 描述:退出登录
 */
public class LoginOutDialog extends BaseDialogHelper implements OnViewClickListener {

    private TextView titleTv;
    private TextView contentTv;
    private TextView actionLeftTv;
    private TextView actionRightTv;


    private String title;
    private String content;

    private String actionLeft;
    private String actionRight;

    private OnViewClickListener leftClickListener;
    private OnViewClickListener rightClickListener;
    // -99 表示未设置对齐方式
    private int gravity = -99;

    /**
     * The three flags go to BaseDialogHelper setters. The gravity argument is handed to the base
     * class and does not assign this class's private gravity field.
     */
    public static LoginOutDialog getInstance(boolean cancelable,boolean touchOutside,int gravity){
        LoginOutDialog dialog = new LoginOutDialog();
        dialog.setCanceledBack(cancelable);
        dialog.setCanceledOnTouchOutside(touchOutside);
        dialog.setGravity(gravity);
        return dialog;
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.notice_login_out, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only after recreation does saved state replace the fields; on a first show the bundle is
        // null and the values from the setters stay. Keys that were never written come back as
        // null, which the isEmpty checks below treat as unset.
        if (null != savedInstanceState){
            title = savedInstanceState.getString("title");
            content = savedInstanceState.getString("content");
            actionLeft = savedInstanceState.getString("actionLeft");
            actionRight = savedInstanceState.getString("actionRight");
            gravity = savedInstanceState.getInt("gravity", -99);
        }
        View view = getView();
        titleTv = view.findViewById(R.id.tv_title);
        contentTv = view.findViewById(R.id.tv_content);
        actionLeftTv = view.findViewById(R.id.tv_action_left);
        actionRightTv = view.findViewById(R.id.tv_action_right);
        if (!TextUtils.isEmpty(title)){
            titleTv.setText(title);
        }
        if (!TextUtils.isEmpty(content)){
            contentTv.setText(content);
        }
        if (!TextUtils.isEmpty(actionLeft)){
            actionLeftTv.setText(actionLeft);
        }
        if(!TextUtils.isEmpty(actionRight)){
            actionRightTv.setText(actionRight);
        }

        // When no gravity was restored, the content view keeps the gravity its layout gives it.
        if (gravity != -99) {
            contentTv.setGravity(gravity);
        }
        // Both buttons share this dialog as their listener, and onClick tells them apart by view
        // id.
        ClickHelper.setOnClickListener(actionRightTv, this);
        ClickHelper.setOnClickListener(actionLeftTv, this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_action_left) {
            if (leftClickListener != null) {
                leftClickListener.onClick(v);
            }
            // Dismissal follows the listener call whether or not a listener was set.
            dismiss();
        } else if (id == R.id.tv_action_right) {
            if (rightClickListener != null) {
                rightClickListener.onClick(v);
            }
            dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Empty values are not written, so on restore getString yields null and the layout text is
        // kept, just as for a field that was never set.
        if (!TextUtils.isEmpty(title)){
            outState.putString("title", title);
        }
        if (!TextUtils.isEmpty(content)) {
            outState.putString("content", content);
        }

        if (!TextUtils.isEmpty(actionLeft)){
            outState.putString("actionLeft",actionLeft);
        }
        if (!TextUtils.isEmpty(actionRight)){
            outState.putString("actionRight",actionRight);
        }
        if (gravity != -99) {
            outState.putInt("gravity", gravity);
        }
    }

    public LoginOutDialog setContentTv(String content) {
        this.content = content;
        return this;
    }

    public LoginOutDialog setTitleText(String title){
        this.title = title;
        return this;
    }

    public LoginOutDialog setOnLeftClickListener(OnViewClickListener l) {
        leftClickListener = l;
        return this;
    }

    public LoginOutDialog setOnRightClickListener(OnViewClickListener l){
        rightClickListener = l;
        return this;
    }


}
