/*
 * Unpacks the expression archive in the app files folder and hands the result to LivingGiftAssist.
 * reload refreshes LivingGiftManager and then LivingEmotionManager.
 */
package com.evdanix.living_sdk.living.emotion;

import android.content.Context;

import com.evdanix.living_sdk.living.util.LivingUtil;

import java.io.File;
import java.util.List;

public class LivingExpressionAssist {

	/**
	 * Ends with a separator, so appending "expression.zip" names a file directly inside
	 * duiaGiftRes. The path is built at class load, so LivingUtil.context must be set first.
	 */
	public static String EXPRESSIONPATH = LivingUtil.context.getFilesDir() + File.separator + "duiaGiftRes/";
	public static final String GIFT_DIR="expression/";

	public static void OperateGiftRes(final Context context)  {
		List FileList= LivingUtil.Ectract(context, EXPRESSIONPATH + "expression.zip", EXPRESSIONPATH + "expression/", "expression/", "expression.zip", "/expression/");
		prepare(context, FileList);
	}


	public static void prepare(Context context, List resString) {
		// A null or empty extraction result is not passed on.
		if (resString!=null && resString.size()>0) {
			LivingGiftAssist.OperateGiftRes(context, resString);
		}
	}

	public static void reload(Context context) {
		LivingGiftManager.load(context);
		LivingEmotionManager.load(context);
	}
}
