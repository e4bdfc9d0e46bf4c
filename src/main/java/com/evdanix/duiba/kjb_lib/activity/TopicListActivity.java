/*
 * Shows a pull-to-refresh, paged list of topics for one forum category. onCreate reads the intent
 * extras, finds the views and shows a progress dialog. It then waits for KJBUtils.initGroupId;
 * only on success does initOpration resolve the category, set up the title, footer button and
 * teacher filter, and call getData. getData picks one of two endpoints, caches each fetched page
 * through TopicDao, falls back to cached topics on failure, and passes the result to
 * initLvAdapter, which replaces the list on page 1 and appends on later pages. The shared state
 * pageIndex and teacherId is reset or changed by onRefresh, onLoadMore, the teacher pop-up handler
 * and onActivityResult, and each of them then calls getData.
 */
package com.evdanix.duiba.kjb_lib.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdanix.duiba.kjb_lib.R;
import com.evdanix.duiba.kjb_lib.adapter.TopicListAdapter;
import com.evdanix.duiba.kjb_lib.api.ApiCallBackAlert;
import com.evdanix.duiba.kjb_lib.api.RestUtils;
import com.evdanix.duiba.kjb_lib.db.CategoryAppTypeDao;
import com.evdanix.duiba.kjb_lib.db.TopicDao;
import com.evdanix.duiba.kjb_lib.entity.BaseModle;
import com.evdanix.duiba.kjb_lib.entity.CategoryAppType;
import com.evdanix.duiba.kjb_lib.entity.CategoryForTeacher;
import com.evdanix.duiba.kjb_lib.entity.SelectByTeacher;
import com.evdanix.duiba.kjb_lib.entity.Topic;
import com.evdanix.duiba.kjb_lib.util.FileUtil;
import com.evdanix.duiba.kjb_lib.util.FrescoUtil;
import com.evdanix.duiba.kjb_lib.util.IntentUtil;
import com.evdanix.duiba.kjb_lib.util.KJBUtils;
import com.evdanix.duiba.kjb_lib.view.IconTextView;
import com.evdanix.duiba.kjb_lib.view.pop.ShaiXuanTeacerPop;
import com.evdanix.duiba.kjb_lib.view.xListView.XListView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * Pull-down calls onRefresh and pull-up calls onLoadMore through the XListView listener; both go
 * through getData, which reads pageIndex when it builds the request.
 */
