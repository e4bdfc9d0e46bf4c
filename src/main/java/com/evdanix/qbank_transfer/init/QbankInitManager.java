package com.evdanix.qbank_transfer.init;

import android.content.Context;

import com.evdanix.qbank.api.QbankApi;
import com.evdanix.qbank.api.QbankConfig;
import com.evdanix.qbank.utils.AppContextHolder;
import com.evdanix.qbank_transfer.QbankInitCallback;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.bean.Users;
import com.example.duia.olqbank.db.UserInfo_DB;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.DbException;

import java.util.HashMap;
import java.util.Map;

import network.ApiResponse;
import network.QbankHttp;
import network.ResponseCallback;

/**
 * What the question bank asks the app it runs in: getHomeCallback() for the home's questions, and
 * callbacks(), where a page registers to hear whether the user is a member once the module knows.
 */
public class QbankInitManager {

    /** The manager, for callers that hold it lazily: {@code QbankInitManager.instance.get()}. */
    public static final Holder instance = new Holder();

    private static final QbankInitManager INSTANCE = new QbankInitManager();

    private final HomeCallback homeCallback = new HomeCallback();
    private final Callbacks callbacks = new Callbacks();

    public static QbankInitManager getInstance() {
        return INSTANCE;
    }

    public HomeCallback getHomeCallback() {
        return homeCallback;
    }

    public Callbacks callbacks() {
        return callbacks;
    }

    public static class Holder {
        public QbankInitManager get() {
            return INSTANCE;
        }
    }

    /** The pages waiting to hear the membership: told at once, the module knowing it from the login. */
    public static class Callbacks {
        public void register(QbankInitCallback<Boolean> callback) {
            callback.onSuccess(QbankConfig.isVip());
        }
    }

    /** The home's questions to the app. */
    public static class HomeCallback {

        /** The consult robot shows where the consult chat is open. */
        public boolean isShowRobot() {
            return QbankApi.isConsultOpen();
        }

        /** The posters of the home's banner: the question bank's. */
        public int getPosterType() {
            return 1;
        }

        /** No mini-program of the question bank here. */
        public boolean isAppletOpen() {
            return false;
        }

        /**
         * Asks the server whether the logged-in user is a member now (server path user/vipState),
         * keeps the answer as the user's, and tells it; nobody logged in is no member.
         */
        public void checkVip(QbankInitCallback<Boolean> callback) {
            long userId = QbankApi.getUserId();
            if (userId == 0) {
                callback.onSuccess(false);
                return;
            }
            Map<String, Object> params = new HashMap<>();
            params.put("userId", userId);
            QbankHttp.post("user/vipState", params, new TypeToken<Boolean>() {}.getType(), new ResponseCallback<Boolean>() {
                @Override
                public void onResponse(ApiResponse<Boolean> response) {
                    if (response.getCode() == ApiResponse.LOADING) {
                        return;
                    }
                    if (response.getCode() != ApiResponse.SUCCESS || response.getData() == null) {
                        callback.onError();
                        return;
                    }
                    keepVip(response.getData());
                    callback.onSuccess(response.getData());
                }
            });
        }

        private void keepVip(boolean vip) {
            Context context = AppContextHolder.getContext();
            Cache.setContext(context);
            Users user = Cache.getUser();
            if (user == null) {
                return;
            }
            user.setVip(vip ? "1" : "0");
            try {
                UserInfo_DB.getDB(context).saveOrUpdate(user);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }
}
