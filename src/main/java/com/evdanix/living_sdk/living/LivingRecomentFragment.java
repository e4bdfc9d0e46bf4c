/*
 * Shows a list of recommended teacher lessons handed in through the fragment arguments, lets the
 * user switch which lesson plays, and runs a red-packet control on view_hongbao. findView must
 * bind both views before initData, since initData hands view_hongbao to HBControl and then builds
 * the adapter on view_recomment_lv. The adapter receives this fragment as its
 * RecommendContract.RCDataListener, so a lesson pick comes back through changeLessonPlay, which
 * logs analytics, updates the play index and message, tells the host listener and notifies the
 * server. recommendStartTime is shared by the analytics in mobclickAgentEvent and the tracking
 * call in onDetach.
 */
package com.evdanix.living_sdk.living;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.evdanix.core.utils.permission.PermissionCreater;
import com.evdanix.living_sdk.R;
import com.evdanix.living_sdk.living.adapter.RecomentAdapter;
import com.evdanix.living_sdk.living.api.ServerApi;
import com.evdanix.living_sdk.living.basemodel.BaseModle;
import com.evdanix.living_sdk.living.cache.LivingCache;
import com.evdanix.living_sdk.living.cache.RecommendTeacherLesson;
import com.evdanix.living_sdk.living.http.ApiCallBack;
import com.evdanix.living_sdk.living.ui.control.EventDuiaSDKMsg;
import com.evdanix.living_sdk.living.ui.control.hongbao.HBContract;
import com.evdanix.living_sdk.living.ui.control.hongbao.HBControl;
import com.evdanix.living_sdk.living.ui.vod.recommend.RecommendContract;
import com.evdanix.tongji.api.TongJiApi;
import com.belvivan.core.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LivingRecomentFragment extends BaseFragment implements RecommendContract.RCDataListener {
    private static final String TAG = "LivingRecomentFragment";
    /**
     * Activity captured in onAttach and used as the context for analytics, the adapter and the
     * server callback, so it is null before attach.
     */
    private Activity ctx;

    ImageView view_hongbao;
    ListView view_recomment_lv;
    List<RecommendTeacherLesson> lessonList;//推荐的数据

    RecomentAdapter<RecommendTeacherLesson> adapter;
    /**
     * Query string of the playing lesson; changeLessonPlay replaces it and passes it to the host
     * listener.
     */
    String vodMsg;
    int currentPlayRecommIndex;//当前播放标记
    RecommendContract.RecommendPlayChangListener playChangListener;

    int liveId;
    int userId;
    int skuId;
    public static LivingRecomentFragment newInstance() {
        LivingRecomentFragment fragment = new LivingRecomentFragment();
        return fragment;
    }

    public LivingRecomentFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ctx = getActivity();
    }

    /**初始化数据*/
    private void initData(Bundle bundle) {
        // Created before the bundle check, so hbControl exists even without arguments and onDetach
        // can still stop it.
        hbControl = new HBControl(view_hongbao);
        // Marks the start of the first recommended lesson for the duration analytics.
        recommendStartTime = System.currentTimeMillis();
        if (bundle != null){
            liveId = bundle.getInt("live_id");
            userId = bundle.getInt("user_id");
            skuId = bundle.getInt("recommend_skuid");
            currentPlayRecommIndex = bundle.getInt("current_index");
            vodMsg = bundle.getString("vod_msg");
            // The vod_list entry is a list whose first element is itself the lesson list, and that
            // element is cast unchecked to List<RecommendTeacherLesson>.
            lessonList = (List<RecommendTeacherLesson>) bundle.getParcelableArrayList("vod_list").get(0);
            // The red packet starts when ifHardZX is set, and otherwise only when skuId is neither
            // 4 nor 202; for example, skuId 202 without ifHardZX leaves it stopped.
            if (PermissionCreater.getInstance().ifHardZX){
                hbControl.startHongBao();
            }else {
                if(skuId!=4&&skuId!=202) {
                    hbControl.startHongBao();
                }
            }
        }
    }

    private void initAdapter() {
        // On the first call this builds the adapter over lessonList and this listener; later calls
        // only refresh the existing adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new RecomentAdapter<RecommendTeacherLesson>(lessonList,ctx, this);
            view_recomment_lv.setAdapter(adapter);
        }
    }

    @Override
    public String getVodMsg() {
        return vodMsg;
    }
    @Override
    public void setVodMsg(String s) {
        vodMsg=s;
    }
    @Override
    public int getCurrentPlayIndex() {
        return currentPlayRecommIndex;
    }

    @Override
    public void setCurrentPlayIndex(int currentPlayRecommIndex) {
        this.currentPlayRecommIndex=currentPlayRecommIndex;
    }
    @Override
    public void changeLessonPlay(int position,String queryString) {
        mobclickAgentEvent();
        setCurrentPlayIndex(position);
        setVodMsg(queryString);
        playChangListener.recommendPlayChang(queryString);//播放切换
        adapter.notifyDataSetChanged();//刷新adapter
        initRecommendData(position);
    }
    public long recommendStartTime;//推荐课程开始时间
    private void mobclickAgentEvent() {
        // Reads lessonList at currentPlayRecommIndex without a check, so it needs a non-null list
        // and an index in range.
        MobclickAgent.onEvent(ctx,"record_recommend_teacher",lessonList.get(currentPlayRecommIndex).getTeacherNickName());

        // The duration event is sent only when exactly one lesson is recommended. Example: 125400
        // ms since recommendStartTime gives time "125". The start time is reset afterwards, for
        // the lesson that now plays.
        if(lessonList!=null&&lessonList.size()==1&&recommendStartTime!=0) {
            Map<String, String> map_ekv = new HashMap<String, String>();
            map_ekv.put("teachername", lessonList.get(currentPlayRecommIndex).getTeacherNickName());
            long duration = (System.currentTimeMillis() - recommendStartTime) / 1000;
            map_ekv.put("time", String.valueOf(duration));
            MobclickAgent.onEvent(ctx, "record_recommend_time", map_ekv);
            MobclickAgent.onEventValue(ctx,"duia_record_recommend_time",map_ekv, (int) duration);
        }
        // A start time of zero stays zero, so once it is cleared, timing never restarts here.
        if (recommendStartTime != 0) {
            recommendStartTime = System.currentTimeMillis();
        }
    }
    /**播放切换的监听*/
    public void setRecommendPlayChangListener(RecommendContract.RecommendPlayChangListener playChangListener) {
        this.playChangListener = playChangListener;
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Seconds since the last reset of recommendStartTime; for example, 61900 ms gives 61.
        long duration = (System.currentTimeMillis() - recommendStartTime)/1000;
        // Both branches send the same call: user id, live id as text, skuId, the current time in
        // milliseconds as text, and the duration.
        if (LivingCache.getInstance().getUserCache() != null) {
            TongJiApi.trackLiveLookAddReLook(userId,liveId+"","",skuId,0, "",System.currentTimeMillis()+"",(int)duration,"0");
        }else{
            TongJiApi.trackLiveLookAddReLook(userId,liveId+"","",skuId,0, "",System.currentTimeMillis()+"",(int)duration,"0");
        }
        // hbControl is set in initData, so detaching needs initData to have run.
        hbControl.stopHongBao();
    }
    /**通知服务器观看了所选老师的课程*/
    private void initRecommendData(int position) {
        if (lessonList != null) {
            ServerApi api = new ServerApi();
            // Sends the chosen lesson's id to the server. Every callback is empty, so success and
            // failure are both ignored and nothing waits on the result.
            api.watchTeacherCourse(lessonList.get(position).getId(), new ApiCallBack<BaseModle<String>>(ctx) {
                @Override
                public void onSuccess(BaseModle<String> model) {

                }

                @Override
                public void onException(BaseModle model) {

                }

                @Override
                public void onFailure() {

                }
            });

        }
    }
    @Override
    protected String getLogTagName() {
        return TAG;
    }
    @Override
    public int getCreateViewLayoutId() {
        return R.layout.living_fragment_recoment;
    }

    @Override
    public void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        view_recomment_lv = (ListView) view.findViewById(R.id.view_recomment_lv);
        view_hongbao = (ImageView) view.findViewById(R.id.view_hongbao);
    }

    @Override
    public void initData() {
        super.initData();
        initData(getArguments());
        initAdapter();
    }

    @Override
    public void initListener() {
        super.initListener();
        // Clicks on the red-packet view go to onClick below.
        view_hongbao.setOnClickListener(this);
    }
    @Override
    public void updateXN(int qqIsOnline) {

    }
    @Override
    public boolean ifOpenXNReceiver() {
        return false;
    }
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.view_hongbao) {
            // hbClick comes only from setHBClickListener and must be set before the red packet is
            // tapped.
            hbClick.hbclick();
        }
    }
    /*红包区域  开始*/
    HBControl hbControl;
    public void setHBClickListener(HBContract.HBClick hbClick) {
        this.hbClick = hbClick;
    }
    HBContract.HBClick hbClick;
    /**
     * Messages whose type is neither 4 nor 3 are ignored.
     */
    public void onEventMainThread(EventDuiaSDKMsg msg) {
        // Type 4 (portrait) starts the red packet under the same skuId rule as initData, and type 3
        // (landscape) stops it.
        if (msg.getType() == 4) {
            if (PermissionCreater.getInstance().ifHardZX) {
                hbControl.startHongBao();
            }else{
                if(skuId!=4&&skuId!=202) {
                    hbControl.startHongBao();
                }
            }
        } else if (msg.getType() == 3) {
            // Stopping uses the same ifHardZX and skuId test, so a packet that was never started
            // for skuId 4 or 202 is not stopped either.
            if (PermissionCreater.getInstance().ifHardZX) {
                hbControl.stopHongBao();
            }else{
                if(skuId!=4&&skuId!=202) {
                    hbControl.stopHongBao();
                }
            }
        }
    }
    /*红包区域  结束*/
}
