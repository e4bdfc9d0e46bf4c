/*
 * Builds the answer-analysis block for one question. The constructor picks one of three builders
 * by question type; each inflates a template, fills a correct-answer area and a "my answer" area,
 * and then adds the template as a child of this vertical layout. Choice-style questions show both
 * answers as single strings, with the user's answer coloured by correctness. Journal-entry and
 * fill-in questions list one row per item that Titleitem_Dao loads. Every other type renders the
 * reference answer as rich text with images. paperType is read by all three builders: "collect"
 * hides the user's part, and in the first two builders any value containing "xiaomie" switches to
 * the second-attempt correctness flag.
 */
package com.example.duia.olqbank.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.duia.olqbank.api.Constants;
import com.example.duia.olqbank.bean.Title;
import com.example.duia.olqbank.bean.Title_item;
import com.example.duia.olqbank.bean.UserPaperAnswer;
import com.example.duia.olqbank.db.Titleitem_Dao;
import com.example.duia.olqbank.view.tiku_data_view.TiikuDataView;
import com.example.olqbankbase.R;

import java.util.ArrayList;
import java.util.List;

public class Jiexi_Answer_LinearLayout extends LinearLayout {
    /**
     * Kept as a field because initview reads the correctness flag from here, not from its list
     * argument.
     */
    private UserPaperAnswer my_anserstring;
    private String paperType;
    private int theme_id;

    public Jiexi_Answer_LinearLayout(Context context, int title_type, Title title_anserstring, UserPaperAnswer my_anserstring, ArrayList my_anserArray, String paperType, int theme_id) {
        super(context);
        this.paperType = paperType;
        this.theme_id = theme_id;
        setOrientation(VERTICAL);
        this.my_anserstring = my_anserstring;
        // Only the first constructor builds content; the AttributeSet constructors leave the
        // layout empty and paperType null.
        if (title_type == Constants.TYPE_CODE_danxuan ||
                //单选
                title_type == Constants.TYPE_CODE_duoxuan ||
                //多选
                title_type == Constants.TYPE_CODE_panduan ||
                //判断
                title_type == Constants.TYPE_CODE_budingxiang
                //不定项
                ) {
            jiandan_initview(context, title_anserstring, my_anserstring);
        } else if (title_type == Constants.TYPE_CODE_fenlu ||
                //分录
                title_type == Constants.TYPE_CODE_tiankong
                //填空题
                ) {
            initview(context, title_type, title_anserstring, my_anserArray);
        } else {
            // Any type code not listed above, including unknown codes, falls through to the
            // rich-text layout.
            initonPanview(context, title_type, title_anserstring, my_anserstring);
        }
    }

    public Jiexi_Answer_LinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Jiexi_Answer_LinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Jiexi_Answer_LinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 单选
     * 多选
     * 判断
     * 不定项
     * 单选和判断和不定项的布局
     */
    public void jiandan_initview(Context context, Title title_anserstring, UserPaperAnswer my_anserstrin) {
        // Inflated with attachToRoot false so the template gets this layout's LayoutParams, then
        // attached once by addView at the end.
        View view = LayoutInflater.from(context).inflate(R.layout.olqbank_jiexianser_jiandantitle, this, false);
        TextView titel_answer = (TextView) view.findViewById(R.id.titel_answer);
        LinearLayout myanswer_layout = (LinearLayout) view.findViewById(R.id.myanswer_layout);
        TextView my_answer = (TextView) view.findViewById(R.id.my_answer);
        titel_answer.setText(title_anserstring.getAnswer());
        //     我的答案等于空，或者，不显示的时候
        if (paperType.equals("collect")) {
            myanswer_layout.setVisibility(GONE);
        }
        // Null answer object, null answer text and empty text all show the "no answer" string in
        // the neutral colour group19 at 14sp.
        if (my_anserstrin == null || my_anserstrin.getAnswer() == null || my_anserstrin.getAnswer().equals("")) {
            my_answer.setText(getResources().getString(R.string.no_answer));
            my_answer.setTextSize(14);
            my_answer.setTextColor(getResources().getColor(R.color.olqbank_daynight_group19));
        } else {
            int is_right = my_anserstrin.getIs_right();
            String s = paperType;
            // For "xiaomie" papers the second attempt decides the colour. Only a value of exactly
            // 1 counts as right; any other value gets the wrong colour group23.
            if (s.contains("xiaomie")) {
                is_right = my_anserstrin.getSecond_is_right();
            }
            if (is_right == 1) {
                my_answer.setTextColor(getResources().getColor(R.color.olqbank_daynight_group24));
            } else {
                my_answer.setTextColor(getResources().getColor(R.color.olqbank_daynight_group23));
            }
            my_answer.setText(my_anserstrin.getAnswer());
        }
        addView(view);
    }

