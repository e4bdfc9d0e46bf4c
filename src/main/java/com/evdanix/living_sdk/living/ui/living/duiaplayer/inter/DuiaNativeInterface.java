/*
 * Callbacks the room gets from the live player: joining and leaving, video start and end, audio
 * level, whether a document exists, public messages, mic invites and errors.
 */
package com.evdanix.living_sdk.living.ui.living.duiaplayer.inter;

import com.gensee.entity.UserInfo;

/** What the live player's callbacks (DockingOtherCallBack) tell the room. */
public interface DuiaNativeInterface {
    void toast(String msg);

    void duiaError();

    void duiaVideoBegin();

    void duiaVideoEnd();

    void duiaAudioLevel(int level);

    void duiaJoin();

    void duiaUserJoin(UserInfo userInfo);

    void duiaLeave();

    void duiaPPTExist();

    void duiaPublicMsg(String msg);

    void duiaInviteAck(int type, boolean isOpen);

    void duiaMicNotify(int notify);
}
