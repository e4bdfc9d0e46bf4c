/*
 * Stand-in for the Gensee live/VOD SDK (com.gensee), which no registry serves: what the live player reports.
 */
package com.gensee.player;

import com.gensee.entity.PingEntity;
import com.gensee.entity.UserInfo;

import java.util.List;

public interface OnPlayListener {
    void onCaching(boolean isCaching);

    void onErr(int errCode);

    void onReconnecting();

    void onDocSwitch(int docType, String docName);

    void onVideoBegin();

    void onVideoEnd();

    void onVideoSize(int width, int height, boolean isAs);

    void onAudioLevel(int level);

    /** 6 joined, 7 joining, 8 failed, 10 no server, 11 not started, 12 full. */
    void onJoin(int result);

    void onUserJoin(UserInfo userInfo);

    void onUserLeave(UserInfo userInfo);

    void onUserUpdate(UserInfo userInfo);

    void onRosterTotal(int total);

    /** 1 left, 2 kicked out, 3 timed out, 4 the class stopped, 5 other. */
    void onLeave(int reason);

    void onLiveText(String language, String text);

    void onPageSize(int pos, int width, int height);

    void onPublicMsg(long userId, String msg);

    void onPublish(boolean isPlaying);

    void onSubject(String subject);

    void onRollcall(int timeout);

    void onLottery(int cmd, String info);

    void onFileShare(int cmd, String fileName, String fileUrl);

    void onFileShareDl(int ret, String fileUrl, String fileSavePath);

    void onInvite(int type, boolean isOpen);

    void onMicNotify(int notify);

    void onScreenStatus(boolean isAs);

    void onModuleFocus(int focus);

    void onIdcList(List<PingEntity> idcs);
}
