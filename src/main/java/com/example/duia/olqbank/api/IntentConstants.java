/*
 * Collects the string names of Intent extras passed between screens: answer counts and totals,
 * task answers and titles, continue and night-mode flags, paging positions, and names and ids for
 * two custom special tasks.
 */
package com.example.duia.olqbank.api;

/**
 * @ClassName: IntentConstants
 * @Description: Intent传递参数名常用声明
 */
public class IntentConstants {

	public static final String DO_RIGHT_TITLE_NUM = "do_right_title_num";//答对题目数
	public static final String TO_DO_TITLE_NUM = "to_do_title_num";//要做题目数
	public static final String TITLE_SUM = "title_sum";//题目总数
	/**
	 * This is the only value here written in upper case, so a lower-case literal will not match
	 * it.
	 */
	public static final String TEST_REPORT_HAS_COUNT = "TEST_REPORT_HAS_COUNT";
	public static final String TASK_ANSWERS= "task_answers";//题目选择答案
	public static final String TASK_TITLES= "task_titles";//题目列表名称
    public static final String TASK_RIGHT_NUM= "task_right_num";//正确答案数
	public static final String IS_CONTINUE = "is_continue";//是否继续
	public static final String IS_DAY_NIGHT = "is_day_night";//是否是夜间模式



    public static final String TITLE = "title";
	public static final String RESULT = "result";
	public static final String CURRENTITEM = "currentItem";
	public static final String SUMITEM = "sumItem";


	/*智能排优先级中自定义任务加载*/
	public static final String SPECIAL1_NAME = "special1_name";
	public static final String SPECIAL1_ID = "special1_id";
	public static final String SPECIAL2_NAME="special2_name";
	public static final String SPECIAL2_ID="special2_id";
}
