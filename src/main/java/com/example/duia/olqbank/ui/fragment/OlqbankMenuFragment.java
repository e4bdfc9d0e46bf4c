/*
 * Builds the side menu: initView inflates the layout and wires the footer actions, onResume
 * refreshes the user header from the login state and the stored user record, and initData loads
 * subjects grouped by sku into an expanded list. Picking a child subject, or a city for sku 664,
 * goes through checkSubject, which rewrites the shared Cache version and then asks the host
 * activity to rebuild its title, fragments and related state. The handlers cast context to
 * OlqbankHomeActivity_, so the fragment needs that activity as its host.
 */
package com.example.duia.olqbank.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.duia.olqbank.R;
import com.example.duia.olqbank.adapter.Expandable_adapter;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.bean.SkuSubject;
import com.example.duia.olqbank.bean.Users;
import com.example.duia.olqbank.db.SkuSubjectDao;
import com.example.duia.olqbank.db.UserInfo_DB;
import com.example.duia.olqbank.ui.OlqbankBaseFragment;
import com.example.duia.olqbank.ui.OlqbankHomeActivity_;
import com.example.duia.olqbank.ui.WXActivity;
import com.example.duia.olqbank.ui.user_centre.OlqbankLoginActivity_;
import com.example.duia.olqbank.utils.ActivityUtils;
import com.example.duia.olqbank.utils.FrescoUtil;
import com.example.duia.olqbank.utils.LoginUtils;
import com.example.duia.olqbank.utils.OlqbankALBCUtil;
import com.example.duia.olqbank.utils.PrefUtils;
import com.example.duia.olqbank.utils.QbankUtils;
import com.example.duia.olqbank.utils.SharePreUtil;
import com.example.duia.olqbank.utils.SkinSettingManager;
import com.example.duia.olqbank.view.MyToast;
import com.example.duia.olqbank.view.MyexpandListView;
import com.example.duia.olqbank.view.charactersort.SelectSitePopWindow;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.db.sqlite.Selector;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑菜单
 */
public class OlqbankMenuFragment extends OlqbankBaseFragment implements OnClickListener {

	private MyexpandListView lv_olqbank_subject;
	private ListView lv_olqbank_subject_more;
	private TextView tv_night;
	private TextView tv_haoping;
	private TextView tv_fankui;
	private TextView tv_wechat;
	
	private LinearLayout feet;
	/**
	 * sub_list holds one entry per group, and its sku is read by group position; subjectList holds
	 * each group's children at the same index, so the two lists must stay aligned.
	 */
	private ArrayList<SkuSubject> sub_list;
	List<List<SkuSubject>> subjectList;
	
	private Users users;
	
	private boolean is_login;
	
	private SimpleDraweeView iv_user_icon;
	private TextView tv_user_name;
	private String picUrl;
	
