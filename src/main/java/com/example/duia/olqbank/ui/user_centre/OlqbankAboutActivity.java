package com.example.duia.olqbank.ui.user_centre;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.duia.olqbank.R;
import com.example.duia.olqbank.api.Constants;
import com.example.duia.olqbank.ui.BaseActivity;
import com.example.duia.olqbank.utils.ActivityUtils;
import com.example.duia.olqbank.utils.OlqbankALBCUtil;
import com.example.duia.olqbank.utils.QbankUtils;

public class OlqbankAboutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Typed reference to this activity, used as the Context for the popup, the package lookup and
     * navigation.
     */
    private OlqbankAboutActivity mContext;

    private TextView olqbank_answer_bar_title;
    private ImageView olqbank_answer_right_bar;
    private LinearLayout title_bar_qb;

    private TextView olqbank_about_dianzan;
    private TextView olqbank_about_tucao;
    private TextView olqbank_about_fenxiang;
    private TextView textView9;
    private OlqbankPopWindowEWM olqbankPopWindowEWM;
    private TextView tv_yssm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_olqbank_about);
        mContext = this;
        initView();
        // initData runs after initView because it writes into the title views that initView looks
        // up.
        initData();
        initListener();
    }

    private void initView() {

        olqbank_answer_bar_title = (TextView) findViewById(R.id.olqbank_answer_bar_title);
        olqbank_answer_right_bar = (ImageView) findViewById(R.id.olqbank_answer_right_bar);
        title_bar_qb = (LinearLayout) findViewById(R.id.title_bar_qb);
        olqbank_about_dianzan = (TextView) findViewById(R.id.olqbank_about_dianzan);
        olqbank_about_tucao = (TextView) findViewById(R.id.olqbank_about_tucao);
        olqbank_about_fenxiang = (TextView) findViewById(R.id.olqbank_about_fenxiang);
        textView9 = (TextView) findViewById(R.id.textView9);
        tv_yssm = (TextView) findViewById(R.id.tv_yssm);
        // A single popup instance is built here and kept, which lets ShowErWeiMaWindow show and
        // hide the same window.
        olqbankPopWindowEWM = new OlqbankPopWindowEWM(mContext);

        // Applies the mFineTf typeface to textView9.
        setTypefaceToTextView(mFineTf, textView9);

    }

    private void initData() {

        olqbank_answer_bar_title.setText("关于");
        olqbank_answer_right_bar.setVisibility(View.GONE);
    }

    private void initListener() {

        title_bar_qb.setOnClickListener(this);
        olqbank_about_dianzan.setOnClickListener(this);
        olqbank_about_tucao.setOnClickListener(this);
        olqbank_about_fenxiang.setOnClickListener(this);
        tv_yssm.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.title_bar_qb) {
            finish();

        } else if (id == R.id.olqbank_about_dianzan) {
            try {
                Uri uri = Uri.parse("market://details?id=" + QbankUtils.getAppPackageName(mContext));
                Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
                goMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(goMarket);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (id == R.id.olqbank_about_tucao) {
            OlqbankALBCUtil.getInstance().showALBC(mContext,true);

        } else if (id == R.id.olqbank_about_fenxiang) {
            // Sharing depends on the Constants.IS_FENXIANG flag; when it is false, a short toast
            // is shown instead of the QR popup.
            if(Constants.IS_FENXIANG){
                ShowErWeiMaWindow();
            }else{
                Toast.makeText(this,"敬请期待~",Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.tv_yssm) {
            ActivityUtils.startActivity(mContext,OlqbankPrivarcyActivity.class);
        }

    }

    private void ShowErWeiMaWindow() {
        // A tap while the popup is showing closes it; otherwise the popup is anchored to rl_about
        // at the bottom centre with no offset.
        if (olqbankPopWindowEWM.isShowing()){
            olqbankPopWindowEWM.dismiss();
        }else{
            olqbankPopWindowEWM.showAtLocation((View) findViewById(R.id.rl_about), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }
}
