/*
 * Shows a fixed list of recommended apps and opens the app-market page for the one tapped. Four
 * parallel lists hold each entry's icon resource, display name, one-line blurb and package name,
 * and one position indexes all of them: the adapter reads the first three to fill rows, and the
 * click handler reads the fourth. onCreate finds the views and attaches the adapter and click
 * handlers, and onResume and onPause bracket each visit for usage analytics.
 */
package com.example.duia.olqbank.ui.user_centre;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.duia.olqbank.R;
import com.example.duia.olqbank.ui.BaseActivity;
import com.example.duia.olqbank.utils.FrescoUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Olqbank_productActivity extends BaseActivity {
    private ImageView bar_login;
    private TextView bar_title;
    private LinearLayout back_all;
    private ListView product_lv;
    private MyAdapter adapter;
    private final int PRODUCT_NAME_DUIA = 0;
    private final int PRODUCT_NAME_DTK = 1;
    private final int PRODUCT_NAME_KJB = 2;
    private final int PRODUCT_NAME_JSB = 3;
    private final int PRODUCT_NAME_KJSSX = 4;
    private final int PRODUCT_NAME_KJZC = 5;
    private final int PRODUCT_NAME_JSZGZ = 6;
    private final int PRODUCT_NAME_LJ = 7;
    private final int olqbank_congye_tiku = 8;
    private final int olqbank_zhengquan_tiku = 9;
    private final int olqbank_zhicheng_tiku = 10;
    private final int olqbank_jiaoshi_tiku = 11;
    private final int ssj_icon = 12;
    private final int zkicon = 13;

    /**
     * Icon drawables in display order. The size of this list sets the row count, so the name,
     * blurb and package lists must hold as many entries in the same order, or getView and the
     * click handler will index past their ends. All four lists hold 14 entries.
     */
    private List<Integer> icons = new ArrayList<Integer>(Arrays.asList(R.drawable.olqbank_duiaapp,
            R.drawable.olqbank_fouticon, R.drawable.olqbank_kjbicon, R.drawable.olqbank_teaicon,
            R.drawable.olqbank_kjbssx, R.drawable.olqbank_zcicon, R.drawable.olqbank_jszgzssx, R.drawable.olqbank_sixicon,
            R.drawable.olqbank_congye_tiku,
            R.drawable.olqbank_zhengquan_tiku,
            R.drawable.olqbank_zhicheng_tiku,
            R.drawable.olqbank_jiaoshi_tiku,
            R.drawable.ssj_icon,
            R.drawable.zkicon));
    private List<String> product_names = new ArrayList<String>(Arrays.asList("对啊课堂", "英语四级君", "会计帮", "教师帮",
            "会计随身学", "会计职称随身学", "教师资格证随身学", "英语六级君",
            "会计从业对题库",
            "证券从业资格对题库",
            "会计职称对题库",
            "教师资格证对题库",
            "设计君",
            "注册会计师随身学"));
    private List<String> product_introduce = new ArrayList<String>(Arrays.asList("对啊网唯一官方直播上课平台。",
            "业界名师权威教学，轻松通过英语四级考试!", "方便考生学习会计证，通过会计考试的神器。", "提问答疑，经验分享，做题晒证，职业沟通的交流平台。", "会计随身学,随时随地学会计。", "想一次通过会计初级中级职称考试？那就快点下载啊。",
            "教师资格考试2016新大纲、视频、题库、答疑。", "海量课程，核心单词，即时互动;学六级，从此不再花钱!",
            "会计从业对题库-离线智能题库，告别题海战术，助你快速通过考试！",
            "免费、离线、智能题库，证券从业资格考试必备利器！",
            "会计职称对题库-零流量的真题密卷，新大纲，全题型，快来下载吧！", "零流量，新教材，为您全面解析真题考点、章节练习",
            "免费学设计-UI\\平面\\视觉\\网页",
            "注册会计师CPA会计2016考试题库、视频、论坛"));
    /**
     * Application IDs placed in the market URI. Entry i is the app shown in row i, so reordering
     * one list without the others sends a tap to the wrong app.
     */
    private List<String> packageName = new ArrayList<String>(Arrays.asList(
            "com.evdanix.duiaapp",
            "com.evdanix.cet4",
            "com.evdanix.duiba",
            "com.evdanix.duiba.teacherCard",
            "com.onesoft.app.Tiiku.Duia.KJZ",
            "com.onesoft.app.Tiiku.Duia.KJZC",
            "com.evdanix.jsssx",
            "com.evdanix.cet6",
            "com.evdanix.offlineqbank",

            "com.evdanix.offline_zq_qbank",
            "com.evdanix.offline_zc_qbank",
            "com.evdanix.offline_tc_qbank",
            "duia.com.shejijun",
            "com.onesoft.app.Tiiku.Duia.ZKSSX"));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_olqbank_product);
        // initView must run before initOpration and initListener. Those two dereference the views
        // and adapter that initView assigns, and would throw NullPointerException otherwise.
        initData();
        initView();
        initOpration();
        initListener();
    }

    private void initData() {
    }

    private void initView() {
        bar_login = (ImageView) findViewById(R.id.olqbank_answer_right_bar);
        back_all = (LinearLayout) findViewById(R.id.title_bar_qb);
        bar_title = (TextView) findViewById(R.id.olqbank_answer_bar_title);
        product_lv = (ListView)findViewById(R.id.product_lv);
        // The adapter is only created here. It is attached to the list in initOpration.
        adapter = new MyAdapter();
    }

    private void initOpration() {
        bar_title.setText("对啊精品推荐");
        bar_login.setVisibility(View.GONE);
        product_lv.setAdapter(adapter);
        product_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try{
                    // open the product's page in the app market
                    Uri uri = Uri.parse("market://details?id="+packageName.get(position));

                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);

                    // NEW_TASK lets the market activity start in its own task rather than on top
                    // of this one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(intent);
                }catch(Exception e){
                    // If no installed app handles market URIs, startActivity throws
                    // ActivityNotFoundException. Catching it here keeps the tap from crashing the
                    // screen, so nothing visible happens.
                    e.printStackTrace();
                }
            }
        });
    }

    private void initListener() {
        back_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere in the title bar container closes this screen and returns to
                // whatever launched it.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name opened here must match the one closed in onPause, so the analytics library
        // can pair the start and end of each visit.
        MobclickAgent.onPageStart("ProductActivity"); // 统计页面
        MobclickAgent.onResume(this);   //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ProductActivity");
        MobclickAgent.onPause(this);
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count comes from the icon list alone.
            return icons.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row already carries its ViewHolder as its tag, so only a fresh row is
            // inflated and has its child views looked up. Either way, all three fields are
            // rewritten below, so no stale content survives recycling.
            if (convertView == null){
                holder   = new ViewHolder();
                convertView = View.inflate(Olqbank_productActivity.this,R.layout.olqbank_product_lv_item,null);
                holder.iv_icon = (SimpleDraweeView) convertView.findViewById(R.id.iv_icon);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_introduce = (TextView) convertView.findViewById(R.id.tv_introduce);

                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            // The drawee view is given a URI, so the drawable id is first converted to one by
            // FrescoUtil.
            holder.iv_icon.setImageURI(FrescoUtil.getUriByRes(icons.get(position)));
            holder.tv_name.setText(product_names.get(position));
            holder.tv_introduce.setText(product_introduce.get(position));

            return convertView;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself boxed as an Integer, not a product object. Callers that
            // need product data must index the lists.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Caches one row's child views so a recycled row skips repeated findViewById calls. It is
     * static, so it keeps no reference to the activity.
     */
    private static class ViewHolder{
        SimpleDraweeView iv_icon;
        TextView tv_name;
        TextView tv_introduce;

    }
}
