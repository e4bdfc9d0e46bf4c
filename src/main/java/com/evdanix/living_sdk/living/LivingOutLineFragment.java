/*
 * Runs the screen beside a recorded or offline class video: a chapter outline list, a replayed
 * chat list, and a button that opens either the outline panel or a consulting chat. Chat history
 * reaches chatDataOK through VODFragmentPresenter and is kept whole in listVCM. vodInitAdapter
 * shows a slice of it that starts at currentIndexP, and each pull-down puts up to ten earlier
 * messages in front of that slice. onAttach must run first, because it takes the host activity as
 * ctx and casts it to the load-more and save-sign listeners; onActivityCreated then wires the
 * clicks and starts the chat load. The host sets the button mode through dgOrxn, and onClick reads
 * that mode from DGORXN.
 */
package com.evdanix.living_sdk.living;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdanix.core.utils.permission.PermissionCreater;
import com.evdanix.living_sdk.R;
import com.evdanix.living_sdk.living.adapter.ChapterListAdapter;
import com.evdanix.living_sdk.living.adapter.VodChatAdapter;
import com.evdanix.living_sdk.living.chat.vod.VodChatMessageItem;
import com.evdanix.living_sdk.living.ui.control.EventDuiaSDKMsg;
import com.evdanix.living_sdk.living.ui.living.chain.KitFilterChain;
import com.evdanix.living_sdk.living.ui.living.chain.PlayerResponse;
import com.evdanix.living_sdk.living.ui.share.ShareBiz;
import com.evdanix.living_sdk.living.ui.vod.chatbiz.GetDataTask;
import com.evdanix.living_sdk.living.ui.vod.chatbiz.VODFragmentContract;
import com.evdanix.living_sdk.living.ui.vod.chatbiz.VODFragmentPresenter;
import com.evdanix.living_sdk.living.util.FileUtils;
import com.evdanix.living_sdk.living.util.LivingShareUtils;
import com.evdanix.living_sdk.living.util.StringUtils;
import com.evdanix.living_sdk.living.util.TimeCount;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiaoneng.XNConstants;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view, the pull-to-refresh handler for the chat list, the click handler
 * for its own buttons, the receiver of the 30-second timer's finish, and the receiver of the
 * host's outline-or-consult mode.
 */
