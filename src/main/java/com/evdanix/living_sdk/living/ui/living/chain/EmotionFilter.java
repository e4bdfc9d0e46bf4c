/*
 * When the request is an InitPlayStartParam, this filter in the player chain makes two server
 * calls. The teacher-info call posts the teacher's title, talk lines and image on the EventBus, at
 * most once per address. The version call compares the server's gift and emotion version with the
 * one stored in the database, and on a change or a first run it downloads and unpacks the archive,
 * rebuilds emotion and gift assets from a fresh resource list, and saves the new version. Every
 * request, of any type, then reloads the expression assets and is handed to the next filter.
 */
package com.evdanix.living_sdk.living.ui.living.chain;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.ASimpleCache.org.afinal.simplecache.ACache;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evdanix.living_sdk.living.api.ServerApi;
import com.evdanix.living_sdk.living.basemodel.BaseModle;
import com.evdanix.living_sdk.living.emotion.AttachmentUpdate;
import com.evdanix.living_sdk.living.emotion.Expression;
import com.evdanix.living_sdk.living.emotion.LivingEmotionAssist;
import com.evdanix.living_sdk.living.emotion.LivingExpressionAssist;
import com.evdanix.living_sdk.living.emotion.LivingGiftAssist;
import com.evdanix.living_sdk.living.http.ApiCallBack;
import com.evdanix.living_sdk.living.ui.control.EventDuiaSDKMsg;
import com.evdanix.living_sdk.living.ui.living.duiaplayer.inter.DuiaLivingInterface;
import com.evdanix.living_sdk.living.util.DB;
import com.evdanix.living_sdk.living.util.LivingUtil;
import com.evdanix.living_sdk.living.util.SPUtils;
import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 表情拦截器
 */
public class EmotionFilter implements DuiaLivingInterface.FunctionFilter {
    private int day;
    private int month;
    private Context context;
    private final int CASTING = 0;//录播
    private final int LIVING = 1;//直播
    /**
     * Forms part of the SharedPreferences key that records whether teacher info was already posted
     * for this address.
     */
    private String urlAddress;
    ACache mCache;
    /**
     * The cache is taken from the given context; urlAddress is kept for the once-per-address check
     * in the teacher-info callback.
     */
    public EmotionFilter(Context context, String urlAddress) {
        this.context = context;
        this.urlAddress = urlAddress;
        mCache = ACache.get(context);
    }

    @Override
    public void doFilter(PlayerRequest request, PlayerResponse response, KitFilterChain chain) {
        // Only the start-of-play request starts the two fetches; other request types go straight
        // to the reload and the chain.
        if (request instanceof InitPlayStartParam){
            //获取老师简介
            int liveId = ((InitPlayStartParam) request).getLiveId();
            getLivingTeacherInfomation(liveId);
            //礼物以及表情包下载相关问题
            getGiftAndEmotionVersion();
        }
        // Runs for every request, before handing off, so expression assets are reloaded even when
        // no fetch was started.
        LivingExpressionAssist.reload(LivingUtil.context);
        // Passing the chain itself lets the next call continue from the chain's current position.
        chain.doFilter(request,response,chain);
    }

