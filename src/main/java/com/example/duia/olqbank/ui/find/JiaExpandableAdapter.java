/*
 * Adapts a list of map entries to a two-level list: each entry's key Exampoint is a group row and
 * its value list supplies that group's child rows, both shown by name. Groups and children are
 * read straight from the entry list by position, so its order is the display order. Group rows
 * swap the jian and jia icons by expanded state and by night skin. Both row kinds toggle three
 * connector line views, so that a collapsed group or the last child of a group ends with the long
 * line.
 */
package com.example.duia.olqbank.ui.find;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.example.duia.olqbank.R;
import com.example.duia.olqbank.bean.Exampoint;
import com.example.duia.olqbank.utils.FrescoUtil;
import com.example.duia.olqbank.utils.SkinSettingManager;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;
import java.util.Map;

/**
 * 分数预测的二级列表
 * ViewHolder:在这个类里做缓存(优化)
 */
public class JiaExpandableAdapter implements ExpandableListAdapter {
    /**
     * Must be an OlqbankScroeYuCeActivity, because getGroupView casts it to read the skin.
     */
    private Context context;

    /**
     * Each entry is one group; a group whose value list is empty has no children.
     */
    private List<Map.Entry<Exampoint,  List<Exampoint>>> mHashMapEntryList;
    private LayoutInflater mInflater;
    public JiaExpandableAdapter(Context context, List<Map.Entry<Exampoint,  List<Exampoint>>> mHashMapEntryList) {
        this.context=context;
        this.mHashMapEntryList=mHashMapEntryList;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public int getGroupCount() {
        return mHashMapEntryList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mHashMapEntryList.get(groupPosition).getValue().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mHashMapEntryList.get(groupPosition).getKey();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mHashMapEntryList.get(groupPosition).getValue().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds reports true, so an id names the same row only
        // while the entry list keeps its order.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }
    @Override
    public boolean hasStableIds() {
        return true;
    }


    /**
     * Holds a child row's views in the row's tag so a recycled row skips the findViewById lookups.
     */
    private class ViewHolder_item{
        View iv_item_line;
        View iv_item_line_short;
        View iv_item_line_long;
        TextView tv_item;
        SimpleDraweeView iv_left_item;
    }

    /**
     * Same caching for group rows, filled once when the row is inflated.
     */
    private class ViewHolder_group{
        View iv_group_line;
        View iv_group_line_short;
        View iv_group_line_long;
        TextView tv_group;
        SimpleDraweeView iv_left_group;
    }
    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder_group holder;
        // Only a new row is inflated and bound to a holder; a recycled row already carries its
        // holder in the tag.
        if (null==convertView) {
            holder = new  ViewHolder_group();
            convertView = mInflater.inflate(R.layout.expendable_group, parent, false);
            holder. tv_group = (TextView) convertView.findViewById(R.id.tv_group);
            holder.  iv_left_group = (SimpleDraweeView) convertView.findViewById(R.id.iv_group);
            holder. iv_group_line=convertView.findViewById(R.id.iv_group_line);
            holder. iv_group_line_short=convertView.findViewById(R.id.iv_group_line_short);
            holder. iv_group_line_long=convertView.findViewById(R.id.iv_group_line_long);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder_group)convertView.getTag();
        }
        // Skin is read on every group bind: 0 selects day icons, any other value night icons; the
        // cast throws ClassCastException unless context is OlqbankScroeYuCeActivity.
        int skinType=  new SkinSettingManager((OlqbankScroeYuCeActivity)context).getSkinType();
        holder. tv_group.setText(mHashMapEntryList.get(groupPosition).getKey().getName());
        // The jian icon is the expanded default; the collapsed branch below replaces it with jia.
        if(skinType == 0){
            holder.  iv_left_group.setImageURI(FrescoUtil.getUriByRes(R.drawable.jian));
        }else{
            holder.  iv_left_group.setImageURI(FrescoUtil.getUriByRes( R.drawable.jian_night));
        }

        // All three lines are reset on each bind because a recycled view keeps its last group's
        // state: expanded shows the line and short line, collapsed shows only the long line.
        holder. iv_group_line.setVisibility(View.VISIBLE);
        holder. iv_group_line_short.setVisibility(View.VISIBLE);
        holder. iv_group_line_long.setVisibility(View.GONE);
        if (!isExpanded) {
            if(skinType == 0){
                holder.  iv_left_group.setImageURI(FrescoUtil.getUriByRes(R.drawable.jia));
            }else{
                holder.  iv_left_group.setImageURI(FrescoUtil.getUriByRes(R.drawable.jia_night));
            }
            holder. iv_group_line.setVisibility(View.GONE);
            holder. iv_group_line_short.setVisibility(View.GONE);
            holder. iv_group_line_long.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder_item holder;
        if (null == convertView) {
            holder = new ViewHolder_item();
            convertView = mInflater.inflate(R.layout.expendable_item, parent,false);
            holder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
            holder.iv_left_item = (SimpleDraweeView) convertView.findViewById(R.id.iv_item);
            holder. iv_item_line=convertView.findViewById(R.id.iv_item_line);
            holder. iv_item_line_short=convertView.findViewById(R.id.iv_item_line_short);
            holder. iv_item_line_long=convertView.findViewById(R.id.iv_item_line_long);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder_item)convertView.getTag();
        }
        holder.tv_item.setText(mHashMapEntryList.get(groupPosition).getValue().get(childPosition).getName());
        // Reset first, since a recycled child view may still show the long line of an earlier last
        // child.
        holder. iv_item_line.setVisibility(View.VISIBLE);
        holder. iv_item_line_short.setVisibility(View.VISIBLE);
        holder. iv_item_line_long.setVisibility(View.GONE);

            // The last child of the group, e.g. index 2 of 3 children, shows the long line instead
            // of the short one, found by comparing with the group's child count.
            if (childPosition+1==mHashMapEntryList.get(groupPosition).getValue().size()){
                holder. iv_item_line.setVisibility(View.GONE);
                holder. iv_item_line_short.setVisibility(View.GONE);
                holder. iv_item_line_long.setVisibility(View.VISIBLE);
            }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onGroupExpanded(int Position) {

    }

    @Override
    public void onGroupCollapsed(int Position) {

    }

    @Override
    public long getCombinedChildId(long longGroupId, long longChildId) {
        return 0;
    }

    @Override
    public long getCombinedGroupId(long longGroupId) {
        return 0;
    }
}
