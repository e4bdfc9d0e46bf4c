/*
 * Gathers shared configuration for the question bank: server addresses, the broadcast targets used
 * for login through a host app, string keys for intents and stored settings, and question-type
 * codes. Most members are static constants, but several, such as SERVER_CODE, IS_FENXIANG and
 * pagerIndex, are non-final statics that every reader shares. Cache.getBroadLogin and
 * getBroadValue choose between the BROAD_* pairs declared here. On the instance side, addTitleCode
 * fills SORTLIST with localized type names paired with TYPE_CODE values and sorts it with
 * SortByType_Code. SortTitleTemp_Code orders BmList items by parent id.
 */
package com.example.duia.olqbank.api;

import android.content.Context;

import com.example.duia.olqbank.bean.BmList;
import com.example.duia.olqbank.bean.TypeCodeSort;
import com.example.olqbankbase.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * @ClassName: Constants
 * @Description: 需要开发者提供的基本信息和一些基础配置
 */
public class Constants {

	/**
	 * There is no initializer, so the map is null until some code assigns it.
	 */
	public static HashMap<Integer, String> title_type_name;

	/**
	 * 开发者应用名称
	 */
	public static final String PARENT_APP_NAME_KJSSX = "KJSSX";

	/**
	 * PIC_SAVE_* and GET_*_CODE are non-final ints. PIC_SAVE_SUCCESS and GET_DX_CODE are both 1,
	 * so a value alone does not tell the two pairs apart.
	 */
	public static int PIC_SAVE_SUCCESS = 1;
	public static int PIC_SAVE_FAIL = 2;
	public static int GET_DX_CODE = 1;
	public static int GET_YY_CODE = 2;

	/**
	 * 开发者选择服务器版本（测试版/预发布版/正式版）--默认为3（正式版）
	 */
	public static int SERVER_CODE = 3;
	/**
	 * SERVER_CODE above is non-final and defaults to SERVER_CODE_zhengShi (3).
	 * Constants_olqank.SERVER_CODE is a separate final field, so assigning this one leaves that
	 * one at 3.
	 */
	public static final int SERVER_CODE_test = 1;
	public static final int SERVER_CODE_yu = 2;
	public static final int SERVER_CODE_zhengShi = 3;

	/**
	 * 服务器地址
	 * 不需要开发者提供修改
	 */
	public static final String URL = "http://api.company.example/";
	public static final String URL_YU = "http://api.rd.company.example/";
	public static final String URL_TU = "http://tu.company.example/";
	/**
	 * URL_TU_YU holds the same address as URL_TU.
	 */
	public static final String URL_TU_YU = "http://tu.company.example/";
	public static final String URL_TEST = "http://api.sectest.company.example/";
	public static final String URL_TU_TEST = "http://tu.so.company.example/";
	public static final String VIDEO_URL = "http://union.bokecc.com/file/ACCOUNT_ID_PLACEHOLDER/";
	public static final String URI_BAOBAN = "http://www.company.example/portal/join";
	public static final String URI_BAOBAN_TEST = "http://mars.partner.example/app/portal/join";

	/**
	 * 不需要开发者提供修改
	 */
	public static final String LOGINS_URL = "http://api.company.example/";
	/**
	 * Unlike the LOGINS_URL fields in Constants_olqank, these end at the host root without an
	 * extra path segment, so login addresses from the two classes are not interchangeable.
	 */
	public static final String LOGINS_URL_YU = "http://api.rd.company.example/";
	public static final String LOGINS_URL_TEST = "http://api.sectest.company.example/";

	/**
	 * 不需要开发者提供修改
	 */
	public static final String FILE_URL = "http://tu.company.example/";
	public static final String FILE_URL_TEST = "http://cs1.company.example/static-mars/";
	public static final String WEB_TEACHER_PATH = "http://api.so.company.example/mainApp/learningTeacher";
	public static final String WEB_TEACHER_PATH_teacher = "http://api.company.example/mainApp/learningTeacher?tag=jsssx";
	public static final String TIKU_URL = "http://tiku.api.company.example/";
	public static final String TIKU_URL_YU = "http://tiku.api.rd.company.example/";
	public static final String TIKU_URL_TEST = "http://tiku.api.so.company.example/";

