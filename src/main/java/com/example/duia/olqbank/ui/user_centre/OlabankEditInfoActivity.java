/*
 * Lets a signed-in user edit their nickname, password and email (or view a fixed phone number),
 * change their avatar, or log out. onCreate wires the views and fills the form from the first
 * Users row in UserInfo_DB, then routes clicks. The confirm button validates the form and sends
 * one profile update through Retrofit. The avatar opens a gallery/camera chooser whose result goes
 * through a square crop and then an upload. The quit button opens a logout confirmation.
 * Successful server replies are written back to both the local database row and Cache, and the
 * pending profile call is kept so onDestroy can cancel it.
 */
package com.example.duia.olqbank.ui.user_centre;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.constraint.ConstraintLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evdanix.duiba.everyday_exercise.db.EveryExtTableDao;
import com.example.duia.olqbank.R;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.application.SoftApplicationLike;
import com.example.duia.olqbank.bean.Callback_login;
import com.example.duia.olqbank.bean.Users;
import com.example.duia.olqbank.db.UserInfo_DB;
import com.example.duia.olqbank.http.ServerHandler;
import com.example.duia.olqbank.retrofit.RetrofitUtilOlqbank;
import com.example.duia.olqbank.ui.BaseActivity;
import com.example.duia.olqbank.utils.FileUtil;
import com.example.duia.olqbank.utils.FrescoUtil;
import com.example.duia.olqbank.utils.ImageUtil;
import com.example.duia.olqbank.utils.LivingSDKUtils;
import com.example.duia.olqbank.utils.LoginUtils;
import com.example.duia.olqbank.utils.QbankUtils;
import com.example.duia.olqbank.utils.SSXUtils;
import com.example.duia.olqbank.utils.SharePreUtil;
import com.example.duia.olqbank.utils.StringUtil;
import com.example.duia.olqbank.view.ClearEditText;
import com.example.duia.olqbank.view.MyToast;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.androidannotations.annotations.EActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 用户信息编辑界面
 */
