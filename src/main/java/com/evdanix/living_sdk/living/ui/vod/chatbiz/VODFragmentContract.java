package com.evdanix.living_sdk.living.ui.vod.chatbiz;

import android.content.Context;

/** The replay tab's parts: its view, the chat source and the listeners it calls. */
public interface VODFragmentContract {

    interface view {
        /** How the replay chat list is refreshed. */
        enum VodChatLoadTay {
            VOD_CHATLISTADAPTER_ONEBYONE, VOD_CHATLISTADAPTER_LOADMORE, VOD_CHATLISTADAPTER_SEEKTO, VOD_CHATLISTADAPTER_REFRESH
        }

        String getwebcastId();

        String getreLiveId();

        void chatDataOK(Object chatData);

        /** faileType 1: no answer, 2: the server refused, 3: no cached chat. */
        void chatDataFaile(Object chatData, int faileType);
    }

    interface model {
        void postHttpGetChatData(String webcastId, String reLiveId, Context context, OnChatDataCallBack onChatDataCallBack);

        void getOffLineChatData(String chatJsonPath, String startTime, OnChatDataCallBack onChatDataCallBack);
    }

    interface OnChatDataCallBack {
        void onSuccess(Object chatData);

        void onFaile(Object chatData);
    }

    interface saveSignListener {
        void saveSignFromLOCF();
    }

    interface loadMoreClickListener {
        void onLoadMoreClick();
    }

    /** What the replay tab's corner icon offers: the outline or the consult. */
    interface dagangOrxnListener {
        void dgOrxn(int type);
    }

    interface OnPlayerLocationListener {
        void playerChanged(int pid, int locationType);
    }

    interface DGItemClickListener {
        void onDGItemCLick(int currentTP);
    }
}
