package com.evdanix.notice.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.evdanix.notice.model.JpushMessageEntity;
import com.evdanix.onlineconfig.retrofit.BaseModle;
import com.evdanix.tool_core.net.RequestCallback;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The notices' helpers: the notices kept on the device (one table of the database "notice.db"),
 * the action of the local broadcast that opens one, the server's answer which of them may still be
 * opened, and the scaling of a message's picture.
 */
public class BitmapScaler {

    public static final String DB_NAME = "notice.db";
    private static final String API_URL = "http://api.company.example/appMsg/";
    private static final BitmapScaler instance = new BitmapScaler();

    /** The notices kept on the device. */
    public static class MessageDao {
        private final DbUtils db;

        MessageDao(Context context) {
            db = DbUtils.create(context.getApplicationContext(), DB_NAME);
        }

        public List<JpushMessageEntity> loadAll() {
            try {
                return db.findAll(JpushMessageEntity.class);
            } catch (DbException e) {
                return new ArrayList<>();
            }
        }

        public void deleteAll() {
            try {
                db.deleteAll(JpushMessageEntity.class);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    interface NoticeService {
        @FormUrlEncoded
        @POST("getPushNoticeIds")
        Call<BaseModle<List<Integer>>> getPushNoticeIds(@Field("ids") String ids);
    }

    public static BitmapScaler getInstance() {
        return instance;
    }

    public MessageDao getMessageDao(Context context) {
        return new MessageDao(context);
    }

    /** The kept notice of that id, or null. */
    public JpushMessageEntity findMessage(Context context, Long id) {
        try {
            return getMessageDao(context).db.findFirst(Selector.from(JpushMessageEntity.class).where("id", "=", id));
        } catch (DbException e) {
            return null;
        }
    }

    public void updateMessage(Context context, JpushMessageEntity entity) {
        try {
            getMessageDao(context).db.update(entity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /** The action of the local broadcast that asks the app to open a notice (extra notice_id). */
    public String getNoticeAction() {
        return "com.evdanix.notice.OPEN_NOTICE";
    }

    /** The text, or "" for null. */
    public static String normalizeString(String text) {
        return text == null ? "" : text;
    }

    /**
     * Asks the server which of the notices (ids joined by commas) may still be opened: the
     * callback gets them as an Integer[], or hears of no network or a refused request.
     */
    public static void requestNoticeIds(String ids, final RequestCallback callback) {
        new Retrofit.Builder().baseUrl(API_URL).addConverterFactory(GsonConverterFactory.create()).build()
                .create(NoticeService.class).getPushNoticeIds(ids).enqueue(new Callback<BaseModle<List<Integer>>>() {
                    @Override
                    public void onResponse(Call<BaseModle<List<Integer>>> call, Response<BaseModle<List<Integer>>> response) {
                        BaseModle<List<Integer>> body = response.body();
                        if (body == null || body.getState() != 0 || body.getResInfo() == null) {
                            callback.noDataCallBack(0, false);
                        } else {
                            callback.successCallBack(body.getResInfo().toArray(new Integer[0]), 0, false);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseModle<List<Integer>>> call, Throwable t) {
                        callback.noNetCallBack(0, false);
                    }
                });
    }

    /** The picture drawn at that size. */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
