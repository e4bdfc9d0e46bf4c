/*
 * Adapts three parallel lists to a two-level list of exam points: firstExampoint gives the group
 * rows, secondExampoint the child rows of each group, and examPoint2Counts a count text shown
 * beside each child. Group rows swap the jian and jia icons by expanded state and skin. Both row
 * kinds toggle connector line views. An extra closing line, the ss view, appears only at the end
 * of the whole list, under the last group when it is collapsed or under its last child when it is
 * expanded. The skin manager is made once in the constructor and read on each group bind.
 */
package com.example.duia.olqbank.ui.find;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.example.duia.olqbank.bean.Exampoint;
import com.example.duia.olqbank.ui.OlqbankAnswerActivity;
import com.example.duia.olqbank.utils.FrescoUtil;
import com.example.duia.olqbank.utils.SkinSettingManager;
import com.example.olqbankbase.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节练习&专题练习的二级列表
 */
public class JiaExpandableAdapter_Arrow implements ExpandableListAdapter {
    public Context context;
    public List<Exampoint> firstExampoint;
    public List<ArrayList<Exampoint>> secondExampoint;//二级列表的考点
    /**
     * Indexed like secondExampoint: each inner list must be at least as long as the matching child
     * list, or getChildView throws IndexOutOfBoundsException.
     */
    public List<ArrayList<String>>  examPoint2Counts=null;
    public List<String>  examPoint1Counts=null;