    /**
     * 获取直播老师信息
     */
    private void getLivingTeacherInfomation(int liveId){
        ServerApi serverApi = new ServerApi();
        serverApi.getLivingTeacherInfomation(liveId+"",new ApiCallBack<BaseModle>(context) {
            @Override
            public void onSuccess(BaseModle baseModle) {
                // The result is read as a raw map; a null map stores nothing and posts no event.
                final Map map = (Map) baseModle.getResInfo();
                if(map != null) {
                    final HashMap<String, Object> teacherInfos = new HashMap<String, Object>();
                    if (map.containsKey("title") && map.get("title") != null) {
                        //存储老师名字
                        teacherInfos.put("title", map.get("title"));
                    }
                    if (map.containsKey("talks")) {
                        String talks = (String) map.get("talks");
                        if (!TextUtils.isEmpty(talks)) {
                            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(talks);
                            // The array length is the number of ':' characters in the raw JSON,
                            // used as the count of talk entries: for {"talk1":"a","talk2":"b"} the
                            // length is 2, filled from keys talk1 and talk2. A key that is absent
                            // leaves its slot null.
                            String[] talklist = new String[LivingUtil.count(talks, ":")];
                            for (int i = 0; i < talklist.length; i++) {
                                if (jsonObject.getString("talk" + (i + 1)) != null) {
                                    talklist[i] = jsonObject.getString("talk" + (i + 1));
                                }
                            }
                            //存储老师的介绍与鸡汤
                            teacherInfos.put("talks", talklist);
                        }
                    }
                    if (map.containsKey("imgUrl") && map.get("imgUrl") != null) {
                        teacherInfos.put("imgUrl", map.get("imgUrl").toString());
                    }
                    //记录该次直播资源存储过。如果已经存储过了，下一次直播就不必要再去存储了
                    SPUtils spUtils = new SPUtils(context, "record_lession");
                    // Because the key ends with urlAddress, only the first successful response for
                    // a given address posts the event; later responses find the stored value and
                    // skip it.
                    if(TextUtils.isEmpty(spUtils.getString("record_lession_key"+urlAddress))){
                        spUtils.putString("record_lession_key"+urlAddress,urlAddress);
                        //因为加载页面下载的资源可能还没有下载完，所以这里延时发送消息
                        Handler handler = new Handler();
                        // The Handler posts on the current thread's looper 2500 ms later. An empty
                        // map, for example a response with none of title, talks or imgUrl, posts
                        // nothing, even though the key was already written.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                if (teacherInfos!=null&&teacherInfos.size() > 0) {
                                    EventBus.getDefault().post(new EventDuiaSDKMsg(13, teacherInfos));
                                }
                            }
                        }, 2500);
                    }
                }
            }
            // Failures and exceptions leave the record key unset, so a later start can post the
            // teacher info again.
            @Override
            public void onFailure() {

            }

            @Override
            public void onException(BaseModle baseModle) {

            }
        });
    }

    /**
     * 获取最新的礼物和表情包版本
     */
    private void getGiftAndEmotionVersion(){
        ServerApi serverApi = new ServerApi();
        serverApi.getGiftAndEmotionVersion(new ApiCallBack<BaseModle<AttachmentUpdate>>(context) {
            @Override
            public void onSuccess(BaseModle<AttachmentUpdate> baseModle) {
                final AttachmentUpdate update = baseModle.getResInfo();
                try {
                    // Only the first stored row is compared; getZip clears the table before
                    // saving, so after a successful download there is one row.
                    List<AttachmentUpdate> oldupdates = DB.getDB(context).findAll(AttachmentUpdate.class);
                    AttachmentUpdate oldupdate = (oldupdates != null && !oldupdates.isEmpty()) ? oldupdates.get(0) : null;
                    // A download starts when no version is stored, or when the stored version
                    // string differs from the server's; a null update never downloads.
                    if(oldupdate!=null){
                        if(update!=null && !oldupdate.getVersion().equals(update.getVersion())){
                            getZip(update);
                        }
                    }else if(update!=null){
                        getZip(update);
                    }
                } catch (DbException e) {

                }
            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onException(BaseModle baseModle) {

            }
        });
    }

    /**
     * 如果版本不一致，就去重新下载礼物和表情，并且去存表情包和礼物资源
     * The version is stored only after its archive has been downloaded whole.
     */
    private void getZip(final AttachmentUpdate update){
        ServerApi serverApi = new ServerApi();
        // Only a response with a body is written to disk, extracted and recorded as the current
        // version.
        serverApi.downZip(update.getUrl(),new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.body() != null) {
                        InputStream is = response.body().byteStream();
                        File file = new File(LivingEmotionAssist.GIFTPATH);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        File f = new File(file, "expression.zip");
                        BufferedInputStream bis = new BufferedInputStream(is);
                        try {
                            FileOutputStream fos = new FileOutputStream(f);
                            try {
                                // Copies in 1024-byte chunks, flushing after each write, until
                                // read returns -1 at the end of the stream.
                                byte[] buffer = new byte[1024];
                                int len;
                                while ((len = bis.read(buffer)) != -1) {
                                    fos.write(buffer, 0, len);
                                    fos.flush();
                                }
                            } finally {
                                fos.close();
                            }
                        } catch (Exception e) {
                            // A partly written archive is not left for a later extraction.
                            f.delete();
                            // Rethrown so the outer catch skips the extraction, the resource
                            // refresh and the version save.
                            throw e;
                        } finally {
                            // Both input streams are closed whether the copy succeeded or failed.
                            bis.close();
                            is.close();
                        }
                        //解压表情包并更新资源
                        LivingUtil.Ectract(context,LivingExpressionAssist.EXPRESSIONPATH + "expression.zip", LivingExpressionAssist.EXPRESSIONPATH + "expression/", "expression/", "expression.zip","/expression/");
                        // The resource refresh and the version save run only if extraction
                        // returned without throwing.
                        updateEmpressRes();
                        // Clearing the table first keeps a single row, which
                        // getGiftAndEmotionVersion reads back as the stored version.
                        DB.getDB(context).deleteAll(AttachmentUpdate.class);
                        DB.getDB(context).saveOrUpdate(update);
                    }
                } catch (Exception e) {

                }
            }

            // A failed download saves nothing, so the old version remains and the next start
            // compares again.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * 获取表情和礼物的资源一览（并删除以前的老配置文件）
     */
    private void updateEmpressRes(){
        ServerApi serverApi = new ServerApi();
        serverApi.getEmotionAndGiftInfo(new ApiCallBack<BaseModle<List<Expression>>>(context) {
            @Override
            public void onSuccess(BaseModle<List<Expression>> listBaseModle) {
                List<Expression> list = listBaseModle.getResInfo();
                //删除旧的配置文件
                File file = new File(LivingExpressionAssist.EXPRESSIONPATH+"living_gift.xml");
                if(file.isFile()&&file.exists()){
                    file.delete();
                }
                File file1 = new File(LivingExpressionAssist.EXPRESSIONPATH+"living_emotion.xml");
                if(file1.isFile()&&file1.exists()){
                    file1.delete();
                }
                ArrayList<Expression> emotionlist = new ArrayList<>();
                ArrayList<Expression> giftlist = new ArrayList<>();
                // Type 2 entries are gifts and type 1 entries are emotions; entries of any other
                // type are dropped.
                for (Expression expression : list) {
                    if (expression.getType() == 2) {
                        giftlist.add(expression);
                    } else if (expression.getType() == 1) {
                        emotionlist.add(expression);
                    }
                }
                //重新下载表情和礼物的所有资源
                if (emotionlist.size() > 0) {
                    LivingEmotionAssist.OperateGiftRes(context, emotionlist);
                }
                if (giftlist.size() > 0) {
                    LivingGiftAssist.OperateGiftRes(context, giftlist);
                }
            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onException(BaseModle baseModle) {

            }
        });
    }
}
