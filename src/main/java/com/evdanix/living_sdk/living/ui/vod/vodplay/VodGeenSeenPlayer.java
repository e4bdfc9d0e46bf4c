/*
 * Wraps the gensee recorded-playback player behind the app's player interfaces. It places the
 * SDK's video and document views into two host layouts and turns each SDK event into a numbered
 * Message sent to a Handler. Playback runs in two steps: startSite builds an InitParam and asks
 * VodSite for the recording object, whose result reaches the handler, and startPlay then passes an
 * id to VODPlayer.play with a VodPlayListener that relays player callbacks back here.
 * playerMainDoc and playerMainVideo swap which view fills the main container and which sits in the
 * draggable group. setHandler must be called before any SDK callback arrives, because the
 * callbacks send through the handler field.
 */
package com.evdanix.living_sdk.living.ui.vod.vodplay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evdanix.living_sdk.R;
import com.evdanix.living_sdk.living.ui.control.DuiaSDKBufferView;
import com.evdanix.living_sdk.living.ui.control.DuiaSDKControlView;
import com.evdanix.living_sdk.living.ui.living.duiaplayer.inter.DuiaPlayerInterface;
import com.evdanix.living_sdk.living.util.TimeCount;
import com.gensee.common.ServiceType;
import com.gensee.entity.DocInfo;
import com.gensee.entity.InitParam;
import com.gensee.entity.VodObject;
import com.gensee.media.PlaySpeed;
import com.gensee.media.VODPlayer;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import com.gensee.vod.VodSite;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class VodGeenSeenPlayer
        implements VodPlayContract.VodGSPlayerControl, DuiaPlayerInterface.IPlayerComponentInterface, TimeCount.onTimeListener, DuiaSDKControlView.DuiaGetMainViewInterface {

    VodSite vodSite;
    VODPlayer recordPlayer;
    GSVideoView videoCasting;
    GSDocViewGx docView;
    Context ctx;
    InitParam initParam;
    Handler handler;
    String vodId;
    RelativeLayout player_container;
    RelativeLayout view_can_drag_group;
    private TimeCount timeCount;
    /**
     * Layout type from the constructor; 2 means video only, and playerMainDoc passes it through to
     * the timer's finish callback.
     */
    private int TimeCountType;

    /**
     * Creates both SDK views first, places them according to timeCountType, then creates the site
     * and the player. The player is bound to these two views, so later play calls reuse them.
     */
    public VodGeenSeenPlayer(Context context, int timeCountType, String vId, RelativeLayout container, RelativeLayout dragGroup) {
        ctx = context;
        vodId = vId;
        docView = new GSDocViewGx(ctx);
        videoCasting = new GSVideoView(ctx);
        this.player_container=container;
        this.view_can_drag_group=dragGroup;
        this.TimeCountType=timeCountType;
        prepareView(timeCountType);
        initVodSite();
        initVodPlayer();
        // The result of the static VodSite.init is received here but not acted on.
        VodSite.init(ctx, new OnTaskRet() {
            @Override
            public void onTaskRet(boolean isSuc, int retId, String retInfo) {

            }
        });
    }



    private void prepareView(int livedType) {
        // type 2: video only, the draggable window is hidden
        if (livedType == 2) {
            player_container.addView(videoCasting);
            ((ViewGroup)view_can_drag_group.getParent()).setVisibility(View.GONE);
            view_can_drag_group.setVisibility(View.GONE);
        } else {
            // In every other type, the document view fills the main container and the video goes
            // into the draggable group.
            player_container.addView(docView);
            view_can_drag_group.addView(videoCasting);
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Creates the player only when none exists, so a call after release builds a fresh one bound
     * to the same two views.
     */
    private void initVodPlayer() {
        if (recordPlayer == null) {
            recordPlayer = new VODPlayer();
            recordPlayer.setGSVideoView(videoCasting);
            recordPlayer.setGSDocViewGx(docView);
        }
    }

    private void initVodSite() {
        if (vodSite == null) {
            vodSite = new VodSite(ctx);
        }
    }

    @Override
    public void startPlay(String vodInfo) {
        startPlayVod(vodInfo);
    }

    @Override
    public void resume() {
        if (recordPlayer != null) {
            recordPlayer.resume();
        }
    }

    @Override
    public void stop() {
        if (recordPlayer != null) {
            recordPlayer.stop();
        }
    }

    @Override
    public void pause() {
        if (recordPlayer != null) {
            recordPlayer.pause();
        }
    }

    /**
     * Stops before releasing, then nulls the field, so resume, pause, seek and setSpeed do nothing
     * until startPlayVod recreates the player.
     */
    @Override
    public void release() {
        if (recordPlayer != null) {
            recordPlayer.stop();
            recordPlayer.release();
            recordPlayer = null;
        }
    }

    @Override
    public void seekTo(int time) {
        if (recordPlayer != null) {
            recordPlayer.seekTo(time);
        }
    }

    @Override
    public void setSpeed(PlaySpeed speed, OnTaskRet onTaskRet) {
        if (recordPlayer != null) {
            // A null onTaskRet is replaced by one that only logs the result, so the SDK always
            // receives a callback.
            if (onTaskRet == null) {
                onTaskRet = new OnTaskRet() {
                    @Override
                    public void onTaskRet(boolean isSuccess, int code, String info) {
                        LogUtils.e(" RecordPlayActivity arg0:" + isSuccess + "  arg1:" + code + " arg2:" + info);
                    }
                };
            }
            recordPlayer.setSpeed(speed, onTaskRet);
        }
    }

    @Override
    public void changPlay(String livedId) {
        // Same two steps as startSite: rebuild InitParam for the new id, then request its
        // recording object again.
        initRecordParam(livedId);
        startSiteControl();
    }

    @Override
    public void windowP2L(Activity activity, int weight, int screenHeight) {
        // Only when the document view is first in the main container does it adapt its height and
        // width.
        if (player_container.getChildAt(0) instanceof GSDocViewGx) {

            docView.showAdaptViewHeight();
            docView.showAdaptViewWidth();

        }
    }

    @Override
    public void windowL2P(Activity activity, int weight, int screenHeight) {
        if (player_container.getChildAt(0) instanceof GSDocViewGx) {

        }
    }

    @Override
    public String getErrMsg(int errCode, Context context) {
        return fitErrMsg(errCode, context);
    }

    @Override
    public void startSite(String vodId) {
        initRecordParam(vodId);
        startSiteControl();
    }

    private void startSiteControl() {
        // A new site listener is registered on every call, before the request, so the result of
        // getVodObject reaches the handler. An error arrives as 9 with the code, the webcast
        // string as 7, and the VodObject as 8.
        vodSite.setVodListener(new VodSiteListener(new VodPlayContract.VodSiteCallBack() {
            @Override
            public void vodOnVodErr(int errCode) {
                handler.sendMessage(handler.obtainMessage(9, errCode));
                Log.e("VodGeenSeenPlayer", "VodGeenSeenPlayer----vodOnVodErr-----");
            }

            @Override
            public void vodOnVodObject(String webcast) {
                handler.sendMessage(handler.obtainMessage(7, webcast));
                Log.e("VodGeenSeenPlayer", "VodGeenSeenPlayer----vodOnVodObject-----");
            }

            @Override
            public void vodOnVodDetail(VodObject vodObject) {
                handler.sendMessage(handler.obtainMessage(8, vodObject));
                Log.e("VodGeenSeenPlayer", "VodGeenSeenPlayer----vodOnVodDetail-----");
            }
        }));
        vodSite.getVodObject(initParam);

    }

    private void initRecordParam(String vodId) {
        // A new InitParam is built on each call, and only the live id varies. The domain, account,
        // password, nickname and cast-line service type are fixed, and the recording password is
        // empty.
        initParam = new InitParam();
        LogUtils.e("livedid============" + vodId);
        initParam.setDomain("vodsite.example");
        initParam.setLiveId(vodId);
        initParam.setLoginAccount("user@account.example");
        initParam.setLoginPwd("YOUR_LOGIN_PASSWORD");
        initParam.setVodPwd("");
        initParam.setNickName("nick");
        initParam.setServiceType(ServiceType.ST_CASTLINE);
    }

    public void startPlayVod(String id) {
        // Ensures recordPlayer is non-null before play, even after an earlier release.
        initVodPlayer();

        VodPlayContract.VodPlayCallBack dealVideoSize = new VodPlayContract.VodPlayCallBack() {
            @Override
            public void vodOnInit(int result, boolean isLive, int duration, List<DocInfo> docList) {
                // Init sends message 1 with the document list as obj and the duration in the
                // DURATION bundle entry.
                Message message = new Message();
                message.what = 1;
                message.obj = docList;
                Bundle bundle = new Bundle();
                bundle.putInt("DURATION", duration);
                message.setData(bundle);
                handler.sendMessage(message);
                Log.e("VodGeenSeenPlayer", "=============onDocInfo" + (docList != null ? docList.size() : 0));
            }
            @Override
            public void vodOnPlayStop() {
                // The player is paused when playback stops, and then the handler is told with 102.
                pause();
                handler.sendMessage(handler.obtainMessage(102));
            }

            @Override
            public void vodOnPosition(int time) {
                handler.sendMessage(handler.obtainMessage(2, time));
            }

            @Override
            public void vodOnVideoSize(int id, int w, int h) {
                Log.e("VodGeenSeenPlayer", "VodGeenSeenPlayer>>>>>补丁2.8.2>>>>" + "3");
                // Sizes with zero width are dropped. For example, 1280 by 720 sends 101 with
                // PLAYERW 1280 and PLAYERH 720.
                if (w!=0) {
                    Message message = new Message();
                    message.what = 101;
                    Bundle bundle = new Bundle();
                    bundle.putInt("PLAYERW", w);
                    bundle.putInt("PLAYERH", h);
                    message.setData(bundle);
                    handler.sendMessage(message);
                    Log.e("VodGeenSeenPlayer", "VodGeenSeenPlayer>>>>>vodOnVideoSize>>>>" + id + "/i2:" + w + "/i3" + h);
                }
            }

            @Override
            public void vodOnPageSize(int pos, int width, int height) {
                // Each page change sends two messages: 5 with no data, then 10 with the page
                // position in arg2.
                handler.sendMessage(handler.obtainMessage(5));
                Message message = new Message();
                message.what = 10;
                message.arg2 = pos;
                handler.sendMessage(message);
                Log.e("VodGeenSeenPlayer", "VodGeenSeenPlayer>>>>>vodOnPageSize>>>>" + pos + "/i2:" + width + "/i3" + height);
            }

            @Override
            public void vodOnCaching(boolean isCaching) {
                handler.sendMessage(handler.obtainMessage(3, isCaching));
                Log.e("VodGeenSeenPlayer", "VodGeenSeenPlayer>>>>>vodOnCaching>>>>");
            }

            @Override
            public void vodOnVideoStart() {
                handler.sendMessage(handler.obtainMessage(4));
                Log.e("VodGeenSeenPlayer", "VodGeenSeenPlayer>>>>>vodOnVideoStart>>>>");
            }

            @Override
            public void vodOnError(int errCode) {
                handler.sendMessage(handler.obtainMessage(6, errCode));
                Log.e("VodGeenSeenPlayer", "VodGeenSeenPlayer>>>>>vodOnError>>>>");
            }

            @Override
            public void vodOnDocInfo(List<DocInfo> docList) {
                Message message = new Message();
                message.what = 103;
                message.obj = docList;
                handler.sendMessage(message);
            }
        };

        // Starts playback of the given id with a new listener wrapping these callbacks. The empty
        // string and false fill the last two play arguments.
        recordPlayer.play(id, new VodPlayListener(dealVideoSize), "", false);

    }

    /**
     * Maps an error code to a fixed message. Only -104 is read from resources through the context,
     * and a code with no case, such as -102 or 0, returns the empty string.
     */
    public String fitErrMsg(int errCode, Context context) {
        String msg = "";
        switch (errCode) {
            case -107:
                msg = "请检查参数";
                break;
            case -106:
                msg = "请检查填写的serviceType";
                break;
            case -105:
                msg = "数据过期";
                break;
            case -104:
                msg = context.getResources().getString(R.string.net_error_tip);
                break;
            case -103:
                msg = "站点不可用";
                break;
            case -101:
                msg = "超时";
                break;
            case -100:
                msg = "domain 不正确";
                break;
            //点播
            case 14:
                msg = "老师未上传课程";
                break;
            case 15:
                msg = "点播编号不存在或点播不存在";
                break;
            case 16:
                msg = "点播密码错误";
                break;
            case 17:
                msg = "登录帐号或登录密码错误";
                break;
            case 18:
                msg = "不支持移动设备";
                break;


        }
        return msg;
    }

    /**
     * Clears both containers and puts the document view first in the main container with a buffer
     * view above it. It then starts a timer whose finish removes that buffer, and moves the video
     * into the drag group.
     */
    @Override
    public void playerMainDoc() {
        if (view_can_drag_group != null) {
            view_can_drag_group.removeAllViews();
        }
        player_container.removeAllViews();
        if (docView != null) {
            player_container.addView(docView);
        }

        player_container.addView(new DuiaSDKBufferView(ctx));
        countHiden(TimeCountType);
        if (videoCasting != null) {
            view_can_drag_group.addView(videoCasting);
        }
    }


    private void countHiden(int type) {
        // A 3000 ms timer with 1000 ms ticks; the type is handed back unchanged to itsTimeToDo.
        timeCount = new TimeCount(3000L, 1000L);
        timeCount.setOnTimeFinish(this, type);
        timeCount.start();
    }

    @Override
    public void itsTimeToDo(int type) {
        // remove the buffer view added above the main view
        if (player_container.getChildCount() > 1) {
            player_container.removeViewAt(1);
        }
        // Dropping the reference lets the next playerMainDoc create a fresh timer.
        timeCount = null;
    }
    @Override
    public void playerMainVideo() {
        if (view_can_drag_group != null) {
            view_can_drag_group.removeAllViews();
        }
        player_container.removeAllViews();
        if (videoCasting != null) {
            player_container.addView(videoCasting);
        }
        if (docView != null) {
            view_can_drag_group.addView(docView);
        }
    }

    @Override
    public int getMainThirdView() {
        // Returns the teacher selector drawable while the document view is first in the main
        // container, and the ppt selector otherwise.
        return (player_container.getChildAt(0) instanceof GSDocViewGx) ? R.drawable.living_btn_teacher_seletor : R.drawable.living_btn_ppt_seletor;
    }
}
