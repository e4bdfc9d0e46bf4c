/*
 * Shows the screen after an exercise paper is handed in. A submit flag and a paper id are read
 * from the launching intent's "bundle" extra. When the flag is set, the player's score is
 * requested from the server. A non-null result is cached in the local database and then drawn: the
 * player's avatar, name and time, plus an opponent column when the result belongs to a duel. When
 * the flag is not set, the success layout is swapped for a no-network image. The confirm button
 * picks its next screen from the result's passed value; the close button only finishes.
 */
package com.evdanix.duiba.everyday_exercise.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdanix.duiba.everyday_exercise.R;
import com.evdanix.duiba.everyday_exercise.api.RestUtils;
import com.evdanix.duiba.everyday_exercise.entity.UserResult;
import com.evdanix.duiba.everyday_exercise.entity.UserScore;
import com.evdanix.duiba.everyday_exercise.utils.IntentUtil;
import com.evdanix.duiba.kjb_lib.activity.BaseActivity;
import com.evdanix.duiba.kjb_lib.api.ApiCallBackNoAlert;
import com.evdanix.duiba.kjb_lib.api.HttpAsyncUtil;
import com.evdanix.duiba.kjb_lib.db.DB;
import com.evdanix.duiba.kjb_lib.entity.BaseModle;
import com.evdanix.duiba.kjb_lib.util.FrescoUtil;
import com.evdanix.duiba.kjb_lib.util.KJBUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.exception.DbException;
import com.umeng.analytics.MobclickAgent;

import retrofit2.Call;

public class SubmitAfterActivity extends BaseActivity {

    private LinearLayout submitAfterCloselayout;
    private SimpleDraweeView submitAfterMyselfImgRiv, submitAfterYourselfImgRiv, submitAfterPkTagIv, submitAfterNotNetIv;
    private TextView submitAfterMyselfNameTv, submitAfterMyselfResultTv, submitAfterYourselfNameTv,
            submitAfterYourselfResultTv, submitAfterResultAlertTv, submitAfterResultAlertTv02, submitAfterCnfirm;
    private LinearLayout submitAfterYourselfLayout, submitAfterSecceedLyout;
    private RelativeLayout seeResultLayout;

