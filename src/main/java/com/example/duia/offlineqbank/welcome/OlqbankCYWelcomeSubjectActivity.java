/*
 * Shows the subjects of the first sku group as a colored list. Tapping one records its subject and
 * sku in the shared Cache version, stores the app version code and a launch-count preference for
 * that sku, then opens the home screen and finishes. Back must be pressed twice within two seconds
 * to close.
 */
package com.example.duia.offlineqbank.welcome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.example.duia.olqbank.utils.PrefUtils;
import com.example.duia.olqbank.utils.SharePreUtil;

import java.util.ArrayList;

/**
 * 欢迎页科目选择，选中后进入首页
 */
public class OlqbankCYWelcomeSubjectActivity extends BaseActivity {
	private ListView lv_olqbankcy_subject;
	private long exitTime = 0;
	private ArrayList<SkuSubject> skuList = null;
	/**
	 * Subjects of the first group returned by getSubjectBySku; both the adapter and the click
	 * handler index into it by row position.
	 */
	private ArrayList<SkuSubject> skuSubjectList = null;
	/**
	 * Same object as this, captured at construction; the adapter uses it to inflate rows.
	 */
	private Context mContext = OlqbankCYWelcomeSubjectActivity.this;

	@SuppressWarnings("rawtypes")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_olqbank_cy_welcome_sku);
		lv_olqbankcy_subject = (ListView) findViewById(R.id.lv_olqbankcy_subject);


		// 查询出所有的sku
		skuList = (ArrayList) new SkuSubjectDao(mContext)
				.getSubArraylist();
		// 查询每个sku对应的科目
		skuSubjectList = (ArrayList) new SkuSubjectDao(
				mContext).getSubjectBySku().get(0);


		lv_olqbankcy_subject.setAdapter(new OlqbankSubjectAdapter(this,
				skuSubjectList));
		lv_olqbankcy_subject.setOnItemClickListener(new AdapterView.OnItemClickListener() {//课程item点击事件处理，设置sku和科目状态
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A row position maps straight to the list index because the adapter shows this
				// same list in the same order.
				Cache.getVersion().setSubjectCode(
						skuSubjectList.get(position).getSubject_code());
				Cache.getVersion().setSubjectName(
						skuSubjectList.get(position).getSubject_name());
				Cache.getVersion().setSkuCode(
						skuSubjectList.get(position).getSku());
				Cache.getVersion().setSkuName(
						skuSubjectList.get(position).getSku_name());
				PrefUtils.putInt(OlqbankCYWelcomeSubjectActivity.this,
						"current_version", SoftApplicationLike.INSTANCE.getAppVersionCode());
				// Example: a subject whose sku is 7 stores 1 under the key "sku_luncher_count_7".
				SharePreUtil.saveIntData(OlqbankCYWelcomeSubjectActivity.this,"sku_luncher_count_"+skuSubjectList.get(position).getSku(), 1);
				startActivity(new Intent(OlqbankCYWelcomeSubjectActivity.this, OlqbankHomeActivity_.class));
				// Called right after startActivity so the custom enter and exit animations apply
				// to that transition.
				overridePendingTransition(R.anim.olqbank_home_enter, R.anim.olqbank_home_exit);
				finish();
			}
		});
	}
   /**
    * 点击两次返回键关闭app
    */
	@Override
	public void onBackPressed() {
		long currtTime = System.currentTimeMillis();
		// exitTime starts at 0, so the first press always just shows the toast; a second press
		// within 2000 ms of it finishes the activity.
		if (currtTime - exitTime > 2000) {
			Toast.makeText(this, R.string.app_quit, Toast.LENGTH_SHORT).show();
			exitTime = currtTime;
		} else {
			finish();
		}

	}
	/**
	 * Builds only the row views; the list given to the constructor is read back through the
	 * inherited list field.
	 */
	public class OlqbankSubjectAdapter extends BaseAdapter {

		public OlqbankSubjectAdapter(Context context, ArrayList list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SubjectHolder hodler;
			// Recycled rows reuse the holder kept in the view tag, avoiding another inflate and
			// findViewById.
			if (convertView == null) {
				hodler = new SubjectHolder();
				View view = View.inflate(mContext,
						R.layout.item_olqbankcy_subject, null);
				hodler.olqbank_subject = (TextView) view
						.findViewById(R.id.olqbank_subject);
				view.setTag(hodler);
				convertView = view;
			} else {
				hodler = (SubjectHolder) convertView.getTag();
			}
			SkuSubject skuSubject=(SkuSubject)list.get(position);
			hodler.olqbank_subject.setText(skuSubject.getSubject_name());
			// Position 0 is blue, position 1 is red, and every later row is yellow.
			if (position == 0) {
				hodler.olqbank_subject.setBackgroundResource(R.drawable.shape_round_blue);
			} else if (position == 1) {
				hodler.olqbank_subject.setBackgroundResource(R.drawable.shape_round_red);
			} else {
				hodler.olqbank_subject.setBackgroundResource(R.drawable.shape_round_yellow);
			}
			return convertView;
		}

		public class SubjectHolder {
			public TextView olqbank_subject;
		}
	}

}
