/*
 * Runs an ability test: it picks random questions from each top-level special, shows them one per
 * page, and opens an evaluation report with per-special scores. After the views are bound,
 * initData shows a progress dialog and getTitleList fills titleMap on a background thread.
 * initView then runs on the UI thread and builds the ViewPager, the bottom buttons and the click
 * handlers. Each page position is a flat index over titleMap's lists in the map's iteration order,
 * walked by both getTitleNum and getTitleByPosition. The report button scores userAnswerHashMap
 * through panfen, adds the totals to stored counters and passes the results to the report screen.
 */
package com.example.duia.olqbank.ui.ability_test;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.bean.SpecialPracticeInfo;
import com.example.duia.olqbank.bean.Title;
import com.example.duia.olqbank.bean.UserPaperAnswer;
import com.example.duia.olqbank.db.SpecialPracticeInfoDao;
import com.example.duia.olqbank.db.Title_Dao;
import com.example.duia.olqbank.ui.BaseActivity;
import com.example.duia.olqbank.utils.PrefUtils;
import com.example.olqbankbase.R;
import com.jakewharton.rxbinding.view.RxView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import rx.functions.Action1;

/**
 * 能力测试页面
 */
@EActivity
public class OlqbankAbilityTestActivity extends BaseActivity{

    private OlqbankAbilityTestAdapter abilityTestAdapter;
    /**
     * Fragments keyed by their page position as a string, recorded whenever the pager creates or
     * reattaches one, so onPageSelected can scroll the selected page to the top.
     */
    private HashMap<String, OlqbankAbilityTestFragment_> fragmentMap = new HashMap<>();
    private Context mContext;
    @ViewById
    TextView olqbank_ability_test_tv_title;
    @ViewById
    ImageView olqbank_ability_test_iv_return, olqbank_ability_test_iv_title_last, olqbank_ability_test_iv_title_next,
              olqbank_ability_test_iv_show_report;
    @ViewById
    ViewPager olqbank_ability_test_vp_titles;

    /**
     * Keyed by special id; holds only specials that got at least one question, and is not changed
     * after getTitleList finishes, so page positions stay stable.
     */
    private HashMap<Integer, List<Title>> titleMap = new HashMap<>();            //所有考题， 根据专项分类存储
    /**
     * Keyed by title id; panfen treats a title with no entry as not answered.
     */
    public HashMap<Integer, UserPaperAnswer> userAnswerHashMap = new HashMap<>(); //用户答案表
    /**
     * Null until panfen runs; it then maps each special id to how many questions it had in this
     * test, answered or not.
     */
    private HashMap<Integer, Integer> sumTitle;   //各个专项总题数

