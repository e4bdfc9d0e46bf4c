/*
 * Maps a name to one of twenty asset head images. getInstence lazily builds one shared instance,
 * and the constructor refills the static map with keys 0 to 19. getImage hashes the name with
 * LivingMd5, keeps the first five hex digits and reduces them modulo 20 to pick a key.
 */
package com.evdanix.living_sdk.living.util;

import java.util.HashMap;

/**
 * 获取随机头像实用类
 *
 */
public class HeadViewMap {

	/**
	 * This map is static, so every construction clears and refills the same shared map.
	 */
	private static HashMap<Integer,String> hashMap = new HashMap<Integer, String>();
	private String tokenStr;
	private int result;
	private static HeadViewMap headViewMap;


	public HeadViewMap(){
		hashMap.clear();
		hashMap.put(0, "assets://head0.png");
		hashMap.put(1, "assets://head1.png");
		hashMap.put(2, "assets://head2.png");
		hashMap.put(3, "assets://head3.png");
		hashMap.put(4, "assets://head4.png");
		hashMap.put(5, "assets://head5.png");
		hashMap.put(6, "assets://head6.png");
		hashMap.put(7, "assets://head7.png");
		hashMap.put(8, "assets://head8.png");
		hashMap.put(9, "assets://head9.png");
		hashMap.put(10, "assets://head10.png");
		hashMap.put(11, "assets://head11.png");
		hashMap.put(12, "assets://head12.png");
		hashMap.put(13, "assets://head13.png");
		hashMap.put(14, "assets://head14.png");
		hashMap.put(15, "assets://head15.png");
		hashMap.put(16, "assets://head16.png");
		hashMap.put(17, "assets://head17.png");
		hashMap.put(18, "assets://head18.png");
		hashMap.put(19, "assets://head19.png");
	}

	public static HeadViewMap getInstence(){
		if(headViewMap==null){
			headViewMap=new HeadViewMap();
		}
		return headViewMap;
	}


	/**
	 * 根据名字的MD5前5位十六进制值对20取余，选出头像路径
	 * @param nameString
	 *             名字
	 * @return 头像的assets路径
	 */
	public  String getImage(String nameString) {
		if(nameString!=null&&nameString.length()>0){
			// Colons are stripped before hashing, so "a:b" and "ab" get the same head.
			tokenStr=LivingMd5.getMessageDigest(nameString.replace(":", "").toString().getBytes());
			if(tokenStr!=null&&tokenStr.length()>=5){
				tokenStr=tokenStr.substring(0, 5);
			}
			result = Integer.parseInt(tokenStr,16);
			// For example, hex "0001a" is 26, and 26 % 20 = 6, which selects head6.png.
			result=result%20;
		}
		// The range check falls back to key 0 for any value outside 0..19.
		return (result<=19&&result>=0)?hashMap.get(result):hashMap.get(0);
	}

}
