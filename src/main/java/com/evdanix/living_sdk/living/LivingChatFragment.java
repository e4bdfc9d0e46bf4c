/*
 * Hosts the live-lesson chat panel: it binds the sub-views of a GSImplChatView, copies lesson
 * details from the host activity into it, and switches the bottom bar between a tap-to-talk strip
 * and the full input row. Layout switches are posted as messages to handleView, so each switch
 * runs on the looper in the order it was sent. EventBus links it both ways: incoming events of
 * types 13 and 2 are handled in onEventMainThread, and keyboard and list-touch changes are posted
 * back out. One static instance is handed out by newInstance and cleared in onDestroy. The consult
 * row and its red dot share one visibility rule built from the permission flag, VIP status and
 * skuid.
 */
package com.evdanix.living_sdk.living;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ASimpleCache.org.afinal.simplecache.ACache;
import com.evdanix.core.utils.permission.PermissionCreater;
import com.evdanix.living_sdk.R;
import com.evdanix.living_sdk.living.ui.control.EventDuiaSDKMsg;
import com.evdanix.living_sdk.living.ui.living.duiaplayer.inter.DuiaPlayerInterface;
import com.evdanix.living_sdk.living.ui.share.ShareBiz;
import com.evdanix.living_sdk.living.ui.vod.chatbiz.VODFragmentContract;
import com.evdanix.living_sdk.living.util.LivingShareUtils;
import com.evdanix.living_sdk.living.util.LivingUtil;
import com.evdanix.living_sdk.living.util.StringUtils;
import com.evdanix.living_sdk.living.util.TimeCount;
import com.belvivan.core.BaseFragment;
import com.gensee.view.ConstantsUtils;
import com.gensee.view.GSImplChatView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 聊天
 */
public class LivingChatFragment extends BaseFragment implements TimeCount.onTimeListener, DuiaPlayerInterface.IKeyBoardListener {
    private static final String TAG = "LivingChatFragment";
    ShareBiz shareBiz;
    public View view;

    /**
     * 收起软键盘
     **/
    public static final int CLOSEINPUTKEYBOARD = 878012242;
    /**
     * 弹出软键盘
     **/
    public static final int OPENINPUTKEYBOARD = 876123239;
    /**
     * 还原输入状态
     **/
    public static final int RESTOREINPUT = 874717986;
    /**
     * 弹出键盘
     **/
    public static final int CANINPUT = 108431208;

    /**
     * Shared instance returned by newInstance; it is reset to null only when that same object is
     * destroyed.
     */
    private static LivingChatFragment instance;

    /**
     * otherClass blocks opening the input row in onClick; isUserVip feeds the consult-row rule and
     * chatView.setVip.
     */
    public boolean otherClass;     //旁听课程
    public boolean isUserVip;      //是否是付费用户

    private Context ctx;
    private ImageView iv_share;// 分享
    private RelativeLayout chat_edittext_rl1;//输入框
    public ImageView xn_red;// 小能
    public RelativeLayout rl_zx;//咨询老师
    public ImageView zixun_huang;
    private LivingSDKBaseActivity activity;
    public GSImplChatView chatView;
    private LinearLayout shuru_re;
    XNTongzhiListenr xnTongzhiListenr;// 小能通知回调
    private LinearLayout ll_btn_right;
    private RelativeLayout re_shurukuang;
    private LinearLayout expressionLayout;
    private ImageButton sendbutton;
    private ImageButton expressionbuttton;
    private LinearLayout viewpageexpressionlinear;
    private ListView listview;
    public EditText et_text;/** 输入框,公有EditText **/
    private RelativeLayout chat_edittext_rl;
    private InputMethodManager imm;
    private EventBus eventBus;
    private IRestoreStatusWindowListener iRestoreStatusWindowListener;
    private ViewGroup chatGroup;
    TimeCount timeCount;
    /**
     * clickNum counts list touches. lastDivideNum holds the last clickNum / 10 value, so an event
     * is posted only when a new group of ten is reached. currentShowType is the last type sent, 0
     * to 4, or -1 before any.
     */
    int clickNum = 0;
    int lastDivideNum = 0;
    int currentShowType = -1;
    private DuiaPlayerInterface.ISetChatView iSetChatView;
    private VODFragmentContract.saveSignListener saveSignListener;
    int skuid;
    /**
     * Natural height of the chat_ll group, measured in initData and passed to the host activity.
     */
    private int chatGroupHeight;