    /**
     * 1.分录题
     * 2.填空题
     */
    public void initview(Context context, int title_type, Title title_ansersArray, ArrayList my_anserArray) {
        View view = LayoutInflater.from(context).inflate(R.layout.olqbank_jiexianser_fenlutitle, this, false);
        LinearLayout titel_answer = (LinearLayout) view.findViewById(R.id.titel_answer);
        LinearLayout my_answer = (LinearLayout) view.findViewById(R.id.my_answer);
        // Stays null when there is no question, and the loop below is skipped on that same null
        // check.
        List<Title_item> items = title_ansersArray != null ? getTitleitem_Dao().getTitlitemBytId(title_ansersArray.getId()) : null;
        TextView myanswer_title = (TextView) view.findViewById(R.id.myanswer_title);
        //     我的答案等于空，或者，不显示的时候
        if (paperType.equals("collect")) {
            myanswer_title.setVisibility(GONE);
            my_answer.setVisibility(GONE);
        }
        if (title_ansersArray != null) {
            for (int i = 0; i < items.size(); i++) {
                LinearLayout.LayoutParams textparam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                TextView textView = new TextView(context);//答案的条目
                // Fill-in rows show only the item's answer. Journal rows join loan type, item name
                // and price with two spaces and append "元", giving "<loan type>  <item name>
                // 500元" for a price of 500.
                if (title_type == Constants.TYPE_CODE_tiankong) {
                    textView.setText(items.get(i).getAnswer());
                } else {
                    textView.setText(items.get(i).getLoan_type() + "  " + items.get(i).getItem_name() + "  " + items.get(i).getPrice() + "元");
                }
                textView.setLayoutParams(textparam);
                textView.setTextColor(getResources().getColor(R.color.olqbank_daynight_group19));
                textView.setTextSize(12);
                titel_answer.addView(textView);
            }
        }
        // A non-empty list reads the flag from the my_anserstring field, so that field must be
        // non-null whenever the list has entries. One flag colours every row alike; rows are not
        // judged one by one.
        if (my_anserArray != null && my_anserArray.size() > 0) {
            int is_right = my_anserstring.getIs_right();
            String s = paperType;
            if (s.contains("xiaomie")) {
                is_right = my_anserstring.getSecond_is_right();
            }
            for (int i = 0; i < my_anserArray.size(); i++) {
                LinearLayout.LayoutParams textparam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                TextView textView = new TextView(context);//答案的条目
                // The list is raw, so each element is turned into text by concatenating it with
                // "".
                textView.setText(my_anserArray.get(i) + "");
                textView.setLayoutParams(textparam);
                if (is_right == 1) {  //回答正确
                    textView.setTextColor(getResources().getColor(R.color.olqbank_daynight_group24));
                } else {  //回答错误
                    textView.setTextColor(getResources().getColor(R.color.olqbank_daynight_group23));

                }
                my_answer.addView(textView);
            }
        } else {
            LinearLayout.LayoutParams textparam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            TextView textView = new TextView(context);
            textView.setText(getResources().getString(R.string.no_answer));
            textView.setTextSize(12);
            textView.setTextColor(getResources().getColor(R.color.olqbank_daynight_group19));
            textView.setLayoutParams(textparam);
            my_answer.addView(textView);
        }
        addView(view);
    }

