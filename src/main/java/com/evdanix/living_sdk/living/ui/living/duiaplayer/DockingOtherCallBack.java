/*
 * Adapts the Gensee player's OnPlayListener callbacks into calls on a DuiaNativeInterface. Error,
 * join and leave codes are turned into Chinese toast messages, while video begin and end, audio
 * level, user join, public messages, invitations, mic notifications and page-size events are
 * forwarded directly. setDuiaNativeInterface must be called before the player delivers any
 * forwarded callback, because the field is used without a null check. The remaining callbacks are
 * empty or only log.
 */
package com.evdanix.living_sdk.living.ui.living.duiaplayer;

import android.util.Log;

import com.evdanix.living_sdk.living.ui.living.duiaplayer.inter.DuiaNativeInterface;
import com.gensee.entity.PingEntity;
import com.gensee.entity.UserInfo;
import com.gensee.player.OnPlayListener;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class DockingOtherCallBack implements OnPlayListener {
    /**
     * The field shares its type's name; in the method bodies a simple name resolves to the
     * variable before the type, so every DuiaNativeInterface.x(...) call here is an instance call
     * on this field.
     */
    DuiaNativeInterface DuiaNativeInterface;

    @Override
    public void onCaching(boolean b) {

    }

    @Override
    public void onErr(int err) {
        String format = null;
        // Known codes get fixed messages; any other code falls to the default message.
        switch (err) {
            case 4:
                format = ("口令错误");
                break;
            case 5:
                format = ("站点登录帐号或登录密码错误");
                break;
            case 0:
                format = ("编号不存在");
                break;
            case -100:
                format = ("域名domain不正确");
                break;
            case -101:
                format = ("请求超时，稍后重试");
                break;
            case -103:
                format = ("站点不可用，请联系客服或相关人员");
                break;
            case -104:
                format = ("网络不给力，请检查网络设置");
                break;
            case -106:
                format = ("service  错误，请确认是webcast还是training");
                break;
            case -107:
                format = ("initparam参数不全");
                break;
            case -108:
                format = ("第三方认证失败");
                break;
            default:
                // For example, err 9 produces "onError--9".
                format = "onError--" + err;
                break;
        }
        if (format != null) {
            if (format.contains("14退出直播失败")) {
                // 不提示
            } else {
                DuiaNativeInterface.toast(format);

            }
        }
        // Runs after every error, whether or not a toast was shown.
        DuiaNativeInterface.duiaError();
    }

    @Override
    public void onReconnecting() {

    }

    @Override
    public void onDocSwitch(int docType, String name) {

    }

    @Override
    public void onVideoBegin() {
        DuiaNativeInterface.duiaVideoBegin();
    }

    @Override
    public void onVideoEnd() {
        LogUtils.e("onVideoEnd--->>");
        DuiaNativeInterface.duiaVideoEnd();
    }

    @Override
    public void onVideoSize(int width, int height, boolean b) {

    }

    @Override
    public void onAudioLevel(int level) {
        // The level is passed through unchanged.
        DuiaNativeInterface.duiaAudioLevel(level);
    }


    @Override
    public void onJoin(int err) {
        String format = null;
        // Only code 6 also reports a successful join, after its toast; codes 7, 8, 10, 11 and 12
        // only show a toast.
        switch (err) {
            case 6:
                format = ("加入成功");
                DuiaNativeInterface.toast(format);
                DuiaNativeInterface.duiaJoin();
                break;
            case 7:
                format = ("正在加入");
                DuiaNativeInterface.toast(format);
                break;
            case 8:
                format = ("连接失败");
                DuiaNativeInterface.toast(format);
                break;
            case 10:
                format = ("连接服务器失败");
                DuiaNativeInterface.toast(format);
                break;
            case 11:
                format = ("直播还未开始");
                DuiaNativeInterface.toast(format);
                break;
            case 12:
                format = ("人数已满");
                DuiaNativeInterface.toast(format);
                break;

            default:
                // Unlisted codes report an error before the toast; for example, 9 shows "9加入失败".
                DuiaNativeInterface.duiaError();
                format = err + ("加入失败");
                DuiaNativeInterface.toast(format);
                break;
        }
    }

    @Override
    public void onUserJoin(UserInfo userInfo) {

        DuiaNativeInterface.duiaUserJoin(userInfo);

    }

    @Override
    public void onUserLeave(UserInfo userInfo) {

        // userInfo is dereferenced, so a null argument would throw.
        LogUtils.e("onUserLeave--->>" + userInfo.getUserId());
    }

    @Override
    public void onUserUpdate(UserInfo userInfo) {
        LogUtils.e("onUserUpdate--->>" + userInfo.getUserId());
    }

    @Override
    public void onRosterTotal(int total) {
        LogUtils.e("onReconnecting--->>");
    }

    @Override
    public void onLeave(int err) {
        String format = null;
        // Code 4 also reports the end of the video before the toast.
        switch (err) {
            case 1:
                format = ("您已经退出直播间");
                break;
            case 2:
                format = ("您已被踢出直播间");
                break;
            case 3:
                format = ("连接超时，您已经退出直播间");
                break;
            case 4:
                format = ("直播已经停止");
                DuiaNativeInterface.duiaVideoEnd();
                break;
            case 5:
                format = ("您已退出直播间，请检查网络、直播间等状态");
                break;
            default:
                // For example, err 14 produces "14退出直播失败", which the check below suppresses; other
                // unlisted codes are shown.
                format = err + "退出直播失败";
                break;
        }
        if (format == null || format.contains("14退出直播失败")) {
            // 不提示
        } else {
            DuiaNativeInterface.toast(format);
        }
        // Runs for every leave code, whether or not a toast was shown.
        DuiaNativeInterface.duiaLeave();

        LogUtils.e("onLeave--->>" + err);
    }


    @Override
    public void onLiveText(String language, String text) {

    }

    @Override
    public void onPageSize(int pos, int width, int height) {
        // The position and size are ignored; any page-size event signals that a document exists.
        DuiaNativeInterface.duiaPPTExist();
    }

    @Override
    public void onPublicMsg(long userId, String msg) {
        // The sender's userId is dropped; only the text is forwarded.
        DuiaNativeInterface.duiaPublicMsg(msg);
    }

    @Override
    public void onPublish(boolean publish) {
    }

    @Override
    public void onSubject(String subject) {

    }

    @Override
    public void onRollcall(int timeout) {
    }

    @Override
    public void onLottery(int cmd, String info) {
    }

    @Override
    public void onFileShare(int cmd, String fileName, String fileUrl) {
    }

    @Override
    public void onFileShareDl(int ret, String fileUrl, String fileSavePath) {
    }

    @Override
    public void onInvite(int type, boolean isOpen) {
        // type and isOpen are forwarded unchanged.
        DuiaNativeInterface.duiaInviteAck(type, isOpen);
    }

    @Override
    public void onMicNotify(int notify) {
        DuiaNativeInterface.duiaMicNotify(notify);
    }

    @Override
    public void onScreenStatus(boolean b) {
        Log.e("newSDK", "=============onScreenStatus" + b);
    }

    @Override
    public void onModuleFocus(int i) {
        Log.e("newSDK", "=============onModuleFocus" + i);
    }

    @Override
    public void onIdcList(List<PingEntity> list) {
        // Logs each entry through string concatenation; a null list would throw here.
        for (int i = 0; i < list.size(); i++) {
            Log.e("newSDK", "=============onIdcList" + list.get(i));
        }
    }

    public void setDuiaNativeInterface(DuiaNativeInterface DuiaNativeInterface) {
        this.DuiaNativeInterface = DuiaNativeInterface;
    }
}
