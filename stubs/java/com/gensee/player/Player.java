/*
 * Stand-in for the Gensee live/VOD SDK (com.gensee), which no registry serves: the live player. Nothing is
 * decoded or sent: a room (by its number, InitParam.getLiveId) lives in this process
 * (LiveRoom). Joining tells the listener the join result, the class's video and document, and
 * the members; leaving tells it the room was left.
 */
package com.gensee.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gensee.entity.InitParam;
import com.gensee.entity.UserInfo;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSImplChatView;
import com.gensee.view.GSVideoView;

public class Player {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GSVideoView videoView;
    private GSDocViewGx docView;
    private OnPlayListener listener;
    private LiveRoom room;
    private UserInfo self;
    private GSImplChatView chatView;

    public void setGSVideoView(GSVideoView videoView) {
        this.videoView = videoView;
    }

    public void setGSDocViewGx(GSDocViewGx docView) {
        this.docView = docView;
    }

    /** The chat view that sends to and shows this player's room. */
    public void setGSChatView(GSImplChatView chatView) {
        this.chatView = chatView;
        chatView.setPlayer(this);
    }

    public void join(Context context, final InitParam initParam, final OnPlayListener listener) {
        this.listener = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (initParam.getLiveId() == null || initParam.getLiveId().isEmpty()) {
                    listener.onErr(-107);
                    return;
                }
                room = LiveRoom.get(initParam.getLiveId());
                listener.onJoin(7);
                if (!room.isStarted()) {
                    listener.onJoin(11);
                    return;
                }
                self = room.enter(initParam.getNickName(), Player.this);
                listener.onJoin(6);
                listener.onUserJoin(self);
                listener.onRosterTotal(room.size());
                listener.onVideoBegin();
                if (room.getPage() != null) {
                    if (docView != null) {
                        docView.showPage(room.getPage());
                    }
                    listener.onPageSize(0, 1280, 720);
                }
            }
        });
    }

    /** The room's chat: the message goes to every member's chat view, this one's included. */
    public boolean chatToPublic(String text) {
        if (room == null || self == null) {
            return false;
        }
        room.publicChat(self, text);
        return true;
    }

    void deliverChat(final UserInfo from, final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (chatView != null) {
                    chatView.onPublicMsg(from.getUserId(), from.getName(), text);
                }
            }
        });
    }

    void deliverBroadcast(final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPublicMsg(0, text);
                }
            }
        });
    }

    public UserInfo getSelfInfo() {
        return self;
    }

    public void leave() {
        if (room != null && self != null) {
            room.leave(this);
            self = null;
            if (listener != null) {
                listener.onLeave(1);
            }
        }
    }

    public void release(Context context) {
        leave();
        listener = null;
        room = null;
    }
}
