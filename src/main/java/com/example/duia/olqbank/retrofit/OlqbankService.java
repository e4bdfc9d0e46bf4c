/*
 * Declares the form-encoded and multipart POST endpoints that RetrofitUtilOlqbank turns into a
 * live client via Retrofit.create. Each method returns an unexecuted Call, so the caller must
 * execute or enqueue it before any request is sent. Gson converts each response body into the
 * declared bean or BaseModle wrapper. Each @POST path is relative, so the final URL depends on the
 * base URL of the Retrofit that created the proxy. int parameters are sent as their decimal text.
 */
package com.example.duia.olqbank.retrofit;

import com.example.duia.olqbank.bean.BaseModle;
import com.example.duia.olqbank.bean.Callback_bean;
import com.example.duia.olqbank.bean.Callback_checkCode;
import com.example.duia.olqbank.bean.Callback_login;
import com.example.duia.olqbank.bean.EveryPraticeCallWarFirst;
import com.example.duia.olqbank.bean.Mobile;
import com.example.duia.olqbank.bean.OtherUserLogin;
import com.example.duia.olqbank.bean.PushMessageInfo;
import com.example.duia.olqbank.bean.VercodeResInfo;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

public interface OlqbankService {

    /**
     * post请求 修改用户手机号
     */
    @FormUrlEncoded
    @POST("otherUptUserMobile")
    Call<Callback_login> otherUpUserMobile(@Field("userId") String userId,
                                            @Field("mobile") String mobile,
                                            @Field("password") String password,
                                            @Field("nickname") String nickname,
                                            @Field("photoUrl") String photoUrl );

    /**
     * post请求 登录接口
     */
    @FormUrlEncoded
    @POST("login")
    Call<Callback_login> loginUser(@Field("email") String email,
                              @Field("password") String password);

    /**
     * post请求 三方登录接口
     */
    @FormUrlEncoded
    @POST("duiaApp/otherLogin")
    Call<OtherUserLogin> otherLogin(@Field("key") String key,
                                    @Field("userName") String userName,
                                    @Field("loginType") String loginType,
                                    @Field("picUrl") String picUrl);



    /**
     * post请求 注册接口
     */
    @FormUrlEncoded
    @POST("duiaApp/regist")
    Call<Callback_checkCode> registUser(@Field("username") String username,
                                        @Field("email") String email,
                                        @Field("password") String password,
                                        @Field("loginType") String loginType,
                                        @Field("regType") int regType,
                                        @Field("code") String authCode);

    /**
     * post请求 修改用户昵称邮箱密码接口
     */
    @FormUrlEncoded
    @POST("updateUserInfo")
    Call<Callback_login> uptUserInfo(@Field("userId") String userId,
                                     @Field("email") String email,
                                     @Field("password") String password,
                                     @Field("username") String username,
                                     @Field("email_new") String email_new,
                                     @Field("password_new") String password_new,
                                     @Field("username_new") String username_new);

    /**
     * post请求 发送邮箱接口
     */
    @FormUrlEncoded
    @POST("sendEmail")
    Call<Callback_checkCode> sendEmail(@Field("email") String email);

    /**
     * post请求 检验验证码接口    邮箱
     */
    @FormUrlEncoded
    @POST("checkCode")
    Call<Callback_checkCode> checkCode(@Field("code") String code,
                                              @Field("email") String email,
                                              @Field("type") int type);

    /**
     * post请求 修改密码验证码接口    邮箱
     */
    @FormUrlEncoded
    @POST("checkCode")
    Call<Callback_checkCode> update_passage(@Field("code") String code,
                                       @Field("email") String email,
                                       @Field("newPassword") String newPassword,
                                       @Field("type") int type);

    @Deprecated
    /**
     * post请求 我的班级
     */
    @FormUrlEncoded
    @POST("duibaApp/myNewCall")
    Call<Callback_bean> myNewCall(@Field("groupId") String groupId,
                                  @Field("userId") String userId,
                                  @Field("appType") String appType);

