/*
 * Shows the signed-in user's result for one daily exercise paper and lets them share it. onCreate
 * reads the paper id from the launch intent and binds the views. It then asks the score service
 * for the user's result; the reply is saved to the local database, kept in userResult and
 * appState, and drawn by initData, which also builds the opponent text when a duel id is set. The
 * click listener closes the screen, opens the solutions for the same paper, or builds a share text
 * from appState and the rank and hands it to showShare. showShare either sends a share broadcast
 * or opens the share panel, whose extra button uploads an image and then posts a topic holding the
 * text.
 */
package com.evdanix.duiba.everyday_exercise.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdanix.duiba.everyday_exercise.R;
import com.evdanix.duiba.everyday_exercise.api.RestUtils;
import com.evdanix.duiba.everyday_exercise.entity.UserResult;
import com.evdanix.duiba.everyday_exercise.entity.UserScore;
import com.evdanix.duiba.everyday_exercise.utils.IntentUtil;
import com.evdanix.duiba.everyday_exercise.utils.ShareSdkUtil;
import com.evdanix.duiba.kjb_lib.activity.BaseActivity;
import com.evdanix.duiba.kjb_lib.api.ApiCallBackNoAlert;
import com.evdanix.duiba.kjb_lib.api.HttpAsyncUtil;
import com.evdanix.duiba.kjb_lib.db.CategoryAppTypeDao;
import com.evdanix.duiba.kjb_lib.db.DB;
import com.evdanix.duiba.kjb_lib.entity.BaseModle;
import com.evdanix.duiba.kjb_lib.util.FileUtil;
import com.evdanix.duiba.kjb_lib.util.FrescoUtil;
import com.evdanix.duiba.kjb_lib.util.KJBUtils;
import com.evdanix.duiba.kjb_lib.util.StringUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.exception.DbException;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * 成绩出炉
 */
public class ResultPublishActivity extends BaseActivity{
    private Intent intent;
    private Resources resources;
    private LinearLayout resultPublishCloseLayout;
    private TextView resultPublishTitleTv;
    private SimpleDraweeView resultPublishMyselfImgRiv;
    private TextView resultPublishMyselNameTv;
    private TextView resultPublishMyselfAccuracyTv,resultPublishMyselfResulTv;
    private SimpleDraweeView resultPublishYourselfImgRiv;
    private TextView resultPublishYourselfNameTv;
    private TextView resultPublishYourselfAccuracyTv,resultPublishrYourselfResultTv;
    private SimpleDraweeView resultPublishPkResultIv;
    private LinearLayout resultPublishYourselfLayout;
    private TextView resultPublishPkResultTv;
    private TextView resultPublishResultAlertTv,resultPublishResultAlertTv02;
    private TextView resultPublishSeeTopicYv,resultPublishResultAlertConfirmTv;
    /**
     * Paper id taken from the launch bundle in initResouse; it goes into the score request and
     * into the jump to the solutions screen.
     */
    private int paperId;
    /**
     * Stays null until the score request succeeds with a result, and the share button returns
     * early while it is null.
     */
    private UserResult userResult;
    /**
     * Set by showShare on every share and read later, inside the upload callback, to build the
     * posted topic, so a later share overwrites what an unfinished one will post.
     */
    private String topicTitle,topicContent;

    /**
     * Current user's avatar URL and name, filled by initData and reused in the share texts.
     */
    private String userImageUrl="",userName="";

