/*
 * Declares a second set of server addresses, login broadcast targets and intent keys for the
 * question bank, many with the same values as fields in Constants. Unlike Constants.SERVER_CODE,
 * SERVER_CODE here is final and fixed at 3, the SERVER_CODE_zhengShi value. Only animhigh and
 * pagerIndex are non-final, and they are separate from the Constants fields of the same names.
 */
package com.example.duia.olqbank.api;

/**
 * 类名: Constants_olqank
 *  连接口和参数
 */
public class Constants_olqank {

	/**
	 * 服务器地址
	 * 不需要开发者提供修改
	 */
	public static final String URL = "http://api.company.example/";
	public static final String URL_YU = "http://api.rd.company.example/";
	public static final String URL_TU = "http://tu.company.example/";
	public static final String URL_TU_YU = "http://tu.company.example/";
	public static final String URL_TEST = "http://api.sectest.company.example/";
	public static final String URL_TU_TEST = "http://tu.so.company.example/";
	public static final String VIDEO_URL = "http://union.bokecc.com/file/ACCOUNT_ID_PLACEHOLDER/";
	public static final String URI_BAOBAN = "http://www.company.example/portal/join";
	public static final String URI_BAOBAN_TEST = "http://mars.partner.example/app/portal/join";

	/**
	 * 不需要开发者提供修改
	 */
	public static final String LOGINS_URL = "http://api.company.example/usersApp/";
	public static final String LOGINS_URL_YU = "http://api.rd.company.example/usersApp/";
	public static final String LOGINS_URL_TEST = "http://api.sectest.company.example/usersApp/";

	/**
	 * 不需要开发者提供修改
	 */
	public static final String WEB_TEACHER_PATH = "http://api.so.company.example/mainApp/learningTeacher";
	public static final String WEB_TEACHER_PATH_teacher = "http://api.company.example/mainApp/learningTeacher?tag=jsssx";

	public static final String WEB_MESSAGE_PATH = "http://api.company.example/appMsg/";
	/**
	 * The message addresses use the same three hosts as URL, URL_YU and URL_TEST, each with a path
	 * added.
	 */
	public static final String WEB_MESSAGE_PATH_BEFORE = "http://api.rd.company.example/appMsg/";
	public static final String WEB_MESSAGE_PATH_TEST = "http://api.sectest.company.example/appMsg/";


	/**
	 * 第三方应用登录的广播者及接收者
	 */
	public static final String BROAD_LOGIN = "com.evdanix.duiaapp";
	public static final String BROAD_LOGIN_VALUE = "com.evdanix.duiaapp.ui.user.LoginActivity";
	public static final String BROAD_LOGIN_KJSSX = "duia.com.ssx";
	public static final String BROAD_VALUE_KJSSX = "duia.com.ssx.activity.login.LoginActivity";


	public static final String CHAPTER_FRAGMENT = "CHAPTER";
	public static final String TOPIC_FRAGMENT = "TOPIC";
	public static final String DISCOVERY_FRAGMENT = "DISCOVERY";
	public static final String TESTING_FRAGMENT = "TESTING";

	/**
	 * IS_JUMP_XIAON and XN_XIAOHONGDIAN use their own names as their values, like the upper-case
	 * tab ids above.
	 */
	public static final String IS_JUMP_XIAON = "IS_JUMP_XIAON";
	public static final String XN_XIAOHONGDIAN = "XN_XIAOHONGDIAN";
	/**
	 * BUNDLE_INT and BUNDLE_STRING equal the same-named keys in Constants, so a constant from
	 * either class reads the same extra.
	 */
	public static final String BUNDLE_INT = "bundle_int";


	/**
	 * Intent打开方式的标识
	 */
	public static final String BUNDLE_STRING = "bundle_string";


	public static final String PARENT_APP_NAME_KJSSX = "KJSSX";

	/**
	 * 开发者选择服务器版本（测试版/预发布版/正式版）--默认为3（正式版）
	 */
	public static final int SERVER_CODE_test = 1;
	public static final int SERVER_CODE_yu = 2;
	public static final int SERVER_CODE_zhengShi = 3;
	public static final int SERVER_CODE=3;

	public static int animhigh = 30;
	public static int pagerIndex = 0;
}
