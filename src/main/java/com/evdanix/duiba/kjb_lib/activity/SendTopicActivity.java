/*
 * Runs the screen for writing and publishing a forum topic: a title, content that can hold face
 * icons, and an optional voice recording and pictures. A bottom panel frame hosts one of three
 * fragments (recording, picture picking, faces); switchContent swaps them and focus, taps and back
 * hide the panel again. Fragment callbacks set isHasLuYin, isHasPic and luYin, which decide the
 * send chain. ClickSendBt validates, sendTopic uploads pictures first and appends the returned
 * HTML, publishTopicNew posts the topic and then uploads audio under the new topic id before
 * finishing with a result code. isAllowSendTopic is cleared while a request chain runs and set
 * back on failure or completion, so repeated taps cannot start a second send.
 */
package com.evdanix.duiba.kjb_lib.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdanix.duiba.kjb_lib.R;
import com.evdanix.duiba.kjb_lib.api.ApiCallBackAlert;
import com.evdanix.duiba.kjb_lib.api.ClickSubScribe;
import com.evdanix.duiba.kjb_lib.api.RestUtils;
import com.evdanix.duiba.kjb_lib.entity.BaseModle;
import com.evdanix.duiba.kjb_lib.entity.LuYin;
import com.evdanix.duiba.kjb_lib.fragment.BaseFaceFragment;
import com.evdanix.duiba.kjb_lib.fragment.FaceFragment;
import com.evdanix.duiba.kjb_lib.fragment.LuYinFragment;
import com.evdanix.duiba.kjb_lib.fragment.SelPicFragment;
import com.evdanix.duiba.kjb_lib.util.ExpressionUtil;
import com.evdanix.duiba.kjb_lib.util.IntentUtil;
import com.evdanix.duiba.kjb_lib.util.KJBUtils;
import com.evdanix.duiba.kjb_lib.view.FaceEdiText;
import com.evdanix.duiba.kjb_lib.view.IconTextView;
import com.evdanix.duiba.kjb_lib.view.dialog.AlertPop;
import com.jakewharton.rxbinding.view.RxView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 类描述：发帖子
 */
public class SendTopicActivity extends SendPicAccFaceBaseActivity implements View.OnClickListener, View.OnFocusChangeListener, FaceFragment.FaceFragmentListener, LuYinFragment.LuYinListener, SelPicFragment.SelPicListner {

