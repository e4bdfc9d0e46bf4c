/*
 * Shows a share sheet with up to four targets: Moments, WeChat chat, QQ and Weibo, with Weibo
 * hidden unless a permission flag allows it. Beside the targets it shows prefilled text built from
 * the intent's skuName and TITLE, and the user's avatar. Icon taps set `choose` through
 * restoreImageView. The share button checks that WeChat is installed and that a network connection
 * exists, then calls jumpShare, which passes parameters to ShareSDK, and sets ifClickedShare. The
 * screen closes with SHARE_OK in two ways: from ShareListener through the handler, which also
 * shows a toast, or from onResume once a share has started. The close button and key code 4 return
 * SHARE_BACK through backToPlayer.
 */
package com.evdanix.living_sdk.living;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.evdanix.core.utils.permission.PermissionCreater;
import com.evdanix.living_sdk.R;
import com.evdanix.living_sdk.living.cache.LivingCache;
import com.evdanix.living_sdk.living.cache.UserCache;
import com.evdanix.living_sdk.living.http.HttpAsyncUtil;
import com.evdanix.living_sdk.living.util.HeadViewMap;
import com.evdanix.living_sdk.living.util.LivingUtil;
import com.evdanix.living_sdk.living.util.StringUtils;
import com.belvivan.ImageLoaderUtils;

import de.greenrobot.event.EventBus;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;

public class ShareActivity extends Activity implements View.OnClickListener{
    private ImageView living_share_wx, living_share_py, living_share_qq,
            living_share_wb, living_share_gb, living_share_photo;
    private EditText living_share_text;
    private RelativeLayout living_share;
    private Context ctx;
    private UserCache userCache;
    private TextView tv_dialog_title;
    /**
     * Result codes passed to setResult: SHARE_OK after a share attempt, SHARE_BACK when the user
     * closes the sheet; SHARE_FAILE is not passed in the code here.
     */
    public static final int SHARE_OK = 5524;
    public static final int SHARE_FAILE = 5525;
    public static final int SHARE_BACK = 5526;
    private String Urladdress;
    public EventBus eventBus;
    private String title;
    /**
     * Set once a share has been handed to ShareSDK; the next onResume then closes the screen.
     */
    public boolean ifClickedShare = false;
    public String whereFrom;
    private String skuName;
    private int skuID;
    public String shareURL;
    String shareTitle;

