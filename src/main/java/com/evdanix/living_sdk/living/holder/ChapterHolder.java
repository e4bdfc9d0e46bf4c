/*
 * Binds a ChapterInfo to one outline row inflated from living_item_outline. refreshView reads the
 * item, position and count stored by setData. It then fills in the time, a two-digit index and the
 * title, adjusts the first row's padding and the last row's divider, and colours the row by play
 * state.
 */
package com.evdanix.living_sdk.living.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdanix.living_sdk.R;
import com.evdanix.living_sdk.living.ChapterInfo;
import com.evdanix.living_sdk.living.util.TimeUtils;

public class ChapterHolder<T> extends BaseHolder<T> {
    private static final String TAG = "ChapterHolder";
    private TextView tv_time,tv_chapter,tv_title;
    private ImageView iv_img,iv_line;
    private LinearLayout ll_layout;
    private ChapterInfo chapterInfo;
    private int position,total;
    public Activity context;



    public ChapterHolder(Activity context) {
        super(context);
        this.context = context;
    }
    /**
     * 此方法在mData加载数据后会被调用，所以可以在这个方法中显示ui
     */

    @Override
    public void refreshView() {
        // The holder's data must be a ChapterInfo, otherwise this cast throws ClassCastException.
        chapterInfo = (ChapterInfo) getData();
        position = getP();
        total = getTotal();
        tv_time.setText(TimeUtils.getChapterTime(chapterInfo.getPageTimeStamp()));
        String index;
        // Builds a 1-based index zero-padded to two digits: position 0 shows "01", 8 shows "09", 9
        // shows "10".
        if(position<9){
           index="0"+(position+1);
        }else{
           index=""+(position+1);
        }
        tv_chapter.setText(index);
        tv_title.setText(chapterInfo.getPageTitle());
        // Only the first row gets 12 px of top padding; every branch sets the padding so a
        // previous binding's value never carries over.
        if(position==0){
            ll_layout.setPadding(0, 12, 0, 0);
        }else{
            ll_layout.setPadding(0, 0, 0, 0);
        }
        // The divider is hidden only on the last row (position total-1), e.g. position 4 when
        // total is 5.
        if(position==total-1){
            iv_line.setVisibility(View.GONE);
        }else{
            iv_line.setVisibility(View.VISIBLE);
        }
        //设置选中状态
        if(2==chapterInfo.getPlayState()){            //选中状态
            iv_img.setImageResource(R.drawable.outlinebofang);
            tv_title.setTextColor(context.getResources().getColor(R.color.living_outline_text_select));
            tv_chapter.setTextColor(context.getResources().getColor(R.color.living_outline_text_select));
            tv_time.setTextColor(context.getResources().getColor(R.color.living_outline_text_select));
        }else if(3==chapterInfo.getPlayState()){
            iv_img.setImageResource(R.drawable.outlineyibofang);
            tv_title.setTextColor(context.getResources().getColor(R.color.living_outline_text_yi));
            tv_chapter.setTextColor(context.getResources().getColor(R.color.living_outline_text_yi));
            tv_time.setTextColor(context.getResources().getColor(R.color.living_outline_text_yi));
        }else {
            iv_img.setImageResource(R.drawable.outlineyibofang);
            tv_title.setTextColor(context.getResources().getColor(R.color.living_outline_text_normal));
            tv_chapter.setTextColor(context.getResources().getColor(R.color.living_outline_text_normal));
            tv_time.setTextColor(context.getResources().getColor(R.color.living_outline_text_normal));
        }

    }

    /**
     * 显示控件的方法，相当于onCreate()
     *
     */
    @Override
    public View initView(Activity context) {
        // Inflated with a null parent, so the layout root's layout params are not applied here.
        View view = context.getLayoutInflater().inflate(R.layout.living_item_outline, null);
        tv_time = (TextView) view.findViewById(R.id.outline_time);
        tv_chapter = (TextView) view.findViewById(R.id.outline_chapter);
        iv_img = (ImageView) view.findViewById(R.id.outline_img);
        iv_line = (ImageView) view.findViewById(R.id.outline_line);
        tv_title = (TextView) view.findViewById(R.id.outline_title);
        ll_layout = (LinearLayout) view.findViewById(R.id.outline_layout);
        return view;
    }

}
