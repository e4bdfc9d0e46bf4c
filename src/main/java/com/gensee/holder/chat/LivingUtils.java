/*
 * Static helpers for a live chat screen: dp-to-pixel conversion, an installed-package check, a
 * null-like string test, a connectivity check, and filters for chat text. checkChatByNet catches
 * fixed control tokens by exact match, checkChat catches sensitive words by case-insensitive
 * substring match, and removeSpan strips span tags from a message.
 */
package com.gensee.holder.chat;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class LivingUtils {
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel; for example, 3dp at density
		// 1.5 gives 4.5 + 0.5 = 5.0, which casts to 5.
		return (int) (dpValue * scale + 0.5f);
	}

    /**
     * 仅判断是否安装某个指定App
     *
     * @param context     当前应用的上下文环境
     * @param querApkName 需查询的App包名
     * @return true安装、false没安装
     */
    public static boolean isAppInstalled(Context context, String querApkName) {
        PackageManager pm = context.getPackageManager();
        // Collects every installed package name and then tests for an exact match, so a null list
        // yields false.
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        List<String> pName = new ArrayList<>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(querApkName);
    }

	public static boolean isNull(String str) {
		// Besides null and empty, the literal text "null" and an empty JSON-style list "[]" count
		// as null.
		return str == null || str.length() == 0 || "null".equals(str)
				|| str.equals("[]");
	}
	
    /**
	 * 简单的检查网络连接是否可用
	 */
	public static final boolean hasNetWorkConection(Context ctx) {
		ConnectivityManager connectivityManager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isAvailable()) {
			// 此时有可用的网络连接
			return true;
		}
		return false;
	}

	/**
	 * The match is exact and case-sensitive against the six comma-separated tokens, so a message
	 * only containing a token does not match.
	 */
	public static boolean checkChatByNet(String strMsg) {
		String jqStr = "@@M@@,@@T@@,##join##,##grade##,##JOIN##,##GRADE##";
		String[] jqArr = jqStr.split(",");
		for (int i = 0; i < jqArr.length; i++) {
			if (strMsg.equals(jqArr[i])) {
				return true;
			}
		}
		return false;
	}
	/**
	 * 检查聊天内容是否包含敏感词
	 * 
	 * @return true包含敏感词
	 */
	public static boolean checkChat(String chat, Context ctx, String regexString) {
		//默认敏感词
		if (regexString == null || regexString.equals("")) {
			regexString = "大爷,婊子,cao,废话,不太好,扣扣,加群,举报,##JOIN##,优惠,qq,别报,垃圾,日结,淘宝,无需费用,加Q,日结,不好,奇葩,中公,差劲,二逼,566,233,育德,华图,屏蔽,戈比,个比,犊子,鳖,王八,玩意,犊子,尼玛,脑残,宣传手段,营销,不是免费吗,屁,脸,tuo,滚,听腻,煞笔,洗脑,炮,臭,做爱,擦,sb,shabi,拖,托,狐逻,胡洛,广告,骗,妹的,丫,马扁,吹牛,仁和,恒企,中华会,投诉,态度不好,东奥,huluo,菊花,忽悠,太差,课不好,神经,麻痹,fuck,傻逼,二货";
		}

		// These markers are always added to the word list, whether or not a custom list was
		// passed.
		String flag = "系统消息,W0E0L0C0O0M0E,*info*";
		String sensitive = regexString + "," + flag;

		// Drops 【-prefixed word runs and closing 】 brackets before matching; for example,
		// "【abc】hello" becomes "hello".
		String restring = chat.replaceAll("【\\b[\\w|.]*|\\】\\b|】", "");
		if (sensitive != null) {
			// Removes every character that is not a CJK ideograph, word character, pipe or comma
			// from the list, so "*info*" is matched as "info".
			sensitive = sensitive.replaceAll("[^\\u4e00-\\u9fa5|\\w|,]", "");
			if (!sensitive.equals("")) {
				String[] regexArr = sensitive.split(",");
				for (int i = 0; i < regexArr.length; i++) {
					regexArr[i] = regexArr[i].trim();
					if (regexArr[i].equals("")) {
						continue;
					}
					// This branch runs only for a whitespace-only regexString, since an empty one
					// was already replaced by the default list. In that case the raw chat text is
					// searched instead of the bracket-stripped text.
					if (TextUtils.isEmpty(regexString.trim())) {
						if (chat.toLowerCase().contains(regexArr[i].toLowerCase())) {
							return true;
						}
						if (regexArr[i].toLowerCase().equals(chat.toLowerCase())) {
							return true;
						}
					} else {
						// The match is a case-insensitive substring test, so any word contained in
						// a longer message counts as sensitive.
						if (restring.toLowerCase().contains(regexArr[i].toLowerCase())) {
							return true;
						}
						if (regexArr[i].toLowerCase().equals(restring.toLowerCase())) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	public static String removeSpan(String chatMsg) {
		// Tags are stripped only when the message starts with an upper- or lower-case opening tag;
		// mixed-case tags such as "<Span>" stay as they are.
		if (chatMsg.startsWith("<SPAN>") || chatMsg.startsWith("<span>",0)) {
			chatMsg = chatMsg.replaceAll("<SPAN>", "");
			chatMsg = chatMsg.replaceAll("<span>", "");
			chatMsg = chatMsg.replaceAll("</span>", "");
			chatMsg = chatMsg.replaceAll("</SPAN>", "");
		}
		return chatMsg;
	}

	public enum DUIA_CHAT_TYPE {
		QQ, XIAONENG
	}
}
