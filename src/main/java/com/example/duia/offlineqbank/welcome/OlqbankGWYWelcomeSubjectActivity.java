/*
 * Lets the user pick one of the sku groups that SkuSubjectDao returns, one image row per group.
 * During onCreate, the first subject of the first group is saved as the current selection, so a
 * default exists before any tap. Tapping a row replaces that default with the first subject of the
 * tapped group. For sku 664, a SelectSitePopWindow first collects an area whose name and id go to
 * preferences. Every path ends in startHomeActivity, which opens home with the drawer extra and
 * finishes this screen.
 */
package com.example.duia.offlineqbank.welcome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.example.duia.olqbank.view.charactersort.SelectSitePopWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 公务员欢迎页sku选择
 *
 */
public class OlqbankGWYWelcomeSubjectActivity extends BaseActivity {

	private ListView lv_olqbankzq_subject;
	private long exitTime = 0;
	/**
	 * Each inner list holds the subjects of one sku; only index 0 of each is ever read here.
	 */
	private List<List<SkuSubject>> skuSubjectList = null;
	private Context mContext = OlqbankGWYWelcomeSubjectActivity.this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_olqbank_gwy_welcome_sku);
		lv_olqbankzq_subject = (ListView) findViewById(R.id.lv_olqbankzq_subject);



		// 查询每个sku对应的科目
		skuSubjectList = new SkuSubjectDao(mContext)
				.getSubjectBySku();

		lv_olqbankzq_subject.setAdapter(new OlqbankSubjectAdapter(
				skuSubjectList));

		lv_olqbankzq_subject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Kept on the listener so the area callback can look up the tapped item; replaced on
			// each tap of the 664 row.
			private SelectSitePopWindow popWindow;
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Cache.getVersion().setSubjectCode(
						skuSubjectList.get(position).get(0).getSubject_code());
				Cache.getVersion().setSubjectName(
						skuSubjectList.get(position).get(0).getSubject_name());
				Cache.getVersion().setSkuCode(
						skuSubjectList.get(position).get(0).getSku());
				Cache.getVersion().setSkuName(
						skuSubjectList.get(position).get(0).getSku_name());
				PrefUtils.putInt(OlqbankGWYWelcomeSubjectActivity.this,
						"current_version", SoftApplicationLike.INSTANCE.getAppVersionCode());
				SharePreUtil.saveIntData(OlqbankGWYWelcomeSubjectActivity.this,"sku_luncher_count_"+skuSubjectList.get(position).get(0).getSku(), 1);
                //地方考试则选择地区
				if(skuSubjectList.get(position).get(0).getSku() == 664){
					//选择地区
					popWindow = new SelectSitePopWindow(mContext, new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							// The back and close buttons both skip area choice and still go home;
							// other clicks in the window do nothing.
							if (view.getId() == R.id.fl_back_selectsite || view.getId() == R.id.fl_close_selectsite) {
								startHomeActivity();
							}
						}
					}, new AdapterView.OnItemClickListener() {
						
						@Override
						public void onItemClick(AdapterView<?> adapterView, View itemView,
								int itemPosition, long itemId) {
							String city = popWindow.getAddressName(itemPosition).getName();
							// Names longer than four characters are cut to their first two, so a
							// six-character name keeps characters 0 and 1; names of four or fewer
							// are kept whole.
							if (city.length() > 4) {
								city = city.substring(0, 2);
							}
							SharePreUtil.saveStringData(mContext, "olqbank_gwy_city_name", city);
							// The id comes from the same tapped item as the name, so both
							// preferences describe one area.
							SharePreUtil.saveStringData(mContext, "olqbank_gwy_city_id", popWindow.getAddressName(itemPosition).getId());
							startHomeActivity();
						}
					});
					
					if (!popWindow.isShowing()) {
						// Anchored at the bottom center of the activity's root layout.
						popWindow.showAtLocation((View) findViewById(R.id.olqbank_welcome_gwy_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				}else{
					startHomeActivity();
				}
			}
		});

		// Requires the DAO to return at least one group with at least one subject, since index 0
		// of each is read unconditionally.
		Cache.getVersion().setSubjectCode(
				skuSubjectList.get(0).get(0).getSubject_code());
		Cache.getVersion().setSubjectName(
				skuSubjectList.get(0).get(0).getSubject_name());
		Cache.getVersion().setSkuCode(
				skuSubjectList.get(0).get(0).getSku());
		Cache.getVersion().setSkuName(
				skuSubjectList.get(0).get(0).getSku_name());
		PrefUtils.putInt(OlqbankGWYWelcomeSubjectActivity.this, "current_version", SoftApplicationLike.INSTANCE.getAppVersionCode());
		
		// Example: if the first group's sku is 563, the value 1 is stored under
		// "sku_luncher_count_563".
		SharePreUtil.saveIntData(OlqbankGWYWelcomeSubjectActivity.this,"sku_luncher_count_"+skuSubjectList.get(0).get(0).getSku(), 1);
		
	}
	/**
	 * Shared end point of both click branches and of the area window; passes open_drawer as true
	 * to the home screen.
	 */
	public void startHomeActivity() {
		startActivity(new Intent(
				OlqbankGWYWelcomeSubjectActivity.this,
				OlqbankHomeActivity_.class).putExtra("open_drawer", true));
		finish();
	}

	@Override
	public void onBackPressed() {
		long currtTime = System.currentTimeMillis();
		// Same two-press rule as the subject screen: a press within 2000 ms of the last toast
		// finishes, otherwise the toast shows again.
		if (currtTime - exitTime > 2000) {
			Toast.makeText(this, R.string.app_quit, Toast.LENGTH_SHORT).show();
			exitTime = currtTime;
		} else {
			finish();
		}

	}

	class OlqbankSubjectAdapter extends android.widget.BaseAdapter {

		/**
		 * Overwritten by the constructor argument, so the adapter shows the activity's own list
		 * object.
		 */
		private List<List<SkuSubject>> mList = new ArrayList<List<SkuSubject>>();

		public OlqbankSubjectAdapter(List<List<SkuSubject>> skuSubjectList) {
			mList = skuSubjectList;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, since the rows have no other key.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder hodler;
			if (convertView == null) {
				hodler = new ViewHolder();
				// Rows are inflated with the application context rather than the activity.
				View view = View.inflate(getApplicationContext(),
						R.layout.item_olqbankgwy_subject, null);

				hodler.olqbank_iv_gwy_sku = (ImageView) view
						.findViewById(R.id.olqbank_iv_gwy_sku);
				view.setTag(hodler);
				convertView = view;
			} else {
				hodler = (ViewHolder) convertView.getTag();
			}
			// Only skus 563 and 664 set an image; a row with any other sku keeps the layout's
			// image or, when recycled, the image it last showed.
			switch (mList.get(position).get(0).getSku()) {
			case 563:// 国家
				hodler.olqbank_iv_gwy_sku
						.setImageResource(R.drawable.olqbank_gwy_sku_guojia2x);
				break;
			case 664:// 地方
				hodler.olqbank_iv_gwy_sku
						.setImageResource(R.drawable.olqbank_gwy_sku_difang2x);
				break;
			}

			return convertView;
		}

		class ViewHolder {
			ImageView olqbank_iv_gwy_sku;
		}
	}
}
