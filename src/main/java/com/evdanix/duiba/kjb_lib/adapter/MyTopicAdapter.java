/*
 * An adapter for a list of MyTopic that fills the kjb_lib_item_mycollect row: the author's picture
 * through Fresco, name, date, title and group name, plus three marks shown or hidden for each
 * topic. isHeCenter, fixed at construction, decides whether the reply mark can appear.
 */
package com.evdanix.duiba.kjb_lib.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdanix.duiba.kjb_lib.R;
import com.evdanix.duiba.kjb_lib.entity.MyTopic;
import com.evdanix.duiba.kjb_lib.util.FrescoUtil;
import com.evdanix.duiba.kjb_lib.util.ViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * A user's topics: author, date, title and group. On one's own list (not another user's profile)
 * a topic with replies not yet seen (replyType 1) is marked.
 */
public class MyTopicAdapter extends ArrayAdapter<MyTopic> {

    private final Context context;
    /**
     * When true, the reply mark stays hidden on every row.
     */
    private final boolean isHeCenter;

    public MyTopicAdapter(List<MyTopic> items, Context context, boolean isHeCenter) {
        super(items);
        this.context = context;
        this.isHeCenter = isHeCenter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is none to reuse; otherwise every view below is
        // overwritten for this topic.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.kjb_lib_item_mycollect, parent, false);
        }
        MyTopic topic = getItem(position);
        SimpleDraweeView head = ViewHolder.get(convertView, R.id.item_mycollect_head_img_riv);
        if (!TextUtils.isEmpty(topic.getUserImage())) {
            head.setImageURI(FrescoUtil.getUriByNetUrl(topic.getUserImage()));
        } else {
            // A topic without a picture clears the image, so a recycled row does not keep the
            // previous topic's picture.
            head.setImageURI((Uri) null);
        }
        ((TextView) ViewHolder.get(convertView, R.id.item_mycollect_name_tv)).setText(topic.getUserName());
        ((TextView) ViewHolder.get(convertView, R.id.item_collect_date_tv)).setText(topic.getDate());
        ((TextView) ViewHolder.get(convertView, R.id.item_collect_title_tv)).setText(topic.getTitle());
        ((TextView) ViewHolder.get(convertView, R.id.item_mycollect_groupname_tv)).setText(topic.getGroupName());
        // Each mark is set both ways, VISIBLE or GONE, because a recycled row may still carry the
        // previous topic's state; vip 1 shows this view.
        ViewHolder.get(convertView, R.id.item_mycollect_vip_itv).setVisibility(topic.getVip() == 1 ? View.VISIBLE : View.GONE);
        // light 1 shows the isJingHua view; any other value hides it.
        ViewHolder.get(convertView, R.id.isJingHua).setVisibility(topic.getLight() == 1 ? View.VISIBLE : View.GONE);
        // With isHeCenter false and replyType 1 the mark is VISIBLE; with isHeCenter true it is
        // GONE whatever replyType is.
        ViewHolder.get(convertView, R.id.item_mycollect_edit_iv).setVisibility(!isHeCenter && topic.getReplyType() == 1 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
