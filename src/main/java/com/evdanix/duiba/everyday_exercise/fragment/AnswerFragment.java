/*
 * Shows one question of an exercise paper and records the user's answer. onCreate reads the
 * question list, this question's index and the paper id from the fragment arguments; onCreateView
 * then builds the title and the option list from them, so that order is required. The title shows
 * a progress count, a type label and the question text with its HTML removed. Taps on options
 * update both the persisted answer string and an in-memory set of tapped rows, which the inner
 * adapter reads to draw each row's icon. Single-choice and true/false taps save and move to the
 * next question through the hosting AnswerActivity; multi-choice taps only toggle and save.
 */
package com.evdanix.duiba.everyday_exercise.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdanix.duiba.everyday_exercise.R;
import com.evdanix.duiba.everyday_exercise.activity.AnswerActivity;
import com.evdanix.duiba.everyday_exercise.entity.Question;
import com.evdanix.duiba.everyday_exercise.utils.HtmlRegexpUtil;
import com.evdanix.duiba.everyday_exercise.view.ListViewForScrollView;
import com.evdanix.duiba.kjb_lib.db.DB;
import com.evdanix.duiba.kjb_lib.fragment.BaseFragmentObject;
import com.evdanix.duiba.kjb_lib.util.FrescoUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 答题的fragment
 *
 */
public class AnswerFragment extends BaseFragmentObject {

    private View fragmentView;
    private Resources resources;
    private TextView answerFgTitleTv;//题目的标题，包括标题的类型，问题序号，问题内容等
    private ListViewForScrollView answerFgOptionsLv;//选项的listview
    /**
     * Zero-based index into questions; it is shown to the user as index + 1 in the title.
     */
    private int answerPosition;//题目在本次答题中的序号
    private int paperId;//试卷id

    private Question question;//本次答题的对象
    /**
     * Last tapped row, or -1 while nothing has been tapped since the view was built; the adapter
     * only applies tap highlighting once it is not -1.
     */
    private int optionClickPosition = -1;
    private HashSet<Integer> optionClickPositions = null;//多选的话，前台用户选择的答案
    /**
     * Holds the saved answer letters for this question; initOpration replaces null with "", so
     * later contains and append calls always get a string.
     */
    private String optionsFlagStrs = "";//查询数据库保存的所有选择的答案'

    private AnswerOptionAdapter answerOptionAdapter;
    public List<Question> questions;

