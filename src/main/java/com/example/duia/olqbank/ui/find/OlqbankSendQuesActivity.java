/*
 * Lets the user post a question about a quiz item that was passed in through the Intent under
 * "title_send". initData builds the styled question text, with its options, and the type label,
 * then picks the header text from the SKU code. On submit, a debounce check and a network check
 * run, then the question is refused if its id is already in the comma-separated "TITLE_ID_SENDED"
 * preference; otherwise sendNews checks the answer length, picks per-SKU posting values and sends
 * the post through Retrofit. A successful reply appends the id to that preference and closes the
 * screen, and onDestroy cancels a request that is still running.
 */
package com.example.duia.olqbank.ui.find;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.bean.OnlineHttpBean;
import com.example.duia.olqbank.bean.Title;
import com.example.duia.olqbank.http.ServerHandler;
import com.example.duia.olqbank.retrofit.RetrofitUtil;
import com.example.duia.olqbank.ui.BaseActivity;
import com.example.duia.olqbank.utils.NetworkUtils;
import com.example.duia.olqbank.utils.QbankUtils;
import com.example.duia.olqbank.utils.SSXUtils;
import com.example.duia.olqbank.utils.SharePreUtil;
import com.example.olqbankbase.R;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OlqbankSendQuesActivity extends BaseActivity implements View.OnClickListener {

    public TextView titleNameTV;
    private TextView titleContentTV;
    private EditText answerContentET;
    private Title title;
    private TextView sendBtn;
    private OlqbankSendQuesActivity mContext;
    private TextView qbank_selution_cast_des_titlt_tv;
    private  ImageView imgv_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_olqbank_send_ques);
        mContext = this;
        initView();
        initData();
        initListener();
    }

    private void initView() {
        titleNameTV = (TextView) findViewById(R.id.tv_title_name);
        imgv_close= (ImageView) findViewById(R.id.imgv_close);
        titleContentTV = (TextView) findViewById(R.id.tv_title);
        qbank_selution_cast_des_titlt_tv = (TextView) findViewById(R.id.qbank_selution_cast_des_titlt_tv);
        answerContentET = (EditText) findViewById(R.id.et_answer_content);
        sendBtn = (TextView) findViewById(R.id.btn_submit);

    }

    /**
     * titleContent holds the plain description plus option text; sendNews reuses it to build the
     * posted body, so initData must run first.
     */
    private String titleContent;
    private String titleType;

    private void initData() {
        // The Intent must carry a Title under "title_send", since every later step reads from
        // title.
        title = (Title) getIntent().getSerializableExtra("title_send");
        titleType = getTitleType(title.getType_code());
        // Html.fromHtml turns the HTML description into styled text, and concatenating with an
        // empty string keeps only its plain characters, so des.length() matches the text placed in
        // the SpannableString.
        String des = Html.fromHtml(title.getDes()) + "";
        String option = "";
        // Type 3 adds two fixed answer lines; types 1, 2 and 7 add four lettered options A to D;
        // any other type adds no option text.
        if (title.getType_code() == 3) {
            option = "\n\n正确\n错误";
        } else if (title.getType_code() == 1 || title.getType_code() == 2 || title.getType_code() == 7) {
            option = "\n\nA " + title.getItemA() + "\n\nB " + title.getItemB() + "\n\nC " + title.getItemC() + "\n\nD " + title.getItemD();
        }
        titleContent = des + option;
        SpannableString sp = new SpannableString(des + option);
        // The description range [0, des.length()) gets 15sp and one color, and the option range
        // gets 13sp and another; e.g. des of 3 chars and option "\n\n正确\n错误" of 7 chars give spans
        // [0,3) and [3,10). With no options the second range is empty.
        sp.setSpan(new AbsoluteSizeSpan(QbankUtils.sp2px(mContext, 15)), 0, des.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.olqbank_daynight_group1)), 0, des.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new AbsoluteSizeSpan(QbankUtils.sp2px(mContext, 13)), des.length(), des.length() + option.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.olqbank_daynight_group19)), des.length(), des.length() + option.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleContentTV.setText(sp);
        qbank_selution_cast_des_titlt_tv.setText(titleType);

        update_titile();
    }


    public void update_titile() {
        // Each listed SKU code selects its own header text, and any unlisted code falls through to
        // the last, default text.
        if (Cache.getVersion().getSkuCode()==118) {
            titleNameTV.setText("解析看不懂,求助幼儿教师帮");
        } else if (Cache.getVersion().getSkuCode()==200) {
            titleNameTV.setText("解析看不懂,求助小学教师帮");
        } else if (Cache.getVersion().getSkuCode()==201) {
            titleNameTV.setText("解析看不懂,求助中学教师帮");
        } else if (Cache.getVersion().getSkuCode()==503) {
            titleNameTV.setText("解析看不懂,求助基金帮");
        } else if (Cache.getVersion().getSkuCode()==605) {
            titleNameTV.setText("解析看不懂,求助银行帮");
        } else if (Cache.getVersion().getSkuCode()==563) {
            titleNameTV.setText("解析看不懂,求助国家公考帮");
        } else if (Cache.getVersion().getSkuCode()==664) {
            titleNameTV.setText("解析看不懂,求助地方公考帮");
        } else {
            titleNameTV.setText("解析看不懂,求助会计帮");
        }
    }

    private void initListener() {
        sendBtn.setOnClickListener(this);
        imgv_close.setOnClickListener(this);
    }

    /**
     * 获取题型
     *
     * @param typeCode 题型类型
     * @return 题型
     */
    private String getTitleType(int typeCode) {
        // The map is rebuilt on each call and covers codes 1 to 13; HashMap.get returns null for
        // any other code.
        HashMap<Integer, String> map = new HashMap<>();
        map.put(1, "单选题");
        map.put(2, "多选题");
        map.put(3, "判断题");
        map.put(4, "案例分析题");
        map.put(5, "计算分析题");
        map.put(6, "填空题");
        map.put(7, "不定项选择题");
        map.put(8, "会计分录题");
        map.put(9, "实务操作题");
        map.put(10, "简答题");
        map.put(11, "材料分析题");
        map.put(12, "教学设计题");
        map.put(13, "写作题");
        return map.get(typeCode);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.imgv_close) {
            SSXUtils.hiddenInput(mContext);
            finish();
        } else if (id == R.id.btn_submit) {
            SSXUtils.hiddenInput(mContext);//隐藏键盘
            // The keyboard is hidden before the debounce check, so even a click ignored as a
            // double tap still hides it.
            if (!isFastDoubleClick()) {
                clickSendBtn();
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Static, so the 500 ms window is shared by every instance of this activity and keeps its
     * value across screens.
     */
    private static long lastClickTime;

    /**
     * Returns true when under 500 ms has passed since the last accepted click, and leaves
     * lastClickTime as it is in that case; e.g. clicks at 1000, 1300 and 1600 ms give false, true
     * and false, because 1600 is measured against the accepted 1000.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;

    }

    private void clickSendBtn() {
        boolean isSend = false;
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            // The preference stores ids of questions already posted, either as a single id or as
            // ids joined by commas, e.g. "12,34".
            String titleIds = SharePreUtil.getStringData(mContext, "TITLE_ID_SENDED", null);
            if (TextUtils.isEmpty(titleIds)) {
                sendNews();
            } else if (titleIds.equals(String.valueOf(title.getId()))) {
                showToast(getResources().getString(R.string.send_forbidden));
                dismissProgressDialog();
            } else if (titleIds.contains(",")) {
                String[] sArray = titleIds.split(",");
                for (String s : sArray) {
                    if (s.equals(String.valueOf(title.getId()))) {
                        isSend = true;
                        showToast(getResources().getString(R.string.send_forbidden));
                        dismissProgressDialog();
                    }
                }
                if (!isSend) {
                    sendNews();
                }
            } else {
                sendNews();
            }
        } else {
            showToast(getResources().getString(R.string.qbank_no_net));
            dismissProgressDialog();
        }
    }

    /**
     * Kept so onDestroy can cancel the request if the screen closes before the reply.
     */
    private Call<OnlineHttpBean> mPublishTopicCall;

    /**
     * 发布资讯
     */
    private void sendNews() {
        String content = answerContentET.getText().toString().trim();//发帖标题
        // After trimming, the text must be at least 5 and at most 200 chars (String length, so
        // each Chinese character counts as 1); shorter or empty text shows the hint, longer shows
        // the limit toast, and neither sends anything.
        if (!TextUtils.isEmpty(content) && content.length() >= 5) {
            if (content.length() > 200) {
                showToast("请不要超过200个汉字");
            } else {
                showProgressDialog();
                // The body starts with the type label, and each newline in the question gets a
                // "</br>" tag after it, e.g. "a\nb" becomes "a\n</br>b".
                String newTitleContent = titleType + "\n</br>" + titleContent.replace("\n", "\n</br>");//处理换行问题
                int send_tic = 75;
                int groupid;
                    // Each listed SKU code selects a fixed pair of send_tic and groupid values
                    // sent with the post; unlisted codes keep send_tic 75, use groupid 10 and show
                    // a toast, and the post is still sent.
                    if (Cache.getVersion().getSkuCode() == 1) {
                        send_tic = 75;
                        groupid = 1;
                    } else if (Cache.getVersion().getSkuCode() == 8) {
                        send_tic = 95;
                        groupid = 2;
                    } else if (Cache.getVersion().getSkuCode() == 133) {
                        send_tic = 179;
                        groupid = 10;
                    } else if (Cache.getVersion().getSkuCode() == 118) {
                        send_tic = 137;
                        groupid = 7;
                    } else if (Cache.getVersion().getSkuCode() == 200) {
                        send_tic = 144;
                        groupid = 8;
                    } else if (Cache.getVersion().getSkuCode() == 201) {
                        send_tic = 151;
                        groupid = 9;
                    } else if (Cache.getVersion().getSkuCode() == 503) {
                        send_tic = 376;
                        groupid = 21;
                    } else if (Cache.getVersion().getSkuCode() == 605) {
                        send_tic = 383;
                        groupid = 22;
                    } else if (Cache.getVersion().getSkuCode() == 563) {
                        send_tic = 390;
                        groupid = 23;
                    } else if (Cache.getVersion().getSkuCode() == 664) {
                        send_tic = 396;
                        groupid = 24;
                    }else{
                        groupid=10;
                        Toast.makeText(this, "当前sku没有配置groupid", Toast.LENGTH_LONG).show();
                    }
                // Copies into final locals so the values can be passed on when the call is built.
                final int finalSend_tic = send_tic;
                final int finalGroupid = groupid;
                mPublishTopicCall = RetrofitUtil.getService().publishTopicNew(String.valueOf(Cache.getUserid()), String.valueOf(finalGroupid ), content,
                        newTitleContent, String.valueOf(finalSend_tic), String.valueOf(1), String.valueOf(26));
                mPublishTopicCall.enqueue(new Callback<OnlineHttpBean>() {
                    @Override
                    public void onResponse(Call<OnlineHttpBean> call, Response<OnlineHttpBean> response) {
                        // Retrofit calls onResponse for any HTTP reply, including error status
                        // codes, so the status is checked here.
                        dismissProgressDialog();
                        // A post counts as successful only with a 2xx status, a non-null body and
                        // a body state of 0; anything else shows the failure toast and keeps the
                        // id out of the sent list.
                        if (!response.isSuccessful() || response.body() == null || response.body().getState() != 0) {
                            showToast("提交失败");
                            return;
                        }
                        // The id is appended to the comma-separated list, e.g. "12" becomes
                        // "12,34", so clickSendBtn refuses this question next time.
                        String s = SharePreUtil.getStringData(mContext, "TITLE_ID_SENDED", null);
                        if (TextUtils.isEmpty(s)) {
                            SharePreUtil.saveStringData(mContext, "TITLE_ID_SENDED", String.valueOf(title.getId()));
                        } else {
                            SharePreUtil.saveStringData(mContext, "TITLE_ID_SENDED", s + "," + title.getId());
                        }
                        showToast(getString(R.string.sendQues_tishi));
                        finish();
                    }

                    @Override
                    public void onFailure(Call<OnlineHttpBean> call, Throwable t) {
                        // A call canceled in onDestroy reports a failure whose message is
                        // "Canceled" (OkHttp's wording), so that case skips the dialog and toast
                        // while the screen is going away.
                        if (t != null && "Canceled".equals(t.getMessage())) {

                        } else {
                            dismissProgressDialog();
                            showToast("提交失败");
                        }
                    }
                });

            }
        } else {
            showToast("试着将问题尽可能、清晰、详细的描述出来,至少5个汉字");
        }
    }

    /**
     * 发帖流程返回
     */
    private Handler serverHandler = new ServerHandler() {
        public void onSuccess(int what, Bundle val) {
            super.onSuccess(what, val);
            switch (what) {
                case 1://发帖
                    dismissProgressDialog();
                    String s = SharePreUtil.getStringData(mContext, "TITLE_ID_SENDED", null);
                    if (TextUtils.isEmpty(s)) {
                        SharePreUtil.saveStringData(mContext, "TITLE_ID_SENDED", String.valueOf(title.getId()));
                    } else {
                        StringBuffer sb = new StringBuffer(s);
                        sb.append("," + title.getId());
                        SharePreUtil.saveStringData(mContext, "TITLE_ID_SENDED", sb.toString());
                    }
                    showToast(getString(R.string.sendQues_tishi));
                    finish();
                    break;
            }
        }

        public void onFail(String msg) {
            super.onFail(msg);
            showToast(msg);
            dismissProgressDialog();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Canceling here stops a pending reply from calling finish or showing a toast after the
        // activity is destroyed.
        if (mPublishTopicCall != null)
            mPublishTopicCall.cancel();
    }


}
