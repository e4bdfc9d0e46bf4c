/*
 * Lists the subjects of the first SKU group on the welcome screen, and records the tapped subject
 * before opening the home screen. onCreate loads the lists from SkuSubjectDao, binds the first
 * group to the nested adapter and installs a click listener. The listener copies the chosen
 * subject and SKU into the shared Cache version object and into preferences. It then starts the
 * home activity and finishes this one. The adapter splits each subject name across two text views
 * and alternates row backgrounds. Back must be pressed twice within two seconds to close the
 * screen.
 */
package com.example.duia.offlineqbank.welcome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.duia.offlineqbank.R;
import com.example.duia.olqbank.adapter.BaseAdapter;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.application.SoftApplicationLike;
import com.example.duia.olqbank.bean.SkuSubject;
import com.example.duia.olqbank.db.SkuSubjectDao;
import com.example.duia.olqbank.ui.BaseActivity;
import com.example.duia.olqbank.ui.OlqbankHomeActivity_;
import com.example.duia.olqbank.utils.DensityUtil;
import com.example.duia.olqbank.utils.PrefUtils;
import com.example.duia.olqbank.utils.SharePreUtil;

import java.util.ArrayList;

/**
 * 类说明：欢迎页科目选择
 */
public class OlqbankZQWelcomeSubjectActivity extends BaseActivity {

    /**
     * Time in milliseconds of the last back press that showed the quit toast. It starts at 0, so
     * the first press always shows the toast.
     */
    private long exitTime = 0;
    private ArrayList<SkuSubject> skuList = null;

