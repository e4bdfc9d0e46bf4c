/*
 * Writes a list of emotion records to living_emotion.xml in an app-private folder and reads them
 * back through LivingUtil. writeXml turns each list item into an Emotion element. Expression items
 * are used as they are, and any other item gets an Expression built from its string form. The file
 * name written here must match the one parseXml asks for.
 */
package com.evdanix.living_sdk.living.emotion;

import android.content.Context;

import com.evdanix.living_sdk.living.util.LivingUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class LivingEmotionAssist {


	/**
	 * Built during static initialization, so LivingUtil.context must already be set when this
	 * class is first used, or class loading fails.
	 */
	public static String GIFTPATH= LivingUtil.context.getFilesDir()+ File.separator+"duiaGiftRes";
	public static final String GIFT_DIR="expression/";

	/**
	 * Takes a raw List because items may be Expression objects or plain values, and writeXml
	 * checks the type of each one.
	 */
	public static void OperateGiftRes(Context context, List resString) {
		writeXml(context,resString);
	}

	public static List parseXml(Context context) {
		return LivingUtil.parseFromXml(context,"living_emotion.xml","Emotion");
	}


	/**
	 * Any failure is printed and swallowed, so the caller gets no signal. The directory is
	 * created if missing, and the file is written aside and only replaces the old one when complete.
	 */
	private static void writeXml(Context context,List<Expression> resString) {
		File dir = new File(GIFTPATH);
		File target = new File(dir, "living_emotion.xml");
		File temp = new File(dir, "living_emotion.xml.tmp");
		FileOutputStream os = null;
		try {
			dir.mkdirs();
			os = new FileOutputStream(temp);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlSerializer xmlSerializer = factory.newSerializer();
			xmlSerializer.setOutput(os, "utf-8");
			xmlSerializer.startDocument( "utf-8",  true);
			xmlSerializer.startTag(null, "LivingEmotion");
			System.getProperty("line.separator");
			xmlSerializer.startTag(null, "Catalog");
			xmlSerializer.attribute(null, "Title", "living_emotion");
			for(int i=0; i < resString.size() ; i++) {
				Expression resInfo = null;
				if (resString.get(i) instanceof Expression) {
					resInfo = resString.get(i);
				}else{
					// Non-Expression items get ids that count down from Integer.MAX_VALUE by
					// index. Item 0 gets 2147483647 and item 1 gets 2147483646, so ids stay
					// distinct within one write.
					resInfo=new Expression(Integer.MAX_VALUE-i,1,"【"+resString.get(i)+"】",1,""+resString.get(i),"/expression/"+resString.get(i),""+String.valueOf(Integer.MAX_VALUE-i),""+resString.get(i));
				}
				xmlSerializer.startTag(null, "Emotion" );
				xmlSerializer.attribute(null, "id",""+resInfo.getId());
				xmlSerializer.attribute(null, "state",""+resInfo.getState());
				// Adds 【 】 around the key only when it lacks an opening 【, so "smile" is written
				// as "【smile】" and "【smile】" stays as it is.
				if(resInfo.getImgKey().contains("【")) {
					xmlSerializer.attribute(null, "imgKey", resInfo.getImgKey());
				}else{
					xmlSerializer.attribute(null, "imgKey", "【"+resInfo.getImgKey()+"】");
				}
				xmlSerializer.attribute(null, "type",""+resInfo.getType());
				xmlSerializer.attribute(null, "fileName",resInfo.getFileName());
				xmlSerializer.attribute(null, "fileUrl",resInfo.getFileUrl());
				xmlSerializer.attribute(null, "orderNum",resInfo.getOrderNum());
				// imgKeyName falls back to imgKey. Each branch decides on bracketing by checking the
				// value it writes.
				if(resInfo.getImgKeyName()!=null) {
					if(resInfo.getImgKeyName().contains("【")) {
						xmlSerializer.attribute(null, "imgKeyName", resInfo.getImgKeyName());
					}else{
						xmlSerializer.attribute(null, "imgKeyName", "【"+resInfo.getImgKeyName()+"】");
					}
				}else{
					if(resInfo.getImgKey().contains("【")) {
						xmlSerializer.attribute(null, "imgKeyName", resInfo.getImgKey());
					}else{
						xmlSerializer.attribute(null, "imgKeyName", "【"+resInfo.getImgKey()+"】");
					}
				}
				xmlSerializer.endTag(null, "Emotion");
			}
			xmlSerializer.endTag(null, "Catalog");
			xmlSerializer.endTag(null, "LivingEmotion");
			xmlSerializer.endDocument();
			// The stream is closed and nulled before the rename, so all bytes are written first
			// and the finally block does not close it a second time.
			os.close();
			os = null;
			if (!temp.renameTo(target)) {
				throw new IOException("rename failed: " + temp);
			}
		}catch (Exception e){
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException ignored) {
				}
			}
			// The temp file is only still present here if writing or renaming failed, since a
			// successful rename moves it away.
			if (temp.exists()) {
				temp.delete();
			}
		}
	}
}