@EActivity
public class OlabankEditInfoActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_email;//邮箱
    /**
     * Holds this activity so anonymous listeners and Retrofit callbacks can use it as a Context
     * and call finish on it.
     */
    private OlabankEditInfoActivity mContext;

    private ConstraintLayout cl_all;//整体界面
    /**
     * Snapshot of the stored user taken in initData; updataInfo compares the form against it to
     * skip saves that change nothing.
     */
    private Users users;//用户
    private Bitmap photo;//头像
    private ClearEditText et_username;//用户名称
    private ClearEditText et_passwd;//密码
    /**
     * Copied from the stored row; it names the cropped avatar file and is sent as the upload id,
     * and onsuccess reassigns it from a fresh read.
     */
    private int userId;//用户的id号
    /**
     * Only the profile update is kept here, so only it is cancelled in onDestroy; the callbacks
     * skip their toast when the failure message is "Canceled".
     */
    private Call<Callback_login> mEditUserCall;
    private Button quit_bt;//退出登录按钮
    private TextView tv_right_bar;//顶部保存或确定的textview
    private PopupWindow popDialog = null;
    private LinearLayout title_bar_qb;//顶部整个测试工具栏
    private TextView olqbank_answer_bar_title;//  顶部标题
    private SimpleDraweeView iv_usercenter_pic;// 头像修改
    private ImageView olqbank_answer_right_bar;//顶部导航栏的关闭
    private Handler serverHandler = new ServerHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initData and initListener both use the view fields that initView
        // assigns, so initView must run first.
        setContentView(R.layout.activity_olabank_edit_info);
        mContext = this;
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mEditUserCall != null) {
            mEditUserCall.cancel();
            mEditUserCall = null;
        }
    }

    /**
     * 控件初始化方法
     */
    private void initView() {
        et_username = (ClearEditText) findViewById(R.id.username);//用户名称
        et_email = (EditText) findViewById(R.id.email);//用戶邮箱
        et_passwd = (ClearEditText) findViewById(R.id.passwd);//用戶密码
        quit_bt = (Button) findViewById(R.id.quit_bt);//退出按钮
        cl_all = (ConstraintLayout) findViewById(R.id.rl_all);
        iv_usercenter_pic = (SimpleDraweeView) findViewById(R.id.iv_usercenter_pic);//头像
        olqbank_answer_bar_title = (TextView) findViewById(R.id.olqbank_answer_bar_title);//顶部导航栏的标题
        tv_right_bar = (TextView) findViewById(R.id.tv_right_bar);//顶部导航栏的TextView
        olqbank_answer_right_bar = (ImageView) findViewById(R.id.olqbank_answer_right_bar);
        title_bar_qb = (LinearLayout) findViewById(R.id.title_bar_qb);//顶部导航
    }

    /**
     * 初始化数据的方法
     */
    private void initData() {
        olqbank_answer_bar_title.setText("编辑信息");//顶部标题
        olqbank_answer_right_bar.setVisibility(View.GONE);
        tv_right_bar.setVisibility(View.VISIBLE);
        tv_right_bar.setText("确定");// 顶部的确定或保存的view
        try {
            // Reads the first Users row. Any exception here is caught below and leaves the form
            // partly filled, for example a missing row making users.getId() throw.
            users = (Users) UserInfo_DB.getDB(SoftApplicationLike.softApplication).findFirst(Selector.from(Users.class));
            userId = users.getId();//用户的id号
            et_username.setText(users.getUsername());//用户的名称
            String picUrl = users.getPicUrl();
            if (!TextUtils.isEmpty(picUrl)) {//头像的url不为空，则加载图片
                FrescoUtil.loadNetImageByWH(
                        mContext,
                        iv_usercenter_pic,
                        FrescoUtil.getUriByNetUrl(picUrl),
                        iv_usercenter_pic.getLayoutParams().width,
                        iv_usercenter_pic.getLayoutParams().height,
                        null,
                        mContext.getResources().getDrawable(R.drawable.olqbank_tx),
                        true,
                        0,
                        0, 0, null, null);
            }
            // A stored phone number wins: it is shown read-only. Only when there is no phone and
            // the stored email contains "@" is the email shown and editable; otherwise the field
            // stays empty.
            if (!TextUtils.isEmpty(users.getMobile())) {//手机号码
                et_email.setText(users.getMobile());
                et_email.setEnabled(false);
                et_email.setHint("手机号码不可修改");
            } else if (!TextUtils.isEmpty(users.getEmail()) && users.getEmail().contains("@")) {
                et_email.setText(users.getEmail());
                et_email.setEnabled(true);
                et_email.setHint("邮箱");
            }

            // The stored password is put in the field so that updataInfo can tell whether it was
            // changed.
            et_passwd.setText(users.getPassword());//用户的密码
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置点击事件的方法
     */
    private void initListener() {
        quit_bt.setOnClickListener(this);//退出登录
        title_bar_qb.setOnClickListener(this);//顶部导航栏的箭头
        tv_right_bar.setOnClickListener(this);//顶部导航栏保存的textview
        iv_usercenter_pic.setOnClickListener(this);//头像
    }

    /**
     * 点击事件的重写方法
     */
    @Override
    public void onClick(View v) {
        // Dispatches by view id; a click anywhere on the title bar closes the screen.
        int id = v.getId();
        if (id == R.id.title_bar_qb) {//顶部返回的箭头
            finish();
        } else if (id == R.id.tv_right_bar) {//顶部导航栏保存
            updataInfo();
        } else if (id == R.id.iv_usercenter_pic) {//头像的点击事件
            showPhoneChooseDialog();
        } else if (id == R.id.quit_bt) {//退出登录
            openDialog();
        }
    }

    /**
     * 弹出退出确定的PoPupWindow
     */
    private void openDialog() {

        View popView = LayoutInflater.from(mContext).inflate(R.layout.dialog_quit, null); //拿到布局文件
        TextView popConfirmTv = (TextView) popView.findViewById(R.id.pop_confirm_tv);//退出
        TextView popConcelTv = (TextView) popView.findViewById(R.id.pop_concel_tv);  //取消
        // The popup covers the whole window at the origin of cl_all; popDialog is kept in a field
        // so both button handlers can dismiss it.
        popDialog = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);//dialog
        popDialog.showAtLocation(cl_all, Gravity.NO_GRAVITY, 0, 0);//显示窗体
        popConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout order: close the popup, clear the login, reset the live SDK user with
                // null, delete the stored daily exercise rows, then finish.
                popDialog.dismiss();
                LoginUtils.quitLogin(mContext);// 退出登录
                LivingSDKUtils.initLivingUsers(null);//退出登录后需要初始化lonvingsdk的用户Id
                EveryExtTableDao.delAllEveryExtTable(mContext);// 删除数据库中的每日练习题
                mContext.finish();
            }
        });

        popConcelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popDialog.dismiss();
            }
        });
    }

    /**
     * 修改用户信息的方法
     */
    private void updataInfo() {

        // Without a network connection only a toast is shown and nothing is validated or sent.
        if (!SSXUtils.hasNetWorkConection(mContext)) {
            showToast(getResources().getString(R.string.qbank_no_net));
            return;
        } else {
            String new_username = et_username.getText().toString();
            String new_email = et_email.getText().toString();
            String new_password = et_passwd.getText().toString();
            // The checks run in this order: empty nickname, nickname longer than 12 as measured by
            // StringUtil.getRegExpLength, password under 6 characters, and password of only
            // whitespace. Example: six spaces pass the length check (6 is not under 6) but trim to
            // "", so the whitespace toast shows and the password field is cleared.
            if (new_username.equals("")) {
                showToast("昵称不能为空");
                return;
            } else if (StringUtil.getRegExpLength(new_username) > 12) {
                showToast("新昵称长度过长");
                return;
            } else {
                if (new_password.length() < 6) {
                    showToast("请输入6位以上密码");
                    return;
                } else {
                    if (!new_password.trim().equals("") && new_password.trim() != null) {
                    } else {
                        showToast("密码不能为空格");
                        et_passwd.setText(null);
                        return;
                    }
                }
            }
            String username_old = users.getUsername();
            String password_old = users.getPassword();
            String email_old = users.getEmail();

            if (!TextUtils.isEmpty(email_old) && !email_old.contains("@")) {//手机号码
                if (new_username.equals(username_old) && new_password.equals(password_old) && new_email.equals("")) {
                    mContext.finish();
                    return;
                }
            } else {
                if (new_username.equals(username_old) && new_password.equals(password_old) && new_email.equals(email_old)) {
                    mContext.finish();
                    return;
                }
            }


            // The keyboard is hidden before sending. The id and picture URL come from Cache's
            // user, not the users row, and the email-field text is passed as the mobile argument.
            showProgressDialog();
            SSXUtils.hiddenInput(mContext);
            otherUpUser(String.valueOf(Cache.getUser().getId()), new_password, new_username, new_email, Cache.getUser().getPicUrl());


        }

    }

    private void otherUpUser(String userId, final String password, final String nickName, final String mobile, String url) {
        // Nickname, password and contact go out in one call, kept in mEditUserCall so onDestroy
        // can cancel it.
        mEditUserCall = RetrofitUtilOlqbank.getUSerService().otherUpUserMobile(userId, mobile, password, nickName, url);
        mEditUserCall.enqueue(new Callback<Callback_login>() {
            @Override
            public void onResponse(Call<Callback_login> call, Response<Callback_login> response) {
                // The progress dialog is dismissed before the body is inspected; a null body only
                // shows a failure toast.
                Callback_login callback_checkCode = response.body();
                dismissProgressDialog();
                if (callback_checkCode == null) {
                    showToast("网络请求失败");
                    return;
                }
                // State 0 means success. The row is read again rather than reusing users, and the
                // contact text is routed by "@": with it, the text becomes the email; without it,
                // the mobile; when empty, both are left alone. Cache, the database, the KJB user,
                // the live SDK user and the is_login flag are then updated before finishing.
                if (callback_checkCode.getState() == 0) {
                    try {
                        Users users = (Users) UserInfo_DB.getDB(SoftApplicationLike.softApplication).findFirst(Selector.from(Users.class));
                        users.setUsername(nickName);
                        users.setPassword(password);
                        if (!TextUtils.isEmpty(mobile) && mobile.contains("@")) {
                            users.setEmail(mobile);//邮箱
                        } else if (!TextUtils.isEmpty(mobile)) {
                            users.setMobile(mobile);//手机号码
                        }
                        Cache.setUser(users);
                        UserInfo_DB.getDB(SoftApplicationLike.softApplication).saveOrUpdate(users);
                        LoginUtils.initKJBUser(mContext, users.getId(), users.getUsername(), users.getPicUrl());
                        LivingSDKUtils.initLivingUsers(Cache.getUser());
                        SharePreUtil.saveBooleanData(mContext, "is_login", true);
                        dismissProgressDialog();
                        mContext.finish();
                    } catch (DbException e) {

                    }
                } else {
                    // For any other state the server's message is shown if present, and the screen
                    // stays open for another try.
                    if (callback_checkCode.getStateInfo() != null) {
                        showToast(callback_checkCode.getStateInfo());
                    }
                }


            }

            @Override
            public void onFailure(Call<Callback_login> call, Throwable t) {
                // A failure whose message is exactly "Canceled", as after the cancel in onDestroy,
                // is silent; any other failure shows a toast and clears the progress dialog.
                if (t == null || !"Canceled".equals(t.getMessage())) {
                    showToast("网络请求失败");
                    dismissProgressDialog();
                }

            }
        });
    }

    /**
     * Request codes that onActivityResult uses to route results; they only need to differ from one
     * another.
     */
    private static final int CAMERA_WITH_DATA = 50;// 照相机拍照得到的图片
    private static final int PHOTO_PICKED_WITH_DATA = 60;// 相机相册中选择图片所得到的图片
    private static final int CUT_PHOTO = 70;// 裁剪后得到的图片
    /**
     * Folder for camera shots on external storage, built once when the class loads.
     */
    private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/TIKU/picImages/");
    private File finalfile;
    private Bitmap head_bitmap; // 上传得图片
    /**
     * tempFile, temppath and tempuri are set by clickCamera. The camera branch of onActivityResult
     * reads tempuri back because the camera writes to that file instead of returning data.
     */
    private File tempFile;
    private Uri tempuri;
    private int createnum = 0;

    private String temppath;

    /**   * 弹出选择图片的弹框   */

    private void showPhoneChooseDialog() {

        View view = View.inflate(mContext, R.layout.photo_choose_dialog, null);
        Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
        TextPaint tp = btn_cancle.getPaint();
        // Draws the cancel button's text in fake bold through its paint.
        tp.setFakeBoldText(true);
        final Dialog dialog_phone = new Dialog(mContext, R.style.transparentFrameWindowStyle);
        dialog_phone.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog_phone.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the display height and width to MATCH_PARENT places the dialog at the
        // bottom, spanning the width; the attributes are applied through onWindowAttributesChanged
        // before show.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        dialog_phone.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog_phone.setCanceledOnTouchOutside(true);
        dialog_phone.show();
        Button btn_pics = (Button) view.findViewById(R.id.btn_pics);

        btn_pics.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each choice closes the chooser before starting the picker or camera.
                dialog_phone.dismiss();
                getPicFromPhone();
            }
        });

        Button btn_paizhao = (Button) view.findViewById(R.id.btn_paizhao);
        btn_paizhao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_phone.dismiss();
                clickCamera();
            }
        });

        btn_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_phone.dismiss();
            }
        });

    }

    /**   * 从本地获取图片 */

    private void getPicFromPhone() {
        Intent pickIntent = null;

        // The chosen image comes back as a content Uri in data.getData() under
        // PHOTO_PICKED_WITH_DATA.
        pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(pickIntent, PHOTO_PICKED_WITH_DATA);
    }

    /**   * 照相获取图片   */

    private void clickCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 下面这句指定调用相机拍照后的照片存储的路径
        if (!PHOTO_DIR.exists()) {
            PHOTO_DIR.mkdirs();
        }
        tempFile = new File(PHOTO_DIR, getPhotoFileName());
        temppath = tempFile.getAbsolutePath();
        // The Uri is kept in a field because EXTRA_OUTPUT makes the camera write to it, and the
        // result intent is not read for the image.
        tempuri = Uri.fromFile(tempFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempuri);
        startActivityForResult(intent, CAMERA_WITH_DATA);


    }


    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted 'IMG' is literal, so names look like IMG_yyyyMMdd_HHmmss.jpg; two shots in
        // the same second would get the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**   * 获取图片   *   * @param picdata   */

    private void setPicToView(Intent picdata) {
        // Takes the "data" bitmap extra, saves it as photo.jpg under TIKU/picImages and uploads
        // that same path, so each save overwrites the last one.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            photo = extras.getParcelable("data");

            if (photo != null) {
                ImageUtil.saveBitmapToSDNew(photo, Environment.getExternalStorageDirectory() + "/TIKU/picImages", "photo.jpg");
                if ("".equals(userId)) {
                    MyToast.showToast(mContext, "--头像上传失败--", Toast.LENGTH_SHORT);
                } else if (photo == null) {
                    MyToast.showToast(mContext, "--头像上传失败--", Toast.LENGTH_SHORT);
                } else {
                    showProgressDialog();
                    File file = new File(Environment.getExternalStorageDirectory() + "/TIKU/picImages/photo.jpg");

                    uploadPic_http(userId, file);
                }
            }
        }
    }
    /*
     *  上传照片
     */

    public void uploadPic_http(int id, File file) {
        final Call<Callback_login> call;
        // The MIME type is guessed from the file name, while the form fields always say fileType
        // "jpg" and send the numeric id.
        String realType = QbankUtils.guessMimeType(file.getName());
        RequestBody requestBody = RequestBody.create(MediaType.parse(realType), file);
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("fileType", "jpg");
        call =  RetrofitUtilOlqbank.getUSerService().uploadPic(map, requestBody);
        call.enqueue(new Callback<Callback_login>() {
            @Override
            public void onResponse(Call<Callback_login> call, Response<Callback_login> response) {
                // A reply without a body is treated like a failed upload.
                if (response.body() != null) {
                    onsuccess(response.body());
                } else {
                    onfailure();
                }

            }

            @Override
            public void onFailure(Call<Callback_login> call, Throwable t) {
                if (t == null || !"Canceled".equals(t.getMessage())) {
                    onfailure();
                }

            }
        });
    }

    public void onsuccess(Callback_login ems) {
        LogUtils.e("success:" + ems.toString());
        dismissProgressDialog();
        // The server's message is shown for every reply, whatever its state.
        MyToast.showToast(mContext, ems.getStateInfo(), Toast.LENGTH_SHORT);
        // On state 0 the new picUrl is stored in the database row and Cache and the KJB user is
        // refreshed; then the avatar is reloaded from the new URL with the default drawable as the
        // placeholder.
        if (ems.getState() == 0) {
             try {
            Users user = (Users) UserInfo_DB.getDB(SoftApplicationLike.softApplication).findFirst(Selector.from(Users.class));
            user.setPicUrl(ems.getResInfo().getPicUrl());
            UserInfo_DB.getDB(SoftApplicationLike.softApplication).saveOrUpdate(user);
            Cache.setUser(user);
            LoginUtils.initKJBUser(mContext, user.getId(), user.getUsername(), user.getPicUrl());
            } catch (DbException e) {
            e.printStackTrace();
            }
            FrescoUtil.loadNetImageByWH(
                    mContext,
                    iv_usercenter_pic,
                    FrescoUtil.getUriByNetUrl(ems.getResInfo().getPicUrl()),
                    iv_usercenter_pic.getLayoutParams().width,
                    iv_usercenter_pic.getLayoutParams().height,
                    null,
                    mContext.getResources().getDrawable(R.drawable.olqbank_tx),
                    true,
                    0,
                    0, 0, null, null);

            dismissProgressDialog();

            // The row is read again to refresh userId after the upload.
            Users users = null;
            try {
                users = (Users) UserInfo_DB.getDB(mContext).findFirst(Selector.from(Users.class));
            } catch (DbException e) {
                e.printStackTrace();
            }
            userId = users.getId();
        }
    }

    public void onfailure() {


        MyToast.showToast(mContext, "---头像上传失败---", Toast.LENGTH_SHORT);

        dismissProgressDialog();

    }

    public void startPhotoZoom(Uri uri, int size) {
        if (uri != null) {
            // Asks a crop activity for a square image: a 1:1 aspect, size by size pixels, and
            // return-data false so the result is written to a file rather than returned. Example:
            // userId 123 writes photo1123.jpg under SDPATH_OtherApp. The CUT_PHOTO branch rebuilds
            // the same path, so both must stay in step.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", size);
            intent.putExtra("outputY", size);
            intent.putExtra("return-data", false);
            // 设置存储地址
            FileUtil.checkFileDir(FileUtil.SDPATH_OtherApp());
            intent.putExtra("output", Uri.fromFile(new File(FileUtil.SDPATH_OtherApp() + "photo1" + userId + ".jpg")));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            startActivityForResult(intent, CUT_PHOTO);
        } else {
            // With no Uri there is nothing to crop, so only the failure toast is shown.
            MyToast.showToast(mContext, "--头像上传失败--", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CAMERA_WITH_DATA:
                // 0 is RESULT_CANCELED. Any other code crops the file at tempuri to 200 pixels,
                // without checking the intent.
                if (resultCode == 0) {
                    return;
                }
                Log.i("createnum", createnum + "");
                startPhotoZoom(tempuri, 200);
                break;
            case PHOTO_PICKED_WITH_DATA:
                // -1 is RESULT_OK; the gallery result also needs a data Uri, which is passed to
                // the same 200-pixel crop.
                if (resultCode != -1 || data == null
                        || data.getData() == null) {
                    return;
                }
                Uri uri = data.getData();
                startPhotoZoom(uri, 200);
                break;
            case CUT_PHOTO:
                Log.i("CUT_PHOTO", resultCode + "");
                if (resultCode != -1) {
                    return;
                }
                // Uploads only if the crop actually wrote the expected file; otherwise nothing
                // happens.
                File file = new File(FileUtil.SDPATH_OtherApp() + "photo1" + userId + ".jpg");
                if (file.exists()) {
                    uploadPic_http(userId, file);
                }
                break;
        }

        // super is called for handled and unhandled codes alike, but the early returns above skip
        // it.
        super.onActivityResult(requestCode, resultCode, data);
    }


}
