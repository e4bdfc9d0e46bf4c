/*
 * Runs one practice session over a list of questions. It picks the question source from the
 * title_type extra, loads the titles off the main thread, reorders them by question type into the
 * pager order and the answer-card sections, and shows one fragment per title. The fragments record
 * answers into three in-memory maps owned here, through titleAnswer_Save_List, fenluite_Save_List
 * and the get_ accessors. readyPaper and readyPaperExam read those maps to build the two
 * answer-card popups, panfen grades them and writes the Userpaper record, and onPause saves them
 * through the DAO getters. Worker threads and a Timer hand their results back through
 * serverHandler message codes instead of touching views themselves.
 */
package com.example.duia.olqbank.ui;

import android.animation.LayoutTransition;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.duia.olqbank.adapter.ReadyPaperAdapter;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.api.Constants;
import com.example.duia.olqbank.bean.BmList;
import com.example.duia.olqbank.bean.ChapterInfo;
import com.example.duia.olqbank.bean.Exampoint;
import com.example.duia.olqbank.bean.LeTVPlayUrlBean;
import com.example.duia.olqbank.bean.Paper;
import com.example.duia.olqbank.bean.Param;
import com.example.duia.olqbank.bean.ParentTitle;
import com.example.duia.olqbank.bean.ReadyPaper;
import com.example.duia.olqbank.bean.ReadyPaperMap;
import com.example.duia.olqbank.bean.SecondExampoint;
import com.example.duia.olqbank.bean.SortTitleComplite;
import com.example.duia.olqbank.bean.SpecialPracticeInfo;
import com.example.duia.olqbank.bean.Title;
import com.example.duia.olqbank.bean.TitleExampoint;
import com.example.duia.olqbank.bean.Title_item;
import com.example.duia.olqbank.bean.TypeCodeSort;
import com.example.duia.olqbank.bean.UserPaperAnswer;
import com.example.duia.olqbank.bean.UserPaperAnswerItem;
import com.example.duia.olqbank.bean.UserTitleCollect;
import com.example.duia.olqbank.bean.UserTitleWrong;
import com.example.duia.olqbank.bean.Userpaper;
import com.example.duia.olqbank.db.ChapterInfoDao;
import com.example.duia.olqbank.db.ExampointDao;
import com.example.duia.olqbank.db.Paper_Dao;
import com.example.duia.olqbank.db.Parent_TitleDao;
import com.example.duia.olqbank.db.SecondExampointDao;
import com.example.duia.olqbank.db.SpecialPracticeInfoDao;
import com.example.duia.olqbank.db.TitleExampointDao;
import com.example.duia.olqbank.db.Title_Dao;
import com.example.duia.olqbank.db.Titleitem_Dao;
import com.example.duia.olqbank.db.UserPaperAnswerItem_Dao;
import com.example.duia.olqbank.db.UserPaperAnswer_Dao;
import com.example.duia.olqbank.db.UserTitleCollect_Dao;
import com.example.duia.olqbank.db.UserTitleWrong_Dao;
import com.example.duia.olqbank.db.Userpaper_Dao;
import com.example.duia.olqbank.http.HttpAsyncUtil;
import com.example.duia.olqbank.http.ServerHandler;
import com.example.duia.olqbank.retrofit.RetrofitUtil;
import com.example.duia.olqbank.ui.find.OlqbankSendQuesActivity;
import com.example.duia.olqbank.ui.fragment.OlqbankBaseAnsFragment;
import com.example.duia.olqbank.ui.fragment.Olqbank_Fenlu_AnswerFragment;
import com.example.duia.olqbank.ui.fragment.Olqbank_jiandan_AnswerFragment;
import com.example.duia.olqbank.ui.fragment.Olqbank_noPanfen_AnswerFragment;
import com.example.duia.olqbank.utils.ActivityUtils;
import com.example.duia.olqbank.utils.FrescoUtil;
import com.evdanix.signature.MD5;
import com.example.duia.olqbank.utils.PrefUtils;
import com.example.duia.olqbank.utils.QbankUtils;
import com.example.duia.olqbank.utils.SkinSettingManager;
import com.example.duia.olqbank.view.BanSlidingSeekBar;
import com.example.duia.olqbank.view.DialProgress;
import com.example.duia.olqbank.view.MyMediaController;
import com.example.duia.olqbank.view.MyToast;
import com.example.duia.olqbank.view.Olqbank_pop;
import com.example.olqbankbase.R;
import com.example.playersdk.CCPlayer;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements OnLayoutChangeListener so that height changes of the root view can show the soft
 * keyboard opening or closing; see onLayoutChange.
 */
public class OlqbankAnswerActivity extends BaseActivity implements View.OnLayoutChangeListener {
    public TextView title_inexe;
    public TextView title_count;
    public CCPlayer vv_video;
    public TextView olqbank_answer_bar_title;
    public TextView olqban_tag_text;
    public BanSlidingSeekBar olqbank_bssb_seekbar;
    public LinearLayout olqbank_bssb_seekbar_layout;
    private RelativeLayout olqbank_answer_tiele_bar;
    SimpleDraweeView olqbank_answer_bar_back;
    SimpleDraweeView olqbank_answer_right_bar;
    SimpleDraweeView olqbank_answer_card_im;
    public RelativeLayout olqbank_answer_nav_layout;
    private RelativeLayout olqbank_answer_card_layout;
    public ViewPager olqbank_answer_vp;
    public LinearLayout olqbank_answer_up_layout;
    SimpleDraweeView olqbank_answer_up_im;
    public LinearLayout olqbank_answer_next_layout;
    SimpleDraweeView olqbank_answer_next_im;
    public LinearLayout no_net_bar;
    // 判断键盘是否展开的操作需要
    private View activityRootView;
    private int screenHeight = 0;
    // 判断软键盘弹起或收起的高度阈值，为屏幕高度的1/3
    private int keyHeight = 0;
    /**
     * Starts empty and is replaced by getTitle_list on an io thread, then by ListSort's reordered
     * copy in initview. Every index used by the pager, the answer cards and the handler messages
     * refers to that reordered list.
     */
    public List<Title> titlesList = new ArrayList<Title>();
    /**
     * Stays -1 unless init_userpaper saves a Userpaper for a positive paperId; it is passed into
     * every fragment's arguments and used by initviewpagerIndex to load saved answers.
     */
    public int userPaperId = -1;
    public int paperId = 0;
    // 放答案
    public HashMap<Integer, UserPaperAnswer> userPaperAnswerList;
    /**
     * Keyed by title id like userPaperAnswerList. The filled-in rows of each answer live in
     * hanshList_userpaperanserItem, keyed by this same UserPaperAnswer object, so the same
     * instance has to be put in both maps.
     */
    public HashMap<Integer, UserPaperAnswer> FenluUserPaperAnswerList;
    public HashMap<UserPaperAnswer, ArrayList<UserPaperAnswerItem>> hanshList_userpaperanserItem;
    /**
     * Per-title flag read in cheagerViewpager: a true value shows the ask-question layout for that
     * page. The live map is handed out by get_show_jiexie.
     */
    HashMap<Title, Boolean> showJiexi;
    /**
     * Set true in init and cleared by the first onPageScrolled callback, which runs
     * cheagerViewpager once for the page shown first.
     */
    public boolean frist_loding;
    public LinearLayout video_ask_layout;
    MyMediaController mController;
    public Userpaper userpaper;
    public Paper paper_info;
    /**
     * The values compared in this class are testing, special, chapter, topic, collect, jiexi_renwu
     * and jiexiworng exactly, plus anything containing task, xiaomie or jiexi. Task values are
     * split on underscores by getTaskTtitle.
     */
    public String paperType; // 判断是否是考点练习，章节练习,真题模拟,收藏练习；
    /**
     * False until the first cheagerViewpager call, so the page shown first does not stop the
     * video; every later page change calls video_stopt.
     */
    Boolean is_PageScrolled;
    /**
     * Third-level exampoints of the current title. The loader in cheagerViewpager sets them on the
     * handler's thread, and isShowCollect reads them.
     */
    public List<TitleExampoint> titleExampoints;
    /**
     * Collect record of the current title, or null when it is not collected; message 3 uses it to
     * choose the collect menu label.
     */
    public UserTitleCollect titleCollect;
    public LinearLayout olqbank_answer_tiwen_layout;
    private View layout_0;
    private View layout1;
    private ListView ready_listview, exam_listview;
    private PopupWindow mPopwindow, mPopwindowExam;
    private int mVal;
    private DialProgress rotate;
    public int second_exampoint_id;
    private String second_exampoint_name;
    public int special2_id;
    private String special2_name;
    public MyAnswerPagerAdapter myAnswerPagerAdapter;
    public List<Integer> collect_titleID_list;
    public Context ctx;
    public Olqbank_pop olqbank_pop_fenxiang;
    public int firghtexm_id;// 自测练习，专项练习大考点id。
    private int rootviewHeight;
    private int titlebarHight;
    private int bitY, bitX;
    private TextView againThis, nextExam;
    RelativeLayout click_commit_relative;
    SimpleDraweeView olqbank_kaodianbaogao, no_kaodan_commit;
    public LinearLayout no_kaodian_layout;
    public boolean keyisOpen;
    ProgressBar progressBar3;
    /**
     * Page opened first in jiexi review modes, taken from the reportIndex extra, 0 by default.
     */
    public int report_index;
    /**
     * Chapter whose lock flag panfen sets once the score rate reaches 60. It defaults to -1, and
     * only a positive id is written.
     */
    int next_ChapterId;
    private String chapter_name;

    /**
     * Each getter below returns a new DAO bound to ctx on every call, with no cached instance, so
     * ctx must already be set by onCreate.
     */
    public Paper_Dao getPaper_Dao() {
        return new Paper_Dao(ctx);
    }

    public Title_Dao getTitle_Dao() {
        return new Title_Dao(ctx);
    }

    public Titleitem_Dao getTitleitem_Dao() {
        return new Titleitem_Dao(ctx);
    }

    public Userpaper_Dao getUserpaper_Dao() {
        return new Userpaper_Dao(ctx);
    }

    public UserPaperAnswer_Dao getUserPaperAnswer_Dao() {
        return new UserPaperAnswer_Dao(ctx);
    }

    public UserPaperAnswerItem_Dao getUserPaperAnswerItem_Dao() {
        return new UserPaperAnswerItem_Dao(ctx);
    }

    public UserTitleWrong_Dao getUserTitleWrong_Dao() {
        return new UserTitleWrong_Dao(ctx);
    }

    public Parent_TitleDao getParent_TitleDao() {
        return new Parent_TitleDao(ctx);
    }

    public ExampointDao getExampointDao() {
        return new ExampointDao(ctx);
    }

    public UserTitleCollect_Dao getUserTitleCollect_Dao() {
        return new UserTitleCollect_Dao(ctx);
    }

    /**
     * Walks each linked exampoint up two parent levels and returns true as soon as one of them has
     * a nonzero id at all three levels. Example: a third-level id 305 whose parent is 30 and
     * grandparent 3 qualifies, while a lookup that yields 0 at either parent level does not. A
     * null or empty titleExampoints gives false.
     */
    public boolean isShowCollect() {
        if (titleExampoints == null)
            return false;
        if (titleExampoints.size() == 0)
            return false;
        ExampointDao dao = new ExampointDao(ctx);
        for (int i = 0; i < titleExampoints.size(); i++) {
            int threeId = titleExampoints.get(i).getEp_id();
            int twoId = dao.getParentIdBySonId(threeId);
            int oneId = dao.getParentIdBySonId(twoId);
            if (oneId != 0 && twoId != 0 && threeId != 0) {
                // 三级考点齐全时显示收藏和提问
                return true;
            }
        }
        return false;
    }

    /**
     * Timers for the whole visit: onResume sets beginTime and onPause reports the gap in seconds.
     * They are separate from begin_time, which feeds the Userpaper use time.
     */
    private long beginTime = 0;
    private long endTime = 0;

    /**
     * Non-task sessions open the chapter report with only the paper id and type. Task sessions
     * pass the ordered titles, the answer map and the right_title_count from panfen instead. The
     * cast holds because initview replaced titlesList with the ArrayList returned by ListSort.
     */
    public void jump_OlqbankChapterReportActivity() {
        if (!paperType.contains("task")) {
            startActivity(new Intent(ctx, OlqbankChapterReportActivity.class)
                    .putExtra("paperid", paperId).putExtra("title_type", paperType));
        } else {
            ArrayList<Title> arrayList = (ArrayList) titlesList;
            startActivity(new Intent(ctx, OlqbankTaskReport_.class)
                    .putExtra("task_titles", arrayList).putExtra("task_answers", userPaperAnswerList)
                    .putExtra("task_right_num", right_title_count));
        }
    }

