/*
 * Hosts three wrong-question record pages in a ViewPager, with a row of three tabs and a cursor
 * line under them that follows the swipe. onCreate binds the views, sets the default title and tab
 * colour, wires the click listeners, and then builds the pagers and the adapter. onResume calls
 * initData on each pager, which works only because initViewPager has already created them in
 * onCreate. The three page-change callbacks share beginPosition, endPosition, currentFragmentIndex
 * and isEnd to move the cursor. An intent extra can pin the screen to one page, which disables
 * paging and hides the tabs.
 */
package com.example.duia.olqbank.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.duia.olqbank.ui.BaseActivity;
import com.example.duia.olqbank.utils.SSXUtils;
import com.example.duia.olqbank.view.ControlScrollViewPager;
import com.example.olqbankbase.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class OlqbankErrorJLActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The extra key read from the launching intent; the three values after it pin pages 0, 1 and 2
	 * respectively.
	 */
	public static String ERROR_PAGE_KEY = "ERROR_PAGE";
	public static String ERROR_PAGE_KAODIAN = "ERROR_PAGE_KAODIAN";
	public static String ERROR_PAGE_ZHANGJIE = "ERROR_PAGE_ZHANGJIE";
	public static String ERROR_PAGE_ZHENTI = "ERROR_PAGE_ZHENTI";
	
	public OlqbankErrorJLActivity mContext;
	public TextView olqbank_answer_bar_title;
	public SimpleDraweeView olqbank_answer_right_bar;
	public LinearLayout title_bar_qb,ll_error_tab;
	public ControlScrollViewPager viewpager_error; // 成绩记录的viewPager
	public TextView tv_error_left;
	public TextView tv_error_middle;
	public TextView tv_error_right;
	public ErrorJLLeftPager leftPager;  //左边页面
	public ErrorJLMiddlePager middlePager;
	public ErrorJLRightPager rightPager;
	public List<QlqbankBasePager> lists;
	public ScorePagerAdapter myPagerAdapter;
	public SimpleDraweeView iv_line; // 下面的游标
	/**
	 * Widths are in pixels; item_width is a third of the screen, and positions below are x offsets
	 * of the cursor measured in these units.
	 */
	public int mScreenWidth; // 屏幕的宽度
	public int item_width; // 每个小条目的宽度
	/**
	 * False while the user is dragging, so onPageScrolled moves the cursor; set true once the
	 * pager starts settling.
	 */
	public boolean isEnd;   //滑动有没有结束
	public int currentFragmentIndex;  //当前页面的索引
	/**
	 * endPosition is the cursor's latest x offset and beginPosition is where the next animation
	 * starts from.
	 */
	public int endPosition;
	public int beginPosition;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_olqbank_error_jl);
		mContext = this;
		
		initView();
		initData();
		initListener();
		initViewPager();  //初始化ViewPager
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Each pager reloads its data on every resume, so returning from another screen shows
		// current records.
		leftPager.initData();
		middlePager.initData();
		rightPager.initData();
	}

	private void initViewPager() {
		mScreenWidth = SSXUtils.getWidth(mContext);
		iv_line = (SimpleDraweeView) findViewById(R.id.iv_line);
		// For example, a 1080-pixel-wide screen gives 1080 / 3.0 = 360, so the tabs start at x =
		// 0, 360 and 720.
		item_width = (int) (mScreenWidth/3.0);
		ViewGroup.LayoutParams layoutParams = iv_line.getLayoutParams();
		// The cursor is made exactly one tab wide so that it covers a single tab.
		layoutParams.width = item_width; //更改布局中组件的属性。
		iv_line.setLayoutParams(layoutParams);
		
		lists = new ArrayList<QlqbankBasePager>();
		leftPager = new ErrorJLLeftPager(mContext);
		middlePager = new ErrorJLMiddlePager(mContext);
		rightPager = new ErrorJLRightPager(mContext);
		// The order in which pagers are added is the page index, matching the left, middle and
		// right tabs and the 0, 1, 2 used by clicks and the intent extra.
		lists.add(leftPager);
		lists.add(middlePager);
		lists.add(rightPager);
		myPagerAdapter = new ScorePagerAdapter(lists);
		viewpager_error.setAdapter(myPagerAdapter);
		viewpager_error.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			

			@Override
			public void onPageSelected(int position) {
				//当页面选中的时候，才执行 移动动画
				//三个参数，前两个是x轴起始位置，第二个表示移动的位置，后两个表示y轴起始，移动y=0；
				Animation mAnimation = new TranslateAnimation(endPosition,
						item_width * position, 0, 0);
				// The start point is set to the selected tab's x offset; for example, position 2
				// with a width of 360 gives 720.
				beginPosition = item_width * position;
				currentFragmentIndex = position;
				if (mAnimation != null) {
					//停在移动的位置
					mAnimation.setFillAfter(true); 
					// A zero duration with fill-after makes the cursor jump straight to the new
					// tab and stay there.
					mAnimation.setDuration(0);
					iv_line.startAnimation(mAnimation);
				}
				// The selected tab gets colour group1 and the other two get group19.
				if(position == 0){
					tv_error_left.setTextColor(getResources().getColor(R.color.olqbank_daynight_group1));
					tv_error_middle.setTextColor(getResources().getColor(R.color.olqbank_daynight_group19));
					tv_error_right.setTextColor(getResources().getColor(R.color.olqbank_daynight_group19));
				}else if(1 == position){
					tv_error_left.setTextColor(getResources().getColor(R.color.olqbank_daynight_group19));
					tv_error_middle.setTextColor(getResources().getColor(R.color.olqbank_daynight_group1));
					tv_error_right.setTextColor(getResources().getColor(R.color.olqbank_daynight_group19));
				}else if(2 == position){
					tv_error_left.setTextColor(getResources().getColor(R.color.olqbank_daynight_group19));
					tv_error_middle.setTextColor(getResources().getColor(R.color.olqbank_daynight_group19));
					tv_error_right.setTextColor(getResources().getColor(R.color.olqbank_daynight_group1));
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// The cursor follows the finger only while dragging; after settling begins,
				// onPageScrollStateChanged places it instead.
				if (!isEnd) {
					// Swiping toward the next page: position equals the current index. With width
					// 360, current index 1 and offset 0.25, endPosition = 360 + 90 = 450.
					if (currentFragmentIndex == position) {
						endPosition = item_width * currentFragmentIndex
								+ (int) (item_width * positionOffset);
					}
					// Swiping back: position is one less than the current index. With current
					// index 1 and offset 0.75, endPosition = 360 - (int)(360 * 0.25) = 270.
					if (currentFragmentIndex == position+1) {
						endPosition = item_width * currentFragmentIndex
								- (int) (item_width * (1 - positionOffset));
					}
					Animation mAnimation = new TranslateAnimation(beginPosition,
							endPosition, 0, 0);
					mAnimation.setFillAfter(true);
					mAnimation.setDuration(0);
					iv_line.startAnimation(mAnimation);
					// The next frame's animation starts where this one ended, so the cursor moves
					// in small steps without jumping back.
					beginPosition = endPosition;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				//滑动结束，滑动的位置，移动回到原来位置
				if (state == 1) {
					isEnd = false;                          
				} else if (state == 2) {                              
					isEnd = true;
					// When settling begins, the cursor is snapped to the exact x offset of the
					// current tab, which undoes any rounding from the per-frame offsets.
					beginPosition = currentFragmentIndex * item_width ;
					// The snap runs only once the pager's current item matches the index recorded
					// by onPageSelected.
					if (viewpager_error.getCurrentItem() == currentFragmentIndex) {
						iv_line.clearAnimation();                    //清除动画，将控件状态恢复到动画开始之前
						Animation animation = new TranslateAnimation(
								endPosition, currentFragmentIndex*item_width, 0, 0);
						animation.setFillAfter(true);
						animation.setDuration(1);
						iv_line.startAnimation(animation);                //将动画应用于当前的viewgroup，view，imageVIew
						// endPosition is stored so the next onPageSelected animates from the
						// snapped position.
						endPosition = currentFragmentIndex*item_width;
					}
				}
			}
		});
		
		Intent intent = getIntent();
		// With no matching extra, the pager stays swipeable, the tabs stay visible and the title
		// keeps "错题记录".
		if(intent != null){
			String page = intent.getStringExtra(ERROR_PAGE_KEY);
			if(ERROR_PAGE_KAODIAN.equals(page)){  //考点错题记录页面
				viewpager_error.setCurrentItem(0);
				// Locking happens after the page is chosen, so the chosen page is the one left
				// showing.
				lockPage();
				olqbank_answer_bar_title.setText("考点错题");
			}else if(ERROR_PAGE_ZHANGJIE.equals(page)){
				viewpager_error.setCurrentItem(1);
				lockPage();
				olqbank_answer_bar_title.setText("章节错题");
			}else if(ERROR_PAGE_ZHENTI.equals(page)){
				viewpager_error.setCurrentItem(2);
				lockPage();
				olqbank_answer_bar_title.setText("真题错题");
			}
		}
	}

	/**
	 * Turns off paging through ControlScrollViewPager's own switch and hides the tab row, so its
	 * tab clicks can no longer change the page.
	 */
	private void lockPage() {
		viewpager_error.setPagingEnabled(false);
		ll_error_tab.setVisibility(View.GONE);
	}

	private void initView() {
		olqbank_answer_bar_title = (TextView) findViewById(R.id.olqbank_answer_bar_title);
		olqbank_answer_right_bar = (SimpleDraweeView) findViewById(R.id.olqbank_answer_right_bar);
		title_bar_qb = (LinearLayout) findViewById(R.id.title_bar_qb);
		viewpager_error = (ControlScrollViewPager) findViewById(R.id.viewpager_error);
		tv_error_left = (TextView) findViewById(R.id.tv_error_left);
		tv_error_middle = (TextView) findViewById(R.id.tv_error_middle);
		tv_error_right = (TextView) findViewById(R.id.tv_error_right);
		ll_error_tab = (LinearLayout) findViewById(R.id.ll_error_tab);
	}

	private void initData() {
		olqbank_answer_bar_title.setText("错题记录");
		olqbank_answer_right_bar.setVisibility(View.GONE);
		// The left tab is highlighted up front because page 0 shows first and the selection
		// callback only recolours tabs after a page change.
		tv_error_left.setTextColor(getResources().getColor(R.color.olqbank_daynight_group1));
	}

	private void initListener() {
		title_bar_qb.setOnClickListener(this);
		tv_error_left.setOnClickListener(this);
		tv_error_middle.setOnClickListener(this);
		tv_error_right.setOnClickListener(this);
	}

	/**
	 * Tab clicks only change the page; the colours and cursor then update through the page-change
	 * listener.
	 */
	@Override
	public void onClick(View v) {
		int id1 = v.getId();
		if (id1 == R.id.title_bar_qb) {
			finish();
		} else if (id1 == R.id.tv_error_left) {
			viewpager_error.setCurrentItem(0);
		} else if (id1 == R.id.tv_error_middle) {
			viewpager_error.setCurrentItem(1);
		} else if (id1 == R.id.tv_error_right) {
			viewpager_error.setCurrentItem(2);
		}
	}
}