	/**
	 * Time of the last accepted night-mode toggle in epoch milliseconds; it starts at 0, so the
	 * first click always passes the 1500 ms check.
	 */
	private long clickTime;
	private int userId;
	/**
	 * Created on the first click of the sku-664 group and reused afterwards, so its item listener
	 * is installed only once.
	 */
	SelectSitePopWindow popWindow;
	@Override
	public View initView() {
		view = View.inflate(context, R.layout.fragment_olqbank_menu, null);
		lv_olqbank_subject = (MyexpandListView) view.findViewById(R.id.lv_olqbank_subject);
		lv_olqbank_subject_more = (ListView) view.findViewById(R.id.lv_olqbank_subject_more);
		tv_night = (TextView) view.findViewById(R.id.tv_night);
		tv_haoping = (TextView) view.findViewById(R.id.tv_haoping);
		tv_fankui = (TextView) view.findViewById(R.id.tv_fankui);
		tv_wechat = (TextView) view.findViewById(R.id.tv_wechat);
		feet = (LinearLayout) view.findViewById(R.id.feet);
		iv_user_icon = (SimpleDraweeView) view.findViewById(R.id.iv_user_icon);
		tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
		tv_night.setOnClickListener(this);
		tv_haoping.setOnClickListener(this);
		tv_fankui.setOnClickListener(this);
		tv_wechat.setOnClickListener(this);
		iv_user_icon.setOnClickListener(this);
		// Registering a listener marks the footer clickable, so taps on it are taken by the footer
		// itself and do nothing.
		feet.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
			}
		});
		// The label names the mode a tap switches to: while the saved flag is false, the night
		// label is shown; onClick keeps label and flag in step.
		if(!PrefUtils.getBoolean(context, "is_day_night", false)){
			tv_night.setText(context.getResources().getString(R.string.olqbank_night));
		}else{
			tv_night.setText(context.getResources().getString(R.string.olqbank_normal));
		}
		return view;
	}

	@Override
	public void onResume() {
		// Refreshing on every resume lets the header reflect a login completed in
		// OlqbankLoginActivity_ once the user comes back.
		super.onResume();
		//用户信息
		initUserInfo();
	}
	/** 初始化用户信息*/
	public void initUserInfo() {
		// is_login is also read by onClick to choose between the me tab and the login screen.
		is_login = LoginUtils.isLogin(getActivity());
		if (is_login) {
			try {
				// Only the first stored Users row is read; any exception here, including a missing
				// row, is printed and leaves the header as it was.
				users = UserInfo_DB.getDB(getActivity()).findFirst(Selector.from(Users.class));
				userId = users.getId();
				picUrl = users.getPicUrl();
				// With no picture URL the icon is not reloaded and keeps whatever it showed
				// before.
				if(!TextUtils.isEmpty(picUrl)){
					FrescoUtil.loadNetImageByWH(getActivity(), iv_user_icon, FrescoUtil.getUriByNetUrl(picUrl), iv_user_icon.getLayoutParams().width,
							iv_user_icon.getLayoutParams().height, null, getActivity().getResources().getDrawable(R.drawable.touxiang_fail), true, 0, 0, 0, null, null);
				}
				tv_user_name.setText(users.getUsername());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			int skinType = new SkinSettingManager(getActivity()).getSkinType();
			if (skinType == 0) {
				iv_user_icon.setImageURI(FrescoUtil.getUriByRes(R.drawable.sign_out));
			} else {
				iv_user_icon.setImageURI(FrescoUtil.getUriByRes(R.drawable.sign_out));
			}
			tv_user_name.setText("点击登录");
		}
	}
	
	
	
	@Override
	public void initData() {
		// A null or empty group list returns early, leaving the menu without an adapter or click
		// listeners.
		sub_list = (ArrayList<SkuSubject>) new SkuSubjectDao(context).getSubArraylist();
		subjectList = new SkuSubjectDao(context).getSubjectBySku();
		if(sub_list==null||sub_list.size()==0){
			return;
		}
		if (sub_list.size()==1) {
		}
		lv_olqbank_subject.setVisibility(View.VISIBLE);
		lv_olqbank_subject_more.setVisibility(View.GONE);
		final Expandable_adapter adapter = new Expandable_adapter(context, sub_list, subjectList);
		lv_olqbank_subject.setAdapter(adapter);
		// Before any group is expanded the list's item count matches its group count, so each
		// group is expanded once here.
		int groupCount = lv_olqbank_subject.getCount();
		for(int i=0;i<groupCount;i++){
			lv_olqbank_subject.expandGroup(i);
	}
		// 点击group不收起,sku为664时弹出选择地区的popwindow
		lv_olqbank_subject.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Only the group whose sku is 664 reacts; clicks on other groups are consumed
				// without effect.
				if(sub_list.get(groupPosition).getSku() == 664){
					if(popWindow==null){
						popWindow = new SelectSitePopWindow(context,itemsOnClick,new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
								String city = popWindow.getAddressName(i).getName();
								// Names longer than four characters are cut to their first two; a
								// five-character name, for example, keeps only characters 0 and 1.
								if(city.length()>4){
									city = city.substring(0,2);
								}
								// Name and id both come from the same clicked position i, so the
								// stored pair always matches.
								SharePreUtil.saveStringData(context, "olqbank_gwy_city_name",  city);
								SharePreUtil.saveStringData(context, "olqbank_gwy_city_id",  popWindow.getAddressName(i).getId());
								// When the current sku is not 664, the first child of group 1 is
								// selected through checkSubject, which requires subjectList to
								// hold at least two groups; when already on 664 only the title is
								// rebuilt.
								if (Cache.getVersion().getSkuCode() != 664) {//当前sku不是664时 选择城市后切换科目
									SkuSubject skuSubject = subjectList.get(1).get(0);
									checkSubject(skuSubject);
								}else{
									((OlqbankHomeActivity_)context).initTitle();
								}
								// The list is redrawn before the popup closes.
								adapter.notifyDataSetChanged();
								popWindow.dismiss();
								}
							});
					}
					// The isShowing check stops the reused popup from being shown a second time
					// when the group is tapped again.
					if (!popWindow.isShowing()) {
					popWindow.showAtLocation((View) view.findViewById(R.id.olqbank_menu_root),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				}
				return true;
			}
		});
		// 点击child切换科目
				lv_olqbank_subject.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, 
					int childPosition, long id) {
						// Child positions index subjectList directly, so its groups must follow
						// the same order as the adapter's.
						SkuSubject skuSubject = subjectList.get(groupPosition).get(childPosition);
								checkSubject(skuSubject);
								adapter.notifyDataSetChanged();
								((OlqbankHomeActivity_)context).mSlidingMenu.toggle();
						return false;
					}
				});
	}
