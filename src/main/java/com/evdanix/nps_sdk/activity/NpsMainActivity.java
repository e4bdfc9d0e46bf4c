/*
 * Hosts an NPS scoring dialog: the user picks a score on a seekbar and submits it, then sees a
 * feedback panel for scores below 7 or a share panel for 7 and up. initView builds the dialog,
 * fills its texts from online config and presets the score to 7. When the stored NpsBean's symbol
 * is already 1 or -1, it goes straight to the follow-up panel. net sends the score with fields of
 * the stored bean and records the outcome through NpsConfig.setVersionSymbol, and showUI switches
 * panels. The score field is shared by the seekbar listener, net and showUI.
 */
package com.evdanix.nps_sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evdanix.nps_sdk.R;
import com.evdanix.nps_sdk.bean.NpsBean;
import com.evdanix.nps_sdk.bean.ResultBean;
import com.evdanix.nps_sdk.db.DBNps;
import com.evdanix.nps_sdk.http.HttpServer;
import com.evdanix.nps_sdk.util.NpsConfig;
import com.evdanix.nps_sdk.view.NpsProgressSelfDialog;
import com.evdanix.onlineconfig.api.OnlineConfigAgent;
import com.lidroid.xutils.exception.DbException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NpsMainActivity extends Activity {
    private LinearLayout linear_score_nps;
    /**
     * Follow-up panel shown for scores 0 to 6, holding the feedback yes and no buttons.
     */
    private LinearLayout linear_nps06;
    /**
     * Follow-up panel shown for scores of 7 and up, holding the share yes and cancel buttons.
     */
    private LinearLayout linear_nps7;
    private SeekBar seekbar_nps;
    private Button btn_comfrit_nps;
    private TextView text_nps_fankui_yes;
    private TextView text_npsnoway;
    private TextView text_nps_dialogtitle;
    /**
     * Dialog holding every panel; all view fields are looked up inside its view, not in the
     * activity's own layout.
     */
    private NpsProgressSelfDialog mDialog;
    private TextView text_nps_dialogfeedback;
    private TextView text_nps_dialogshare;
    private TextView text_nps_dialogshare2;
    private TextView text_nps_share_yes;
    private TextView text_nps_share_cancel;
    /**
     * Row of number labels under the seekbar; the child whose index equals the current score is
     * highlighted.
     */
    private LinearLayout npd_position_number;
    /**
     * Set to progress/10 by the seekbar listener and preset to 7; showUI and the request in net
     * both read it.
     */
    private int score;//分数
    private SeekBar seekbar_nps_abave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_dialog);
        initView();
    }

    public void initView() {
        mDialog = new NpsProgressSelfDialog(this, R.layout.dialog_nps);
        linear_score_nps = (LinearLayout) mDialog.view.findViewById(R.id.linear_score_nps);
        linear_nps06 = (LinearLayout) mDialog.view.findViewById(R.id.linear_nps06);
        npd_position_number = (LinearLayout) mDialog.view.findViewById(R.id.npd_position_number);
        linear_nps7 = (LinearLayout) mDialog.view.findViewById(R.id.linear_nps7);
        seekbar_nps = (SeekBar) mDialog.view.findViewById(R.id.seekbar_nps);
        btn_comfrit_nps = (Button) mDialog.view.findViewById(R.id.btn_comfrit_nps);
        text_nps_fankui_yes = (TextView) mDialog.view.findViewById(R.id.text_nps_yes);
        text_nps_dialogtitle= (TextView) mDialog.view.findViewById(R.id.text_nps_dialogtitle);
        text_npsnoway= (TextView) mDialog.view.findViewById(R.id.text_npsnoway);
        text_nps_share_yes=(TextView)mDialog.view.findViewById(R.id.text_nps_share_yes);
        text_nps_dialogfeedback= (TextView) mDialog.view.findViewById(R.id.text_nps_dialogfeedback);
        text_nps_dialogshare= (TextView) mDialog.view.findViewById(R.id.text_nps_dialogshare);
        text_nps_dialogshare2= (TextView)mDialog.view.findViewById(R.id.text_nps_dialogshare2);
        text_nps_share_cancel= (TextView) mDialog.view.findViewById(R.id.text_nps_share_cancel);
        linear_score_nps.setOnClickListener(listener);
        linear_nps06.setOnClickListener(listener);
        linear_nps7.setOnClickListener(listener);
        btn_comfrit_nps.setOnClickListener(listener);
        text_nps_fankui_yes.setOnClickListener(listener);
        text_npsnoway.setOnClickListener(listener);
        text_nps_share_yes.setOnClickListener(listener);
        text_nps_share_cancel.setOnClickListener(listener);
        // Back and outside taps cannot close the dialog, so it closes only through the yes or no
        // buttons of the follow-up panels, which also finish the activity.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        // Start on the scoring panel; the follow-up panels stay hidden until showUI or a stored
        // symbol reveals one.
        linear_nps06.setVisibility(View.GONE);
        linear_nps7.setVisibility(View.GONE);
        linear_score_nps.setVisibility(View.VISIBLE);
        //获取值包括title回流语
        String fankuiTitle= OnlineConfigAgent.getInstance().getConfigParams(this,"nps_commitContent");
        // Each online config value replaces the layout's default text only when it is non-null and
        // non-empty; the four keys feed the title, the feedback text and two share texts.
        if(fankuiTitle!=null&&fankuiTitle.length()>0){
            text_nps_dialogtitle.setText(fankuiTitle);
        }
        String fankuiTitle2= OnlineConfigAgent.getInstance().getConfigParams(this,"nps_adviceContent");
        if(fankuiTitle2!=null&&fankuiTitle2.length()>0){
            text_nps_dialogfeedback.setText(fankuiTitle2);
        }
        String fankuiTitle3= OnlineConfigAgent.getInstance().getConfigParams(this,"nps_shareContent");
        if(fankuiTitle3!=null&&fankuiTitle3.length()>0){
            text_nps_dialogshare.setText(fankuiTitle3);
        }
        String fankuiTitle4= OnlineConfigAgent.getInstance().getConfigParams(this,"nps_shareContent2");
        if(fankuiTitle4!=null&&fankuiTitle4.length()>0){
            text_nps_dialogshare2.setText(fankuiTitle4);
        }
        // The listener is attached only below, so this setProgress does not fire it; score,
        // drawables and the highlighted label are set by hand to match progress 70.
        seekbar_nps.setProgress(70);
        score=7;
        seekbar_nps.setProgressDrawable(getResources().getDrawable(R.drawable.npsseekbarpb));
        seekbar_nps.setThumb(getResources().getDrawable(R.drawable.tybnps));
        // Highlight the label at index 7 and dim the rest, the same rule the listener applies to
        // the current score.
        for(int i=0;i<npd_position_number.getChildCount();i++){
            TextView t=(TextView)npd_position_number.getChildAt(i);
            if(i==7){
                t.setTextColor(getResources().getColor(R.color.color3nps));
            }else{
                t.setTextColor(getResources().getColor(R.color.color6nps));
            }
        }
        seekbar_nps.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 to 9 gives score 0, and 75 gives 7.
                if(progress>=0) {
                    score = progress / 10;
                }
                // Scores above 6 keep the npsseekbarpb bar and tybnps thumb; 6 and below switch to
                // the _red bar and tydnps thumb, the same split at 7 that showUI uses.
                if(progress/10>6) {
                    seekbar_nps.setProgressDrawable(getResources().getDrawable(R.drawable.npsseekbarpb));
                    seekbar_nps.setThumb(getResources().getDrawable(R.drawable.tybnps));
                } else {
                    seekbar_nps.setThumb(getResources().getDrawable(R.drawable.tydnps));
                    seekbar_nps.setProgressDrawable(getResources().getDrawable(R.drawable.npsseekbarpb_red));
                }
                // Label index to highlight, e.g. progress 42 gives 4, so the fifth child turns
                // color3nps.
                int kedu=progress/10;
                for(int i=0;i<npd_position_number.getChildCount();i++){
                    TextView t=(TextView)npd_position_number.getChildAt(i);
                    if(i==kedu){
                        t.setTextColor(getResources().getColor(R.color.color3nps));
                    }else{
                        t.setTextColor(getResources().getColor(R.color.color6nps));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        try {
            NpsBean npsBean = DBNps.getDB(this).findFirst(NpsBean.class);
            if(npsBean!=null){
                //状态为1或-1时不再显示打分界面，按已保存的分数显示反馈或分享界面
                if(npsBean.getVersionSymbol()==1||npsBean.getVersionSymbol()==-1){
                    linear_score_nps.setVisibility(View.GONE);
                    // Uses the stored score, not the field, which still holds the preset 7 at this
                    // point.
                    if(npsBean.getScore()<7){
                        linear_nps06.setVisibility(View.VISIBLE);
                        linear_nps7.setVisibility(View.GONE);
                    }else {
                        linear_nps06.setVisibility(View.GONE);
                        linear_nps7.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Shown last so the panel choice above is already in place.
        mDialog.show();
    }

    /**
     * One listener for all eight clickable views, dispatched by view id; the three panel
     * containers match no branch and do nothing.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_comfrit_nps) {
                net();//打分按钮的点击事件
            } else if (v.getId() == R.id.text_nps_yes) {
                // The feedback yes sends the nps_feedback key to NpsConfig before closing; the
                // share yes does the same with nps_share.
                NpsConfig.getInstence().sendShareOrFankui(NpsMainActivity.this, "nps_feedback");
                mDialog.dismiss();
                finish();
            }else if(v.getId()==R.id.text_npsnoway){
                mDialog.dismiss();
                finish();
            }else if(v.getId()==R.id.text_nps_share_yes){
                NpsConfig.getInstence().sendShareOrFankui(NpsMainActivity.this, "nps_share");
                mDialog.dismiss();
                finish();
            }else if(v.getId()==R.id.text_nps_share_cancel){
                mDialog.dismiss();
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismiss a dialog that is still showing so it does not outlive the activity; exceptions
        // from dismissing are only printed.
        if (mDialog != null && mDialog.isShowing()) {
            try {
                mDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * Submits the score. With no network, no stored bean, a null body, a non-zero state or a call
     * failure, setVersionSymbol gets true; only state 0 gets false. showUI runs on every path
     * except a DbException while reading the bean.
     */
    void net() {
        if (!NpsConfig.hasNetWorkConection(this)) {
            Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
            // Offline, the score is still stored with the same true flag as a failed submission,
            // and the follow-up panel still opens.
            NpsConfig.getInstence().setVersionSymbol(this,score,true);
            showUI();
        } else {
            try {
                try{
                    NpsBean npsBean = DBNps.getDB(this).findFirst(NpsBean.class);
                    if (npsBean != null) {
                        String version = npsBean.getVersion();
                        Toast.makeText(this,version,Toast.LENGTH_SHORT);
                        // Empty or null becomes 1.0.0. Seven characters or more is cut to its
                        // leading numeric part of up to three dot groups, e.g. 2.10.3-beta gives
                        // 2.10.3. Shorter strings, or ones with no leading digit, pass unchanged.
                        if (version == null || version.length() <= 0) {
                            version = "1.0.0";
                        }else{
                            if(version.length()>=7){
                                Matcher m = Pattern.compile("^\\d+(\\.\\d+){0,2}").matcher(version);
                                if(m.find()){
                                    version=m.group();
                                }
                            }
                        }
                        Toast.makeText(this,version,Toast.LENGTH_SHORT);
                        // The request carries app type, platform, the normalised version, the
                        // current score and the user id from the stored bean. enqueue is
                        // asynchronous, and Retrofit on Android delivers the callbacks below on
                        // the main thread, so showUI may touch views there.
                        Call<ResultBean> call = HttpServer.getHttp(this).insertNPS(npsBean.getAppType(), npsBean.getPlatform(), version, score, npsBean.getUserId());
                        Toast.makeText(this,"提交中",Toast.LENGTH_SHORT);
                        call.enqueue(new Callback<ResultBean>() {
                                         @Override
                                         public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                                             if (response == null || response.body() == null) {
                                                 NpsConfig.getInstence().setVersionSymbol(NpsMainActivity.this, score, true);
                                                 showUI();
                                             } else {
                                                 // Only state 0 counts as success and records the
                                                 // symbol with false.
                                                 if (response.body().getState() == 0) {
                                                     Toast.makeText(NpsMainActivity.this,"提交成功",Toast.LENGTH_SHORT).show();
                                                     showUI();
                                                     NpsConfig.getInstence().setVersionSymbol(NpsMainActivity.this, score, false);
                                                 } else {
                                                     NpsConfig.getInstence().setVersionSymbol(NpsMainActivity.this, score, true);
                                                     showUI();
                                                 }
                                             }
                                         }

                                         @Override
                                         public void onFailure(Call<ResultBean> call, Throwable t) {
                                             NpsConfig.getInstence().setVersionSymbol(NpsMainActivity.this, score, true);
                                             showUI();
                                         }
                                     }
                        );
                    } else {
                        // No stored bean means nothing to submit, so the outcome is recorded as a
                        // failure.
                        NpsConfig.getInstence().setVersionSymbol(this, score, true);
                        showUI();
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }catch (Throwable e){
                throw e;
            }
        }
    }
    /**
     * Hides the scoring panel and shows the feedback panel for scores below 7 or the share panel
     * otherwise, then shows the dialog again; e.g. score 6 gives feedback and 7 gives share.
     */
    void showUI(){
        if(score<7){
            linear_nps06.setVisibility(View.VISIBLE);
            linear_nps7.setVisibility(View.GONE);
            linear_score_nps.setVisibility(View.GONE);
            mDialog.show();
        }else{
            linear_nps06.setVisibility(View.GONE);
            linear_nps7.setVisibility(View.VISIBLE);
            linear_score_nps.setVisibility(View.GONE);
            mDialog.show();
        }
    }
}