    private Resources resources;
    /**
     * True only when the bundle's "intValue" equals 1.
     */
    private boolean submitState;
    /**
     * Read from "intValue02" with 0 as default; sent with the score request and handed on to the
     * result publish screen.
     */
    private int paperId;
    /**
     * Stays null until the score request succeeds with a non-null result; the confirm click reads
     * it.
     */
    private UserResult userResult;
    /**
     * Kept as fields because getSubmitState loads the bundle that initResulse then reads the paper
     * id from.
     */
    private Intent intent;
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kjb_exe_activity_submit_after);
        // Must run before initOpration, which reads submitState and paperId to decide on and build
        // the request.
        initResulse();

        initView();
        initOpration();

        // No request is made in this case, so userResult stays null and the confirm button only
        // closes the screen.
        if (!submitState) {
            submitAfterSecceedLyout.setVisibility(View.GONE);
            submitAfterNotNetIv.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same string resource names the page in onPageStart here and onPageEnd in onPause, so
        // the two calls pair up.
        MobclickAgent.onPageStart(getResources().getString(R.string.kjb_exe_every_submit_after));
        MobclickAgent.onResume(getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getResources().getString(R.string.kjb_exe_every_submit_after));
        MobclickAgent.onPause(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * If the intent has no "bundle" extra, getBundleExtra returns null and the getInt call throws.
     * A missing "intValue" key reads as 0, so any value other than 1 gives false.
     */
    private boolean getSubmitState() {
        intent = getIntent();
        bundle = intent.getBundleExtra("bundle");
        int submitState = bundle.getInt("intValue");

        return submitState == 1 ? true : false;
    }

    /**
     * Order matters: getSubmitState assigns the bundle field that the paperId line reads next.
     */
    private void initResulse() {
        resources = getResources();
        submitState = getSubmitState();
        paperId = bundle.getInt("intValue02", 0);
    }

    private void initView() {
        submitAfterCloselayout = (LinearLayout) findViewById(R.id.submit_after_close_layout);
        submitAfterMyselfImgRiv = (SimpleDraweeView) findViewById(R.id.submit_after_myself_img_riv);
        submitAfterMyselfNameTv = (TextView) findViewById(R.id.submit_after_myself_name_tv);
        submitAfterMyselfResultTv = (TextView) findViewById(R.id.submit_after_myself_result_tv);
        submitAfterYourselfImgRiv = (SimpleDraweeView) findViewById(R.id.submit_after_yourself_img_riv);
        submitAfterYourselfNameTv = (TextView) findViewById(R.id.submit_after_yourself_name_tv);
        submitAfterYourselfResultTv = (TextView) findViewById(R.id.submit_after_yourself_result_tv);
        submitAfterPkTagIv = (SimpleDraweeView) findViewById(R.id.submit_after_pk_tag_iv);
        submitAfterResultAlertTv = (TextView) findViewById(R.id.submit_after_result_alert_tv);
        submitAfterResultAlertTv02 = (TextView) findViewById(R.id.submit_after_result_alert_tv02);
        submitAfterCnfirm = (TextView) findViewById(R.id.submit_after_confirm);
        submitAfterYourselfLayout = (LinearLayout) findViewById(R.id.submit_after_yourself_layout);
        submitAfterSecceedLyout = (LinearLayout) findViewById(R.id.submit_after_secceed_lyout);
        submitAfterNotNetIv = (SimpleDraweeView) findViewById(R.id.submit_after_not_net_iv);

        seeResultLayout = (RelativeLayout) findViewById(R.id.see_result_layout);
    }

    private void initOpration() {
        submitAfterCloselayout.setOnClickListener(onClickListener);
        submitAfterCnfirm.setOnClickListener(onClickListener);

        if (submitState) {

            // Both the user id and the paper id are sent as strings.
            Call<BaseModle<UserScore>> call = RestUtils.getService(context).getUserScore(String.valueOf(KJBUtils.getUserIdByKjbLib(context)), String.valueOf(paperId));
            call.enqueue(new ApiCallBackNoAlert<BaseModle<UserScore>>(getApplicationContext()) {
                @Override
                public void onSuccess(BaseModle<UserScore> baseModle) {

                    final UserResult ppo = baseModle.getResInfo().getUserResult();
                    if (ppo != null) {
                        ppo.getUserKv();
                        try {
                            // A failed save is only printed; the screen still renders from the
                            // in-memory result.
                            DB.getDB(getApplicationContext()).saveOrUpdate(ppo);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    // The dialog is dismissed in both the success and failure callbacks, matching
                    // the show call after enqueue.
                    dismissProgressDialog();
                    // Assigned even when null; initWarInfo then draws nothing and confirm just
                    // finishes.
                    userResult = ppo;
                    initWarInfo(userResult);
                }

                public void onFailure() {
                    dismissProgressDialog();
                }
            });
            addRetrofitCall(call);
            // Shown after the call is queued; one of the callbacks below dismisses it.
            showProgressDialog();

        }


    }

    /**
     * Fills the result area from a fetched result and does nothing for null. The player's own side
     * is always drawn. The duel id chooses between a solo layout and a head-to-head layout. The
     * passed value chooses between a "results published at" notice and an "already submitted"
     * message with a different confirm label.
     */
    private void initWarInfo(UserResult userResult) {
        if (userResult != null) {
            String userImgUrl = KJBUtils.getUserImgUrlByKjbLib(context);
            String userName = KJBUtils.getUserNameByKjbLib(context);

            if (!TextUtils.isEmpty(userImgUrl)) {

                // The avatar path is resolved through HttpAsyncUtil and loaded at the view's
                // layout size, with the default user drawable passed as both fallback images.
                FrescoUtil.loadNetImageByWH(getApplicationContext(), submitAfterMyselfImgRiv,
                        FrescoUtil.getUriByNetUrl(HttpAsyncUtil.getCurrentFilepath(getApplicationContext(), userImgUrl, "")),
                        submitAfterMyselfImgRiv.getLayoutParams().width,
                        submitAfterMyselfImgRiv.getLayoutParams().height,
                        getResources().getDrawable(R.drawable.kjb_lib_user),
                        getResources().getDrawable(R.drawable.kjb_lib_user), true, 180, 0, 0);
            } else {
                // With no stored avatar URL, the bundled default user image is shown instead.
                submitAfterMyselfImgRiv.setImageURI(FrescoUtil.getUriByRes(R.drawable.kjb_lib_user));
            }
            submitAfterMyselfNameTv.setText(userName);
            // Fully qualified to use this module's KJBUtils rather than the imported library class
            // of the same name; formats the player's own time from getUpUseTime.
            String answerTime = com.evdanix.duiba.everyday_exercise.utils.KJBUtils.formatTimeToMinuteSecend(userResult.getUpUseTime());
            submitAfterMyselfResultTv.setText(answerTime);
            int passed = userResult.getPassed();

            // A duel id of 0 hides the PK tag and the opponent column, leaving a solo result.
            if (userResult.getDuelId() == 0) {
                submitAfterPkTagIv.setVisibility(View.GONE);
                submitAfterYourselfLayout.setVisibility(View.GONE);
                if (passed != 2) {
                    String publishResultTime = userResult.getAnsTimeHM() + " " + getString(R.string.kjb_exe_text_publish_result);
                    SpannableString spannableString = new SpannableString(publishResultTime);
                    ForegroundColorSpan span = new ForegroundColorSpan(resources.getColor(R.color.kjb_lib_red_l));
                    // Only the text before the first space is colored. For example, "18:30" plus a
                    // space and the publish text gives indexOf(" ") = 5, so characters 0 to 4 turn
                    // red. A time value that itself contains a space would be colored only up to
                    // that space.
                    spannableString.setSpan(span, 0, publishResultTime.indexOf(" "), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    submitAfterResultAlertTv.setText(spannableString);

                } else if (passed == 2) {
                    submitAfterResultAlertTv.setTextColor(resources.getColor(R.color.kjb_lib_red_l));
                    submitAfterResultAlertTv.setText(getString(R.string.kjb_exe_text_anser_already_submit));
                    // The solo branch uses a different confirm label resource than the duel branch
                    // below.
                    submitAfterCnfirm.setText(getString(R.string.kjb_exe_text_anser_see_selusion));
                    submitAfterResultAlertTv02.setText(getString(R.string.kjb_exe_text_anser_remember_comeback_exe));
                }
            } else {
                // Only the opponent avatar and PK tag are made visible here; the opponent layout
                // keeps the visibility set by the layout file.
                submitAfterYourselfImgRiv.setVisibility(View.VISIBLE);
                submitAfterPkTagIv.setVisibility(View.VISIBLE);
                String thirdUserImgUrl = userResult.getPic_url();
                if (!TextUtils.isEmpty(thirdUserImgUrl)) {

                    FrescoUtil.loadNetImageByWH(getApplicationContext(), submitAfterYourselfImgRiv,
                            FrescoUtil.getUriByNetUrl(HttpAsyncUtil.getCurrentFilepath(getApplicationContext(), thirdUserImgUrl, "")),
                            submitAfterYourselfImgRiv.getLayoutParams().width,
                            submitAfterYourselfImgRiv.getLayoutParams().height,
                            getResources().getDrawable(R.drawable.kjb_lib_user),
                            getResources().getDrawable(R.drawable.kjb_lib_user), true, 180, 0, 0);

                } else {
                    // The opponent also falls back to the default user image when no picture URL
                    // is present.
                    submitAfterYourselfImgRiv.setImageURI(FrescoUtil.getUriByRes(R.drawable.kjb_lib_user));
                }

                submitAfterYourselfNameTv.setText(userResult.getDuName());
                // The opponent's time comes from getUpdUseTime, a different getter from the
                // player's getUpUseTime.
                String thirdTime = com.evdanix.duiba.everyday_exercise.utils.KJBUtils.formatTimeToMinuteSecend(userResult.getUpdUseTime());
                submitAfterYourselfResultTv.setText(thirdTime);

                // Same published-time coloring as the solo branch, so the same first-space rule
                // applies.
                if (passed != 2) {
                    String publishResultTime = userResult.getAnsTimeHM() + " " + getString(R.string.kjb_exe_text_publish_result);
                    SpannableString spannableString = new SpannableString(publishResultTime);
                    ForegroundColorSpan span = new ForegroundColorSpan(resources.getColor(R.color.kjb_lib_red_l));
                    spannableString.setSpan(span, 0, publishResultTime.indexOf(" "), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    submitAfterResultAlertTv.setText(spannableString);

                } else if (passed == 2) {
                    submitAfterResultAlertTv.setTextColor(resources.getColor(R.color.kjb_lib_red_l));
                    submitAfterResultAlertTv.setText(getString(R.string.kjb_exe_text_anser_already_submit));
                    submitAfterCnfirm.setText(getString(R.string.kjb_exe_see_solution));
                    submitAfterResultAlertTv02.setText(getString(R.string.kjb_exe_text_anser_remember_comeback_exe));
                }
            }
        }
    }

    /**
     * Shared by the close and confirm views and told apart by view id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            int clickId = view.getId();
            if (clickId == R.id.submit_after_close_layout) {
                finish();
            } else if (clickId == R.id.submit_after_confirm) {
                // userResult is null when nothing was submitted, when the request failed or
                // returned no result, or when the request has not yet returned; each of these
                // cases only closes the screen.
                if (userResult != null) {
                    if (userResult.getPassed() != 2) {
                        // Any passed value other than 2 leads to the screen
                        // IntentUtil.jumpCallWarFirstActivity opens.
                        IntentUtil.jumpCallWarFirstActivity(SubmitAfterActivity.this);
                        finish();
                    } else if (userResult.getPassed() == 2) {
                        // paperId is passed on so the publish screen shows this paper.
                        IntentUtil.jumpResultPublishActivity(SubmitAfterActivity.this, paperId);
                        finish();
                        // Called right after finish so the push-up animation applies to this
                        // transition.
                        overridePendingTransition(R.anim.kjb_exe_push_up_in, R.anim.kjb_exe_push_up_out);

                    }
                } else {
                    finish();
                }
            }

        }
    };


}
