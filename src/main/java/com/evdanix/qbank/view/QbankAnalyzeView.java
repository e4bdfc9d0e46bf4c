package com.evdanix.qbank.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.evdanix.qbank.bean.answer.TitleEntity;
import com.evdanix.qbank.utils.ScoreFormatter;

/**
 * A question's analysis: the right answer beside the user's (a written one's reference answer,
 * the score given where one was), and how it is solved. The analyses of this build are text:
 * there is no video to play (setFragmentManager, stopPlayback have nothing to do).
 */
public class QbankAnalyzeView extends LinearLayout {

    private final TextView answer;
    private final TextView analysis;

    public QbankAnalyzeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        answer = new TextView(context);
        answer.setTextColor(0xFF303133);
        answer.setTextSize(15);
        addView(answer);
        analysis = new TextView(context);
        analysis.setTextColor(0xFF606266);
        analysis.setTextSize(15);
        analysis.setPadding(0, padding / 2, 0, 0);
        addView(analysis);
    }

    public void bind(TitleEntity title, int answerStatus, int paperType, int paperMode) {
        String right = title.answers == null ? "" : TextUtils.join(title.typeModel == 7 || title.typeModel == 8 ? "、" : "", title.answers);
        String mine = title.userAnswers == null || title.userAnswers.isEmpty() ? "未作答"
                : TextUtils.join(title.typeModel == 2 || title.typeModel == 1 || title.typeModel == 3 ? "" : "、", title.userAnswers);
        if (title.typeModel == 6 || title.typeModel == 10) {
            answer.setText("参考答案：" + right + (title.userScore > -1 ? "\n得分：" + ScoreFormatter.format(title.userScore) : ""));
        } else {
            answer.setText("正确答案：" + right + "    你的答案：" + mine);
        }
        analysis.setText(Html.fromHtml("解析：" + (title.analysis == null ? "暂无解析" : title.analysis)));
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
    }

    public void stopPlayback() {
    }
}