    /**
     * 其他题型的布局
     */
    public void initonPanview(Context context, int title_type, Title title_ansersArray, UserPaperAnswer my_anserArray) {
        // Reuses the journal-entry template, so it has the same titel_answer, myanswer_title and
        // my_answer containers.
        View view = LayoutInflater.from(context).inflate(R.layout.olqbank_jiexianser_fenlutitle, this, false);
        LinearLayout titel_answer = (LinearLayout) view.findViewById(R.id.titel_answer);
        TextView view1 = (TextView) view.findViewById(R.id.title_right);
        TextView myanswer_title = (TextView) view.findViewById(R.id.myanswer_title);
        LinearLayout my_answer = (LinearLayout) view.findViewById(R.id.my_answer);
        //     我的答案等于空，或者，不显示的时候
        if (paperType.equals("collect")) {
            // Unlike the other two builders, "collect" hides the user's part here only for type
            // code 10.
            if (title_type == 10) {
                myanswer_title.setVisibility(GONE);
                my_answer.setVisibility(GONE);
            }
        }
        if (title_ansersArray != null) {
            LinearLayout.LayoutParams textparam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            TiikuDataView tiikuDataView = new TiikuDataView(context);
            tiikuDataView.setText(title_ansersArray.getAnswer());
            tiikuDataView.setLayoutParams(textparam);
            tiikuDataView.setTextSize(12);
            tiikuDataView.setLineSpacing(1, 1.2f);
            tiikuDataView.setTextColor(getResources().getColor(R.color.olqbank_daynight_group19));
            // The text is first set as-is above and then replaced below by the rewritten markup,
            // so the last setText wins. getAnswer() must not be null here.
            String amswer = title_ansersArray.getAnswer();//得到文本的信息
            tiikuDataView.setImageSource(TiikuDataView.IMAGE_SOURCE.HTTP);//图片来源为网络
            // Turns the feed's image markup into HTML tags; for example "<image url=a.png>"
            // becomes "<img src=a.png>".
            if (amswer.contains("<image") || amswer.contains("url=")) {
                amswer = amswer.replace("<image", "<img").replace("url=", "src=");

            }
            // Handles the spaced form "url =" that the replace above does not match.
            if (amswer.contains("url =")) {
                amswer = amswer.replace("url =", "src=");
            }
            // Counts split pieces rather than tags. "a<img src=x>b" splits into "a" and "
            // src=x>b", giving 2, one more than the number of tags.
            int image_count = amswer.split("<img").length;
            tiikuDataView.setimageview_count(image_count);
            tiikuDataView.setText(amswer);
            titel_answer.addView(tiikuDataView);
        }
        // Only a null answer shows "no answer" here; an empty string is shown as an empty row. The
        // user's answer is not coloured by correctness in this layout.
        if (my_anserArray != null && my_anserArray.getAnswer() != null) {
            LinearLayout.LayoutParams textparam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            TextView textView = new TextView(context);//答案的条目
            textView.setText(my_anserArray.getAnswer() + "");
            textView.setLayoutParams(textparam);
            textView.setTextSize(12);
            textView.setLineSpacing(1, 1.2f);
            textView.setTextColor(getResources().getColor(R.color.olqbank_daynight_group19));
            my_answer.addView(textView);
        } else {
            LinearLayout.LayoutParams textparam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            TextView textView = new TextView(context);
            textView.setText(getResources().getString(R.string.no_answer));
            textView.setLayoutParams(textparam);
            textView.setTextSize(12);
            textView.setLineSpacing(1, 1.2f);
            textView.setTextColor(getResources().getColor(R.color.olqbank_daynight_group19));
            my_answer.addView(textView);
        }
        addView(view);
    }

    /**
     * 获取TitleitemDao
     */
    public Titleitem_Dao getTitleitem_Dao() {
        // Builds a new DAO on every call, so each initview call uses its own instance.
        return new Titleitem_Dao(getContext());
    }


}
