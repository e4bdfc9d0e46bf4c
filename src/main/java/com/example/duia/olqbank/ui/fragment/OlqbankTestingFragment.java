/*
 * Shows the top-level exam points of the current subject in a list, with a header image above it
 * that may carry a promotional message fetched from the server. initData loads the points from the
 * local database and chooses between the list and an empty-state layout. It then attaches the
 * header and adapter through update_listview, and requests the promotion only for non-VIP users
 * while the NpsConfig switch is off. A tapped row opens the second-level screen only if the
 * database holds child points for it. The pending request is kept in a field so onDestroy can
 * cancel it.
 */
package com.example.duia.olqbank.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdanix.nps_sdk.util.NpsConfig;
import com.example.duia.olqbank.adapter.OlqbankTestingAdapter;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.bean.BaseModle;
import com.example.duia.olqbank.bean.Exampoint;
import com.example.duia.olqbank.bean.PushMessageInfo;
import com.example.duia.olqbank.db.ExampointDao;
import com.example.duia.olqbank.retrofit.RetrofitUtil;
import com.example.duia.olqbank.ui.OlqbankBaseFragment;
import com.example.duia.olqbank.ui.OlqbankSecondTestingActivity;
import com.example.duia.olqbank.utils.FrescoUtil;
import com.example.duia.olqbank.utils.QbankUtils;
import com.example.duia.olqbank.view.MyToast;
import com.example.olqbankbase.R;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OlqbankTestingFragment extends OlqbankBaseFragment {

	public ListView lv_olqbank_testing;
	public SimpleDraweeView imagevew_notest;
	public TextView tv_show;
	private View header;
	private SimpleDraweeView iv_qbank_home_advertisement;
	private Call<BaseModle<List<PushMessageInfo>>> getMsgBySkuAndAppType;
	private PushMessageInfo advertisementMsg;
	private LinearLayout ll_layout_show_no;
	public ArrayList<Exampoint> exampoints;

	@Override
	public View initView() {
		// The header is inflated here but is attached to the list only in update_listview, so
		// initView must run before initData.
		view = View.inflate(context, R.layout.fragment_olqbank_testing, null);
		lv_olqbank_testing = (ListView) view.findViewById(R.id.lv_olqbank_testing);
		ll_layout_show_no = (LinearLayout) view.findViewById(R.id.ll_layout_show_no);
		imagevew_notest = (SimpleDraweeView) view.findViewById(R.id.imagevew_notest);
		tv_show = (TextView) view.findViewById(R.id.tv_show);

		header = View.inflate(context, R.layout.fragment_olqbank_testing_header, null);
		iv_qbank_home_advertisement = (SimpleDraweeView) header.findViewById(R.id.olqbank_testing_header);
		return view;
	}

	@Override
	public void initData() {
		get_exampoints();
		if (exampoints != null && exampoints.size() > 0) {
			ll_layout_show_no.setVisibility(View.GONE);
			lv_olqbank_testing.setVisibility(View.VISIBLE);
		} else {
			ll_layout_show_no.setVisibility(View.VISIBLE);
			tv_show.setText("此处暂无试题，请前往章节练习");
			lv_olqbank_testing.setVisibility(View.GONE);
			// An empty list replaces a null or empty query result, so the adapter and later row
			// lookups never receive null.
			exampoints = new ArrayList<Exampoint>();
		}
		update_listview();
		// 判断是不是会员显示广告
		if ((Cache.getUser() == null || !"1".equals(Cache.getUser().getVip())) && !NpsConfig.getInstence().npsIsOpen()) {
			initAdvertisement();
		}
		lv_olqbank_testing.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				getExampointList(position);
			}
		});
	}

	public void getExampointList(int position) {
		// The header is row 0 of the ListView, so position 1 maps to exampoints index 0. The
		// header is added as not selectable, so it does not raise item clicks itself.
		int i = position - 1;
		ExampointDao dao = new ExampointDao(context);
		// Child points are looked up by the tapped point's id, and the cast assumes the DAO
		// returns an ArrayList.
		ArrayList<Exampoint> exampointslist = (ArrayList<Exampoint>) dao.getExampointByParentid(exampoints.get(i).getId());

		if (exampointslist != null && exampointslist.size() > 0) {
			jump_OlqbankSecondTestingActivity(i);
		} else {
			MyToast.showToast(context, "暂无考点", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 得到广告消息
	 */
	public void initAdvertisement() {

		// The Call is kept in a field so that onDestroy can cancel it if no response has arrived
		// yet.
		getMsgBySkuAndAppType = RetrofitUtil.getService().getMsgsBySkuIdAndAppType(Cache.getVersion().getSkuCode(),26, 2);
		getMsgBySkuAndAppType.enqueue(new Callback<BaseModle<List<PushMessageInfo>>>() {

			@Override
			public void onResponse(Call<BaseModle<List<PushMessageInfo>>> call, Response<BaseModle<List<PushMessageInfo>>> response) {
				BaseModle<List<PushMessageInfo>> resInfo = response.body();
				// Only state 0 with at least one message is used, and only the first message is
				// shown.
				if (resInfo != null && resInfo.getState() == 0 && resInfo.getResInfo().size() > 0) {
					advertisementMsg = resInfo.getResInfo().get(0);
					// Without an image path or with hasContent other than 1, the header image
					// stays hidden, as update_listview left it.
					if (advertisementMsg.getImage() != null && advertisementMsg.getHasContent() == 1) {
						// The path is percent-encoded before it is appended to the base URL from
						// RetrofitUtil.getTuUrl.
						String image = getStringReplaceCN(advertisementMsg.getImage());
						iv_qbank_home_advertisement.setVisibility(View.VISIBLE);
						FrescoUtil.loadNetImageByWH(context, iv_qbank_home_advertisement, FrescoUtil.getUriByNetUrl(RetrofitUtil.getTuUrl() + image),
								ScalingUtils.ScaleType.FIT_XY, new ControllerListener<ImageInfo>() {

									@Override
									public void onSubmit(String id, Object callerContext) {
									}

									@Override
									public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
										// 点击后跳转 h5
										iv_qbank_home_advertisement.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												Intent intent = new Intent();
												intent.setAction(QbankUtils.getAppPackageName(context) + ".OlqbankWebMessageShowActivity");
												intent.putExtra("htmlID", advertisementMsg.getId());
												intent.putExtra("title", advertisementMsg.getTitle());
												intent.putExtra("sku", advertisementMsg.getSku());
												intent.putExtra("publishtime", advertisementMsg.getCreateTime());
												intent.putExtra("url", advertisementMsg.getUrl());
												intent.putExtra("showType", 1);
												startActivity(intent);
											}
										});

										WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
										int w = wm.getDefaultDisplay().getWidth();
										// The height keeps the image's aspect ratio at full screen
										// width. For example, a 1080-pixel screen and a 720x240
										// image give 1080 / 720 * 240 = 360 pixels.
										double h = (double) w / (double) imageInfo.getWidth() * (double) imageInfo.getHeight();

										LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(w, (int) h);
										iv_qbank_home_advertisement.setLayoutParams(ll);
										iv_qbank_home_advertisement.invalidate();
									}

									@Override
									public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
									}

									@Override
									public void onIntermediateImageFailed(String id, Throwable throwable) {
									}

									@Override
									public void onFailure(String id, Throwable throwable) {
										// Hiding the view on a load failure avoids an empty gap
										// above the list.
										iv_qbank_home_advertisement.setVisibility(View.GONE);
									}

									@Override
									public void onRelease(String id) {
									}
								});
					}
				}

			}

			@Override
			public void onFailure(Call<BaseModle<List<PushMessageInfo>>> call, Throwable t) {
				if (t != null && "Canceled".equals(t.getMessage())) {
				}
			}
		});
	}

	/**
	 * Percent-encodes the path as UTF-8, turns "+" into "%20", and restores ":" and "/" so the
	 * path separators survive. For example, "a b/c.png" becomes "a%20b/c.png". If encoding throws,
	 * the empty initial value is returned.
	 */
	public String getStringReplaceCN(String s) {
		String x = "";
		try {
			x = URLEncoder.encode(s, "utf-8").replaceAll("\\+", "%20");
			x = x.replaceAll("%3A", ":").replaceAll("%2F", "/");
		} catch (Exception e) {
		}
		return x;
	}

	/**
	 * 更新列表
	 */
	public void update_listview() {
		int countHeader = lv_olqbank_testing.getHeaderViewsCount();
		// The promotion stays hidden until a new image finishes loading in initAdvertisement.
		iv_qbank_home_advertisement.setVisibility(View.GONE);
		// 只添加一次广告头部
		if (countHeader == 0)
			lv_olqbank_testing.addHeaderView(header, null, false);
		// A fresh adapter is built on every call from the current exampoints.
		OlqbankTestingAdapter testingAdapter = new OlqbankTestingAdapter(context, exampoints, mEnTf);
		lv_olqbank_testing.setAdapter(testingAdapter);
	}

	/**
	 * 获取数据库一级考点
	 */
	public void get_exampoints() {
		ExampointDao dao = new ExampointDao(context);
		// This replaces the field, and the result may be null or empty; initData handles both
		// cases.
		exampoints = (ArrayList<Exampoint>) dao.getExampointBySubjectAndDifficulty();
	}

	/**
	 * 跳转到二级考点
	 * 
	 * @param i
	 */
	public void jump_OlqbankSecondTestingActivity(int i) {
		Intent intent = new Intent(context, OlqbankSecondTestingActivity.class);
		// The index i has already been adjusted for the header by getExampointList.
		intent.putExtra("exampoint_parent_id", exampoints.get(i).getId());
		intent.putExtra("first_exampoint_name", exampoints.get(i).getName());
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != getMsgBySkuAndAppType) {
			// Retrofit reports a cancelled call through onFailure, which takes no action on it.
			getMsgBySkuAndAppType.cancel();
		}
	}
}
