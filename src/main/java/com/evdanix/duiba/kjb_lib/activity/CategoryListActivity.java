/*
 * Shows the category list for the configured group. It first fills the list from locally stored
 * categories and then asks the server again. If nothing is stored, it shows the loading dialog and
 * builds the list from the server reply instead. Tapping a row opens the topic list for that
 * category's id. In embedded mode the title bar takes the host app's colours, and page start and
 * end are reported to Umeng analytics on resume and pause.
 */
package com.evdanix.duiba.kjb_lib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdanix.duiba.kjb_lib.R;
import com.evdanix.duiba.kjb_lib.adapter.CategoryListAdapter;
import com.evdanix.duiba.kjb_lib.api.ApiCallBackAlert;
import com.evdanix.duiba.kjb_lib.db.CategoryAppTypeDao;
import com.evdanix.duiba.kjb_lib.entity.BaseModle;
import com.evdanix.duiba.kjb_lib.entity.CategoryAppType;
import com.evdanix.duiba.kjb_lib.util.IntentUtil;
import com.evdanix.duiba.kjb_lib.util.KJBUtils;
import com.evdanix.duiba.kjb_lib.view.IconTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据sku查询所选课程下所有分类列表
 */
public class CategoryListActivity extends BaseActivity implements View.OnClickListener {

    private IconTextView barBack;
    private TextView barRight;
    private TextView barTitle;
    private ListView kjbCategoryListLv;

    /**
     * Created in initListViewData. The item click handler reads rows back from it.
     */
    private CategoryListAdapter categoryListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kjb_lib_activity_category_list);

        // initView must run before initOpration, because initOpration uses the bar views and the
        // list view that initView looks up.
        initResulse();
        initView();
        initOpration();

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(context);
        // onPause ends the page under this same string, so the start and end events pair up.
        MobclickAgent.onPageStart(getString(R.string.kjb_lib_text_category));
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(context);
        MobclickAgent.onPageEnd(getString(R.string.kjb_lib_text_category));
    }


    private void initResulse() {

    }

    private void initView() {
        // Fallbacks used when the host colour reads 0. For example, mainColor 0 gives background
        // 0xFFf5f5f5, and a text colour of 0 gives 0xFF666666.
        int defaultBgColor=0xFFf5f5f5;
        int defaultTextColor=0xFF666666;
        barBack = (IconTextView) findViewById(R.id.bar_back);
        barRight = (TextView) findViewById(R.id.bar_right);
        barTitle = (TextView) findViewById(R.id.bar_title);

        kjbCategoryListLv = (ListView) findViewById(R.id.kjb_category_list_lv);
        if (KJBUtils.getIsNotKjbSelfByKjbLib(getApplicationContext())) {
            RelativeLayout kjbTitleLayout = (RelativeLayout) findViewById(R.id.kjb_title_layout);
            int mainColor = KJBUtils.getMainColor(getApplicationContext());
            int mainColorTvColor = KJBUtils.getMainColorTvColor(getApplicationContext());

            kjbTitleLayout.setBackgroundColor(mainColor == 0 ? defaultBgColor : mainColor);
            barBack.setTextColor(mainColorTvColor == 0 ? defaultTextColor : mainColorTvColor);
            barTitle.setTextColor(mainColorTvColor == 0 ? defaultTextColor : mainColorTvColor);
            // The back button gets the bar's background colour, so it blends into the title bar.
            barBack.setBackgroundColor(mainColor == 0 ? defaultBgColor : mainColor);
        }
    }

    private void initOpration() {
        barBack.setOnClickListener(this);
        barTitle.setText(getString(R.string.kjb_lib_text_category));

        // Reads the stored categories for the library's group id before any network call.
        List<CategoryAppType> categoryList = CategoryAppTypeDao.getCategoryByNotSonAndGid(getApplicationContext(),
                KJBUtils.getGroupIdByKjbLib(getApplicationContext()), 0);
        if (categoryList != null && categoryList.size() > 0) {
            initListViewData((ArrayList<CategoryAppType>) categoryList);
            // Passing false fetches from the server without rebuilding the list that is already
            // shown from local data.
            getKjbLibCategoryList(false);
        } else {
            // The dialog appears only when nothing local can be shown. Both callbacks dismiss it.
            showProgressDialog();

            getKjbLibCategoryList(true);
        }
    }

    private void initListViewData(ArrayList<CategoryAppType> categoryArray) {
        categoryListAdapter = new CategoryListAdapter(categoryArray, getApplicationContext());

        kjbCategoryListLv.setAdapter(categoryListAdapter);
        kjbCategoryListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header view is added to this plain ListView, so position indexes the
                // adapter's items directly.
                CategoryAppType category = categoryListAdapter.getmItems().get(position);
                IntentUtil.jumpTopicListActivity(CategoryListActivity.this, category.getId());
            }
        });

    }

    private void getKjbLibCategoryList(final boolean isSetListAdapter) {
        KJBUtils.getCategoryList(getApplicationContext(), KJBUtils.getSkuIdByKjbLib(getApplicationContext()),
                KJBUtils.getAppTypeByKjbLib(getApplicationContext()), new ApiCallBackAlert<BaseModle<List<CategoryAppType>>>(getApplicationContext()) {
                    @Override
                    public void onSuccess(BaseModle<List<CategoryAppType>> baseModel) {
                        dismissProgressDialog();
                        List<CategoryAppType> resInfo = baseModel.getResInfo();
                        // The server list is shown only on the path with no local data. A null
                        // resInfo leaves the screen empty.
                        if (resInfo != null && isSetListAdapter) {
                            initListViewData((ArrayList<CategoryAppType>) resInfo);
                        }
                    }

                    @Override
                    public void onFailure() {
                        // A failure only closes the dialog. With no local data, the list stays
                        // empty.
                        dismissProgressDialog();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Only the back button is handled.
        if (i == R.id.bar_back) {
            finish();

        }
    }
}
