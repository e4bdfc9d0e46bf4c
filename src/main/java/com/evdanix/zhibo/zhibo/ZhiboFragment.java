/*
 * Hosts the live-stream screen: a two-page ViewPager holding a today list and a recent list, two
 * tab buttons with underline bars, and a clickable ad image. AndroidAnnotations binds the views,
 * then afterViews builds the pager and starts the presenter. The presenter loads the ad and calls
 * back into the View methods here to show, hide or fill the image and to switch tabs. The fragment
 * registers with ZhiBoUtil so that VIP, SKU and update events reload the ad, and in onDestroy it
 * unregisters and closes the presenter. Ad clicks go to the hosting activity when that activity
 * implements JumpWeb.
 */
package com.evdanix.zhibo.zhibo;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evdanix.zhibo.R;
import com.evdanix.zhibo.bean.Msgdesc;
import com.evdanix.zhibo.bean.VedioList;
import com.evdanix.zhibo.utlis.DensityUtil;
import com.evdanix.zhibo.utlis.FrescoUtil;
import com.evdanix.zhibo.utlis.HttpAsyncUtil;
import com.evdanix.zhibo.view.CustomViewpager;
import com.evdanix.zhibo.zhibo.jinqi.JinqiFragment;
import com.evdanix.zhibo.zhibo.today.TodayFragment;
import com.evdanix.zhibo.zhibo_util.ZhiBoListConfigChange;
import com.evdanix.zhibo.zhibo_util.ZhiBoUtil;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 直播view
 */
@EFragment
public class ZhiboFragment extends Fragment  implements ZhiboContract.View, ZhiBoListConfigChange {
    /**
     * Implemented by the hosting activity to open a web page for a clicked ad; the click handler
     * checks for it with instanceof before calling.
     */
    public interface JumpWeb {
        void jumpWebMessage(Msgdesc msgdesc);
    }
    public interface JumpRecord {
        void jumpRecord(VedioList vedioList);
    }
    public interface JumpLiving {
        void jumpLiving(VedioList vedioList);
    }

    private boolean isPause = false;

    /******************view*******************/
    @ViewById
    CustomViewpager kuaiji_vp;
    @ViewById
    TextView kuaiji_bt_jinqi;
    @ViewById
    SimpleDraweeView kuai_news_img_sdv;
    @ViewById
    TextView kuaiji_bt_today;
    @ViewById
    View hengxian1;
    @ViewById
    View hengxian2;


    /**************************fragment******************************/
    private List<Fragment> fragmentList;
    /**
     * Kept in step with the fragments the pager actually shows, so that refreshTodayList and
     * refreshJinQiList reach the live instances.
     */
    private TodayFragment todayFragment;
    private JinqiFragment jinqiFragment;

    private Context mContext;
    public ZhiboContract.Presenter mPresenter;
    private View view;
    /**********实体类********/
    private Msgdesc msgdesc;

    public static ZhiboFragment_ newInstance() {
        return new ZhiboFragment_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The @ViewById fields are bound from this view before afterViews runs.
        view = inflater.inflate(R.layout.fragment_zhibo_r, null);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores the application context, so getMContext and the ad loader get a context that is
        // not tied to the activity.
        mContext = context.getApplicationContext();
        // Creates the presenter once per instance; its constructor calls setPresenter, which
        // assigns the same object again.
        if (mPresenter == null) {
            mPresenter = new ZhiboPresenter(ZhiboFragment.this);
        }
    }

