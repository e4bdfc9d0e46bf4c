package com.evdanix.qbank.ui.list;

import android.app.Activity;
import android.widget.PopupWindow;

import com.evdanix.qbank.QbankUser;
import com.evdanix.qbank.R;
import com.evdanix.qbank.ui.answer.QbankAnswerActivity;
import com.example.duia.olqbank.application.SoftApplication;
import com.example.duia.olqbank.practice.HomeEntries;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import static com.evdanix.qbank.QbankUser.tap;
import static com.evdanix.qbank.QbankUser.untilShowing;
import static com.evdanix.qbank.QbankUser.untilShown;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = SoftApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PapersTest {

    /** Opens the region list and taps that region. */
    private static void region(Activity papers, String name) {
        papers.findViewById(R.id.qbank_fl_history_terrain).performClick();
        PopupWindow regions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(regions.getContentView(), name);
    }

    @Test
    public void realPapersListTheNationalOnesOpenOneAndChangeRegion() {
        QbankHistoryActivity history = tap(QbankUser.home(false), "历年真题", QbankHistoryActivity.class);
        untilShown(history, "历年真题", "全国", "2024年国考行测真题（副省级）", "共3题", "查看解析",
                "2023年国考行测真题（地市级）", "共4题", "开始做题", "按地区选择历年真题，限时作答更接近考场。");

        QbankAnswerActivity answer = tap(history, "2024年国考行测真题（副省级）", QbankAnswerActivity.class);
        untilShowing(answer, "我国的根本政治制度是");
        answer.finish();
        HomeEntries.leave(answer);
        HomeEntries.back(history);
        answer = tap(history, "2023年国考行测真题（地市级）", QbankAnswerActivity.class);
        untilShowing(answer, "我国古代的四大发明是造纸术");
        answer.finish();
        HomeEntries.leave(answer);
        HomeEntries.back(history);

        region(history, "北京");
        untilShown(history, "北京", "2024年北京市考行测真题", "共2题");
    }

    @Test
    public void theBetsListTheNationalOnesOpenOneAndChangeRegion() {
        QbankBetActivity bets = tap(QbankUser.home(true), "内部押题", QbankBetActivity.class);
        untilShown(bets, "内部押题", "全国", "2025年国考行测押题卷（一）", "继续做题", "2025年国考行测押题卷（二）", "开始做题");

        QbankAnswerActivity answer = tap(bets, "2025年国考行测押题卷（一）", QbankAnswerActivity.class);
        untilShowing(answer, "一件商品先涨价20%");
        answer.finish();
        HomeEntries.leave(answer);
        HomeEntries.back(bets);

        region(bets, "上海");
        untilShown(bets, "上海", "2025年上海市考行测押题卷");
    }
}