    private TextView barTitle;
    private TextView barRight;
    private IconTextView barBack;
    private RelativeLayout sendTopicVoiceLayout;
    private TextView sendTopicVoiceBtTip;
    private RelativeLayout sendTopicPhotoLayout;
    private TextView sendTopicPhotoBtTip;
    private IconTextView sendTopicFaceBt;
    private EditText sendTopicTitleEt;
    private FaceEdiText sendTopicContentEt;
    private FrameLayout sendNewsPicAccFaceFmLayout;
    private LinearLayout sendTopicFootLayout;
    private String topicTitle;
    private String topicContent;
    /**
     * Checked by ClickSendBt; false from the moment a send starts until a request fails or the
     * chain completes.
     */
    private boolean isAllowSendTopic = true;
    /**
     * Set by luYinListenrt; when true, a successful topic post is followed by an audio upload of
     * luYin.
     */
    private boolean isHasLuYin = false;
    /**
     * Set by onSelPicChange; when true, sendTopic uploads the pictures before posting the topic.
     */
    private boolean isHasPic = false;
    /**
     * Read from the "category" intent extra, 0 when the extra is absent, and sent with the topic.
     */
    private int categoryId;
    private LuYin luYin;
    private FragmentManager fragmentManager;
    /**
     * Fragment last put in the panel; null until the first panel button is tapped, then passed as
     * "from" to switchContent and hidden by hideCurrentFragment.
     */
    private Fragment currentFragment;
    /**
     * These three fragments are created on the first tap of their button and reused afterwards, so
     * picked pictures and recordings survive panel switches.
     */
    private LuYinFragment luYinFragment;
    private SelPicFragment selPicFragment;
    private BaseFaceFragment baseFaceFragment;
    private AlertPop addContenToTopicPop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kjb_lib_activity_send_topic);
        // fragmentManager is set here and must exist before any panel tap; views must be found in
        // initView before initOpration attaches listeners to them.
        initResulse();
        initView();
        initOpration();
        // Analytics event whose name is the sku id from KJBUtils followed by a fixed suffix.
        MobclickAgent.onEvent(context, KJBUtils.getSkuIdByKjbLib(context) + "fatie");
    }

    @Override
    public void onBackPressed() {
        //先判断下方面板是否显示，显示时只隐藏面板
        if (sendNewsPicAccFaceFmLayout.getVisibility() == View.VISIBLE) {
            sendNewsPicAccFaceFmLayout.setVisibility(View.GONE);
            hideCurrentFragment();
        } else {
            super.onBackPressed();
        }
    }

    private void initResulse() {
        categoryId = getIntent().getIntExtra("category", 0);
        fragmentManager = getSupportFragmentManager();
    }

    private void initView() {
        barTitle = (TextView) findViewById(R.id.bar_title);
        barRight = (TextView) findViewById(R.id.bar_right);
        barBack = (IconTextView) findViewById(R.id.bar_back);
        sendTopicVoiceLayout = (RelativeLayout) findViewById(R.id.send_topic_voice_layout);
        sendTopicVoiceBtTip = (TextView) findViewById(R.id.send_topic_voice_bt_tip);
        sendTopicPhotoLayout = (RelativeLayout) findViewById(R.id.send_topic_photo_layout);
        sendTopicPhotoBtTip = (TextView) findViewById(R.id.send_topic_photo_bt_tip);
        sendTopicFaceBt = (IconTextView) findViewById(R.id.send_topic_face_bt);
        sendTopicTitleEt = (EditText) findViewById(R.id.send_topic_title_et);
        sendTopicContentEt = (FaceEdiText) findViewById(R.id.send_topic_content_et);
        sendNewsPicAccFaceFmLayout = (FrameLayout) findViewById(R.id.send_news_pic_acc_face_fm_layout);
        sendTopicFootLayout = (LinearLayout) findViewById(R.id.send_topic_foot_layout);

        // When hosted in another app, the title bar takes the host's colors, and a color of 0
        // falls back to a fixed default, e.g. mainColor 0 gives background 0xFFF5F5F5.
        if (KJBUtils.getIsNotKjbSelfByKjbLib(getApplicationContext())) {//不是kjb自身应用，使用宿主主题色
            int mainColor = KJBUtils.getMainColor(getApplicationContext());
            int mainColorTvColor = KJBUtils.getMainColorTvColor(getApplicationContext());
            RelativeLayout topTitleLayout = (RelativeLayout) findViewById(R.id.kjb_title_layout);
            topTitleLayout.setBackgroundColor(mainColor == 0 ? 0xFFF5F5F5 : mainColor);
            barBack.setTextColor(mainColorTvColor == 0 ? 0xFF666666 : mainColorTvColor);
            barTitle.setTextColor(mainColorTvColor == 0 ? 0xFF666666 : mainColorTvColor);
            barRight.setTextColor(mainColorTvColor == 0 ? 0xFFFD7864 : mainColorTvColor);
            barBack.setBackgroundColor(mainColor == 0 ? 0xFFF5F5F5 : mainColor);
        } else {
            barRight.setTextColor(getResources().getColor(R.color.kjb_lib_ic_vip));
        }
    }

    private void initOpration() {
        barTitle.setText(getString(R.string.kjb_lib_text_send_topic));
        barRight.setText(getString(R.string.kjb_lib_text_issue));
        barBack.setText(getString(R.string.kjb_lib_quxiao));
        // debounce emits a click only after one second passes without another click, so a burst of
        // taps on the publish button yields one ClickSendBt call, observed on the main thread
        // because it touches views.
        RxView.clicks(barRight).debounce(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new ClickSubScribe(context) {
            @Override
            public void onClickCall() {
                ClickSendBt();
            }
        });
        barBack.setOnClickListener(this);
        sendTopicVoiceLayout.setOnClickListener(this);
        sendTopicContentEt.setOnClickListener(this);
        sendTopicPhotoLayout.setOnClickListener(this);
        // Stops the soft keyboard from opening its full-screen extract editor, so the content
        // field stays visible while typing.
        sendTopicContentEt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        sendTopicTitleEt.setOnFocusChangeListener(this);
        sendTopicContentEt.setOnFocusChangeListener(this);
        sendTopicFaceBt.setOnClickListener(this);
    }


    @Override
    public FaceFragment.FaceFragmentListener getFaceFragmentListener() {
        return this;
    }

    /******************** 点击事件监听处理 **********************/
    @Override
    public void onClick(View v) {
        int clickId = v.getId();
        if (clickId == R.id.bar_back) {
            finish();
        } else if (clickId == R.id.send_topic_content_et) {
            sendTopicFootLayout.setVisibility(View.VISIBLE);
            sendNewsPicAccFaceFmLayout.setVisibility(View.GONE);
            hideCurrentFragment();//隐藏之前的fragment
        } else if (clickId == R.id.send_topic_voice_layout) {
            // Each panel button hides the soft keyboard first, so keyboard and panel are not shown
            // at once.
            KJBUtils.hiddenInput(this);
            if (luYinFragment == null) {
                luYinFragment = new LuYinFragment();
                luYinFragment.setLuYinListener(this);
            }
            switchContent(currentFragment, luYinFragment);
        } else if (clickId == R.id.send_topic_photo_layout) {
            KJBUtils.hiddenInput(this);
            if (selPicFragment == null) {
                selPicFragment = new SelPicFragment();
                selPicFragment.setSelPicListner(this);
            }
            switchContent(currentFragment, selPicFragment);
        } else if (clickId == R.id.send_topic_face_bt) {
            KJBUtils.hiddenInput(this);
            if (baseFaceFragment == null) {
                baseFaceFragment = new BaseFaceFragment();
            }
            switchContent(currentFragment, baseFaceFragment);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        if (id == R.id.send_topic_title_et) {
            if (hasFocus) {
                sendTopicFootLayout.setVisibility(View.GONE);
            }
        } else if (id == R.id.send_topic_content_et) {
            if (hasFocus) {
                sendTopicFootLayout.setVisibility(View.VISIBLE);
                sendNewsPicAccFaceFmLayout.setVisibility(View.GONE);
                hideCurrentFragment();
            }
        }
    }

    /**
     * Adds the fragment to the panel container; called by switchContent only when no fragment has
     * been shown yet.
     */
    public void addFragment(Fragment fragment) {
        fragmentManager.beginTransaction().add(R.id.send_news_pic_acc_face_fm_layout, fragment).commit();
    }

    /**
     * Gives whatever fragment currently sits in the panel container, looked up by the container
     * id.
     */
    public Fragment getFragment() {
        //根据容器id查找当前的fragment
        return fragmentManager.findFragmentById(R.id.send_news_pic_acc_face_fm_layout);
    }

    /**
     * Three cases: first use (from null) adds "to"; a different target hides "from" and adds or
     * shows "to"; the same target is just shown again after being hidden. E.g. voice then photo
     * then voice: add voice, hide voice and add photo, hide photo and show voice.
     */
    public void switchContent(Fragment from, Fragment to) {
        sendNewsPicAccFaceFmLayout.setVisibility(View.VISIBLE);
        if (from == null) {
            //为空时，需要手动添加fragment
            addFragment(to);
            currentFragment = to;
        } else if (currentFragment != to) {
            currentFragment = to;
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (!to.isAdded()) {
                //隐藏当前的fragment，添加下一个到Activity中
                transaction.hide(from).add(R.id.send_news_pic_acc_face_fm_layout, to).commit();
            } else {
                //隐藏当前的fragment，显示下一个
                transaction.hide(from).show(to).commit();
            }
        } else {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.show(to).commit();
        }
    }

    /**
     * 点击发表帖子
     */
    public void ClickSendBt() {
        // A user id of 0 sends the login broadcast and stops before any check or request.
        if (KJBUtils.getUserIdByKjbLib(context) == 0) {
            IntentUtil.sendLoginBroadCast(context);
            return;
        }
        if (!isAllowSendTopic) {
            showToast(getString(R.string.kjb_lib_text_submiting));
            return;
        }
        topicTitle = sendTopicTitleEt.getText().toString().trim();
        topicContent = sendTopicContentEt.getText().toString().trim();
        // Title is trimmed first; a non-empty title needs at least 5 characters, e.g. "abcd" is
        // refused and "abcde" passes. An empty title passes here and is refused below.
        if (!TextUtils.isEmpty(topicTitle) && topicTitle.length() < 5) {
            Toast.makeText(context, getString(R.string.kjb_lib_text_title_lenght_lessthan_five), Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the title is checked for these four characters; the content is sent as typed apart
        // from face tag conversion.
        if (topicTitle.contains(">") || topicTitle.contains("<") || topicTitle.contains("&") || topicTitle.contains("\"")) {
            Toast.makeText(context, getString(R.string.kjb_lib_text_title_not_contain) + ">、<、&、\"", Toast.LENGTH_SHORT).show();
            return;
        }
        // A title with empty content asks for confirmation instead of sending; a title with
        // content sends at once.
        if (!TextUtils.isEmpty(topicTitle)) {
            if (TextUtils.isEmpty(topicContent)) {
                showAddContentDialog();
                KJBUtils.hiddenInput(this);
            } else {
                sendTopic();
            }
        } else {
            Toast.makeText(context, getString(R.string.kjb_lib_send_message_warn), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 内容为空提示弹框
     */
    private void showAddContentDialog() {
        // Cancel does nothing, leaving the user on the screen to write content; confirm sends the
        // topic with empty content.
        addContenToTopicPop = new AlertPop(this, getString(R.string.kjb_lib_text_send_topic_contant_alert),
                getString(R.string.kjb_lib_text_can_ok), getString(R.string.kjb_lib_text_write_content), "", false, new AlertPop.AlertPopListner() {
            @Override
            public void alertPopConcelClick(boolean isWhetherAlert) {
            }

            @Override
            public void alertPopComfirmClick(boolean isWhetherAlert) {
                sendTopic();
            }
        });
        addContenToTopicPop.show();
    }

    /**
     * 有图片时先上传图片，再发帖
     */
    private void sendTopic() {
        // selPicFragment is non-null here, as isHasPic is only set to true through its own
        // callback.
        if (isHasPic) {//多图先上传
            List<String> picFilePaths = selPicFragment.getPicFilePaths();
            List<File> imgFiles = new ArrayList<>();
            for (String picPath : picFilePaths) {
                if (!TextUtils.isEmpty(picPath)) {//非空
                    File imgFile = new File(picPath);
                    // Blank paths, missing files and zero-length files are dropped without notice,
                    // so fewer files than picked may be uploaded.
                    if (imgFile != null && imgFile.exists() && imgFile.length() > 0) {
                        imgFiles.add(imgFile);
                    }
                }
            }
            // Cleared before the upload so the debounced button cannot start a second send while
            // this one runs.
            isAllowSendTopic = false;
            Map<String, String> map = new HashMap<>();
            map.put("userId", String.valueOf(KJBUtils.getUserIdByKjbLib(context)));
            map.put("fileType", "jpg");

            // Insertion order keeps file parts in the same order as the picked pictures.
            LinkedHashMap<String, RequestBody> bodyMap = new LinkedHashMap<String, RequestBody>();
            for (int i = 0; i < imgFiles.size(); i++) {
                RequestBody requestBody = RequestBody.create(MediaType.parse(KJBUtils.guessMimeType(imgFiles.get(i).getName())), imgFiles.get(i));
                // Parts are named file1, file2 and so on; the key embeds a quote so that, where it
                // is written into a multipart Content-Disposition name, it also adds a filename,
                // e.g. a second image a.jpg gives key file2"; filename="a.jpg.
                bodyMap.put("file" + (i + 1) + "\"; filename=\"" + imgFiles.get(i).getName(), requestBody);
            }

            Call<BaseModle<String>> call = RestUtils.getService(getApplicationContext()).publishTopicPicsNew(map, bodyMap);
            call.enqueue(new ApiCallBackAlert<BaseModle<String>>(context) {

                @Override
                public void onSuccess(BaseModle<String> stringBaseModle) {

                    // The server returns HTML for the uploaded images; a 3px spacer div is put
                    // after each closing img tag and one before the first, e.g. two images become
                    // spacer, img, spacer, img, spacer.
                    String returnPicHtmlStr = stringBaseModle.getResInfo();
                    returnPicHtmlStr = returnPicHtmlStr.replaceAll("</img>", "</img><div style=\"height:3px;\"></div>");
                    returnPicHtmlStr = "<div style=\"height:3px;\"></div>" +returnPicHtmlStr;
                    // Face conversion runs on the user text alone, before the picture HTML is
                    // appended, so the image markup is not altered.
                    topicContent = ExpressionUtil.addFaceTagToStr(topicContent);
                    String willSendTopicContent = topicContent + returnPicHtmlStr;
                    publishTopicNew(KJBUtils.getUserIdByKjbLib(context), topicTitle, willSendTopicContent, categoryId, KJBUtils.getGroupIdByKjbLib(context));
                }

                @Override
                public void onFailure() {
                    isAllowSendTopic = true;
                    dismissProgressDialog();
                }
            });
            addRetrofitCall(call);
            // The progress dialog stays up across both requests and is dismissed by the topic post
            // callbacks or on upload failure.
            showProgressDialog();
        } else {//直接发帖
            topicContent = ExpressionUtil.addFaceTagToStr(topicContent);
            isAllowSendTopic = false;
            publishTopicNew(KJBUtils.getUserIdByKjbLib(context), topicTitle, topicContent, categoryId, KJBUtils.getGroupIdByKjbLib(context));
            showProgressDialog();
        }
    }


    /**
     * Posts the topic with values sent as strings; the fifth argument is always "1". On success
     * the server returns the new topic id, which the audio upload needs.
     */
    public void publishTopicNew(int userId, String topicTitle, String topicContent, int categoryId, int groupId) {
        Call<BaseModle<Integer>> call = RestUtils.getService(getApplicationContext()).publishTopicNew(
                String.valueOf(userId),//userId
                topicTitle,//topicTitle
                topicContent,//topicContent
                String.valueOf(categoryId),//categoryId
                String.valueOf(1),
                String.valueOf(groupId),//groupId
                String.valueOf(KJBUtils.getAppTypeByKjbLib(context)));
        call.enqueue(new ApiCallBackAlert<BaseModle<Integer>>(context) {

            @Override
            public void onSuccess(BaseModle<Integer> integerBaseModle) {
                // The dialog is dismissed as soon as the topic is posted, before any audio upload
                // starts.
                dismissProgressDialog();
                int topicId = integerBaseModle.getResInfo();
                if (isHasLuYin) {
                    // The audio must reference a real topic; an id of 0 skips the upload,
                    // re-enables sending and keeps the screen open.
                    if (topicId != 0) {
                        File file = new File(luYin.getLuYinSavePath());
                        RequestBody requestBody = RequestBody.create(MediaType.parse(KJBUtils.guessMimeType(file.getName())), file);
                        Map<String, String> map = new HashMap<>();
                        map.put("userId", String.valueOf(KJBUtils.getUserIdByKjbLib(context)));
                        map.put("topicId", String.valueOf(topicId));
                        // Duration comes from the LuYin handed over by LuYinFragment and is sent
                        // along with the audio file.
                        map.put("second", String.valueOf(luYin.getLuYinDurationn()));
                        map.put("fileType", "aac");
                        Call<BaseModle<Integer>> call = RestUtils.getService(getApplicationContext()).publishTopicAudio(map, requestBody);
                        call.enqueue(new ApiCallBackAlert<BaseModle<Integer>>(context) {
                            @Override
                            public void onSuccess(BaseModle<Integer> integerBaseModle) {
                                dismissProgressDialog();
                                isAllowSendTopic = true;
                                Toast.makeText(context, getString(R.string.kjb_lib_text_issue_succsess), Toast.LENGTH_SHORT).show();
                                // Reports the success code to the launching activity, then closes
                                // this screen.
                                setResult(LunTanHomeActivity.sendTopicResoultCode);
                                finish();
                            }

                            @Override
                            public void onFailure() {
                                isAllowSendTopic = true;
                                dismissProgressDialog();
                            }
                        });
                        addRetrofitCall(call);
                    } else {
                        isAllowSendTopic = true;
                    }
                } else {
                    // With no recording, a successful post ends the chain here with the same
                    // toast, result code and finish.
                    dismissProgressDialog();
                    isAllowSendTopic = true;
                    Toast.makeText(context, getString(R.string.kjb_lib_text_issue_succsess), Toast.LENGTH_SHORT).show();
                    setResult(LunTanHomeActivity.sendTopicResoultCode);
                    finish();
                }

            }

            @Override
            public void onFailure() {
                // Any failure re-enables sending so the user can tap publish again with the same
                // title, content and attachments.
                isAllowSendTopic = true;
                dismissProgressDialog();
            }
        });
        addRetrofitCall(call);
    }

    @Override
    public void onFaceClick(SpannableString faceSpannableString) {
        // Inserts at the selection start, so with a selection the face goes before it and nothing
        // is replaced.
        int index = sendTopicContentEt.getSelectionStart();
        Editable editable = sendTopicContentEt.getText();
        editable.insert(index, faceSpannableString);
    }

    @Override
    public void luYinListenrt(boolean isHasLuYin, LuYin luYin) {
        this.luYin = luYin;
        this.isHasLuYin = isHasLuYin;
        if (isHasLuYin) {
            sendTopicVoiceBtTip.setVisibility(View.VISIBLE);
        } else {
            sendTopicVoiceBtTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSelPicChange(boolean isHasPic, ArrayList<String> picFilePaths) {
        this.isHasPic = isHasPic;
        if (isHasPic) {
            sendTopicPhotoBtTip.setVisibility(View.VISIBLE);
        } else {
            sendTopicPhotoBtTip.setVisibility(View.GONE);
        }
    }

    private void hideCurrentFragment() {
        // Guards the case where no panel was opened yet, since focus and back can call this before
        // any fragment exists.
        if (currentFragment != null && fragmentManager != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.hide(currentFragment);
            fragmentTransaction.commit();
        }
    }
}
