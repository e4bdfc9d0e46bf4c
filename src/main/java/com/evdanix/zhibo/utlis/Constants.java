/*
 * Shared broadcast filter values and keys. They are static but not final, so an assignment
 * anywhere changes the value every reader sees.
 */
package com.evdanix.zhibo.utlis;

public class Constants {
	//接广播的过滤字段
	public static String LIVING_YUYUE="aayuyue";
	public static String EXANME="kaoshi";
	public static String LIVING_WEIYUYUE="aanoyuyue";
	//LocalPushStaticReceiver jpush 的action；
	public static String LOCALPUSHSTATICRECEIVER="localpushreceiver";
	public static String JPUSH="jpush";
	public static String ZHIBO_LIKAI_ACTION_KEY = "zhibo_likai_action";
	public static String ZHIBO_XNID_KEY = "zhibo_xn";	
}