	/**
	 * 第三方应用登录的广播者及接收者
	 * 不需要开发者提供修改
	 */
	public static final String BROAD_LOGIN = "com.evdanix.duiaapp";
	/**
	 * Each *_VALUE string begins with its matching package string followed by a class name.
	 * BROAD_LOGIN with BROAD_LOGIN_VALUE, and BROAD_LOGIN_KJSSX with BROAD_VALUE_KJSSX, therefore
	 * have to change together, because Cache returns one pair as a unit depending on
	 * PARENT_APP_NAME.
	 */
	public static final String BROAD_LOGIN_VALUE = "com.evdanix.duiaapp.ui.user.LoginActivity";
	public static final String BROAD_LOGIN_KJSSX = "duia.com.ssx";
	public static final String BROAD_VALUE_KJSSX = "duia.com.ssx.activity.login.LoginActivity";

	public static final String qqPackgeName = "com.tencent.mobileqq";
	public static final String weChatPackgeName = "com.tencent.mm";

	public static final String COLLECT = "collect";
	public static final String WRONG = "wrong";//练习错题
	public static final String JIEXIWRONG = "jiexiworng";//解析错题
	/**
	 * Each *XIAOMIEWRONG key joins a mode key, an underscore and XIAOMIEWRONG. For example,
	 * TOPICXIAOMIEWRONG is "topic_xiaomiewrong", which is TOPIC + "_" + XIAOMIEWRONG.
	 */
	public static final String TESTINGXIAOMIEWRONG = "testing_xiaomiewrong";//模拟考试消灭错题
	public static final String JIEXIALL = "jiexiall";
	public static final String JIEXI_TASK = "jiexi_renwu";
	/**
	 * IS_FENXIANG, animcolor, animhigh and pagerIndex are non-final statics shared across the app.
	 * Constants_olqank declares its own animhigh and pagerIndex, and a write to one class's field
	 * does not change the other. animcolor holds a color resource id, not a color value.
	 */
	public static boolean IS_FENXIANG = true;//分享打开是否成功的判断
	public static int animcolor = R.color.report_anim1;
	public static int animhigh = 30;
	public static int pagerIndex = 0;
	public static final String SPECIAL = "special";
	public static final String CHAPTER = "chapter";
	public static final String REPORTINDEX = "reportIndex";
	public static final String TESTING = "testing";
	public static final String TOPIC = "topic";// 每日一练
	public static final String TOPICXIAOMIEWRONG = "topic_xiaomiewrong";//每日一练消灭错题
	public static final String CHAPTERGXIAOMIEWRONG = "chapter_xiaomiewrong";//章节练习消灭错题
	public static final String SPECIALXIAOMIEWRONG = "special_xiaomiewrong";//专项练习消灭错题
	public static final String USERPAPERID = "userPaperId";
	public static final String PAPERID = "paperid";
	public static final String SKUCODE = "skuCode";
	public static final String SUBJECTCODE = "subjectCode";
	public static final String SUBJECTNAME = "subjectName";
	public static final String SKUNAME = "skuName";
	public static final String XIAOMIEWRONG = "xiaomiewrong";// 消灭错题
	/**
	 * OPEND_RAWER ("openDrawer") and OPEN_DRAWER ("open_drawer") hold different strings, so a
	 * value stored under one key is not found under the other.
	 */
	public static final String OPEND_RAWER = "openDrawer";// 打开drawer
	public static final String OPEN_DRAWER = "open_drawer";
	public static final String CURRENT_TESTING = "current_testing";
	public static final String CURRENT_VERSION = "current_version";
	public static final String CHAPTER_NAME = "chapter_name";
	public static final String CHAPTER_CODE_LOCK = "chapterCodeLock";
	public static final String CHAPTER_CODE_LOCK_SHOW = "chapterCodeLock_show";
	public static final String EXAMPOINT_PARENT_ID = "exampoint_parent_id";
	public static final String SECOND_EXAMPOINT_NAME = "second_exampoint_name";
	public static final String FIRST_EXAMPOINT_NAME = "first_exampoint_name";
	public static final String DIFFICULTYNAME = "DifficultyName";
	public static final String DIFFICULTYCODE = "DifficultyCode";
	public static final String SECOND_EXAMPOINT_ID = "second_exampoint_id";
	public static final int ChapterId = 1000;