public class TopicListActivity extends BaseActivity implements
        XListView.IXListViewListener {
    public static final String TAG = TopicListActivity.class.getSimpleName();

    /**
     * Page number starting at 1 and sent with each request; onRefresh sets it to 1, onLoadMore
     * adds one, and initLvAdapter and the success callbacks compare it with 1 to choose between
     * replacing and appending.
     */
    private int pageIndex = 1;
    /**
     * Page size sent to both endpoints; nothing here changes it.
     */
    private int pageSize = 20;
    private TopicListAdapter adapter;
    private XListView xListView;
    private Intent intent;
    /**
     * Category id from the intent; 0 or below means initOpration must look the category up by
     * name, and it then copies the stored id into this field.
     */
    private int categoryId;
    private CategoryAppType categoryById;
    /**
     * Category name from the intent; used for the lookup when no id is given, and otherwise
     * overwritten with the stored name.
     */
    private String categoryStr;
    private BitmapUtils bits;
    private BitmapDisplayConfig bigPicDisplayConfig;
    private List<Topic> sendsData = new ArrayList<>();

    private SimpleDraweeView newsFoot;
    private RelativeLayout shaixuanTeacherLayout;
    private TextView shaixuanSelectTv;
    /**
     * Teacher choices for the filter pop-up, with an added "all teachers" entry at index 0 whose
     * id is 0.
     */
    private List<SelectByTeacher> teacherArr;
    /**
     * Created on the first tap of the teacher filter, after the teacher list has loaded; later
     * taps reuse it, so the list is fetched once per activity unless that fetch failed.
     */
    private ShaiXuanTeacerPop shaiXuanTeacerPop;
    /**
     * Teacher filter sent to the teacher-topic endpoint; it starts as "0", the same id as the "all
     * teachers" entry, and is replaced by the id chosen in the pop-up.
     */
    private String teacherId = "0";
    private SimpleDraweeView kjzxSiftTeacherIv;
    private IconTextView barBack;
    private TextView barTitle;
    private TextView barRight;

    /**
     * Receives the pop-up's selection, since this handler is passed to ShaiXuanTeacerPop. Message
     * code 273 carries the teacher id in arg1 and the display name in obj; the id is stored as a
     * string, the label is updated and the list reloads from page 1. Other codes are ignored.
     */
    private Handler serverHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 273) {
                teacherId = String.valueOf(msg.arg1);
                String teacherName = (String) msg.obj;
                shaixuanSelectTv.setText(teacherName);
                onRefresh();
            }
        }

        ;
    };

    /**
     * One listener is shared by the back button, the teacher filter area, the footer send button
     * and the right bar button; it dispatches on the view id, and an id with no branch does
     * nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int ViewId = view.getId();
            if (ViewId == R.id.bar_back) {
                finish();
            } else if (ViewId == R.id.shaixuan_teacher_layout) {
                if (shaiXuanTeacerPop == null) {
                    Map<String, String> map = new HashMap<>();
                    // Parameters are the library group id, categoryId only when it is non-zero,
                    // and a fixed action value.
                    map.put("groupId", String.valueOf(KJBUtils.getGroupIdByKjbLib(context)));
                    if (categoryId != 0) {
                        map.put("categoryId", String.valueOf(categoryId));
                    }
                    map.put("action", "supervise");
                    Call<BaseModle<CategoryForTeacher>> call = RestUtils.getService(getApplicationContext()).
                            findCategoryForTeacher(map);
                    call.enqueue(new ApiCallBackAlert<BaseModle<CategoryForTeacher>>(context) {
                        @Override
                        public void onSuccess(BaseModle<CategoryForTeacher> integerBaseModle) {
                            CategoryForTeacher resInfo = integerBaseModle.getResInfo();
                            ArrayList<SelectByTeacher> teaList = resInfo.getListTeachers();
                            // Stamps each teacher with the current category and group id, so each
                            // pop-up entry carries the context of this list.
                            if (teaList != null && teaList.size() > 0) {
                                for (SelectByTeacher selectByTeacher : teaList) {
                                    selectByTeacher.setCategoryId(categoryId);
                                    selectByTeacher.setGroupId(KJBUtils.getGroupIdByKjbLib(context));
                                }
                            }
                            dismissProgressDialog();
                            // Read again from resInfo; a null list becomes empty so the "all
                            // teachers" entry can still be inserted and the pop-up still shown.
                            teacherArr = resInfo.getListTeachers();
                            if (teacherArr == null) {
                                teacherArr = new ArrayList<>();
                            }
                            SelectByTeacher selectByTeacher = new SelectByTeacher();
                            selectByTeacher.setId(0);
                            selectByTeacher.setTeacherName(getString(R.string.kjb_lib_text_all_teacher));
                            // Put first so that the top row clears the filter; its id 0 matches
                            // the starting teacherId.
                            teacherArr.add(0, selectByTeacher);
                            shaiXuanTeacerPop = new ShaiXuanTeacerPop(context, teacherArr, serverHandler);
                            shaiXuanTeacerPop.showAsDropDown(barTitle);
                        }

                        @Override
                        public void onFailure() {
                            // On failure the pop-up stays null, so the next tap sends the request
                            // again.
                            dismissProgressDialog();
                        }
                    });
                    addRetrofitCall(call);
                } else {
                    shaiXuanTeacerPop.showAsDropDown(barTitle);
                }
            } else if (ViewId == R.id.shaixuan_news_foot) {
                // Opens the send-topic screen for a result; onActivityResult reloads the list when
                // that screen returns the send result code.
                IntentUtil.jumpSendNewsForResult(TopicListActivity.this, categoryId);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kjb_lib_activity_shaixuan);
        // Order matters: initResulse must read the extras before initOpration uses categoryId and
        // categoryStr, and initView must find the views before any callback touches them.
        initResulse();
        initView();
        // The dialog stays up until a request ends; the success and failure paths dismiss it.
        showProgressDialog();
        // Group id must be ready first, because the category lookup, the teacher query and both
        // topic requests read it; initOpration runs only in the success callback.
        Call initGroupIdCall = KJBUtils.initGroupId(getApplicationContext(), KJBUtils.getSkuIdByKjbLib(getApplicationContext()),
                KJBUtils.getAppTypeByKjbLib(getApplicationContext()), true, new KJBUtils.InitGroupIdListener() {
                    public void onSuccess() {
                        initOpration();
                    }

                    ;

                    public void onFailure() {
                        dismissProgressDialog();
                        showToast(getString(R.string.kjb_lib_no_net));
                        // On failure only the back button is wired, so the user can still leave a
                        // screen that has no data.
                        barBack.setOnClickListener(clickListener);
                    }
                });
        // Every request made here is passed to addRetrofitCall in the same way.
        addRetrofitCall(initGroupIdCall);
    }

    public void onResume() {
        super.onResume();
        // Analytics page start and end are paired under the same page-name string in onResume and
        // onPause.
        MobclickAgent.onResume(context);
        MobclickAgent.onPageStart(getString(R.string.kjb_lib_text_topic_list_page));
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(context);
        MobclickAgent.onPageEnd(getString(R.string.kjb_lib_text_topic_list_page));
    }

    public void onDestroy() {
        super.onDestroy();
        if (sendsData != null) {
            sendsData.clear();
        }
    }

    private void initResulse() {
        intent = getIntent();
        // The extra keys are "categoryID" for the id (default 0) and "category" for the name.
        categoryId = intent.getIntExtra("categoryID", 0);
        categoryStr = intent.getStringExtra("category");
        bits = new BitmapUtils(context);
        bigPicDisplayConfig = new BitmapDisplayConfig();
        // RGB_565 stores two bytes per pixel instead of four, halving decoded image memory; the
        // maximum size is set to the screen size.
        bigPicDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
        bigPicDisplayConfig.setBitmapMaxSize(BitmapCommonUtils
                .getScreenSize(context));
    }

    private void initView() {
        barBack = (IconTextView) findViewById(R.id.bar_back);
        barRight = (TextView) findViewById(R.id.bar_right);
        barTitle = (TextView) findViewById(R.id.bar_title);
        newsFoot = (SimpleDraweeView) findViewById(R.id.shaixuan_news_foot);
        shaixuanTeacherLayout = (RelativeLayout) findViewById(R.id.shaixuan_teacher_layout);
        xListView = (XListView) findViewById(R.id.shaixuan_xlv);
        xListView.setXListViewListener(this);
        shaixuanSelectTv = (TextView) findViewById(R.id.shaixuan_select_tv);
        kjzxSiftTeacherIv = (SimpleDraweeView) findViewById(R.id.kjzx_sift_teacher_iv);
        // Theming applies only when the library runs inside a host app rather than its own; a main
        // color or text color of 0 counts as unset and falls back to fixed ARGB defaults.
        if (KJBUtils.getIsNotKjbSelfByKjbLib(getApplicationContext())) {
            int mainColor = KJBUtils.getMainColor(getApplicationContext());
            int mainColorTvColor = KJBUtils.getMainColorTvColor(getApplicationContext());
            RelativeLayout kjbTitleLayout = (RelativeLayout) findViewById(R.id.kjb_title_layout);
            kjbTitleLayout.setBackgroundColor(mainColor == 0 ? -657931 : mainColor);
            barBack.setTextColor(mainColorTvColor == 0 ? -10066330 : mainColorTvColor);
            barTitle.setTextColor(mainColorTvColor == 0 ? -10066330 : mainColorTvColor);
            TextView kjzx_sift_teacher_tv = (TextView) findViewById(R.id.kjzx_sift_teacher_tv);
            kjzx_sift_teacher_tv.setTextColor(mainColor == 0 ? 268269668 : mainColor);
            barBack.setBackgroundColor(mainColor == 0 ? -657931 : mainColor);
        }
    }

    private void initOpration() {
        barBack.setOnClickListener(clickListener);
        // With no positive id the category is found by group id and name; otherwise it is found by
        // id.
        if (categoryId <= 0) {
            categoryById = CategoryAppTypeDao.
                    getCategoryByGidAndCate(context, KJBUtils.getGroupIdByKjbLib(context), categoryStr);
        } else {
            categoryById = CategoryAppTypeDao.getCategoryById(context, categoryId);
        }
        // Without a category record nothing can be requested, so the screen shows an error toast,
        // dismisses the dialog and closes.
        if (categoryById == null) {
            showToast(getString(R.string.kjb_lib_category_exception));
            dismissProgressDialog();
            finish();
        } else {
            // Fills in whichever of id or name was missing, so both are set for the requests and
            // the title.
            if (categoryId <= 0) {
                categoryId = categoryById.getId();
            } else {
                categoryStr = categoryById.getCategory();
            }
            barTitle.setText(categoryById.getCategory());
            barRight.setOnClickListener(clickListener);
            // Only categories of type 0 get the footer send button. Its image is chosen by
            // matching the category name against localized strings, with the generic publish image
            // as the default; if the name is empty the click still works but no image is set.
            if (categoryById.getCategoryType() == 0) {
                newsFoot.setOnClickListener(clickListener);
                if (!TextUtils.isEmpty(categoryById.getCategory())) {
                    if (categoryById.getCategory().equals(getString(R.string.kjb_lib_text_qiuzhu))) {
                        newsFoot.setImageURI(FrescoUtil.getUriByRes(R.drawable.kjb_lib_send_topic_bt_submit));
                    } else if (categoryById.getCategory().equals(getString(R.string.kjb_lib_text_tucao))) {
                        newsFoot.setImageURI(FrescoUtil.getUriByRes(R.drawable.kjb_lib_send_topic_bt_tucao));
                    } else if (categoryById.getCategory().equals(getString(R.string.kjb_lib_text_shaizheng))) {
                        newsFoot.setImageURI(FrescoUtil.getUriByRes(R.drawable.kjb_lib_send_topic_bt_shaizheng));
                    } else if (categoryById.getCategory().equals(getString(R.string.kjb_lib_text_fenxiang))) {
                        newsFoot.setImageURI(FrescoUtil.getUriByRes(R.drawable.kjb_lib_send_topic_bt_share));
                    } else if (categoryById.getCategory().equals(getString(R.string.kjb_lib_zhentihuiyi))) {
                        newsFoot.setImageURI(FrescoUtil.getUriByRes(R.drawable.kjb_lib_send_topic_bt_fabu));
                    } else {
                        newsFoot.setImageURI(FrescoUtil.getUriByRes(R.drawable.kjb_lib_send_topic_bt_fabu));
                    }
                }
            } else {
                newsFoot.setVisibility(View.GONE);
            }
            // The teacher filter appears only for the category whose name matches the homework
            // string; getData uses the same test to choose the teacher endpoint.
            if (!TextUtils.isEmpty(categoryById.getCategory()) &&
                    categoryById.getCategory().equals(getString(R.string.kjb_lib_jiatingzuoye))) {
                shaixuanTeacherLayout.setVisibility(View.VISIBLE);
                shaixuanTeacherLayout.setOnClickListener(clickListener);
            } else {
                shaixuanTeacherLayout.setVisibility(View.GONE);
            }
            getData();
        }
    }

    /****
     * 筛选中显示列表
     * @param topics
     */
    private void initLvAdapter(List<Topic> topics) {
        // Page 1 builds a new adapter and new listeners and drops the earlier items, so a refresh
        // replaces the list; later pages append to the existing adapter.
        if (pageIndex == 1) {
            adapter = new TopicListAdapter(context,
                    (ArrayList<Topic>) topics, categoryId, false, getScreenWidth(), TopicListActivity.this);
            xListView.setAdapter(adapter);
            xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent,
                                        View view, int position, long id) {
                    // List positions are offset by one, so position 0 is ignored and position 1
                    // opens item 0; with 20 items, positions 1 to 20 open items 0 to 19, and
                    // larger positions do nothing.
                    if (position > 0 && adapter.getmItems() != null
                            && adapter.getmItems().size() != 0
                            && position <= adapter.getmItems().size()) {
                        IntentUtil.jumpNewsDetail(TopicListActivity.this, adapter.getmItems().get(position - 1).getId(), false, 0, 0, adapter.getmItems().get(position - 1).getIsClass());
                    }
                }
            });
            // The bitmap loader is paused while the list is flung, but not during a normal scroll.
            xListView.setOnScrollListener(new PauseOnScrollListener(bits,
                    false, true));
        } else {
            if (adapter != null && topics != null) {
                adapter.addAll(topics);
            }
        }
        // A null or empty page turns off pull-to-load. For example, if page 3 comes back empty,
        // loading stops and the "no more content" toast shows; an empty page 1 shows only the
        // caller's empty-list toast.
        if (topics != null && topics.size() != 0) {
            xListView.setPullLoadEnable(true);
        } else {
            xListView.setPullLoadEnable(false);
            if (pageIndex != 1) {
                showToast(getString(R.string.kjb_lib_text_no_more_content));
            }
        }
    }

    /******
     * 获取数据源
     */
    private void getData() {
        if (categoryById != null) {
            // The homework category uses the teacher-topic request filtered by teacherId; every
            // other category uses the banner-topic request built from a parameter map.
            if (!TextUtils.isEmpty(categoryById.getCategory()) && categoryById.getCategory().equals(getString(R.string.kjb_lib_jiatingzuoye))) {
                int groupId = KJBUtils.getGroupIdByKjbLib(context);
                // Arguments are positional strings; the literal "1", "0" and "0" are sent the same
                // on every call.
                Call<BaseModle<List<Topic>>> call = RestUtils.getService(getApplicationContext()).
                        getTopicListForTeacher(String.valueOf(KJBUtils.getUserIdByKjbLib(context)), String.valueOf(1),
                                String.valueOf(pageSize), String.valueOf(pageIndex), String.valueOf(groupId), "0", "0",
                                teacherId, String.valueOf(categoryId));
                call.enqueue(new ApiCallBackAlert<BaseModle<List<Topic>>>(context) {
                    @Override
                    public void onSuccess(BaseModle<List<Topic>> listBaseModle) {
                        List<Topic> ts = listBaseModle.getResInfo();
                        if (ts == null) {
                            ts = new ArrayList<>();
                        }
                        // Prepares each topic for the local cache: images joined into one string
                        // with toString, a sort number counted from 1 within this page, the group
                        // and category ids, and local type 1.
                        int i = 0;
                        for (Topic topicBanner : ts) {
                            if (topicBanner.getImages() != null && topicBanner.getImages().size() > 0) {
                                topicBanner.setImagesArray(topicBanner.getImages().toString());
                            }
                            topicBanner.setSortNum(++i);
                            topicBanner.setGroupId(KJBUtils.getGroupIdByKjbLib(context));
                            topicBanner.setLocalCategoryId(categoryId);
                            topicBanner.setLocalType(1);
                        }
                        // The DAO delete runs before saveAll, with the same local type, category
                        // id and group id that were just set on the topics.
                        TopicDao.deleteLocalListByCategory(context, 1, categoryId, groupId);
                        TopicDao.saveAll(context, ts);
                        dismissProgressDialog();
                        // onLoad stops the refresh and load-more indicators on both success and
                        // failure.
                        onLoad();
                        ArrayList<Topic> topics = (ArrayList<Topic>) ts;
                        if (pageIndex == 1) {
                            if (topics == null || topics.size() == 0) {
                                Toast.makeText(context, getString(R.string.kjb_lib_ganjing),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                        initLvAdapter(topics);
                    }

                    @Override
                    public void onFailure() {
                        dismissProgressDialog();
                        onLoad();
                        // On failure the list is rebuilt from topics cached for this category and
                        // group, using the current pageIndex; with no network connection,
                        // load-more is then turned off.
                        List<Topic> topics = TopicDao.getLocalListByCateIdAndGid(context, categoryId, KJBUtils.getGroupIdByKjbLib(context));
                        initLvAdapter(topics);
                        if (!KJBUtils.hasNetWorkConection(context)) {
                            xListView.setPullLoadEnable(false);
                        }
                    }
                });
                addRetrofitCall(call);

            } else {

                //获取应用类型
                int appCate = KJBUtils.getAppCateByCategory(context, categoryById.getCategory());
                Map<String, String> map = new HashMap<>();
                map.put("userId", String.valueOf(KJBUtils.getUserIdByKjbLib(context)));
                // appCate 12 or 27 sends type 6; any other value sends type 1.
                if (appCate == 12 || appCate == 27) {
                    map.put("type", String.valueOf(6));
                } else {
                    map.put("type", String.valueOf(1));
                }
                map.put("pageSize", String.valueOf(pageSize));
                map.put("pageIndex", String.valueOf(pageIndex));
                map.put("groupId", String.valueOf(KJBUtils.getGroupIdByKjbLib(context)));
                map.put("category", String.valueOf(categoryId));
                // appType is 1 or 4 for the two named package names; otherwise it comes from the
                // library settings. For example, a host app with a different package and a stored
                // app type of 3 sends 3.
                int appType = 0;
                if (getPackageName().equals("com.evdanix.duiba")){
                    appType = 1;
                }
                if (getPackageName().equals("com.evdanix.duiaapp")){
                    appType = 4;
                }
                if (appType == 0){
                    appType = KJBUtils.getAppTypeByKjbLib(context);
                }
                map.put("appType", String.valueOf(appType));
                map.put("appCate", String.valueOf(appCate));
                Call<BaseModle<List<Topic>>> call = RestUtils.getService(getApplicationContext()).
                        getBannerTopicList(map);
                call.enqueue(new ApiCallBackAlert<BaseModle<List<Topic>>>(context) {
                    @Override
                    public void onSuccess(BaseModle<List<Topic>> listBaseModle) {
                        List<Topic> topicBanners = listBaseModle.getResInfo();
                        if (topicBanners == null) {
                            topicBanners = new ArrayList<>();
                        }
                        int i = 0;
                        for (Topic topicBanner : topicBanners) {
                            if (topicBanner.getImages() != null && topicBanner.getImages().size() > 0) {
                                topicBanner.setImagesArray(topicBanner.getImages().toString());
                            }
                            topicBanner.setSortNum(++i);
                            topicBanner.setGroupId(KJBUtils.getGroupIdByKjbLib(context));
                            topicBanner.setLocalCategoryId(categoryId);
                            topicBanner.setLocalType(1);
                        }
                        TopicDao.deleteLocalListByCategory(context, 1, categoryId, KJBUtils.getGroupIdByKjbLib(context));
                        TopicDao.saveAll(context, topicBanners);
                        dismissProgressDialog();
                        onLoad();
                        ArrayList<Topic> topics = (ArrayList<Topic>) topicBanners;
                        if (pageIndex == 1) {
                            if (topics == null || topics.size() == 0) {
                                Toast.makeText(context, getString(R.string.kjb_lib_ganjing),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                        initLvAdapter(topics);
                    }

                    @Override
                    public void onFailure() {
                        dismissProgressDialog();
                        onLoad();
                        List<Topic> topics = TopicDao.getLocalListByCateIdAndGid(context, categoryId, KJBUtils.getGroupIdByKjbLib(context));
                        initLvAdapter(topics);
                        if (!KJBUtils.hasNetWorkConection(context)) {
                            xListView.setPullLoadEnable(false);
                        }
                    }
                });
                addRetrofitCall(call);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Pull-down refresh, a teacher selection and a returned send result all arrive here.
        pageIndex = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request; if the request fails, the cached-topic fallback runs
        // with the new page number.
        pageIndex++;
        getData();
    }

    private void onLoad() {
        if (xListView != null) {
            xListView.stopRefresh();
            xListView.stopLoadMore();
            // The refresh-time label is taken from FileUtil.getTimeFormat.
            xListView.setRefreshTime(FileUtil.getTimeFormat());
        }
    }

    /***返回结果集*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code constant belongs to LunTanHomeActivity; any other result leaves the list
        // as it is.
        if (resultCode == LunTanHomeActivity.sendTopicResoultCode) {
            showProgressDialog();
            onRefresh();
        }
    }

}
