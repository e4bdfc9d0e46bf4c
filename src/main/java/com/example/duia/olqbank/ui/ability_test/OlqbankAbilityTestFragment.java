/*
 * Shows one ability-test question inside an OlqbankAbilityTestActivity and records the user's
 * choice. After view injection, initializeData reads the question, its zero-based position and the
 * total from the fragment arguments. injectView then fills the stem and four options, adapts the
 * layout to the question type, restores any earlier answer from the activity's userAnswerHashMap
 * and wires the clicks. Each tap goes from onClick to clickOption, which rewrites the answer
 * string and restyles the options through the select and unselect helpers. The UserPaperAnswer is
 * shared with the activity by reference through that map, and single-choice and judgment questions
 * ask the activity for the next question after a short delay.
 */
package com.example.duia.olqbank.ui.ability_test;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.api.Constants;
import com.example.duia.olqbank.bean.Title;
import com.example.duia.olqbank.bean.UserPaperAnswer;
import com.example.duia.olqbank.ui.OlqbankBaseFragment;
import com.example.duia.olqbank.utils.QbankUtils;
import com.example.duia.olqbank.utils.StringUtil;
import com.example.duia.olqbank.view.ChangedScrollView;
import com.example.duia.olqbank.view.tiku_data_view.TiikuDataView;
import com.example.olqbankbase.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class OlqbankAbilityTestFragment extends OlqbankBaseFragment implements View.OnClickListener  {

    @Override
    public View initView() {
        View view = View.inflate(getActivity(), R.layout.item_olqbank_ability_test, null);
        return view;
    }

    /**
     * Left empty because all setup needs the injected views and runs in initializeData instead.
     */
    @Override
    public void initData() {

    }

    @ViewById
    ChangedScrollView olqbank_ability_test_sv;

    @ViewById
    TextView olqbank_ability_test_tv_title_type;
    @ViewById
    TextView olqbank_ability_test_tv_count;
    @ViewById
    TiikuDataView olqbank_ability_test_tv_des;
    @ViewById
    TextView olqbank_ability_test_tv_a;
    @ViewById
    TiikuDataView olqbank_ability_test_tv_aitem;
    @ViewById
    TextView olqbank_ability_test_tv_b;
    @ViewById
    TiikuDataView olqbank_ability_test_tv_bitem;
    @ViewById
    TextView olqbank_ability_test_tv_c;
    @ViewById
    TiikuDataView olqbank_ability_test_tv_citem;
    @ViewById
    TextView olqbank_ability_test_tv_d;
    @ViewById
    TiikuDataView olqbank_ability_test_tv_ditem;


    /**
     * Both fields hold the hosting activity. The cast copy gives access to the shared answer map,
     * the bottom button and nextTitle.
     */
    public Context mContext;
    private OlqbankAbilityTestActivity activity;

    public Title title;
    public UserPaperAnswer userPaperAnswer;
    /**
     * sumItem is the total number of questions, and currentItem is this question's zero-based
     * index among them.
     */
    public int sumItem;
    public int currentItem;
    /**
     * A single handler lets a pending auto-advance be cancelled when another tap arrives before it
     * fires.
     */
    private final Handler nextHandler = new Handler();

    @AfterViews
    public void initializeData() {
        mContext = getActivity();
        // The host must be an OlqbankAbilityTestActivity, otherwise this cast throws
        // ClassCastException.
        activity = (OlqbankAbilityTestActivity) mContext;

        // The arguments must be set and carry "title", "sumItem" and "currentItem". A missing
        // bundle fails with NullPointerException on the next line, and missing ints read as 0.
        Bundle bundle = getArguments();

        title = (Title) bundle.getSerializable("title");
        sumItem =  bundle.getInt("sumItem");
        currentItem =  bundle.getInt("currentItem");
        // Runs here because the views are only guaranteed to be bound once @AfterViews fires.
        injectView();
    }

    private void injectView() {

        // Passes the inherited mMainTf together with all eleven text and option views to the
        // base-class helper.
        setTypefaceToTextView(mMainTf, olqbank_ability_test_tv_title_type, olqbank_ability_test_tv_count, olqbank_ability_test_tv_des, olqbank_ability_test_tv_a, olqbank_ability_test_tv_aitem, olqbank_ability_test_tv_b, olqbank_ability_test_tv_bitem, olqbank_ability_test_tv_c, olqbank_ability_test_tv_citem, olqbank_ability_test_tv_d, olqbank_ability_test_tv_ditem);

        // The stored index is zero-based, so one is added for display: currentItem 0 with sumItem
        // 20 shows "1/20".
        olqbank_ability_test_tv_count.setText((currentItem + 1) + "/" + sumItem);

        olqbank_ability_test_tv_des.setImageSource(TiikuDataView.IMAGE_SOURCE.HTTP);
        olqbank_ability_test_tv_des.setText(title.getDes());
        olqbank_ability_test_tv_aitem.setImageview_size(false);
        olqbank_ability_test_tv_aitem.setImageSource(TiikuDataView.IMAGE_SOURCE.HTTP);
        olqbank_ability_test_tv_aitem.setText(title.getItemA());
        olqbank_ability_test_tv_bitem.setImageview_size(false);
        olqbank_ability_test_tv_bitem.setImageSource(TiikuDataView.IMAGE_SOURCE.HTTP);
        olqbank_ability_test_tv_bitem.setText(title.getItemB());
        olqbank_ability_test_tv_citem.setImageview_size(false);
        olqbank_ability_test_tv_citem.setImageSource(TiikuDataView.IMAGE_SOURCE.HTTP);
        olqbank_ability_test_tv_citem.setText(title.getItemC());
        olqbank_ability_test_tv_ditem.setImageview_size(false);
        olqbank_ability_test_tv_ditem.setImageSource(TiikuDataView.IMAGE_SOURCE.HTTP);
        olqbank_ability_test_tv_ditem.setText(title.getItemD());

        // Picks the type label from the type code. For a code matching none of the four, the label
        // keeps its layout text and all four options stay visible.
        if (title.getType_code() == Constants.TYPE_CODE_danxuan) {
            olqbank_ability_test_tv_title_type.setText("单选题");
        } else if (title.getType_code() == Constants.TYPE_CODE_duoxuan) {
            olqbank_ability_test_tv_title_type.setText("多选题");
        } else if (title.getType_code() == Constants.TYPE_CODE_panduan) {
            olqbank_ability_test_tv_title_type.setText("判断题");

            // Judgment questions offer only two options, so C and D and their letter views are
            // hidden.
            olqbank_ability_test_tv_c.setVisibility(View.GONE);
            olqbank_ability_test_tv_d.setVisibility(View.GONE);
            olqbank_ability_test_tv_citem.setVisibility(View.GONE);
            olqbank_ability_test_tv_ditem.setVisibility(View.GONE);

            // These overwrite the item texts set from the title just above, so judgment questions
            // always show these two fixed words as options A and B.
            olqbank_ability_test_tv_aitem.setText("正确");
            olqbank_ability_test_tv_bitem.setText("错误");
        } else if (title.getType_code() == Constants.TYPE_CODE_budingxiang) {
            olqbank_ability_test_tv_title_type.setText("不定项选择题");
        }

        // Resets every option to its unselected style before loadAnswer re-selects a saved answer,
        // so only restored choices appear selected.
        unselectAll();

        olqbank_ability_test_sv.setScrollViewListener(new ChangedScrollView.ScrollViewListener() {

            @Override
            public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Only moves of more than 10 pixels count. Scrolling from y 200 up to 185 (15)
                // shows the bottom button, 200 down to 220 hides it, and 200 to 195 changes
                // nothing.
                if (oldy > y && ( oldy - y ) > 10 ) {
                    activity.showBottomBtn();
                } else if (oldy < y && ( y - oldy ) > 10) {
                    activity.hiddenBottomBtn();
                }
            }
        });

        // Must run before initClick, because onClick reads userPaperAnswer, which loadAnswer
        // always sets to a non-null record.
        loadAnswer();

        initClick();

    }

    private void initClick() {
        olqbank_ability_test_tv_a.setOnClickListener(this);
        olqbank_ability_test_tv_b.setOnClickListener(this);
        olqbank_ability_test_tv_c.setOnClickListener(this);
        olqbank_ability_test_tv_d.setOnClickListener(this);

        olqbank_ability_test_tv_aitem.setOnClickListener(this);
        olqbank_ability_test_tv_bitem.setOnClickListener(this);
        olqbank_ability_test_tv_citem.setOnClickListener(this);
        olqbank_ability_test_tv_ditem.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();

        // Starts from the current answer string. A tap on a view outside the eight wired ids keeps
        // it unchanged.
        String userAnswer = userPaperAnswer.getAnswer();

        if (vId == R.id.olqbank_ability_test_tv_a || vId == R.id.olqbank_ability_test_tv_aitem) {
            userAnswer = clickOption(userAnswer, "A");
        } else if (vId == R.id.olqbank_ability_test_tv_b || vId == R.id.olqbank_ability_test_tv_bitem) {
            userAnswer = clickOption(userAnswer, "B");
        } else if (vId == R.id.olqbank_ability_test_tv_c || vId == R.id.olqbank_ability_test_tv_citem) {
            userAnswer = clickOption(userAnswer, "C");
        } else if (vId == R.id.olqbank_ability_test_tv_d || vId == R.id.olqbank_ability_test_tv_ditem) {
            userAnswer = clickOption(userAnswer, "D");
        }

        // The same object may already be in the activity's map, so this edit is visible there at
        // once.
        userPaperAnswer.setAnswer(userAnswer);

        // A record is added only once its answer is non-empty, and only if the title has no entry
        // yet. An existing entry already points to this object, so later edits, including one that
        // empties the answer, show through it.
        if (!TextUtils.isEmpty(userAnswer.trim())) {
            if (activity.userAnswerHashMap.get(title.getId()) == null) {
                activity.userAnswerHashMap.put(title.getId(), userPaperAnswer);
            }
        }

        // Only single-choice and judgment questions auto-advance. Multiple-choice and indefinite
        // questions wait for the user to move on.
        if (title.getType_code() == Constants.TYPE_CODE_danxuan || title.getType_code() == Constants.TYPE_CODE_panduan ) {
            // Cancels an advance still pending from an earlier tap, so quick repeated taps lead to
            // a single nextTitle call, 300 ms after the last one.
            nextHandler.removeCallbacksAndMessages(null);
            nextHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.nextTitle();
                }
            }, 300);
        }
    }

    /**
     * Returns the new answer for a tap on option zimu and restyles the options to match. For
     * single choice, "A" followed by a tap on C gives "C". For judgment, a tap on A gives "正确".
     * For any other type code, the answer comes back unchanged and nothing is restyled.
     */
    private String clickOption(String userAnswer, String zimu){
        if (title.getType_code() == Constants.TYPE_CODE_danxuan) {
            userAnswer = zimu;
            unselectAll();
            select(zimu);
        } else if (title.getType_code() == Constants.TYPE_CODE_duoxuan || title.getType_code() == Constants.TYPE_CODE_budingxiang) {
            // Multi-choice answers are kept as sorted letters, the form of the question's answer
            // that panfen compares with, so one-letter contains/replace toggles a letter. For
            // example, "" becomes "A", then "AC"; removing A leaves "C".
            if (userAnswer.contains(zimu)) {
                // Removes the tapped letter and clears its style, for example "AC" minus C gives
                // "A".
                userAnswer = userAnswer.replace(zimu, "");
                unselect(zimu);
            } else {
                // Appends the letter and sorts, so "C" plus A gives "AC" rather than "CA".
                userAnswer = StringUtil.sortCharByStr((userAnswer + zimu).toCharArray());
                select(zimu);
            }
        } else if (title.getType_code() == Constants.TYPE_CODE_panduan) {
            unselectAll();
            // Judgment answers are stored as the option word rather than a letter, and loadAnswer
            // reads them back in that form.
            userAnswer = zimu.equals("A") ? "正确" : "错误";
            select(zimu);
        }

        return userAnswer;
    }

    /**
     * 移动到顶部
     */
    public void scrollToTOP() {
        // The field is null until view injection, so a call from the activity that arrives earlier
        // does nothing.
        if( null != olqbank_ability_test_sv ){
            olqbank_ability_test_sv.scrollTo(0, 0);
        }
    }

    private void loadAnswer() {
        // Looks up a saved answer by question id, which restores the choice when this question is
        // shown again.
        userPaperAnswer = activity.userAnswerHashMap.get(title.getId());

        if (userPaperAnswer != null) {
            String useranswerString = userPaperAnswer.getAnswer();

            // Judgment answers are stored as words, so any value other than "正确" restores option
            // B.
            if (title.getType_code() == Constants.TYPE_CODE_panduan) {
                if ("正确".equals(useranswerString)) {
                    selectA();
                } else {
                    selectB();
                }
            } else {
                // For example, "AC" splits into "A" and "C".
                String[] answers = useranswerString.split("");

                // Pieces that are not A to D, such as an empty string, match no case and are
                // skipped.
                for (int i = 0; i < answers.length; i++) {

                    switch (answers[i]) {
                        case "A":
                            selectA();
                            break;

                        case "B":
                            selectB();
                            break;

                        case "C":
                            selectC();
                            break;

                        case "D":
                            selectD();
                            break;
                    }
                }
            }
        } else {
            // With no saved answer, builds a fresh record for this question with an empty answer,
            // the current time and the cached subject code. It only enters the activity's map once
            // a non-empty answer is chosen.
            userPaperAnswer = new UserPaperAnswer(0, title.getId(), title.getType_code(), "", -1, ""+ QbankUtils.getNowTime(), "", 0, 0.0, 0, "", "", 1,0, "nengliceshi",
            0,
            -1,
                Cache.getVersion().getSubjectCode());
        }
    }

    /**
     * Dispatches a letter to its selectX method. Letters other than A to D are ignored, and
     * unselect below follows the same rule.
     */
    public void select(String zimu) {
        if ("A".equals(zimu)) {
            selectA();
        } else if ("B".equals(zimu)) {
            selectB();
        } else if ("C".equals(zimu)) {
            selectC();
        } else if ("D".equals(zimu)) {
            selectD();
        }
    }

    public void unselect(String zimu) {
        if ("A".equals(zimu)) {
            unselectA();
        } else if ("B".equals(zimu)) {
            unselectB();
        } else if ("C".equals(zimu)) {
            unselectC();
        } else if ("D".equals(zimu)) {
            unselectD();
        }
    }

    /**
     * Single-choice and judgment questions share one selected background, while multiple-choice
     * and indefinite questions each use their own. The item text color changes even when the type
     * code matches none of these cases. selectB to selectD below follow the same pattern.
     */
    public void selectA() {
        if (title.getType_code() == Constants.TYPE_CODE_danxuan || title.getType_code() == Constants.TYPE_CODE_panduan) {
            olqbank_ability_test_tv_a.setBackgroundResource(R.drawable.olqbank_ability_test_option_select_bg);
        } else if (title.getType_code() == Constants.TYPE_CODE_duoxuan) {
            olqbank_ability_test_tv_a.setBackgroundResource(R.drawable.olqbank_ability_test_option_select_bg_dx);
        } else if (title.getType_code() == Constants.TYPE_CODE_budingxiang) {
            olqbank_ability_test_tv_a.setBackgroundResource(R.drawable.olqbank_ability_test_option_select_bg_bdx);
        }
        olqbank_ability_test_tv_aitem.setTextColor(getResources().getColor(R.color.olqbank_new_color1));
    }

    public void selectB() {
        if (title.getType_code() == Constants.TYPE_CODE_danxuan || title.getType_code() == Constants.TYPE_CODE_panduan) {
            olqbank_ability_test_tv_b.setBackgroundResource(R.drawable.olqbank_ability_test_option_select_bg);
        } else if (title.getType_code() == Constants.TYPE_CODE_duoxuan) {
            olqbank_ability_test_tv_b.setBackgroundResource(R.drawable.olqbank_ability_test_option_select_bg_dx);
        } else if (title.getType_code() == Constants.TYPE_CODE_budingxiang) {
            olqbank_ability_test_tv_b.setBackgroundResource(R.drawable.olqbank_ability_test_option_select_bg_bdx);
        }
        olqbank_ability_test_tv_bitem.setTextColor(getResources().getColor(R.color.olqbank_new_color1));
    }

    public void selectC() {
        if (title.getType_code() == Constants.TYPE_CODE_danxuan || title.getType_code() == Constants.TYPE_CODE_panduan) {
            olqbank_ability_test_tv_c.setBackgroundResource(R.drawable.olqbank_ability_test_option_select_bg);
        } else if (title.getType_code() == Constants.TYPE_CODE_duoxuan) {
            olqbank_ability_test_tv_c.setBackgroundResource(R.drawable.olqbank_ability_test_option_select_bg_dx);
        } else if (title.getType_code() == Constants.TYPE_CODE_budingxiang) {
            olqbank_ability_test_tv_c.setBackgroundResource(R.drawable.olqbank_ability_test_option_select_bg_bdx);
        }
        olqbank_ability_test_tv_citem.setTextColor(getResources().getColor(R.color.olqbank_new_color1));
    }

    public void selectD() {
        if (title.getType_code() == Constants.TYPE_CODE_danxuan || title.getType_code() == Constants.TYPE_CODE_panduan) {
            olqbank_ability_test_tv_d.setBackgroundResource(R.drawable.olqbank_ability_test_option_select_bg);
        } else if (title.getType_code() == Constants.TYPE_CODE_duoxuan) {
            olqbank_ability_test_tv_d.setBackgroundResource(R.drawable.olqbank_ability_test_option_select_bg_dx);
        } else if (title.getType_code() == Constants.TYPE_CODE_budingxiang) {
            olqbank_ability_test_tv_d.setBackgroundResource(R.drawable.olqbank_ability_test_option_select_bg_bdx);
        }
        olqbank_ability_test_tv_ditem.setTextColor(getResources().getColor(R.color.olqbank_new_color1));
    }

    /**
     * Mirrors selectA with the unselected backgrounds and the second color. The other unselect
     * methods do the same for B to D.
     */
    public void unselectA() {
        if (title.getType_code() == Constants.TYPE_CODE_danxuan || title.getType_code() == Constants.TYPE_CODE_panduan) {
            olqbank_ability_test_tv_a.setBackgroundResource(R.drawable.olqbank_ability_test_option_bg);
        } else if (title.getType_code() == Constants.TYPE_CODE_duoxuan) {
            olqbank_ability_test_tv_a.setBackgroundResource(R.drawable.olqbank_ability_test_option_bg_dx);
        } else if (title.getType_code() == Constants.TYPE_CODE_budingxiang) {
            olqbank_ability_test_tv_a.setBackgroundResource(R.drawable.olqbank_ability_test_option_bg_bdx);
        }

        olqbank_ability_test_tv_aitem.setTextColor(getResources().getColor(R.color.olqbank_new_color2));
    }

    public void unselectB() {
        if (title.getType_code() == Constants.TYPE_CODE_danxuan || title.getType_code() == Constants.TYPE_CODE_panduan) {
            olqbank_ability_test_tv_b.setBackgroundResource(R.drawable.olqbank_ability_test_option_bg);
        } else if (title.getType_code() == Constants.TYPE_CODE_duoxuan) {
            olqbank_ability_test_tv_b.setBackgroundResource(R.drawable.olqbank_ability_test_option_bg_dx);
        } else if (title.getType_code() == Constants.TYPE_CODE_budingxiang) {
            olqbank_ability_test_tv_b.setBackgroundResource(R.drawable.olqbank_ability_test_option_bg_bdx);
        }
        olqbank_ability_test_tv_bitem.setTextColor(getResources().getColor(R.color.olqbank_new_color2));
    }

    public void unselectC() {
        if (title.getType_code() == Constants.TYPE_CODE_danxuan || title.getType_code() == Constants.TYPE_CODE_panduan) {
            olqbank_ability_test_tv_c.setBackgroundResource(R.drawable.olqbank_ability_test_option_bg);
        } else if (title.getType_code() == Constants.TYPE_CODE_duoxuan) {
            olqbank_ability_test_tv_c.setBackgroundResource(R.drawable.olqbank_ability_test_option_bg_dx);
        } else if (title.getType_code() == Constants.TYPE_CODE_budingxiang) {
            olqbank_ability_test_tv_c.setBackgroundResource(R.drawable.olqbank_ability_test_option_bg_bdx);
        }
        olqbank_ability_test_tv_citem.setTextColor(getResources().getColor(R.color.olqbank_new_color2));
    }

    public void unselectD() {
        if (title.getType_code() == Constants.TYPE_CODE_danxuan || title.getType_code() == Constants.TYPE_CODE_panduan) {
            olqbank_ability_test_tv_d.setBackgroundResource(R.drawable.olqbank_ability_test_option_bg);
        } else if (title.getType_code() == Constants.TYPE_CODE_duoxuan) {
            olqbank_ability_test_tv_d.setBackgroundResource(R.drawable.olqbank_ability_test_option_bg_dx);
        } else if (title.getType_code() == Constants.TYPE_CODE_budingxiang) {
            olqbank_ability_test_tv_d.setBackgroundResource(R.drawable.olqbank_ability_test_option_bg_bdx);
        }
        olqbank_ability_test_tv_ditem.setTextColor(getResources().getColor(R.color.olqbank_new_color2));
    }

    /**
     * Also restyles C and D when they are hidden for judgment questions. This only changes their
     * style, not their visibility.
     */
    public void unselectAll() {
        unselectA();
        unselectB();
        unselectC();
        unselectD();
    }
}