    SpecialPracticeInfoDao practiceInfoDao = new SpecialPracticeInfoDao(this);
    Title_Dao titleDao = new Title_Dao(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_olqbank_ability_test);
        mContext = this;
    }

    /**
     * Runs once the views are bound; the progress dialog stays up until initView dismisses it.
     */
    @AfterViews
    public void initData() {
        setTypefaceToTextView(mMainTf, olqbank_ability_test_tv_title);   //标题设置字体
        showProgressDialog();
        getTitleList();
    }

    //-------------------------------  获取题   ------------------------------------------------

    @Background
    public void getTitleList() {
        // Runs on a background thread and calls initView at the end, which runs on the UI thread,
        // so the pager is set up only after titleMap is complete.
        List<SpecialPracticeInfo> firstSpecial = practiceInfoDao.getFirstSpecial();
        for(SpecialPracticeInfo practiceInfo : firstSpecial){
            int titleSum = titleDao.getTitleSumByspecialId(practiceInfo.getId());
            // A special with no questions is skipped entirely.
            if(titleSum>0){
                ArrayList<Integer> list = new ArrayList<>();
                // The requested count is a random number from 0 to titleSum - 1, so a special with
                // 5 questions asks for 0 to 4 of them, and a draw of 0 can leave the special out
                // of the test.
                list.addAll(titleDao.getTitleIdByRandom(practiceInfo.getId(), new Random().nextInt(titleSum)));  //根据专项id和需要的数量随机生成几道题
                if(list != null && list.size()>0){
                    titleMap.put(practiceInfo.getId(), titleDao.getTitleListByTitleIdByType(list));
                }
            }
        }
        //开启界面
        initView();
    }

    @UiThread
    public void initView() {
        dismissProgressDialog();
        abilityTestAdapter = new OlqbankAbilityTestAdapter(getSupportFragmentManager());
        olqbank_ability_test_vp_titles.setAdapter(abilityTestAdapter);
        olqbank_ability_test_vp_titles.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                showBottomBtn();
                // This is the same rule as showBottomBtn: the last page shows state 3, the first
                // shows state 1, and others show state 2.
                if (position == getTitleNum() - 1) {
                    BottomBtnState3();
                } else if (position == 0) {
                    BottomBtnState1();
                } else {
                    BottomBtnState2();
                }
                // The selected page's fragment is looked up by its position string in fragmentMap.
                OlqbankAbilityTestFragment_ abilityTestFragment = fragmentMap.get("" + position);
                abilityTestFragment.scrollToTOP();  //滚动到最上面
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The page listener does not fire for the first page, so its buttons are set here.
        if (olqbank_ability_test_vp_titles.getCurrentItem() == 0 ) {
            showBottomBtn();
        }

        initClick();
    }

    private void initClick(){
        RxView.clicks(olqbank_ability_test_iv_return).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });

        RxView.clicks(olqbank_ability_test_iv_title_last).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                lastTitle();
            }
        });

        RxView.clicks(olqbank_ability_test_iv_title_next).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                nextTitle();
            }
        });

        RxView.clicks(olqbank_ability_test_iv_show_report).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // panfen must run before sumTitle is read two lines below, because it is what
                // builds that map.
                HashMap<Integer, Integer> map = panfen();     //计算专项的分数
                Intent intent = new Intent(mContext, OlqbankEvaluationReportActivity_.class);   //打开能力评测报告页面
                intent.putExtra("result", map);
                intent.putExtra("title_sum", sumTitle);
                startActivity(intent);
                // Finishing here means back from the report does not return to this test.
                finish();
            }
        });
    }

    //支持左右滑动的fragment容器adapter
    class OlqbankAbilityTestAdapter extends FragmentPagerAdapter {

        public OlqbankAbilityTestAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Records every fragment the pager creates or restores so it can be found by position
         * later.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = ((Fragment) super.instantiateItem(container, position));
            fragmentMap.put("" + position, (OlqbankAbilityTestFragment_)fragment);
            return fragment;
        }

        /**
         * Each page gets its question, the total count and its own index as arguments.
         */
        @Override
        public Fragment getItem(int position) {
            OlqbankAbilityTestFragment_ olqbankAbilityTestFragment = new OlqbankAbilityTestFragment_();
            Bundle bundle = new Bundle();
            bundle.putSerializable("title", getTitleByPosition(position));  //题
            bundle.putInt("sumItem", getTitleNum());         //总个数
            bundle.putInt("currentItem", position);   //当前的题
            olqbankAbilityTestFragment.setArguments(bundle);
            return olqbankAbilityTestFragment;
        }

        @Override
        public int getCount() {
            return getTitleNum();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getTitleByPosition(position).getDes();
        }
    }

    /**
     * 能力评测，计算成绩
     */
    public HashMap<Integer, Integer> panfen() {
        // Tallies right answers per special and overall, treating answers as equal after trimming
        // whitespace on both sides. For example, a special with 4 questions where 2 are answered
        // and 1 correctly gives rightTitle 1 and sumTitle 4 for that special, and adds 2 to
        // allTitle and 1 to allRight.
        HashMap<Integer, Integer> rightTitle = new HashMap<>();
        sumTitle = new HashMap<>();
        int allTitle = 0;  //总共做的题
        int allRight = 0;  //总共做对的

        for (Map.Entry<Integer, List<Title>> entry : titleMap.entrySet()) {
            int right = 0;  //临时记录每个专项做对的数量
            for (Title title : entry.getValue()) {
                UserPaperAnswer userPaperAnswer = userAnswerHashMap.get(title.getId());
                if (userPaperAnswer != null) {    //判断用户做没做这道题
                    allTitle++;
                    if(userPaperAnswer.getAnswer().trim().equals(title.getAnswer().trim())){     //如果用户做的和正确答案是一样的
                        right += 1;
                        allRight += 1;
                    }
                }
            }
            rightTitle.put(entry.getKey(), right);
            sumTitle.put(entry.getKey(), entry.getValue().size());
        }

        //累计已做的题目
        int toDoTitleNum = PrefUtils.getInt(mContext, "to_do_title_num" + Cache.getVersion().getSkuCode(), 0);   //获取以前存在本地的数量
        // The answered and right totals are added onto per-sku counters kept in preferences, so
        // they grow across every test taken for the same sku.
        toDoTitleNum += allTitle;
        PrefUtils.putInt(mContext, "to_do_title_num" + Cache.getVersion().getSkuCode(), toDoTitleNum);

        //累计已答对的题目
        int doRightTitleNum = PrefUtils.getInt(mContext, "do_right_title_num" + Cache.getVersion().getSkuCode(), 0);   //获取以前存在本地的数量
        doRightTitleNum += allRight;
        PrefUtils.putInt(mContext, "do_right_title_num" + Cache.getVersion().getSkuCode(), doRightTitleNum);

        return rightTitle;
    }

    /**
     * 上一题
     */
    public void lastTitle() {
        // Moving back stops at the first page; nextTitle likewise stops at the last.
        int nowItem = olqbank_ability_test_vp_titles.getCurrentItem() - 1;
        if (nowItem >= 0) {
            olqbank_ability_test_vp_titles.setCurrentItem(nowItem);
        }
    }

    /**
     * 下一题
     */
    public void nextTitle() {
        int nowItem = olqbank_ability_test_vp_titles.getCurrentItem() + 1;
        if (nowItem < getTitleNum()) {
            olqbank_ability_test_vp_titles.setCurrentItem(nowItem);
        }
    }

    /**
     * First page: only the next arrow shows.
     */
    public void BottomBtnState1() {
        olqbank_ability_test_iv_show_report.setVisibility(View.INVISIBLE);
        olqbank_ability_test_iv_title_last.setVisibility(View.INVISIBLE);
        olqbank_ability_test_iv_title_next.setVisibility(View.VISIBLE);
    }

    /**
     * Middle page: both arrows show and the report button is hidden.
     */
    public void BottomBtnState2() {
        olqbank_ability_test_iv_show_report.setVisibility(View.INVISIBLE);
        olqbank_ability_test_iv_title_last.setVisibility(View.VISIBLE);
        olqbank_ability_test_iv_title_next.setVisibility(View.VISIBLE);
    }

    /**
     * Last page: the report button takes the next arrow's place.
     */
    public void BottomBtnState3() {
        olqbank_ability_test_iv_show_report.setVisibility(View.VISIBLE);
        olqbank_ability_test_iv_title_last.setVisibility(View.VISIBLE);
        olqbank_ability_test_iv_title_next.setVisibility(View.INVISIBLE);
    }

    /**
     * Unlike the three states, GONE also frees the buttons' layout space.
     */
    public void hiddenBottomBtn() {
        olqbank_ability_test_iv_show_report.setVisibility(View.GONE);
        olqbank_ability_test_iv_title_last.setVisibility(View.GONE);
        olqbank_ability_test_iv_title_next.setVisibility(View.GONE);
    }

    public void showBottomBtn() {
        // The last-page check comes first, so with a single question the report button shows at
        // once; with no questions the first-page state applies.
        if (olqbank_ability_test_vp_titles.getCurrentItem() == getTitleNum() - 1) {
            BottomBtnState3();
        } else if (olqbank_ability_test_vp_titles.getCurrentItem() == 0) {
            BottomBtnState1();
        } else {
            BottomBtnState2();
        }
    }

    /**
     * Recomputed on every call by summing the list sizes in titleMap.
     */
    public int getTitleNum(){
        int titleNum = 0;
        for(List<Title> titleList : titleMap.values()){
            titleNum += titleList.size();
        }
        return titleNum;
    }

    /**
     * Walks titleMap's lists in iteration order while counting a flat index; with lists of 2 and 3
     * questions, position 3 is the second question of the second list. A position past the end
     * yields an empty Title.
     */
    public Title getTitleByPosition(int position) {
        int titleNum = 0;
        for(List<Title> titleList : titleMap.values()){
            for(Title title : titleList){
                if(titleNum == position){
                    return title;
                }
                titleNum++;
            }
        }
        return new Title();
    }

}
