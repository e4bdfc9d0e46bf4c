/*
 * Holds shared constants for network responses: numeric state codes, JSON and extra key names,
 * fixed message texts and the relative endpoint names for login, registration, profile update,
 * email sending, code check and avatar upload. Nothing here has behavior; callers compare against
 * these values or build requests from them.
 */
package com.example.duia.olqbank.http;

/**
 * 请求网络返回常量定义
 *
 */
public class ResponseCons {
	/*****************错误信息提示开始********************/
	public static final int STATE_SUCCESS = 0;// 成功
	/**
	 * Shares the value 1 with PIC_SAVE_SUCCESS, so a bare 1 needs context to tell which meaning
	 * applies.
	 */
	public static final int STATE_FAIL = 1;// 1.失败	
	
	public static final int  STATE_EXCEPTION = -1; // 错误
	
	/**
	 * Not final, so any code can reassign it at runtime, unlike the codes around it.
	 */
	public static  int  PIC_SAVE_SUCCESS = 1; // 保存图片成功
	
	public static final String STATE = "state";
	
	public static final String RESINFO = "resInfo";
	
	public static final String STATEINFO = "stateInfo";
	
	public static final String XIUGAIMIMA = "修改密码成功";
	
	public static final String YANZHENGMA = "验证码验证成功";
	
	public static final String STATEINFO_SUCCESS = "success";
	public static final String STATEINFO_FAIL = "failure";
	
	public static final String INT_ARRAY = "intArray";

	public static final String PAPER_ID = "paperId";

	public static final String STRING_ARRAY = "strArray";
	
	public static final String INT_VALUE = "int";
	/**
	 * Same text as STATE, so both names address one key.
	 */
	public static final String TADAY_STATE = "state";

	/**
	 * Key text is compared as an exact string, so renaming the constant is harmless but altering
	 * its text changes the key.
	 */
	public static final String SERIALIZABLE_VALUE_01 = "serializableVelue";
	public static final String SERIALIZABLE_VALUE_02 = "serializableVelue02";
	
	public static final String SERIALIZABLE_ARRAY_VALUE_01 = "serializableArrayVelue";
	public static final String SERIALIZABLE_ARRAY_VALUE_02 = "serializableArrayVelue02";
	
	/*****************错误信息提示结束********************/
	
	
/*******************接口常量********************/	
	/**
	 * 登陆
	 */
	public static final String LOGIN_POST_URL = "login";
/*******************接口常量********************/
/*******************接口常量********************/	
	/**
	 * 注册
	 */
	public static final String REGIST_POST_URL = "regist";
/*******************接口常量********************/	
	/**
	 * 修改用户信息
	 */
	public static final String UPT_USERINFO_POST_URL = "updateUserInfo";
/*******************接口常量********************/	
	/**
	 * 注册:发送邮件
	 */
	public static final String USER_SEBD_EMAIL_POST_URL = "sendEmail";
/*******************接口常量********************/
	/**
	 * 注册:验证码
	 */
	public static final String USER_CHECK_CODE_POST_URL = "checkCode";
	/*******************接口常量********************/
	/**
	 * 上传头像
	 */
	public static final String UPLOADPIC_POST_URL = "uploadPic";
}
