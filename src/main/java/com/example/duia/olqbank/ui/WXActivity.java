/*
 * Shows a follower count and a tappable row that copies an ID string to the clipboard and then
 * opens an external app's launcher screen by its component name. The count is kept in the "config"
 * preferences. Each onResume shows the stored value and then saves a larger one for the next
 * visit.
 */
package com.example.duia.olqbank.ui;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.duia.olqbank.R;

public class WXActivity extends BaseActivity implements View.OnClickListener {
    private TextView bar_title;
    private ImageView iv_bar_right;
    private LinearLayout action_bar_back;

    private RelativeLayout rl_wx;

    /**
     * Filled in onResume, not initView, so the number is refreshed each time the screen comes
     * back.
     */
    private TextView tv_num;//粉丝数


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx);
        initView();
        initListener();
    }

    public void initView() {
        bar_title = (TextView) findViewById(R.id.olqbank_answer_bar_title);
        bar_title.setText("关注微信订阅号");
        iv_bar_right = (ImageView) findViewById(R.id.olqbank_answer_right_bar);
        iv_bar_right.setVisibility(View.GONE);
        action_bar_back = (LinearLayout) findViewById(R.id.title_bar_qb);
        rl_wx = (RelativeLayout) findViewById(R.id.rl_wx);
        tv_num = (TextView) findViewById(R.id.tv_07);
        setTypefaceToTextView(mEnTf,tv_num);
    }

    public void initListener() {
        action_bar_back.setOnClickListener(this);
        rl_wx.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.title_bar_qb) {
            onBackPressed();

        } else if (i == R.id.rl_wx) {
            // The ID string is copied before the launch is tried, so it is on the clipboard even
            // when the app is missing.
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(getResources().getString(R.string.wx_wxid));
            cmb.getText();
            try {

                Intent intent = new Intent();
                // Targets the app's launcher activity by package and class name, with the new-task
                // flag set.
                ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cmp);
                Toast.makeText(this, "正在跳转到微信...", Toast.LENGTH_SHORT).show();
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "请先安装微信", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //获取粉丝的数量
        int guanzhunum = getSharedPreferences("config", MODE_PRIVATE).getInt("guanzhunum", 8589478);
        tv_num.setText(guanzhunum+"");
        //更新关注的数量
        guanzhunum += (int)(Math.random() * 30) + 30;
        SharedPreferences.Editor editor = getSharedPreferences("config", MODE_PRIVATE).edit();
        // commit writes the value to storage before returning.
        editor.putInt("guanzhunum", guanzhunum).commit();

    }


}
