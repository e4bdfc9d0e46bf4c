/*
 * Binds a RecommendTeacherLesson to a recommendation row: refreshView fills in the title, watch
 * count and cover, highlights the row the listener reports as playing, and installs a click
 * handler that asks the listener to switch lessons. The extra object passed to setData must be the
 * RCDataListener, which supplies the current course id and play index.
 */
package com.evdanix.living_sdk.living.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdanix.living_sdk.R;
import com.evdanix.living_sdk.living.LivingToast;
import com.evdanix.living_sdk.living.LivingUtils;
import com.evdanix.living_sdk.living.cache.RecommendTeacherLesson;
import com.evdanix.living_sdk.living.ui.vod.recommend.RecommendContract;
import com.evdanix.living_sdk.living.util.LivingUtil;
import com.belvivan.ImageLoaderUtils;

public class RecommendHolder<T> extends BaseHolder<T>{
    private static final String TAG = "RecommendHolder";
    private Activity context;
    private ImageView view_pic;
    private TextView view_title,view_num;
    private RelativeLayout rl_parent;
    private RecommendTeacherLesson bean;
    RecommendContract.RCDataListener recListener;

    public RecommendHolder(Activity context) {
        super(context);
        this.context = context;
    }
    /**
     * 此方法在mData加载数据后会被调用，所以可以在这个方法中显示ui
     */

    @Override
    public void refreshView() {
        bean = (RecommendTeacherLesson) getData();
        recListener = (RecommendContract.RCDataListener) getOtherData();
        // With a null item nothing is rebound, so the row keeps whatever it showed before.
        if(bean !=null){
            view_title.setText(bean.getCourseTitle());
            // Shows the count in units of ten thousand with one decimal: 25000 gives 25000/1000 =
            // 25, ceil 25, /10 = 2.5, shown as "2.5万".
            view_num.setText(String.valueOf(Math.ceil(bean.getWacthCount()/1000)/10)+"万");
            view_pic.setTag(getP());
            ImageLoaderUtils.LoadImage(LivingUtil.getHttpUrl(bean.getCourseCover()), view_pic,R.drawable.living_item_recommend_cover);
            // Highlighted only when the course id matches getVodMsg and the playing index also
            // equals this position, so the same course at another position stays white.
            if(bean.getCourseId().equals(recListener.getVodMsg()) && recListener.getCurrentPlayIndex() == getP()){
                rl_parent.setBackgroundColor(0xfff0f0f0);
            }else{
                rl_parent.setBackgroundColor(0xffffffff);
            }
            setItemOnlcik();
        }
    }
    /**
     * 设置item的点击事件
     */

    private void setItemOnlcik() {
        rl_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs network; clicking the row that is already playing does nothing, otherwise
                // the listener gets this position and the bound course id.
                if(LivingUtils.hasNetWorkConection(context)){
                    if(recListener.getCurrentPlayIndex() != getP()) {
                        recListener.changeLessonPlay(getP(), bean.getCourseId());
                    }
                } else {
                    LivingToast.showToast(context,context.getString(R.string.net_error_tip),Toast.LENGTH_LONG);
                }
            }
        });

    }

    /**
     * 显示控件的方法，相当于onCreate()
     *
     */
    @Override
    public View initView(Activity context) {
        View view = context.getLayoutInflater().inflate(R.layout.living_item_recommend, null);
        view_pic = (ImageView) view.findViewById(R.id.view_pic);
        view_title = (TextView) view.findViewById(R.id.view_title);
        view_num = (TextView) view.findViewById(R.id.view_num);
        rl_parent = (RelativeLayout) view.findViewById(R.id.view_item_recommend_group);
        return view;
    }


}
