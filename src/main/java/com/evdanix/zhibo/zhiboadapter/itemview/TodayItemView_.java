/*
 * A subclass of TodayItemView that fills its eight @ViewById fields. Each of the three
 * constructors passes its arguments to the matching superclass constructor, which inflates
 * todaylvitem, and then calls init_ to register this view with its own OnViewChangedNotifier. Each
 * build method then calls onFinishInflate, which fires that notifier once so onViewChanged can
 * assign every field through findViewById. Instances need build or an explicit onFinishInflate
 * before bind, because the fields stay null until then.
 */
package com.evdanix.zhibo.zhiboadapter.itemview;

import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdanix.zhibo.R;
import com.evdanix.zhibo.bean.VedioList;
import com.evdanix.zhibo.zhibo.today.TodayContract;

import java.util.List;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TodayItemView_
    extends TodayItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * The flag is set before notifying, so one instance is looked up once even if onFinishInflate
     * is called again. The superclass call still runs each time.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TodayItemView_(Context context, List<VedioList> list, TodayItemView.AdapterControl l) {
        super(context, list, l);
        init_();
    }

    public TodayItemView_(Context context, List<VedioList> list) {
        super(context, list);
        init_();
    }

    public TodayItemView_(Context context, List<VedioList> list, TodayItemView.AdapterControl l, TodayContract.View todayView) {
        super(context, list, l, todayView);
        init_();
    }

    public static TodayItemView build(Context context, List<VedioList> list, TodayItemView.AdapterControl l) {
        TodayItemView_ instance = new TodayItemView_(context, list, l);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration targets whichever notifier is current. This instance's notifier is made
        // current only for that call, and the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Only this build supplies the TodayContract.View that the live and record taps use.
     */
    public static TodayItemView build(Context context, List<VedioList> list, TodayItemView.AdapterControl l, TodayContract.View todayView) {
        TodayItemView_ instance = new TodayItemView_(context, list, l, todayView);
        instance.onFinishInflate();
        return instance;
    }

    public static TodayItemView build(Context context, List<VedioList> list) {
        TodayItemView_ instance = new TodayItemView_(context, list);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by its id in the inflated todaylvitem layout; an id absent there
        // leaves its field null.
        today_item_photo = (ImageView) hasViews.findViewById(R.id.today_item_photo);
        kauji_item_title = (TextView) hasViews.findViewById(R.id.kauji_item_title);
        kuaiji_item_person = (TextView) hasViews.findViewById(R.id.kuaiji_item_person);
        kauiji_itemname = (TextView) hasViews.findViewById(R.id.kauiji_itemname);
        kauiji_item_endtime = (TextView) hasViews.findViewById(R.id.kauiji_item_endtime);
        kauiji_item_timeimg = (ImageView) hasViews.findViewById(R.id.kauiji_item_timeimg);
        kauiji_item_starttime = (TextView) hasViews.findViewById(R.id.kauiji_item_starttime);
        kuaiji_item_zhuangtai = (Button) hasViews.findViewById(R.id.kuaiji_item_zhuangtai);
    }

}
