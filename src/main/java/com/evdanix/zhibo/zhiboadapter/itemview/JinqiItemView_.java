/*
 * A subclass of JinqiItemView that fills its @ViewById fields. Each constructor lets the
 * superclass inflate the layout, then init_ registers this view with its own
 * OnViewChangedNotifier. build then calls onFinishInflate, which fires that notifier once so
 * onViewChanged can find each child by id. Until that happens the fields are null and bind would
 * fail, so instances should come from build.
 */
package com.evdanix.zhibo.zhiboadapter.itemview;

import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdanix.zhibo.R;
import com.evdanix.zhibo.bean.VedioList;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JinqiItemView_
    extends JinqiItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * This flag stops a second lookup if onFinishInflate is called more than once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public JinqiItemView_(Context context, List<VedioList> list, JinqiItemView.AdapterControl l) {
        super(context, list, l);
        init_();
    }

    public JinqiItemView_(Context context, List<VedioList> list) {
        super(context, list);
        init_();
    }

    /**
     * This build passes the AdapterControl that the booking button needs; the two-argument build
     * at the end leaves it unset.
     */
    public static JinqiItemView build(Context context, List<VedioList> list, JinqiItemView.AdapterControl l) {
        JinqiItemView_ instance = new JinqiItemView_(context, list, l);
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
        // Registration adds the listener to whichever notifier is current. So this instance's
        // notifier is swapped in just for that call and the previous one is restored, leaving any
        // outer notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static JinqiItemView build(Context context, List<VedioList> list) {
        JinqiItemView_ instance = new JinqiItemView_(context, list);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup searches this view's inflated jinzhio layout by id; an id that is absent
        // there leaves its field null.
        jin_itemname = (TextView) hasViews.findViewById(R.id.jin_itemname);
        jin_item_photo = (SimpleDraweeView) hasViews.findViewById(R.id.jin_item_photo);
        jin_item_title = (TextView) hasViews.findViewById(R.id.jin_item_title);
        jin_item_person = (TextView) hasViews.findViewById(R.id.jin_item_person);
        jin_item_starttime = (TextView) hasViews.findViewById(R.id.jin_item_starttime);
        jin_item_endtime = (TextView) hasViews.findViewById(R.id.jin_item_endtime);
        jin_item_zhuangtai = (Button) hasViews.findViewById(R.id.jin_item_zhuangtai);
        jin_xiayuan = (ImageView) hasViews.findViewById(R.id.jin_xiayuan);
        jin_shangyuan = (ImageView) hasViews.findViewById(R.id.jin_shangyuan);
        jinqi_divider = (TextView) hasViews.findViewById(R.id.jinqi_divider);
    }

}