    /**
     * Builds a result intent without extras, aimed at RecordPlayActivity when "wherefrom" names it
     * and at LivingSDKActivity otherwise. It sets reqcode as the result, hides the keyboard and
     * finishes.
     */
    private void backToPlayer(int reqcode){
        Intent intent;
        if("RecordPlayActivity".equals(whereFrom)){
            intent = new Intent(ctx,RecordPlayActivity.class);
        }else{
            intent = new Intent(ctx,LivingSDKActivity.class);
        }
        setResult(reqcode, intent);
        if (living_share_text != null) {
            LivingUtil.WeakKeyDialogHide(ctx, living_share_text);
        }
        finish();
    }
    /**
     * Index of the selected target, from 0 to 3. Only restoreImageView writes it, and its default
     * of 0 matches Moments.
     */
    int choose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.duia_living_share);
        ctx = this;

        // ShareSDK is initialised here, before any share method looks up a platform.
        ShareSDK.initSDK(ctx);

        eventBus = EventBus.getDefault();
        // The app name is the title for QQ and Weibo; both WeChat targets use the edit text as
        // their title instead.
        shareTitle = getResources().getString(R.string.common_app_name);
        title = StringUtils.subStrNull(getIntent().getStringExtra("TITLE"));
        // A title longer than 9 characters keeps its first 9 characters plus "..."; for example, a
        // 12-character title shows 9 characters followed by "...".
        if (!"".equals(StringUtils.subStrNull(title)) && title.length() > 9) {
            title = title.substring(0, 9) + "...";
        }
        Urladdress = getIntent().getStringExtra("URL_ADDRESS");
        whereFrom = getIntent().getStringExtra("wherefrom");

        // A missing skuId stays -1 and is written into shareURL as sku=-1.
        skuID = getIntent().getIntExtra("skuId", -1);
        skuName = getIntent().getStringExtra("skuName");
        living_share_photo = (ImageView) findViewById(R.id.living_share_photo);
        living_share_text = (EditText) findViewById(R.id.living_share_text);
        living_share_py = (ImageView) findViewById(R.id.living_share_py);
        living_share_wx = (ImageView) findViewById(R.id.living_share_wx);
        living_share_qq = (ImageView) findViewById(R.id.living_share_qq);
        living_share_wb = (ImageView) findViewById(R.id.living_share_wb);
        living_share = (RelativeLayout) findViewById(R.id.living_share);
        living_share_gb = (ImageView) findViewById(R.id.living_share_gb);
        tv_dialog_title = (TextView) findViewById(R.id.tv_dialog_title);
        // The layout's text is used as a format pattern, with skuName and then title filled in; if
        // it has no specifiers, format returns it unchanged.
        String share_text = living_share_text.getText().toString();
        living_share_text.setText(String.format(share_text,skuName, title));
        if (!PermissionCreater.getInstance().ifHasSinaShare){
            living_share_wb.setVisibility(View.GONE);
        }
        userCache = LivingCache.getInstance().getUserCache();
        SharedPreferences sp = getSharedPreferences("NAME_SHARED",
                Context.MODE_PRIVATE);
        final String nameString = sp.getString("name", "");
        // A remote photo is tried first when the cache has a URL; on load failure, or when there
        // is no URL, the local image chosen by the saved nickname is used.
        if (userCache != null
                && !TextUtils.isEmpty(userCache.getPhotoUrl())) {
            ImageLoaderUtils.LoadImage(
                    null,
                    HttpAsyncUtil.getFileUrl(userCache
                            .getPhotoUrl()),
                    living_share_photo, new ImageLoadingListener() {

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                            ImageLoaderUtils.LoadImage(HeadViewMap.getInstence()
                                    .getImage(nameString), living_share_photo);
                        }

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }
                    });
        } else {
            ImageLoaderUtils.LoadImage(HeadViewMap.getInstence().getImage(nameString),
                    living_share_photo);
        }

        // 点击监听
        living_share_gb.setOnClickListener(this);
        living_share_py.setOnClickListener(this);
        living_share_wx.setOnClickListener(this);
        living_share_qq.setOnClickListener(this);
        living_share_wb.setOnClickListener(this);
        living_share.setOnClickListener(this);
        // 默认选中
        flag[0] = 1;
        restoreImageView(0);
        living_share_py.setImageResource(R.drawable.py_choose);
        if ("RecordPlayActivity".equals(whereFrom)){
            tv_dialog_title.setText("分享后，观看5分钟签到");
        }else {
            tv_dialog_title.setText("分享后，可申请上麦");
        }

        // shareURL is the link for every platform, with only the sku query value varying.
        shareURL = "http://www.living-site.example/videoLive/public/govod/multiGovod?sku="
                + skuID + "&isSkuIndex=1";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starting a share moves another app to the foreground; returning here closes the sheet
        // with SHARE_OK, whether or not ShareListener has reported.
        if (ifClickedShare){
            backToPlayer(SHARE_OK);
        }
    }

    /**
     * Entry i becomes nonzero once target i has been selected and is never set back to zero here,
     * so restoreImageView resets every icon ever picked.
     */
    int[] flag = new int[4];

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.living_share_py) {
            flag[0] = 1;
            restoreImageView(0);
            living_share_py.setImageResource(R.drawable.py_choose);
        } else if (id == R.id.living_share_wx) {
            flag[1] = 2;
            restoreImageView(1);
            living_share_wx.setImageResource(R.drawable.wx_choose);
        } else if (id == R.id.living_share_qq) {
            flag[2] = 3;
            restoreImageView(2);
            living_share_qq.setImageResource(R.drawable.qq_choose);
        } else if (id == R.id.living_share_wb) {
            flag[3] = 4;
            restoreImageView(3);
            living_share_wb.setImageResource(R.drawable.wb_choose);
        } else if (id == R.id.living_share) {
            // Choices 0 and 1 both go through WeChat, so its app must be installed before either
            // is tried.
            if ((choose == 0 || choose == 1)
                    && !LivingUtil.isWeixinAvilible(ShareActivity.this)) {
                LivingToast.showToast(ctx, "未安装微信，请先安装", Toast.LENGTH_SHORT);
            } else {
                if (LivingUtils.hasNetWorkConection(this)) {
                    jumpShare();
                    // The flag is set after jumpShare has handed the request to the platform, so
                    // the next onResume treats the share as started.
                    ifClickedShare = true;
                } else {
                    LivingToast.showToast(ctx, getResources()
                            .getString(R.string.net_error_tip), Toast.LENGTH_SHORT);
                }
            }
        } else if (id == R.id.living_share_gb) {
            backToPlayer(SHARE_BACK);
        }
    }

    private void jumpShare(){
        // Maps the index to a target: 0 is Moments, 1 WeChat chat, 2 QQ and 3 Weibo; any other
        // value shares nothing.
        switch (choose) {
            case 0:
                weChatMomentShare();
                break;
            case 1:
                weChatShare();
                break;
            case 2:
                tencentShare();
                break;
            case 3:
                sinaShare();
                break;
            default:
                break;
        }
    }

    /**
     * Stores the new choice and returns each other icon that was selected before to its init
     * image; the caller then draws the chosen icon. For example, after taps on WeChat and then QQ,
     * flag is {1,2,3,0}, so restoreImageView(2) resets the Moments and WeChat icons and leaves
     * Weibo alone.
     */
    private void restoreImageView(int ints) {
        this.choose = ints;
        for (int i = 0; i < flag.length; i++) {
            if (ints != i) {
                if (flag[i] != 0) {
                    switch (i) {
                        case 0:
                            living_share_py.setImageResource(R.drawable.py_init);
                            break;
                        case 1:
                            living_share_wx.setImageResource(R.drawable.wx_init);
                            break;
                        case 2:
                            living_share_qq.setImageResource(R.drawable.qq_init);
                            break;
                        case 3:
                            living_share_wb.setImageResource(R.drawable.wb_init);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Message codes that ShareListener sends to the handler.
     */
    public final int SUCCESS = 0;
    public final int FAILE = 1;
    public final int CANCLE = 2;
    /**
     * Created with the activity, so the toast and backToPlayer run on that thread whichever thread
     * ShareSDK calls the listener on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    LivingToast.showToast(ctx, getResources()
                            .getString(R.string.share_completed), Toast.LENGTH_SHORT);
                    break;
                case FAILE:
                    LivingToast.showToast(ctx, getResources()
                            .getString(R.string.share_failed), Toast.LENGTH_SHORT);
                    break;
                case CANCLE:
                    LivingToast.showToast(ctx, getResources()
                            .getString(R.string.share_canceled), Toast.LENGTH_SHORT);
                    break;
            }
            // Every outcome, including failure and cancel, ends with SHARE_OK.
            backToPlayer(SHARE_OK);
        }
    };
    private ShareListener shareListener = new ShareListener();

    /**
     * Turns each ShareSDK callback into one empty message, so the UI work happens in the handler
     * rather than in the callback.
     */
    public class ShareListener implements PlatformActionListener {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            handler.sendEmptyMessage(SUCCESS);
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            handler.sendEmptyMessage(FAILE);
        }

        @Override
        public void onCancel(Platform platform, int action) {
            handler.sendEmptyMessage(CANCLE);
        }
    }

    /**
     * Shares a webpage whose title and text are both the edit text, with shareURL as both links
     * and the image URL taken from a string resource.
     */
    public void weChatMomentShare() {

        WechatMoments.ShareParams WechatMomentsSp = new WechatMoments.ShareParams();
        WechatMomentsSp.setShareType(Platform.SHARE_WEBPAGE);
        WechatMomentsSp.setTitle(living_share_text.getText().toString());
        WechatMomentsSp.setText(living_share_text.getText().toString());
        WechatMomentsSp.setTitleUrl(shareURL);
        WechatMomentsSp.setImageUrl(getString(R.string.share_picurl));
        WechatMomentsSp.setUrl(shareURL);

        Platform WechatMomentsPlatform = ShareSDK
                .getPlatform(WechatMoments.NAME);
        WechatMomentsPlatform.setPlatformActionListener(shareListener);
        WechatMomentsPlatform.share(WechatMomentsSp);
    }

    public void weChatShare() {

        Wechat.ShareParams wechatsSp = new Wechat.ShareParams();
        wechatsSp.setShareType(Platform.SHARE_WEBPAGE);
        wechatsSp.setTitle(living_share_text.getText().toString());
        wechatsSp.setText(living_share_text.getText().toString());
        wechatsSp.setTitleUrl(shareURL);
        wechatsSp.setImageUrl(getString(R.string.share_picurl));
        wechatsSp.setUrl(shareURL);
        Platform wechatPlatform = ShareSDK.getPlatform(Wechat.NAME);
        wechatPlatform.setPlatformActionListener(shareListener);
        wechatPlatform.share(wechatsSp);
    }

    public void tencentShare() {

        // QQ gets the app name as its title and sets no share type, unlike the two WeChat methods.
        QQ.ShareParams QQSp = new QQ.ShareParams();
        QQSp.setTitle(shareTitle);
        QQSp.setText(living_share_text.getText().toString());
        QQSp.setTitleUrl(shareURL);
        QQSp.setImageUrl(getString(R.string.share_picurl));
        QQSp.setUrl(shareURL);
        Platform QQPlatform = ShareSDK.getPlatform(QQ.NAME);
        QQPlatform.setPlatformActionListener(shareListener);
        QQPlatform.share(QQSp);

    }

    public void sinaShare() {
        SinaWeibo.ShareParams sina = new SinaWeibo.ShareParams();
        sina.setTitle(shareTitle);
        sina.setText(living_share_text.getText().toString());
        sina.setTitleUrl(shareURL);
        sina.setImageUrl(getString(R.string.share_picurl));
        sina.setUrl(shareURL);
        Platform sinaPlatform = ShareSDK.getPlatform(SinaWeibo.NAME);
        sinaPlatform.setPlatformActionListener(shareListener);
        sinaPlatform.share(sina);
    }

    /**
     * Finishes without calling setResult, unlike the SHARE_BACK path.
     */
    @Override
    public void onBackPressed() {
        if (living_share_text != null) {
            LivingUtil.WeakKeyDialogHide(ctx, living_share_text);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean status = false;
        switch (keyCode) {
            // Key code 4 is the back key; it is consumed here and closes the sheet with
            // SHARE_BACK.
            case 4:
                backToPlayer(SHARE_BACK);
                status = true;
                break;
            default:
                status = super.onKeyDown(keyCode, event);
                break;
        }
        return status;
    }

}