	public static final String BUNDLE_INT = "bundle_int";
	public static final String BUNDLE_STRING = "bundle_string";

	/*启动tab对应id*/
	public static final String CURRENT_TAB = "current_tab";
	/**
	 * These tab ids are upper case, while CHAPTER, TOPIC and TESTING are lower case. String.equals
	 * is case-sensitive, so CURRENT_TAB values have to be compared with these constants, not with
	 * the mode keys.
	 */
	public static final String CHAPTER_FRAGMENT = "CHAPTER";
	public static final String TOPIC_FRAGMENT = "TOPIC";
	public static final String DISCOVERY_FRAGMENT = "DISCOVERY";
	public static final String TESTING_FRAGMENT = "TESTING";


	public static final String IS_DB_UPDATE = "is_db_update";

	public static final String TITLE_TYPE = "title_type";
	public static final String DB_VERSION = "DBVersion";
	public static final String IS_234_UPDATE = "is_234_update";

	/**更新提示**/
	public static final String UPDATE_REMIND = "update_remind";

	/**练习模式*/
	public static final String TITLE_SEND = "title_send"; //保存已提交的题型id
	public static final String TITLE_ID_SENDED = "TITLE_ID_SENDED";

	public static final String ARRAY = "array";

	/**练习或者模拟考试时间差*/
	public static final String TIME_DIFFERENCE = "time_difference";
	/**智能排序时选中的任务**/
	public static final String TASK="task";
	public static final String TASK_BILITY_TEST = "bilitytest";		//全真模拟
	/**
	 * TASK_CHAPTER, TASK_SPECIAL and TASK_TOPIC hold the same strings as CHAPTER, SPECIAL and
	 * TOPIC, so a task value equals the matching mode key.
	 */
	public static final String TASK_CHAPTER = "chapter";
	public static final String TASK_SPECIAL = "special";
	public static final String TASK_TOPIC = "topic";

	public static final String SKIN_TYPE = "skin_type";

	//题库二维码
	public static final String WECHAT_CODE = "wechat_code";  //是否关注微信公众号
	public static final String WECHAT_ERWEIMA = "wechat_erweima";  //微信公众号二维码

	//分享
	public static String TASK_COMPLETE = "task_complete";

	public static final int CATEGORY_POS_QIUZHU_XX_JS = 144;
	public static final int CATEGORY_POS_QIUZHU_YE_JS = 137;
	public static final int CATEGORY_POS_QIUZHU_ZX_JS = 151;
	public static final int CATEGORY_POS_QIUZHU_ZHONGJI_ZCB=179;

	/*显示报错反馈成功提示*/
	public static String WRONG_ISCHANGE_SHAREPRE_KEY = "_wrong_ischange";


	public static final String TEST_XN = "XIAONENG_SETTING_ID_PLACEHOLDER";

	/**
	 * 可设置的题目类型
	 */
	public static final Integer TYPE_CODE_danxuan = 1;
	public static final Integer TYPE_CODE_duoxuan = 2;
	public static final Integer TYPE_CODE_panduan =3;
	public static final Integer TYPE_CODE_anli =4;
	public static final Integer TYPE_CODE_jisuan =5;
	public static final Integer TYPE_CODE_tiankong =6;
	public static final Integer TYPE_CODE_budingxiang =7;
	public static final Integer TYPE_CODE_fenlu =8;
	public static final Integer TYPE_CODE_shiwu =9;
	public static final Integer TYPE_CODE_jianda = 10;
	public static final Integer TYPE_CODE_cailiaofx =11;
	public static final Integer TYPE_CODE_jiaoxuesj =12;
	public static final Integer TYPE_CODE_xiezuo =13;
	public static final Integer TYPE_CODE_huodongsheji = 14;
	public static final Integer TYPE_CODE_bianxi =15;
	public static final Integer TYPE_CODE_lunshu =16;
	/**
	 * TYPE_CODE_comp (-1) is not among the codes that addTitleCode puts into SORTLIST.
	 */
	public static final Integer TYPE_CODE_comp =-1;

