/*
 * Runs one exercise paper's answering screen, where each question is a page of fragments and the
 * elapsed time is counted up. `initDataForDB` first loads questions from the local database, by
 * `paperId` or else by `paperTime` plus group id. If none are found, it fetches them from one of
 * two network endpoints and stores them locally. Either path then starts the timer, binds the
 * up/next buttons and builds the pager. A background `Timer` posts a message every second to
 * `MyHandler`, which advances `hour` and `nimute` on the UI thread. Leaving before submission goes
 * through a confirm dialog that saves the elapsed time into every question.
 */
package com.evdanix.duiba.everyday_exercise.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdanix.duiba.everyday_exercise.R;
import com.evdanix.duiba.everyday_exercise.api.RestUtils;
import com.evdanix.duiba.everyday_exercise.db.HositoryDB;
import com.evdanix.duiba.everyday_exercise.entity.AnswerResInfo;
import com.evdanix.duiba.everyday_exercise.entity.Paper;
import com.evdanix.duiba.everyday_exercise.entity.PaperByDate;
import com.evdanix.duiba.everyday_exercise.entity.Question;
import com.evdanix.duiba.everyday_exercise.entity.UserResultInfo;
import com.evdanix.duiba.everyday_exercise.fragment.AnswerFragment;
import com.evdanix.duiba.everyday_exercise.utils.IntentUtil;
import com.evdanix.duiba.kjb_lib.activity.BaseActivity;
import com.evdanix.duiba.kjb_lib.api.ApiCallBackNoAlert;
import com.evdanix.duiba.kjb_lib.db.DB;
import com.evdanix.duiba.kjb_lib.entity.BaseModle;
import com.evdanix.duiba.kjb_lib.util.KJBUtils;
import com.evdanix.duiba.kjb_lib.view.IconTextView;
import com.evdanix.duiba.kjb_lib.view.dialog.AlertPop;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;

/**
 * 每日一练 做题活动
 */
