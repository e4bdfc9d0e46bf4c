/*
 * Shows a rating prompt with three choices and records the choice under the "haoping_state"
 * preference key before closing itself. "OK" also tries to open the app's store page, built from
 * the package name. "WAIT" and the back key both also set "is_new_open_app" to false. "CANCLE"
 * also stores the current app version code. Each path ends with finish() followed by the same
 * unzoom exit animation.
 */
package com.example.duia.olqbank.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.duia.olqbank.R;
import com.example.duia.olqbank.application.SoftApplicationLike;
import com.example.duia.olqbank.utils.QbankUtils;
import com.example.duia.olqbank.utils.SharePreUtil;

public class OlqbankDialogActivity extends Activity{

    /**
     * Holds this activity so the click listener can pass it to QbankUtils when building the store
     * URI.
     */
    private OlqbankDialogActivity mContext;
    TextView ok;
    TextView cancle;
    TextView wait;
    TextView tv_main;
    LinearLayout ll_bg;
    View iv_line01;
    View iv_line02;
    View iv_line03;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they would return null.
        setContentView(R.layout.activity_olqbank_dialog);
        mContext = this;
        ok = (TextView) findViewById(R.id.ok);
        cancle = (TextView) findViewById(R.id.cancle);
        wait = (TextView) findViewById(R.id.wait);
        tv_main = (TextView) findViewById(R.id.tv_main);
        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
        iv_line01 = findViewById(R.id.iv_line01);
        iv_line02 = findViewById(R.id.iv_line02);
        iv_line03 = findViewById(R.id.iv_line03);

        //设置对话框的背景色和文字颜色
        initDayAndNight();

        /**
         * 去评分
         */
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The state is saved before the try block, so "OK" is recorded even if no app can
                // open the market URI.
                SharePreUtil.saveStringData(OlqbankDialogActivity.this, "haoping_state", "OK");
                try {
                    Uri uri = Uri.parse("market://details?id="
                            + QbankUtils.getAppPackageName(OlqbankDialogActivity.this.mContext));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK is added to the intent that opens the external store page.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs in finally, so the dialog closes whether the store launch succeeded or
                    // threw.
                    finish();
                    overridePendingTransition(R.anim.unzoom_in, R.anim.unzoom_out);
                }
            }
        });

        /**
         * 稍后选择
         */
        wait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SharePreUtil.saveStringData(OlqbankDialogActivity.this, "haoping_state", "WAIT");
                // "Later" also clears "is_new_open_app", so this choice differs from "never" in
                // more than the state string.
                SharePreUtil.saveBooleanData(OlqbankDialogActivity.this, "is_new_open_app", false);
                finish();
                overridePendingTransition(R.anim.unzoom_in, R.anim.unzoom_out);
            }
        });

        /**
         * 不再打扰
         */
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SharePreUtil.saveStringData(OlqbankDialogActivity.this, "haoping_state", "CANCLE");
                // The int version code becomes a string by appending "", since only string storage
                // is used here.
                SharePreUtil.saveStringData(OlqbankDialogActivity.this, "version_code", SoftApplicationLike.INSTANCE.getAppVersionCode() + "");
                finish();
                overridePendingTransition(R.anim.unzoom_in, R.anim.unzoom_out);
            }
        });
    }

    /**
     * Applies one fixed set of colors and backgrounds; no day/night branch is taken despite the
     * name.
     */
    private void initDayAndNight() {
            ll_bg.setBackgroundResource(R.drawable.dialog_haoping);
            ok.setTextColor(getResources().getColor(R.color.olqbank_text2_color));
            cancle.setTextColor(getResources().getColor(R.color.olqbank_text2_color));
            wait.setTextColor(getResources().getColor(R.color.olqbank_text2_color));
            tv_main.setTextColor(getResources().getColor(R.color.olqbank_text2_color));
            iv_line01.setBackgroundResource(R.color.olqbank_line_normal);
            iv_line02.setBackgroundResource(R.color.olqbank_line_normal);
            iv_line03.setBackgroundResource(R.color.olqbank_line_normal);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back is treated exactly like the "later" button: WAIT plus "is_new_open_app" set to
        // false.
        SharePreUtil.saveStringData(OlqbankDialogActivity.this, "haoping_state", "WAIT");
        SharePreUtil.saveBooleanData(OlqbankDialogActivity.this, "is_new_open_app", false);
        finish();
        overridePendingTransition(R.anim.unzoom_in, R.anim.unzoom_out);
    }
}