public class LivingOutLineFragment extends Fragment implements VODFragmentContract.view,
        PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener, TimeCount.onTimeListener, VODFragmentContract.dagangOrxnListener {
    private RelativeLayout rl_chat;
    public String TAG = "LivingOutLineFragment";
    private RelativeLayout rl_dagang;
    View view_2;
    /**
     * Full chat history as last delivered to chatDataOK; pull-down takes earlier messages from
     * here by index.
     */
    public List<VodChatMessageItem> listVCM;
    /**
     * Host activity, captured in onAttach; adapters, broadcasts and toasts use it.
     */
    private Activity ctx;
    private Context mContext;
    private TextView tv_dagang_close;
    public TextView li_renshu_txt;
    public LinearLayout lin_parentlistview;
    private ImageView zixun_huang;
    private ImageView iv_share;
    private ListView outline_listview;
    private ChapterListAdapter<ChapterInfo> adapter;
    /**
     * Shared by every newInstance call, so the same fragment object is handed out again after it
     * is created once.
     */
    private static LivingOutLineFragment instance;
    private List<ChapterInfo> pageList;
    private VODFragmentPresenter vodFragmentPresenter;
    /**
     * Recorded by setSelectedPosition, which also scrolls the outline list to that row.
     */
    private int selectedPosition = 0; // 当前列表选中item下标
    ShareBiz shareBiz;
    /**
     * Set through setSkuID; it goes into the share link, and values 4 and 202 skip the non-VIP
     * consulting redirect in onClick.
     */
    int skuid;
    private RelativeLayout rl_title_dagang;
    private ImageView iv_vodChatEdit;
    public PullToRefreshListView pulllist_vodchat;
    public VodChatAdapter<VodChatMessageItem> vodChatAdapter;
    /**
     * xlistview footer
     */
    public View footer;
    public RelativeLayout xlistview_footer_content;
    /**
     * Copy of the chat slice now on screen; pull-down inserts earlier messages at its front and
     * hands it back to vodInitAdapter.
     */
    private List<VodChatMessageItem> listVCM_rf;
    /**
     * Size of the list most recently passed to vodInitAdapter.
     */
    public int oneByOneCurrentMax;

    /**
     * Creates the fragment on the first call only; later calls return that same object even if it
     * was detached in between.
     */
    public static LivingOutLineFragment newInstance() {
        if (instance == null) {
            instance = new LivingOutLineFragment();
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once here, so the ChapterListAdapter built in onCreateView wraps this exact
        // list, which notifyData later refills in place.
        pageList = new ArrayList<>();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = inflater.getContext();
        view_2 = inflater.inflate(R.layout.living_fragment_class_outline,
                container, false);

        outline_listview = (ListView) view_2.findViewById(R.id.outline_listview);
        // ctx is already set at this point, because onAttach runs before onCreateView.
        adapter = new ChapterListAdapter<>(pageList, ctx);
        outline_listview.setAdapter(adapter);

        outline_listview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Passes the tapped chapter's page time stamp to the registered listener;
                        // nothing happens if no listener has been set.
                        if (pageList != null && pageList.get(position) != null && dgItemClickListener != null) {
                            dgItemClickListener.onDGItemCLick(pageList.get(position).getPageTimeStamp());
                        }
                    }
                });

        rl_chat = (RelativeLayout) view_2.findViewById(R.id.rl_chat);

        rl_dagang = (RelativeLayout) view_2.findViewById(R.id.rl_dagang);
        lin_parentlistview = (LinearLayout) view_2.findViewById(R.id.lin_parentlistview);
        pulllist_vodchat = (PullToRefreshListView) view_2.findViewById(R.id.pulllist_vodchat);
        li_renshu_txt = (TextView) view_2.findViewById(R.id.li_renshu_txt);
        tv_dagang_close = (TextView) view_2.findViewById(R.id.tv_dagang_close);
        zixun_huang = (ImageView) view_2.findViewById(R.id.zixun_huang);
        iv_share = (ImageView) view_2.findViewById(R.id.iv_share);
        rl_title_dagang = (RelativeLayout) view_2.findViewById(R.id.rl_title_dagang);
        iv_vodChatEdit = (ImageView) view_2.findViewById(R.id.iv_vodChatEdit);
        return view_2;
    }




    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs the filter chain with a null request and a fresh PlayerResponse, then posts event
        // 11 "hidePeople" on the EventBus before the click wiring and the chat load.
        KitFilterChain filterChain = new KitFilterChain();
        PlayerResponse playerResponse = new PlayerResponse();
        filterChain.doFilter(null, playerResponse, filterChain);
        EventDuiaSDKMsg msg = new EventDuiaSDKMsg(11, "hidePeople");
        EventBus.getDefault().post(msg);
        // setListener must come after onCreateView, because it uses the views found there.
        setListener();
        vodInitData();
    }


    private void setListener() {
        zixun_huang.setOnClickListener(this);
        tv_dagang_close.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_vodChatEdit.setOnClickListener(this);
        // Registers this fragment with the host so the host can push the outline-or-consult mode
        // into dgOrxn.
        if (getActivity() != null) {
            ((LivingSDKBaseActivity) getActivity()).setDagangOrxnListener(this);
        }
    }

    private void vodInitData() {
        // 30-second countdown ticking every second; when it finishes, itsTimeToDo clears
        // controlOneByOne, and each pull-down restarts it.
        timeCount = new TimeCount(30 * 1000, 1000);
        timeCount.setOnTimeFinish(this,1);
        // Reuses an existing history list by emptying it, so a second init does not show stale
        // messages.
        if (listVCM != null) {
            listVCM.clear();
        } else {
            listVCM = new ArrayList<VodChatMessageItem>();
        }
        if (getActivity() != null) {
            vodFragmentPresenter = new VODFragmentPresenter(this, getActivity());
            String action = getActivity().getIntent().getStringExtra("action");
            // The "record_offline" action reads chat from local storage; any other action,
            // including a missing one, requests it over HTTP starting at 0.
            if ("record_offline".equals(action)) {
                vodFragmentPresenter.getOffLineChatData();
            } else {
                vodFragmentPresenter.postHttpGetChatData(0);
            }
        }
    }

    /**
     * True from a pull-down until the timer finishes 30 seconds later, and reset in onDetach.
     */
    public boolean controlOneByOne = false;

    /**
     * currentIndexP is the index in listVCM where the shown slice begins, and -1 means there is
     * nothing earlier to load. The adapter keeps the passed list itself, while listVCM_rf keeps a
     * separate copy. The first call builds the adapter, the refresh listener and the footer; later
     * calls only swap the data.
     */
    public void vodInitAdapter(List<VodChatMessageItem> listVCM_refresh, VODFragmentContract.view.VodChatLoadTay toDoType, int currentIndexP) {
        if (getActivity() != null) {
            this.currentIndexP = currentIndexP;
            listVCM_rf = new ArrayList<VodChatMessageItem>();
            listVCM_rf.addAll(listVCM_refresh);
            if (vodChatAdapter == null) {
                vodChatAdapter = new VodChatAdapter<VodChatMessageItem>(pulllist_vodchat, listVCM_refresh, ctx);
                pulllist_vodchat.setOnRefreshListener(this);
                pulllist_vodchat.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                footer = LayoutInflater.from(getActivity()).inflate(R.layout.xlistview_footer, null, false);
                xlistview_footer_content = (RelativeLayout) footer.findViewById(R.id.xlistview_footer_content);
                pulllist_vodchat.setAdapter(vodChatAdapter);
            } else {
                vodChatAdapter.mDatas = listVCM_refresh;
                vodChatAdapter.notifyDataSetChanged();
            }
            // The footer is removed before it is added again, so repeated REFRESH calls never
            // stack two footers; any other load type leaves it off.
            if (toDoType == VODFragmentContract.view.VodChatLoadTay.VOD_CHATLISTADAPTER_REFRESH) {
                pulllist_vodchat.getRefreshableView().removeFooterView(footer);
                pulllist_vodchat.getRefreshableView().addFooterView(footer);
            } else {
                pulllist_vodchat.getRefreshableView().removeFooterView(footer);
            }
            // A tap on the footer asks the host to load more and then removes the footer until the
            // next REFRESH call.
            xlistview_footer_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loadMoreClickListener != null) {
                        loadMoreClickListener.onLoadMoreClick();
                    }
                    pulllist_vodchat.getRefreshableView().removeFooterView(footer);
                }
            });
            // For example, a slice of 10 messages sets this to 10; after one pull-down adds 10
            // earlier messages, the next call sets it to 20.
            oneByOneCurrentMax = listVCM_refresh.size();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The chat list view goes away with the view, so the next vodInitAdapter call builds a
        // fresh adapter for the new list view.
        vodChatAdapter = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Because newInstance can hand out this same object again, all chat data, the adapter and
        // the timer are dropped here so a later attach starts empty.
        if (listVCM != null) {
            listVCM.clear();
            listVCM = null;
        }
        if (arrayList_Chat != null) {
            arrayList_Chat.clear();
            arrayList_Chat = null;
        }
        vodChatAdapter = null;
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
        controlOneByOne = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The casts throw ClassCastException unless the host activity implements both
        // VODFragmentContract listener interfaces.
        ctx = getActivity();
        loadMoreClickListener = (VODFragmentContract.loadMoreClickListener) ctx;
        saveSignListener = (VODFragmentContract.saveSignListener) ctx;
    }

    /**
     * Copies the new chapters into the existing list instead of replacing it, because the outline
     * adapter holds a reference to that list.
     */
    public void notifyData(List<ChapterInfo> pageList) {
        if (this.pageList != null) {
            this.pageList.clear();
            this.pageList.addAll(pageList);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Refreshes the outline first, so the row being scrolled to already exists in the adapter.
     */
    public void setSelectedPosition(int position, List<ChapterInfo> pageList) {
        selectedPosition = position;
        notifyData(pageList);
        if (outline_listview != null) {
            outline_listview.setSelection(position);
        }
    }

    private VODFragmentContract.loadMoreClickListener loadMoreClickListener;
    private VODFragmentContract.saveSignListener saveSignListener;
    VODFragmentContract.DGItemClickListener dgItemClickListener;
    TimeCount timeCount;
    /**
     * Starts at -1, so a pull-down before vodInitAdapter has been called only runs GetDataTask.
     */
    private int currentIndexP = -1;
    /**
     * Holds the time of each chat message, in the same order as listVCM; chatDataOK rebuilds it.
     */
    public ArrayList arrayList_Chat=null;

    /**
     * 下拉刷新
     *
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // GetDataTask runs on every pull-down, even when there is nothing earlier to load.
        new GetDataTask(refreshView).execute();
        // The timer restart and controlOneByOne = true happen before the empty-list check, so they
        // apply even when no messages are added.
        if (currentIndexP != -1 && timeCount != null) {
            timeCount.cancel();
            timeCount.start();
            controlOneByOne = true;
            if (listVCM != null) {
                if (listVCM.size() == 0) {//无消息，则不刷新
                    return;

                } else {
                    // Example: currentIndexP 25 adds listVCM[15..25) and moves to 15, then [5..15)
                    // and 5; at 5 it adds [0..5) and sets -1, after which further pulls add
                    // nothing.
                    if (currentIndexP < 10) {//不够10条数据，从第一条消息开始加载
                        if (listVCM_rf != null) {
                            Log.e(TAG, "LivingOutLineFragment>>>>>>>>listVCM_rf.size>" + listVCM_rf.size());
                            listVCM_rf.addAll(0, listVCM.subList(0, currentIndexP));
                            currentIndexP = -1;
                            vodInitAdapter(listVCM_rf, VODFragmentContract.view.VodChatLoadTay.VOD_CHATLISTADAPTER_REFRESH, currentIndexP);
                        }
                    } else {
                        if (listVCM_rf != null) {
                            listVCM_rf.addAll(0, listVCM.subList(currentIndexP - 10, currentIndexP));
                            currentIndexP -= 10;
                            vodInitAdapter(listVCM_rf, VODFragmentContract.view.VodChatLoadTay.VOD_CHATLISTADAPTER_REFRESH, currentIndexP);
                        }
                    }
                }
            }
        }
    }

    /**
     * Pull-up does nothing, and the list mode allows pulling from the start only.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public String getwebcastId() {
        // Read from a static field on RecordPlayActivity.
        return RecordPlayActivity.webcastId;
    }

    @Override
    public String getreLiveId() {
        // For offline playback, cuts out the text between "duialiving/0/" and "_finish"; for
        // example, "x/duialiving/0/123_finish" gives "123". Any other action returns vodMsg
        // unchanged.
        String vodMsg = RecordPlayActivity.vodMsg;
        String s = "duialiving/0/";
        String s1 = "_finish";
        if (getActivity() != null&&getActivity().getIntent()!=null) {
            String action = getActivity().getIntent().getStringExtra("action");
            if ("record_offline".equals(action) && StringUtils.subStrNull(vodMsg).contains(s1)) {
                vodMsg = vodMsg.substring(vodMsg.indexOf(s) + s.length(), vodMsg.indexOf(s1));
            }
        }
        return vodMsg;
    }

    @Override
    public void chatDataOK(Object o) {
        if (o == null) {
            return;
        }
        // The delivered object is cast to the chat item list without a check; a null or empty list
        // leaves arrayList_Chat as it was.
        listVCM = (List<VodChatMessageItem>) o;
        if (listVCM == null || listVCM.size() == 0) {
            return;
        }
        int listVCMcount = listVCM.size();
      arrayList_Chat = new ArrayList();
        for (int i = 0; i < listVCMcount; i++) {
            arrayList_Chat.add(listVCM.get(i).getTime());
        }
        if (getActivity() != null&&getActivity().getIntent()!=null) {

            String action = getActivity().getIntent().getStringExtra("action");
            if ("record_offline".equals(action)) {
                Gson gson = new Gson();
                String jsonStr_chat = gson.toJson(listVCM);
                // The offline cache path is built from the presenter's save path and the replay
                // id; the file is written only when it does not yet exist, so the first successful
                // load fills the cache and later loads do not overwrite it.
                String chatJsonPath = vodFragmentPresenter.getSavePath() + "0/chatcache/" + getreLiveId() + ".txt";
                if (!FileUtils.isFileExists(chatJsonPath)) {
                    FileUtils.writeFileFromString(chatJsonPath, jsonStr_chat, false);
                }
            }
        }

    }

    @Override
    public void chatDataFaile(Object o, int faileType) {
        // Only a null result with failure type 3 retries the request from 0; every other failure
        // is ignored.
        if (o == null && faileType == 3) {
            vodFragmentPresenter.postHttpGetChatData(0);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Event 11 "gone" is posted for every mode. Mode 0 swaps the chat area for the outline
        // panel and reports (50, 1) to the player listener. Modes 1 and 2 open consulting; any
        // other mode does nothing more.
        if (id == R.id.zixun_huang) {
            EventDuiaSDKMsg msg1 = new EventDuiaSDKMsg(11, "gone");
            EventBus.getDefault().post(msg1);
            if (DGORXN == 0) {
                rl_dagang.setVisibility(View.VISIBLE);
                rl_chat.setVisibility(View.GONE);
                if (playerLocationListener != null) {
                    playerLocationListener.playerChanged(50, 1);
                }
            } else if (DGORXN == 1 || DGORXN == 2) {
                if (ctx == null) {
                    return;
                }
                // When the receiver action contains "com.evdanix.duiaapp" consulting opens in-process
                // through joinXiaoNeng; otherwise it is broadcast for the host app to handle.
                if (!XNConstants.getLivingSdkXiaoNengReceiverAction(ctx).contains("com.evdanix.duiaapp")) {
                    Intent intnet = new Intent(XNConstants.getLivingSdkXiaoNengReceiverAction(ctx));
                    ctx.sendBroadcast(intnet);
                } else {
                    LivingUtils.joinXiaoNeng(ctx);
                }
            }
        } else if (id == R.id.iv_vodChatEdit) {
            if (getActivity() != null) {
                // Non-VIP users are sent to consulting, except for skuid 4 and 202. Everyone else
                // gets a toast saying they can't speak, worded for replay when speedControlFlag is
                // set and for recorded video otherwise.
                if (!((LivingSDKBaseActivity) getActivity()).realVip && skuid != 4 && skuid != 202) {
                    if (!XNConstants.getLivingSdkXiaoNengReceiverAction(ctx).contains("com.evdanix.duiaapp")) {
                        Intent intnet = new Intent(XNConstants.getLivingSdkXiaoNengReceiverAction(ctx));
                        ctx.sendBroadcast(intnet);
                    } else {
                        LivingUtils.joinXiaoNeng(ctx);
                    }
                    return;
                }
                if (((RecordPlayActivity) getActivity()).speedControlFlag) {
                    LivingToast.showToast(ctx, "亲，回放不能发言", Toast.LENGTH_SHORT);
                } else {
                    LivingToast.showToast(ctx, "亲，录播不能发言", Toast.LENGTH_SHORT);
                }

            }
        } else if (id == R.id.tv_dagang_close) {
            // Reverses the outline opening: chat is shown again, event "visible" is posted, and
            // (50, 0) is reported to the player listener.
            rl_chat.setVisibility(View.VISIBLE);
            rl_dagang.setVisibility(View.GONE);
            EventDuiaSDKMsg msg2 = new EventDuiaSDKMsg(11, "visible");
            EventBus.getDefault().post(msg2);
            if (playerLocationListener != null) {
                playerLocationListener.playerChanged(50, 0);
            }
        } else if (id == R.id.iv_share) {
            // Sharing stops here when the permission flag forbids it or the tap is a fast repeat.
            if (!PermissionCreater.getInstance().if2share) {
                LivingToast.showToast(getActivity(), getActivity().getResources().getString(R.string.nosharecurrent), Toast.LENGTH_SHORT);
                return;
            }
            if (LivingUtils.isFastDoubleClick()) {
                return;
            }

            if (getActivity() != null) {
                String stringExtra = ((LivingSDKBaseActivity) getActivity()).stringExtra;
                // A title longer than 9 characters is cut to its first 9 plus "..."; for example,
                // a 12-character title becomes 9 characters followed by "...". An empty sku name
                // becomes "...".
                if (!"".equals(StringUtils.subStrNull(stringExtra)) && stringExtra.length() > 9) {
                    stringExtra = stringExtra.substring(0, 9) + "...";
                }
                String skuname = ((LivingSDKBaseActivity) getActivity()).skuName;
                if ("".equals(StringUtils.subStrNull(skuname))) {
                    skuname = "...";
                }
                String contant = String.format(getString(R.string.living_share_content), skuname, stringExtra);
                String picurl = getString(R.string.share_picurl);
                String spellurl = "http://www.videolive.example/videoLive/public/govod/multiGovod?sku=" + skuid + "&isSkuIndex=1";
                LivingShareUtils.showOnekeyshare(ctx, null, false, contant, picurl, spellurl);
            }
            // ShareBiz is created on the first share only, so saveSignFromLOCF fires once for each
            // fragment object.
            if (shareBiz == null) {
                shareBiz = new ShareBiz(ctx);
                if (saveSignListener != null) {
                    saveSignListener.saveSignFromLOCF();
                }
            }
            if (getActivity() != null&&getActivity().getIntent()!=null) {
                // LIVEID defaults to -1; the share status is saved only for ids other than 0 and
                // -1.
                int intExtra = getActivity().getIntent().getIntExtra("LIVEID", -1);
                if (intExtra != 0 && intExtra != -1) {
                    shareBiz.saveShareStatus(intExtra);
                }
            }
        }
    }

    @Override
    public void itsTimeToDo(int timeT) {
        controlOneByOne = false;

    }

    /**
     * Read by onClick to choose between the outline and consulting, and written by dgOrxn.
     */
    public int DGORXN = 1;//1、2显示咨询，0显示大纲（受权限控制），其余不显示

    @Override
    public void dgOrxn(int type) {
        DGORXN = type;
        if (DGORXN == 0) {
            if (!PermissionCreater.getInstance().ifShowDG) {
                zixun_huang.setVisibility(View.GONE);
            } else {
                zixun_huang.setVisibility(View.VISIBLE);
                zixun_huang.setImageResource(R.drawable.duia_zb_dagang);
            }
        } else if (DGORXN == -1) {
            zixun_huang.setVisibility(View.GONE);
        } else if (DGORXN == 1) {
            zixun_huang.setVisibility(View.VISIBLE);
            zixun_huang.setImageResource(R.drawable.duia_zb_zixun1);
        } else if (DGORXN == -2) {
            zixun_huang.setVisibility(View.GONE);
        } else if (DGORXN == -3) {
            zixun_huang.setVisibility(View.GONE);
        } else if (DGORXN == -4) {
            zixun_huang.setVisibility(View.GONE);
        } else if (DGORXN == 2) {
            zixun_huang.setVisibility(View.VISIBLE);
            zixun_huang.setImageResource(R.drawable.duia_zb_zixun1);
        } else if (DGORXN == -5) {
            zixun_huang.setVisibility(View.GONE);
        }
    }

    /**
     * Stored for the share link and the VIP exemption check in onClick.
     */
    public void setSkuID(int skuid) {
        this.skuid = skuid;
    }

    private VODFragmentContract.OnPlayerLocationListener playerLocationListener;

    /**
     * Receives (50, 1) when the outline panel opens and (50, 0) when it closes.
     */
    public void setOnPlayerLocationListener(VODFragmentContract.OnPlayerLocationListener playerLocationListener) {
        this.playerLocationListener = playerLocationListener;
    }

    /**
     * Receives the time stamp of a tapped outline chapter.
     */
    public void setOnDGItemClickListener(VODFragmentContract.DGItemClickListener dgItemClickListener) {
        this.dgItemClickListener = dgItemClickListener;
    }
}