    /**
     * Handler built with no looper argument, so it uses the looper of the thread that creates the
     * fragment. Messages are handled in the order they were sent, which onClick relies on to show
     * the input row before asking for the keyboard.
     */
    private Handler handleView = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case CLOSEINPUTKEYBOARD:
                    setKeyBoard(false);
                    break;
                case OPENINPUTKEYBOARD:
                    setKeyBoard(true);
                    break;
                // Returns to the collapsed strip. Focus is cleared first so the focus listener
                // resets LivingUtil.KeyBoardCallBackFlag before event 18 goes out.
                case RESTOREINPUT:
                    //输入系统键盘 发言的时候
                    et_text.clearFocus();
                    shuru_re.setVisibility(View.GONE);
                    chat_edittext_rl1.setVisibility(View.VISIBLE);
                    ll_btn_right.setVisibility(View.VISIBLE);
                    EventBus.getDefault().post(new EventDuiaSDKMsg(18, "resotore"));

                    break;
                // Opposite of RESTOREINPUT: hides the strip and the right-hand buttons, shows the
                // input row, gives it focus and posts event 19.
                case CANINPUT:
                    chat_edittext_rl1.setVisibility(View.GONE);
                    ll_btn_right.setVisibility(View.GONE);
                    shuru_re.setVisibility(View.VISIBLE);
                    et_text.requestFocus();
                    EventBus.getDefault().post(
                            new EventDuiaSDKMsg(19, "resotore"));
                    break;
            }
        }
    };

    /**
     * Every call returns the one static instance until it is destroyed, so the fragment is shared
     * across calls while it lives.
     */
    public static LivingChatFragment newInstance(boolean isvip, boolean isotherClass) {
        // The flags are overwritten on every call, so a later caller changes them for the fragment
        // that already exists.
        if (instance == null) {
            instance = new LivingChatFragment();
        }
        instance.isUserVip = isvip;
        instance.otherClass = isotherClass;

        return instance;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        ctx = activity;
        // The host must implement saveSignListener, otherwise this cast throws ClassCastException
        // during attach.
        saveSignListener = (VODFragmentContract.saveSignListener) activity;
    }

    @Override
    protected String getLogTagName() {
        return TAG;
    }

    @Override
    public int getCreateViewLayoutId() {
        return R.layout.living_fragment_chat_chatview;
}

    /**
     * Only two event types are handled. Type 13 carrying a HashMap is sent as teacher info. Type 2
     * whose payload prints as "chatrefresh" refreshes the chat adapter. Every other event is
     * ignored.
     */
    public void onEventMainThread(EventDuiaSDKMsg eventNetMsg) {
        if (eventNetMsg.getType() == 13) {
            if (eventNetMsg.getNeed() instanceof HashMap) {
                sendTeacherInfo((HashMap) eventNetMsg.getNeed());
            }
        }else if (eventNetMsg.getType() == 2){
            if (eventNetMsg.getNeed()!=null&&eventNetMsg.getNeed().toString().equals("chatrefresh")){
                if (chatView!=null&&chatView.ada!=null) {
                    chatView.ada.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 将老师信息拼接后进行发言
     **/
    public void sendTeacherInfo(HashMap teacherInfos) {
        // Sends one chat message for each non-empty String in every String[] value; values of any
        // other type are skipped. Example: {title:"T", imgUrl:"U", q:["a","","b"]}. The buffer
        // starts as "{'title':'T','imgUrl':'U',". For "a" it gets "'q':'a',", and cutting at the
        // last comma gives "{'title':'T','imgUrl':'U','q':'a'". The prefix string, that text and
        // "}" are put in et_text and sent by clicking sendbutton.
        if (et_text != null && teacherInfos != null) {
            String infoContent = "{";
            if (teacherInfos.containsKey("title"))
                infoContent += "'title':" + "'" + teacherInfos.get("title") + "',";
            if (teacherInfos.containsKey("imgUrl"))
                infoContent += "'imgUrl':'" + teacherInfos.get("imgUrl") + "',";
            // Arrays are visited in HashMap key order, which is not fixed, so the order of the
            // messages is not fixed either.
            Iterator iter = teacherInfos.keySet().iterator();
            while (iter.hasNext()) {
                Object key = iter.next();
                if (!(teacherInfos.get(key) instanceof String[])) {
                    continue;
                }
                String[] talks = ((String[]) teacherInfos.get(key));
                for (int i = 0; i < talks.length; i++) {
                    String s = talks[i];
                    if (TextUtils.isEmpty(s))
                        continue;
                    infoContent += "'" + key.toString() + "':" + "'" + s + "',";
                    if (!TextUtils.isEmpty(infoContent)) {
                        infoContent = infoContent.substring(0, infoContent.lastIndexOf(","));
                        if (LivingUtils.hasNetWorkConection(ctx)) {
                            et_text.setText(getString(R.string.liaotian_info) + infoContent + "}");
                            sendbutton.performClick();
                            // The buffer is reset only after a send, and only with the title, so
                            // in the example the message for "b" holds title and q but not imgUrl.
                            infoContent = "{";
                            if (teacherInfos.containsKey("title"))
                                infoContent += "'title':" + "'" + teacherInfos.get("title") + "',";
                        }
                    }
                }
            }
        }
    }

    /**
     * Both calls go through imm, which is first set in initData. Hiding uses et_text's window
     * token, so it applies to the window that holds the input box.
     */
    public void setKeyBoard(boolean show) {
        if (show) {
            imm.showSoftInput(et_text, 0);
        } else {
            imm.hideSoftInputFromWindow(et_text.getWindowToken(), 0);
        }
    }


    public void setxiaoNeng(boolean xn) {
        if (xn_red != null) {
            if (xn) {
                xn_red.setVisibility(View.VISIBLE);
            } else {
                xn_red.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Students in an audit class get a toast instead of the input row. Otherwise CANINPUT is
        // queued before OPENINPUTKEYBOARD, so the row is visible and focused before the keyboard
        // is asked for.
        if (v.getId() == R.id.chat_edittext_rl1) {
            //判断是否－旁班
            if (otherClass) {
                LivingToast.showToast(ctx, "旁听班级不提供发言", Toast.LENGTH_SHORT);
            } else {
                handleView.sendEmptyMessage(LivingChatFragment.CANINPUT);
                handleView.sendEmptyMessage(LivingChatFragment.OPENINPUTKEYBOARD);
            }
        } else if (R.id.zixun_huang == v.getId()) {
            MobclickAgent.onEvent(ctx, "zixun_of_bottom");
            xn_red.setVisibility(View.GONE);
            setKeyBoard(false);
            activity.click(v);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check keeps a newer instance from being dropped when an older one is
        // destroyed.
        if (instance == this) {
            instance = null;
        }
        if (eventBus != null) {
            eventBus.unregister(this);
        }
        // Resets the library-wide isAllow flag. If the expression panel is still open, the chat
        // view's static autoClickListener is triggered as well.
        ConstantsUtils.isAllow = false;
        if (viewpageexpressionlinear != null
                && viewpageexpressionlinear.getVisibility() == View.VISIBLE) {

            GSImplChatView.autoClickListener.ControlClick();
        }

    }

    public interface IRestoreStatusWindowListener {
        void restoreWindow();
    }

    @Override
    public void itsTimeToDo(int timeT) {
        // Runs for tag 1, the only tag registered in initData. clickNum is rounded down to a
        // multiple of ten, for example 27 becomes 20, so touches toward the next group are dropped
        // while lastDivideNum stays at 2.
        if (timeT == 1) {
            //如果不够10的倍数
            clickNum-=clickNum%10;
        }
    }

    public void setSkuId(int skuId) {
        skuid = skuId;

    }

    @Override
    public void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        this.view = view;
        chatView = (GSImplChatView) view.findViewById(R.id.impchatview);
        /*初始化聊天内容界面*/
        expressionLayout = (LinearLayout) chatView
                .findViewById(R.id.viewpageexpressionlinear);



        chat_edittext_rl = (RelativeLayout) chatView.findViewById(R.id.chat_edittext_rl);
        ll_btn_right = (LinearLayout) chatView.findViewById(R.id.ll_btn_right);
        re_shurukuang = (RelativeLayout) chatView.findViewById(R.id.re_shurukuang);
        chat_edittext_rl1 = (RelativeLayout) chatView
                .findViewById(R.id.chat_edittext_rl1);
        sendbutton = (ImageButton) chatView.findViewById(R.id.sendbutton);
        expressionbuttton = (ImageButton) chatView.findViewById(R.id.expressionbuttton);
        viewpageexpressionlinear = (LinearLayout) chatView.findViewById(R.id.viewpageexpressionlinear);
        shuru_re = (LinearLayout) chatView.findViewById(R.id.shuru_re);
        iv_share = (ImageView) chatView.findViewById(R.id.iv_share);
        listview = (ListView) chatView.findViewById(R.id.talkingcontext);
        et_text = (EditText) chatView.findViewById(R.id.edittalking);
        chatGroup = (ViewGroup) chatView.findViewById(R.id.chat_ll);
        rl_zx = (RelativeLayout) chatView.findViewById(R.id.rl_zx);
        zixun_huang = (ImageView) chatView.findViewById(R.id.zixun_huang);
        xn_red = (ImageView) chatView.findViewById(R.id.imgxnred_frag);
        //初始化eventBus
        eventBus = EventBus.getDefault();
        eventBus.register(this);

    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        chatView.Urladdress = ((LivingSDKActivity) getActivity()).urlAddress;

        chatView.startTime = ((LivingSDKActivity) getActivity()).startTime;
        chatView.month = ((LivingSDKActivity) getActivity()).month;
        chatView.day = ((LivingSDKActivity) getActivity()).day;
        chat_edittext_rl1.setOnClickListener(this);
        zixun_huang.setOnClickListener(this);
    }

    @Override
    public void initListener() {
        super.initListener();
        listview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each press restarts the timer and posts event 11 with -1. Example: the 10th
                // press gives 10 / 10 = 1, so type 1 is posted. The 50th gives 5 % 5 = 0, so the
                // type cycles back to 0. Returning false lets the list still scroll.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    timeCount.cancel();
                    timeCount.start();
                    EventBus.getDefault().post(new EventDuiaSDKMsg(11, -1));
                    clickNum++;
                    // 每点击10次切换一次展示类型
                    int currentDivideNum = clickNum / 10;
                    if (currentDivideNum != lastDivideNum) {
                        currentShowType = currentDivideNum % 5;
                        EventBus.getDefault().post(new EventDuiaSDKMsg(11, currentShowType));
                        lastDivideNum = currentDivideNum;
                    }
                }
                return false;
            }
        });
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With sharing turned off, only a toast appears and no share status or sign is
                // saved.
                if (!PermissionCreater.getInstance().if2share) {
                    LivingToast.showToast(getActivity(),
                            getActivity().getResources().getString(R.string.nosharecurrent), Toast.LENGTH_SHORT);
                } else {
                    if (activity != null) {
                        String shareTitle = activity.stringExtra;
                        // 标题过长时截断
                        if (!"".equals(StringUtils.subStrNull(shareTitle)) && shareTitle.length() > 9) {
                            shareTitle = shareTitle.substring(0, 9) + "...";
                        }
                        String shareText = String.format(getString(R.string.living_share_content),
                                activity.skuName, shareTitle);
                        String shareURL = "http://www.living-host.example/videoLive/public/govod/multiGovod?sku="
                                + skuid + "&isSkuIndex=1";
                        LivingShareUtils.showOnekeyshare(ctx, null, false, shareText,
                                getString(R.string.share_picurl), shareURL);
                    }
                    shareBiz = new ShareBiz(ctx);
                    if (getActivity() != null && getActivity().getIntent() != null) {
                        // -1 is the default when the intent has no LIVEID extra, and 0 is skipped
                        // too, so only real ids are stored.
                        int liveId = getActivity().getIntent().getIntExtra("LIVEID", -1);
                        if (liveId != 0 && liveId != -1) {
                            shareBiz.saveShareStatus(liveId);
                        }
                    }
                    if (saveSignListener != null) {
                        saveSignListener.saveSignFromLOCF();
                    }
                }
            }
        });
        chatView.setValues(new GSImplChatView.hideOrShowBtn() {
            @Override
            public void setMethod(int isShow, boolean isAuto) {
                // isShow 1 with the expression panel open restores the input row, unless the call
                // is automatic, and posts event 11 "visible". With the panel closed it flips
                // autoClickFlag and closes the keyboard. 3 closes the keyboard, hides the panel
                // and restores the row. Any other value only hides the panel.
                if (isShow == 1) {
                    if (viewpageexpressionlinear.getVisibility() == View.VISIBLE) {
                        if (!isAuto) {
                            handleView.sendEmptyMessage(RESTOREINPUT);
                            eventBus.post(new EventDuiaSDKMsg(11, "visible"));
                        }
                    } else {
                        LivingUtil.autoClickFlag = !LivingUtil.autoClickFlag;
                        handleView.sendEmptyMessage(CLOSEINPUTKEYBOARD);
                    }
                } else if (isShow == 3) {
                    handleView.sendEmptyMessage(CLOSEINPUTKEYBOARD);
                    viewpageexpressionlinear.setVisibility(View.GONE);
                    handleView.sendEmptyMessage(RESTOREINPUT);
                } else {
                    viewpageexpressionlinear.setVisibility(View.GONE);
                }
            }
        });
        et_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Mirrors focus into LivingUtil.KeyBoardCallBackFlag and clears autoClickFlag on
                // every focus change, gained or lost.
                LivingUtil.KeyBoardCallBackFlag = hasFocus;
                LivingUtil.autoClickFlag = false;
            }
        });
        et_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads et_text instead of s; both hold the same text here, so the send icon
                // changes as soon as the box has one character.
                if (et_text.getText().length() > 0) {
                    sendbutton.setImageResource(R.drawable.duia_zb_fasong_shuru);
                } else {
                    sendbutton.setImageResource(R.drawable.duia_zb_fasong_more);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void initData() {
        super.initData();

        //初始化输入法
        imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);//输入法管理

        activity = (LivingSDKBaseActivity) getActivity();

        // Tag 1 here is the value itsTimeToDo checks before it rounds clickNum.
        timeCount = new TimeCount(2000, 1000);
        timeCount.setOnTimeFinish(this, 1);

        // The host's isOther value is mapped to a boolean: 1 makes chatView.otherChat true, and
        // any other value makes it false.
        if (((LivingSDKActivity) getActivity()).isOther == 1) {
            chatView.otherChat = true;
        } else {
            chatView.otherChat = false;
        }
        if (chatGroup!=null){
            // Measuring with UNSPECIFIED in both directions gives the group's natural height
            // before layout, which is what the host activity receives.
            int w = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
            chatGroup.measure(w,h);
            chatGroupHeight = chatGroup.getMeasuredHeight();
            ((LivingSDKActivity) getActivity()).setChatGroupHeight(chatGroupHeight);
        }
        ACache mCache = ACache.get(ctx);
        // The chat view's filter pattern is read from the on-disk cache under "sensitiveString".
        chatView.setRegexString(mCache.getAsString("sensitiveString"));

        // The mute state is looked up by address + startTime + "==" + month + day. For example,
        // "A", "9", 3 and 5 give the key "A9==35". A missing map, a missing key or a null value
        // all lead to onMute(false).
        if (chatView.Urladdress != null && chatView.startTime != null) {
            if (ConstantsUtils.isAllowMap != null) {
                Log.e("chakan", chatView.Urladdress + "=======" + chatView.startTime + "==" + chatView.month + "=======" + chatView.day);
                if (ConstantsUtils.isAllowMap.containsKey(chatView.Urladdress + chatView.startTime + "==" + chatView.month + chatView.day)) {
                    if (ConstantsUtils.isAllowMap.get(chatView.Urladdress + chatView.startTime + "==" + chatView.month + chatView.day) != null) {
                        chatView.onMute((Boolean) ConstantsUtils.isAllowMap.get(chatView.Urladdress + chatView.startTime + "==" + chatView.month + chatView.day));
                    } else {
                        chatView.onMute(false);
                    }

                } else {
                    chatView.onMute(false);
                }
            } else {
                chatView.onMute(false);
            }
        } else {
            try {
                chatView.onMute(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //回调聊天view
        if (iSetChatView != null) {
            iSetChatView.setChatView(chatView);
        }
        //VIP修改聊天界面菜单
        if (chatView != null) {
            chatView.setVip(isUserVip);
        }
        // vip去掉咨询模块
        if (PermissionCreater.getInstance().ifHardZX) {
            rl_zx.setVisibility(View.VISIBLE);
        } else {
            if (!isUserVip && skuid != 4 && skuid != 202) {
                rl_zx.setVisibility(View.VISIBLE);
            } else {
                rl_zx.setVisibility(View.GONE);
            }
        }
    }



    @Override
    public void updateXN(int total) {
        // -1 always hides the red dot. Any other total shows it and calls the notice listener, but
        // only under the consult-row rule; otherwise the dot is left as it is.
        if (total == -1) {
            xn_red.setVisibility(View.GONE);
        } else {
            if (PermissionCreater.getInstance().ifHardZX) {// 当能显示立即跟老师交流模块的时候，才显示小能红点
                xn_red.setVisibility(View.VISIBLE);
                xnTongzhiListenr.showXNTongzhiView();
            } else {
                if (!isUserVip && skuid != 4
                        && skuid != 202) {
                    xn_red.setVisibility(View.VISIBLE);
                    xnTongzhiListenr.showXNTongzhiView();
                }
            }
        }
    }

    @Override
    public boolean ifOpenXNReceiver() {
        // Same condition that decides whether rl_zx is shown in initData.
        return PermissionCreater.getInstance().ifHardZX ||
                (!isUserVip && skuid != 4
                        && skuid != 202);
    }

    /**
     * True only while the expression panel exists and is visible.
     */
    public boolean getViewpager() {
        if (viewpageexpressionlinear != null
                && viewpageexpressionlinear.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 点击咨询老师的回调接口
     */
    public interface XNTongzhiListenr {
        void showXNTongzhiView();
    }

    public void setiSetChatView(DuiaPlayerInterface.ISetChatView iSetChatView) {
        this.iSetChatView = iSetChatView;
    }

    public void setRestoreStatusWindowListener(IRestoreStatusWindowListener iRestoreStatusWindowListener) {
        this.iRestoreStatusWindowListener = iRestoreStatusWindowListener;
    }

    @Override
    public void keyboadState(int state) {
        // On -2, keyboard hidden, the input row is restored only when the expression panel is
        // gone, so an open panel stays in place. On -3 the row is opened if the input method
        // reports it is active.
        switch (state) {
            //键盘隐藏
            case -2:
                if (viewpageexpressionlinear != null && viewpageexpressionlinear.getVisibility() == View.GONE) {
                    handleView.sendEmptyMessage(RESTOREINPUT);
                }
                break;
            //键盘焦点在输入框上
            case -3:
                if (activity != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager.isActive()) {
                        handleView.sendEmptyMessage(CANINPUT);
                    }
                }
                break;
        }
    }
    public void setXNTongzhiListener(XNTongzhiListenr xnListener) {
        this.xnTongzhiListenr = xnListener;
    }
}
