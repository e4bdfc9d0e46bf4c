/*
 * Shows the score summary of one finished paper. initData binds the views and calls getValue,
 * which loads the user's paper record for the intent's "paperid", fills in score and time, clamps
 * the correct rate and starts the wave animation through setAnim. The animation is a loop between
 * the shared Timer and handler: each timer task sends a message, and onSuccess raises the wave one
 * step and schedules the next task until the step count reaches allTime. right_rate, high, numTime
 * and allTime are the shared state of that loop, so setAnim must run only after right_rate is
 * final. The buttons restart the paper or open consulting, and fenxiang shares a screenshot of the
 * view.
 */
package com.example.duia.olqbank.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.api.Constants;
import com.example.duia.olqbank.bean.Userpaper;
import com.example.duia.olqbank.db.Userpaper_Dao;
import com.example.duia.olqbank.http.ServerHandler;
import com.example.duia.olqbank.ui.OlqbankAnswerActivity;
import com.example.duia.olqbank.ui.OlqbankBaseFragment;
import com.example.duia.olqbank.utils.FileUtil;
import com.example.duia.olqbank.utils.FontCache;
import com.example.duia.olqbank.utils.LoginUtils;
import com.example.duia.olqbank.utils.QbankUtils;
import com.example.duia.olqbank.utils.SharePreUtil;
import com.example.duia.olqbank.utils.Time;
import com.example.duia.olqbank.utils.XiaoNengUtil;
import com.example.duia.olqbank.view.WaveSView;
import com.example.olqbankbase.R;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 报告考试 
 */
public class OlqbankReportFragment extends OlqbankBaseFragment {
	
	
	public TextView report_left_time;// 左边用时
	public TextView report_score;// 左边成绩
	public TextView report_fen;
	public TextView olqbank_tiku_againtest;// 重新模考按钮
	public TextView olqbank_tiku_zixun;// 咨询按钮
	public Button report_jiexi_all;
	public Button report_jiexi_wrong;

	/**
	 * Starts at 81 and is replaced only when a paper record is found; any value of 60 or more
	 * hides the consult button at the end of getValue.
	 */
	public int right_rate = 81;// 正确率
	public int scoreAll = 0;// 左边成绩
	
	public Userpaper userpaper = new Userpaper();

	public Long begin;
	public Long end;
	
	public StringBuffer timeShow = new StringBuffer();// 使用时间结果拼接
	public WaveSView wave ; //波浪

	public ListView listView;

	/**
	 * high is the progress added per animation step, numTime counts the steps taken, and allTime
	 * is the total step count that setAnim computes.
	 */
	public int high = 2;//动画进度
	public int numTime = 1;//定时器动画次数
	public int allTime = 1;//动画总次数
	public Timer time = new Timer();
	
	
	public String paperType= "";

	@Override
	public View initView() {
		View view = View.inflate(context, R.layout.fragment_chapter_reportleft, null);
		return view;
	}
	
	/**
	 * 得到得分
	 */
	public void show_getscore(String paperType){
		// Chapter papers show the record's score rate as a percentage and hide the points label;
		// topic papers show the whole-number points in scoreAll, which getValue sets before
		// calling here. Any other type leaves the score text unchanged.
		if(paperType.equals("chapter") || paperType.equals("chapter_xiaomiewrong")){
				report_score.setText((int) userpaper.getScore_rate() + "%");
			report_fen.setVisibility(View.GONE);
		}else if(paperType.equals("topic") || paperType.equals("topic_xiaomiewrong")){
			report_score.setText(scoreAll + "");
		}
	}