    /**
     * The map entries go into the URL as query parameters, not into the multipart body, and
     * Retrofit rejects a null key or value. The part name embeds a quote sequence, so the
     * generated Content-Disposition reads name="inputStream"; filename="image.jpg", which sends
     * the body as a file named image.jpg. The RequestBody's own media type becomes the part's
     * Content-Type.
     */
    @Multipart
    /**
     * 上传头像
     */
    @POST("uploadPic")
    Call<Callback_login> uploadPic(@QueryMap Map<String, Object> asd, @Part("inputStream\"; filename=\"image.jpg") RequestBody image);


    /**
     * 请求推送消息
     * @param skuId 班级id
     * @param appType app类型
     */
    @FormUrlEncoded
    @POST("appMsg/getMsgBySkuIdAndAppType")
    Call<BaseModle<PushMessageInfo>> getMsgBySkuIdAndAppType(@Field("skuId") String skuId,
                                                 @Field("appType") String appType);

    /**
     * 获取vip商品id
     * @param id 用户id
     */
    @FormUrlEncoded
    @POST("duiaApp/findVipSkusByUserId")
    Call<BaseModle<List<Integer>>> getVipSkuForUserId(@Field("id") int id);

    /**
     * 更新消息状态
     * @param msgIds 消息id
     */
    @FormUrlEncoded
    @POST("appMsg/messageStatus")
    Call<BaseModle<List<Integer>>> messageStatus(@Field("msgIds") String msgIds);

    /**
     * 获取验证码
     * @param phone 手机号
     * @param sendType 发送类型
     */
    @FormUrlEncoded
    @POST("duiaApp/getVerificationCodeForPhoneRegistered")
    Call<BaseModle<VercodeResInfo>> getVerificationCodeForPhoneReg(@Field("appType") int appType, @Field("phone") String phone, @Field("username") String username, @Field("sendType") int sendType);

    /**
     * 获取 分期vip 接口
     * @param userId 用户id
     * @param skuId 商品id
     */
    @FormUrlEncoded
    @POST("duiaApp/checkInstallmentVip")
    Call<BaseModle<Integer>> checkUserIsVip(@Field("userId") String userId, @Field("skuId") String skuId);

    /**
     * 获取密码找回验证码
     * @param appType app类型
     * @param phone 手机号
     * @param sendType 发送类型
     */
    @FormUrlEncoded
    @POST("duiaApp/getVerificationCodeForPassword")
    Call<BaseModle<VercodeResInfo>> getVerificationCodeForPassword(@Field("appType") int appType, @Field("phone") String phone, @Field("sendType") int sendType);

    /**
     * 获取密码找回验证码比检查
     * @param appType app类型
     * @param phone 手机号
     * @param verificationCode 验证码
     */
    @FormUrlEncoded
    @POST("duiaApp/checkVerificationCodeForPassword")
    Call<BaseModle> checkVerificationCodeForPassword(@Field("appType") int appType, @Field("phone") String phone, @Field("code") String verificationCode);

    /**
     * 校验认证验证码
     * @param user_id 用户id
     * @param phone 手机号
     * @param verificationCode 验证码
     */
    @FormUrlEncoded
    @POST("duiaApp/checkCertificationCode")
    Call<BaseModle> checkCertificationCode(@Field("userId") int user_id, @Field("phone") String phone, @Field("code") String verificationCode);

    /**
     * 获取认证验证码
     * @param phone 手机号
     * @param sendType 发送类型
     */
    @FormUrlEncoded
    @POST("duiaApp/getCertificationCode")
    Call<BaseModle<Mobile>> getCertificationCode(@Field("phone") String phone,@Field("sendType") int sendType);

    /**
     * 获取试题
     * @param groupId 班级id
     */
    @FormUrlEncoded
    @POST("duibaApp/getExecrisePaper")
    Call<BaseModle<List<EveryPraticeCallWarFirst>>> getExecrisePaper(@Field("groupId") int groupId, @Field("userId") int userId, @Field("pageNo") int pageNo, @Field("pageSize") int pageSize);

    /**
     * 修改密码
     * @param phone 手机号
     * @param newpassword 新密码
     */
    @FormUrlEncoded
    @POST("duiaApp/updatePassword")
    Call<BaseModle> updatePasswordForPhone(@Field("phone") String phone, @Field("newpassword") String newpassword);

}