    /**
     * Subjects of the first group from getSubjectBySku. Both the adapter and the click listener
     * read this list, so a clicked position indexes it directly.
     */
    private ArrayList<SkuSubject> skuSubjectList = null;
    private ListView lv_olqbankzq_subject;
    /**
     * Captured at construction; the adapter inflates its rows with this context.
     */
    private Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_olqbank_zq_welcome_sku);
        lv_olqbankzq_subject = ((ListView) findViewById(R.id.lv_olqbankzq_subject));

        // The casts require the DAO to return ArrayList instances, or a ClassCastException is
        // thrown here. getSubjectBySku returns a list of lists, and index 0 selects the first
        // group.
        skuList = (ArrayList<SkuSubject>) new SkuSubjectDao(mContext).getSubArraylist();
        skuSubjectList = (ArrayList<SkuSubject>) new SkuSubjectDao(mContext).getSubjectBySku().get(0);
        lv_olqbankzq_subject.setAdapter(new OlqbankSubjectAdapter(OlqbankZQWelcomeSubjectActivity.this, skuSubjectList));
        lv_olqbankzq_subject.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // These four setters store the tapped subject's code, name, SKU and SKU name as
                // the current selection. Expandable_adapter later compares child subject codes
                // against getSubjectCode.
                Cache.getVersion().setSubjectCode(skuSubjectList.get(position).getSubject_code());
                Cache.getVersion().setSubjectName(skuSubjectList.get(position).getSubject_name());
                Cache.getVersion().setSkuCode(skuSubjectList.get(position).getSku());
                Cache.getVersion().setSkuName(skuSubjectList.get(position).getSku_name());
                // 存储当前应用版本号
                PrefUtils.putInt(OlqbankZQWelcomeSubjectActivity.this, "current_version", SoftApplicationLike.INSTANCE.getAppVersionCode());
                // The launch counter key is per SKU and is set to 1; for example, SKU 664 gives
                // the key "sku_luncher_count_664".
                SharePreUtil.saveIntData(OlqbankZQWelcomeSubjectActivity.this, "sku_luncher_count_" + skuSubjectList.get(position).getSku(), 1);
                //跳转到首页
                startActivity(new Intent(OlqbankZQWelcomeSubjectActivity.this, OlqbankHomeActivity_.class));
                overridePendingTransition(R.anim.olqbank_home_enter, R.anim.olqbank_home_exit);
                // Finishing takes the welcome screen off the back stack, so Back on the home
                // screen does not return here.
                OlqbankZQWelcomeSubjectActivity.this.finish();
            }
        });
    }


    /**
     * Row adapter for the subject list; the list it reads is handed to the BaseAdapter
     * constructor.
     */
    public class OlqbankSubjectAdapter extends BaseAdapter {

        public OlqbankSubjectAdapter(Context context, ArrayList list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated and its views are cached in a SubjectHolder tag; a recycled
            // row reads the cached holder back instead.
            SubjectHolder skuholder = null;
            if (convertView == null) {
                skuholder = new SubjectHolder();
                convertView = View.inflate(mContext, R.layout.item_olqbankzq_subject, null);
                skuholder.olqbank_subject_01 = (TextView) convertView.findViewById(R.id.olqbank_subject_01);
                skuholder.olqbank_subject_02 = (TextView) convertView.findViewById(R.id.olqbank_subject_02);
                skuholder.olqbankzq_subject_item = (RelativeLayout) convertView.findViewById(R.id.olqbankzq_subject_item);
                convertView.setTag(skuholder);
            } else {
                skuholder = (SubjectHolder) convertView.getTag();
            }
            SkuSubject skuSubject = (SkuSubject) list.get(position);
            String temp01 = "";
            String temp02 = "";
            // Names of 10 characters or fewer split after the 4th character, and longer names
            // after the 6th. A 12-character name gives 6 + 6. A 3-character name stays whole in
            // the first view, leaving "" in the second, because Math.min keeps substring in range.
            if (skuSubject.getSubject_name().length() <= 10) {
                temp01 = skuSubject.getSubject_name().substring(0, Math.min(4, skuSubject.getSubject_name().length()));
                temp02 = skuSubject.getSubject_name().substring(Math.min(4, skuSubject.getSubject_name().length()));
            } else {
                temp01 = skuSubject.getSubject_name().substring(0, 6);
                temp02 = skuSubject.getSubject_name().substring(6);
            }
            skuholder.olqbank_subject_01.setText(temp01);
            skuholder.olqbank_subject_02.setText(temp02);
            // The cast assumes the item's parent layout is a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) skuholder.olqbankzq_subject_item.getLayoutParams();
            // The first row gets a 45dp top margin and the others 15dp. The margin is reset on
            // every bind because recycled rows keep their old value.
            if (position == 0) {
                layoutParams.topMargin = DensityUtil.dip2px(OlqbankZQWelcomeSubjectActivity.this, 45);
            } else {
                layoutParams.topMargin = DensityUtil.dip2px(OlqbankZQWelcomeSubjectActivity.this, 15);
            }
            skuholder.olqbankzq_subject_item.setLayoutParams(layoutParams);
            // Even and odd positions alternate between two background drawables.
            if (position % 2 == 0) {
                skuholder.olqbankzq_subject_item.setBackgroundResource(R.drawable.olqbank_zqwelcome_item);
            } else {
                skuholder.olqbankzq_subject_item.setBackgroundResource(R.drawable.olqbank_zqwelcome_item1);
            }
            return convertView;
        }

        public class SubjectHolder {
            public TextView olqbank_subject_01;
            public TextView olqbank_subject_02;
            public RelativeLayout olqbankzq_subject_item;
        }
    }

    @Override
    public void onBackPressed() {
        long curtTime = System.currentTimeMillis();
        // A press more than 2000 ms after the recorded one shows the toast and restarts the
        // window, and a press within 2000 ms finishes. Presses at 10000 and 11500 close the
        // screen; presses at 10000 and 12500 show the toast twice.
        if (curtTime - exitTime > 2000) {
            Toast.makeText(OlqbankZQWelcomeSubjectActivity.this, R.string.app_quit, Toast.LENGTH_SHORT).show();
            exitTime = curtTime;
        } else {
            finish();
        }
    }
}
