/*
 * Static helpers for the living module: date formatting, string checks, soft-keyboard control, URL
 * building, a gift list stored as XML, zip extraction and a few device queries. The XML methods
 * share one layout. parseFromXml reads gift elements by attribute position. createSon, modifySon
 * and discardSon parse the file with DOM, change the elements under the root's first child element
 * and write the whole document back over the same path. Ectract unpacks a zip from disk, or from
 * assets when the disk file is missing, and then deletes the disk copy. getTimeFormat reuses one
 * static Date and formatter across calls.
 */
package com.evdanix.living_sdk.living.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ASimpleCache.org.afinal.simplecache.ACache;
import com.evdanix.living_sdk.living.emotion.Expression;
import com.evdanix.living_sdk.living.emotion.Gift;
import com.evdanix.living_sdk.living.emotion.LivingEmotionAssist;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;

public class LivingUtil {

	public static boolean speakInLivingSDK=false;

	public static boolean autoClickFlag = false;

	public static boolean KeyBoardFlag = false;
	public static boolean KeyBoardCallBackFlag = false;
	public static Context context;

	private static ACache mCache;
	/**
	 * 时间转化
	 * @param timeStampSt
     * @return
     */
	private static Date date;
	private static SimpleDateFormat sf;
	/**
	 * The first call creates the shared Date and a yyyy-MM-dd formatter. Later calls only move
	 * that Date to the new timestamp, so every result uses the formatter's default time zone:
	 * 86400000L gives 1970-01-02 when that zone is UTC.
	 */
	public static String getTimeFormat(long timeStampSt) {
		if(date==null){
			date=new Date(timeStampSt);
			sf=new SimpleDateFormat("yyyy-MM-dd");
		}
		else {
			date.setTime(timeStampSt);
		}
		return sf.format(date);
	}
	
	/**
	 *  统计目标字符串出现的次数
	 * @param content
	 * @param des
	 * @return
	 */
	public static int count(String content, String des) {
		// Counts only non-overlapping matches, because the search resumes after the whole match:
		// count("aaaa", "aa") finds offsets 0 and 2 and returns 2, not 3.
		int cnt = 0;
		int offset = 0;
		while ((offset = content.indexOf(des, offset)) != -1) {
		  offset = offset + des.length();
		  cnt++;
		}
		return cnt;
	}

	/**
	 *  是否为null
	 * @param str
	 * @return
	 */
	public static boolean isNull(String str){
		// Besides a real null or an empty string, the literal text "null" and "[]" also count as
		// null; a string of spaces does not.
		if(str==null||str.length()==0||"null".equals(str)||str.equals("[]"))
			return true;
		else
			return false;
	}


