/*
 * Drops a title menu below an anchor, listing the SKU names from a string array and reporting the
 * choice through a callback. When shown, the list container's height animates from zero to full
 * size. Tapping the surrounding area animates it back to zero and dismisses the popup when that
 * animation ends. Picking an item logs an analytics event with the chosen name and the current
 * SKU, dismisses, and then calls updateSku with the position and name. Each dismiss through this
 * class also calls update_titleIoc so the host can reset its title icon.
 */
package com.example.duia.olqbank.view;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.duia.olqbank.R;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.utils.QbankUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 标题选择弹窗
 */
public class Olqbank_TicptitlePopwindow extends PopupWindow {

    /**
     * 标题list
     */
    CharSequence title_listString[];
    /**
     * 标题pop
     */
    LinearLayout title_pop;
    /**
     * 标题list
     */
    ListView online_title_list;
    /**
     * 点击窗口外取消Layout
     */
    LinearLayout online_qbank_title_layout;
    /**
     * Kept so the adapter can inflate rows and read resources after construction.
     */
    Context context;
    /**
     * 弹窗顶部的偏移高度
     */
    int title_topHight;
    /**
     * Must be non-null, because dismiss and item clicks call it without a check.
     */
    public Update_homeActivity update_homeActivity;
    /**
     * listpop的高
     */
    int titleList_hight;

    /**
     * hight is an extra top offset in pixels, placed below a fixed 45dp margin.
     */
    public Olqbank_TicptitlePopwindow(Context context, int hight, Update_homeActivity update_homeActivity) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.olqbank_tic_titlepopwindow, null);
        setContentView(view);
        this.context = context;
        this.title_topHight = hight;
        this.update_homeActivity = update_homeActivity;

        title_listString = context.getResources().getStringArray(R.array.olqbank_sku_nameArray);
        title_pop = (LinearLayout) view.findViewById(R.id.title_pop);
        online_title_list = (ListView) view.findViewById(R.id.online_title_list);
        online_qbank_title_layout = (LinearLayout) view.findViewById(R.id.online_qbank_title_layout);
        online_qbank_title_layout.setOnClickListener(clicklistener);
        setFocusable(true);
        /**
         * 弹窗的宽为屏幕宽的3/8
         */
        int wight = context.getResources().getDisplayMetrics().widthPixels / 8 * 3;
        /**
         * 动态的修改标题的属性,添加布局属性
         */
        titleList_hight = context.getResources().getDisplayMetrics().heightPixels / 12 * title_listString.length;
        // Each row takes a twelfth of the screen height, so the list height is that share times
        // the number of names. For example, a 1920px-high screen with 4 names gives 160 * 4 =
        // 640px. A 1080px-wide screen gives a width of 1080 / 8 * 3 = 405px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wight, titleList_hight);
        // On one specific device model the passed offset is ignored, so only the 45dp margin
        // applies there.
        int topMargin = Build.MODEL.equals("Coolpad 8675-A") ? 0 : title_topHight;
        params.setMargins(0, QbankUtils.dip2px(context, 45) + topMargin, 0, 0);
        title_pop.setLayoutParams(params);

        // The popup covers the whole screen so the area around the list can catch taps that close
        // it.
        setWidth(context.getResources().getDisplayMetrics().widthPixels);
        setHeight(context.getResources().getDisplayMetrics().heightPixels);
        online_title_list.setAdapter(new PopupwindowAdapter());
        online_title_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The analytics map records the picked name, the current SKU name, and both joined
                // with " + ".
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("type", "" + title_listString[position]);
                map.put("sku", Cache.getVersion().getSkuName() + "");
                map.put("total", Cache.getVersion().getSkuName() + " + " + title_listString[position]);
                MobclickAgent.onEvent(context, "tiku_subject", map);

                // Dismiss runs first, so the host receives update_titleIoc before updateSku.
                dismiss();
                update_homeActivity.updateSku(position, title_listString[position] + "");
            }
        });

    }

    /**
     * 显示并展开标题列表
     */
    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        // The list height animates from 0 to the full height over 300 ms, with the height
        // reapplied on every frame.
        expand(0, titleList_hight, false);
    }


    @Override
    public void dismiss() {
        // Overridden so that both an item pick and the end of the closing animation notify the
        // host.
        super.dismiss();
        update_homeActivity.update_titleIoc();
    }

    /**
     * 根据回调，更新图标为向下标签
     */
    public interface Update_homeActivity {
        void update_titleIoc();

        void updateSku(int option, String title);
    }

    public class PopupwindowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return title_listString.length;
        }

        @Override
        public Object getItem(int position) {
            return title_listString[position];
        }

        @Override
        public long getItemId(int position) {
            return title_listString.length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call. Its height is a twelfth of the screen minus
            // 1dp, which matches the per-row share used to size the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.online_qbank_title_item, parent, false);
            TextView title_subjectTextView = (TextView) convertView.findViewById(R.id.title_subject_name);
            int listHight = context.getResources().getDisplayMetrics().heightPixels / 12 - QbankUtils.dip2px(context, 1);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listHight);
            //设置属性文字居中
            title_subjectTextView.setGravity(Gravity.CENTER);
            title_subjectTextView.setLayoutParams(params);
            title_subjectTextView.setTextColor(context.getResources().getColor(R.color.olqbank_menu_item_text));
            title_subjectTextView.setText(title_listString[position]);
            return convertView;
        }
    }

    View.OnClickListener clicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the surrounding layout starts the collapse; after 300 ms the end listener
            // dismisses the popup.
            if (v.getId() == R.id.online_qbank_title_layout)
                expand(titleList_hight, 0, true);

        }
    };

    /**
     * 展开或收起动画
     *
     * @param start   开始的高
     * @param end     结束的高
     * @param isClose 动画结束后是否关闭弹窗
     */
    private void expand(int start, int end, final boolean isClose) {
        // The same LayoutParams object is changed and set again on each frame, so the view lays
        // out again at the new height.
        final ViewGroup.LayoutParams layoutParams = title_pop.getLayoutParams();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                layoutParams.height = value;
                title_pop.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a closing run dismisses. The cancel callback does nothing, so a cancelled
                // closing run leaves the popup open.
                if (isClose) {
                    dismiss();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }
}
