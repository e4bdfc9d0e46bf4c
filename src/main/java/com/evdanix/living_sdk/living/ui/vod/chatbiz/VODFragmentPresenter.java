/*
 * Connects the chat view to VODFragmentModel and turns the model's callbacks into view.chatDataOK
 * or view.chatDataFaile with a status code. Network loading takes the webcast and replay IDs from
 * the view. A failure with no body gives code 1, and one carrying a server body gives code 2.
 * Offline loading builds the cache path from getSavePath and the replay ID. It reports code 3 when
 * the file is missing, the parsed result is null, or the model fails.
 */
package com.evdanix.living_sdk.living.ui.vod.chatbiz;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdanix.living_sdk.living.util.FileUtils;

import java.io.File;

/**
 * 直播-聊天室Presenter实现类
 */

public class VODFragmentPresenter {

    private static final String TAG = "GeenseePresenter";
    private VODFragmentContract.view view;
    private VODFragmentContract.model model;
    private Context context;
    private SharedPreferences sharedPreferences;

    public VODFragmentPresenter(VODFragmentContract.view view, Context context) {
        this.view = view;
        this.context = context;
        model = new VODFragmentModel();
    }

    public void postHttpGetChatData(int recordType) {
        model.postHttpGetChatData(view.getwebcastId(), view.getreLiveId(), context, new VODFragmentContract.OnChatDataCallBack() {
            @Override
            public void onSuccess(Object chatdata) {
                view.chatDataOK(chatdata);
            }

            @Override
            public void onFaile(Object chatdata) {
                // Null comes from the model's onFailure, meaning there was no server reply at all.
                if (chatdata == null) {
                    //没网或者异常，需要获取缓存聊天室文件
                    view.chatDataFaile(chatdata, 1);
                } else {
                    view.chatDataFaile(chatdata, 2);
                }
            }
        });
    }

    public void getOffLineChatData() {
        //首先判断文件是否存在
        String chatJsonPath = getSavePath() + "0/" + "chatcache/" + view.getreLiveId() + ".txt";
        if (FileUtils.isFileExists(chatJsonPath)) {
            model.getOffLineChatData(chatJsonPath, "", new VODFragmentContract.OnChatDataCallBack() {
                @Override
                public void onSuccess(Object chatdata) {
                    if (chatdata != null) {
                        view.chatDataOK(chatdata);
                    } else {
                        view.chatDataFaile(null, 3);
                    }
                }

                @Override
                public void onFaile(Object chatdata) {
                    view.chatDataFaile(null, 3);
                }
            });
        } else {
            // When the file is absent, the model is never called and failure is reported at once.
            view.chatDataFaile(null, 3);
        }
    }

    /**
     * 获取视频存放位置
     */
    public String getSavePath() {
        FileUtils fileUtils = new FileUtils();
        // The SD card check runs before the static ISSDCARDEXSIT flag is read below.
        fileUtils.isSDCardExsit(context);
        sharedPreferences = context.getSharedPreferences("cet-setting", context.MODE_MULTI_PROCESS);
        //默认存放于内
        boolean saveInSDCard = sharedPreferences.getBoolean("saveInSDCard", false);
        String filePath;
        if (saveInSDCard) {
            if (FileUtils.ISSDCARDEXSIT) {
                filePath = FileUtils.SDCARDVIDEOPATH + "duialiving" + File.separator;
            } else {
                filePath = FileUtils.PHOENVIDEOPATH + "duialiving" + File.separator;
            }
        } else {
            filePath = FileUtils.PHOENVIDEOPATH + "duialiving" + File.separator;
        }
        return filePath;
    }
}
