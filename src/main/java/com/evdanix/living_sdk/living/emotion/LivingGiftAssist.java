/*
 * Writes the gift configuration XML and reads it back through LivingUtil.parseFromXml, and
 * LivingGiftManager loads the parsed list when its class initialises. OperateGiftRes passes its
 * raw list to writeXml, which rewrites living_gift.xml under LivingEmotionAssist.GIFTPATH as a
 * LivingGift root holding one Catalog with a Gift element per item. Items that are not Expression
 * objects are turned into Expression records keyed by the fixed slist entries, and each written
 * imgKey is normalised toward the 【礼物_…】 form.
 */
package com.evdanix.living_sdk.living.emotion;

import android.content.Context;

import com.evdanix.living_sdk.living.util.LivingUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class LivingGiftAssist {
    /**
     * Computed once when the class initialises, from LivingUtil.context, so that context must
     * already be set before this class is first used; LivingGiftManager builds its file paths and
     * cache keys from this value.
     */
    public static String GIFTPATH = LivingUtil.context.getFilesDir() + File.separator+"duiaGiftRes";
    /**
     * Eight fixed gift keys. A non-Expression item at index i takes slist[i] as both imgKey and
     * imgKeyName, so at most eight such items can be written.
     */
    private static String[] slist = {"【礼物_鲜花】", "【礼物_凋谢】", "【礼物_咖啡】", "【礼物_小鱼】", "【礼物_美女】",
            "【礼物_帅哥】", "【礼物_红心】", "【礼物_赞】"};
    /**
     * 写入礼物配置文件
     */
    public static void OperateGiftRes(Context context, List List){
        // The raw List is passed on unchecked and may carry objects other than Expression, which
        // is why writeXml tests each item.
        writeXml(context, List);
    }

    /**
     * 解析礼物配置文件
     * @return
     */
    public static List parseXml(Context context){
        return LivingUtil.parseFromXml(context, "living_gift.xml", "Gift");
    }
    /**
     * 写入配置文件
     */
    private static void writeXml(Context context, List<Expression> resString){
        XmlSerializer xmlSerializer = null;
        FileOutputStream os = null;
        try {
            new File(LivingEmotionAssist.GIFTPATH).mkdirs();
            // Opening without append truncates the file, so each call replaces the whole gift list
            // rather than adding to it.
            os = new FileOutputStream(LivingEmotionAssist.GIFTPATH + File.separator + "living_gift.xml");
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            xmlSerializer = factory.newSerializer();
            xmlSerializer.setOutput(os, "utf-8");
            xmlSerializer.startDocument("utf-8", true);

            xmlSerializer.startTag(null, "LivingGift");
            xmlSerializer.startTag(null, "Catalog");

            xmlSerializer.attribute(null, "Title", "living_gift");
            int size=resString.size();
            Expression resInfo=null;
            for (int i = 0; i < size; i++) {
                if (resString.get(i) instanceof Expression) {
                    resInfo = resString.get(i);
                }else{
                    // Non-Expression items get descending ids, e.g. index 0 gets 2147483647 and
                    // index 1 gets 2147483646. State 1 and type 2 are the values LivingGiftManager
                    // keeps when loading. Only the first slist.length files are gifts: the files
                    // after them (a downloaded pack's emotions) have no gift key and are left out.
                    if (i >= slist.length) {
                        // break ends the whole loop, so Expression items placed after this index
                        // are not written either.
                        break;
                    }
                    // For an item whose text is a.png at index 2, the record gets id and orderNum
                    // 2147483645, imgKey and imgKeyName slist[2], fileName a.png and fileUrl
                    // /expression/a.png.
                    resInfo = new Expression(Integer.MAX_VALUE-i, 1, slist[i], 2, ""+String.valueOf(resString.get(i)) , "/expression/"+String.valueOf(resString.get(i)), ""+(Integer.MAX_VALUE-i),slist[i]);
                }
                xmlSerializer.startTag(null, "Gift");
                xmlSerializer.attribute(null, "id", "" + resInfo.getId());
                xmlSerializer.attribute(null, "state", "" + resInfo.getState());
                // abc becomes 【礼物_abc】, 【abc】 becomes 【礼物_abc】, 礼物abc becomes 【礼物abc】, and a key
                // holding both the marker and 【 is kept. A null imgKey throws here, and the catch
                // then stops writing, which leaves the file without its closing tags.
                if (!resInfo.getImgKey().contains("礼物")) {
                    if (resInfo.getImgKey().contains("【")) {
                        xmlSerializer.attribute(null, "imgKey", resInfo.getImgKey().replaceFirst("【", "【礼物_"));
                    } else {
                        xmlSerializer.attribute(null, "imgKey", "【礼物_" + resInfo.getImgKey() + "】");
                    }
                } else {
                    if (resInfo.getImgKey().contains("【")) {
                        xmlSerializer.attribute(null, "imgKey", resInfo.getImgKey());
                    } else {
                        xmlSerializer.attribute(null, "imgKey", "【" + resInfo.getImgKey() + "】");
                    }
                }
                xmlSerializer.attribute(null, "type", "" + resInfo.getType());
                xmlSerializer.attribute(null, "fileName", resInfo.getFileName());
                xmlSerializer.attribute(null, "fileUrl", resInfo.getFileUrl());
                xmlSerializer.attribute(null, "orderNum", resInfo.getOrderNum());
                // When imgKeyName is null, imgKey is used instead. The bracket check tests the
                // value that is written.
                if (resInfo.getImgKeyName() != null) {
                    // Unlike imgKey, imgKeyName is only wrapped in brackets and never gets the
                    // gift prefix added.
                    if (resInfo.getImgKeyName().contains("【")) {
                        xmlSerializer.attribute(null, "imgKeyName", resInfo.getImgKeyName());
                    } else {
                        xmlSerializer.attribute(null, "imgKeyName", "【" + resInfo.getImgKeyName() + "】");
                    }
                } else {
                    if (resInfo.getImgKey().contains("【")) {
                        xmlSerializer.attribute(null, "imgKeyName", resInfo.getImgKey());
                    } else {
                        xmlSerializer.attribute(null, "imgKeyName", "【" + resInfo.getImgKey() + "】");
                    }
                }
                xmlSerializer.endTag(null, "Gift");
            }
            xmlSerializer.endTag(null, "Catalog");
            xmlSerializer.endTag(null, "LivingGift");
            xmlSerializer.endDocument();
            os.close();
        } catch (Exception e) {
            // Failures are only printed, so OperateGiftRes returns normally and the caller cannot
            // tell whether the file was written.
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
