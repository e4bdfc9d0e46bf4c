/*
 * Fills a list of wrong-question sets, one row per element of list, with its title from titles and
 * two counts parsed from wrongs; titles, wrongs and titleIDs are all read at the same position as
 * list. Only the row at expandablePosition shows its action panel, and setExpandableView moves
 * that index. The panel's report button opens OlqbankChapterReportActivity and its again button
 * opens OlqbankAnswerActivity. Both get the row's paper id and a title_type extra chosen by type;
 * the again button also gets the row's question ids.
 */
package com.example.duia.olqbank.ui.find;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.duia.olqbank.ui.OlqbankAnswerActivity;
import com.example.duia.olqbank.ui.OlqbankChapterReportActivity;
import com.example.duia.olqbank.utils.FrescoUtil;
import com.example.duia.olqbank.utils.SkinSettingManager;
import com.example.olqbankbase.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题集报告的Adapter
 */

public class Error_JL_Adapter extends BaseAdapter{
    public Context context;
    /**
     * Row data: its size is the row count, so titles, wrongs and titleIDs need at least as many
     * entries, and each element is cast to Integer as the paper id sent to both activities.
     */
    public List  list;
    /**
     * Each entry has the form "total-eliminated", e.g. "12-5" shows 12道错题 and 已消灭5道; an entry
     * without '-' makes index [1] throw ArrayIndexOutOfBoundsException.
     */
    public List<String> wrongs;
    public List<String> titles;
    /**
     * Question ids for each row, sent as the "array" extra when the set is done again.
     */
    public ArrayList<ArrayList<Integer>> titleIDs;
    public LayoutInflater mInflater;
    /**
     * Chooses the title_type extra: "chapter" or "topic"; any other value adds no extra, and null
     * throws NullPointerException at equals.
     */
    public String  type;
    public Error_JL_Adapter(Context context,List list, List titles,List wrongs, ArrayList<ArrayList<Integer>> titleIDs,String type) {
        this.context=context;
        this.list=list;
        this.wrongs=wrongs;
        this.titles=titles;
        this.titleIDs=titleIDs;
        this.type=type;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Index of the one expanded row; starting at 0 means the first row opens expanded.
     */
    public int expandablePosition=0;

    public class ViewHolder {
        LinearLayout ll_watch;
        ImageView iv_arrow_down;
        TextView tv_name;//名字
        TextView tv_allworngcount;//错题总数
        TextView tv_xiaomieworing;//已消灭错题
        TextView tv_again;//再做一套
        TextView watch_baogao;//查看报告
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // 每次都重新创建条目视图
        if (true) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.error_jl_item, parent,false);
            holder.ll_watch= (LinearLayout) convertView.findViewById(R.id.ll_watch);
            holder.iv_arrow_down= (ImageView) convertView.findViewById(R.id.iv_arrow_down);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_allworngcount = (TextView) convertView.findViewById(R.id.tv_allworngcount);
            holder.tv_xiaomieworing = (TextView) convertView.findViewById(R.id.tv_xiaomieworing);
            holder.tv_again = (TextView) convertView.findViewById(R.id.tv_again);
            holder.watch_baogao= (TextView) convertView.findViewById(R.id.watch_baogao);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(titles.get(position));
        holder.tv_allworngcount.setText(wrongs.get(position).split("-")[0]+"道错题");
        holder.tv_xiaomieworing.setText("已消灭"+wrongs.get(position).split("-")[1]+"道");
        // Listeners are set on every bind because each one captures this row's position.
        holder.watch_baogao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump_activity(position);
            }
        });
        holder.tv_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = jump_OlqbankAnswerActivity();
                // The element is cast when tapped, so a non-Integer element throws
                // ClassCastException there.
                intent.putExtra("paperid",(Integer)list.get(position));//paperid
                intent.putIntegerArrayListExtra("array", titleIDs.get(position));
                context.startActivity(intent);
            }
        });
        // The expanded row shows the panel and turns the arrow to 270 degrees; every other row
        // hides the panel with GONE, so it takes no space, and turns the arrow to 90.
        if (position==expandablePosition){
            holder.ll_watch.setVisibility(View.VISIBLE);
            holder.iv_arrow_down.setRotation(270);
        }else {
            holder.ll_watch.setVisibility(View.GONE);
            holder.iv_arrow_down.setRotation(90);
        }

        // Called for each row with its report button; the body here is empty, so a subclass can
        // override it to change that button.
        online_view(holder.watch_baogao);
        return convertView;
    }

    public void online_view(TextView watch_baogao){
    }
    /**
     * 报告历史
     * @param position
     */
    public void jump_activity( int position) {
        Intent intent = jump_OlqbankChapterReportActivity();
        intent.putExtra("paperid",(Integer)list.get(position));
        context.startActivity(intent);
    }
    /**
     * Builds only the target and title_type; jump_activity adds the paper id before starting it.
     */
    public Intent jump_OlqbankChapterReportActivity(){
        Intent intent=new Intent(context,OlqbankChapterReportActivity.class);
        if(type.equals("chapter")){
            intent.putExtra("title_type","chapter_xiaomiewrong");
        }else  if(type.equals("topic")){
            intent.putExtra("title_type","topic_xiaomiewrong");
        }
        return intent;
    }
    public Intent jump_OlqbankAnswerActivity(){
        Intent intent=new Intent(context,OlqbankAnswerActivity.class);
        if(type.equals("chapter")){
            intent.putExtra("title_type","chapter_xiaomiewrong");
        }else  if(type.equals("topic")){
            intent.putExtra("title_type","topic_xiaomiewrong");
        }
        return intent;
    }
    /**
     * Only stores the index; rows change once the list calls getView again, e.g. after
     * notifyDataSetChanged.
     */
    public void setExpandableView(int position){
        expandablePosition=position;
    }
    /**
     * Expanded row gets the fold icon and others the unfold icon, skin type 0 giving day images
     * and any other value night images; context must be an OlqbankErrorJLActivity or the cast
     * throws ClassCastException.
     */
    public void setSkin(int position, ViewHolder holder){
        int skinType=  new SkinSettingManager((OlqbankErrorJLActivity)context).getSkinType();
        if (position==expandablePosition){
            if(skinType == 0){
                holder.iv_arrow_down.setImageURI(FrescoUtil.getUriByRes(R.drawable.qbank_fold));
            }else{
                holder.iv_arrow_down.setImageURI(FrescoUtil.getUriByRes(R.drawable.qbank_fold_night));
            }
        }else {
            if(skinType == 0){
                holder.iv_arrow_down.setImageURI(FrescoUtil.getUriByRes(R.drawable.qbank_unfold));
            }else{
                holder.iv_arrow_down.setImageURI(FrescoUtil.getUriByRes(R.drawable.qbank_unfold_night));
            }
        }
    }

}