    /**
     * One listener for every clickable view in the activity and in both popups, dispatched by view
     * id; the popup buttons are wired in initPopwindow.
     */
    private View.OnClickListener clicklistener = new View.OnClickListener() {

        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.olqbank_answer_up_layout) {
                // Moves relative to viewpager_index, which cheagerViewpager keeps in step with the
                // pager.
                up_title(viewpager_index);
            } else if (id == R.id.olqbank_answer_next_layout) {
                next_title(viewpager_index);
            } else if (id == R.id.olqbank_answer_right_bar) {
                if (olqbank_pop_fenxiang != null) {
                    if (olqbank_pop_fenxiang.isShowing()) {
                        olqbank_pop_fenxiang.dismiss();
                    } else {
                        // The offsets are fixed dip values converted to pixels for the current
                        // density; the negative values shift the menu left of and up over the
                        // icon.
                        olqbank_pop_fenxiang.showAsDropDown(v, QbankUtils.dip2px(OlqbankAnswerActivity.this, -103),
                                QbankUtils.dip2px(OlqbankAnswerActivity.this, -4));
                    }
                }
            } else if (id == R.id.olqbank_answer_card_layout) {//答题卡
                // Chapter and topic sessions ignore this tap. Other types first drop the
                // unanswered entries, rebuild the graded card with readyPaperExam, then show it
                // under the title bar.
                if (!(paperType.contains("chapter") || paperType.equals("topic"))) {
                    saveKaodiananser();
                    readyPaperExam();
                    mPopwindowExam.showAsDropDown(olqbank_answer_tiele_bar);
                    olqbank_answer_bar_title.setText(R.string.report);
                    olqbank_answer_right_bar.setVisibility(View.GONE);
                }
            } else if (id == R.id.olqbank_answer_card_im) {
                // Refreshes the done and undone marks on the answer card and removes blank fill-in
                // rows before the submit popup is shown.
                readyPaper(true);
                mPopwindow.showAsDropDown(olqbank_answer_tiele_bar);
                olqbank_answer_bar_title.setText(R.string.ready_jiaoj);
                olqbank_answer_right_bar.setVisibility(View.GONE);
            } else if (id == R.id.no_kaodan_commit) {
                // Submits straight away: readyPaper(false) refreshes the marks without rebinding
                // the popup list, and selectNum asks for confirmation only if some card cell is
                // still undone.
                readyPaper(false);
                selectNum();
            } else if (id == R.id.olqbank_answer_tiwen_layout) {
                tiwen_layout();
            } else if (id == R.id.olqbank_answer_bar_back) {
                // Back steps out one layer at a time: first the submit popup, then the report
                // popup. Only when neither is open does it store diamonds (testing and special,
                // with at least one counted title) and finish.
                if (paper_info != null)
                    olqbank_answer_bar_title.setText(paper_info.getName());
                olqbank_answer_right_bar.setVisibility(View.VISIBLE);
                if (mPopwindow.isShowing()) {
                    mPopwindow.dismiss();
                } else {
                    if (mPopwindowExam.isShowing()) {
                        mPopwindowExam.dismiss();
                    } else {
                        if (paperType.equals("testing") || paperType.equals("special")) {
                            readyPaperExam();
                            if (numTitle > 0)
                                setDiamond();
                        }
                        finish();
                    }
                }
            } else if (id == R.id.click_commit_relative) {
                // The submit button inside the answer-card popup. Chapter, topic and task sessions
                // grade through selectNum; every other type switches to the report popup instead.
                if (!(paperType.contains("chapter") || paperType.equals("topic") ||paperType.contains("task"))) {
                    saveKaodiananser();
                    readyPaperExam();
                    mPopwindowExam.showAsDropDown(olqbank_answer_tiele_bar);
                    olqbank_answer_bar_title.setText(R.string.report);
                    olqbank_answer_right_bar.setVisibility(View.GONE);
                } else {
                    selectNum();
                }
            } else if (id == R.id.report_again_kaodian) {
                if (mPopwindowExam.isShowing()) {
                    mPopwindowExam.dismiss();
                }
                // readyPaperExam recomputes Correct_rate so that setDiamond stores the current
                // diamonds before restartTesting. With 3 diamonds the in-memory answers are
                // emptied first, so the onPause that follows finish saves no answers from this
                // run.
                readyPaperExam();
                setDiamond();
                //满3钻重做，清空已有答案
                if (diamondNum == 3) {
                    userPaperAnswerList.clear();
                    FenluUserPaperAnswerList.clear();
                    hanshList_userpaperanserItem.clear();
                }
                restartTesting();
                finish();
            } else if (id == R.id.report_next_exam) {
                // Only testing stores diamonds before moving on; nextTesting is called for every
                // session type that can reach this button.
                if (paperType.equals("testing")) {
                    if (mPopwindowExam.isShowing()) {
                        mPopwindowExam.dismiss();
                    }
                    readyPaperExam();
                    setDiamond();
                }
                nextTesting();
                finish();
            } else if (id == R.id.vv_video) {
                if (mController.isShowing()) {
                    mController.hide();
                } else {
                    mController.isShowing();
                }
            }
        }
    };
    private LayoutTransition mTransition;
    /**
     * Playback position that video_pause saves when it is nonzero and onResume seeks back to.
     */
    private int currentPosition;
    /**
     * Index of the page last passed to cheagerViewpager. Every per-question action, such as
     * collect, ask, previous and next, reads titlesList at this index.
     */
    public int viewpager_index;
    private ViewGroup viewGroup;

    /**
     * 监听键盘事件（收起）
     */
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                               int oldTop, int oldRight, int oldBottom) {
        // 现在认为只要控件将Activity向上推的高度超过了1/3屏幕高，就认为软键盘弹起
        if ((oldBottom != 0 && bottom != 0) && (oldBottom - bottom > keyHeight)) {
            // A drop in the bottom edge larger than keyHeight is read as the keyboard opening. On
            // a 1920-pixel screen keyHeight is 640, so bottom going from 1800 to 1000, a drop of
            // 800, hides the navigation bar. Zero bottoms are ignored.
            hidden_ioc();
        } else if ((oldBottom != 0 && bottom != 0) && (bottom - oldBottom > keyHeight)) {
            // The mirror case: growth beyond keyHeight is read as the keyboard closing, so the
            // navigation bar comes back.
            show_ioc();
        }
    }

    /**
     * Has no body here; onResume calls it with paperType on every resume.
     */
    public void show_yindao(String title_type) {
    };

    /**
     * Back first closes the submit popup, then the report popup, and each of these consumes the
     * key. Otherwise testing and special store diamonds and the key falls through to the default
     * handling. The try also covers the time before onWindowFocusChanged builds the popups, while
     * the popup fields are still null.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                if (mPopwindow.isShowing()) {
                    mPopwindow.dismiss();
                    olqbank_answer_bar_title.setText(paper_info.getName());
                    olqbank_answer_right_bar.setVisibility(View.VISIBLE);
                    return true;
                }
                if (mPopwindowExam.isShowing()) {
                    mPopwindowExam.dismiss();
                    return true;
                }
                if (paperType.equals("testing") || paperType.equals("special")) {
                    if (!mPopwindowExam.isShowing()) {
                        readyPaperExam();
                        if (numTitle > 0) {
                            setDiamond();
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The call order matters: injectView must find the views before initData's init writes to
     * them, and the DAOs and dialogs all need ctx.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_olqbanknswer);
        activityRootView = findViewById(R.id.acitivyt_layout);
        // ctx is set before anything else because every DAO getter and dialog in this class is
        // built from it.
        ctx = this;
        register();
        injectView();
        initData();
    }

    /**
     * Has no body here; paired with unregister, which onDestroy calls.
     */
    public void register() {
    }

    public void unregister() {
    }

    /**
     * Binds the views of activity_olqbanknswer and attaches the shared clicklistener. Popup views
     * are bound later in initPopwindow, because the popups are created after the first window
     * focus.
     */
    private void injectView() {
        olqban_tag_text = (TextView) findViewById(R.id.olqban_tag_text);
        olqbank_answer_bar_title = (TextView) findViewById(R.id.olqbank_answer_bar_title);
        olqbank_answer_right_bar = (SimpleDraweeView) findViewById(R.id.olqbank_answer_right_bar);
        olqbank_answer_vp = (ViewPager) findViewById(R.id.olqbank_answer_vp);
        olqbank_answer_up_layout = (LinearLayout) findViewById(R.id.olqbank_answer_up_layout);
        no_net_bar = (LinearLayout) findViewById(R.id.no_net_bar);
        olqbank_answer_up_im = (SimpleDraweeView) findViewById(R.id.olqbank_answer_up_im);
        olqbank_answer_next_layout = (LinearLayout) findViewById(R.id.olqbank_answer_next_layout);
        olqbank_answer_next_im = (SimpleDraweeView) findViewById(R.id.olqbank_answer_next_im);
        olqbank_answer_nav_layout = (RelativeLayout)findViewById(R.id.olqbank_answer_nav_layout);
        olqbank_answer_card_layout = (RelativeLayout)findViewById(R.id.olqbank_answer_card_layout);
        olqbank_answer_tiele_bar = (RelativeLayout)findViewById(R.id.olqbank_answer_tiele_bar);
        olqbank_bssb_seekbar = (BanSlidingSeekBar)findViewById(R.id.olqbank_bssb_seekbar);
        olqbank_bssb_seekbar_layout = (LinearLayout)findViewById(R.id.olqbank_bssb_seekbar_layout);
        olqbank_answer_bar_back = (SimpleDraweeView)findViewById(R.id.olqbank_answer_bar_back);
        title_count = (TextView)findViewById(R.id.title_count);
        title_inexe = (TextView)findViewById(R.id.title_inexe);
        vv_video = (CCPlayer)findViewById(R.id.vv_video);
        again_loading = (Button)findViewById(R.id.again_loading);
        video_ask_layout = (LinearLayout)findViewById(R.id.video_ask_layout);
        olqbank_answer_card_im = (SimpleDraweeView)findViewById(R.id.olqbank_answer_card_im);
        olqbank_answer_tiwen_layout = (LinearLayout)findViewById(R.id.olqbank_answer_tiwen_layout);
        progressBar3 = (ProgressBar)findViewById(R.id.progressBar3);
        olqbank_kaodianbaogao = (SimpleDraweeView)findViewById(R.id.olqbank_kaodianbaogao);
        no_kaodian_layout = (LinearLayout)findViewById(R.id.no_kaodian_layout);
        no_kaodan_commit = (SimpleDraweeView)findViewById(R.id.no_kaodan_commit);

        olqbank_answer_tiwen_layout.setOnClickListener(clicklistener);
        olqbank_answer_up_layout.setOnClickListener(clicklistener);
        olqbank_answer_next_layout.setOnClickListener(clicklistener);
        olqbank_answer_right_bar.setOnClickListener(clicklistener);
        olqbank_answer_bar_back.setOnClickListener(clicklistener);
        olqbank_answer_card_layout.setOnClickListener(clicklistener);
        olqbank_answer_card_im.setOnClickListener(clicklistener);
        no_kaodan_commit.setOnClickListener(clicklistener);
    }

    public Button again_loading;

    /**
     * getTransferData must come first, since getpapger_info and init read paperId and paperType.
     * The title query then runs on an io thread, and initview continues on the main thread.
     */
    public void initData() {
        getTransferData(); // 获取传过来的数据
        getpapger_info(paperId);
        init(); // 各种初始化和赋值
        showProgressDialog();
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                getTitle_list();
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onCompleted() {
                // A null or empty result, including one left behind by an error routed here from
                // onError, closes the activity with a toast instead of building the pager.
                if (titlesList == null || titlesList.size() == 0) {
                    finish();
                    Toast.makeText(ctx, "暂无题目", Toast.LENGTH_SHORT).show();
                } else {
                    dismissProgressDialog();
                    initview();
                    // Chapter and topic sessions remember this paper per subject code so that it
                    // can be resumed; message 4 clears the flag after grading.
                    if (paperType.equals("chapter")) {
                        PrefUtils.putBoolean(ctx, "is_continuechapter" + Cache.getVersion().getSubjectCode(), true);
                        PrefUtils.putInt(ctx, "paperidchapter" + Cache.getVersion().getSubjectCode(), paperId);
                    } else if (paperType.equals("topic")) {
                        PrefUtils.putBoolean(ctx, "is_continuetopic" + Cache.getVersion().getSubjectCode(), true);
                        PrefUtils.putInt(ctx, "paperidtopic" + Cache.getVersion().getSubjectCode(), paperId);
                    }
                }
            }
            @Override
            public void onError(Throwable e) {
                // An error is treated like completion, so whatever titlesList holds at that point
                // decides between finishing and showing the pager.
                onCompleted();
            }

            @Override
            public void onNext(Object o) {
            }
        });


    }

    /**
     * Set by setDiamond from Correct_rate. A rate under 60 leaves the previous value, which is 0
     * at start.
     */
    int diamondNum = 0;// 钻石数量，考点练习

    /**
     * Creates the answer maps, the collect menu, the media controller and the skin type. It then
     * builds a Paper for sessions without a paper row: testing and special take the name from the
     * transfer extras, with id 0 and the cached version codes. A loaded paper is trimmed and
     * linked to its chapter's exampoint instead. init_userpaper runs last because it reads
     * paper_info.
     */
    private void init() {
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); // 屏幕高度
        keyHeight = screenHeight / 3;
        // 初始化
        userPaperAnswerList = new HashMap<Integer, UserPaperAnswer>();
        activityRootView.addOnLayoutChangeListener(this);
        FenluUserPaperAnswerList = new HashMap<Integer, UserPaperAnswer>();
        hanshList_userpaperanserItem = new HashMap<UserPaperAnswer, ArrayList<UserPaperAnswerItem>>();
        init_collet_pop();
        frist_loding = true;
        mController = new MyMediaController(this);
        SkinSettingManager mSkinSettingManager = new SkinSettingManager(this);
        themes = mSkinSettingManager.getSkinType();// 判断是否是夜间模式；
        if (paper_info == null) // 考点练习和自测练习不会给paper_info赋值
        {
            paper_info = new Paper();
            if (paperType.equals("testing")) {
                paper_info.setName(second_exampoint_name);
            } else if (paperType.equals("special")) {
                paper_info.setName(special2_name);
            }
            paper_info.setSku_code(Cache.getVersion().getSkuCode());
            paper_info.setSubject_code(Cache.getVersion().getSubjectCode());
            paper_info.setId(0);
        } else { // 章节练习，真题模拟筛选大考点
            // indexOf above 0 means a full-width parenthesis after the first character: 第一章（上）
            // becomes 第一章. A name that starts with the parenthesis is kept whole.
            if (paper_info.getName().indexOf("（") > 0) {
                paper_info.setName(paper_info.getName().substring(0, paper_info.getName().indexOf("（")));
            }
            ChapterInfo chapter = new ChapterInfoDao(ctx).getChapter(paper_info.getChapter_code());
            if (chapter == null) {
                firghtexm_id = -1;
            } else {
                firghtexm_id = chapter.getExampoint_id();
            }
        }
        olqbank_bssb_seekbar_layout.setVisibility(View.VISIBLE);
        no_net_bar.setVisibility(View.GONE);
        init_userpaper(paperId);
        is_PageScrolled = false;
        showJiexi = new HashMap<Title, Boolean>();
    }

    /**
     * Every extra has a fallback: paperid, the two exampoint ids and reportIndex default to 0, and
     * next_ChapterId to -1. The string extras and the id array are null when they are absent.
     */
    public void getTransferData() {
        Intent intent = getIntent();
        paperId = intent.getIntExtra("paperid", 0);
        paperType = intent.getStringExtra("title_type");
        second_exampoint_id = intent.getIntExtra("second_exampoint_id", 0); // 二级考点id，考点练习用
        second_exampoint_name = intent.getStringExtra("second_exampoint_name");
        special2_id = intent.getIntExtra("special2_id", 0); // 三级专项id，专项练习用
        special2_name = intent.getStringExtra("special2_name");
        collect_titleID_list = intent.getIntegerArrayListExtra("array");//收藏-小蜜肋（有可能有多个）id
        report_index = intent.getIntExtra("reportIndex", 0);
        next_ChapterId = intent.getIntExtra("next_ChapterId",-1);
        chapter_name = intent.getStringExtra("chapter_name");
    }

    /**
     * Stores and returns the paper row for paperId, or null when no row matches, in which case
     * init builds a Paper instead.
     */
    public Paper getpapger_info(int paperId) {
        paper_info = getPaper_Dao().findBy_id(paperId);
        return paper_info;
    }

    /**
     * Chooses the title source from paperType and runs on an io thread from initData. The task
     * check comes first, so a type containing task never reaches the later branches.
     */
    public void getTitle_list() {
        if (paperType.contains("task")) {
            getTaskTtitle();
        } else if (paperType.equals("testing")) {             // 考点练习
            testing_title();
        } else if (paperType.equals("special")) {//专项练习
            titlesList = getTitle_Dao().getTitleListBySpecial(special2_id);
        }else if(paperType.equals("collect")){
            getCollectTitle();
        }else if(paperType.contains("xiaomie") || paperType.equals("jiexiworng")){
            getCollectTitleArray();
        } else if (paperType.equals("jiexi_renwu")){
            // Titles and answers come from the intent here, under the same extra names that the
            // task branch of jump_OlqbankChapterReportActivity writes.
            titlesList = (ArrayList<Title>) getIntent().getSerializableExtra("task_titles");
            userPaperAnswerList = (HashMap<Integer, UserPaperAnswer>) getIntent().getSerializableExtra("task_answers");
        }else {
            titlesList = getTitle_Dao().getTitleListByPaperId(paperId); // 章节练习，和真题模拟
        }
    }

    /**
     * paperType has the form task, kind, id joined by underscores: for task_chapter_12 the split
     * gives chapter and 12, which loads the chapter titles for 12. An unknown kind leaves
     * titlesList unchanged. A missing or non-numeric id part throws, and onError then turns that
     * into the empty-list check.
     */
    public void getTaskTtitle() {
        String[] split = paperType.split("_");
        switch (split[1]) {
            case "special":
                titlesList = getTitle_Dao().getTitleListByTaskSpecial(Integer.parseInt(split[2]));
                break;
            case "chapter":
                titlesList = getTitle_Dao().getTitleListByTaskChapter(Integer.parseInt(split[2]));
                break;
            case "topic":
                titlesList = getTitle_Dao().getTitleListByTaskTopic(Integer.parseInt(split[2]));
                break;
        }
    }

    public void testing_title() {
        titlesList = getTitle_Dao().getTitleListByExampointId(second_exampoint_id);
    }

    public void getCollectTitle() {
        titlesList = getTitle_Dao().getTitleListByTitleId(collect_titleID_list);
    }

    public void getCollectTitleArray() {
        titlesList = getTitle_Dao().getTitleListByTitleId(collect_titleID_list);
    }

    /**
     * Must run on the main thread after the titles are loaded. It reorders them with ListSort,
     * which also builds arrReady for the answer card, then sets the counters, creates the pager
     * and picks the start page for paperType.
     */
    public void initview() {
        titlesList = ListSort(titlesList);

        olqbank_bssb_seekbar.setMax(titlesList.size());
        title_count.setText(titlesList.size() + "");
        title_inexe.setText(1 + "");
        olqbank_answer_bar_title.setText(paper_info.getName());
        if (titlesList.size() == 1 && !paperType.equals("testing")) {// 没有上下题目的模式
        }
        if (paperType.equals("testing") || paperType.equals("special")) {
            no_kaodian_layout.setVisibility(View.GONE);
        } else if (paperType.equals("chapter") || paperType.equals("topic")) {
            no_kaodian_layout.setVisibility(View.VISIBLE);
        }
        init_Video();
        myAnswerPagerAdapter = new MyAnswerPagerAdapter(getSupportFragmentManager(),
                titlesList, paperId, userPaperId);
        olqbank_answer_vp.setAdapter(myAnswerPagerAdapter);
        olqbank_answer_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // These shadow the activity fields of the same names; here they time each question
            // rather than the whole visit.
            long beginTime = 0;
            long endTime = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // The first scroll callback sets up the page shown first, so its index, buttons
                // and collect state are filled in before the user changes page.
                if (frist_loding) {
                    cheagerViewpager(position);
                    frist_loding = false;
                }
            }

            @Override
            public void onPageSelected(int position) {
                cheagerViewpager(position);
                // Shifting endTime into beginTime measures the time spent on the page just left;
                // the first selection only records a start. A gap of 12500 ms is reported as 12
                // seconds.
                beginTime = endTime;
                endTime = System.currentTimeMillis();
                if (beginTime != 0) {
                    int time = (int) (endTime - beginTime) / 1000;

                    if ("testing".equals(paperType)) {
                        Map<String, String> map = new HashMap<>();
                        map.put("type", "考点");
                        map.put("paperName", second_exampoint_name);
                        MobclickAgent.onEventValue(ctx, "单题时长", map, time);
                    } else if ("chapter".equals(paperType)) {
                        Map<String, String> map = new HashMap<>();
                        map.put("type", "章节");
                        map.put("paperName", paper_info.getName());
                        MobclickAgent.onEventValue(ctx, "单题时长", map, time);
                    } else if ("topic".equals(paperType)){
                        Map<String, String> map = new HashMap<>();
                        map.put("type", "真题");
                        map.put("paperName", paper_info.getName());
                        MobclickAgent.onEventValue(ctx, "单题时长", map, time);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    // When the pager goes idle the keyboard is hidden and a watcher thread polls
                    // isActive every 500 ms. The first time it reports active, the thread waits
                    // another 500 ms, sends message 112 and ends. A watcher that is still alive is
                    // reused rather than started twice, and onDestroy interrupts it.
                    case 0:
                        QbankUtils.hiddenInput(OlqbankAnswerActivity.this);
                        final InputMethodManager imm = (InputMethodManager) ctx
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        keyisOpen = imm.isActive();
                        if (keyWatchThread != null && keyWatchThread.isAlive()) {
                            break;
                        }
                        keyWatchThread = new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                while (true) {
                                    keyisOpen = imm.isActive();
                                    if (keyisOpen) {
                                        try {
                                            sleep(500);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                            return;
                                        }
                                        serverHandler.sendEmptyMessage(112);
                                        break;
                                    } else {
                                        try {
                                            sleep(500);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                            return;
                                        }
                                    }
                                }
                            }
                        };
                        keyWatchThread.start();
                        break;
                    case 1:
                        misScrolled = false; // 当手指正在滑动时判断为false
                        break;
                    case 2:
                        misScrolled = true; // 当手指离开后，判断为true
                        break;
                    default:
                        break;
                }
            }
        });
        // Testing, special, xiaomie and collect sessions start on the first page. jiexi reviews
        // jump to report_index. Chapter, topic, task and the remaining types resume at the first
        // question that still needs work.
        if (paperType.equals("testing") || paperType.equals("special") || paperType.contains("xiaomie") || paperType.contains("collect")) {

        } else if (paperType.contains("jiexi")) {
            //显示解析
            olqbank_answer_vp.setCurrentItem(report_index);
        } else {
            initviewpagerIndex();
        }
        if (paperType.equals("testing")) {
            olqban_tag_text.setText("testing");
        }
        // Replaces the MyMediaController set in init_Video with a stock MediaController;
        // video_start sets mController again before it plays.
        vv_video.setMediaController(new MediaController(this)); // 为播放器设置对应的控制器

    }

    private TextView report_exam_numtitle;

    /**
     * Holds at most one running keyboard watcher; see onPageScrollStateChanged.
     */
    private Thread keyWatchThread;

    /**
     * Inflates the submit popup (pop_paper_getready) and the report popup (pop_report_exam), binds
     * their views and creates both as full-screen focusable PopupWindows. xiaomie sessions hide
     * the retry and next buttons, and special sessions hide the second commit row.
     */
    private void initPopwindow(int hight) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // 引入窗口配置文件
        layout_0 = inflater.inflate(R.layout.pop_paper_getready, null);
        ready_listview = (ListView) layout_0.findViewById(R.id.ready_list_linear);
        click_commit_relative = (RelativeLayout) layout_0.findViewById(R.id.click_commit_relative);
        layout1 = inflater.inflate(R.layout.pop_report_exam, null);
        exam_listview = (ListView) layout1.findViewById(R.id.report_lv_exam);
        againThis = (TextView) layout1.findViewById(R.id.report_again_kaodian);
        nextExam = (TextView) layout1.findViewById(R.id.report_next_exam);
        rotate = (DialProgress) layout1.findViewById(R.id.rotateImg);
        report_exam_numtitle = (TextView) layout1.findViewById(R.id.report_exam_numtitle);
        if (paperType.contains("xiaomie")) {
            againThis.setVisibility(View.INVISIBLE);
            nextExam.setVisibility(View.INVISIBLE);
        }
        LinearLayout click_commit_relative2 = (LinearLayout) layout1.findViewById(R.id.click_commit_relative2);
        if (paperType.equals("special")) {
            click_commit_relative2.setVisibility(View.GONE);
        }
        ActivityUtils.ifHasMenuKey(ctx);

        // 创建PopupWindow对象
        mPopwindow = new PopupWindow(layout_0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) {
            @Override
            public void showAsDropDown(View anchor) {
                // On API level 24 the MATCH_PARENT height is replaced, before showing, by the
                // distance from the anchor's bottom edge to the bottom of the screen. A 2000-pixel
                // screen with the title bar ending at 200 gives an 1800-pixel popup.
                if (Build.VERSION.SDK_INT == 24) {
                    Rect rect = new Rect();
                    anchor.getGlobalVisibleRect(rect);
                    int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
                    setHeight(h);
                }
                super.showAsDropDown(anchor);
            }
        };

        mPopwindowExam = new PopupWindow(layout1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) {
            @Override
            public void showAsDropDown(View anchor) {
                if (Build.VERSION.SDK_INT == 24) {
                    Rect rect = new Rect();
                    anchor.getGlobalVisibleRect(rect);
                    int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
                    setHeight(h);
                }
                super.showAsDropDown(anchor);
            }
        };
        mPopwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopwindowExam.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Closing the submit popup restores the paper name and the menu icon, unless the report
        // popup has taken over the screen.
        mPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {// 待做题
            @Override
            public void onDismiss() {
                if (!mPopwindowExam.isShowing()) {
                    olqbank_answer_bar_title.setText(paper_info.getName());
                    olqbank_answer_right_bar.setVisibility(View.VISIBLE);
                }
            }
        });

        // Closing the report popup sets the dial back to 0, so it starts from 0 when
        // readyPaperExam and message 5 set it again.
        mPopwindowExam.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {//考点答题卡
                rotate.setValue(0);
                olqbank_answer_bar_title.setText(paper_info.getName());
                olqbank_answer_right_bar.setVisibility(View.VISIBLE);
            }
        });

        mPopwindow.setFocusable(true); // 获取焦点 ，影响到back事件和menu事件
        // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框,一定要设置
        mPopwindow.setBackgroundDrawable(new BitmapDrawable());
        mPopwindow.setOutsideTouchable(false); // 设置popupwindow外部不可点击

        click_commit_relative.setOnClickListener(clicklistener);

        mPopwindowExam.setFocusable(true); // 获取焦点 ，影响到back事件和menu事件
        // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框,一定要设置
        mPopwindowExam.setBackgroundDrawable(new BitmapDrawable());
        mPopwindowExam.setOutsideTouchable(false); // 设置popupwindow外部不可点击
        againThis.setOnClickListener(clicklistener);
        nextExam.setOnClickListener(clicklistener);
    }

    /**
     * With no logged-in user (user id 0) it posts the event 登陆 on the default EventBus. Otherwise
     * it records an ask event for testing, chapter or topic and opens the ask page for the current
     * title.
     */
    public void tiwen_layout() {
        Cache.getUserid();
        if (Cache.getUserid() == 0) {
            EventBus.getDefault().post("登陆");
        } else {
            if ("testing".equals(paperType)) {
                MobclickAgent.onEvent(this, "提问", "考点");
            } else if ("chapter".equals(paperType)) {
                MobclickAgent.onEvent(this, "提问", "章节");
            } else if ("topic".equals(paperType)){
                MobclickAgent.onEvent(this, "提问", "真题");
            }
            jump_tiwen();
        }
    }

    /**
     * Both testing navigation methods delegate to QbankUtils with the current second-level
     * exampoint id.
     */
    public void restartTesting() {
        QbankUtils.restartTesting(second_exampoint_id, ctx);
    }

    public void nextTesting() {
        QbankUtils.nextTesting(second_exampoint_id, ctx);
    }

    /**
     * Set false when a drag starts and true when the pager settles, and also true after each
     * message 112. Message 112 opens the answer card only while it is false.
     */
    public boolean misScrolled;

    /**
     * Scans arrReady for a cell still marked -1, which readyPaper sets for unanswered titles, so
     * readyPaper has to run first. With gaps, a dialog in the current skin asks before grading;
     * without gaps grading starts at once. Either way panfen runs on a new thread, and message 4
     * then opens the report and finishes.
     */
    public void selectNum() {
        boolean ifHas = false;
        for (int g = 0; g < arrReady.size(); g++) {
            for (int k = 0; k < arrReady.get(g).getArr().size(); k++) {
                if (((ReadyPaperMap) arrReady.get(g).getArr().get(k)).getIfDo() == -1) {
                    ifHas = true;
                    break;
                }
            }
        }
        if (ifHas) {
            AlertDialog.Builder builder;
            // Skin type 0 uses the default dialog theme; any other value uses the dark Holo theme.
            int am = new SkinSettingManager((OlqbankAnswerActivity) ctx)
                    .getSkinType();
            if (am == 0)
                builder = new AlertDialog.Builder(ctx);
            else
                builder = new AlertDialog.Builder(ctx,
                        AlertDialog.THEME_HOLO_DARK);
            builder.setMessage(getResources().getString(
                    R.string.nohasall));
            builder.setPositiveButton(
                    getResources().getString(
                            R.string.nohasall_submit),
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog,
                                            int id) {
                            showProgressDialog();
                            new Thread() {
                                public void run() {
                                    super.run();
                                    panfen();
                                    serverHandler
                                            .sendEmptyMessage(4);

                                }
                            }.start();

                        }
                    });
            builder.setNegativeButton(
                    getResources().getString(
                            R.string.nohasall_again),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int id) {
                            dialog.cancel();
                        }
                    }).show();
        } else {
            showProgressDialog();
            new Thread() {
                public void run() {
                    super.run();
                    panfen();
                    serverHandler.sendEmptyMessage(4);
                }
            }.start();
        }
    }

    /**
     * Grades every title from the in-memory maps. 填空 and 分录 answers are matched item by item
     * against the stored correct items, choice types by trimmed string equality, and every other
     * type counts as right when answered (shiwu even when unanswered). Wrong answers go to
     * answer_wrong, the running counters in PrefUtils grow, and the Userpaper gets its score,
     * right count, status 3 and end time before it is saved. Runs on a worker thread from
     * selectNum.
     */
    public void panfen() {
        boolean isExistWrong = false;
        right_title_count = 0;
        int right_title_sorce = 0;
        for (Title title_pan : titlesList) {
            UserPaperAnswer userAnswer_pan;
            if ((title_pan.getType_code() == (Constants.TYPE_CODE_tiankong) ||
                    title_pan.getType_code() == (Constants.TYPE_CODE_fenlu))) {
                userAnswer_pan = FenluUserPaperAnswerList.get(title_pan
                        .getId());
                // A title with no saved answer, or whose correct or answered item list is missing,
                // is skipped: it counts neither right nor wrong.
                if (userAnswer_pan != null) {
                    ArrayList<UserPaperAnswerItem> userPaperAnswerItems_pan = hanshList_userpaperanserItem
                            .get(userAnswer_pan);
                    List<Title_item> right_anserList = getTitleitem_Dao()
                            .getTitlitemBytId(title_pan.getId());
                    if (right_anserList != null
                            && userPaperAnswerItems_pan != null) {
                        // A 填空 or 分录 answer is right only when it has exactly as many items as the
                        // correct list and every item matches a correct item no other item matched.
                        if (userPaperAnswerItems_pan.size() == right_anserList
                                .size()) {
                            // Example for 填空: correct items A and B against the answered items A
                            // and A. The first A removes A from unmatched; the second A finds only
                            // B, mismatches, and the title is graded wrong. Removing matched items
                            // keeps one correct item from being used twice.
                            int is_rightString = 1;
                            List<Title_item> unmatched = new ArrayList<Title_item>(right_anserList);
                            for (int j = 0; j < userPaperAnswerItems_pan.size(); j++) {
                                Iterator<Title_item> title_itemIterator = unmatched
                                        .iterator();
                                if (title_pan.getType_code() == Constants.TYPE_CODE_tiankong) {
                                    while (title_itemIterator.hasNext()) {
                                        if (title_itemIterator.next().getAnswer()
                                                .equals(userPaperAnswerItems_pan.get(j)
                                                        .getAnswer())) {
                                            title_itemIterator.remove();
                                            is_rightString = 1;
                                            break;
                                        } else {
                                            is_rightString = -1;
                                        }
                                    }
                                } else {
                                    // A 分录 item matches when loan type equals direction, the item
                                    // name contains the chosen (non-empty) subject name, and price equals money. Null
                                    // correct items are skipped.
                                    while (title_itemIterator.hasNext()) {
                                        Title_item title_item = title_itemIterator.next();
                                        if (title_item != null) {
                                            if (title_item.getLoan_type()
                                                    .equals(userPaperAnswerItems_pan.get(j)
                                                            .getDirection())
                                                    && !TextUtils.isEmpty(userPaperAnswerItems_pan
                                                            .get(j).getSubject_name())
                                                    && title_item
                                                    .getItem_name()
                                                    .contains(
                                                            userPaperAnswerItems_pan
                                                                    .get(j)
                                                                    .getSubject_name())
                                                    && title_item.getPrice() == userPaperAnswerItems_pan
                                                    .get(j).getMoney()) {
                                                title_itemIterator.remove();
                                                is_rightString = 1;
                                                break;
                                            } else {
                                                is_rightString = -1;
                                            }
                                        }
                                    }
                                }
                                // One answered item that matches nothing ends the scan for this
                                // title.
                                if (is_rightString == -1) {
                                    break;
                                }
                            }
                            if (is_rightString == 1) {
                                userAnswer_pan.setIs_right(1);
                                userAnswer_pan.setSecond_is_right(1);
                                right_title_count += 1;
                                right_title_sorce = (int) (right_title_sorce + title_pan
                                        .getScore());
                            } else {
                                userAnswer_pan.setIs_right(0);
                                userAnswer_pan.setSecond_is_right(0);
                                answer_wrong(title_pan, userAnswer_pan,
                                        userPaperAnswerItems_pan);
                                isExistWrong = true;
                            }
                        } else {
                            userAnswer_pan.setIs_right(0);
                            userAnswer_pan.setSecond_is_right(0);
                            answer_wrong(title_pan, userAnswer_pan,
                                    userPaperAnswerItems_pan);
                            isExistWrong = true;
                        }
                    }
                }
            } else if ((title_pan.getType_code() == (Constants.TYPE_CODE_danxuan)
                    || title_pan.getType_code() == (Constants.TYPE_CODE_duoxuan)
                    || title_pan.getType_code() == (Constants.TYPE_CODE_panduan) ||
                    title_pan.getType_code() == (Constants.TYPE_CODE_budingxiang))) {
                userAnswer_pan = userPaperAnswerList.get(title_pan.getId());
                if (userAnswer_pan != null) {
                    // The comparison is on whole trimmed strings, so a multiple-choice answer
                    // matches only in the stored order: AB equals AB but not BA.
                    if (userAnswer_pan.getAnswer().trim()
                            .equals(title_pan.getAnswer().trim())) {
                        userAnswer_pan.setIs_right(1);
                        userAnswer_pan.setSecond_is_right(1);
                        right_title_count += 1;
                        right_title_sorce = (int) (right_title_sorce + title_pan
                                .getScore());
                    } else {
                        userAnswer_pan.setIs_right(0);
                        userAnswer_pan.setSecond_is_right(0);
                        answer_wrong(title_pan, userAnswer_pan, null);
                        isExistWrong = true;
                    }
                }

            } else {
                userAnswer_pan = userPaperAnswerList.get(title_pan.getId());
                // An unanswered shiwu title counts as right here; an answered one is counted by
                // the next check instead, so each shiwu title adds exactly one.
                if (title_pan.getType_code() == (Constants.TYPE_CODE_shiwu) && userAnswer_pan == null) {
                    right_title_count += 1;
                    right_title_sorce = (int) (right_title_sorce + title_pan
                            .getScore());
                }
                if (userAnswer_pan != null) { // 不参与判分的题型
                    userAnswer_pan.setIs_right(1);
                    userAnswer_pan.setSecond_is_right(1);
                    right_title_count += 1;
                    right_title_sorce = (int) (right_title_sorce + title_pan
                            .getScore());
                }
            }

        }
        // The event string is paperType followed by the WRONG_ISCHANGE_SHAREPRE_KEY constant;
        // special sessions never post it.
        if (isExistWrong && !paperType.equals("special")) {//如果有错题,发通知更新
            EventBus.getDefault().post(paperType + Constants.WRONG_ISCHANGE_SHAREPRE_KEY);
        }
        int toDoTitleNum = PrefUtils.getInt(ctx, "to_do_title_num" + Cache.getVersion().getSkuCode(), 0);
        // Adds every stored answer in both maps, graded or not, to the running total per SKU: a
        // stored 12 plus 5 and 2 answers from this run makes 19.
        toDoTitleNum = toDoTitleNum + userPaperAnswerList.size() + FenluUserPaperAnswerList.size();
        PrefUtils.putInt(ctx, "to_do_title_num" + Cache.getVersion().getSkuCode(), toDoTitleNum);
        int doRightTitleNum = PrefUtils.getInt(ctx, "do_right_title_num" + Cache.getVersion().getSkuCode(), 0);
        doRightTitleNum = doRightTitleNum + right_title_count;
        PrefUtils.putInt(ctx, "do_right_title_num" + Cache.getVersion().getSkuCode(), doRightTitleNum);

        // An integer percentage rounded down: 7 right out of 9 titles gives 700 / 9 = 77.
        // Unanswered titles count in the denominator.
        int score = right_title_count * 100 / titlesList.size(); // 正确率
        if (userpaper != null) {
            userpaper.setGetScore(right_title_sorce); // 得分
            userpaper.setRight_titles_number(right_title_count); // 正确题目数
            userpaper.setStatus(3); // 3 已判分
            userpaper.setScore_rate(score); // 正确率
            //友盟统计，用于计算完成度和正确率
            if ("chapter".equals(paperType)) {
                HashMap<String, String> map = new HashMap<>();
                map.put("章节", score + "");
                MobclickAgent.onEvent(ctx, "正确率", map);

                Map<String, String> map2 = new HashMap<>();
                map2.put("章节", chapter_name);
                MobclickAgent.onEvent(ctx, "完成度", map2);
            } else if ("topic".equals(paperType)) {
                HashMap<String, String> map = new HashMap<>();
                map.put("真题", score + "");
                MobclickAgent.onEvent(ctx, "正确率", map);

                Map<String, String> map2 = new HashMap<>();
                map2.put("真题", paper_info.getName());
                MobclickAgent.onEvent(ctx, "完成度", map2);
            }

            userpaper.setEnd_time(System.currentTimeMillis());
            // A rate of 60 or more unlocks the next chapter by setting chapterCodeLock_show
            // followed by its id.
            if (userpaper.getScore_rate() >= 60) {
                if (next_ChapterId > 0) {
                    PrefUtils.putBoolean(this, "chapterCodeLock_show" + next_ChapterId, true);
                }
            }
            getUserpaper_Dao().saveBy_userpaper(userpaper);
        }

    }

    /**
     * Percentage (0 to 100) over the titles counted by readyPaperExam only; setDiamond and message
     * 5 read it.
     */
    private int Correct_rate = 0; // 考点练习正确率

    /**
     * Only testing sessions store diamonds: 100 gives 3, 80 to 99 gives 2, 60 to 79 gives 1, and a
     * lower rate leaves diamondNum as it was; for example 75 gives 1. The count is saved on the
     * second-level exampoint together with its parent id and the cached user and version codes.
     * readyPaperExam must run first so that Correct_rate is current.
     */
    public void setDiamond() {
        if (paperType.equals("testing")) {
            int parentExamId = getExampointDao().getParentIdBySonId(second_exampoint_id);//父考点id
            if (Correct_rate >= 100) {
                diamondNum = 3;
            } else if (Correct_rate >= 80) {
                diamondNum = 2;
            } else if (Correct_rate >= 60) {
                diamondNum = 1;
            }
            if (diamondNum > 0) {
                Exampoint exampoint = new ExampointDao(ctx).getExampoint(parentExamId);
                Map<String, String> map = new HashMap<>();
                map.put("考点", exampoint.getName());
                MobclickAgent.onEvent(ctx, "完成度", map);
            }
            //保存钻数
            SecondExampoint secondExampoint2 = new SecondExampoint(second_exampoint_id, parentExamId, second_exampoint_name, Cache.getUserid(), Cache.getVersion().getSkuCode(),
                    Cache.getVersion().getSubjectName(), Cache.getVersion().getSubjectCode(), Cache.getVersion().getDifficultyCode(), diamondNum);
            getSecondExampointDao().saveDiamondNum(secondExampoint2);
        }
    }

    public SecondExampointDao getSecondExampointDao() {
        return new SecondExampointDao(ctx);
    }

    /**
     * Set by readyPaperExam: numTitle counts titles whose stored answer has an is_right other than
     * -1, plus unanswered shiwu titles, and numRight counts the graded-right ones. Back and retry
     * check numTitle before storing diamonds, and saveAnser_to_DB adds both to the running
     * counters.
     */
    int numTitle = 0;
    int numRight = 0;

    public void hidden_ioc() {
        // 键盘展开时，隐藏导航栏
        olqbank_answer_nav_layout.setVisibility(View.GONE);
    }

    public void show_ioc() {
        olqbank_answer_nav_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing on the first page.
     */
    public void up_title(int index) {
        int i = index - 1;
        if (i >= 0) {
            olqbank_answer_vp.setCurrentItem(i);
        }
    }

    /**
     * Moves after a 200 ms delay posted on serverHandler. On the last page index + 1 equals
     * titlesList.size() and passes the check; ViewPager clamps it to the last page, so the pager
     * stays there.
     */
    public void next_title(final int index) {
        final int currentItem = index + 1;
        if (currentItem <= titlesList.size()) {
            this.serverHandler.postDelayed(new Runnable() {
                public void run() {
                    if (currentItem <= titlesList.size()) {
                        olqbank_answer_vp.setCurrentItem(currentItem);
                    }
                }
            }, 200);
        }
    }

    /**
     * Reset and filled by panfen; the task report receives it.
     */
    private int right_title_count;

    /**
     * These accessors return the live maps, so any change a caller makes is seen by grading and
     * saving.
     */
    public HashMap<Integer, UserPaperAnswer> get_userPaperAnswerList() {
        return userPaperAnswerList;
    }

    public HashMap<Integer, UserPaperAnswer> get_fenluUserPaperAnswerList() {
        return FenluUserPaperAnswerList;
    }

    public HashMap<UserPaperAnswer, ArrayList<UserPaperAnswerItem>> get_hanshList_userpaperanserItem() {
        return hanshList_userpaperanserItem;
    }

    public HashMap<Title, Boolean> get_show_jiexie() {
        return showJiexi;
    }

    /**
     * Stores or replaces the answer of a title that is neither 填空 nor 分录; a second call with the
     * same id overwrites the first.
     */
    public void titleAnswer_Save_List(int title_id, UserPaperAnswer userPaperAnswer) {
        userPaperAnswerList.put(title_id, userPaperAnswer);

    }

    /**
     * Only links the item list to the answer object. The answer must also be in
     * FenluUserPaperAnswerList under its title id, because readyPaper, panfen and saveAnser_to_DB
     * reach the items only through that map.
     */
    public void fenluite_Save_List(UserPaperAnswer userPaperAnswer, ArrayList<UserPaperAnswerItem> itemList) {

        hanshList_userpaperanserItem.put(userPaperAnswer, itemList);
    }

    /**
     * Refreshes each answer-card cell in arrReady: 0 when either map holds an answer, -1
     * otherwise. For 填空 and 分录 it also removes blank rows from memory and from the database, and
     * drops the whole answer when no row is left. shiwu cells always count as done. With
     * need_show_pop it rebinds the submit popup's list.
     */
    public void readyPaper(boolean need_show_pop) {
        for (int h = 0; h < arrReady.size(); h++) {
            ReadyPaper rp = arrReady.get(h);
            for (int j = 0; j < rp.getArr().size(); j++) {
                ReadyPaperMap arm = (ReadyPaperMap) rp.getArr().get(j);
                if (userPaperAnswerList.get(arm.getTitleId()) != null
                        || FenluUserPaperAnswerList.get(arm.getTitleId()) != null) {
                    arm.setIfDo(0);
                } else if (userPaperAnswerList.get(arm.getTitleId()) == null
                        && FenluUserPaperAnswerList.get(arm.getTitleId()) == null) {
                    arm.setIfDo(-1);
                }

                if ((arm.getTypeCode() == Constants.TYPE_CODE_tiankong ||
                        arm.getTypeCode() == Constants.TYPE_CODE_fenlu)) {
                    if (FenluUserPaperAnswerList.get(arm.getTitleId()) != null) {
                        ArrayList<UserPaperAnswerItem> userPaperAnswerItems = hanshList_userpaperanserItem
                                .get(FenluUserPaperAnswerList.get(arm.getTitleId()));
                        if (userPaperAnswerItems != null) {
                            Iterator<UserPaperAnswerItem> userPaperAnswerItems_e = userPaperAnswerItems.iterator();
                            while (userPaperAnswerItems_e.hasNext()) {
                                UserPaperAnswerItem userPaperAnswerItemone = userPaperAnswerItems_e.next();
                                if (userPaperAnswerItemone != null) {
                                    String fenln_itemString;
                                    if (FenluUserPaperAnswerList.get(arm.getTitleId()).getTitle_type() == Constants.TYPE_CODE_tiankong) {
                                        fenln_itemString = userPaperAnswerItemone.getAnswer();
                                    } else {
                                        fenln_itemString = userPaperAnswerItemone.getDirection() + "  " +
                                                userPaperAnswerItemone.getSubject_name() + "  " + userPaperAnswerItemone.getMoney() + "元";
                                    }
                                    // A 分录 row with direction 借, an empty subject and money 0.0
                                    // renders as 借, four spaces, 0.0元, so this test catches an
                                    // untouched row; an empty answer catches an untouched 填空 row.
                                    // Rows with a positive id are deleted from the database as
                                    // well.
                                    if (fenln_itemString
                                            .equals("借    0.0元")
                                            || fenln_itemString.equals("")) { // 空判断
                                        userPaperAnswerItems_e.remove();
                                        if (userPaperAnswerItemone.getId() > 0) {
                                            getUserPaperAnswerItem_Dao().delete_By_id(userPaperAnswerItemone.getId());
                                        }
                                    }
                                }
                            }
                            if (userPaperAnswerItems.size() == 0) {
                                if (FenluUserPaperAnswerList.get(arm.getTitleId()).getId() > 0) {
                                    getUserPaperAnswer_Dao().deleteUPAbyId(
                                            FenluUserPaperAnswerList
                                                    .get(arm.getTitleId())
                                                    .getId());
                                }
                                FenluUserPaperAnswerList.remove(arm.getTitleId());
                                arm.setIfDo(-1);
                            } else {
                                arm.setIfDo(0);
                            }
                        } else {
                            arm.setIfDo(-1);
                        }
                    } else {
                        arm.setIfDo(-1);
                    }
                }
                if (arm.getTypeCode() == Constants.TYPE_CODE_shiwu) {
                    arm.setIfDo(0);
                }
            }
        }
        // A tapped cell calls show, which moves the pager and closes both popups.
        if (need_show_pop) {
            if (arrReady.size() > 0) {
                Constants.pagerIndex = 0;
                ReadyPaperAdapter adapter = new ReadyPaperAdapter(ctx, arrReady, 1, true);
                ready_listview.setAdapter(adapter);
                ready_listview.setDividerHeight(0);
                adapter.setChangeVpB(new ReadyPaperAdapter.setViewagerB() {

                    @Override
                    public void changeIndex(int index) {
                        try {
                            show(index, 1);
                        } catch (Exception c) {
                            c.printStackTrace();
                        }
                    }
                });
            }
        }

    }

    /**
     * Builds the report popup's single section, with type code 20, in pager order. It lists
     * answered titles whose is_right is not -1 and unanswered shiwu titles, each with its pager
     * position. It then counts numTitle and numRight, turns them into Correct_rate, sets the dial
     * through message 5, logs the testing rate and writes the right/total label. The popups must
     * already exist.
     */
    public void readyPaperExam() {
        numTitle = 0;
        numRight = 0;
        ArrayList<ReadyPaper> arrReadyCopy = new ArrayList<>();
        ArrayList<ReadyPaperMap> single;
        ReadyPaper rp = new ReadyPaper();
        ArrayList<ReadyPaperMap> arm = new ArrayList<>();
        ReadyPaperMap srp = new ReadyPaperMap();
        Title title = new Title();
        ReadyPaper simple_hashmap;
        simple_hashmap = new ReadyPaper();
        single = new ArrayList<>();
        for (int j = 0; j < titlesList.size(); j++) {
            title = titlesList.get(j);
            srp = new ReadyPaperMap();
            if (userPaperAnswerList.get(title.getId()) != null) {
                if (userPaperAnswerList.get(title.getId())
                        .getIs_right() == 1) {
                    numRight++;
                }
                if (userPaperAnswerList.get(title.getId())
                        .getIs_right() != -1) {
                    srp.setIfDo(userPaperAnswerList.get(
                            title.getId()).getIs_right());// 0/1
                    srp.setPosit(j);
                    single.add(srp);
                    numTitle += 1;
                }

            } else {
                srp.setIfDo(-1);
                if ((title.getType_code() == Constants.TYPE_CODE_tiankong ||
                        title.getType_code() == Constants.TYPE_CODE_fenlu)) {
                    if (FenluUserPaperAnswerList.get(title.getId()) != null) {
                        if (FenluUserPaperAnswerList.get(title.getId())
                                .getIs_right() == 1) {
                            numRight++;
                        }

                        if (FenluUserPaperAnswerList.get(title.getId())
                                .getIs_right() != -1) {
                            srp.setIfDo(FenluUserPaperAnswerList.get(
                                    title.getId()).getIs_right());// 0/1
                            srp.setPosit(j);
                            single.add(srp);
                            numTitle += 1;
                        }
                    } else {
                        srp.setIfDo(-1);
                    }
                }
                if (title.getType_code() == Constants.TYPE_CODE_shiwu) {
                    srp.setIfDo(1);
                    srp.setPosit(j);
                    single.add(srp);
                    numTitle += 1;
                }
            }

        }

        if (single.size() > 0) {
            simple_hashmap.setArr(single);
            simple_hashmap.setTypecode(20);
            arrReadyCopy.add(simple_hashmap);

        }

        if (arrReadyCopy.size() > 0) {
            Constants.pagerIndex = 0;
            ReadyPaperAdapter adapter = new ReadyPaperAdapter(ctx, arrReadyCopy, 2, false);
            exam_listview.setAdapter(adapter);
            exam_listview.setDividerHeight(0);
            adapter.setChangeVpB(new ReadyPaperAdapter.setViewagerB() {
                @Override
                public void changeIndex(int index) {
                    try {
                        show(index, 2);
                    } catch (Exception c) {
                    }
                }
            });
        }
        float reault = 0;
        if (numRight > 0 && numTitle > 0) {
            // Correct_rate comes from the two-decimal string: 3 of 4 gives 0.75, and the digits
            // after 0. give 75; 1 of 3 gives 33. Equal counts are handled separately because they
            // format as 1.00.
            reault = (float) numRight / (float) numTitle;
            DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足位数会自动补0
            String p = decimalFormat.format(reault);
            if (numRight == numTitle) {
                Correct_rate = 100;
                Anim();
            } else {
                Correct_rate = Integer.parseInt(p.substring(2));
                Anim();
                int remainder = (10 - (Correct_rate % 10));
                int percent1 = 0;
                if ((Correct_rate % 10) < 5 && (Correct_rate > 10)) {
                    percent1 = Correct_rate - (Correct_rate % 10);// 尾数舍去
                } else {
                    percent1 = Correct_rate
                            + (10 - (Correct_rate % 10));// 尾数进位
                }
                if (percent1 >= 90)
                    percent1 = 90;
                int burfer = percent1 / 10;
                int angle = 18 * burfer;

            }
        } else {
            // With no right answer, or nothing counted, the rate is 0 and the dial is reset
            // directly, without the message.
            rotate.setValue(0);
            Correct_rate = 0;
        }
        if ("testing".equals(paperType)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("考点", Correct_rate + "");
            map.put("难度", Cache.getVersion().getDifficultyName());
            MobclickAgent.onEvent(ctx, "正确率", map);
        }
        report_exam_numtitle.setText(numRight + "/" + numTitle + "题");
    }

    /**
     * Schedules a one-shot task with no delay on a new Timer thread. The task only sends message
     * 5, so the dial itself is set from serverHandler.
     */
    public void Anim() {
        TimerTask task = new TimerTask() {
            public void run() {
                serverHandler.sendEmptyMessage(5);
            }
        };
        Timer timer = new Timer();
        long delay = 0;
        timer.schedule(task, delay);
    }

    /**
     * Message codes: 1 shows the progress dialog, 2 reports a collect toggle, 3 relabels the
     * collect item for the current page, 4 ends grading, 5 sets the dial, and 112 comes from the
     * keyboard watcher.
     */
    public Handler serverHandler = new ServerHandler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                // 获取收藏状态
                Bundle data = msg.getData();
                dismissProgressDialog();
                // The returned label is the menu's next action: 收藏此题 means the title was just
                // removed from the collection, 收藏失败 means the toggle failed, and any other label
                // means it was collected.
                olqbank_pop_fenxiang.update_CollectString(
                        data.getString("collect_info_String"), themes);
                olqbank_pop_fenxiang.dismiss();
                if (data.getString("collect_info_String").equals("收藏此题")) {
                    MyToast.showToast(OlqbankAnswerActivity.this, "成功取消收藏", Toast.LENGTH_SHORT);
                } else if (data.getString("collect_info_String")
                        .equals("收藏失败")) {
                    MyToast.showToast(OlqbankAnswerActivity.this, "收藏失败", Toast.LENGTH_SHORT);
                } else {
                    MyToast.showToast(OlqbankAnswerActivity.this, "收藏本题成功", Toast.LENGTH_SHORT);
                }
            } else if (msg.what == 1) {
                showProgressDialog();
            } else if (msg.what == 3) {
                // A title without a full three-level exampoint chain gets an empty label.
                // Otherwise the label offers collecting or removal depending on titleCollect,
                // which cheagerViewpager loaded for this page.
                if (!isShowCollect()) {
                    olqbank_pop_fenxiang.update_collectString("",
                            themes, titlesList.get(viewpager_index),
                            paper_info, serverHandler);

                } else if (titleCollect == null) {
                    olqbank_pop_fenxiang.update_collectString("收藏此题",
                            themes, titlesList.get(viewpager_index),
                            paper_info, serverHandler);
                } else {
                    olqbank_pop_fenxiang.update_collectString("取消收藏",
                            themes, titlesList.get(viewpager_index),
                            paper_info, serverHandler);
                }
                olqbank_pop_fenxiang.dismiss();
            } else if (msg.what == 4) {
                // Grading is done, so the resume flag for chapter or topic is cleared before the
                // report opens and this activity closes.
                if (paperType.equals("chapter")) {
                    PrefUtils.putBoolean(ctx, "is_continuechapter" + Cache.getVersion().getSubjectCode(), false);
                } else if (paperType.equals("topic")) {
                    PrefUtils.putBoolean(ctx, "is_continuetopic" + Cache.getVersion().getSubjectCode(), false);
                }
                jump_OlqbankChapterReportActivity();
                dismissProgressDialog();
                finish();
            } else if (msg.what == 5) {
                rotate.setValue(Correct_rate);
            } else if (msg.what == 112) {
                // 在最后一题且不是滑动翻页时，弹出答题卡
                if (olqbank_answer_vp.getCurrentItem() == olqbank_answer_vp
                        .getAdapter().getCount() - 1) {
                    if (!misScrolled) {
                        if (paperType.equals("testing") || paperType.equals("special")) {
                            saveKaodiananser();
                            readyPaperExam();
                            mPopwindowExam.showAsDropDown(olqbank_answer_tiele_bar);
                            olqbank_answer_bar_title.setText(R.string.report);
                            olqbank_answer_right_bar.setVisibility(View.GONE);
                        } else if (paperType.equals("chapter") || paperType.equals("topic") || paperType.contains("task")) {
                            readyPaper(true);
                            mPopwindow.showAsDropDown(olqbank_answer_tiele_bar);
                            olqbank_answer_bar_title.setText(R.string.ready_jiaoj);
                            olqbank_answer_right_bar.setVisibility(View.GONE);
                        }
                    }
                }
                // Set after every 112 so that a later watcher message does not reopen the card
                // until a new drag clears the flag.
                misScrolled = true;
            }

        };
    };

    /**
     * Looks up the wrong-question record by title id with paperType as its source. A missing one
     * is built by new_tUserTitleWrong; an existing one is reset to status 1 with the current
     * source. is_right is 0 in both cases, and saveWrongTitle runs before the DAO save_update.
     */
    public void answer_wrong(Title title,
                             UserPaperAnswer userPaperAnswer,
                             ArrayList<UserPaperAnswerItem> userPaperAnswerItems) {
        UserTitleWrong userTitleWrong = getUserTitleWrong_Dao() // 第一个参数是题目id,第二个参数是错题来源
                .find_by_tiId(title.getId(), paperType);
        if (userTitleWrong == null) {
            userTitleWrong = new_tUserTitleWrong(title);
            userTitleWrong.setIs_right(0);
        } else {
            userTitleWrong.setStatus(1);
            userTitleWrong.setIs_right(0);
            userTitleWrong.setWrongtitle_source(paperType);
        }
        saveWrongTitle(userTitleWrong, userPaperAnswer, userPaperAnswerItems);
        getUserTitleWrong_Dao().save_update(userTitleWrong);
    }

    /**
     * Fills the record from the cached version and user, paper_info's id, the title's id and type,
     * and the second-level exampoint with its parent. The special ids come from special2_id, and
     * special1 is set only when that special row exists.
     */
    public UserTitleWrong new_tUserTitleWrong(Title title) {// 倒数第二个参数存来源（考点练习，真题，专项练习等）
        UserTitleWrong userTitleWrong = new UserTitleWrong(
                Cache.getVersion().getSkuCode(), "",
                Cache.getVersion().getSubjectCode(), paper_info.getId(),
                Cache.getUserid(), title.getId(),
                title.getType_code(), 1, second_exampoint_id, getExampointDao()
                .getParentIdBySonId(second_exampoint_id), paperType, "");
        SpecialPracticeInfo specialById = new SpecialPracticeInfoDao(ctx).getSpecialById(special2_id);
        if (specialById != null) {
            userTitleWrong.setSpecial1_id(specialById.getParent_id());
        }
        userTitleWrong.setSpecial2_id(special2_id);
        return userTitleWrong;
    }

    // 只有判断错误时调用
    public void saveWrongTitle(UserTitleWrong userTitleWrong,
                               UserPaperAnswer userPaperAnswer,
                               ArrayList<UserPaperAnswerItem> userPaperAnswerItems) {
    }

    /**
     * Stops any playback and wires the custom controller and the listeners: an error shows the
     * spinner and a toast, preparation hides the spinner, and completion runs video_stopt to
     * restore the seek-bar layout.
     */
    public void init_Video() {
        vv_video.pause();
        vv_video.stopPlayback();
        vv_video.setMediaController(mController);
        mController.setMediaPlayer(vv_video);
        vv_video.requestFocus();
        vv_video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                progressBar3.setVisibility(View.VISIBLE);
                Toast.makeText(ctx, "播放异常", Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        vv_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressBar3.setVisibility(View.GONE);

            }
        });

        vv_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                video_stopt();
            }
        });
    }

    /**
     * Shows the video area in place of the seek bar and plays the title's analysis video; without
     * a network connection it only shows a toast. Titles with both letv ids fetch a signed play
     * URL through RetrofitUtil, and the others play analyze_video_url through HttpAsyncUtil.
     */
    public void video_start(Title title) {
        progressBar3.setVisibility(View.VISIBLE);
        if (!QbankUtils.hasNetWorkConection(this)) {
            MyToast.showToast(this, "网络连接失败", Toast.LENGTH_SHORT);
            return;
        }
        video_ask_layout.setVisibility(View.VISIBLE);
        olqbank_bssb_seekbar_layout.setVisibility(View.GONE);
        if (vv_video != null) {
            vv_video.setMediaController(mController);
            if (!TextUtils.isEmpty(title.getLetv_uu_id()) && !TextUtils.isEmpty(title.getLetv_vu_id())) {
                ArrayList<Param> Params = new ArrayList<Param>();
                Param param1 = new Param("user", title.getLetv_uu_id());
                Param param2 = new Param("video", title.getLetv_vu_id());
                Param param3 = new Param("vtype", "mp4");
                long timeDifference = PrefUtils.getLong(ctx, "time_difference", 0l);// 本地与服务器的时间差
                // Seconds on the server's clock: the local time minus the stored offset
                // time_difference, which is 0 when it was never stored, divided by 1000.
                int timestamp = (int) ((System.currentTimeMillis() - timeDifference) / 1000);
                Param param4 = new Param("ts", timestamp);
                Params.add(param1);
                Params.add(param2);
                Params.add(param3);
                Params.add(param4);
                // Sorting by key fixes the order of the signature input as ts, user, video, vtype;
                // video comes before vtype because i sorts before t.
                Collections.sort(Params, new Comparator<Param>() {

                    @Override
                    public int compare(Param lhs, Param rhs) {
                        return lhs.getKey().compareTo(rhs.getKey());
                    }
                });
                // The signed text is each key followed by its value, with the fixed key string
                // appended. Its MD5 is sent as the signature together with the same four values.
                StringBuffer signatureRequestString = new StringBuffer();
                for (Param param : Params) {
                    signatureRequestString.append(param.getKey()
                            + param.getValue());
                }
                signatureRequestString.append("YOUR_LETV_SECRET_KEY");
                signatureRequestString.toString();
                String signatureValue = MD5.GetMD5Code(signatureRequestString
                        .toString());
                Call<LeTVPlayUrlBean> call = RetrofitUtil.getLeService().getplayurl(title.getLetv_uu_id(), title.getLetv_vu_id(), "mp4", timestamp, signatureValue);
                call.enqueue(new retrofit2.Callback<LeTVPlayUrlBean>() {
                    @Override
                    public void onResponse(Call<LeTVPlayUrlBean> call, Response<LeTVPlayUrlBean> response) {
                        LeTVPlayUrlBean leTVPlayUrlBean = response.body();
                        // Only a response with code 0 plays: the main URL arrives Base64-encoded
                        // and is decoded into the path. Any other code, and any failure including
                        // a cancelled call, leaves the player as it was.
                        if (leTVPlayUrlBean != null && leTVPlayUrlBean.getCode() == 0) {
                            String main_url = leTVPlayUrlBean.getData().getVideo_list().getVideo_1().getMain_url();
                            String mVideoSource = new String(Base64.decode(main_url, 64));
                            vv_video.setVideoPath(mVideoSource);
                            vv_video.start();
                            vv_video.seekTo(0);
                        }
                    }
                    @Override
                    public void onFailure(Call<LeTVPlayUrlBean> call, Throwable t) {
                        if (t != null && "Canceled".equals(t.getMessage())) {
                            return;
                        }
                    }
                });
            } else {
                String mVideoSource = "";
                Uri uriPath = Uri.parse(HttpAsyncUtil.getVideoUrl(title.getAnalyze_video_url()));
                // A URL with a scheme is played as given; one without a scheme is reduced to its
                // path part.
                if (uriPath != null) {
                    if (uriPath.getScheme() != null) {
                        mVideoSource = uriPath.toString();
                    } else {
                        mVideoSource = uriPath.getPath();
                    }
                }
                vv_video.setVideoPath(mVideoSource);
                vv_video.start();
                vv_video.seekTo(0);
            }
        }
    }

    /**
     * Restores the seek-bar layout and detaches the controller before stopping; the controller
     * stays off until video_start sets it again.
     */
    public void video_stopt() {
        video_ask_layout.setVisibility(View.GONE);
        olqbank_bssb_seekbar_layout.setVisibility(View.VISIBLE);
        if (vv_video != null) {
            vv_video.setMediaController(null);
            vv_video.stopPlayback();
        }
    }

    /**
     * Keeps the last nonzero position for onResume to seek back to; a position of 0 leaves the
     * earlier value in place.
     */
    public void video_pause() {
        if (vv_video != null) {
            vv_video.pause();
            if (vv_video.getCurrentPosition() != 0) {
                currentPosition = vv_video.getCurrentPosition();
            }
        }
    }

    /**
     * Builds the popups once, on the first focus callback, when the title bar has been measured; a
     * null mPopwindow marks that they are not built yet.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mPopwindow == null) {
            bitY = ActivityUtils.getScreenHight(ctx);
            titlebarHight = olqbank_answer_tiele_bar.getHeight();
            rootviewHeight = bitY - titlebarHight - activityRootView.getHeight();
            initPopwindow(bitY - titlebarHight - ActivityUtils.getStateHight(ctx));
        }

    }

    private ArrayList<ReadyPaper> arrReady;

    /**
     * Returns the pager order and rebuilds arrReady. Standalone titles (parent id 0) come first,
     * grouped in the type order from Constants.addTitleCode. Sub-questions follow, grouped by
     * their parent's type, sorted by id within a parent and by parent id across parents. It reads
     * the titlesList field, which is the same list its one caller passes. Standalone titles of an
     * unlisted type, and sub-question groups whose parent row is missing or has an unlisted type,
     * are left out.
     */
    public List ListSort(List<Title> list) {
        Constants con = new Constants();
        ArrayList<TypeCodeSort> arrSort = con.addTitleCode(ctx);
        ArrayList<Title> simpleTitle = new ArrayList<Title>();
        ArrayList<Title> complex = new ArrayList<>();
        for (int i = 0; i < titlesList.size(); i++) {
            if (titlesList.get(i).getParent_id() == 0) {
                simpleTitle.add(titlesList.get(i));
            } else {
                complex.add(titlesList.get(i));
            }

        }
        ArrayList<ArrayList<Title>> comPlexListByTypeCode_one = new ArrayList<>(); // 多结构题型第一层
        ArrayList<Title> complexSonTwo2;
        // Groups the sub-questions by parent id: each pass takes the first remaining title and
        // every other title with the same parent, then removes that group. Parent ids 7, 9, 7 give
        // the groups [7, 7] and [9].
        while (complex.size() > 0) {
            Title titleone = complex.get(0);
            complexSonTwo2 = new ArrayList<>();
            complexSonTwo2.add(titleone);
            for (int h = 0; h < complex.size(); h++) {
                if (complex.get(h).getParent_id() == titleone.getParent_id()
                        && complex.get(h).getId() != titleone.getId()) {
                    complexSonTwo2.add(complex.get(h));
                }

            }
            comPlexListByTypeCode_one.add(complexSonTwo2);
            if (complexSonTwo2.size() > 0) {
                complex.removeAll(complexSonTwo2);
            }
        }

        // -----------按照typecode排列一级题，并准备答题卡数据-------------
        ArrayList<Title> titlesListnewnew = new ArrayList<Title>();// 答题卡顺序
        arrReady = new ArrayList<>();
        ReadyPaper rp = new ReadyPaper();
        ArrayList<ReadyPaperMap> arm = new ArrayList<>();
        ReadyPaperMap srp = new ReadyPaperMap();
        ReadyPaper simple_hashmap;
        ArrayList<ReadyPaperMap> single;
        for (int d = 0; d < arrSort.size(); d++) {
            simple_hashmap = new ReadyPaper();
            single = new ArrayList<>();
            int typecodem = arrSort.get(d).getTypeValue();
            for (int h = 0; h < simpleTitle.size(); h++) {
                srp = new ReadyPaperMap();
                if (simpleTitle.get(h).getType_code() == typecodem) {
                    srp.setIfDo(-1);
                    srp.setPosit(0);
                    srp.setTitleId(simpleTitle.get(h).getId());
                    srp.setTypeCode(simpleTitle.get(h).getType_code());
                    single.add(srp);
                    titlesListnewnew.add(simpleTitle.get(h));
                }
            }
            if (single.size() > 0) {
                simple_hashmap.setTypecode(typecodem);
                simple_hashmap.setArr(single);
                arrReady.add(simple_hashmap);
            }
        }
        // -----------按照typecode把多结构题按照题型(typecode)排序----------------
        ArrayList<SortTitleComplite> complexSoncopy = new ArrayList<>();
        ArrayList<Title> complexSoncopySon;
        for (int g = 0; g < arrSort.size(); g++) {
            SortTitleComplite sort = new SortTitleComplite();
            complexSoncopySon = new ArrayList<>();
            ArrayList<BmList> escpalist = new ArrayList<BmList>();
            int typeCodeB = arrSort.get(g).getTypeValue();
            for (int d = 0; d < comPlexListByTypeCode_one.size(); d++) {
                //-----------------获取小题所属大题的typecode Start----------------
                int parent_id = comPlexListByTypeCode_one.get(d).get(0).getParent_id();// 获取到的是一级父类parentid
                ParentTitle ptitle = getParent_TitleDao().getTitl_parentBytId(
                        comPlexListByTypeCode_one.get(d).get(0).getParent_id());
                if (ptitle != null) {
                    int typeCodeP = getParent_TitleDao()
                            .getTitl_parentBytId(
                                    comPlexListByTypeCode_one.get(d).get(0).getParent_id())
                            .getType_code();
                    if (typeCodeB == typeCodeP) {// 与typecode是否一致（有些可能没有大题）
                        ArrayList<Title> temp = comPlexListByTypeCode_one.get(d);
                        ArrayList<Title> tempnew = new ArrayList<>();
                        for (int q = 0; q < arrSort.size(); q++) {
                            for (int jk = 0; jk < temp.size(); jk++) {
                                if (temp.get(jk).getType_code() == arrSort
                                        .get(q).getTypeValue()) {
                                    tempnew.add(temp.get(jk));
                                }
                            }
                        }
                        Collections.sort(temp, new Comparator<Title>() {
                            public int compare(Title o1, Title o2) {
                                // 按题目id升序排序
                                if (o1 != null && o2 != null) {
                                    int s1 = o1.getId();
                                    int s2 = o2.getId();
                                    if (s1 == s2)
                                        return 0;
                                    return s1 > s2 ? 1 : -1;
                                }
                                return 0;
                            }
                        });
                        //-----------------获取小题所属大题的typecode End----------------
                        escpalist.add(new BmList(temp.get(0).getParent_id(), temp));
                    }
                }
            }
            Collections.sort(escpalist, new Comparator<BmList>() {
                @Override
                public int compare(BmList lhs, BmList rhs) {
                    if (lhs != null && rhs != null) {
                        int s1 = lhs.getParentId();
                        int s2 = rhs.getParentId();
                        if (s1 == s2)
                            return 0;
                        return s1 > s2 ? 1 : -1;
                    }
                    return 0;
                }
            });
            for (int fg = 0; fg < escpalist.size(); fg++) {
                complexSoncopySon.addAll(escpalist.get(fg).getList());
            }
            if (complexSoncopySon.size() > 0) {
                sort.setType_code(typeCodeB);
                sort.setArrlist(complexSoncopySon);
                complexSoncopy.add(sort);
                titlesListnewnew.addAll(complexSoncopySon);
            }
        }
        // ------------多结构题的答题卡数据
        rp = new ReadyPaper();
        arm = new ArrayList<ReadyPaperMap>();
        srp = new ReadyPaperMap();
        // Each sub-question type gets its own answer-card section after the standalone sections,
        // so the order of arrReady matches the returned list.
        for (int b = 0; b < complexSoncopy.size(); b++) {
            simple_hashmap = new ReadyPaper();
            single = new ArrayList<ReadyPaperMap>();
            complexSoncopySon = complexSoncopy.get(b).getArrlist();
            for (int g = 0; g < complexSoncopySon.size(); g++) {
                srp = new ReadyPaperMap();
                srp.setIfDo(-1);
                srp.setTitleId(complexSoncopySon.get(g).getId());
                srp.setTypeCode(complexSoncopySon.get(g).getType_code());
                single.add(srp);
            }
            simple_hashmap.setArr(single);
            simple_hashmap.setTypecode(complexSoncopy.get(b).getType_code());
            arrReady.add(simple_hashmap);
        }
        return titlesListnewnew;
    }

    /**
     * Jumps the pager to the chosen index and closes both popups; their dismiss listeners restore
     * the title bar as well.
     */
    public void show(int jh2, int type) {
        olqbank_answer_vp.setCurrentItem(jh2);
        olqbank_answer_bar_title.setText(paper_info.getName());
        olqbank_answer_right_bar.setVisibility(View.VISIBLE);
        mPopwindowExam.dismiss();
        mPopwindow.dismiss();
    }

    public void show_tiwen_layout() {
        if ("gongwuyuan_olqbank".equals("zhengquan_olqbank"))
            olqbank_answer_tiwen_layout.setVisibility(View.GONE);
        else {
            olqbank_answer_tiwen_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Per-page setup on every selection. It updates the index label and the seek bar, swaps the
     * previous and next icons at the ends, decides which submit, report and ask controls are shown
     * for paperType, loads the page's collect state off the main thread, and stops any video after
     * the first call. The labels are 1-based: page 0 shows 1.
     */
    public void cheagerViewpager(int position) {
        show_ioc();// 页面翻动时显示导航栏
        viewpager_index = position;
        title_inexe.setText((viewpager_index + 1) + "");
        olqbank_bssb_seekbar.setProgress(viewpager_index + 1);
        if (position == 0) {
            olqbank_answer_up_im.setImageURI(FrescoUtil.getUriByRes(R.drawable.olqbank_notlast_background_daynight));
        } else {
            olqbank_answer_up_im.setImageURI(FrescoUtil.getUriByRes(R.drawable.olqbank_last_background_daynight));
        }
        // On the last page testing and special swap the answer-card icon for the report icon; on
        // every other page they hide both.
        if (position == (titlesList.size() - 1)) {
            if (paperType.equals("testing") || paperType.equals("special")) {
                olqbank_kaodianbaogao.setVisibility(View.VISIBLE);
                olqbank_answer_card_im.setVisibility(View.GONE);
                no_kaodian_layout.setVisibility(View.GONE); // 屏蔽提交答案按钮
                olqbank_answer_card_layout.setVisibility(View.VISIBLE);
            }
            olqbank_answer_next_im.setImageURI(FrescoUtil.getUriByRes(R.drawable.olqbank_notnext_background_daynight));
        } else {
            if (paperType.equals("testing") || paperType.equals("special")) { // 考点练习不提交答案
                no_kaodian_layout.setVisibility(View.GONE); // 屏蔽提交答案按钮
                olqbank_answer_card_im.setVisibility(View.GONE);
                olqbank_answer_card_layout.setVisibility(View.GONE);
            }
            olqbank_answer_next_im.setImageURI(FrescoUtil.getUriByRes(R.drawable.olqbank_next_background_daynight));
        }
        if (paperType.equals("collect") || paperType.contains("xiaomie")) {
            olqbank_answer_card_layout.setVisibility(View.GONE);
            no_kaodian_layout.setVisibility(View.GONE);
        }
        if (paperType.contains("jiexi")) {
            show_tiwen_layout();
            olqbank_answer_card_layout.setVisibility(View.GONE);
            no_kaodian_layout.setVisibility(View.GONE); // 屏蔽提交按钮
        } else {
            // Outside jiexi modes the ask layout follows showJiexi for this title, and a missing
            // entry hides it.
            if (showJiexi.get(titlesList.get(viewpager_index)) != null
                    && showJiexi.get(titlesList.get(viewpager_index))) {
                show_tiwen_layout();
            } else {
                olqbank_answer_tiwen_layout.setVisibility(View.GONE);
            }
        }

        if (paperType.equals("collect")) {
            show_tiwen_layout();
        }
        final int index = position;
        // The database reads run on a new thread, and the result is applied only if the user is
        // still on that page, so a slow lookup for an earlier page cannot overwrite the current
        // state. Message 3 then relabels the collect item.
        new Thread() { // 判断收藏按钮是否显示
            public void run() {
                super.run();
                final UserTitleCollect collect = getUserTitleCollect_Dao().find_byTitle_ID(titlesList.get(index));
                final List<TitleExampoint> exampoints = new TitleExampointDao(ctx)
                        .getThirdlyTestingByTitleId(titlesList.get(
                                index).getId());
                serverHandler.post(new Runnable() {
                    public void run() {
                        if (index == viewpager_index) {
                            titleCollect = collect;
                            titleExampoints = exampoints;
                            serverHandler.sendEmptyMessage(3);
                        }
                    }
                });
            }
        }.start();
        if (is_PageScrolled) {
            video_stopt();
        }
        is_PageScrolled = true;
    }

    /**
     * The popup menu writes through these callbacks: collecting saves the title with paperType as
     * its source, and removing deletes by title id. It is focusable and has a background so that
     * back can close it; outside touches are turned off.
     */
    public void init_collet_pop() {
        olqbank_pop_fenxiang = new Olqbank_pop(this,
                new Olqbank_pop.Operation_db() {
                    @Override
                    public boolean save_db(Title title, Paper paper) {// 收藏
                        return getUserTitleCollect_Dao().saveCollect_byTitle(title, paper, paperType);
                    }

                    @Override
                    public boolean delete_db(Title title, Paper paper) {// 删除记录，
                        return getUserTitleCollect_Dao().dele_byTitle_ID(title);
                    }
                });
        olqbank_pop_fenxiang.setFocusable(true);
        olqbank_pop_fenxiang.setBackgroundDrawable(new BitmapDrawable());
        olqbank_pop_fenxiang.setOutsideTouchable(false);
    }

    /**
     * Runs a database query for the current page on the calling thread each time it is called.
     */
    public UserTitleCollect get_collectTitle() {
        return getUserTitleCollect_Dao().find_byTitle_ID(titlesList.get(viewpager_index));
    }

    /**
     * Passes the current Title as a serializable extra.
     */
    public void jump_tiwen() {
        startActivity(new Intent(this, OlqbankSendQuesActivity.class).putExtra("title_send", titlesList.get(viewpager_index)));
    }

    /**
     * begin_time starts the use-time span that onPause adds to the Userpaper. The video resumes
     * from the saved position, which is 0 if it was never paused in mid-play.
     */
    @Override
    protected void onResume() {
        super.onResume();
        begin_time = System.currentTimeMillis();
        show_yindao(paperType);
        if (vv_video != null) {
            vv_video.start();
            vv_video.seekTo(currentPosition);
        }
        beginTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {

        super.onPause();
        video_pause();

        if (userpaper != null) {
            // Adds this visible span to the stored use time: 90000 ms since onResume adds 90000 to
            // it.
            userpaper.setUse_time(userpaper.getUse_time()
                    + (System.currentTimeMillis() - begin_time));
        }

        // Review, collect and task sessions write nothing here. The other types delete the stored
        // Userpaper rows with positive ids for this paper, with their answers and items, then save
        // the current answers and the Userpaper.
        if (!(paperType.equals("collect") || paperType.contains("xiaomie") || paperType.contains("jiexi") || paperType.contains("task"))) {
            if (titlesList != null && titlesList.size() > 0) {
                dele_old_userpaper();
                saveAnser_to_DB();

            }
        }

        //友盟统计页面停留时长处理
        endTime = System.currentTimeMillis();
        if ("testing".equals(paperType)) {
            Map<String, String> map = new HashMap<>();
            map.put("type", "考点");
            MobclickAgent.onEventValue(this, "时长", map, (int) (endTime - beginTime) / 1000);
        } else if ("chapter".equals(paperType)) {
            Map<String, String> map = new HashMap<>();
            map.put("type", "章节");
            MobclickAgent.onEventValue(this, "时长", map, (int) (endTime - beginTime) / 1000);
        } else if ("topic".equals(paperType)){
            Map<String, String> map = new HashMap<>();
            map.put("type", "真题");
            MobclickAgent.onEventValue(this, "时长", map, (int) (endTime - beginTime) / 1000);
        }
    }

    long begin_time;

    public void dele_old_userpaper() {
        List<Userpaper> existUserPapers = getUserpaper_Dao().getUserPaperByPaperId(paperId);
        if (existUserPapers != null && existUserPapers.size() > 0) {
            for (Userpaper paper : existUserPapers) {
                if (paper.getId() > 0) {
                    getUserpaper_Dao()
                            .deleteBy_UserpaperID(paper.getId());
                    getUserPaperAnswer_Dao().delete_By_UserpaperId(
                            paper.getId());
                    getUserPaperAnswerItem_Dao().delete_By_userpaperid(paper.getId());
                }
            }
        }
    }

    /**
     * Only positive paper ids get a Userpaper. A missing row becomes a new one with an id from
     * selectUserAnswerOrderByMin, sync -1 and the current begin time. In a session that is not a
     * review, a graded row (status 3) is replaced by a fresh one, and the old Userpaper, its
     * answers and items and this paper's wrong-question rows are deleted on a background thread. A
     * row that is not graded is kept, so its answers resume.
     */
    private void init_userpaper(final int paper_id) {// 初始化userpaper
        if (paper_id > 0) {
            userpaper = getUserpaper_Dao().findone_nan_pId(paperId);
            if (userpaper == null) {
                int maxUserpaperid = getUserpaper_Dao().selectUserAnswerOrderByMin();
                userpaper = new Userpaper(maxUserpaperid, paper_info.getSku_code(),
                        paper_info.getName(), paper_info.getSubject_code(), paperId,
                        Cache.getUserid(), begin_time, 0, 0, paper_info.getTotal_score(),
                        paper_info.getTotalcount(), 0, 0, 0, 1, 0, "", "",
                        paperType);
                userpaper.setSync(-1);
                userpaper.setBegin_time(System.currentTimeMillis());
            } else {
                if (!(paperType.contains("xiaomie") || paperType.contains("jiexi"))) {
                    if (userpaper.getStatus() == 3) { // 已判分的
                        userpaper.setStatus(1); // 之前已判分的，重做，重置状态
                        userpaper.setBegin_time(System.currentTimeMillis());
                        userpaper.setUse_time(0);
                        final int old_userpaperID = userpaper.getId();

                        new Thread() {
                            @Override
                            public void run() {
                                delet_oldUseranswer(old_userpaperID, paper_id);
                            }

                        }.start();
                        int maxUserpaperid = getUserpaper_Dao().selectUserAnswerOrderByMin();

                        userpaper = new Userpaper(maxUserpaperid, paper_info.getSku_code(),
                                paper_info.getName(), paper_info.getSubject_code(), paperId,
                                Cache.getUserid(), begin_time, 0, 0, paper_info.getTotal_score(),
                                paper_info.getTotalcount(), 0, 0, 0, 1, 0, "", "",
                                paperType);
                        userpaper.setSync(-1);
                        userpaper.setStatus(1);
                        userpaper.setBegin_time(System.currentTimeMillis());
                        userpaper.setUse_time(0);
                    }
                }

            }
            // userPaperId comes from whichever Userpaper resulted, and the row is saved at once so
            // that initviewpagerIndex and the fragments can refer to it.
            userPaperId = userpaper.getId();
            getUserpaper_Dao().saveBy_userpaper(userpaper);
        }
    }

    /**
     * Removes an old attempt: the Userpaper row, its answers and items, and the wrong-question
     * rows for this paper and paperType.
     */
    public void delet_oldUseranswer(int old_userpaperID, int paper_id) {
        getUserpaper_Dao().deleteBy_UserpaperID(old_userpaperID);
        getUserPaperAnswer_Dao().delete_By_UserpaperId(old_userpaperID);
        getUserPaperAnswerItem_Dao().delete_By_userpaperid(old_userpaperID);
        getUserTitleWrong_Dao().delete_By_paperId(paper_id, paperType);
    }

    /**
     * Reloads the saved answers of userPaperId into the maps and opens the first question that
     * still needs work. That is one with no saved answer, one with an empty answer string whose
     * type-6 or type-8 rows are missing or blank, or one of any other type with an empty answer.
     * If every title is done it opens the last one. Answered, missing, answered opens page 1.
     */
    public void initviewpagerIndex() {
        int viewpagerIndex = 0;
        boolean fuzhi = true;
        if (titlesList != null && titlesList.size() > 0) {
            for (int i = 0; i < titlesList.size(); i++) {
                UserPaperAnswer userPaperAnswer = getUserPaperAnswer_Dao()
                        .selectUserSCPAnswerByQuestionId(userPaperId,
                                titlesList.get(i).getId()); // userPaperId可能为-1或其他负数小于0
                if (userPaperAnswer == null) {
                    if (fuzhi) {
                        viewpagerIndex = i;
                        fuzhi = false;
                    }
                } else if (userPaperAnswer.getAnswer().equals("")) {
                    List<UserPaperAnswerItem> userPaperAnswerItems = null;
                    if (titlesList.get(i).getType_code() == 6) {
                        userPaperAnswerItems = getUserPaperAnswerItem_Dao()
                                .getUPAIByAnswerId(userPaperAnswer.getId());
                        if (userPaperAnswerItems == null || userPaperAnswerItems.size() == 0 || userPaperAnswerItems.get(0).getAnswer().equals("")) {
                            if (fuzhi) {
                                viewpagerIndex = i;
                                fuzhi = false;
                            }
                        } else
                            hanshList_userpaperanserItem.put(
                                    userPaperAnswer,
                                    (ArrayList<UserPaperAnswerItem>) userPaperAnswerItems);
                    } else if (titlesList.get(i).getType_code() == 8) {
                        userPaperAnswerItems = getUserPaperAnswerItem_Dao()
                                .getUPAIByAnswerId(userPaperAnswer.getId());
                        if (userPaperAnswerItems == null || userPaperAnswerItems.size() == 0 || (userPaperAnswerItems.get(0).getMoney() == 0 && userPaperAnswerItems.get(0).getSubject_name().equals("") && userPaperAnswerItems.get(0).getDirection().equals("借"))) {
                            if (fuzhi) {
                                viewpagerIndex = i;
                                fuzhi = false;
                            }
                        } else
                            hanshList_userpaperanserItem.put(
                                    userPaperAnswer,
                                    (ArrayList<UserPaperAnswerItem>) userPaperAnswerItems);
                    } else {
                        if (fuzhi) {
                            viewpagerIndex = i;
                            fuzhi = false;
                        }
                    }
                }
                // Type 6 and 8 answers go to FenluUserPaperAnswerList and the rest to
                // userPaperAnswerList, whether blank or not.
                if (userPaperAnswer != null) {
                    if (titlesList.get(i).getType_code() == 6 || titlesList.get(i).getType_code() == 8) {
                        FenluUserPaperAnswerList.put(titlesList.get(i).getId(), userPaperAnswer);
                    } else
                        userPaperAnswerList.put(titlesList.get(i).getId(), userPaperAnswer);
                }
                if ((i + 1) == titlesList.size()) {
                    if (fuzhi) {
                        viewpagerIndex = i;
                        fuzhi = false;
                    }
                }

            }

            olqbank_answer_vp.setCurrentItem(viewpagerIndex);
        }

    }

    /**
     * Removes answers whose is_right is -1 from both maps before the report is built. It loops
     * over copies of the values, so removing from the maps inside the loop does not disturb the
     * iteration.
     */
    public void saveKaodiananser() {
        // 删除没做的题目的空答案，空的填空题答案也要适当的删除
        ArrayList<UserPaperAnswer> userPaperAnswers = new ArrayList<UserPaperAnswer>(
                userPaperAnswerList.values());
        if (userPaperAnswers != null) {
            for (Iterator<UserPaperAnswer> e = userPaperAnswers.iterator(); e
                    .hasNext(); ) {
                UserPaperAnswer element = e.next();
                if (element != null) {
                    if (element.getIs_right() == -1) {
                        userPaperAnswerList.remove(element.getTitle_id());
                    }
                }
            }

            ArrayList<UserPaperAnswer> userPaperAnswer_infoList = new ArrayList<UserPaperAnswer>(
                    FenluUserPaperAnswerList.values()); // 分录题答案处理
            if (userPaperAnswer_infoList != null) {
                for (Iterator<UserPaperAnswer> userPaperAnswer_infoList_e = userPaperAnswer_infoList
                        .iterator(); userPaperAnswer_infoList_e.hasNext(); ) {
                    UserPaperAnswer userPaperAnswer_info = userPaperAnswer_infoList_e
                            .next();
                    if (userPaperAnswer_info != null) {
                        if (userPaperAnswer_info.getIs_right() == -1) {
                            FenluUserPaperAnswerList
                                    .remove(userPaperAnswer_info.getTitle_id());
                        }
                    }
                }
            }

        }

    }

    /**
     * New answers with id 0 get fresh ids counting down from selectByMinId: with a minimum of -5
     * they become -6, -7 and so on, and 填空 or 分录 answers without a positive id continue the same
     * sequence. For testing and special, answers with is_right -1 are dropped from memory instead
     * of saved. Fill-in answers lose their blank rows as in readyPaper; an answer with no row left
     * is deleted, otherwise its rows get its id as answer_id and are saved before the answers.
     */
    public void saveAnser_to_DB() {
        int maxUserpaper_id = getUserPaperAnswer_Dao().selectByMinId();
        ArrayList<UserPaperAnswer> userPaperAnswers = new ArrayList<UserPaperAnswer>(
                userPaperAnswerList.values());
        if (userPaperAnswers != null) {
            for (Iterator<UserPaperAnswer> e = userPaperAnswers.iterator(); e
                    .hasNext(); ) {
                UserPaperAnswer element = e.next();
                if (e != null) {
                    if (paperType.equals("testing") || paperType.equals("special")) {
                        if (element.getIs_right() == -1) {
                            userPaperAnswerList.remove(element.getTitle_id());
                            e.remove();
                            continue;
                        }
                    }
                    if (element.getId() == 0) {
                        maxUserpaper_id = maxUserpaper_id - 1;
                        element.setId(maxUserpaper_id);
                    }
                }
            }
        }

        getUserPaperAnswer_Dao().saveBy_userpaperAnswerArray(userPaperAnswers);

        ArrayList<UserPaperAnswer> userPaperAnswer_infoList = new ArrayList<UserPaperAnswer>(
                FenluUserPaperAnswerList.values()); // 分录题答案处理
        ArrayList<UserPaperAnswerItem> userPaperAnswerItems;
        if (userPaperAnswer_infoList != null) {
            for (Iterator<UserPaperAnswer> userPaperAnswer_infoList_e = userPaperAnswer_infoList
                    .iterator(); userPaperAnswer_infoList_e.hasNext(); ) {
                UserPaperAnswer userPaperAnswer_info = userPaperAnswer_infoList_e
                        .next();
                if (userPaperAnswer_info != null) {
                    if (paperType.equals("testing") || paperType.equals("special")) {
                        if (userPaperAnswer_info.getIs_right() == -1) {
                            FenluUserPaperAnswerList.remove(userPaperAnswer_info.getTitle_id());
                            userPaperAnswer_infoList_e.remove();
                            continue;
                        }
                    }
                    userPaperAnswerItems = hanshList_userpaperanserItem.get(userPaperAnswer_info);
                    if (userPaperAnswerItems != null) {
                        Iterator<UserPaperAnswerItem> userPaperAnswerItems_e = userPaperAnswerItems.iterator();
                        if (userPaperAnswerItems_e != null) {
                            while (userPaperAnswerItems_e.hasNext()) {
                                UserPaperAnswerItem userPaperAnswerItemone = userPaperAnswerItems_e
                                        .next();
                                if (userPaperAnswerItemone != null) {
                                    String fenln_itemString;
                                    if (userPaperAnswer_info.getTitle_type() == Constants.TYPE_CODE_tiankong) {
                                        fenln_itemString = userPaperAnswerItemone.getAnswer();
                                    } else {
                                        fenln_itemString = userPaperAnswerItemone
                                                .getDirection()
                                                + "  "
                                                + userPaperAnswerItemone.getSubject_name()
                                                + "  "
                                                + userPaperAnswerItemone.getMoney() + "元";
                                    }
                                    if (fenln_itemString.equals("借    0.0元")
                                            || fenln_itemString.equals("")) {
                                        userPaperAnswerItems_e.remove();
                                        if (userPaperAnswerItemone.getId() > 0) {
                                            getUserPaperAnswerItem_Dao().delete_By_id(
                                                    userPaperAnswerItemone.getId());
                                        }
                                    }

                                }

                            }

                        }
                        if (userPaperAnswerItems.size() == 0) {
                            hanshList_userpaperanserItem.remove(userPaperAnswer_info);
                            if (userPaperAnswer_info.getId() > 0) {
                                getUserPaperAnswer_Dao().deleteUPAbyId(userPaperAnswer_info.getId());
                            }
                            userPaperAnswer_infoList_e.remove();
                            continue; // 跳过此答案
                        } else {
                            if (userPaperAnswer_info.getId() > 0) {
                                for (UserPaperAnswerItem userPaperAnswerItemone : userPaperAnswerItems) {
                                    userPaperAnswerItemone.setAnswer_id(userPaperAnswer_info.getId());
                                }
                                getUserPaperAnswerItem_Dao().saveList(userPaperAnswerItems);
                            } else { // 新答案分配递减的负数id
                                maxUserpaper_id = maxUserpaper_id - 1;
                                userPaperAnswer_info.setId(maxUserpaper_id);
                                for (UserPaperAnswerItem userPaperAnswerItemone : userPaperAnswerItems) {
                                    userPaperAnswerItemone.setAnswer_id(maxUserpaper_id);
                                }
                                getUserPaperAnswerItem_Dao().saveList(userPaperAnswerItems);
                            }
                        }
                    }

                }
            }
        }
        getUserPaperAnswer_Dao().saveBy_userpaperAnswerArray(userPaperAnswer_infoList);

        if (userpaper != null) {
            getUserpaper_Dao().saveBy_userpaper(userpaper);
        }
        // The running counters grow by the numTitle and numRight of the last readyPaperExam call,
        // so that call has to happen first for the counts to cover this run.
        if (paperType.equals("testing") || paperType.equals("special")) {
            int toDoTitleNum = PrefUtils.getInt(ctx, "to_do_title_num"+ Cache.getVersion().getSkuCode(), 0);
            toDoTitleNum = toDoTitleNum + numTitle;
            PrefUtils
                    .putInt(ctx, "to_do_title_num"+ Cache.getVersion().getSkuCode(), toDoTitleNum);
            int doRightTitleNum = PrefUtils.getInt(ctx, "do_right_title_num"
                    + Cache.getVersion().getSkuCode(), 0);
            doRightTitleNum = doRightTitleNum + numRight;
            PrefUtils
                    .putInt(ctx, "do_right_title_num"+ Cache.getVersion().getSkuCode(), doRightTitleNum);
        }
    }

    /**
     * Clears the maps and interrupts the keyboard watcher; its sleep then throws
     * InterruptedException and the thread returns.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (userPaperAnswerList != null) {
            userPaperAnswerList.clear();
        }
        if (FenluUserPaperAnswerList != null) {
            FenluUserPaperAnswerList.clear();
        }
        if (hanshList_userpaperanserItem != null) {
            hanshList_userpaperanserItem.clear();
        }
        if (showJiexi != null) {
            showJiexi.clear();
        }
        if (keyWatchThread != null) {
            keyWatchThread.interrupt();
        }
        unregister();
    }

    class SortByType_Code implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            Title s1 = (Title) o1;
            Title title = (Title) o2;
            return s1.getType_code() < s1.getType_code() ? 1 : 0;
        }

    }

    /**
     * Pages are built on demand by getfragment. The adapter keeps its own reference to the list
     * passed in, which is the same object initview has just reordered.
     */
    private class MyAnswerPagerAdapter extends FragmentPagerAdapter {
        FragmentManager fragmentManager;
        int userPaperId, paperId;
        List<Title> titlesList;
        int nextPosition;
        private SparseArray<Fragment> fragmentSparseArray;

        public MyAnswerPagerAdapter(FragmentManager fragmentManager, List<Title> titlesList, int paperId, int userPaperId) {
            super(fragmentManager);
            this.titlesList = titlesList;
            this.userPaperId = userPaperId;
            this.paperId = paperId;
            fragmentSparseArray = new SparseArray<Fragment>();
        }

        @Override
        public Fragment getItem(int position) {
            return getfragment(position);
        }

        @Override
        public int getCount() {
            return titlesList.size();
        }
    }

    /**
     * Picks the fragment class by type code: 分录 and 填空 share the multi-item fragment, the four
     * choice types use the simple fragment, and every other type uses the ungraded one. All three
     * get the same arguments: index, the Title, paper_info under paper_id, the userpaper id,
     * paperType, and the exampoint and special ids.
     */
    public OlqbankBaseAnsFragment getfragment(final int i) {
        OlqbankBaseAnsFragment ff = null;
        if (titlesList.get(i).getType_code() == Constants.TYPE_CODE_fenlu ||
                titlesList.get(i).getType_code() == Constants.TYPE_CODE_tiankong) {
            ff = new Olqbank_Fenlu_AnswerFragment(); // 多结构
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            bundle.putSerializable("title", titlesList.get(i));
            bundle.putSerializable("paper_id", paper_info);
            bundle.putInt("userpaper_id", userPaperId);
            bundle.putString("paperType", paperType);
            bundle.putInt("second_exampoint_id", second_exampoint_id);
            bundle.putInt("special2_id", special2_id);
            bundle.putInt("fright_exampoint_id", firghtexm_id);
            ff.setArguments(bundle);
        } else if (titlesList.get(i).getType_code() == Constants.TYPE_CODE_danxuan ||
                titlesList.get(i).getType_code() == Constants.TYPE_CODE_duoxuan ||
                titlesList.get(i).getType_code() == Constants.TYPE_CODE_budingxiang ||
                titlesList.get(i).getType_code() == Constants.TYPE_CODE_panduan) {
            ff = jump_jiandan_fragment(ff, i);
        } else {
            ff = new Olqbank_noPanfen_AnswerFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            bundle.putSerializable("title", titlesList.get(i));
            bundle.putSerializable("paper_id", paper_info);
            bundle.putInt("userpaper_id", userPaperId);
            bundle.putString("paperType", paperType);
            bundle.putInt("second_exampoint_id", second_exampoint_id);
            bundle.putInt("special2_id", special2_id);
            bundle.putInt("fright_exampoint_id", firghtexm_id);
            ff.setArguments(bundle);
        }
        return ff;
    }

    /**
     * Always returns a new choice fragment, overwriting the ff argument; its bundle has the same
     * keys as in getfragment.
     */
    public OlqbankBaseAnsFragment jump_jiandan_fragment(OlqbankBaseAnsFragment ff, int i) {
        ff = new Olqbank_jiandan_AnswerFragment(); // 单选多选判断
        Bundle bundle = new Bundle();
        bundle.putInt("index", i);
        bundle.putSerializable("title", titlesList.get(i));
        bundle.putSerializable("paper_id", paper_info);
        bundle.putInt("userpaper_id", userPaperId);
        bundle.putString("paperType", paperType);
        bundle.putInt("second_exampoint_id", second_exampoint_id);
        bundle.putInt("special2_id", special2_id);
        bundle.putInt("fright_exampoint_id", firghtexm_id);
        ff.setArguments(bundle);
        return ff;
    }
}
