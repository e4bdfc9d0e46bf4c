/*
 * Shows a single-choice, multiple-choice, indefinite-choice or true/false question as a list of
 * lettered options and records what the user picks. initview builds the option adapter from the
 * current title and wires the click listener. Each click rewrites userPaperAnswer, refreshes the
 * list and, for single-choice and true/false, may move to the next question through jump_title.
 * getView works out the highlighted rows from the stored answer string each time it runs. The
 * answer object is the only selection state the adapter reads.
 */
package com.example.duia.olqbank.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.duia.olqbank.api.Constants;
import com.example.duia.olqbank.bean.FenLuItem;
import com.example.duia.olqbank.bean.ItemConfig;
import com.example.duia.olqbank.bean.Title;
import com.example.duia.olqbank.utils.AnswerUtils;
import com.example.duia.olqbank.utils.QbankUtils;
import com.example.duia.olqbank.utils.StringUtil;
import com.example.duia.olqbank.view.tiku_data_view.TiikuDataView;
import com.example.olqbankbase.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 处理单选,多选,不定向,判断
 */

public class Olqbank_jiandan_AnswerFragment extends OlqbankBaseAnsFragment {

    /**
     * Read from the fragment arguments in onCreate and passed to jump_title after every option
     * click.
     */
    int index;
    public AnswerSCPOptionAdapter answerSCPOptionAdapter;
    ArrayList<FenLuItem> fenlu_item_list = new ArrayList<FenLuItem>();
    List<ItemConfig> itemConfigs;
    ItemConfig itemconfigParent;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bundle.getInt returns 0 when the "index" key is absent, so a missing argument means
        // index 0.
        index = getArguments().getInt("index");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutView = LayoutInflater.from(mcontext).inflate(R.layout.fragment_olqbank_fenlu_answer, null, false);
        baseInjectView();
        initview();
        return LayoutView;

    }

    public void initview() {
        baseInitView();
        // The adapter constructor calls initSCPOptions(title) at once, so title must already be
        // set when initview runs.
        answerSCPOptionAdapter = new AnswerSCPOptionAdapter();
        fenlu_listivew.setAdapter(answerSCPOptionAdapter);
        fenlu_listivew.setOnItemClickListener(onItemClickListener);
        online_qbank_zhangjie();

    }


    public void online_qbank_zhangjie() {

    }


    //选择题选项适配器
    public class AnswerSCPOptionAdapter extends BaseAdapter {

        /**
         * Recomputed from the stored answer on each getView call, so it never holds a value that
         * outlives the answer string.
         */
        private int userSelPos = 0;
        private HashSet<Integer> userSelPoses = null;
        /**
         * Holds only the non-empty option texts, so its size sets the row count. Each row's text
         * is still read from title in getView, not from this list.
         */
        private List<String> initOptions;

        public AnswerSCPOptionAdapter() {
            initOptions = initSCPOptions(title);
        }

        @Override
        public int getCount() {
            // For example, with items A, B and C filled and D empty, the list shows 3 rows.
            return initOptions.size();
        }

        @Override
        public Object getItem(int position) {
            return initOptions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            TextView optionTypeIv;
            TiikuDataView optionDescTv;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.e("----------asdsf-------=", "getView ()  " + position);
            // A fresh holder is created on every call but is replaced by the tagged one when a row
            // view is recycled.
            ViewHolder viewHolder = new ViewHolder();

            if (convertView == null) {
                convertView = LayoutInflater.from(mcontext).inflate(R.layout.olqbank_jiandan_answer_item, null);
                viewHolder.optionTypeIv = (TextView) convertView.findViewById(R.id.answer_fg_optios_iv);
                viewHolder.optionDescTv = (TiikuDataView) convertView.findViewById(R.id.answer_fg_optios_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (title_typeCode == Constants.TYPE_CODE_danxuan || title_typeCode == Constants.TYPE_CODE_duoxuan || title_typeCode == Constants.TYPE_CODE_budingxiang) {
                switch (position) {
                    case 0:
                        viewHolder.optionTypeIv.setText("A");
                        break;
                    case 1:
                        viewHolder.optionTypeIv.setText("B");
                        break;
                    case 2:
                        viewHolder.optionTypeIv.setText("C");
                        break;
                    case 3:
                        viewHolder.optionTypeIv.setText("D");
                        break;
                }
            }
            if ((title_typeCode == Constants.TYPE_CODE_panduan)) {
                switch (position) {
                    case 0:
                        viewHolder.optionTypeIv.setText("A");
                        break;
                    case 1:
                        viewHolder.optionTypeIv.setText("B");
                        break;
                }
            }

            // Resets both colours to the unselected style first, because a recycled row may still
            // carry the selected colours. The checks below override these colours only for chosen
            // rows.
            viewHolder.optionDescTv.setTextColor(getResources().getColor(R.color.olqbank_daynight_group19));
            viewHolder.optionTypeIv.setTextColor(getResources().getColor(R.color.olqbank_daynight_group19));

            //未选中状态的背景
            if (title_typeCode == Constants.TYPE_CODE_danxuan || title_typeCode == Constants.TYPE_CODE_panduan) {
                viewHolder.optionTypeIv.setBackgroundResource(R.drawable.olqbank_jiand_nocheck_daynight);
            } else if (title_typeCode == Constants.TYPE_CODE_duoxuan) {
                viewHolder.optionTypeIv.setBackgroundResource(R.drawable.olqbank_duoxuan_nocheck_daynight);
            } else if (title_typeCode == Constants.TYPE_CODE_budingxiang) {
                viewHolder.optionTypeIv.setBackgroundResource(R.drawable.olqbank_budingxiang_nocheck_daynight);
            }

            //选中状态的背景
            String userAnswer = "";
            if (userPaperAnswer != null) {
                userAnswer = userPaperAnswer.getAnswer();
            }

            // An absent or empty answer leaves every row in the unselected style set above.
            if (!TextUtils.isEmpty(userAnswer)) {
                if (title_typeCode == Constants.TYPE_CODE_danxuan) {
                    // The result is compared directly with the row position, which starts at 0 for
                    // option A.
                    userSelPos = AnswerUtils.formatSelectAnswerToNum(userAnswer);
                    if (position == userSelPos) {
                        viewHolder.optionTypeIv.setBackgroundResource(R.drawable.olqbank_jiandan_check_daynight);
                        viewHolder.optionTypeIv.setTextColor(getResources().getColor(R.color.olqbank_new_color7));
                        viewHolder.optionDescTv.setTextColor(getResources().getColor(R.color.olqbank_daynight_group20));

                    }
                } else if (title_typeCode == Constants.TYPE_CODE_duoxuan || title_typeCode == Constants.TYPE_CODE_budingxiang) {
                    // Every index in the set is checked, so each matching row gets the checked
                    // background for its question type.
                    userSelPoses = AnswerUtils.formatSelectAnswerToSet(userAnswer);
                    for (Integer pos : userSelPoses) {
                        if (position == pos) {
                            if (title_typeCode == Constants.TYPE_CODE_duoxuan) {
                                viewHolder.optionTypeIv.setBackgroundResource(R.drawable.olqbank_duoxuan_check_daynight);
                                viewHolder.optionTypeIv.setTextColor(getResources().getColor(R.color.olqbank_new_color7));
                                viewHolder.optionDescTv.setTextColor(getResources().getColor(R.color.olqbank_daynight_group20));
                            } else if (title_typeCode == Constants.TYPE_CODE_budingxiang) {
                                viewHolder.optionTypeIv.setBackgroundResource(R.drawable.olqbank_budingxiang_check_daynight);
                                viewHolder.optionTypeIv.setTextColor(getResources().getColor(R.color.olqbank_new_color7));
                                viewHolder.optionDescTv.setTextColor(getResources().getColor(R.color.olqbank_daynight_group20));
                            }
                        }
                    }
                } else if (title_typeCode == Constants.TYPE_CODE_panduan) {
                    // Uses a separate converter because true/false answers are stored as the words
                    // 正确 or 错误 (see the click handler), not as letters.
                    userSelPos = AnswerUtils.formatSelectAnswerPToNum(userAnswer);
                    if (position == userSelPos) {
                        viewHolder.optionTypeIv.setBackgroundResource(R.drawable.olqbank_jiandan_check_daynight);
                        viewHolder.optionTypeIv.setTextColor(getResources().getColor(R.color.olqbank_new_color7));
                        viewHolder.optionDescTv.setTextColor(getResources().getColor(R.color.olqbank_daynight_group20));

                    }
                }
            }

            // Row text comes from title item A to D by position. True/false rows get the fixed
            // words 正确 and 错误 instead.
            if (title_typeCode == Constants.TYPE_CODE_danxuan || title_typeCode == Constants.TYPE_CODE_duoxuan || title_typeCode == Constants.TYPE_CODE_budingxiang) {
                switch (position) {
                    case 0:
                        setItem_String(viewHolder.optionDescTv, title.getItemA());
                        break;
                    case 1:
                        setItem_String(viewHolder.optionDescTv, title.getItemB());
                        break;
                    case 2:
                        setItem_String(viewHolder.optionDescTv, title.getItemC());
                        break;
                    case 3:
                        setItem_String(viewHolder.optionDescTv, title.getItemD());
                        break;
                }
            }
            if ((title_typeCode == Constants.TYPE_CODE_panduan)) {
                switch (position) {
                    case 0:
                        setItem_String(viewHolder.optionDescTv, "正确");
                        break;
                    case 1:
                        setItem_String(viewHolder.optionDescTv, "错误");
                        break;
                }
            }

            return convertView;
        }

    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Replaces userPaperAnswer with the result of init_answer before any edit below.
            userPaperAnswer = init_answer();
            Log.i("gwl", userPaperAnswerList.size() + "==userPaperAnswerList===");
            // Maps the row to a letter: position 0 gives 'A', and position 2 gives 'C'.
            char Option_char = (char) ('A' + position);

            if (title_typeCode == Constants.TYPE_CODE_danxuan) {

                // Single choice keeps one letter, so a new click overwrites the previous one.
                userPaperAnswer.setAnswer(Option_char + "");
            } else if (title_typeCode == Constants.TYPE_CODE_duoxuan || title_typeCode == Constants.TYPE_CODE_budingxiang) {

                // getAnswer must not be null here, because the StringBuffer constructor throws on
                // null.
                String userSel = userPaperAnswer.getAnswer();
                StringBuffer sb = new StringBuffer(userSel);

                // Toggles the clicked letter. For example, with "AC", clicking C leaves "A", while
                // clicking B appends it to give "ACB" before sorting.
                if (userSel.contains(Option_char + "")) {
                    sb.deleteCharAt(userSel.indexOf(Option_char));
                } else {
                    sb.append(Option_char);
                }
                // Removing the last letter leaves an empty string. The empty answer is set,
                // base_dele_answer drops the stored answer, and the field is cleared so no end
                // time is stamped.
                if (sb.toString().trim().length() == 0) {
                    userPaperAnswer.setAnswer(StringUtil.sortCharByStr(sb.toString().toCharArray()).trim());
                    //答案为空，删除本条答案
                    base_dele_answer();
                    userPaperAnswer = null;
                } else {
                    // The letters are passed through StringUtil.sortCharByStr and trimmed, giving
                    // "ABC" from "ACB" in the example above.
                    userPaperAnswer.setAnswer(StringUtil.sortCharByStr(sb.toString().toCharArray()).trim());
                }
            } else if (title_typeCode == Constants.TYPE_CODE_panduan) {
                // Row 0 records 正确, and any other row records 错误.
                if (Option_char == 'A') {

                    userPaperAnswer.setAnswer("正确");
                } else {

                    userPaperAnswer.setAnswer("错误");
                }
            }

            // The field is null only after a multiple-choice answer was cleared above.
            if (userPaperAnswer != null) {
                userPaperAnswer.setEnd_time(QbankUtils.getNowTime());
            }

            //刷新选项显示
            answerSCPOptionAdapter.notifyDataSetChanged();

            // jump_title acts only for single-choice and true/false questions, so multiple-choice
            // and indefinite-choice questions stay on screen for more picks.
            jump_title(index);

        }
    };


    //整理选项内容中的图片标签后显示到对应的视图
    public void setItem_String(TiikuDataView tiikuDataViews, String string_info) {
        // Rewrites "<image" to "<img" and "url=" (and, below, "url =") to "src=", so the view
        // receives standard img tags.
        if (string_info.contains("<image") || string_info.contains("url=")) {
            String str1 = string_info.replace("<image", "<img");
            string_info = str1.replace("url=", "src=");
        }
        if (string_info.contains("url =")) {
            String str1 = string_info.replace("url =", "src=");
            string_info = str1;
        }
        // Strips a leading "<p>" (3 characters) and the last 4 characters, the length of "</p>".
        // For example, "<p>abc</p>" becomes "abc".
        if (string_info.indexOf("<p>") == 0) {
            string_info = string_info.substring(3);
            string_info = string_info.substring(0, string_info.length() - 4);
        }

        // Both branches make the same three calls, so text with and without images is set the same
        // way.
        if (string_info.contains("<img")) {
            tiikuDataViews.setImageview_size(false);
            tiikuDataViews.setImageSource(TiikuDataView.IMAGE_SOURCE.HTTP);
            tiikuDataViews.setText(string_info);
        } else {
            tiikuDataViews.setImageview_size(false);
            tiikuDataViews.setImageSource(TiikuDataView.IMAGE_SOURCE.HTTP);
            tiikuDataViews.setText(string_info);
        }

    }


    /**
     * Chapter, topic and task papers hand the move to the activity with this fragment's index.
     * Testing and special papers call jiandan_next. Any other paper type, and every other question
     * type, stays on the current question.
     */
    public void jump_title(int index) {
        if (title_typeCode == Constants.TYPE_CODE_danxuan || title_typeCode == Constants.TYPE_CODE_panduan) {
            if (paperType.equals("chapter") || paperType.equals("topic") || paperType.contains("task")) {
                olqbankAnswerActivity.next_title(index);

            } else if (paperType.equals("testing") || paperType.equals("special")) {
                jiandan_next();
            }
        }
    }


    /**
     * 初始化选择题的选项
     */
    private List<String> initSCPOptions(Title title) {

        // Uses the type code of the title passed in, not the title_typeCode field that getView
        // checks.
        int typeCode = title.getType_code();
        List<String> options = new ArrayList<String>();
        if (typeCode == Constants.TYPE_CODE_danxuan || typeCode == Constants.TYPE_CODE_duoxuan || typeCode == Constants.TYPE_CODE_budingxiang) {
            String optionA = title.getItemA();
            String optionB = title.getItemB();
            String optionC = title.getItemC();
            String optionD = title.getItemD();
            // Empty option texts are skipped, so the list holds between 0 and 4 entries.
            if (!TextUtils.isEmpty(optionA))
                options.add(optionA);
            if (!TextUtils.isEmpty(optionB))
                options.add(optionB);
            if (!TextUtils.isEmpty(optionC))
                options.add(optionC);
            if (!TextUtils.isEmpty(optionD))
                options.add(optionD);
        } else if (typeCode == Constants.TYPE_CODE_panduan) {
            // True/false always yields exactly two entries, both taken from string resources.
            String optionA = getResources().getString(R.string.zhengQue);
            String optionB = getResources().getString(R.string.cuoWu);
            options.add(optionA);
            options.add(optionB);

        }
        return options;

    }


}
