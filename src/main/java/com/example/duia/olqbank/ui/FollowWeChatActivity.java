/*
 * Screen that shows a stored account code and a follower counter; tapping the jump area copies the
 * code and opens an external app. onCreate binds every view before initView and initData, which
 * both use them. initData fills the code from the PrefUtils key "wechat_code", which is empty when
 * unset. The counter lives in the "config" preferences and grows on every onResume, so each visit
 * shows a larger value.
 */
package com.example.duia.olqbank.ui;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.duia.olqbank.R;
import com.example.duia.olqbank.utils.PrefUtils;

public class FollowWeChatActivity extends BaseActivity implements View.OnClickListener{
    LinearLayout title_bar_qb;
    TextView olqbank_answer_bar_title;
    ImageView olqbank_answer_right_bar,iv_erweima;
    RelativeLayout view_wechat_jump_group;
    TextView tv_wechat_num,view_attension_num;
    ProgressBar qb_qbank_loading;
    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.duia_activity_followwechat);
        title_bar_qb=(LinearLayout)findViewById(R.id.title_bar_qb);
        olqbank_answer_bar_title=(TextView)findViewById(R.id.olqbank_answer_bar_title);
        olqbank_answer_right_bar=(ImageView)findViewById(R.id.olqbank_answer_right_bar);
        iv_erweima=(ImageView)findViewById(R.id.iv_erweima);
        view_wechat_jump_group=(RelativeLayout)findViewById(R.id.view_wechat_jump_group);
        tv_wechat_num=(TextView)findViewById(R.id.tv_wechat_num);
        view_attension_num=(TextView)findViewById(R.id.view_attension_num);
        qb_qbank_loading=(ProgressBar)findViewById(R.id.qb_qbank_loading);
        context=FollowWeChatActivity.this;
        initView();
        initData();
    }
    private void  initData(){
        PrefUtils.getString(context, "wechat_erweima", "");
        String wechat_code = PrefUtils.getString(context, "wechat_code", "");
        tv_wechat_num.setText(wechat_code);
    }
    public void initView() {
        olqbank_answer_right_bar.setVisibility(View.GONE);
        olqbank_answer_bar_title.setText(getResources().getString(R.string.follow_wechat));
        title_bar_qb.setOnClickListener(this);
        view_wechat_jump_group.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Tapping the title bar works as back.
        if (v.getId()==R.id.title_bar_qb) {
            finish();
        }else if(v.getId()==R.id.view_wechat_jump_group){
            // The code goes on the clipboard before the launch attempt, so it stays there whether
            // or not the external app opens.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip =ClipData. newPlainText("simple text", tv_wechat_num.getText().toString());
            clipboard.setPrimaryClip(clip);
            try {
                Intent intent = new Intent();
                // Explicit MAIN/LAUNCHER intent for that package's launcher activity, and
                // FLAG_ACTIVITY_NEW_TASK starts it in its own task. If the package is not
                // installed, startActivity throws ActivityNotFoundException and a toast is shown
                // instead.
                ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                intent.setAction("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.LAUNCHER");

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cmp);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, getString(R.string.wechat_not_loading_tip), Toast.LENGTH_SHORT).show();

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the stored count first, then saves it raised by 30 to 59: Math.random()*30
        // truncates to 0..29, then 30 is added. Example: the first visit shows 291051 and stores a
        // value between 291081 and 291110 for the next resume.
        int i = getSharedPreferences("config", MODE_PRIVATE).getInt("guanzhunum", 291051);
        view_attension_num.setText(""+i);
        i=i+(int)(Math.random()*30)+30;
        // commit writes synchronously, so the new value is saved before the screen can resume
        // again.
        getSharedPreferences("config", MODE_PRIVATE).edit().putInt("guanzhunum",i).commit();
    }
}
