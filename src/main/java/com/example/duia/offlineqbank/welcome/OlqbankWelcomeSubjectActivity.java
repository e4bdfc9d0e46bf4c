/*
 * Lets the user pick a subject from an expandable list grouped by SKU, with both lists read from
 * SkuSubjectDao. Every group is expanded at start and cannot be collapsed. Picking a child stores
 * the SKU and subject in Cache and the app version code under "current_version". That stops
 * OlqbankWelcomeActivity from sending the user here again until the version changes. It also sets
 * that SKU's launch count to 1 and opens the home screen. Back must be pressed twice within two
 * seconds to leave.
 */
package com.example.duia.offlineqbank.welcome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.duia.offlineqbank.R;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.application.SoftApplicationLike;
import com.example.duia.olqbank.bean.SkuSubject;
import com.example.duia.olqbank.db.SkuSubjectDao;
import com.example.duia.olqbank.ui.BaseActivity;
import com.example.duia.olqbank.ui.OlqbankHomeActivity_;
import com.example.duia.olqbank.utils.PrefUtils;
import com.example.duia.olqbank.utils.SharePreUtil;
import com.example.welcome_banner.WelcomeBannerUtil;

import java.util.ArrayList;
import java.util.List;

public class OlqbankWelcomeSubjectActivity extends BaseActivity {

