/*
 * Copies the bundled question-bank database for each configured sku from assets into the app's
 * files directory, then opens it for whichever sku the shared Cache version currently holds. The
 * file name is built from that sku and a per-sku version string kept in preferences, so getDB and
 * copyDatabase must agree on the pattern tiku_<sku>_<version>.db. copyExtDB switches the Cache sku
 * temporarily for each copy and restores it afterwards. After each copy, delInexistence removes
 * the user's papers, favourites, wrong-answer records and diamond rows whose ids no longer exist
 * in the new data.
 */
package com.example.duia.olqbank.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.bean.Exampoint;
import com.example.duia.olqbank.bean.Paper;
import com.example.duia.olqbank.bean.Title;
import com.example.duia.olqbank.bean.UserTitleCollect;
import com.example.duia.olqbank.bean.UserTitleWrong;
import com.example.duia.olqbank.bean.Userpaper;
import com.example.duia.olqbank.utils.PrefUtils;
import com.example.olqbankbase.R;
import com.lidroid.xutils.DbUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
* 说明: 针对assets文件下的tiku.db, 进行读写相关的操作
*/
public class Read_TikuDB {
	
	/**
	 * Cached handle for the current sku's file; getDB drops it and reopens whenever its file name
	 * no longer matches the current sku and stored version.
	 */
	private static DbUtils db;
	/**
	 * Schema version passed to DbUtils.create; the upgrade listener below is empty, so a version
	 * change runs no migration.
	 */
	private static int dbVersion = 1;
	
	/**
	 * 
	* 方法名: getDB 
	* 功能描述: 获取数据库对象, 单例
	* 参数描述: @param ctx
	* 参数描述: @return 
	* 返回类型：DbUtils
	 */
	public static DbUtils getDB(Context ctx){
		// Version string saved by copyExtDB under "DBVersion"+sku; it is empty until that sku has
		// been copied.
		String dbVSersion = PrefUtils.getString(ctx, "DBVersion"+Cache.getVersion().getSkuCode(), "");
		
		// A cached handle is kept only if its name contains both "_<sku>_" and "_<version>.db";
		// switching the Cache sku or copying a new version forces a reopen.
		if(db != null){//检查库名是否变化,
			String dbName = db.getDaoConfig().getDbName();
			if(!dbName.contains("_"+Cache.getVersion().getSkuCode()+"_")||
					
					!dbName.contains("_"+dbVSersion+".db")){
				db = null;
			}
		}
		if(db == null){
			// For example, sku 5 with stored version "3" gives <filesDir>/tiku_5_3.db, the same
			// name copyDatabase writes.
			String dbPath = ctx.getFilesDir().getAbsolutePath()+File.separator+"tiku"+"_"+Cache.getVersion().getSkuCode()+"_"+dbVSersion+".db";
			File dbFile = new File(dbPath);
			// When the file is absent, DbUtils's default database is returned and not cached in
			// db, so the next call checks the file again.
			if(!dbFile.exists()){
				return DbUtils.create(ctx);
			}
			db = DbUtils.create(ctx, dbPath, dbVersion, new DbUtils.DbUpgradeListener() {
				@Override
				public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {
				}
			});
			// Transactions are enabled on the handle; debug output is switched on as well.
			db.configAllowTransaction(true);
			db.configDebug(true);
		}
		return db;
	}
	
	/**
	 * Streams the asset tiku_<sku>_<version>.db into the files directory under the same name,
	 * using the sku that Cache currently holds.
	 */
	private static void copyDatabase(Context context,String dbVsersion) throws Exception {
        // A file named olqbank_tiku.db in the files directory is deleted before the copy.
        File dbfile = new File(context.getFilesDir().getAbsolutePath()+File.separator+"olqbank_tiku.db");//原有的版本删除
        if(dbfile.exists()){
        	dbfile.delete();
        }
        
        String dbName = "tiku"+"_"+Cache.getVersion().getSkuCode()+"_"+dbVsersion;
        dbfile = new File(context.getFilesDir().getAbsolutePath()+File.separator+dbName+".db");
        File dir = dbfile.getParentFile();
        if(!dir.exists()){
            dir.mkdirs();
        }
        // An existing target is deleted first, so the copy always starts from an empty file.
        if(dbfile.exists()){
            dbfile.delete();
        }
        InputStream is = context.getAssets().open(dbName+".db");
        FileOutputStream fos = new FileOutputStream(dbfile);

        byte[] buffer = new byte[1024];
        int size = 0;
        // Copies in 1 KB chunks until read returns 0 or -1 at the end of the stream.
        while ((size = is.read(buffer)) > 0) {
            fos.write(buffer, 0, size);
        }
        fos.flush();
        fos.close();
        is.close();
    }
	