    public static String QUESTION_PSITION = "questionPosition";//跳转到指定题目的标记

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intResources();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initView();
        initOpration();
        return fragmentView;
    }

    /**
     * Must run before onCreateView, because initOpration indexes questions with answerPosition; a
     * missing int key reads as 0.
     */
    private void intResources() {
        resources = context.getResources();
        Bundle args = getArguments();
        answerPosition = args.getInt("exePaperIndex");
        paperId = args.getInt("exePaperId");
        questions = (List<Question>) args.getSerializable("exePaperarray");
    }

    /**
     * 获取界面的元素对象，并且初始化
     */
    private void initView() {
        // The row is inflated without a parent; onCreateView returns it directly.
        fragmentView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.kjb_exe_fragment_answer, null);
        answerFgTitleTv = (TextView) fragmentView.findViewById(R.id.answer_fg_title_tv);
        answerFgOptionsLv = (ListViewForScrollView) fragmentView.findViewById(R.id.answer_fg_options_lv);
    }

    /**
     * 初始化元素对象的事件
     */
    private void initOpration() {
        // With no question list the host activity is finished, but the empty inflated view is
        // still returned.
        if (questions == null) {
            activity.finish();
        } else {
            question = questions.get(answerPosition);
            optionsFlagStrs = question.getSelectAnswer();
            //判断是否为空，防止空指针
            if (optionsFlagStrs == null) {
                optionsFlagStrs = "";
            }
            String answerFgTitleStr = "";
            // Only type codes 1, 2 and 3 get a progress and label prefix; any other code leaves
            // the title as a space followed by the stripped question text.
            if (question.getTypeCode() == 1) {
                answerFgTitleStr = (answerPosition + 1) + "/" + questions.size() + context.getString(R.string.kjb_exe_single_choice_questions);
            } else if (question.getTypeCode() == 2) {
                answerFgTitleStr = (answerPosition + 1) + "/" + questions.size() + context.getString(R.string.kjb_exe_multiple_choice_questions);
            } else if (question.getTypeCode() == 3) {
                answerFgTitleStr = (answerPosition + 1) + "/" + questions.size() + context.getString(R.string.kjb_exe_true_or_false_questions);
            }

            //去掉服务器返回的des字段的html标签，把答案重新拼接
            String desStr = question.getDes();
            String noHtmldesStr = HtmlRegexpUtil.filterHtml(desStr);
            answerFgTitleStr = answerFgTitleStr + " " + noHtmldesStr;

            //把问题的标性类型字体设置成黄色
            SpannableStringBuilder builder = new SpannableStringBuilder(answerFgTitleStr);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.kjb_exe_yello_l));
            // The colored range runs from the start of the title up to and including the first
            // ')', so it covers the prefix as far as the first closing parenthesis in it.
            builder.setSpan(redSpan, 0, answerFgTitleStr.indexOf(")") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            answerFgTitleTv.setText(builder);

            initLvAdapter();

            // The click listener is attached only when the question is not marked submitted, so a
            // submitted question shows its answer but ignores taps.
            if (question.getIsSubmit() != 1) {
                answerFgOptionsLv.setOnItemClickListener(onItemClickListener);
            }
        }
    }

    /**
     * 初始化ListView的Adapter
     */
    private void initLvAdapter() {
        List<String> options = new ArrayList<String>();
        //不是判断题，获取四个选项
        if (question.getTypeCode() != 3) {
            String itemA = question.getItemA();
            String itemB = question.getItemB();
            String itemC = question.getItemC();
            String itemD = question.getItemD();
            if (!TextUtils.isEmpty(itemA)) {
                options.add(itemA);
            }
            if (!TextUtils.isEmpty(itemB)) {
                options.add(itemB);
            }
            if (!TextUtils.isEmpty(itemC)) {
                options.add(itemC);
            }
            if (!TextUtils.isEmpty(itemD)) {
                options.add(itemD);
            }
        } else {
            // True/false questions always get exactly two rows, true at position 0 and false at
            // position 1, matching the "A" and "B" a tap on them saves.
            options.add(context.getString(R.string.kjb_exe_ture_text));
            options.add(context.getString(R.string.kjb_exe_false_text));
        }
        String selectAnsewer = question.getSelectAnswer();
        //选中选项的下标集合
        optionClickPositions = new HashSet<>();
        //多选的话，获取所有选择的答案
        if (!TextUtils.isEmpty(optionsFlagStrs)) {
            optionClickPositions = formatSelectAnswerToSet(optionsFlagStrs);
        }

        //单选的话，获取当前用户选择的答案
        answerOptionAdapter = new AnswerOptionAdapter(options, context.getApplicationContext(), selectAnsewer, optionClickPositions);
        answerFgOptionsLv.setAdapter(answerOptionAdapter);
    }

    /**
     * The set of tapped rows is toggled for every question type before the switch, so it always
     * reflects the tap just made when the adapter redraws.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            optionClickPosition = position;
            if (optionClickPositions.contains(position)) {
                optionClickPositions.remove(position);
            } else {
                optionClickPositions.add(position);
            }

            //刷新数据
            answerOptionAdapter.notifyDataSetChanged();

            int currentQueTypeCode = question.getTypeCode();
            // Positions 0 to 3 map to letters A to D; a position beyond 3 has no case and saves
            // nothing.
            switch (position) {
                case 0:
                    //多选的时候，不进行下一题，把A，B，C，D添加到数据库，如果存在了，就去掉已经选中的答案
                    if (currentQueTypeCode == 2) {
                        abortCheckBoxOptionOptions("A");
                    } else {
                        //设置用户选择的答案
                        question.setSelectAnswer("A");
                        //保存问题到数据库
                        updateQuestionToDb(context.getApplicationContext(), question);
                    }
                    break;
                case 1:
                    if (currentQueTypeCode == 2) {
                        abortCheckBoxOptionOptions("B");
                    } else {
                        //设置用户选择的答案
                        question.setSelectAnswer("B");
                        //保存问题到数据库
                        updateQuestionToDb(context.getApplicationContext(), question);
                    }
                    break;
                case 2:
                    if (currentQueTypeCode == 2) {
                        abortCheckBoxOptionOptions("C");
                    } else {
                        //设置用户选择的答案
                        question.setSelectAnswer("C");
                        //保存问题到数据库
                        updateQuestionToDb(context.getApplicationContext(), question);
                    }
                    break;
                case 3:
                    if (currentQueTypeCode == 2) {
                        abortCheckBoxOptionOptions("D");
                    } else {
                        //设置用户选择的答案
                        question.setSelectAnswer("D");
                        //保存问题到数据库
                        updateQuestionToDb(context.getApplicationContext(), question);
                    }
                    break;
            }

            //做完指定类型的选项事件后，如果为非多选的题目，进行下一题
            if (currentQueTypeCode != 2) {
                AnswerActivity answerActivity = (AnswerActivity) activity;
                answerActivity.next();
            }
        }
    };

    /**
     * 多选的时候，用户操作后选择的选项
     *
     * @param position 选择的项下标
     */
    private void abortCheckBoxSelectedOpration(int position) {
    }

    /**
     * 保存问题到数据库
     *
     * @param applicationContext 用ContextApplication,防止exception
     * @param question           要保存的问题对象
     */
    private void updateQuestionToDb(Context applicationContext, Question question) {
        // A database failure is only printed and swallowed, so the in-memory answer and the screen
        // keep the new choice even if nothing was saved.
        try {
            DB.getDB(applicationContext).saveOrUpdate(question);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 多选的时候，用户点击的操作
     *
     * @param optionsStrFlag 多选用户是否选择选项的字符A,B,C,D
     */
    private void abortCheckBoxOptionOptions(String optionsStrFlag) {
        //查询用户多选问题选择的所有答案
        StringBuffer sb = new StringBuffer(optionsFlagStrs);
        // Toggles one letter inside the saved string. Letters keep tap order: from "AC", tapping B
        // gives "ACB", and tapping A then gives "CB". formatSelectAnswerToSet ignores that order
        // when rebuilding positions.
        if (!optionsFlagStrs.contains(optionsStrFlag)) {
            optionsFlagStrs = sb.append(optionsStrFlag).toString();
        } else {
            optionsFlagStrs = sb.deleteCharAt(sb.indexOf(optionsStrFlag)).toString();
        }
        // The whole letter string replaces the question's answer and is saved on every toggle, so
        // an empty string is stored once all letters are deselected.
        question.setSelectAnswer(optionsFlagStrs);
        updateQuestionToDb(context, question);
    }

    /**
     * 用户选择的答案是A,B,C,D
     */
    public class AnswerOptionAdapter extends BaseAdapter {
        private Context context;
        private List<String> options;
        private String selectAnsewer;
        /**
         * This is the same set object the fragment's click listener mutates, so
         * notifyDataSetChanged is enough for the adapter to see new taps.
         */
        private HashSet<Integer> optionClickPositions;

        public AnswerOptionAdapter(List<String> options, Context context, String selectAnsewer, HashSet<Integer> optionClickPositions) {
            this.options = options;
            this.context = context;
            this.selectAnsewer = selectAnsewer;
            this.optionClickPositions = optionClickPositions;
        }

        public AnswerOptionAdapter() {
        }

        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public Object getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh holder is created on every call but is replaced by the tagged one whenever a
            // row view is reused.
            ViewHolder viewHolder = new ViewHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.kjb_exe_item_lv_answer_option, null);
                viewHolder.optionTypeIv = (SimpleDraweeView) convertView.findViewById(R.id.answer_fg_optios_iv);
                viewHolder.optionDescTv = (TextView) convertView.findViewById(R.id.answer_fg_optios_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            //设置item的图标
            int typeCode = question.getTypeCode();
            // For multi-choice each row starts with the unchecked icon and switches to the checked
            // one when its position is in the tapped set.
            if (typeCode == 2) {
                viewHolder.optionTypeIv.setImageURI(FrescoUtil.getUriByRes(R.drawable.kjb_exe_answer_option_c1));
                //用户在界面选中的效果，点击
                for (Integer tempPos : optionClickPositions) {
                    if (position == tempPos) {
                        viewHolder.optionTypeIv.setImageURI(FrescoUtil.getUriByRes(R.drawable.kjb_exe_answer_option_c2));
                    }
                }
            } else if (typeCode == 1 || typeCode == 3) {
                viewHolder.optionTypeIv.setImageURI(FrescoUtil.getUriByRes(R.drawable.kjb_exe_answer_option_s1));
                //单选的数据库存储格式是A,B,C...数字类型
                int intAsnwer = formatSelectAnswerToNum(selectAnsewer);
                if (position == intAsnwer) {
                    viewHolder.optionTypeIv.setImageURI(FrescoUtil.getUriByRes(R.drawable.kjb_exe_answer_option_s2));
                }
            }

            //用户在界面选中的效果，点击
            if (optionClickPosition != -1) {
                if (typeCode == 2) {
                    // This loop repeats the multi-choice highlighting done above and has the same
                    // result.
                    if (optionClickPositions != null && optionClickPositions.size() > 0) {
                        for (Integer tempPos : optionClickPositions) {
                            if (position == tempPos) {
                                viewHolder.optionTypeIv.setImageURI(FrescoUtil.getUriByRes(R.drawable.kjb_exe_answer_option_c2));
                            }
                        }
                    }
                } else if (typeCode == 1) {
                    if (position == optionClickPosition) {
                        viewHolder.optionTypeIv.setImageURI(FrescoUtil.getUriByRes(R.drawable.kjb_exe_answer_option_s2));
                    } else {
                        viewHolder.optionTypeIv.setImageURI(FrescoUtil.getUriByRes(R.drawable.kjb_exe_answer_option_s1));
                    }
                } else if (typeCode == 3) {
                    if (position == optionClickPosition) {
                        viewHolder.optionTypeIv.setImageURI(FrescoUtil.getUriByRes(R.drawable.kjb_exe_answer_option_s2));
                    } else {
                        viewHolder.optionTypeIv.setImageURI(FrescoUtil.getUriByRes(R.drawable.kjb_exe_answer_option_s1));
                    }
                }
            }

            //设置item的文字
            if (typeCode == 1 || typeCode == 2) {
                switch (position) {
                    case 0:
                        viewHolder.optionDescTv.setText("A  " + options.get(position));
                        break;
                    case 1:
                        viewHolder.optionDescTv.setText("B  " + options.get(position));
                        break;
                    case 2:
                        viewHolder.optionDescTv.setText("C  " + options.get(position));
                        break;
                    case 3:
                        viewHolder.optionDescTv.setText("D  " + options.get(position));
                        break;
                }
            } else {
                viewHolder.optionDescTv.setText(options.get(position));
            }

            return convertView;
        }

        class ViewHolder {
            SimpleDraweeView optionTypeIv;//选择答案的图标
            TextView optionDescTv;//选择答案的文字
        }
    }


    /**
     * 格式化单选答案,选择的时候，转换成位置，如：选择A,变换成returnPosition--0
     *
     * @param selectAnswer 选择的答案,从数据库中获取，如果没选择，是空,所以[答案的数据库存储不能为空]
     * @return 选择的位置
     */
    private int formatSelectAnswerToNum(String selectAnswer) {
        // Returns -1 when nothing is saved or the value is not recognized, so no row is
        // highlighted; for example "C" gives 2, while a multi-choice string such as "AB" gives -1.
        int returnPosition = -1;
        if (!TextUtils.isEmpty(selectAnswer)) {
            if (selectAnswer.length() == 1) {
                if ("A".equals(selectAnswer)) {
                    returnPosition = 0;
                } else if ("B".equals(selectAnswer)) {
                    returnPosition = 1;
                } else if ("C".equals(selectAnswer)) {
                    returnPosition = 2;
                } else if ("D".equals(selectAnswer)) {
                    returnPosition = 3;
                } else if (context.getString(R.string.kjb_exe_ture_text).equals(selectAnswer)) {
                    returnPosition = 0;
                } else if (context.getString(R.string.kjb_exe_false_text).equals(selectAnswer)) {
                    returnPosition = 1;
                }
            }
        }

        // A two-character value is matched only against the localized true/false texts; any other
        // two-character value stays -1.
        if (!TextUtils.isEmpty(selectAnswer)) {
            if (selectAnswer.length() == 2) {
                if (context.getString(R.string.kjb_exe_ture_text).equals(selectAnswer)) {
                    returnPosition = 0;
                } else if (context.getString(R.string.kjb_exe_false_text).equals(selectAnswer)) {
                    returnPosition = 1;
                }
            }
        }

        return returnPosition;
    }

    /**
     * 格式化多选答案
     */
    private HashSet<Integer> formatSelectAnswerToSet(String optionsFlagStr) {
        // Each of A to D becomes its zero-based position; other characters are ignored and
        // repeated letters collapse, so "BXB" gives {1}.
        HashSet<Integer> tempOptionClickPositions = new HashSet<>();
        char[] chars = optionsFlagStr.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char currentChar = chars[i];
            if ('A' == currentChar) {
                tempOptionClickPositions.add(0);
            } else if ('B' == currentChar) {
                tempOptionClickPositions.add(1);
            } else if ('C' == currentChar) {
                tempOptionClickPositions.add(2);
            } else if ('D' == currentChar) {
                tempOptionClickPositions.add(3);
            }
        }
        return tempOptionClickPositions;
    }
}