    private ExpandableListView elv_olqbank_kemu;
    /**
     * Time of the last back press that showed the quit toast; 0 makes the first press always show
     * it.
     */
    private long exitTime = 0;
    private ArrayList<SkuSubject> skuList = null;
    private List<List<SkuSubject>> skuSubjectList = null;
    private Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_olqbank_welcome_sku);

        elv_olqbank_kemu = (ExpandableListView) findViewById(R.id.elv_olqbank_kemu);
        // Group list; the adapter expects its order to match skuSubjectList, whose entry i holds
        // the subjects of group i.
        skuList = (ArrayList<SkuSubject>) new SkuSubjectDao(mContext).getSubArraylist();
        skuSubjectList = new SkuSubjectDao(mContext).getSubjectBySku();
        elv_olqbank_kemu.setAdapter(new ExpandableAdapter(this, skuList, skuSubjectList));
        // Read before any group is expanded, when only group rows are visible, so count equals the
        // number of groups.
        int count = elv_olqbank_kemu.getCount();
        for (int i = 0; i < count ; i++)
            elv_olqbank_kemu.expandGroup(i);
        elv_olqbank_kemu.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so groups stay expanded.
                return true;
            }
        });
        elv_olqbank_kemu.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Both indexes point into skuSubjectList, the same list the adapter shows as
                // children, so the tapped row and the stored subject match.
                Cache.getVersion().setSubjectCode(skuSubjectList.get(groupPosition).get(childPosition).getSubject_code());
                Cache.getVersion().setSubjectName(skuSubjectList.get(groupPosition).get(childPosition).getSubject_name());
                Cache.getVersion().setSkuCode(skuSubjectList.get(groupPosition).get(childPosition).getSku());
                Cache.getVersion().setSkuName(skuSubjectList.get(groupPosition).get(childPosition).getSku_name());
                WelcomeBannerUtil.setSkuId(OlqbankWelcomeSubjectActivity.this,skuSubjectList.get(groupPosition).get(childPosition).getSku());
                // Makes the stored version equal the app version, which OlqbankWelcomeActivity
                // checks to skip this picker on later launches.
                PrefUtils.putInt(OlqbankWelcomeSubjectActivity.this, "current_version", SoftApplicationLike.INSTANCE.getAppVersionCode());
                //改变背景
                TextView tv_welcome_item_subject_name = (TextView) v.findViewById(R.id.tv_olqbank_child_subject);
                tv_welcome_item_subject_name.setBackgroundResource(R.drawable.shape_round_checked);
                //记录该sku的启动次数
                SharePreUtil.saveIntData(OlqbankWelcomeSubjectActivity.this,"sku_luncher_count_"+skuSubjectList.get(groupPosition).get(childPosition).getSku(), 1);
                //跳转到首页
                startActivity(new Intent(OlqbankWelcomeSubjectActivity.this, OlqbankHomeActivity_.class));
                overridePendingTransition(R.anim.olqbank_home_enter, R.anim.olqbank_home_exit);
                finish();
                // The selection is handled in full above; false leaves the click to the list's
                // default handling.
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms leave. A first press at 10000 ms shows the toast and records
        // 10000, a second at 11500 ms (1500 ms later) finishes, and one at 12500 ms would show the
        // toast again.
        long currtTime = System.currentTimeMillis();
        if (currtTime - exitTime > 2000) {
            Toast.makeText(this, R.string.app_quit, Toast.LENGTH_SHORT).show();
            exitTime = currtTime;
        } else {
            finish();
        }
    }

    /**
     * Both group and child rows inflate item_olqbank_welcome; each hides the text view meant for
     * the other and fills its own.
     */
    public class ExpandableAdapter extends BaseExpandableListAdapter {

        List<SkuSubject> groups;
        List<List<SkuSubject>> childs;

        private Context context;
        public ExpandableAdapter(){
           super();
        }
        /**
         * context is used to inflate rows in getGroupView and getChildView.
         */
        public ExpandableAdapter(Context context, List<SkuSubject> groups,
                                 List<List<SkuSubject>> childs) {
            super();
            this.groups = groups;
            this.childs = childs;
            this.context = context;
        }

        public ExpandableAdapter(List<SkuSubject> groups,
                                 List<List<SkuSubject>> childs) {
            super();
            this.groups = groups;
            this.childs = childs;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Children are looked up by group index in childs, so childs must hold one list per
            // entry of groups.
            return childs.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // Reuses a recycled row when there is one, taking its text views from the holder in
            // its tag instead of looking them up again.
            List<SkuSubject> child = childs.get(groupPosition);
            SubjectHolder holder = null;
            if(convertView==null){
                holder = new SubjectHolder();
                convertView = View.inflate(context, R.layout.item_olqbank_welcome, null);
                holder.tv_welcome_item_subject_name = (TextView) convertView.findViewById(R.id.tv_olqbank_child_subject);
                holder.tv_welcome_item_sku_name = (TextView) convertView.findViewById(R.id.tv_olqbank_group_sku);
                convertView.setTag(holder);
            }else{
                holder = (SubjectHolder) convertView.getTag();
            }
            // Hides the SKU label so a child row shows only the subject name.
            holder.tv_welcome_item_sku_name.setVisibility(View.GONE);
            holder.tv_welcome_item_subject_name.setText(child.get(childPosition).getSubject_name());
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return childs.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            // Same recycling as getChildView, with the subject label hidden and the SKU name
            // shown.
            SkuSubject groupShiTi = (SkuSubject) getGroup(groupPosition);
            SubjectHolder holder = null;
            if(convertView==null){
                holder = new SubjectHolder();
                convertView = View.inflate(context, R.layout.item_olqbank_welcome, null);
                holder.tv_welcome_item_subject_name = (TextView) convertView.findViewById(R.id.tv_olqbank_child_subject);
                holder.tv_welcome_item_sku_name = (TextView) convertView.findViewById(R.id.tv_olqbank_group_sku);
                convertView.setTag(holder);
            }else{
                holder = (SubjectHolder) convertView.getTag();
            }
            holder.tv_welcome_item_subject_name.setVisibility(View.GONE);
            // Appending "" turns the SKU name into a String for setText.
            holder.tv_welcome_item_sku_name.setText(groupShiTi.getSku_name() + "");
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // False because the IDs are just positions.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
        class SubjectHolder{
            TextView tv_welcome_item_subject_name;
            TextView tv_welcome_item_sku_name;
        }

    }
}