	@Override
	public void initData() {
		paperType=getActivity().getIntent().getStringExtra("title_type");
		report_left_time = (TextView) view.findViewById(R.id.report_left_time);
		report_score = (TextView) view.findViewById(R.id.report_score);
		report_fen = (TextView) view.findViewById(R.id.report_fen);
		olqbank_tiku_againtest = (TextView) view.findViewById(R.id.olqbank_tiku_againtest);
		olqbank_tiku_zixun = (TextView) view.findViewById(R.id.olqbank_tiku_zixun);
		wave = (WaveSView) view.findViewById(R.id.report_left_img);

		olqbank_tiku_againtest.setText("重新\n模考");
		olqbank_tiku_zixun.setText("咨询\n拿高分");
		olqbank_tiku_zixun.setOnClickListener(onclick);
		olqbank_tiku_againtest.setOnClickListener(onclick);
		
		
		report_score.setTypeface(FontCache.get(duia.com.resources_library.api.Constants.EN_FONT_PATH,context));
		report_fen.setTypeface(FontCache.get(duia.com.resources_library.api.Constants.EN_FONT_PATH,context));

		// The flag defaults to true, and when it is set COMPLETE_PAPER is stored as true. Users
		// whose VIP value is "1" have the consult button hidden; guests and other users see it.
		final boolean is_close_app = SharePreUtil.getBooleanData(context, "is_new_open_app", true);
		if(Cache.getUser()!=null){
			if("1".equals(Cache.getUser().getVip())){
				olqbank_tiku_zixun.setVisibility(View.GONE);
			}else{
				olqbank_tiku_zixun.setVisibility(View.VISIBLE);
			}
		}else{
			olqbank_tiku_zixun.setVisibility(View.VISIBLE);
		}
		if(is_close_app){
			SharePreUtil.saveBooleanData(getActivity(), "COMPLETE_PAPER", true);
		}
		getValue();
	}

	
	/**
	 * 点击事件
	 */
	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Restart maps a clear-wrong type back to its base type through get_typeNew and
			// reopens the answer page for the same paper id. It then finishes this activity, so
			// going back does not return to the old report.
			if (v.getId() == R.id.olqbank_tiku_againtest) {// 重新模考
				String type=getActivity().getIntent().getStringExtra("title_type");
				String typeNew= get_typeNew(type);
				jump_answerActivity(typeNew);
				getActivity().finish();

			} else if (v.getId() == R.id.olqbank_tiku_zixun) {// 咨询
				XiaoNengUtil.startXiaoNengActivity(getActivity());
			}
		}
	};

	/**
	 * 跳转答题页
	 */
	public void jump_answerActivity(String typeNew){
		startActivity(new Intent(getActivity(), OlqbankAnswerActivity.class)
		.putExtra("paperid", getActivity().getIntent().getIntExtra("paperid", 0))
		.putExtra("title_type", typeNew));
		
	}
	
	/**
	 * 设置数据
	 */
	public void getValue() {
		// Resets the wave to zero before loading. Clamp: 100 or more becomes 100, 91 to 99 becomes
		// 92, and anything else stays as truncated; e.g. a rate of 95.6 truncates to 95 and
		// becomes 92.
		wave.setProgress(0);
		userpaper = getUserpaper_Dao().findone_nan_pId(getActivity().getIntent().getIntExtra("paperid", 0));
		
		if(userpaper!=null){
			scoreAll=(int)userpaper.getGetScore();
			if(paperType != null && !"".equals(paperType)){
				show_getscore(paperType);
			}
			right_rate=(int)userpaper.getScore_rate();
			if (right_rate >=100) {
				right_rate = 100;
			}else if(right_rate > 90 && right_rate < 100){
				right_rate = 92;
			}
			onlineqbank_updateview(right_rate);
			
			setAnim();
			begin = userpaper.getBegin_time();//答题开始时间
			end = userpaper.getEnd_time();//答题结束时间
			// Both timestamps must be present, but the text itself is built from use_time; an
			// empty result falls back to 00:00.
			if (begin != null && end != null) {
				//计算用时秒数，拼接成字符串
				timeShow = Time.getDateForCurrentTime(userpaper.getUse_time());
				if (timeShow != null && timeShow.length() > 0) {
					report_left_time.setText("用时 " +timeShow);
				}else {
					report_left_time.setText("用时 00:00");
				}
			} else {
				report_left_time.setText("用时 00:00");
			}
		}
		// This check also runs when no record was found, in which case right_rate still holds its
		// initial 81.
		if (right_rate >= 60) {
			olqbank_tiku_zixun.setVisibility(View.GONE);
		}
		
		
	}
	
	/**
	 * 正确率更新后的回调，供子类扩展
	 * @param right_rate
	 */
	
	   public void onlineqbank_updateview(int right_rate) {
		
	}
	   
	   /**
	    * 动画控制
	    */
		   public ServerHandler handler = new ServerHandler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
				}
				// Each step runs only while the fragment is attached. While numTime differs from
				// allTime and the rate is at least one step high, progress numTime*high is drawn
				// in the group23 colour below 60 and the group24 colour from 60 up. A task 50 ms
				// later then increments numTime on the timer thread and sends the next message.
				// Once the count is reached, the exact right_rate is drawn: 75 gives allTime 37,
				// steps of 2 up to 72, then 75.
				@Override
				public void onSuccess(int what, Bundle data) {
					super.onSuccess(what, data);
					if (isAdded()) {
						if (numTime!=allTime && right_rate>=high) {
							Constants.animhigh=10;
							//四种情况取色不一样
							if (numTime*high<60) {
								wave.aboveWaveColor = getResources().getColor(R.color.olqbank_daynight_group23);
								wave.blowWaveColor = getResources().getColor(R.color.olqbank_daynight_group23);
								
							}else if (numTime*high>=60) {
								wave.aboveWaveColor = getResources().getColor(R.color.olqbank_daynight_group24);
								wave.blowWaveColor = getResources().getColor(R.color.olqbank_daynight_group24);
							}
							wave.setProgress(numTime*high);
							time.schedule(new TimerTask() {
								
								@Override
								public void run() {
									numTime++;
									handler.sendMessage(new Message());
								}
							}, 50);
							
						}else {
							Constants.animhigh=0;
							if (right_rate<60) {
								wave.aboveWaveColor = getResources().getColor(R.color.olqbank_daynight_group23);
								wave.blowWaveColor = getResources().getColor(R.color.olqbank_daynight_group23);
								
							}else if (right_rate>=60) {
								wave.aboveWaveColor = getResources().getColor(R.color.olqbank_daynight_group24);
								wave.blowWaveColor = getResources().getColor(R.color.olqbank_daynight_group24);
							}
							wave.setProgress(right_rate);
							
						}
					}
				}
			};
			
			
			/**
			 * Activity销毁时页销毁
			 */
			@Override
			public void onDestroy() {
				// Cancelling the shared Timer drops any animation tasks still pending when the
				// fragment goes away.
				super.onDestroy();
				if (time!=null) {
					time.cancel();
					time =null;
				}
			}
	
			/**
			 * 设置动画之前调用
			 */
			public void setAnim(){
				// Rates from 1 to 10 are raised to 10 so the wave gets visible steps; with 2 per
				// step, 92 gives allTime 46. With 0, allTime is 0 and the first message goes
				// straight to the final branch because 0 is below high. The first message is sent
				// after one second.
				if (right_rate<=10 && right_rate>0) {
					right_rate = 10;
				}else if (right_rate==0) {
					right_rate = 0;
				}
				allTime = right_rate/high;
				time.schedule(new TimerTask() {
					
				@Override
				public void run() {
					handler.sendMessage(new Message());
				}
				}, 1000);
			}
			


		/**
		 * 截屏
		 * @return
		 */
		public Bitmap jieping() {
			//获取截屏原理就是使View创建缓存，获得这个界面的缓存图片就是截屏了
			View v = getView();
			// Captures the fragment's root view through its drawing cache; the returned Bitmap is
			// that view's own cache.
			v.setDrawingCacheEnabled(true);
			v.buildDrawingCache();
			v.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
			Bitmap b = v.getDrawingCache();
			return b;
		}

		/**
		 * UserPaper表的数据库操作对象
		 */
		public Userpaper_Dao getUserpaper_Dao() {
			// Each call makes a new DAO on the fragment context.
			return new Userpaper_Dao(context);
		}
		
		/**
		 * 消灭错题类型转为对应的普通类型，其余类型取页面传入的类型
		 */
		
		public String get_typeNew(String type) {
			// "chapter_xiaomiewrong" becomes "chapter" and "topic_xiaomiewrong" becomes "topic".
			// Any other value is re-read as title_type from the activity intent rather than taken
			// from the argument.
			String typeNew = "";
			if ("chapter_xiaomiewrong".equals(type)) {
				typeNew = "chapter";

			} else if ("topic_xiaomiewrong".equals(type)) {
				typeNew = "topic";

			} else {
				typeNew = getActivity().getIntent().getStringExtra(
						"title_type");
			}
			return typeNew;
		}
		
		/**
		 * 分享
		 */
		public void fenxiang() {
			// A logged-out user triggers a "登陆" event on the default EventBus instead of a share.
			// Otherwise the screenshot is saved as PNG under the name "photo1", and that name is
			// sent in an intent whose action is the app package name plus
			// ".circle_of_friends_send".
			boolean is_login = LoginUtils.isLogin(context);
			if (!is_login) {
				EventBus.getDefault().post("登陆");
			} else {
				Bitmap hanzi2 = jieping();
				String address = "photo1";
				FileUtil.jiepingsaveBitmapToPNG(hanzi2, address, new Handler());

				Intent intent = new Intent();
				intent.setAction(QbankUtils.getAppPackageName(context) + ".circle_of_friends_send");
				intent.putExtra("address_string", address);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivity().startActivity(intent);
			}

		}
}