    private void init() {
        /**
         * viewpage初始化
         */
        fragmentList = new ArrayList<>();
        todayFragment = TodayFragment.newInstance();
        jinqiFragment = JinqiFragment.newInstance();
        fragmentList.add(todayFragment);
        fragmentList.add(jinqiFragment);
        // Pages come from fragmentList by position: 0 is TodayFragment and 1 is JinqiFragment,
        // matching the indexes that ZhiboPresenter uses.
        kuaiji_vp.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After a state restore, the FragmentManager can return an existing fragment found
                // by tag instead of calling getItem, so the list slot and the typed fields are
                // replaced with the fragment that is actually attached.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                fragmentList.set(position, fragment);
                if (fragment instanceof TodayFragment) {
                    todayFragment = (TodayFragment) fragment;
                } else if (fragment instanceof JinqiFragment) {
                    jinqiFragment = (JinqiFragment) fragment;
                }
                return fragment;
            }
        });

    }

    @AfterViews
    void afterViews(){
        // init builds the pager before the presenter starts loading the ad; registerZhiBoManager
        // subscribes this fragment to the ZhiBoListConfigChange callbacks below, and onDestroy
        // undoes it.
        init();
        registLiving();
        mPresenter.start();
        ZhiBoUtil.registerZhiBoManager(this);
    }
    private void registLiving(){
    }
    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
    }

    /**
     * 显示今日直播
     */
    @Click
    void kuaiji_bt_today(View v) {
        mPresenter.currentToday();
    }

    /**
     * 显示近期直播
     */
    @Click
    void kuaiji_bt_jinqi(View v) {
        mPresenter.currentJinQi();
    }

    @Click
    void kuai_news_img_sdv(View v) {
        // Clicks are ignored until setAdBean has stored an ad; once there is one, the click logs a
        // Umeng event and passes the ad to the activity if it implements JumpWeb.
        if (msgdesc!= null) {
            MobclickAgent.onEvent(mContext, "直播", "直播广告位");
            if(getActivity() instanceof JumpWeb){
                ((JumpWeb) getActivity()).jumpWebMessage(msgdesc);
            }
        }
    }



    /********************************************
     * mvp retrofit
     *******************************************************************************/
    @Override
    public void setPresenter(ZhiboContract.Presenter presenter) {
        mPresenter = presenter;
    }
    @Override
    public void jinqiBtnSelected() {
        kuaiji_bt_jinqi.setTextColor(getResources().getColorStateList(R.color.colorziti));
        hengxian2.setVisibility(View.VISIBLE);
    }

    @Override
    public void jinqiBtnUnSelected() {
        kuaiji_bt_jinqi.setTextColor(getResources().getColorStateList(R.color.zitimoren));
        hengxian2.setVisibility(View.GONE);
    }

    @Override
    public void todayBtnSelected() {
        kuaiji_bt_today.setTextColor(getResources().getColorStateList(R.color.colorziti));
        hengxian1.setVisibility(View.VISIBLE);
    }

    @Override
    public void todayBtnUnSelected() {
        kuaiji_bt_today.setTextColor(getResources().getColorStateList(R.color.zitimoren));
        hengxian1.setVisibility(View.GONE);
    }

    @Override
    public void currentItem(int position) {
        kuaiji_vp.setCurrentItem(position);
    }

    @Override
    public void hideNewsImg() {
        // Does nothing when the image view is not bound.
        if(kuai_news_img_sdv!=null){
            kuai_news_img_sdv.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNewsImg() {
        kuai_news_img_sdv.setVisibility(View.VISIBLE);
    }


    @Override
    public Context getMContext() {
        return mContext;
    }

    @Override
    public void loadNewsImg(String msg) {
        // HttpAsyncUtil.getCurrentFilepath resolves the image URL from msg, and the image loads at
        // the view's current layout width and height with FIT_XY scaling; the listener then
        // resizes the view, or hides it on failure.
        FrescoUtil.loadNetImageByWH(mContext, kuai_news_img_sdv, FrescoUtil.getUriByNetUrl(HttpAsyncUtil.getCurrentFilepath(mContext, msg,"")),
                kuai_news_img_sdv.getLayoutParams().width, kuai_news_img_sdv.getLayoutParams().height,
                null, null, false, 12 , 0, 0, ScalingUtils.ScaleType.FIT_XY, new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                if (kuai_news_img_sdv != null) {
                    WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                    // The width is the screen width minus 20dp, matched by 10dp left and right
                    // margins; for example, on a 1080px screen where dip2px gives 30px for 10dp,
                    // the view becomes 1020px wide with 30px margins and keeps its existing
                    // height.
                    int screenWidth = wm.getDefaultDisplay().getWidth() - DensityUtil.dip2px(mContext, 20);
                    imageInfo.getWidth();
                    int imgHeight = kuai_news_img_sdv.getLayoutParams().height;
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(screenWidth, imgHeight);
                    lp.leftMargin = DensityUtil.dip2px(mContext, 10);
                    lp.rightMargin = DensityUtil.dip2px(mContext, 10);
                    lp.topMargin = DensityUtil.dip2px(mContext, 10);
                    lp.bottomMargin = DensityUtil.dip2px(mContext, 10);
                    kuai_news_img_sdv.setLayoutParams(lp);
                    kuai_news_img_sdv.invalidate();
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                // A failed download hides the ad slot instead of leaving an empty frame.
                hideNewsImg();
            }
        });

    }

    @Override
    public void refreshTodayList() {
        todayFragment.onRefresh();
    }

    @Override
    public void refreshJinQiList() {
        jinqiFragment.onRefresh();
    }

    @Override
    public void setAdBean(Msgdesc msgdesc) {
        // Stored for the click handler; the presenter sets it just before calling loadNewsImg.
        this.msgdesc=msgdesc;
    }

    @Override
    public int getCurrentIndex() {
        return kuaiji_vp.getCurrentItem();
    }


    @Override
    public void refreshList() {
        // Skips a page whose fragment has not been created yet, since refreshTodayList and
        // refreshJinQiList use the fields directly.
        if (todayFragment != null) {
            refreshTodayList();
        }
        if (jinqiFragment != null) {
            refreshJinQiList();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        // Cancels the pending ad request through the presenter and stops config-change callbacks
        // before the fragment is destroyed.
        mPresenter.close();
        ZhiBoUtil.unregisterZhiBoManager(this);
        super.onDestroy();

    }

    /*************************辅助**************************************************/
    @Override
    public void onVipStateChanged(boolean isVip) {
        // A VIP or SKU change reloads the ad: loadMsg hides it at once and skips the request for
        // VIP users.
        mPresenter.loadMsg();
    }

    @Override
    public void onSkuChanged(int newSKuId) {
        mPresenter.loadMsg();
    }

    @Override
    public void zhiboUpdata() {
        // start() goes through loadMsg, so an update re-fetches the ad the same way.
        mPresenter.start();
    }
}