	/**
	 * This is an instance field, so each Constants object has its own list. addTitleCode clears
	 * and refills this same list, so a list returned by an earlier call changes along with it.
	 */
	public ArrayList<TypeCodeSort> SORTLIST = new ArrayList<>();
	/**
	 * Needs a non-null Context to read the string resources. Codes 1 to 16 are paired with the
	 * resources typecode1 to typecode16 and added in ascending code order before the sort.
	 */
	public ArrayList<TypeCodeSort> addTitleCode(Context ctx) {
		SORTLIST.clear();
		SORTLIST.add(new TypeCodeSort(ctx.getResources().getString(R.string.typecode1), TYPE_CODE_danxuan));
		SORTLIST.add(new TypeCodeSort(ctx.getResources().getString(R.string.typecode2), TYPE_CODE_duoxuan));
		SORTLIST.add(new TypeCodeSort(ctx.getResources().getString(R.string.typecode3), TYPE_CODE_panduan));
		SORTLIST.add(new TypeCodeSort(ctx.getResources().getString(R.string.typecode4), TYPE_CODE_anli));
		SORTLIST.add(new TypeCodeSort(ctx.getResources().getString(R.string.typecode5), TYPE_CODE_jisuan));
		SORTLIST.add(new TypeCodeSort(ctx.getResources().getString(R.string.typecode6), TYPE_CODE_tiankong));
		SORTLIST.add(new TypeCodeSort(ctx.getResources().getString(R.string.typecode7), TYPE_CODE_budingxiang));
		SORTLIST.add(new TypeCodeSort(ctx.getResources().getString(R.string.typecode8), TYPE_CODE_fenlu));
		SORTLIST.add(new TypeCodeSort(ctx.getResources().getString(R.string.typecode9), TYPE_CODE_shiwu));
		SORTLIST.add(new TypeCodeSort(ctx.getResources().getString(R.string.typecode10), TYPE_CODE_jianda));
		SORTLIST.add(new TypeCodeSort(ctx.getResources().getString(R.string.typecode11), TYPE_CODE_cailiaofx));
		SORTLIST.add(new TypeCodeSort(ctx.getResources().getString(R.string.typecode12), TYPE_CODE_jiaoxuesj));
		SORTLIST.add(new TypeCodeSort(ctx.getResources().getString(R.string.typecode13), TYPE_CODE_xiezuo));
		SORTLIST.add(new TypeCodeSort(ctx.getResources().getString(R.string.typecode14), TYPE_CODE_huodongsheji));
		SORTLIST.add(new TypeCodeSort(ctx.getResources().getString(R.string.typecode15), TYPE_CODE_bianxi));
		SORTLIST.add(new TypeCodeSort(ctx.getResources().getString(R.string.typecode16), TYPE_CODE_lunshu));

		Collections.sort(SORTLIST, new SortByType_Code());
		return SORTLIST;
	}

	/**
	 * This is a non-static inner class, so creating one needs an enclosing Constants object. It
	 * casts both arguments to TypeCodeSort, so items of any other type throw ClassCastException,
	 * and it compares them by getTypeValue.
	 */
	class SortByType_Code implements  Comparator {

		@Override
		public int compare(Object o, Object t1) {
			TypeCodeSort scene1 = (TypeCodeSort)o;
			TypeCodeSort scene2 = (TypeCodeSort)t1;
			if(scene1.getTypeValue() > scene2.getTypeValue()){
				return 1;
			}
			return 0;
		}
	}
	/**
	 * Orders BmList items by ascending getParentId, returning 1, -1 or 0. Collections.sort is
	 * stable, so items with equal parent ids keep their relative order. As a public non-static
	 * inner class it needs a Constants instance, e.g. constants.new SortTitleTemp_Code().
	 */
	public class SortTitleTemp_Code implements Comparator {
		@Override
		public int compare(Object o, Object t1) {
			BmList s1 = (BmList)o;
			BmList s2 = (BmList)t1;
			if(s1.getParentId() > s2.getParentId()){
				return 1;
			}
			if(s1.getParentId() < s2.getParentId()){
				return -1;
			}
			return 0;
		}
	}


}