    /**
     * Status copied from the result on success; the share handler rereads it from userResult when
     * it is still 0 and switches on it for duel results.
     */
    private int appState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kjb_exe_activity_result_publish);
        initResouse();
        initView();

        // The request carries the user id and paperId as strings, so initResouse must run before
        // this line to set paperId.
        Call<BaseModle<UserScore>> call = RestUtils.getService(
                context).getUserScore(String.valueOf(KJBUtils.getUserIdByKjbLib(context)),String.valueOf(paperId));
        // Callbacks of an enqueued Retrofit call arrive on the main thread after onCreate has
        // returned, so the progress dialog shown further down is already up when onSuccess or
        // onFailure dismisses it.
        call.enqueue(new ApiCallBackNoAlert<BaseModle<UserScore>>(getApplicationContext()) {
            @Override
            public void onSuccess(BaseModle<UserScore> userResultBaseModle) {
                UserResult ppo = userResultBaseModle.getResInfo().getUserResult();
                // A reply with no result leaves the layout defaults on screen and userResult null,
                // which keeps the share button inert.
                if (ppo == null) {
                    dismissProgressDialog();
                    return;
                }
                ppo.getUserKv();

                if (ppo !=null){
                    try {
                        // Caches the result in the local database through xUtils; a DbException is
                        // only logged, and the screen is still filled from the reply.
                        DB.getDB(getApplicationContext()).saveOrUpdate(ppo);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
                dismissProgressDialog();
                // userResult and appState are set before initData and before any share click can
                // read them.
                userResult = ppo;
                appState=userResult.getAppStatus();
                initData(userResult);
            }

            public void onFailure() {
                dismissProgressDialog();
            }
        });
        // Registers the call with the base activity alongside the other requests this screen
        // starts.
        addRetrofitCall(call);
        showProgressDialog();
        // Listeners are attached at once, before the reply arrives; the confirm handler guards
        // against the still-null result.
        initOpration();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking for Umeng analytics, opened here and closed in onPause with the same page
        // name.
        MobclickAgent.onPageStart(getString(R.string.kjb_exe_text_evryday_exercis_anser_publish));
        MobclickAgent.onResume(getApplicationContext());
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.kjb_exe_text_evryday_exercis_anser_publish));
        MobclickAgent.onPause(getApplicationContext());
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initResouse(){
        resources=getResources() ;
        // Expects the launch intent to carry a bundle extra named bundle, since getInt is called
        // on it directly; intValue falls back to 0 when that key is absent.
        paperId =getIntent().getBundleExtra("bundle").getInt("intValue",0);

    }
    private void initView(){
        resultPublishCloseLayout=(LinearLayout)findViewById(R.id.result_publish_after_close_layout);
        resultPublishTitleTv=(TextView)findViewById(R.id.result_publish_title_tv);
        resultPublishMyselfImgRiv=(SimpleDraweeView)findViewById(R.id.result_publish_myself_img_riv);
        resultPublishMyselNameTv=(TextView)findViewById(R.id.result_publish_myself_name_tv);
        resultPublishMyselfAccuracyTv=(TextView)findViewById(R.id.result_publish_myself_accuracy_tv);
        resultPublishMyselfResulTv=(TextView)findViewById(R.id.result_publish_myself_result_tv);
        resultPublishYourselfImgRiv=(SimpleDraweeView)findViewById(R.id.result_publish_yourself_img_riv);
        resultPublishYourselfLayout = (LinearLayout)findViewById(R.id.result_publish_yourself_layout);
        // The opponent layout, duel image and duel text start hidden; initData never makes them
        // visible again.
        resultPublishYourselfLayout.setVisibility(View.GONE);
        resultPublishYourselfNameTv=(TextView)findViewById(R.id.result_publish_yourself_name_tv);
        resultPublishYourselfAccuracyTv=(TextView)findViewById(R.id.result_publish_yourself_accuracy_tv);
        resultPublishrYourselfResultTv=(TextView)findViewById(R.id.result_publishr_yourself_result_tv);
        resultPublishPkResultIv=(SimpleDraweeView)findViewById(R.id.result_publish_pk_result_iv);
        resultPublishPkResultIv.setVisibility(View.GONE);
        resultPublishPkResultTv=(TextView)findViewById(R.id.result_publish_pk_result_tv);
        resultPublishPkResultTv.setVisibility(View.GONE);
        resultPublishResultAlertTv=(TextView)findViewById(R.id.result_publish_result_alert_tv);
        resultPublishResultAlertTv02=(TextView)findViewById(R.id.result_publish_result_alert_tv02);
        resultPublishSeeTopicYv=(TextView)findViewById(R.id.result_publish_see_topic_yv);
        resultPublishResultAlertConfirmTv=(TextView)findViewById(R.id.result_publish_result_alert_confirm_tv);

    }
    private void initOpration(){
        resultPublishCloseLayout.setOnClickListener(onClickListener);
        resultPublishSeeTopicYv.setOnClickListener(onClickListener);
        resultPublishResultAlertConfirmTv.setOnClickListener(onClickListener);
    }

    private  void initData(UserResult userResult){
        // Expects a year-month-day string; splitting on the hyphen gives the month at index 1 and
        // the day at index 2, and fewer than three parts would fail the next line.
        String[] yearMthDayArr=userResult.getStaTimeYMD().split("-");
        // The title becomes the month, the month label, the day and the day label, followed by a
        // space and the paper name.
        String mthDay=yearMthDayArr[1]+getString(R.string.kjb_exe_text_month)+yearMthDayArr[2]+getString(R.string.kjb_exe_text_day);
        String str=userResult.getPaperName();
        resultPublishTitleTv.setText(mthDay+" "+str);

        userImageUrl=KJBUtils.getUserImgUrlByKjbLib(context);
        userName=KJBUtils.getUserNameByKjbLib(context);
        // An empty avatar URL falls back to the bundled default user drawable instead of a network
        // load.
        if(!TextUtils.isEmpty(userImageUrl)){
            // Fresco loads the avatar from the path HttpAsyncUtil resolves for the URL, sized to
            // the view's layout width and height, with the default user drawable passed in both
            // drawable slots.
            FrescoUtil.loadNetImageByWH(getApplicationContext(),resultPublishMyselfImgRiv, FrescoUtil.getUriByNetUrl(HttpAsyncUtil.getCurrentFilepath(getApplicationContext(),userImageUrl,"")),resultPublishMyselfImgRiv.getLayoutParams().width,resultPublishMyselfImgRiv.getLayoutParams().height, getResources().getDrawable(R.drawable.kjb_lib_user), getResources().getDrawable(R.drawable.kjb_lib_user), true, 180, 0, 0);
        }else{
            resultPublishMyselfImgRiv.setImageURI(FrescoUtil.getUriByRes(R.drawable.kjb_lib_user));
        }
        resultPublishMyselNameTv.setText(userName);
        // Shows the accuracy label, a space, the raw getUpre value and a percent sign.
        resultPublishMyselfAccuracyTv.setText(getString(R.string.kjb_exe_accuracy)+" "+userResult.getUpre()+"%");
        resultPublishMyselfResulTv.setText(getString(R.string.kjb_exe_false_use_time)+" "+
                com.evdanix.duiba.everyday_exercise.utils.KJBUtils.formatTimeToMinuteSecend(userResult.getUpUseTime()));
        // The + operations run left to right, so the int sum is formed before the empty string
        // turns it into text: a sortNum of 4 shows 5.
        resultPublishResultAlertTv.setText(userResult.getSortNum()+1+"");
        resultPublishResultAlertTv02.setText(""+userResult.getDoNum());

        // A duel id of 0 keeps all three opponent views hidden; any other id builds the duel text
        // and loads the opponent avatar, while the layout and duel image stay hidden.
        if(userResult.getDuelId()==0){
            resultPublishPkResultIv.setVisibility(View.GONE);
            resultPublishYourselfLayout.setVisibility(View.GONE);
            resultPublishPkResultTv.setVisibility(View.GONE);
        }else{
            resultPublishYourselfLayout.setVisibility(View.GONE);
            resultPublishPkResultIv.setVisibility(View.GONE);
            String str01;
            // Win values 0 and -3 share this branch, which joins the user name to the opponent
            // name with the fail string and is the only branch that relabels the confirm button.
            if(userResult.getWin()==0||userResult.getWin()==-3){
                str01=getString(R.string.kjb_exe_bao_this_time_answer_topic)+" "+userName+" ";
                str01+=getString(R.string.kjb_exe_false_xi_fail)+" "+userResult.getDuName();
                SpannableStringBuilder builder = new SpannableStringBuilder(str01);
                ForegroundColorSpan blueSpan = new ForegroundColorSpan(resources.getColor(R.color.kjb_lib_red_l));
                ForegroundColorSpan graySpan = new ForegroundColorSpan(resources.getColor(R.color.kjb_lib_gray_l));
                // Red runs from one character after the first ti marker to one character after the
                // first lose marker, and gray from there to the end; a missing marker makes
                // indexOf return -1, so a start of -1 + 1 falls back to 0.
                builder.setSpan(blueSpan, str01.indexOf(getString(R.string.kjb_exe_text_ti))+1, str01.indexOf(getString(R.string.kjb_exe_text_lose))+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(graySpan, str01.indexOf(getString(R.string.kjb_exe_text_lose))+1, str01.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                resultPublishPkResultTv.setText(builder);
                resultPublishResultAlertConfirmTv.setText(getString(R.string.kjb_exe_text_qiu_fuwei));

            }else if(userResult.getWin()==1||userResult.getWin()==-2){//获胜
                // Values 1 and -2 join the names with the licuo string.
                str01=getString(R.string.kjb_exe_bao_this_time_answer_topic)+" "+userName+" ";
                str01+=getString(R.string.kjb_exe_false_licuo)+" "+userResult.getDuName();
                SpannableStringBuilder builder = new SpannableStringBuilder(str01);
                ForegroundColorSpan blueSpan = new ForegroundColorSpan(resources.getColor(R.color.kjb_exe_green_l));
                ForegroundColorSpan whiteSpan = new ForegroundColorSpan(resources.getColor(R.color.kjb_lib_red_l));
                // Here the green range ends just before the li marker, with no +1, and the red
                // range starts one character after the first cuo marker and runs to the end.
                builder.setSpan(blueSpan, str01.indexOf(getString(R.string.kjb_exe_text_ti))+1, str01.indexOf(getString(R.string.kjb_exe_text_li)), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(whiteSpan, str01.indexOf(getString(R.string.kjb_exe_false_cuo))+1, str01.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                resultPublishPkResultTv.setText(builder);
            }else if(userResult.getWin()==-4){//平
                // Value -4 joins the names with the yu string and ends the text with the war_ping
                // string.
                str01=getString(R.string.kjb_exe_bao_this_time_answer_topic)+" "+userName+" ";
                str01+=getString(R.string.kjb_exe_text_yu)+" "+userResult.getDuName()+getString(R.string.kjb_exe_text_war_ping);
                SpannableStringBuilder builder = new SpannableStringBuilder(str01);
                ForegroundColorSpan blueSpan = new ForegroundColorSpan(resources.getColor(R.color.kjb_lib_red_l));
                ForegroundColorSpan blueSpan2 = new ForegroundColorSpan(resources.getColor(R.color.kjb_lib_red_l));
                // Both spans use the same red: the first covers from after the ti marker up to the
                // yu marker, the second from one character after yu up to the zhan2 marker.
                builder.setSpan(blueSpan, str01.indexOf(getString(R.string.kjb_exe_text_ti))+1, str01.indexOf(getString(R.string.kjb_exe_text_yu)), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(blueSpan2, str01.indexOf(getString(R.string.kjb_exe_text_yu))+1, str01.indexOf(getString(R.string.kjb_exe_text_zhan2)), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                resultPublishPkResultTv.setText(builder);
            }else{
                str01=getString(R.string.kjb_exe_bao_this_time_answer_topic)+" "+userName+" ";
                str01+=getString(R.string.kjb_exe_false_licuo)+" "+userResult.getDuName();
                SpannableStringBuilder builder = new SpannableStringBuilder(str01);
                ForegroundColorSpan blueSpan = new ForegroundColorSpan(resources.getColor(R.color.kjb_exe_green_l));
                ForegroundColorSpan whiteSpan = new ForegroundColorSpan(resources.getColor(R.color.kjb_lib_red_l));
                builder.setSpan(blueSpan, str01.indexOf(getString(R.string.kjb_exe_text_ti))+1, str01.indexOf(getString(R.string.kjb_exe_text_li)), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(whiteSpan, str01.indexOf(getString(R.string.kjb_exe_false_cuo))+1, str01.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                resultPublishPkResultTv.setText(builder);
            }
            // The opponent avatar follows the same rule as the user's own: an empty URL uses the
            // default drawable, any other is loaded at the view's layout size.
            String thirdUserImgUrl=userResult.getPic_url();
            if(!TextUtils.isEmpty(thirdUserImgUrl)){
                FrescoUtil.loadNetImageByWH(getApplicationContext(),resultPublishYourselfImgRiv, FrescoUtil.getUriByNetUrl(HttpAsyncUtil.getCurrentFilepath(getApplicationContext(),thirdUserImgUrl,"")),resultPublishYourselfImgRiv.getLayoutParams().width,resultPublishYourselfImgRiv.getLayoutParams().height, getResources().getDrawable(R.drawable.kjb_lib_user), getResources().getDrawable(R.drawable.kjb_lib_user), true, 180, 0, 0);
            }else{
                resultPublishYourselfImgRiv.setImageURI(FrescoUtil.getUriByRes(R.drawable.kjb_lib_user));
            }
        }
    }
    /**
     * One listener serves the close area, the see-solutions text and the confirm text, told apart
     * by view id.
     */
    View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int clickId = v.getId();
            if (clickId == R.id.result_publish_after_close_layout) {
                finish();
            } else if (clickId == R.id.result_publish_see_topic_yv) {
                // Opens the solutions for the same paper and then finishes, so going back does not
                // return to this screen.
                IntentUtil.jumpSeeSolutionActivity(ResultPublishActivity.this, paperId, null, 0);
                finish();
            } else if (clickId == R.id.result_publish_result_alert_confirm_tv) {
                if(userResult==null){
                    return;
                }
                // appState keeps its value across clicks; it is reread from userResult only while
                // it is still 0.
                if(appState==0){
                    appState=userResult.getAppStatus();
                }
                if(userResult.getDuelId()!=0){//发起过挑战
                    // For duel results, appState values 6, 7 and 8 pick fixed share texts; any
                    // other value falls through to the rank rule below.
                    switch (appState){
                    case 6:// 落败状态
                        showShare(getString(R.string.kjb_exe_text_poor) + " " + userName + getString(R.string.kjb_exe_text_poor_after_text));
                        break;
                    case 7:// 无名状态
                        showShare(getString(R.string.kjb_exe_text_share_call_war_wuming));
                        break;
                    case 8:// 称王白扣状态
                        showShare(getString(R.string.kjb_exe_text_share_chengwang_baikou) + userName + " " + getString(R.string.kjb_exe_text_share_chengwang_baikou_after_text));
                        break;
                    default:
                        // sortNum from 0 to 20 shares a rank line showing sortNum + 1, so 0 shows
                        // 1 and 20 shows 21; above 20 shares the no-ranking text; a negative value
                        // shares nothing.
                        int sortNum=userResult.getSortNum();
                        if(sortNum<=20&&sortNum>=0){
                            // The parentheses make sortNum + 1 an int sum before it joins the
                            // string; without them 4 would become the text 41.
                            showShare(getString(R.string.kjb_exe_text_share_call_war_up_ranking)+" "+userName+" "+getString(R.string.kjb_exe_text_share_call_war_up_ranking_after_text)+" "+(sortNum+1)+" "+getString(R.string.kjb_exe_text_share_call_war_up_ranking_after_text2));
                        }else if(sortNum>20){
                            showShare(StringUtil.appendStrings(new String[]{getString(R.string.kjb_exe_text_share_call_war_no_ranking),getString(R.string.kjb_self_app_name),getString(R.string.kjb_exe_text_share_call_war_no_ranking_sub),getString(R.string.kjb_self_app_name),getString(R.string.kjb_exe_text_share_call_war_no_ranking_sub_2)}));
                        }
                        break;
                    }
                }else{//未发起挑战 直接第几名 第20名之后
                    // Without a duel the same rank rule applies directly: 0 to 20 gets the rank
                    // line, above 20 the no-ranking text, below 0 no share.
                    int sortNum=userResult.getSortNum();
                    if(sortNum<=20&&sortNum>=0){
                        showShare(getString(R.string.kjb_exe_text_share_call_war_up_ranking)+" "+userName+" "+getString(R.string.kjb_exe_text_share_call_war_up_ranking_after_text)+(sortNum+1)+" "+getString(R.string.kjb_exe_text_share_call_war_up_ranking_after_text2));
                    }else if(sortNum>20) {
                        showShare(StringUtil.appendStrings(new String[]{getString(R.string.kjb_exe_text_share_call_war_no_ranking),getString(R.string.kjb_self_app_name),getString(R.string.kjb_exe_text_share_call_war_no_ranking_sub),getString(R.string.kjb_self_app_name),getString(R.string.kjb_exe_text_share_call_war_no_ranking_sub_2)}));
                    }
                }
            }
        }
    };
    /**
     * The topic title is the app name joined with the everyday exercise string; both fields are
     * overwritten on every call before either share path runs.
     */
    private void showShare(String str){
        //标题
        topicTitle = StringUtil.appendStrings(new String[]{getString(R.string.kjb_self_app_name),getString(R.string.kjb_exe_text_kjb_everyday_exe)});
        //内容
        topicContent=str;
        // When this check is true the share is handed off by broadcast, otherwise it goes through
        // the in-app share panel.
        if(KJBUtils.getIsNotKjbSelfByKjbLib(context)){

            // The broadcast carries the share label, a store page link built from this app's
            // package name, the share image URL resource and the share text.
            com.evdanix.duiba.kjb_lib.util.IntentUtil.sendShareBroadCast(
                    context,
                    getString(R.string.kjb_exe_kjb_share),
                    StringUtil.appendStrings(new String[]{"http://a.app.qq.com/o/simple.jsp?pkgname=",getPackageName()}),
                    getString(R.string.kjb_exe_share_img_url),
                    str);

        }else{
            // Passes the share texts, the same package-based link in three places and the
            // description strings; the final listener adds the in-app topic share to the panel.
            ShareSdkUtil.showShareAddKjbShare(
                    getApplicationContext(),
                    getString(R.string.kjb_exe_kjb_share),
                    StringUtil.appendStrings(new String[]{"http://a.app.qq.com/o/simple.jsp?pkgname=",getPackageName()}),
                    str,
                    getString(R.string.kjb_exe_share_img_url),
                    "",
                    StringUtil.appendStrings(new String[]{"http://a.app.qq.com/o/simple.jsp?pkgname=",getPackageName()}),
                    getString(R.string.kjb_exe_text_kjb_des),
                    StringUtil.appendStrings(new String[]{getString(R.string.kjb_exe_text_kjb_des_sub),getString(R.string.kjb_self_app_name)}),
                    StringUtil.appendStrings(new String[]{"http://a.app.qq.com/o/simple.jsp?pkgname=",getPackageName()}),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The shared toast shows at once, before the image upload starts.
                            showToast(getString(R.string.kjb_exe_text_shareing));
                            ArrayList<File> files = new ArrayList<>();
                            //判断本地是否  存有 share_img.jpg文件
                            if(FileUtil.isFileExist(getApplicationContext(),"share_img.jpg")){
                                // Points at share_img.jpg in the directory FileUtil gives for this
                                // app's files, the same place the fallback branch below saves the
                                // bundled copy.
                                File file = new File(FileUtil.SDPATH_OtherApp(getApplicationContext())+"share_img.jpg");
                                files.add(file);//本地图片文件
                                // Form fields for the upload: the user id as a string and the
                                // fixed file type jpg.
                                Map<String, String> data = new HashMap<String, String>();
                                data.put("userId", String.valueOf(KJBUtils.getUserIdByKjbLib(context)));
                                data.put("fileType", "jpg");
                                Map<String,RequestBody> body = new HashMap<String, RequestBody>();
                                // files holds only the one image here, so the loop builds one part
                                // keyed with index 1.
                                for(int i = 0;i<files.size();i++){
                                    RequestBody fileBody=null;
                                    fileBody=RequestBody.create(MediaType.parse(KJBUtils.guessMimeType(files.get(i).getName())), files.get(i));
                                    // For the first file the key reads file1";
                                    // filename="share_img.jpg, so once it sits inside the quoted
                                    // part name it closes that name and adds a filename attribute;
                                    // the body's media type is guessed from the file name.
                                    body.put("file" + (i+1) + "\"; filename=\"" + files.get(i).getName(),
                                            fileBody);
                                }
                                // The upload reply's string is appended to topicContent, and only
                                // then is the topic posted, so the two calls always run in this
                                // order.
                                Call<BaseModle<String>> call = com.evdanix.duiba.kjb_lib.api.RestUtils.getService(getApplicationContext()).publishTopicPicsNew(data,body);
                                call.enqueue(new ApiCallBackNoAlert<BaseModle<String>>(getApplicationContext()) {
                                    @Override
                                    public void onSuccess(BaseModle<String> stringBaseModle) {
                                        dismissProgressDialog();
                                        String str=stringBaseModle.getResInfo();
                                        // The posted text is the share text followed directly by
                                        // the string the upload returned, with no separator
                                        // between them.
                                        String topicShareContent = topicContent+str;
                                        // Looks up the category id for the current group by the
                                        // fenxiang string; 0 means no match, which ends the share
                                        // with the failure toast.
                                        int fenXiangCateId=CategoryAppTypeDao.getCategoryIdByGidAndCate(context,KJBUtils.getGroupIdByKjbLib(context),getString(R.string.kjb_lib_text_fenxiang));
                                        if(fenXiangCateId==0){
                                            showToast(getString(R.string.kjb_exe_kjb_share_failed));
                                        }else{
                                            // Posts the topic with the user id, title, combined
                                            // text, category id, the fixed value 1, the group id
                                            // and the app type, all sent as strings.
                                            Call<BaseModle<Integer>> call = com.evdanix.duiba.kjb_lib.api.RestUtils.getService(getApplicationContext()).publishTopicNew(String.valueOf(KJBUtils.getUserIdByKjbLib(context)), topicTitle, topicShareContent, String.valueOf(fenXiangCateId), String.valueOf(1), String.valueOf(KJBUtils.getGroupIdByKjbLib(context)), String.valueOf(KJBUtils.getAppTypeByKjbLib(context)));
                                            call.enqueue(new ApiCallBackNoAlert<BaseModle<Integer>>(getApplicationContext()) {
                                                @Override
                                                public void onSuccess(BaseModle<Integer> integerBaseModle) {
                                                    showToast(getString(R.string.kjb_exe_kjb_share_completed));
                                                }

                                                public void onFailure() {
                                                    dismissProgressDialog();
                                                    showToast(getString(R.string.kjb_exe_kjb_share_failed));
                                                }
                                            });
                                            // Registered like the other calls, so the base
                                            // activity holds the post request as well as the
                                            // upload.
                                            addRetrofitCall(call);
                                        }
                                    }

                                    public void onFailure() {
                                        dismissProgressDialog();
                                    }
                                });
                                addRetrofitCall(call);
                            }else{
                                // No stored image yet, so the bundled asset share_img.jpg is
                                // copied out to storage first and then uploaded exactly as in the
                                // branch above.
                                AssetManager assetManager = getAssets();
                                InputStream is=null;
                                // A missing asset is only logged and leaves the stream null, which
                                // skips the copy step.
                                try {
                                    is = assetManager.open("share_img.jpg");
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if(is!=null){
                                    // The stream is decoded into a bitmap before it is closed; a
                                    // failed close is only logged.
                                    Bitmap bitmap  = BitmapFactory.decodeStream(is);
                                    try {
                                        is.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    // Writes the bitmap as share_img.jpg into the same directory
                                    // the existence check and the upload path read from.
                                    FileUtil.saveBitmapToSD(bitmap,FileUtil.SDPATH_OtherApp(getApplicationContext()),"share_img.jpg");
                                }
                                //判断本地是否  存有 share_img.jpg文件
                                if(FileUtil.isFileExist(getApplicationContext(),"share_img.jpg")){
                                    // Reached only if the save produced the file; otherwise
                                    // nothing is uploaded and the user sees only the sharing
                                    // toast.
                                    File file = new File(FileUtil.SDPATH_OtherApp(getApplicationContext())+"share_img.jpg");
                                    files.add(file);//本地图片文件
                                    Map<String, String> data = new HashMap<String, String>();
                                    data.put("userId", String.valueOf(KJBUtils.getUserIdByKjbLib(context)));
                                    data.put("fileType", "jpg");
                                    Map<String,RequestBody> body = new HashMap<String, RequestBody>();
                                    for(int i = 0;i<files.size();i++){
                                        RequestBody fileBody=null;
                                        fileBody=RequestBody.create(MediaType.parse(KJBUtils.guessMimeType(files.get(i).getName())), files.get(i));
                                        body.put("file" + (i+1) + "\"; filename=\"" + files.get(i).getName(),
                                                fileBody);
                                    }
                                    Call<BaseModle<String>> call = com.evdanix.duiba.kjb_lib.api.RestUtils.getService(getApplicationContext()).publishTopicPicsNew(data,body);
                                    call.enqueue(new ApiCallBackNoAlert<BaseModle<String>>(getApplicationContext()) {
                                        @Override
                                        public void onSuccess(BaseModle<String> stringBaseModle) {
                                            dismissProgressDialog();
                                            String str=stringBaseModle.getResInfo();
                                            String topicShareContent = topicContent+str;
                                            int fenXiangCateId= CategoryAppTypeDao.getCategoryIdByGidAndCate(context, KJBUtils.getGroupIdByKjbLib(context), getString(R.string.kjb_lib_text_fenxiang));
                                            if(fenXiangCateId==0){
                                                showToast(getString(R.string.kjb_exe_kjb_share_failed));
                                            }else{
                                                Call<BaseModle<Integer>> call = com.evdanix.duiba.kjb_lib.api.RestUtils.getService(getApplicationContext()).publishTopicNew(String.valueOf(KJBUtils.getUserIdByKjbLib(context)), topicTitle, topicShareContent, String.valueOf(fenXiangCateId), String.valueOf(1), String.valueOf(KJBUtils.getGroupIdByKjbLib(context)), String.valueOf(KJBUtils.getAppTypeByKjbLib(context)));
                                                call.enqueue(new ApiCallBackNoAlert<BaseModle<Integer>>(getApplicationContext()) {
                                                    @Override
                                                    public void onSuccess(BaseModle<Integer> integerBaseModle) {
                                                        showToast(getString(R.string.kjb_exe_kjb_share_completed));
                                                    }

                                                    public void onFailure() {
                                                        dismissProgressDialog();
                                                        showToast(getString(R.string.kjb_exe_kjb_share_failed));
                                                    }
                                                });
                                                addRetrofitCall(call);
                                            }
                                        }

                                        public void onFailure() {
                                            dismissProgressDialog();
                                        }
                                    });
                                    addRetrofitCall(call);
                                }
                            }



                        }
                    });
        }

    }
}