	/**
	 * 在assets 下tiku.db 文件拷贝到data/data
	 * @param context
	 */
	public static void copyExtDB(Context context){
		// Copy state lives in its own preferences file, opened in multi-process mode.
		SharedPreferences mSP = context.getSharedPreferences("Tiku.db", Context.MODE_MULTI_PROCESS);
		boolean needCopy = mSP.getBoolean("need_copy_data", true);
		int tikuDB_Code = mSP.getInt("tikuDB_Code", 0);
		// The copy runs when the flag is still true (the default on first run) or when the stored
		// code is below 16.
		if(needCopy || tikuDB_Code<16){
			try {
				// The two resource arrays are paired by index: skus[i] is copied at version
				// dbVersion[i].
				int[] skus = context.getResources().getIntArray(R.array.olqbank_sku);
				String[] dbVersion = context.getResources().getStringArray(R.array.olqbank_db_version);
				// The caller's sku is saved so the finally block can restore it after the loop
				// changes it.
				int skuCode = Cache.getVersion().getSkuCode();
				try {
				for (int i = 0; i < skus.length; i++) {
					// Setting the Cache sku first makes copyDatabase and getDB build file names
					// for skus[i].
					Cache.getVersion().setSkuCode(skus[i]);
					copyDatabase(context, dbVersion[i]);
					//把版本信息保存到preference
					PrefUtils.putString(context, "DBVersion"+skus[i], dbVersion[i]);
					// Runs once per sku, with that sku active and its new version already saved,
					// so getDB opens the file that was just copied.
					delInexistence(context);
				}
				} finally {
					// Restored even when a copy throws, so the rest of the app sees the sku it had
					// before.
					Cache.getVersion().setSkuCode(skuCode);
				}
				// Both markers are written only after every sku has been copied; any exception
				// skips them, and the copy is tried again on the next call.
				mSP.edit().putBoolean("need_copy_data", false).commit();
				mSP.edit().putInt("tikuDB_Code", 16).commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 
	* 方法名: delInexistence 
	* 功能描述: 删除标脱的题目 
	* 参数描述: @param context 
	* 返回类型：void
	 */
	public static void delInexistence(Context context) {
		// Every cleanup step shares one try block, so an exception in one step skips all the steps
		// after it.
		try {
			//1.删除标脱的UserPaperdb
			Userpaper_Dao userpaperDao = new Userpaper_Dao(context);
			// Step pattern repeated below: gather the ids the user's records point to, look up
			// which still exist, remove those, and delete records for whatever is left.
			List<Userpaper> userPaperAll = userpaperDao.getUserPaperAll();
			if(userPaperAll!=null && userPaperAll.size()>0){
				List<Integer> paperIdList = new ArrayList<Integer>();
				for(Userpaper userpaper : userPaperAll){
					paperIdList.add(userpaper.getPaper_id());
				}
				List<Paper> paperList = new Paper_Dao(context).getPaperListByWrongPaperId(paperIdList);
				List<Integer> existPaperIdList = new ArrayList<Integer>();
				if(paperList!=null){
					for(Paper paper : paperList){
						existPaperIdList.add(paper.getId());
					}
					// For example, user papers [1, 2, 3] with papers [1, 3] still present leave
					// [2], and only paper 2's user records are deleted.
					paperIdList.removeAll(existPaperIdList);
				}
				if(paperIdList!=null&&paperIdList.size()>0){
					userpaperDao.delInexistencePaper(paperIdList);
				}
			}
			//2.删除标脱的收藏夹 title_id
			UserTitleCollect_Dao userTitleCollectDao = new UserTitleCollect_Dao(context);
			List<UserTitleCollect> userCollectList = userTitleCollectDao.getUserCollectList();
			if(userCollectList!=null&&userCollectList.size()>0){
				List<Integer> collectTitleIdList = new ArrayList<Integer>();
				for(UserTitleCollect userTitleCollect : userCollectList){
					collectTitleIdList.add(userTitleCollect.getTitle_id());
				}
				List<Title> titleList = new Title_Dao(context).getTitleListByTitleId(collectTitleIdList);
				List<Integer> existTitleIdList = new ArrayList<Integer>();
				if(titleList!=null){
					for(Title title : titleList){
						existTitleIdList.add(title.getId());
					}
					collectTitleIdList.removeAll(existTitleIdList);
				}
				if(collectTitleIdList!=null&&collectTitleIdList.size()>0){
					userTitleCollectDao.delInexistenceCollect(collectTitleIdList);
				}
			}
			
			//2.删除标脱的收藏夹 exampoint1_id
			List<Integer> collectFirstExampointIds = userTitleCollectDao.getFirstExampointIdBysku();
			List<Integer> existCollectExampoint1IdList = new ArrayList<Integer>();
			ExampointDao exampointDao = new ExampointDao(context);
			if(collectFirstExampointIds!=null&&collectFirstExampointIds.size()>0){
				List<Exampoint> exampointListByExampointId = exampointDao.getExampointListByExampointId(collectFirstExampointIds);
				if(exampointListByExampointId!=null){
					for(Exampoint exampoint : exampointListByExampointId){
						existCollectExampoint1IdList.add(exampoint.getId());
					}
					collectFirstExampointIds.removeAll(existCollectExampoint1IdList);
				}
				// The column name tells the DAO which exampoint column to match the leftover ids
				// against.
				userTitleCollectDao.delInexistenceCollectByExampoint(collectFirstExampointIds,"exampoint1_id");
			}
			
			//2.删除标脱的收藏夹 exampoint2_id
			List<Integer> existCollectExampoint2IdList = new ArrayList<Integer>();
			List<Integer> collectSecondExampointIds = userTitleCollectDao.getSecondExampointIdBysku();
			if(collectSecondExampointIds!=null&&collectSecondExampointIds.size()>0){
				List<Exampoint> exampointListByExampointId = exampointDao.getExampointListByExampointId(collectSecondExampointIds);
				if(exampointListByExampointId!=null){
					for(Exampoint exampoint : exampointListByExampointId){
						existCollectExampoint2IdList.add(exampoint.getId());
					}
					collectSecondExampointIds.removeAll(existCollectExampoint2IdList);
				}
				userTitleCollectDao.delInexistenceCollectByExampoint(collectSecondExampointIds,"exampoint2_id");
			}
			
			//2.删除标脱的收藏夹 exampoint3_id
			List<Integer> existCollectExampoint3IdList = new ArrayList<Integer>();
			List<Integer> collectThirdExampointIds = userTitleCollectDao.getThirdExampointIdBysku();
			if(collectThirdExampointIds!=null&&collectThirdExampointIds.size()>0){
				List<Exampoint> exampointListByExampointId = exampointDao.getExampointListByExampointId(collectThirdExampointIds);
				if(exampointListByExampointId!=null){
					for(Exampoint exampoint : exampointListByExampointId){
						existCollectExampoint3IdList.add(exampoint.getId());
					}
					collectThirdExampointIds.removeAll(existCollectExampoint3IdList);
				}
				userTitleCollectDao.delInexistenceCollectByExampoint(collectThirdExampointIds,"exampoint3_id");
			}
			
			//3.删除标脱的错题库 title_id
			UserTitleWrong_Dao userTitleWrongDao = new UserTitleWrong_Dao(context);
			// Wrong-answer records follow the same pattern: first by title id, then by first- and
			// second-level exampoint ids.
			List<UserTitleWrong> userWrongList = userTitleWrongDao.getUserWrongList();
			if(userWrongList!=null&&userWrongList.size()>0){
				List<Integer> wrongTitleIdList = new ArrayList<Integer>();
				for(UserTitleWrong userTitleWrong : userWrongList){
					wrongTitleIdList.add(userTitleWrong.getTitle_id());
				}
				List<Title> wrongTitleList = new Title_Dao(context).getTitleListByTitleId(wrongTitleIdList);
				List<Integer> wrongExistTitleIdList = new ArrayList<Integer>();
				if(wrongTitleList!=null){
					for(Title title : wrongTitleList){
						wrongExistTitleIdList.add(title.getId());
					}
					wrongTitleIdList.removeAll(wrongExistTitleIdList);
				}
				if(wrongTitleIdList!=null&&wrongTitleIdList.size()>0){
					userTitleWrongDao.delInexistenceWrong(wrongTitleIdList);
				}
			}
			
			//3.删除标脱的错题库  exampoint1_id
			List<Integer> collectFirstWrongIds = userTitleWrongDao.getFirstExampointIdBysku();
			List<Integer> existWrongExampoint1IdList = new ArrayList<Integer>();
			if(collectFirstWrongIds!=null&&collectFirstWrongIds.size()>0){
				List<Exampoint> exampointListByExampointId = exampointDao.getExampointListByExampointId(collectFirstWrongIds);
				if(exampointListByExampointId!=null){
					for(Exampoint exampoint : exampointListByExampointId){
						existWrongExampoint1IdList.add(exampoint.getId());
					}
					collectFirstWrongIds.removeAll(existWrongExampoint1IdList);
				}
				userTitleWrongDao.delInexistenceWrongByExampoint(collectFirstWrongIds,"exampoint1_id");
			}
			
			//3.删除标脱的错题库  exampoint2_id
			List<Integer> collectSecondWrongIds = userTitleWrongDao.getSecondExampointIdBysku();
			List<Integer> existWrongExampoint2IdList = new ArrayList<Integer>();
			if(collectSecondWrongIds!=null&&collectSecondWrongIds.size()>0){
				List<Exampoint> exampointListByExampointId = exampointDao.getExampointListByExampointId(collectSecondWrongIds);
				if(exampointListByExampointId!=null){
					for(Exampoint exampoint : exampointListByExampointId){
						existWrongExampoint2IdList.add(exampoint.getId());
					}
					collectSecondWrongIds.removeAll(existWrongExampoint2IdList);
				}
				userTitleWrongDao.delInexistenceWrongByExampoint(collectSecondWrongIds,"exampoint2_id");
			}
			
			// Diamond rows are checked last; their first-level ids come from the
			// exampoint_parentid column.
			SecondExampointDao secondExampointDao = new SecondExampointDao(context);
			//4.删除标脱的钻石 exampoint1id
			
			List<Integer> collectFirstDiamondIds = secondExampointDao.getFirstExampointIdBysku();
			List<Integer> existdiamondExampoint1IdList = new ArrayList<Integer>();
			if(collectFirstDiamondIds!=null&&collectFirstDiamondIds.size()>0){
				List<Exampoint> exampointListByExampointId = exampointDao.getExampointListByExampointId(collectFirstDiamondIds);
				if(exampointListByExampointId!=null){
					for(Exampoint exampoint : exampointListByExampointId){
						existdiamondExampoint1IdList.add(exampoint.getId());
					}
					collectFirstDiamondIds.removeAll(existdiamondExampoint1IdList);
				}
				// Leftover first-level ids are matched against exampoint_parentid, and leftover
				// second-level ids against exampoint_id.
				secondExampointDao.delInexistenceDiamondByExampoint(collectFirstDiamondIds,"exampoint_parentid");
			}
			
			//4.删除标脱的钻石 exampoint2id
			List<Integer> collectSecondDiamondIds = secondExampointDao.getSecondExampointIdBysku();
			List<Integer> existdiamondExampoint2IdList = new ArrayList<Integer>();
			if(collectSecondDiamondIds!=null&&collectSecondDiamondIds.size()>0){
				List<Exampoint> exampointListByExampointId = exampointDao.getExampointListByExampointId(collectSecondDiamondIds);
				if(exampointListByExampointId!=null){
					for(Exampoint exampoint : exampointListByExampointId){
						existdiamondExampoint2IdList.add(exampoint.getId());
					}
					collectSecondDiamondIds.removeAll(existdiamondExampoint2IdList);
				}
				secondExampointDao.delInexistenceDiamondByExampoint(collectSecondDiamondIds,"exampoint_id");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
