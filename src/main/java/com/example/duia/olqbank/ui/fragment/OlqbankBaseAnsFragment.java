/*
 * Shows one question of a paper, lets the user commit an answer, grades it and then reveals an
 * analysis panel. onCreate reads the fragment arguments and calls baseInitData. LayoutView must
 * then be assigned before baseInjectView looks up views and takes the shared answer maps from
 * OlqbankAnswerActivity, and baseInitView then builds the screen. Answer records live in maps
 * shared with the activity, keyed by title id, and are loaded from or written to the DAOs. The
 * chosen map depends on the type code: tiankong and fenlu questions use FenluUserPaperAnswerList,
 * every other type uses userPaperAnswerList. Grading compares trimmed answer strings, and the
 * wrong-title record is then updated on a background thread.
 */
package com.example.duia.olqbank.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.api.Constants;
import com.example.duia.olqbank.bean.Paper;
import com.example.duia.olqbank.bean.ParentTitle;
import com.example.duia.olqbank.bean.SpecialPracticeInfo;
import com.example.duia.olqbank.bean.Title;
import com.example.duia.olqbank.bean.UserPaperAnswer;
import com.example.duia.olqbank.bean.UserPaperAnswerItem;
import com.example.duia.olqbank.bean.UserTitleWrong;
import com.example.duia.olqbank.db.ExampointDao;
import com.example.duia.olqbank.db.ItemConfigDao;
import com.example.duia.olqbank.db.Paper_Dao;
import com.example.duia.olqbank.db.Parent_TitleDao;
import com.example.duia.olqbank.db.SpecialPracticeInfoDao;
import com.example.duia.olqbank.db.TitleExampointDao;
import com.example.duia.olqbank.db.Title_Dao;
import com.example.duia.olqbank.db.Titleitem_Dao;
import com.example.duia.olqbank.db.TypeCodeUtil;
import com.example.duia.olqbank.db.UserPaperAnswerItem_Dao;
import com.example.duia.olqbank.db.UserPaperAnswer_Dao;
import com.example.duia.olqbank.db.UserTitleCollect_Dao;
import com.example.duia.olqbank.db.UserTitleWrong_Dao;
import com.example.duia.olqbank.db.Userpaper_Dao;
import com.example.duia.olqbank.ui.OlqbankAnswerActivity;
import com.example.duia.olqbank.utils.FontCache;
import com.example.duia.olqbank.utils.FrescoUtil;
import com.example.duia.olqbank.utils.QbankUtils;
import com.example.duia.olqbank.utils.SkinSettingManager;
import com.example.duia.olqbank.view.FlowLayout;
import com.example.duia.olqbank.view.InnerScrollView;
import com.example.duia.olqbank.view.Jiexi_Answer_LinearLayout;
import com.evdanix.duiba.everyday_exercise.view.ListViewForScrollView;
import com.example.duia.olqbank.view.MyToast;
import com.example.duia.olqbank.view.MyonTuch;
import com.example.duia.olqbank.view.MyonTuch_layout;
import com.example.duia.olqbank.view.Up_Dowm_Scollview;
import com.example.duia.olqbank.view.tiku_data_view.TiikuDataView;
import com.example.olqbankbase.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class OlqbankBaseAnsFragment extends Fragment implements GestureDetector.OnGestureListener, View.OnTouchListener, MyonTuch_layout.DragListener {

    /**
     * Root view of this fragment; nothing here inflates it, yet onCreateView returns it and
     * baseInjectView searches it, so it must be assigned before either runs.
     */
    public View LayoutView;
    public Context mcontext;
    /**
     * Read from the argument "paper_id", which holds a whole Paper object; the int paper_id below
     * is taken from it.
     */
    public Paper paper_info;
    public int paper_id;
    public int titleId;
    public int title_typeCode;
    public String temporarily_answer;
    /**
     * Answers for every type other than tiankong and fenlu, keyed by title id and obtained from
     * the activity in get_anserList.
     */
    public HashMap<Integer, UserPaperAnswer> userPaperAnswerList;
    //用于存储分录题对应的Useranswer
    public HashMap<Integer, UserPaperAnswer> FenluUserPaperAnswerList;

    public int userpaper_id;
    /**
     * Chooses the behaviour across the class: exact values such as "testing", "special",
     * "chapter", "collect" and "jiexi_renwu", and substrings "jiexi" and "xiaomie" (for example
     * "testing_xiaomiewrong").
     */
    public String paperType;

    public int second_exampoint_id;

    /**
     * Copied onto a new answer's first exampoint only when paperType is "chapter".
     */
    int fright_exampoint_id;

    public OlqbankAnswerActivity olqbankAnswerActivity;

    public GestureDetector mGestureDetector;

    public float window_height;

    /**
     * Skin type: 0 selects the normal palette in init_thems_color, any other value the night
     * palette.
     */
    public int themes;
    /**
     * Colour resource id; starts as orange and answer_right switches it to the right-answer
     * colour.
     */
    public int answer_info_color;
    public TiikuDataView tiikuDataView;
    /**
     * The draggable parent-stem panel, not the title's parent id; its height weight is wightTop.
     */
    public MyonTuch_layout parent_id;
    public MyonTuch huadongImag;
    public Up_Dowm_Scollview titleinfo;
    public RelativeLayout titleinfo_layout;
    public LinearLayout parent_layout;
    public InnerScrollView webtitle;
    public int lastY;
    public ListViewForScrollView fenlu_listivew;
    public LinearLayout rightAnser_yourAsnser;

    public TiikuDataView title_theme;

    public LinearLayout title_exp_layout;

    TiikuDataView jiexi_String;
    SimpleDraweeView ratingBar;
    public LinearLayout video_jiexi_layout;
    public LinearLayout jiexi_layout;

    /**
     * When set, jiexi_info refreshes it so the list redraws once the analysis is shown.
     */
    public Olqbank_Fenlu_AnswerFragment.FenLuAdapter fenLuAdapter;

    /**
     * Answer items keyed by the UserPaperAnswer object itself, so lookups depend on that object's
     * equals and hashCode; a HashMap also accepts a null key, which the commit handler can pass.
     */
    public HashMap<UserPaperAnswer, ArrayList<UserPaperAnswerItem>> hanshList_userpaperanserItem;

    /**
     * Per-title flag for whether the analysis is shown; baseInjectView puts false for a title not
     * yet present so later unboxing cannot hit null.
     */
    public HashMap<Title, Boolean> showJiexi;
    /**
     * Layout weight of the parent panel, with 1 - wightTop going to the question area; both drag
     * handlers clamp it to 0.1..0.9.
     */
    public float wightTop;
    public TextView olqbank_parentanswer_text;
    public TextView olqbank_title_type;

    public LinearLayout olqbank_commit_layout;

    /**
     * False after baseInitData and set to true each time jiexi_info runs.
     */
    public boolean is_hidder;

    int index;
    LinearLayout ll_olqbank_rating;
    View olqbank_select_below;
    /**
     * Stays -1 until init_answer maps the title's raw difficulty.
     */
    public int diffculty_level = -1;
    /**
     * Parent id of the special practice found for special2Id; stays 0 when that lookup returns
     * null.
     */
    int special1Id;
    int special2Id;

    public UserPaperAnswer userPaperAnswer;
    public Title title = null;

    /**
     * Earlier answers for this title under the base source of a xiaomie paper type; answer_right
     * marks them all as right on a second try.
     */
    public List<UserPaperAnswer> xiaomieWrong_userPaperAnswer_list;

    int source_id = 1;
    String title_color;
    int title_titlecolor;
    int title_nohaveparent_thems;
    ImageView commit_button;
    int title_haveparent_thems;
    public ParentTitle parentTitle = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcontext = getActivity();
        Bundle bundle = getArguments();
        paper_info = (Paper) bundle.getSerializable("paper_id");
        paper_id = paper_info.getId();
        title = (Title) bundle.getSerializable("title");
        userpaper_id = bundle.getInt("userpaper_id");
        paperType = bundle.getString("paperType");
        second_exampoint_id = bundle.getInt("second_exampoint_id");
        fright_exampoint_id = bundle.getInt("fright_exampoint_id");
        special2Id = bundle.getInt("special2_id");
        SpecialPracticeInfoDao specialPracticeInfoDao = new SpecialPracticeInfoDao(mcontext);

        SpecialPracticeInfo specialPracticeInfo = specialPracticeInfoDao.getSpecialById(special2Id);
        if(specialPracticeInfo != null){
            special1Id = specialPracticeInfo.getParent_id();
        }
        // Needs title to be set already, since baseInitData reads its id and type code.
        baseInitData();
    }

    /**
     * Requires the host activity to be an OlqbankAnswerActivity; the cast fails otherwise.
     */
    public void baseInitData(){
        olqbankAnswerActivity = (OlqbankAnswerActivity) getActivity();
        window_height = mcontext.getResources().getDisplayMetrics().heightPixels;
        mGestureDetector = new GestureDetector(mcontext, this);
        title_typeCode = title.getType_code();
        titleId = title.getId();
        answer_info_color = R.color.orange;
        themes = new SkinSettingManager(getActivity()).getSkinType();
        // Must follow the skin lookup, because the palette is chosen from themes.
        init_thems_color();
        is_hidder = false;
    }
    /**
     * Must run after baseInitData, since get_anserList calls into olqbankAnswerActivity, and
     * before baseInitView, which uses every view found here.
     */
    public void baseInjectView(){
        olqbank_parentanswer_text = (TextView) LayoutView.findViewById(R.id.olqbank_parentanswer_text);
        olqbank_title_type = (TextView) LayoutView.findViewById(R.id.olqbank_title_type);
        parent_id = (MyonTuch_layout) LayoutView.findViewById(R.id.parent_id);
        title_theme = (TiikuDataView) LayoutView.findViewById(R.id.title_theme);
        huadongImag = (MyonTuch) LayoutView.findViewById(R.id.huadongImag);
        titleinfo = (Up_Dowm_Scollview) LayoutView.findViewById(R.id.titleinfo);
        titleinfo_layout = (RelativeLayout) LayoutView.findViewById(R.id.titleinfo_layout);
        parent_layout = (LinearLayout) LayoutView.findViewById(R.id.parent_layout);
        webtitle = (InnerScrollView) LayoutView.findViewById(R.id.InnerScrollView);
        tiikuDataView = (TiikuDataView) LayoutView.findViewById(R.id.tiikuDataView22);
        fenlu_listivew = (ListViewForScrollView) LayoutView.findViewById(R.id.fenlu_listivew);
        // Fills the shared maps and showJiexi; the default-flag step at the end of this method
        // depends on showJiexi being set here.
        get_anserList();
        jiexi_layout = (LinearLayout) LayoutView.findViewById(R.id.jiexi_layout);
        rightAnser_yourAsnser = (LinearLayout) LayoutView.findViewById(R.id.rightAnser_yourAsnser);
        title_exp_layout = (LinearLayout) LayoutView.findViewById(R.id.title_exp_layout);
        video_jiexi_layout = (LinearLayout) LayoutView.findViewById(R.id.video_jiexi_layout);
        jiexi_String = (TiikuDataView) LayoutView.findViewById(R.id.jiexi_String);
        ratingBar = (SimpleDraweeView) LayoutView.findViewById(R.id.ratingBar);
        ll_olqbank_rating = (LinearLayout) LayoutView.findViewById(R.id.ll_olqbank_rating);
        olqbank_select_below = LayoutView.findViewById(R.id.olqbank_select_below);
        olqbank_commit_layout = (LinearLayout) LayoutView.findViewById(R.id.olqbank_commit_layout);
        commit_button = (ImageView) LayoutView.findViewById(R.id.commit_button);
        // A title seen for the first time gets false, so baseInitView's if (showJiexi.get(title))
        // cannot unbox a null.
        if (showJiexi.get(title) == null) {
            showJiexi.put(title, false);
        }
    }

    /**
     * Builds the question, the commit button, the resizable split and, when the analysis must
     * show, the user's recorded items.
     */
    public void baseInitView(){
        if ("gongwuyuan_olqbank".equals("zhengquan_olqbank")) {
            ll_olqbank_rating.setVisibility(View.GONE);
        }

        // get_anserList already ran find_answer; it is repeated only when that left no answer, and
        // a cached answer is then returned from the map.
        if (userPaperAnswer == null) {
            userPaperAnswer = find_answer();
        }

        // For "testing" and "special", every type except danxuan and panduan gets a commit button;
        // any paperType containing "xiaomie" always gets it, and other paper types keep the
        // layout's own visibility.
        if (paperType.equals("testing") || paperType.equals("special")) {
            if (title.getType_code() != Constants.TYPE_CODE_danxuan && title.getType_code() != Constants.TYPE_CODE_panduan) {
                olqbank_commit_layout.setVisibility(View.VISIBLE);
                commit_button.setOnClickListener(baseclickListener);
            }else{
                olqbank_commit_layout.setVisibility(View.GONE);
            }
        }else if(paperType.contains("xiaomie")){
            olqbank_commit_layout.setVisibility(View.VISIBLE);
            commit_button.setOnClickListener(baseclickListener);
        }


        initviewTitle_theme();

        // Starting split: 150dp over the screen width; at density 3 that is about 450px, and on a
        // 1080px-wide screen 450 / 1080 gives about 0.417.
        wightTop = (QbankUtils.dip2px(mcontext, 150) * 1.0f) / (mcontext.getResources().getDisplayMetrics().widthPixels * 1.0f);

        parent_id.setDragListener(this);

        titleinfo.setScrollListener(new Up_Dowm_Scollview.ScrollListener() {
            @Override
            public void scrollOritention(int oritention) {
                // An orientation of 16 shows the activity's icons; any other value hides them.
                if (oritention == 16) {
                    olqbankAnswerActivity.show_ioc();
                } else {
                    olqbankAnswerActivity.hidden_ioc();
                }
            }
        });

        // A title already committed reopens with its analysis and without the commit button.
        if (showJiexi.get(title)) {
            jiexi_layout.setVisibility(View.VISIBLE);
            olqbank_commit_layout.setVisibility(View.GONE);
        } else {
            jiexi_layout.setVisibility(View.GONE);
        }

        // "collect" and any "jiexi" paper type show the analysis whether or not showJiexi is set.
        if (paperType.equals("collect")) {
            jiexi_layout.setVisibility(View.VISIBLE);
        } else if (paperType.contains("jiexi")) {
            jiexi_layout.setVisibility(View.VISIBLE);
        }

        // Turns the saved items into display strings for the analysis. For fenlu an item reads
        // "direction  subject  money元"; any other type uses the item's answer. An item with
        // direction "借", an empty subject and money 0.0 gives exactly "借    0.0元" and, like an
        // empty string, is removed from the shared list through the iterator rather than shown.
        if (jiexi_layout.getVisibility() == View.VISIBLE) {
            olqbank_select_below.setVisibility(View.GONE);
            ArrayList<UserPaperAnswerItem> fenlu_item_list = hanshList_userpaperanserItem.get(userPaperAnswer);
            ArrayList Listitem = new ArrayList();
            if (fenlu_item_list != null) {
                Iterator<UserPaperAnswerItem> fenlu_item_listIterator = fenlu_item_list.iterator();
                while (fenlu_item_listIterator.hasNext()) {
                    UserPaperAnswerItem userPaperAnswerItem = fenlu_item_listIterator.next();
                    if(userPaperAnswerItem!=null) {
                        String fenln_itemString;
                        if (title_typeCode == Constants.TYPE_CODE_fenlu) {
                            fenln_itemString = userPaperAnswerItem.getDirection() + "  " + userPaperAnswerItem.getSubject_name() + "  " + userPaperAnswerItem.getMoney() + "元";
                        } else {
                            fenln_itemString = userPaperAnswerItem.getAnswer();
                        }
                        if (fenln_itemString.equals("借    0.0元") || fenln_itemString.equals("")) {
                            fenlu_item_listIterator.remove();

                        } else {
                            Listitem.add(fenln_itemString);
                        }
                    }
                }
            }
            // In "collect" the answer is dropped and the item list is cut down to one placeholder
            // item with sync -1, so the analysis is built with no user answer and no item strings.
            if (paperType.equals("collect")) {
                userPaperAnswer = null;
                if (fenlu_item_list != null) {
                    fenlu_item_list.clear();
                    UserPaperAnswerItem userPaperAnswerItem_one = new UserPaperAnswerItem(0, -1, 0, "借", "", "", 0.0, "", 0.0, 0, "", "", userpaper_id);
                    userPaperAnswerItem_one.setSync(-1);
                    fenlu_item_list.add(userPaperAnswerItem_one);
                }
                jiexi_info(null);
            } else {
                jiexi_info(Listitem);
            }
            // The item list stops taking touches once the analysis is shown.
            fenlu_listivew.setCanTouch(false);
        }
    }

    /**
     * Handles the video-analysis layout and the commit button.
     */
    private View.OnClickListener baseclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.video_jiexi_layout) {//查看视频解析
                olqbankAnswerActivity.video_start(title);
            } else if (id == R.id.commit_button) {
                // An answer that is null or an empty string blocks the commit with a toast, except
                // for type codes 8 and 6, which may go ahead when their item list is not empty.
                if (userPaperAnswer == null || userPaperAnswer.getAnswer().equals("")) {
                    if(title.getType_code() == 8 || title.getType_code() == 6){
                        ArrayList<UserPaperAnswerItem> fenlu_item_list = hanshList_userpaperanserItem.get(userPaperAnswer);
                        if(fenlu_item_list==null || fenlu_item_list.size() == 0){
                            MyToast.showToast(mcontext, "童鞋，先做题再看解析", Toast.LENGTH_SHORT);
                            return;
                        }
                    }else{
                        MyToast.showToast(mcontext, "童鞋，先做题再看解析", Toast.LENGTH_SHORT);
                        return;
                    }
                }
                // Order matters: the answer must exist before kaodian_panfen reads it, and
                // xiaomie_syn runs only after grading.
                olqbankAnswerActivity.show_tiwen_layout();
                showJiexi.put(title, true);
                if (userPaperAnswer == null) {
                    init_answer();
                }
                kaodian_panfen();
                xiaomie_syn();
            }
        }
    };

    /**
     * Does nothing here; it is public and non-final, so a subclass can override it to run after a
     * commit.
     */
    public void xiaomie_syn() {


    }

    /**
     * Loads the parent title and shows its description in tiikuDataView. If the DAO throws, the
     * trace is printed and parentTitle keeps its earlier value, so the view is left alone when
     * that value is null.
     */
    public void initviewParentTitle_theme() {
        try {
            parentTitle = getTitle_Dao().getTitlByParentId(title.getParent_id());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (parentTitle != null) {
            String titleDes = parentTitle.getDes();
            tiikuDataView.setTypeface(FontCache.get(duia.com.resources_library.api.Constants.FINE_FONT_PATH, mcontext));
            tiikuDataView.setImageSource(TiikuDataView.IMAGE_SOURCE.HTTP);
            // If either marker is present, both "<image" and "url=" are rewritten so the view gets
            // <img ... src=...> tags; "url =" with a space is not matched by that and is handled
            // on its own next.
            if (titleDes.contains("<image") || titleDes.contains("url=")) {
                titleDes = titleDes.replace("<image", "<img").replace("url=", "src=");
            }
            if(titleDes.contains("url =")){
                titleDes = titleDes.replace("url =", "src=");
            }
            // The split count is handed to the view as its image count; for example "a<img
            // x/>b<img y/>" splits into 3 parts.
            int image_count = titleDes.split("<img").length;
            tiikuDataView.setimageview_count(image_count);
            tiikuDataView.setText(titleDes);
            String parrentType = new TypeCodeUtil().getTypeByTypeCode(parentTitle.getType_code());
            // The parent type label is set only when TypeCodeUtil gives a non-empty string.
            if (!TextUtils.isEmpty(parrentType)) {
                olqbank_parentanswer_text.setText(parrentType);
            }
        }

    }

    /**
     * Sets the title colours and title_color, an opening HTML font tag, from the theme: themes 0
     * gives the orange and normal background values, any other value the light-blue and night
     * background values.
     */
    public void init_thems_color() {
        if (themes == 0) {
            title_titlecolor = mcontext.getResources().getColor(R.color.orange);
            title_nohaveparent_thems = mcontext.getResources().getColor(R.color.olqbank_normal_background);
            title_haveparent_thems = mcontext.getResources().getColor(R.color.gray);
            if("ssx_tiku".equals("gongwuyuan_olqbank")) {
                title_color = "<font color=\"#" + getResources().getString(R.string.qbank_title_type_color) + "\">";
            }else{
                title_color = "<font color=\"#EC4E64\">";
            }
        } else {
            title_titlecolor = mcontext.getResources().getColor(R.color.olqbank_light_blue2);
            title_nohaveparent_thems = mcontext.getResources().getColor(R.color.olqbank_night_background);
            title_haveparent_thems = mcontext.getResources().getColor(R.color.olqbank_night_background);
            title_color = "<font color=\"#9AACEC\">";
        }
    }



    /**
     * Maps the type code to a Chinese label; a code that matches no branch leaves the label empty.
     */
    public void initviewTitle_theme() {
        String titleStr = "";
        if (title.getType_code() == Constants.TYPE_CODE_danxuan) {
            titleStr = "单选题";
        } else if (title.getType_code() == Constants.TYPE_CODE_duoxuan) {
            titleStr = "多选题";
        } else if (title.getType_code() == Constants.TYPE_CODE_panduan) {
            titleStr = "判断题";
        } else if (title.getType_code() == Constants.TYPE_CODE_tiankong) {
            titleStr = "填空题";
        } else if (title.getType_code() == Constants.TYPE_CODE_budingxiang) {
            titleStr = "不定项选择题";
        } else if (title.getType_code() == Constants.TYPE_CODE_fenlu) {
            titleStr = "会计分录";
        } else if (title.getType_code() == Constants.TYPE_CODE_shiwu) {
            titleStr = "实务操作题";
        } else if (title.getType_code() == Constants.TYPE_CODE_jianda) {
            titleStr = "简答题";
        }else if (title.getType_code() == Constants.TYPE_CODE_xiezuo) {
            titleStr = "写作题目";
        }else if (title.getType_code() == Constants.TYPE_CODE_huodongsheji) {
            titleStr = "活动设计题";
        }else if (title.getType_code() == Constants.TYPE_CODE_comp) {
            titleStr = "综合题";
        }else if (title.getType_code() == Constants.TYPE_CODE_bianxi) {
            titleStr = "辨析题";
        }else if (title.getType_code() == Constants.TYPE_CODE_lunshu) {
            titleStr = "论述题";
        }
        String desStr = title.getDes();
        title_theme.setImageSource(TiikuDataView.IMAGE_SOURCE.HTTP);
        // Same image count rule as in initviewParentTitle_theme, but the description is used
        // without the tag rewrite.
        int image_count = desStr.split("<img").length;
        title_theme.setimageview_count(image_count);
        title_theme.setText(desStr);
        olqbank_title_type.setText(titleStr);
        // A parent id of 0 hides the parent panel and its drag handle; any other value loads and
        // shows the parent stem.
        if (title.getParent_id() == 0) {
            parent_id.setVisibility(View.GONE);
            huadongImag.setVisibility(View.GONE);
        } else {
            initviewParentTitle_theme();
            parent_id.setVisibility(View.VISIBLE);
            huadongImag.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public boolean onDown(MotionEvent e) {
        parent_id.setOnInterceptTouchEvent(false);
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e1 != null && e2 != null) {
            int lengthY = (int) (e1.getY() - e2.getY());
            if (Math.abs(lengthY) <= 100) {
                Log.d("touch", "lengthY = " + lengthY + " ,distanceY = " + distanceY);
                wightTop = wightTop - (distanceY * 1.0f / (parent_layout.getHeight()));
                if (wightTop < 0.1) {
                    wightTop = 0.1f;
                }
                if (wightTop > 0.9) {
                    wightTop = 0.9f;
                }

                LinearLayout.LayoutParams layoutParamsTop = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, wightTop);
                LinearLayout.LayoutParams layoutParamsBottom = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1 - wightTop);
                parent_id.setLayoutParams(layoutParamsTop);
                titleinfo_layout.setLayoutParams(layoutParamsBottom);
            }
        }
        // Returns false, so the scroll is not reported as consumed.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            parent_id.setOnInterceptTouchEvent(false);
        }
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Takes the answer maps, the item map and the analysis flags from the activity, then resolves
     * this title's answer; olqbankAnswerActivity must already be set.
     */
    public void get_anserList() {
        userPaperAnswerList = olqbankAnswerActivity.get_userPaperAnswerList();
        FenluUserPaperAnswerList = olqbankAnswerActivity.get_fenluUserPaperAnswerList();
        hanshList_userpaperanserItem = olqbankAnswerActivity.get_hanshList_userpaperanserItem();
        showJiexi = olqbankAnswerActivity.get_show_jiexie();
        find_answer();
    }

    /**
     * "jiexi_renwu" reads the activity's own answer map by title id; any other type asks the DAO
     * by userpaper id, title and second exampoint.
     */
    public void find_userpaperAnswer(){
        if (paperType.equals("jiexi_renwu")) {
            userPaperAnswer = ((OlqbankAnswerActivity) getActivity()).userPaperAnswerList.get(title.getId());
        } else {
            userPaperAnswer = getUserPaperAnswer_Dao().findBy_pid_titId_difId(userpaper_id, title, second_exampoint_id);
        }
    }

    /**
     * Resolves this title's answer into userPaperAnswer. It checks the shared map for the type
     * first, and on a miss loads from the DAO or, for xiaomie types, builds a fresh answer. The
     * result is cached in that map, and may be null only when a non-xiaomie lookup found nothing.
     */
    public UserPaperAnswer find_answer() {
        if (title_typeCode != Constants.TYPE_CODE_tiankong && title_typeCode != Constants.TYPE_CODE_fenlu) {
            userPaperAnswer = userPaperAnswerList.get(titleId);
            if (userPaperAnswer == null) {
                // Paper types without "xiaomie": "jiexi" types read the saved answer, others query
                // by exampoint, paperType and special2Id.
                if(!paperType.contains("xiaomie")){
                    if (paperType.contains("jiexi")) {
                        find_userpaperAnswer();
                    } else {
                        userPaperAnswer = getUserPaperAnswer_Dao().findBy_pid_titId_expId_difId(userpaper_id, title, second_exampoint_id,paperType,special2Id);
                    }
                }else{
                    // Each xiaomie type loads earlier answers under its base source (testing,
                    // chapter, topic or special) into xiaomieWrong_userPaperAnswer_list.
                    if (paperType.equals("testing_xiaomiewrong")) {
                        xiaomieWrong_userPaperAnswer_list = getUserPaperAnswer_Dao().findBy_pid_titId_oneexpId_difId(userpaper_id, title, second_exampoint_id, "testing",special2Id);
                    } else if (paperType.equals("chapter_xiaomiewrong")) {
                        xiaomieWrong_userPaperAnswer_list = getUserPaperAnswer_Dao().findBy_pid_titId_oneexpId_difId(userpaper_id, title, second_exampoint_id, "chapter",special2Id);
                    } else if(paperType.equals("topic_xiaomiewrong")){
                        xiaomieWrong_userPaperAnswer_list = getUserPaperAnswer_Dao().findBy_pid_titId_oneexpId_difId(userpaper_id, title, second_exampoint_id, "topic",special2Id);
                    } else if(paperType.equals("special_xiaomiewrong")){
                        xiaomieWrong_userPaperAnswer_list = getUserPaperAnswer_Dao().findBy_pid_titId_oneexpId_difId(userpaper_id, title, second_exampoint_id, "special",special2Id);
                    }
                    // Cleared first because init_answer builds a record only when the field is
                    // null.
                    userPaperAnswer = null;
                    userPaperAnswer = init_answer();
                }
                if (userPaperAnswer != null) {
                    final int userpaperAnswer_titleid = userPaperAnswer.getTitle_id();
                    final int userpaperAnswer_id = userPaperAnswer.getId();
                    // For "testing" and "special" a stored answer is not reused: its row and the
                    // wrong-title record are deleted on a background thread and a blank answer
                    // replaces it. The ids are copied into finals first because the field is
                    // reassigned at once.
                    if (paperType.equals("testing") || paperType.equals("special")) {
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();

                                getUserPaperAnswer_Dao().deleteUPAbyId(userpaperAnswer_id);
                                getUserTitleWrong_Dao().delete_By_titleId(userpaperAnswer_titleid,paperType);
                            }
                        }.start();
                        userPaperAnswer = null;
                        userPaperAnswer = init_answer();

                    }
                    if (userPaperAnswer != null) {
                        userPaperAnswerList.put(userPaperAnswer.getTitle_id(), userPaperAnswer);
                    }
                }
            }
        } else {
            // tiankong and fenlu questions are looked up and cached in FenluUserPaperAnswerList
            // instead.
            userPaperAnswer = FenluUserPaperAnswerList.get(titleId);

            if (userPaperAnswer == null) {
                if(!paperType.contains("xiaomie")){
                    if (paperType.contains("jiexi")) {
                        find_userpaperAnswer();
                    } else {
                        userPaperAnswer = getUserPaperAnswer_Dao().findBy_pid_titId_expId_difId(userpaper_id, title, second_exampoint_id, paperType,special2Id);
                    }
                }else{
                    // Loads the earlier xiaomie answers through the helper below, then builds a
                    // fresh answer as in the branch above.
                    get_XiaomieWrong_userPaperAnswer_list();
                    userPaperAnswer = null;
                    userPaperAnswer = init_answer();
                }
                if (userPaperAnswer != null) {
                    final int userpaperAnswer_titleid = userPaperAnswer.getTitle_id();
                    final int userpaperAnswer_id = userPaperAnswer.getId();
                    // Same reset as above, but the background thread also deletes the answer's
                    // items before the wrong-title record.
                    if (paperType.equals("testing") || paperType.equals("special")) {
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();

                                getUserPaperAnswer_Dao().deleteUPAbyId(userpaperAnswer_id);
                                ArrayList<UserPaperAnswerItem> fenlu_item = (ArrayList<UserPaperAnswerItem>) getUserPaperAnswerItem_Dao().getUPAIByAnswerId(userpaperAnswer_id);
                                getUserPaperAnswerItem_Dao().deleteAllUPAI(fenlu_item);
                                getUserTitleWrong_Dao().delete_By_titleId(userpaperAnswer_titleid,paperType);
                            }
                        }.start();
                        userPaperAnswer = null;
                        userPaperAnswer = init_answer();

                    }
                    if (userPaperAnswer != null) {
                        FenluUserPaperAnswerList.put(userPaperAnswer.getTitle_id(), userPaperAnswer);
                    }
                }
            }
            // When an answer has no cached items, they are loaded by answer id and stored under
            // the answer object; a null DAO result stores nothing.
            ArrayList<UserPaperAnswerItem> fenlu_item_list = hanshList_userpaperanserItem.get(userPaperAnswer);
            if (userPaperAnswer != null && fenlu_item_list == null) {
                ArrayList<UserPaperAnswerItem> fenlu_item = (ArrayList<UserPaperAnswerItem>) getUserPaperAnswerItem_Dao().getUPAIByAnswerId(userPaperAnswer.getId());
                if (fenlu_item != null) {
                    hanshList_userpaperanserItem.put(userPaperAnswer, fenlu_item);
                }
            }
        }
        return userPaperAnswer;
    }

    /**
     * Loads earlier answers for this title under the base source of the four xiaomie types; any
     * other paperType leaves the list unchanged.
     */
    public void get_XiaomieWrong_userPaperAnswer_list(){
        if (paperType.equals("testing_xiaomiewrong")) {
            xiaomieWrong_userPaperAnswer_list = getUserPaperAnswer_Dao().findBy_pid_titId_oneexpId_difId(userpaper_id, title, second_exampoint_id, "testing",special2Id);
        } else if (paperType.equals("chapter_xiaomiewrong")) {
            xiaomieWrong_userPaperAnswer_list = getUserPaperAnswer_Dao().findBy_pid_titId_oneexpId_difId(userpaper_id, title, second_exampoint_id, "chapter",special2Id);
        } else if(paperType.equals("topic_xiaomiewrong")){
            xiaomieWrong_userPaperAnswer_list = getUserPaperAnswer_Dao().findBy_pid_titId_oneexpId_difId(userpaper_id, title, second_exampoint_id, "topic",special2Id);
        } else if(paperType.equals("special_xiaomiewrong")){
            xiaomieWrong_userPaperAnswer_list = getUserPaperAnswer_Dao().findBy_pid_titId_oneexpId_difId(userpaper_id, title, second_exampoint_id, "special",special2Id);
        }
    }

    /**
     * Builds a blank answer only when none is held, and puts it into the map that matches the type
     * code. Raw difficulty maps 10 to 1, 20 or 30 to 2, 40 or 50 to 3, and anything else to -1, so
     * 30 gives 2. New records get sync -1 and both special ids.
     */
    public UserPaperAnswer init_answer() {
        if (userPaperAnswer == null) {
            if (title_typeCode != Constants.TYPE_CODE_tiankong && title_typeCode != Constants.TYPE_CODE_fenlu) {
                if (title.getDiffculty_level() == 10) {
                    diffculty_level = 1;
                } else if (title.getDiffculty_level() == 20 || title.getDiffculty_level() == 30) {
                    diffculty_level = 2;
                } else if (title.getDiffculty_level() == 40 || title.getDiffculty_level() == 50) {
                    diffculty_level = 3;
                } else {
                    diffculty_level = -1;
                }
                userPaperAnswer = new UserPaperAnswer(userpaper_id, title.getId(), title.getType_code(), "", -1, "" + QbankUtils.getNowTime(), "", 0, 0.0, 0, "", "", diffculty_level, second_exampoint_id, paperType, getExampointDao().getParentIdBySonId(second_exampoint_id), -1, Cache.getVersion().getSubjectCode());
                userPaperAnswer.setSpecial2_id(special2Id);
                userPaperAnswer.setSpecial1_id(special1Id);
                userPaperAnswer.setSync(-1);
                userPaperAnswerList.put(userPaperAnswer.getTitle_id(), userPaperAnswer);
            } else {
                if (title.getDiffculty_level() == 10) {
                    diffculty_level = 1;
                } else if (title.getDiffculty_level() == 20 || title.getDiffculty_level() == 30) {
                    diffculty_level = 2;
                } else if (title.getDiffculty_level() == 40 || title.getDiffculty_level() == 50) {
                    diffculty_level = 3;
                } else {
                    diffculty_level = -1;
                }
                userPaperAnswer = new UserPaperAnswer(userpaper_id, title.getId(), title.getType_code(), "", -1, "" + QbankUtils.getNowTime(), "", 0, 0.0, 0, "", "", diffculty_level, second_exampoint_id, paperType, getExampointDao().getParentIdBySonId(second_exampoint_id), -1, Cache.getVersion().getSubjectCode());
                userPaperAnswer.setSpecial2_id(special2Id);
                userPaperAnswer.setSpecial1_id(special1Id);
                userPaperAnswer.setSync(-1);
                FenluUserPaperAnswerList.put(userPaperAnswer.getTitle_id(), userPaperAnswer);
                Log.i("gwl", FenluUserPaperAnswerList.size() + "=init_answer===" + title.getId());
            }
        }

        // Runs for an existing answer too, so a "chapter" answer always carries
        // fright_exampoint_id as its first exampoint.
        if (paperType.equals("chapter")) {
            userPaperAnswer.setFirst_exampoint_id(fright_exampoint_id);
        }
        return userPaperAnswer;
    }

    /**
     * Removes the answer from the map for its type, and deletes the stored row only when its id is
     * positive. The userPaperAnswer field keeps its reference.
     */
    public void base_dele_answer() {
        if (userPaperAnswer != null) {
            if (title_typeCode != Constants.TYPE_CODE_tiankong && title_typeCode != Constants.TYPE_CODE_fenlu) {
                userPaperAnswerList.remove(userPaperAnswer.getTitle_id());
                if (userPaperAnswer.getId() > 0) {
                    getUserPaperAnswer_Dao().deleteUPAbyId(userPaperAnswer.getId());
                }
                Log.i("gwl", "base_dele_answer=====count" + userPaperAnswerList.size());
            } else {
                Log.i("gwl", "base_dele_answer=====");
                FenluUserPaperAnswerList.remove(userPaperAnswer.getTitle_id());
                if (userPaperAnswer.getId() > 0) {
                    getUserPaperAnswer_Dao().deleteUPAbyId(userPaperAnswer.getId());
                }
            }
        }
    }

    /**
     * Same steps as the commit button, without the empty-answer check and without xiaomie_syn;
     * returns the grade.
     */
    public Boolean jiandan_next() {
        olqbankAnswerActivity.show_tiwen_layout();
        showJiexi.put(title, true);
        if (userPaperAnswer == null) {
            init_answer();
        }
        return kaodian_panfen();
    }

    /**
     * Grades by comparing the trimmed answer with the trimmed title answer, so " A " matches "A".
     * It then records the answer in userPaperAnswerList whatever the type code, and reveals the
     * analysis built with no item list.
     */
    public Boolean kaodian_panfen() {
        fenlu_listivew.setCanTouch(false);
        Boolean myanser_isright = false;
        if (userPaperAnswer.getAnswer() != null && userPaperAnswer.getAnswer().trim().equals(title.getAnswer().trim()) ) {
            answer_right();
            myanser_isright = true;
        } else {
            answer_wrong();
        }

        if(userPaperAnswer!=null){
            userPaperAnswerList.put(title.getId(), userPaperAnswer);
        }

        jiexi_info(null);
        jiexi_layout.setVisibility(View.VISIBLE);
        olqbank_select_below.setVisibility(View.GONE);
        olqbank_commit_layout.setVisibility(View.GONE);
        return myanser_isright;
    }

    /**
     * xiaomie types set only second_is_right, leaving the first result alone; other types set both
     * flags to right.
     */
    public void answer_right() {
        if(paperType.contains("xiaomie")){
            userPaperAnswer.setSecond_is_right(1);
        }else{
            userPaperAnswer.setIs_right(1);
            userPaperAnswer.setSecond_is_right(1);
        }
        answer_info_color = R.color.olqbank_right_answer;
        // Off the UI thread, the earlier xiaomie answers are marked right on a second try and
        // saved in one call. An existing wrong-title record gets status -1 and is_right 1; no
        // record is created when none exists.
        new Thread(){
            @Override
            public void run() {
                super.run();
                if(xiaomieWrong_userPaperAnswer_list!=null){
                    for(UserPaperAnswer userPaperAnswerone :xiaomieWrong_userPaperAnswer_list){
                        userPaperAnswerone.setSecond_is_right(1);
                    }
                    getUserPaperAnswer_Dao().saveBy_userpaperAnswerArray(xiaomieWrong_userPaperAnswer_list);
                }
                UserTitleWrong userTitleWrong = get_UserTitleWrong();
                if(userTitleWrong!=null){
                    userTitleWrong.setStatus(-1);
                    userTitleWrong.setIs_right(1);
                    DOright_Save_userTitleWrong(userTitleWrong);
                }

            }
        }.start();
    }

    /**
     * Empty here; receives the id returned by save_update after a right answer.
     */
    public void save_wrongAnswerItem(int ansewr_id) {

    }

    /**
     * Saves the record, then passes the int that save_update returns to save_wrongAnswerItem.
     */
    public void DOright_Save_userTitleWrong(UserTitleWrong userTitleWrong){
        int answer_id = getUserTitleWrong_Dao().save_update(userTitleWrong);
        save_wrongAnswerItem(answer_id);
    }

    /**
     * Paper types containing "xiaomie" save nothing; "testing" also posts paperType plus the
     * change key on EventBus before saving.
     */
    public void DOwrong_saveWrongTitle(UserTitleWrong userTitleWrong){
        if(!paperType.contains("xiaomie")){
            if(paperType.equals("testing")){
                EventBus.getDefault().post(paperType + Constants.WRONG_ISCHANGE_SHAREPRE_KEY);
            }
            getUserTitleWrong_Dao().save_update(userTitleWrong);
        }

    }

    /**
     * The xiaomie types for testing, chapter, topic and special look up the record under their base source.
     * Any other type is looked up under paperType as is.
     */
    public UserTitleWrong get_UserTitleWrong(){
        // Returns whatever the DAO finds, which may be null; answer_right skips a null record and
        // answer_wrong builds a new one.
        UserTitleWrong userTitleWrong;

        if(paperType.equals("testing_xiaomiewrong")){
            userTitleWrong = getUserTitleWrong_Dao().find_by_tiId(title.getId(),"testing");
        }else if(paperType.equals("chapter_xiaomiewrong")){
            userTitleWrong = getUserTitleWrong_Dao().find_by_tiId(title.getId(),"chapter");
        }else if(paperType.equals("topic_xiaomiewrong")){
            userTitleWrong = getUserTitleWrong_Dao().find_by_tiId(title.getId(),"topic");
        }else if(paperType.equals("special_xiaomiewrong")){
            userTitleWrong = getUserTitleWrong_Dao().find_by_tiId(title.getId(),"special");
        } else{
            userTitleWrong = getUserTitleWrong_Dao().find_by_tiId(title.getId(),paperType);
        }
        return userTitleWrong;
    }

    /**
     * Marks both flags wrong for every paper type, then updates the wrong-title record on a
     * background thread.
     */
    public void answer_wrong() {
        userPaperAnswer.setIs_right(0);
        userPaperAnswer.setSecond_is_right(0);
        new Thread(){
            @Override
            public void run() {
                super.run();
                UserTitleWrong userTitleWrong = get_UserTitleWrong();
                // With no record, a new one is built from the version's sku and subject, the
                // paper, the user, this title and its exampoints, and then tagged with the special
                // ids.
                if(userTitleWrong==null){
                    userTitleWrong = new UserTitleWrong(Cache.getVersion().getSkuCode(), "", Cache.getVersion().getSubjectCode(), paper_info.getId(), Cache.getUserid(), titleId, title_typeCode, 1, second_exampoint_id, getExampointDao().getParentIdBySonId(second_exampoint_id), paperType, "");
                    userTitleWrong.setSpecial1_id(special1Id);
                    userTitleWrong.setSpecial2_id(special2Id);
                    userTitleWrong.setIs_right(0);
                }else{
                    // An existing record is moved to status 1 and retagged with the current
                    // exampoints, specials and source only for non-xiaomie types; xiaomie types
                    // leave it as it is, and the save below is skipped for them anyway.
                    if(!paperType.contains("xiaomie")) {
                        userTitleWrong.setStatus(1);
                        userTitleWrong.setIs_right(0);
                        userTitleWrong.setExampoint1_id(getExampointDao().getParentIdBySonId(second_exampoint_id));
                        userTitleWrong.setExampoint2_id(second_exampoint_id);
                        userTitleWrong.setSpecial1_id(special1Id);
                        userTitleWrong.setSpecial2_id(special2Id);
                        userTitleWrong.setWrongtitle_source(paperType);
                    }
                }
                DOwrong_saveWrongTitle(userTitleWrong);
            }
        }.start();
    }

    /**
     * Fills the analysis panel: exam point tags, the answer comparison view, the analysis text,
     * the difficulty stars and the video entry. fenlu_itemList holds display strings for the
     * user's items, or null.
     */
    public void jiexi_info(ArrayList fenlu_itemList) {
        if (paperType.contains("jiexi") || paperType.contains("collect")) {
            fenlu_listivew.setCanTouch(false);
        }
        is_hidder = true;
        if (fenLuAdapter != null) {
            fenLuAdapter.notifyDataSetChanged();
        }

        // Each call appends a new FlowLayout of exam point names; an empty or null list hides the
        // tag area.
        List<String> list = getTitleExampointDao().getThirdlyTestingByTitleId_String(title.getId());
        if (list != null && list.size() > 0) {

            FlowLayout title_exp_linearLayout = new FlowLayout(mcontext, (ArrayList) list,themes);
            title_exp_linearLayout.setPadding(QbankUtils.dip2px(mcontext, 15), 10, 0, 10);
            title_exp_layout.addView(title_exp_linearLayout);
        } else {
            title_exp_layout.setVisibility(View.GONE);
        }

        Jiexi_Answer_LinearLayout jiexi_answer_linearLayout = jiexi_info_answer(fenlu_itemList);

        LinearLayout.LayoutParams textparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        jiexi_answer_linearLayout.setLayoutParams(textparam);
        // The comparison view replaces whatever the container held before.
        rightAnser_yourAsnser.removeAllViews();
        rightAnser_yourAsnser.addView(jiexi_answer_linearLayout);
        jiexi_String.setImageSource(TiikuDataView.IMAGE_SOURCE.HTTP);
        String jiexi_string = title.getAnalyze_text().trim();
        if(jiexi_string.contains("<image") || jiexi_string.contains("url=")){
            jiexi_string = jiexi_string.replace("<image","<img").replace("url=","src=");
        }
        // Anchor tags are turned into paragraph tags before the text is shown; the image count
        // follows the same split rule as the question text.
        jiexi_string = jiexi_string.replaceAll("<a","<p").replaceAll("/a>","/P>");
        if(jiexi_string.contains("<image") || jiexi_string.contains("url=")){
            jiexi_string = jiexi_string.replace("<image","<img").replace("url=","src=");
        }
        int image_count = jiexi_string.split("<img").length;
        jiexi_String.setimageview_count(image_count);
        jiexi_String.setText(jiexi_string);
        // Difficulty 10 to 50 picks the one- to five-star image; any other value leaves ratingBar
        // unchanged.
        if (title.getDiffculty_level() == 10) {
            FrescoUtil.loadNetImageByWH(mcontext, ratingBar, FrescoUtil.getUriByRes(R.drawable.olqbank_star1_daynight), ScalingUtils.ScaleType.FIT_CENTER);
        } else if (title.getDiffculty_level() == 20) {
            FrescoUtil.loadNetImageByWH(mcontext, ratingBar, FrescoUtil.getUriByRes(R.drawable.olqbank_star2_daynight), ScalingUtils.ScaleType.FIT_CENTER);
        } else if (title.getDiffculty_level() == 30) {
            FrescoUtil.loadNetImageByWH(mcontext, ratingBar, FrescoUtil.getUriByRes(R.drawable.olqbank_star3_daynight), ScalingUtils.ScaleType.FIT_CENTER);
        } else if (title.getDiffculty_level() == 40) {
            FrescoUtil.loadNetImageByWH(mcontext, ratingBar, FrescoUtil.getUriByRes(R.drawable.olqbank_star4_daynight), ScalingUtils.ScaleType.FIT_CENTER);
        } else if (title.getDiffculty_level() == 50) {
            FrescoUtil.loadNetImageByWH(mcontext, ratingBar, FrescoUtil.getUriByRes(R.drawable.olqbank_star5_daynight), ScalingUtils.ScaleType.FIT_CENTER);
        }

        // The video entry hides when there is no analysis video URL and either letv id is empty;
        // an empty URL with uu set and vu empty hides it.
        if (TextUtils.isEmpty(title.getAnalyze_video_url()) && (TextUtils.isEmpty(title.getLetv_uu_id()) || TextUtils.isEmpty(title.getLetv_vu_id()))) {
            video_jiexi_layout.setVisibility(View.GONE);
        } else {
            video_jiexi_layout.setOnClickListener(baseclickListener);
        }

    }

    /**
     * Builds the comparison from the current userPaperAnswer, which is null in the "collect" path.
     */
    public Jiexi_Answer_LinearLayout jiexi_info_answer(ArrayList fenlu_itemList) {
        Jiexi_Answer_LinearLayout jiexi_answer_linearLayout = new Jiexi_Answer_LinearLayout(mcontext, title_typeCode, title, userPaperAnswer, fenlu_itemList, paperType,themes);
        return jiexi_answer_linearLayout;
    }




    @Override
    public void onDrag(int distanceY) {
        wightTop = wightTop + (distanceY * 1.0f / (parent_layout.getHeight()));
        if (wightTop < 0.1) {
            wightTop = 0.1f;
        }
        if (wightTop > 0.9) {
            wightTop = 0.9f;
        }

        LinearLayout.LayoutParams layoutParamsTop = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, wightTop);
        LinearLayout.LayoutParams layoutParamsBottom = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1 - wightTop);
        parent_id.setLayoutParams(layoutParamsTop);
        titleinfo_layout.setLayoutParams(layoutParamsBottom);
    }

    /**
     * This getter and every DAO getter below build a new instance on mcontext at each call,
     * including calls from the background threads.
     */
    public Paper_Dao getPaper_Dao() {
        return new Paper_Dao(mcontext);
    }

    public Title_Dao getTitle_Dao() {
        return new Title_Dao(mcontext);
    }

    public Titleitem_Dao getTitleitem_Dao() {
        return new Titleitem_Dao(mcontext);
    }

    public Userpaper_Dao getUserpaper_Dao() {
        return new Userpaper_Dao(mcontext);
    }

    public UserPaperAnswer_Dao getUserPaperAnswer_Dao() {
        return new UserPaperAnswer_Dao(mcontext);
    }

    public UserPaperAnswerItem_Dao getUserPaperAnswerItem_Dao() {
        return new UserPaperAnswerItem_Dao(mcontext);
    }

    public UserTitleWrong_Dao getUserTitleWrong_Dao() {
        return new UserTitleWrong_Dao(mcontext);
    }

    public Parent_TitleDao getParent_TitleDao() {
        return new Parent_TitleDao(mcontext);
    }

    public ExampointDao getExampointDao() {
        return new ExampointDao(mcontext);
    }

    public UserTitleCollect_Dao getUserTitleCollect_Dao() {
        return new UserTitleCollect_Dao(mcontext);
    }

    public ItemConfigDao getItemConfigDao() {
        return new ItemConfigDao(mcontext);
    }

    public TitleExampointDao getTitleExampointDao() {
        return new TitleExampointDao(mcontext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (jiexi_String != null) {
            jiexi_String.setText("");
        }
        if(tiikuDataView!=null){
            tiikuDataView.setText("");
        }
    }
}