public class AnswerActivity extends BaseActivity {
	/**
	 * Log tag; it is empty, so every `Log.e` call in this class is written with a blank tag.
	 */
	public String TAG = "";
	/**
	 * When an activity started with `RequestCode` returns `ResultCode`, `onActivityResult` sends
	 * the user to the first screen and closes this one.
	 */
	public static int RequestCode = 1000; 
	public static int ResultCode = 1001;
	//返回
	private IconTextView barBack;
	//标题-文字
	private TextView barTitle;
	//答题卡-文字
	private TextView barRight;
	private ViewPager answerVp;
	private LinearLayout answerUpLayout;
	private LinearLayout answerTimerLayout;
	private LinearLayout answerNextLayout;
	//时间单位：分
	private int hour = 0;
	//时间单位:秒
	private int nimute = 0;
	private TextView answerTimerTv;
	private Timer timer;
	private MyHandler handler;
	private Resources resources;
	private AlertPop popConfirm;
	private Intent intent;
	//当前题目位置，也接收答题卡传过来的位置
	int currentPosition = -1;
	//得到每日一测的paper的id
	public int paperId = 0;
	private List<Question> questions;
	//判断是都已提交答案
	public boolean paperfinsh;
	private MyAnswerPagerAdapter myAnswerPagerAdapter;
	private String paperTime = "";
	private SQLiteDatabase db;
	//是否向Calendar表插入做题记录
	private boolean isUpdateDBFlag = false;
	private HositoryDB dbOpenHelper = null;
	private Cursor cur = null;
	private String timeStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kjb_exe_activity_answer);
		initResources();
		initView();
		initOpration();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RequestCode && resultCode == ResultCode) {
			IntentUtil.jumpCallWarFirstActivity(this);
			finish();
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(getApplicationContext());
		MobclickAgent.onPageStart(getString(R.string.kjb_exe_text_evryday_exercis_answer));
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(getApplicationContext());
		MobclickAgent.onPageEnd(getString(R.string.kjb_exe_text_evryday_exercis_answer));
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The answer card sends the chosen question index under "questionNum" inside a "bundle"
		// extra. With no bundle, the index stays -1 and the pager is left where it is.
		Bundle bundle = intent.getBundleExtra("bundle");
		int questionNumByAnswerCard = -1;
		if(bundle != null){
			questionNumByAnswerCard = bundle.getInt("questionNum", 0);
		}
		if (questionNumByAnswerCard != -1) {
			answerVp.setCurrentItem(questionNumByAnswerCard);
		}
		this.currentPosition = questionNumByAnswerCard;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops the `TimerTask` from posting more ticks to the handler after
		// the views are gone.
		if (timer != null) {
			timer.cancel();
			Log.e(TAG, "  timer.cancel();");
		}
		paperId = 0;
		currentPosition = -1;
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	@Override
	public void onBackPressed() {
		openPopOrBack();
	}

	private void openPopOrBack() {
		// Only the first question's submit flag is checked; a paper with no questions, or one
		// already submitted, leaves at once without the dialog.
		if (questions != null && questions.size() != 0) {
			if (questions.get(0).getIsSubmit() != 1) {
				if (!popConfirm.isShowing()) {
					showSubmitDialog();
				}
			} else {
				IntentUtil.jumpCallWarFirstActivity(this);
				finish();
			}
		} else {
			IntentUtil.jumpCallWarFirstActivity(this);
			finish();
		}
	}

	/**
	 * 初始化资源
	 */
	private void initResources() {
		intent = getIntent();
		paperId = intent.getIntExtra("paperId", 0);
		paperfinsh = intent.getBooleanExtra("paperfinsh", false);
		paperTime = intent.getStringExtra("paperTime");
		isUpdateDBFlag = intent.getBooleanExtra("booleanValue", false);
		resources = getResources();
	}

	/**
	 * 初始化VIEW
	 */
	private void initView() {
		barBack = (IconTextView) findViewById(R.id.bar_back);
		barTitle = (TextView) findViewById(R.id.bar_title);
		barRight = (TextView) findViewById(R.id.bar_right);
		answerVp = (ViewPager) findViewById(R.id.answer_vp);
		answerUpLayout = (LinearLayout) findViewById(R.id.answer_up_layout);
		answerTimerLayout = (LinearLayout) findViewById(R.id.answer_timer_layout);
		answerNextLayout = (LinearLayout) findViewById(R.id.answer_next_layout);
		answerTimerTv = (TextView) findViewById(R.id.answer_timer_tv);
		// 集成项目的颜色
		if (KJBUtils.getIsNotKjbSelfByKjbLib(getApplicationContext())){
			int mainColor = KJBUtils.getMainColor(getApplicationContext());
			int mainColorTvColor = KJBUtils.getMainColorTvColor(getApplicationContext());
			RelativeLayout kjbTitleLayout = (RelativeLayout) findViewById(R.id.kjb_title_layout);
			kjbTitleLayout.setBackgroundColor(mainColor == 0 ? 0xfff5f5f5 : mainColor);
			barBack.setTextColor(mainColorTvColor == 0 ? 0xff666666 : mainColorTvColor);
			barTitle.setTextColor(mainColorTvColor == 0 ? 0xff666666 : mainColorTvColor);
			barRight.setTextColor(mainColorTvColor == 0 ? 0xff999999 : mainColorTvColor);
			barBack.setBackgroundColor(mainColor == 0 ? 0xfff5f5f5 : mainColor);
		}
		
		popConfirm = new AlertPop(this, this.resources.getString(R.string.kjb_exe_give_up_answer),
				"", 
				"",
				this.resources.getString(R.string.kjb_exe_give_up_answer_desc), false, new AlertPop.AlertPopListner() {
					@Override
					public void alertPopConcelClick(boolean isWhetherAlert) {
					}

					@Override
					public void alertPopComfirmClick(boolean isWhetherAlert) {
						if (AnswerActivity.this.popConfirm.isShowing()) {
							AnswerActivity.this.popConfirm.dismiss();
						}
						if (AnswerActivity.this.timer != null) {
							AnswerActivity.this.timer.cancel();
						}
						// 保存做题时间
						if (questions != null && questions.size() > 0) {
							// Total seconds are stored. For example, 12 minutes and 5 seconds
							// gives 12*60+5 = 725, which `initDataForDB` later splits back into 12
							// and 5.
							int answerTimeSecend = hour * 60 + nimute;
							for (Question question : questions) {
								question.setAnswerTime(answerTimeSecend);
							}
							try {
								DB.getDB(getApplicationContext()).saveOrUpdateAll(questions);
							} catch (DbException e) {
								e.printStackTrace();
							}
						}
						IntentUtil.jumpCallWarFirstActivity(AnswerActivity.this);
						finish();
					}
				});
	}

	/** 初始化操作，添加监听器 */
	private void initOpration() {
		// The handler must exist before `initDataForDB`, because that call can start the timer,
		// whose task posts to `handler` immediately.
		if(isUpdateDBFlag && !TextUtils.isEmpty(paperTime)){
			insertIsAnswerState(paperTime);
		}
		barBack.setOnClickListener(onClickListener);
		barTitle.setText(this.resources.getString(R.string.kjb_exe_answer));
		barRight.setText(this.resources.getString(R.string.kjb_exe_answer_card));
		handler = new MyHandler();
		initDataForDB();
	}
	private void updateIsAnswerState() {
		// Opens Calendar.db and marks today's row with ifDoit=1. Today is given as yyyyMMdd, e.g.
		// "2024-03-09" becomes 20240309. The update runs only when exactly one row has that time,
		// whatever its group.
		dbOpenHelper = new HositoryDB(getApplicationContext(), "Calendar.db");
		db = dbOpenHelper.getWritableDatabase();
		String dateStr = "";
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String formatDateBuff = df.format(new Date());
		dateStr = formatDateBuff.replace("-", "");
		cur = db.rawQuery("select * from Calendar where time=" + dateStr, null);
		cur.getCount();
		if (cur.getCount() == 1) {
			db.execSQL("update Calendar set ifDoit=1 where time=" + dateStr);
		}
		if (cur != null && cur.getCount() > 0) {
			cur.close();
		}
	}

	private void insertIsAnswerState(String dataStr) {
		dbOpenHelper = new HositoryDB(getApplicationContext(), "Calendar.db");
		db = dbOpenHelper.getWritableDatabase();
		// Turns the paper date "yyyy-MM-dd" into the digits-only form used in the time column. It
		// inserts a row with ifDoit=2 only when no row exists yet for that date and the current
		// group id, so repeated visits add no duplicates.
		String dateStr = dataStr.replace("-", "");
		String groupIdStr = String.valueOf(KJBUtils.getGroupIdByKjbLib(getApplicationContext()));
		cur = db.rawQuery("select * from Calendar where time=? and groupId=?", new String[]{dateStr, groupIdStr});
		cur.getCount();
		if (cur.getCount() == 0) {
			db.execSQL("insert into Calendar(time,ifDoit,groupId) values(?,2 ,?)", new Object[]{dateStr, groupIdStr});
		}
		if (cur != null) {
			cur.close();
		}
	}

	/**
	 * 初始化本地数据
	 */
	private void initDataForDB() {
		try {
			// A non-zero `paperId` takes precedence over `paperTime`. If neither is set,
			// `questions` stays null, no request is made, and the pager is built empty.
			if (paperId != 0) {
				questions = DB.getDB(getApplicationContext()).findAll(Selector.from(Question.class).where("paperId", "=", paperId));
			}else if (!TextUtils.isEmpty(paperTime)) {
				questions = DB.getDB(getApplicationContext()).findAll(Selector.from(Question.class).where("startTime", "=",paperTime).and("groupId", "=", KJBUtils.getGroupIdByKjbLib(getApplicationContext())));
			}
			// 本地有数据时直接使用，否则从网络获取
			if (questions != null && questions.size() > 0) {
				// Restores the saved elapsed time so the timer continues from it. For example, 725
				// seconds gives hour=12 and nimute=5.
				int userAnswerTime = questions.get(0).getAnswerTime();
				hour = userAnswerTime / 60;
				nimute = userAnswerTime % 60;
				initAnswerTimer();
				initAfterHaneDataOpration();
				initViewPagerOpration();
			} else {
				showProgressDialog();
				if (paperId != 0) {// 测评
					Call<BaseModle<AnswerResInfo>> call = RestUtils.getService(this.context).getExerisePaper(String.valueOf(KJBUtils.getUserIdByKjbLib(getApplicationContext())), String.valueOf(paperId));
					call.enqueue(new ApiCallBackNoAlert<BaseModle<AnswerResInfo>>(getApplicationContext()) {

						public void onSuccess(BaseModle<AnswerResInfo> answerResInfoBaseModle) {
							AnswerResInfo resInfo = answerResInfoBaseModle.getResInfo();
							resInfo.getUp();
							List<UserResultInfo> upas = resInfo.getUpas();
							Paper paper = resInfo.getPaper();
							List<Question> titles = resInfo.getTitles();
							// 添加试卷答题结果
							if (titles != null && titles.size() > 0) {
								// Each downloaded question gets the current group id and the
								// paper's start date as "yyyy-MM-dd". Those two fields are what
								// the `paperTime` lookup above queries on a later visit.
								for (int i = 0; i < titles.size(); i++) {
									titles.get(i).setGroupId(KJBUtils.getGroupIdByKjbLib(getApplicationContext()));
									if (paper != null) {
										String startTime = com.evdanix.duiba.everyday_exercise.utils.KJBUtils.formatDataToStr(paper.getStartTime(), "yyyy-MM-dd");
										titles.get(i).setStartTime(startTime);
									}
									// The submit state comes from the launching intent's
									// "paperfinsh" extra. It decides whether `initAnswerTimer`
									// runs the clock or shows the stored time.
									if (paperfinsh) {
										titles.get(i).setIsSubmit(1);
									} else {
										titles.get(i).setIsSubmit(0);
									}
									if (upas != null && upas.size() > 0) {
										// Earlier answers are matched to questions by list
										// position. Questions beyond the length of `upas` keep no
										// selected answer.
										if (i < upas.size()) {
											titles.get(i).setSelectAnswer(upas.get(i).getAnswer());
										}
									}
								}
								try {
									DB.getDB(getApplicationContext()).saveOrUpdateAll(titles);
									if (paper!=null) {
										DB.getDB(getApplicationContext()).saveOrUpdate(paper);
									}
								} catch (DbException e) {
									e.printStackTrace();
								}
							}
							dismissProgressDialog();
							initAfterHaneDataOpration();
							// `questions` must be assigned before `initAnswerTimer` and
							// `initViewPagerOpration`, since both read the field rather than
							// `titles`.
							questions = titles;
							initAnswerTimer();
							initViewPagerOpration();
						}

						public void onFailure() {
							dismissProgressDialog();
						}
					});
					addRetrofitCall(call);
				}
				// 每日一练
				else if (!TextUtils.isEmpty(paperTime)) {
					int gropId = KJBUtils.getGroupIdByKjbLib(getApplicationContext());
					int userId = KJBUtils.getUserIdByKjbLib(getApplicationContext());
					Call<BaseModle<PaperByDate>> call = RestUtils.getService(getApplicationContext()).getcePaper(String.valueOf(gropId),String.valueOf(userId),paperTime);
					call.enqueue(new ApiCallBackNoAlert<BaseModle<PaperByDate>>(getApplicationContext()) {
						public void onSuccess(BaseModle<PaperByDate> paperByDateBaseModle) {
							PaperByDate resInfo = paperByDateBaseModle.getResInfo();
							// A null result means there is no exercise for this date. Only a toast
							// is shown and no pager is built.
							if (resInfo == null) {
								//当天没有练习
								showToast(getString(R.string.kjb_exe_text_sorry_no_today_exercis));
								dismissProgressDialog();
							}else {
								Paper paper = resInfo.getPaper();
								List<Question> titles = resInfo.getTitles();
								resInfo.getUpas();
								if (titles != null && titles.size() > 0) {
									for (Question question:titles) {
										question.setGroupId(KJBUtils.getGroupIdByKjbLib(getApplicationContext()));
										if (paper != null) {
											String startTime = com.evdanix.duiba.everyday_exercise.utils.KJBUtils.formatDataToStr(paper.getStartTime(), "yyyy-MM-dd");
											question.setStartTime(startTime);
										}
										// Papers fetched by date are always stored as not
										// submitted, so the timer starts running for them.
										question.setIsSubmit(0);
									}
									try {
										DB.getDB(getApplicationContext()).saveOrUpdateAll(titles);
										if (paper!=null) {
											DB.getDB(getApplicationContext()).saveOrUpdate(paper);
										}
									} catch (DbException e) {
										e.printStackTrace();
									}
								}

								dismissProgressDialog();
								initAfterHaneDataOpration();
								questions = titles;
								initAnswerTimer();
								initViewPagerOpration();
							}
						}

						public void onFailure() {
							dismissProgressDialog();
						}
					});
					addRetrofitCall(call);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	// 绑定控件事件
	private void initAfterHaneDataOpration() {
		answerUpLayout.setOnClickListener(onClickListener);
		answerNextLayout.setOnClickListener(onClickListener);
	}

	/**
	 * 初始化时间控制器 根据 参数 submit 是否提交进行初始化
	 */
	private void initAnswerTimer() {
		// Only the first question's submit flag is read. An unsubmitted paper starts a one-second
		// repeating task with no initial delay, so the first tick adds a second immediately. A
		// submitted paper shows its stored time as "mm : ss" instead.
		if (questions != null && questions.size() > 0 && questions.get(0).getIsSubmit()!=1) {
			TimerTask timerTas = new TimerTask() {
				public void run() {
					// The task runs on the `Timer`'s own thread; posting message 1 moves the
					// counting and view update to the thread that created `handler`.
					handler.sendEmptyMessage(1);
				}
			};
			timer = new Timer();
			timer.schedule(timerTas, 0, 1000);
		} else {
			if (questions!=null && questions.size()>0) {
				int answerSecend = questions.get(0).getAnswerTime();
				int minute = secend2Minute(answerSecend);
				int secend =secendMoSecend(answerSecend);
				String answerTimeStr = formatSecend2TimeStr(minute, secend);
				answerTimerTv.setText(answerTimeStr);
				Log.e(TAG, "answerTimerTv.setText" + answerTimeStr);
			}
		}
	}

	/**
	 * 设置 Viewpage 参数
	 */
	private void initViewPagerOpration() {
		// The answer-card button is bound only when there are questions, so an empty paper cannot
		// open the card.
		if (questions != null && questions.size() > 0) {
			barRight.setOnClickListener(this.onClickListener);
		}
		myAnswerPagerAdapter = new MyAnswerPagerAdapter(getSupportFragmentManager(), questions);
		answerVp.setAdapter(myAnswerPagerAdapter);
		// Swipes keep `currentPosition` in step, so the up/next buttons step from whatever page is
		// showing.
		answerVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				AnswerActivity.this.currentPosition = position;
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			public void onPageScrollStateChanged(int state) {
			}
		});
	}


	/**
	 * 显示放弃答题确认对话框
	 */
	private void showSubmitDialog() {
		popConfirm.show();
	}

	/**
	 * Whole minutes of a second count, e.g. 725 gives 12.
	 */
	private int secend2Minute(int secend) {
		int minute = secend / 60;
		return minute;
	}
	/**
	 * Leftover seconds, e.g. 725 gives 5.
	 */
	private int secendMoSecend(int secend) {
		int minute = secend % 60;
		return minute;
	}
	/**
	 *  将缓存时间格式化成字符串格式
	 * @param minute 分钟数
	 * @param secend 秒数
	 * @return 字符串格式 mm : ss
	 */
	public static String formatSecend2TimeStr(int minute, int secend) {
		// Pads single digits with a leading zero and leaves longer values as they are. For
		// example, (5, 7) gives "05 : 07" and (125, 7) gives "125 : 07".
		String secendBuff = String.valueOf(secend);
		String minuteBuff = String.valueOf(minute);
		if (secendBuff.length() == 1) {
			secendBuff = "0" + secend;
		}
		if (minuteBuff.length() == 1) {
			minuteBuff = "0" + minute;
		}
		return minuteBuff + " : " + secendBuff;
	}

	
	/**
	 * 滑动到下一题
	 */
	public void next() {
		// Reads the pager's actual page first, so the step starts from the visible question even
		// if `currentPosition` is stale.
		this.currentPosition = answerVp.getCurrentItem();
		this.currentPosition++;
		answerVp.setCurrentItem(this.currentPosition);
	}
	
	/**
	 * 试题Adapter
	 */
	private class MyAnswerPagerAdapter extends FragmentPagerAdapter {
		private List<Question> adapterQuestions;
		private FragmentManager fragmentManager;
		private int nextPosition;

		public MyAnswerPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public MyAnswerPagerAdapter(FragmentManager fm, List<Question> questions) {
			super(fm);
			this.fragmentManager = fm;
			this.adapterQuestions = questions;
		}

		public Fragment getItem(int position) {
			// The first page built sets the starting position when nothing else has, e.g. when no
			// answer-card index arrived.
			if (currentPosition == -1) {
				currentPosition = position;
			}
			AnswerFragment answerFragment = new AnswerFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("exePaperIndex", position);
			// Every fragment receives the whole question list plus its own index and the paper id,
			// and picks its question from them.
			bundle.putSerializable("exePaperarray", (ArrayList<Question>) adapterQuestions);
			bundle.putInt("exePaperId", AnswerActivity.this.paperId);
			answerFragment.setArguments(bundle);
			return answerFragment;
		}

		public int getCount() {
			return adapterQuestions == null ? 0 : adapterQuestions.size();
		}

	}

	/** 计时器 */
	class MyHandler extends Handler {
		/**
		 * Built with no looper argument in `onCreate`, so it handles messages on the main thread.
		 */
		MyHandler() {
		}

		MyHandler(Looper L) {
			super(L);
		}

		// 子类必须重写此函数，接收数据
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			if (what == 1) {
				// `nimute` counts seconds and carries into `hour`, which counts minutes. For
				// example, 3:59 plus one tick becomes nimute 60, then hour 4 and nimute 0, shown
				// as "04:00".
				nimute++;
				if (nimute == 60 || nimute > 60) {
					hour++;
					nimute = 0;
				}
				String nimuteBuff = String.valueOf(nimute);
				String hourBuff = String.valueOf(hour);
				if (nimuteBuff.length() == 1) {
					nimuteBuff = "0" + nimute;
				}
				if (hourBuff.length() == 1) {
					hourBuff = "0" + hour;
				}
				// When the minute counter reaches 60, a toast is shown and the timer is cancelled,
				// leaving "60:00" on screen.
				if (hourBuff.equals("60")) {
					showToast(getString(R.string.kjb_exe_text_submit_le));
					if (timer != null) {
						timer.cancel();
					}
				}
				answerTimerTv.setText(hourBuff + ":" + nimuteBuff);
				Log.e(TAG,"answerTimerTv.setText()" + hourBuff + ":" + nimuteBuff);
			}
		}
	};

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View onClickView) {
			int clickId = onClickView.getId();
			if (clickId == R.id.bar_back) {
				openPopOrBack();
			} else if (clickId == R.id.bar_right) {
				// The answer card receives the current minute and second counts along with the
				// paper id and date.
				IntentUtil.jumpAnswerCardActivity(AnswerActivity.this,hour, nimute, paperId, paperTime);
			}  else if (clickId == R.id.answer_up_layout) {
				// Steps back one question. At the first question the decrement is undone and a
				// toast is shown instead of moving the pager.
				currentPosition--;
				if (currentPosition < 0) {
					currentPosition++;
					showToast(getString(R.string.kjb_exe_text_no_up_ti_alert));
					return;
				} else {
					answerVp.setCurrentItem(currentPosition);
				}
			} else if (clickId == R.id.answer_next_layout) {
				currentPosition++;
				// Going past the last question is undone and opens the answer card instead of
				// moving the pager.
				if (questions == null || currentPosition >= questions.size()) {
					currentPosition--;
					showToast(getString(R.string.kjb_exe_text_no_next_ti_alert));
					IntentUtil.jumpAnswerCardActivity(AnswerActivity.this,hour,nimute, paperId,paperTime);
					return;
				} else {
					answerVp.setCurrentItem(currentPosition);
				}
			} 
		}
	};

}
