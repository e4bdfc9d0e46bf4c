/*
 * Shows one forum category page as a pull-to-refresh topic list. It reads its category from the
 * fragment arguments and loads pages of 20 topics through RestUtils whenever its view is created.
 * Successful results are tagged, replace that category's cached rows in TopicDao and fill the
 * XListView; a failure on the first page falls back to the cached rows. Refresh resets pageIndex
 * to 1, load-more advances it, and responses for a page other than the current one are dropped. A
 * like listener set from outside is handed to each new TopicListAdapter.
 */
package com.evdanix.duiba.kjb_lib.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evdanix.duiba.kjb_lib.R;
import com.evdanix.duiba.kjb_lib.adapter.TopicListAdapter;
import com.evdanix.duiba.kjb_lib.api.ApiCallBackAlert;
import com.evdanix.duiba.kjb_lib.api.RestUtils;
import com.evdanix.duiba.kjb_lib.db.TopicDao;
import com.evdanix.duiba.kjb_lib.entity.BaseModle;
import com.evdanix.duiba.kjb_lib.entity.CategoryAppType;
import com.evdanix.duiba.kjb_lib.entity.Topic;
import com.evdanix.duiba.kjb_lib.util.FileUtil;
import com.evdanix.duiba.kjb_lib.util.IntentUtil;
import com.evdanix.duiba.kjb_lib.util.KJBUtils;
import com.evdanix.duiba.kjb_lib.view.xListView.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class NewsFragment extends Fragment implements XListView.IXListViewListener {
	public static final String TAG = NewsFragment.class.getSimpleName();
	public static final String Category = "category";
	private XListView lv;
	private CategoryAppType category;
	/**
	 * One-based page number sent to the server. It also serves as the stale-response check in the
	 * callbacks.
	 */
	private int pageIndex = 1;
	private final int pageSize = 20;
	private Context mContext;
	private Activity mActivity;
	private TopicListAdapter adapter;
	private ProgressBar newsFragmentPb;
	protected List<Call> retrofitCall;
	private OnClickTopicListZanListnner onClickTopicListZanListnner;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity.getApplicationContext();
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must be present and hold a Serializable CategoryAppType under the Category
		// key; otherwise category stays unusable and getData fails.
		initdata();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.kjb_lib_news_list, container, false);
		lv = (XListView) v.findViewById(R.id.news_lv);
		newsFragmentPb = (ProgressBar) v.findViewById(R.id.news_fragment_pb);
		lv.setXListViewListener(this);
		newsFragmentPb.setVisibility(View.VISIBLE);
		// When the view is recreated after a list already exists, the load restarts at page 1 so
		// the result replaces the list instead of being appended.
		if (adapter != null) {
			pageIndex = 1;
		}
		getData();

		return v;
	}

	@Override
	public void onDestroy() {
		cancelRetrofitCall();
		super.onDestroy();
	}

	private void initdata() {
		Bundle arguments = getArguments();
		category = (CategoryAppType) arguments.getSerializable(Category);
	}

	private void getData() {
		final int appCate = KJBUtils.getAppCateByCategory(mContext,
				category.getCategory());
		final int categoryId = category.getId();
		// The requested page is captured so the callbacks can tell whether pageIndex has moved on
		// since the request was sent.
		final int requestPage = pageIndex;

		Map<String, String> map = new HashMap<>();
		map.put("userId", String.valueOf(KJBUtils.getUserIdByKjbLib(mContext)));
		// The "type" parameter depends on appCate: 1, 2 or 3 send the category's own type, 12 or
		// 27 send 6, and anything else sends 1. For example, appCate 27 gives type "6".
		if (appCate == 1 || appCate == 2 || appCate == 3) {
			map.put("type", String.valueOf(category.getCategoryType()));
		} else if (appCate == 12 || appCate == 27) {
			map.put("type", String.valueOf(6));
		} else {
			map.put("type", String.valueOf(1));
		}
		map.put("pageSize", String.valueOf(pageSize));
		map.put("pageIndex", String.valueOf(pageIndex));
		map.put("groupId", String.valueOf(KJBUtils.getGroupIdByKjbLib(mContext)));
		map.put("category", String.valueOf(categoryId));

		// A package name that matches one of the two checked names fixes appType at 1 or 4;
		// otherwise the value configured in KJBUtils is used.
		int appType = 0;
		if (mContext.getPackageName().equals("com.evdanix.duiba")) {
			appType = 1;
		}
		if (mContext.getPackageName().equals("com.evdanix.duiaapp")) {
			appType = 4;
		}
		if (appType == 0) {
			appType = KJBUtils.getAppTypeByKjbLib(mContext);
		}
		map.put("appType", String.valueOf(appType));
		map.put("appCate", String.valueOf(appCate));

		Call<BaseModle<List<Topic>>> call = RestUtils.getService(mContext)
				.getBannerTopicList(map);
		call.enqueue(new ApiCallBackAlert<BaseModle<List<Topic>>>(mContext) {
			@Override
			public void onSuccess(BaseModle<List<Topic>> listBaseModle) {
				// Example: if a page-2 request is still pending when a refresh resets pageIndex to
				// 1, its late response is ignored.
				if (requestPage != pageIndex) {
					return;
				}
				newsFragmentPb.setVisibility(View.GONE);
				List<Topic> topicBanners = listBaseModle.getResInfo();

				int i = 0;
				// sortNum restarts at 1 for each response, so page 2 also numbers its topics from
				// 1. The images list is stored in its string form.
				for (Topic topicBanner : topicBanners) {
					// 添加至数据表中
					if (topicBanner.getImages() != null
							&& topicBanner.getImages().size() > 0) {
						topicBanner.setImagesArray(topicBanner.getImages()
								.toString());
					}
					i++;
					topicBanner.setSortNum(i);

					topicBanner.setGroupId(KJBUtils
							.getGroupIdByKjbLib(mContext));
					topicBanner.setLocalCategoryId(categoryId);
					topicBanner.setLocalType(category.getCategoryType());
				}
				// The category's cached rows are deleted before saving on every successful page,
				// so the cache afterwards holds only the most recent response.
				TopicDao.deleteLocalListByCategory(mContext,
						category.getCategoryType(), categoryId,
						KJBUtils.getGroupIdByKjbLib(mContext));
				TopicDao.saveAll(mContext, topicBanners);// 离线保存文章列表

				onLoad();
				lv.stopStartRefresh();
				initLvAdapter((ArrayList) topicBanners);
			}

			@Override
			public void onFailure() {
				if (requestPage != pageIndex) {
					return;
				}
				newsFragmentPb.setVisibility(View.GONE);
				onLoad();
				// Only a first-page failure falls back to the cache; failures on later pages leave
				// the list as it is.
				if (pageIndex == 1) {
					List<Topic> topics = TopicDao.getLocalListByCategory(
							mContext, category.getCategoryType(),
							category.getId(),
							KJBUtils.getGroupIdByKjbLib(mContext));
					initLvAdapter(topics);
				}
			}
		});
		addRetrofitCall(call);
	}

	// 刷新时调用
	@Override
	public void onRefresh() {
		pageIndex = 1;
		getData();
	}

	// 加载更多
	@Override
	public void onLoadMore() {
		// The page number is advanced before the request, so a response for the previous page
		// counts as stale.
		pageIndex++;
		getData();
	}

	// 停止刷新
	private void onLoad() {
		if (lv != null) {
			lv.stopRefresh();
			lv.stopLoadMore();
			lv.setRefreshTime(FileUtil.getTimeFormat());
		}
	}

	private void initLvAdapter(List<Topic> topics) {
		// Page 1 replaces the adapter while later pages append to it. An empty or null result
		// turns off load-more, and on later pages it also shows the "no more content" toast.
		if (pageIndex == 1) {
			initTopicListAdapter((ArrayList) topics);
		} else if (adapter != null && topics != null) {
			adapter.addAll(topics);
		}
		if (topics == null || topics.size() == 0) {
			lv.setPullLoadEnable(false);
			if (pageIndex != 1) {
				Toast.makeText(mContext,
						mContext.getString(R.string.kjb_lib_text_no_more_content),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			lv.setPullLoadEnable(true);
		}
	}

	/**
	 * 初始化文章列表Adapter
	 * 
	 * @param items
	 */
	private void initTopicListAdapter(ArrayList<Topic> items) {
		// A new adapter is built for each first-page load and receives the like listener, so the
		// listener must be set before that load to reach the rows.
		adapter = new TopicListAdapter(mContext, items, category.getId(), true,
				KJBUtils.getScreenWidth(mContext), mActivity,
				onClickTopicListZanListnner);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are offset by one: position 1 maps to item 0, while position 0 and
				// positions past the last item are ignored.
				if (adapter.getmItems() != null
						&& adapter.getmItems().size() != 0
						&& position > 0
						&& position < adapter.getmItems().size() + 1) {
					IntentUtil.jumpNewsDetail(mActivity, adapter.getmItems()
							.get(position - 1).getId(), false, 0, 0, adapter
							.getmItems().get(position - 1).getIsClass());
				}

			}
		});
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setonClickTopicListZanListnner(
			OnClickTopicListZanListnner onClickTopicListZanListnner) {
		this.onClickTopicListZanListnner = onClickTopicListZanListnner;
	}

	public interface OnClickTopicListZanListnner {
		void onClick(int topicId);
	}

	public TopicListAdapter getAdapter() {
		return adapter;
	}

	public XListView getLv() {
		return lv;
	}
	/**
	 * 添加网络请求的Call在list中
	 * 
	 * @param call
	 */
	public void addRetrofitCall(Call call) {
		// Created lazily. Calls are only added, never removed.
		if (retrofitCall == null) {
			retrofitCall = new ArrayList<>();
		}
		retrofitCall.add(call);
	}

	/**
	 * 取消所有的retrofitCall请求
	 */
	protected void cancelRetrofitCall() {
		if (retrofitCall != null && retrofitCall.size() > 0) {
			for (Call call : retrofitCall) {
				if (call != null && !call.isCanceled()) {
					call.cancel();
				}
			}
		}
	}
}