    public LayoutInflater mInflater;
    private SkinSettingManager mSkinSettingManager;
    public String type;
    public JiaExpandableAdapter_Arrow(Context context, List<Exampoint> firstExampoint, List<ArrayList<Exampoint>> secondExampoint,List<String> examPoint1Counts,List<ArrayList<String>> examPoint2Counts,String type) {
        this.context=context;
        this.firstExampoint=firstExampoint;
        this.secondExampoint=secondExampoint;
        this.examPoint1Counts=examPoint1Counts;
        this.examPoint2Counts=examPoint2Counts;
        this.type=type;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Made once here and reused for every group bind instead of being built per row.
        mSkinSettingManager = new SkinSettingManager(context);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public int getGroupCount() {
        return firstExampoint.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return secondExampoint.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return firstExampoint.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return secondExampoint.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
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
     * Caches a child row's views in its tag; iv_left_item is kept as a plain View.
     */
    public class ViewHolder_item{
        View iv_item_line;
        View iv_item_line_short;
        View iv_item_line_long;
        View iv_item_line_ss;

        TextView tv_item;
        TextView tv_item_count;
        View iv_left_item;
    }

    /**
     * Caches a group row's views in its tag so recycled rows skip the lookups.
     */
    public class  ViewHolder_group{
        public View iv_group_line;
        public View iv_group_line_short;
        public View iv_group_line_long;
        public View iv_group_line_ss;

        public TextView tv_group;
        public SimpleDraweeView iv_left_group;
    }
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder_group holder;
        // Only a new row is inflated; a recycled row brings its holder in the tag.
        if (null==convertView) {
            holder = new ViewHolder_group();
            convertView = mInflater.inflate(R.layout.expendable_group_arrow, parent, false);
            holder. tv_group = (TextView) convertView.findViewById(R.id.tv_group);
            holder.  iv_left_group = (SimpleDraweeView) convertView.findViewById(R.id.iv_group);
            holder.iv_group_line = convertView.findViewById(R.id.iv_group_line);
            holder.iv_group_line_short = convertView.findViewById(R.id.iv_group_line_short);
            holder.iv_group_line_long = convertView.findViewById(R.id.iv_group_line_long);
            holder.iv_group_line_ss = convertView.findViewById(R.id.iv_group_line_ss);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder_group)convertView.getTag();
        }

        holder. tv_group.setText(firstExampoint.get(groupPosition).getName());
        firstExampoint.get(groupPosition).getId();
        int skinType= mSkinSettingManager.getSkinType();
        // get_color_id sets the jian icon as the expanded default; night_color replaces it with
        // jia when the group is collapsed.
        get_color_id(skinType, holder);

        // Reset all four lines, since a recycled view keeps the previous group's visibility;
        // expanded shows the line and short line only.
        holder. iv_group_line.setVisibility(View.VISIBLE);
        holder. iv_group_line_short.setVisibility(View.VISIBLE);
        holder. iv_group_line_long.setVisibility(View.GONE);
        holder.iv_group_line_ss.setVisibility(View.GONE);
        if (!isExpanded) {
            night_color(skinType, holder);
            holder. iv_group_line.setVisibility(View.GONE);
            holder. iv_group_line_short.setVisibility(View.GONE);
            holder. iv_group_line_long.setVisibility(View.VISIBLE);
            // Closes the list under the last collapsed group, e.g. with 3 groups only group 2
            // shows it; with a single group it stays hidden.
            if (groupPosition==getGroupCount()-1&&getGroupCount()!=1){
                holder. iv_group_line_ss.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Bare intent for OlqbankAnswerActivity with no extras; a caller adds what the screen needs
     * before starting it.
     */
    public Intent get_Intent(){
        return new Intent(context,OlqbankAnswerActivity.class);
    }

    /**
     * Sets the collapsed icon: jia for skin type 0, jia_night for any other value.
     */
    public void night_color(int skinType,ViewHolder_group holder){
        if(skinType == 0){
            holder.  iv_left_group.setImageURI(FrescoUtil.getUriByRes(R.drawable.jia));
        }else{
            holder.  iv_left_group.setImageURI(FrescoUtil.getUriByRes(R.drawable.jia_night));
        }
    }
    /**
     * Sets the expanded icon: jian for skin type 0, jian_night for any other value.
     */
    public void get_color_id(int skinType,ViewHolder_group holder){
        if(skinType == 0){
            holder.  iv_left_group.setImageURI(FrescoUtil.getUriByRes(R.drawable.jian));
        }else{
            holder.  iv_left_group.setImageURI(FrescoUtil.getUriByRes( R.drawable.jian_night));
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder_item holder;
        if (null == convertView) {
            holder = new ViewHolder_item();
            convertView = mInflater.inflate(R.layout.expendable_item_arrow, parent,false);
            holder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
            holder.tv_item_count= (TextView) convertView.findViewById(R.id.tv_item_count);

            holder.iv_left_item =  convertView.findViewById(R.id.iv_item);
            holder. iv_item_line=convertView.findViewById(R.id.iv_item_line);
            holder. iv_item_line_short=convertView.findViewById(R.id.iv_item_line_short);
            holder. iv_item_line_long=convertView.findViewById(R.id.iv_item_line_long);
            holder. iv_item_line_ss=convertView.findViewById(R.id.iv_item_line_ss);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder_item)convertView.getTag();
        }

        // Name and count text come from secondExampoint and examPoint2Counts at the same group and
        // child indices.
        holder.tv_item.setText(secondExampoint.get(groupPosition).get(childPosition).getName());
        holder.tv_item_count.setText(examPoint2Counts.get(groupPosition).get(childPosition));


        // Reset first, because a recycled child view may still hold the long line of an earlier
        // last child.
        holder. iv_item_line.setVisibility(View.VISIBLE);
        holder. iv_item_line_short.setVisibility(View.VISIBLE);
        holder. iv_item_line_long.setVisibility(View.GONE);

        // The last child of a group, e.g. index 4 of 5, shows the long line instead of the short
        // one.
        if (childPosition+1==secondExampoint.get(groupPosition).size()){
            holder. iv_item_line.setVisibility(View.GONE);
            holder. iv_item_line_short.setVisibility(View.GONE);
            holder. iv_item_line_long.setVisibility(View.VISIBLE);
        }
        // Only the last child of the last group shows the ss line; the else branch clears it on
        // recycled rows that showed it before.
        if (isLastChild&&groupPosition==getGroupCount()-1){
            holder.iv_item_line_ss.setVisibility(View.VISIBLE);
        }else {
            holder.iv_item_line_ss.setVisibility(View.GONE);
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