	/**
	 *  弹出输入法
	 * @param mEditText
	 */
	public static void WeakKeyDialogShow(  Context ctx, View mEditText){
		// Both calls use SHOW_FORCED. showSoftInput targets the given view, while toggleSoftInput
		// flips the keyboard's state regardless of focus.
		InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	/**
	 *  隐藏输入法
	 */
	public static void WeakKeyDialogHide( Context ctx, View mEditText){
		InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 0 hides the keyboard even when it was opened with SHOW_FORCED.
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}
	/**
	 *  隐藏输入法
	 */
	public static void WeakKeyDialogHide(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the window of whichever view currently has focus. With HIDE_NOT_ALWAYS, a keyboard
		// forced open by WeakKeyDialogShow stays open.
		imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public static String getHttpUrl(String action) {
		String res_url="";
		// Full http or https URLs pass through unchanged; anything else is treated as a path under
		// a fixed base URL.
		if(action.startsWith("http://")||action.startsWith("https://")){
			res_url=action;
		}else{
			res_url="http://tu.evdanix.com/"+action;
			try {
				// The whole URL is encoded, then '+' becomes %20 and ':' and '/' are restored, so
				// only the other characters stay escaped. Example: the path "a b/c.png" ends as
				// base + "a%20b/c.png". If encoding throws, the unencoded string still goes
				// through the replacements.
				res_url=URLEncoder.encode(res_url,"utf-8");
				res_url=res_url.replaceAll("\\+", "%20");

			} catch (UnsupportedEncodingException e) {
			}
			res_url=res_url.replaceAll("%3A", ":").replaceAll("%2F", "/");
		}

		return res_url;
	}
	public static boolean isMeiZuPhone(){
		String brand= Build.BRAND;
		return	brand.equalsIgnoreCase("meizu");
	}

	public static String subStrNull(String str){
		// Returns "" for null or empty input. Otherwise every occurrence of the text "null" is
		// removed, even inside words, so "annullment" becomes "anment".
		if (TextUtils.isEmpty(str)) {
			str = "";
		}else {
			if (str.contains("null")) {
				str = str.replace("null","");
			}
		}
		return str;
	}


	/**
	 *  从外部Xml文件解析礼物列表
	 *  @param xmlName xml名字
	 *  @param tagName xml中标签名字
	 */
	public static List  parseFromXml(Context ctx,String xmlName,String tagName){
		// Reads GIFTPATH/xmlName with a pull parser. A tagName start tag builds a Gift from
		// attributes 0 to 7 by position, so the file must list id, state, imgKey, type, fileName,
		// fileUrl, orderNum and imgKeyName in that order, the order createSon sets them. The Gift
		// joins the list only at the matching end tag.
		List<Gift> list=new ArrayList<Gift>();
		InputStream fis=null;
		try {
			fis=new FileInputStream(LivingEmotionAssist.GIFTPATH+File.separator+xmlName);
			XmlPullParser  parser = Xml.newPullParser();
			parser.setInput(fis,"UTF-8");
			int type=parser.getEventType();
			Gift gift=null;
			while(type!=XmlPullParser.END_DOCUMENT){
				switch (type) {
					case XmlPullParser.START_TAG:
						if(tagName.equals( parser.getName())){
							gift=new Gift();
							String id = parser.getAttributeValue(0);
							gift.setId(Integer.parseInt(id));
							String enable = parser.getAttributeValue(1);
							gift.setState(Integer.parseInt(enable));
							String f_imgKey=parser.getAttributeValue(2);
							gift.setImgKey(f_imgKey);
							String l_type=parser.getAttributeValue(3);
							gift.setType(Integer.parseInt(l_type));

							String f_fileName=parser.getAttributeValue(4);
							gift.setFileName(f_fileName);

							String f_fileUrl=parser.getAttributeValue(5);
							gift.setFileUrl(f_fileUrl);

							String f_orderNum=parser.getAttributeValue(6);
							gift.setOrderNum(f_orderNum);


							String f_imgKeyName=parser.getAttributeValue(7);
							gift.setImgKeyName(f_imgKeyName);


						}
						break;
					case XmlPullParser.END_TAG:
						if(tagName.equals( parser.getName())){
							list.add(gift);
							gift=null;
						}
						break;
				}
				type=parser.next();
			}
			fis.close();
		} catch (Exception e) {
			// Any failure, such as a missing file or a non-numeric id, state or type, stops
			// parsing and returns the gifts collected so far.
			e.printStackTrace();
		} finally {
			if(fis!=null){
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
		return list;
	}

	public static void getFamilyMemebers(String xmlPath) {
		// Parses the file only to log how many Gift elements it holds; parse errors are printed
		// and nothing is returned.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setIgnoringElementContentWhitespace(true);
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			File file = new File(xmlPath);
			Document doc = db.parse(file);
			NodeList sonlist = doc.getElementsByTagName("Gift");
			for(int i=0;i<sonlist.getLength();i++){
				Element e = (Element) sonlist.item(i);
				if(e==null){
					break;
				}
			}
			Log.e("90909", "sonlist==="+sonlist.getLength());
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 *  获取xml 子节点个数
	 *  @param  xmlPath 路径
	 *  @param  tagName 节点名
	 */
	public static int getXmlChildCount(String xmlPath,String tagName){
		// Counts tagName elements at any depth, not only the root's children. Any parse or I/O
		// failure gives 0, the same as an empty file.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setIgnoringElementContentWhitespace(true);
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			File file=new File(xmlPath);
			Document doc = db.parse(file);
			NodeList sonlist = doc.getElementsByTagName(tagName);
			return sonlist.getLength();
		} catch (Exception e) {
			return 0;
		}
	}


	/**
	 *  修改子节点
	 *  @param  xmlPath 路径
	 *  @param  entry 节点对象
	 */
	public static void modifySon(String xmlPath, Gift entry){

		// Each item element under the root's first child element whose id attribute equals entry's
		// id gets that id overwritten with the fixed value below, and the document is then
		// serialized back over xmlPath. If parsing fails, nothing is written.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setIgnoringElementContentWhitespace(true);
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();

			File file=new File(xmlPath);
			//打开XML文件，返回xmldoc（类型为Document的对象）
			Document xmldoc=db.parse(file);
			//先获得xmldoc的树根
			Element root=firstChildElement(xmldoc.getDocumentElement());
			if(true){
				NodeList list = root.getChildNodes();
				for(int item = 0; item < list.getLength(); item++){
					if(!(list.item(item) instanceof Element)){
						continue;
					}
					Element e = (Element) list.item(item);

					if(e.getAttribute("id").equals(String.valueOf(entry.getId()))){
						e.setAttribute("id","11111");
					}
				}
			}
			TransformerFactory factory=TransformerFactory.newInstance();
			Transformer former=factory.newTransformer();
			former.transform(new DOMSource(xmldoc),new StreamResult(new File(xmlPath)));

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 *  删除子节点
	 *  @param  xmlPath 路径
	 */
	public static void discardSon(String xmlPath, Gift entry){

		// Same layout as modifySon, but an item whose id matches is removed from the container
		// before the document is rewritten to xmlPath.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setIgnoringElementContentWhitespace(true);
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();

			File file=new File(xmlPath);

			Document xmldoc=db.parse(file);
			Element root=firstChildElement(xmldoc.getDocumentElement());

			if(true){
				NodeList list = root.getChildNodes();
				for(int item = 0; item < list.getLength(); item++){
					if(!(list.item(item) instanceof Element)){
						continue;
					}
					Element e = (Element) list.item(item);
					if(e.getAttribute("id").equals(String.valueOf(entry.getId()))){

						root.removeChild(list.item(item));
					}
				}
			}
			TransformerFactory factory=TransformerFactory.newInstance();
			Transformer former=factory.newTransformer();
			former.transform(new DOMSource(xmldoc),new StreamResult(new File(xmlPath)));

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 *  添加子节点
	 *  @param  xmlPath 路径
	 *  @param  entry 节点对象
	 *  @param  rootName 标签
	 */
	public static void createSon(String xmlPath, Expression entry, String rootName){

		// Unlike the other editors, this one keeps whitespace text nodes while parsing.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setIgnoringElementContentWhitespace(false);
		try {

			File file=new File(xmlPath);
			DocumentBuilder db = dbf.newDocumentBuilder();
			//打开XML文件，返回xmldoc（类型为Document的对象）
			Document xmldoc=db.parse(file);
			//先获得xmldoc的树根
			Element root=xmldoc.getDocumentElement();
			Element son=xmldoc.createElement(rootName);//创建子节点

			son.setAttribute("id", entry.getId()+"");
			son.setAttribute("state", entry.getState()+"");

			// imgKey is wrapped in 【】 only when it has no 【 yet: "smile" is stored as "【smile】",
			// and "【smile】" as is. A null imgKey throws here, so nothing is written.
			if(entry.getImgKey().contains("【")){
				son.setAttribute("imgKey",entry.getImgKey());

			}else{
				son.setAttribute("imgKey","【"+entry.getImgKey()+"】");
			}

			son.setAttribute("type",entry.getType()+"");
			son.setAttribute("fileName",entry.getFileName());
			son.setAttribute("fileUrl",entry.getFileUrl());
			son.setAttribute("orderNum",entry.getOrderNum()+"");
			// imgKeyName falls back to imgKey when unset. In both cases, brackets are added only
			// when the value written lacks 【.
			if(entry.getImgKeyName()!=null){
				if(entry.getImgKeyName().contains("【")){
					son.setAttribute("imgKeyName",entry.getImgKeyName());

				}else{
					son.setAttribute("imgKeyName","【"+entry.getImgKeyName()+"】");
				}

			}else{

				if(entry.getImgKey().contains("【")){
					son.setAttribute("imgKeyName",entry.getImgKey());

				}else{
					son.setAttribute("imgKeyName","【"+entry.getImgKey()+"】");

				}

			}



			// The new element goes under the root's first child element, not under the root itself.
			firstChildElement(root).appendChild(son);

			TransformerFactory factory=TransformerFactory.newInstance();
			Transformer former=factory.newTransformer();
			former.transform(new DOMSource(xmldoc),new StreamResult(new File(xmlPath)));

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 *  xpath 查找
	 *  @param  express
	 * @param  source
	 */
	public static Node selectSingleNode(String express, Element source) {

		// Returns the first node the expression selects from source. Both no match and an invalid
		// expression give null.
		Node result = null;
		XPathFactory xpathFactory = XPathFactory.newInstance();
		XPath xpath = xpathFactory.newXPath();
		try {
			result = (Node) xpath.evaluate(express, source, XPathConstants.NODE);
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 *  解压到sdcard文件
	 *  @param  sZipPathFile 压缩文件路径
	 * @param   sDestPath 解压后的路径
	 * @param   openPath assets,读取到当前的assets的路径
	 */
	public static ArrayList Ectract(Context context,String sZipPathFile, String sDestPath,String openPath,String zipName,String identify)
	{
		/*
		 * 创建压缩文件对象.
		 */
		File file = new File(sZipPathFile);
		// Collects the bare names of the files it writes, not directories. On an I/O error, the
		// names gathered so far are returned.
		ArrayList<String> allFileName=new ArrayList<String>();
		InputStream fins = null;
		ZipInputStream zins = null;
		try
		{
			//当前压缩包不存在读取assets文件下的
			if(!file.exists()){
				// Falls back to the asset openPath + zipName when no zip exists at sZipPathFile.
				AssetManager am = context.getResources().getAssets();
				context.getAssets().list("expression");
				fins = am.open(openPath+zipName);
			}else{
				fins = new FileInputStream(sZipPathFile);
			}

			/*
			 * 根据压缩文件创建zip文件流
			 */
			zins = new ZipInputStream(fins);

			ZipEntry ze = null;
			byte[] ch = new byte[256];
			while ((ze = zins.getNextEntry()) != null) {
				// sDestPath is expected to end with a separator, because its last character is
				// dropped to get the directory to create: "/sdcard/emo/" creates "/sdcard/emo".
				File fpath = new File(sDestPath.substring(0, sDestPath.length()-1));

				File zfile = null;
				if(!file.exists()){
					//读取assets的压缩文件file根本不可能存在,here直接new
					  fpath = new File(sDestPath.substring(0, sDestPath.length()-1));
					if(!fpath.exists())
						fpath.mkdirs();
				  zfile = new File(sDestPath+ File.separator +ze.getName());
				}else{
					if(!fpath.exists())
						fpath.mkdirs();
					zfile = new File(sDestPath+ File.separator +ze.getName());//返回压缩文件中目录及其内容或者压缩单个文件
				}

				// Entries whose names resolve outside sDestPath, such as "../x", are skipped
				// without being written.
				if(!isInsideDir(new File(sDestPath), zfile)){
					zins.closeEntry();
					continue;
				}

				//判断如果是目录
				if(ze.isDirectory())
				{
					if(!zfile.exists())
						zfile.mkdirs();
					zins.closeEntry();
				}
				else
				{
					//如果是文件
					if(!zfile.exists())
						zfile.createNewFile();

					// An existing file is overwritten. Its name is recorded before the bytes are
					// copied in 256-byte chunks.
					FileOutputStream fouts = new FileOutputStream(zfile);
					try {
						allFileName.add(zfile.getName());
						int i;
						while((i = zins.read(ch)) != -1)
							fouts.write(ch, 0, i);
						zins.closeEntry();
					} finally {
						fouts.close();
					}

				}
			}
			fins.close();
			zins.close();
			return allFileName;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally{
			try {
				if(zins!=null){
					zins.close();
				}else if(fins!=null){
					fins.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The zip on disk is deleted after each call whether or not extraction succeeded, so a
			// later call reads the asset copy instead.
			if(file.exists()){
				file.delete();
			}
		}

		return allFileName;
	}

	private static boolean isInsideDir(File dir, File target) throws IOException {
		// Canonical paths resolve ".." and symbolic links first. Appending a separator to the base
		// stops "/a/b" from accepting "/a/bc/x", and it also means the directory itself does not
		// count as inside.
		String base = dir.getCanonicalPath();
		String path = target.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return path.startsWith(base);
	}

	private static Element firstChildElement(Node parent) {
		// Skips text, comment and other non-element children. Returns null when there is no child
		// element, which makes the XML editors above fail inside their try blocks.
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}


	public static boolean isWeixinAvilible(Context context) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		// Scans every installed package for one fixed package name. Returns false when the list is
		// null or the name is absent.
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mm")){
					return true ;
				}
			}
		}
		return false;
	}


	public static int getStatusHeight(Context context){

		int statusHeight = -1;
		try {
			// Gets the status bar height resource id from the platform's internal dimen class by
			// reflection, then converts it to pixels. Any failure leaves the result at -1.
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int height = Integer.parseInt(clazz.getField("status_bar_height")
					.get(object).toString());
			statusHeight = context.getResources().getDimensionPixelSize(height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusHeight;
	}

	/**
	 * 键盘隐藏
	 * @param ctx
	 */
	public static void hiddenInput(Activity ctx){
		InputMethodManager imm = (InputMethodManager)ctx. getSystemService(
				// 确定键盘是否显示，对键盘进行操作，获取该服务对象
				ctx.INPUT_METHOD_SERVICE);

		// Called without a view, isActive() tells whether the input method is active at all; only
		// then is the keyboard hidden from the focused view's window.
		boolean isOpen = imm.isActive();// isOpen若返回true，则表示输入法打开
		if (isOpen) {

			InputMethodManager iminput =(InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
			iminput.hideSoftInputFromWindow(ctx.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