/** 点击条目后改变科目*/
	public void checkSubject(SkuSubject skuSubject) {
		// The old sku is captured before the Cache is overwritten, so a real sku change can be
		// detected afterwards.
		int lastSku = Cache.getVersion().getSkuCode();
		Cache.getVersion().setSubjectCode(skuSubject.getSubject_code());
		Cache.getVersion().setSubjectName(skuSubject.getSubject_name());
		Cache.getVersion().setSkuCode(skuSubject.getSku());
		Cache.getVersion().setSkuName(skuSubject.getSku_name());
		// Only on a sku change is the per-sku launch counter raised (key "sku_luncher_count_" plus
		// the sku, e.g. 2 becomes 3), the "_is_show" flag set true and changeSku called; choosing
		// another subject of the same sku skips all three.
		if (lastSku != Cache.getVersion().getSkuCode()) {
			SharePreUtil.saveIntData(context, "sku_luncher_count_" + Cache.getVersion().getSkuCode(), 
					SharePreUtil.getIntData(context, "sku_luncher_count_" + Cache.getVersion().getSkuCode(), 0) + 1);
			SharePreUtil.saveBooleanData(getActivity(), Cache.getVersion().getSkuCode() + "_is_show", true);
			((OlqbankHomeActivity_) context).changeSku(skuSubject.getSku());
		}
		((OlqbankHomeActivity_) context).initTitle();
		((OlqbankHomeActivity_) context).refreshFragment();
		((OlqbankHomeActivity_) context).initOthers();
		// initMessage runs only when the utility check passes and there is either no cached user
		// or a user whose vip value is not "1".
		if (QbankUtils.showXiaoHuangTiaoForOlqbank(context) && (Cache.getUser() == null || !"1".equals(Cache.getUser().getVip()))) {
			((OlqbankHomeActivity_) context).initMessage();
		}
		((OlqbankHomeActivity_) context).setJpushTag();
		((OlqbankHomeActivity_) context).getDBVersion();
		((OlqbankHomeActivity_) context).checkVip();
	}

	@Override
	public void onClick(View v) {
		((OlqbankHomeActivity_)context).mSlidingMenu.toggle();
		// The menu has already been toggled for whichever view was clicked; the id now selects the
		// action.
		int id = v.getId();
		if (id == R.id.tv_night) {
			long currtTime = System.currentTimeMillis();
			// Clicks within 1500 ms of the last accepted one are ignored: with clickTime 10000, a
			// click at 11000 is dropped and one at 11500 goes through.
			if (currtTime - clickTime >= 1500) {
				clickTime = currtTime;
				Fresco.getImagePipeline().clearCaches();
				// The mode is read from the current configuration rather than the saved flag, and
				// the opposite mode is applied; the label and saved flag are then set to match.
				int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
				switch (currentNightMode) {
				case Configuration.UI_MODE_NIGHT_NO:
					// 当前模式非夜间模式 切换为夜间模式
					AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
					tv_night.setText(context.getResources().getString(R.string.olqbank_normal));
					MyToast.showToast(context, context.getResources().getString(R.string.open_night_message), Toast.LENGTH_SHORT);
					PrefUtils.putBoolean(context, "is_day_night", true);
					break;
				case Configuration.UI_MODE_NIGHT_YES:
					// 当前模式为夜间模式 切换为正常模式
					AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
					tv_night.setText(context.getResources().getString(R.string.olqbank_night));
					MyToast.showToast(context, context.getResources().getString(R.string.close_night_message), Toast.LENGTH_SHORT);
					PrefUtils.putBoolean(context, "is_day_night", false);
					break;

				// An undefined night mode changes nothing, although clickTime has already been
				// advanced.
				default:
					break;
				}
			}
		} else if (id == R.id.iv_user_icon) {
			// Logged-in users go to the me tab; otherwise the login screen opens, and onResume
			// refreshes the header on return.
			if(is_login){
				((OlqbankHomeActivity_)context).checkTab(R.id.rb_me);
			}else{
				Intent intent = new Intent(getActivity(), OlqbankLoginActivity_.class);
				startActivity(intent);
			}
		} else if (id == R.id.tv_haoping) {
			//去应用市场评价
			try{
			// Opens the app's own store page; any exception while starting it, such as no app
			// handling market links, is swallowed.
			Uri uri = Uri.parse("market://details?id=" +QbankUtils.getAppPackageName(context));
			Intent intent = new Intent(Intent.ACTION_VIEW,uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			}catch(Exception e){
				
			}
		} else if (id == R.id.tv_fankui) {
			//意见反馈
			OlqbankALBCUtil.getInstance().showALBC(context,true);
		} else if (id == R.id.tv_wechat) {
			//微信号
			ActivityUtils.startActivity((Activity) context,
					WXActivity.class);
		}
	}
	

/**
 * The back and close buttons of the city popup both just dismiss it; this listener is handed to
 * the popup when it is first built.
 */
public  View.OnClickListener itemsOnClick = new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.fl_back_selectsite){
			popWindow.dismiss();
			
		}else if(v.getId()==R.id.fl_close_selectsite){
			popWindow.dismiss();
		}
	}
};

}
