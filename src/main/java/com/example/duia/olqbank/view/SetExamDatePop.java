/*
 * Shows a popup with a wheel date picker for setting the exam date of the current SKU. The
 * constructor builds and styles the picker, sets the title, and loads any stored date. Tapping
 * complete writes the selected date back and dismisses; close only dismisses. initDate and
 * saveExamDate read and write the same shared-preferences entry: the key is the SKU code followed
 * by the fragment's exam-date key, and the value is year, month and day joined by hyphens.
 */
package com.example.duia.olqbank.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.duia.olqbank.R;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.ui.fragment.OlqbankSetExamDateFragment;
import com.example.duia.olqbank.utils.DensityUtil;
import com.example.duia.olqbank.utils.SharePreUtil;
import com.example.duia.olqbank.view.wheelview.picker.DatePicker;
import com.example.duia.olqbank.view.wheelview.widget.WheelView;

public class SetExamDatePop extends PopupWindow {

    /**
     * 上下文
     */
    public Activity mActivity;
    private FrameLayout mDatePickerFl;
    private DatePicker mDatePicker;

    public SetExamDatePop(Activity context, String name) {
        super(context);
        mActivity = context;
        View view = View.inflate(context, R.layout.olqbank_pop_set_exam_date, null);
        TextView titleTv = (TextView) view.findViewById(R.id.pop_set_exam_date_tv_title);
        TextView completeTv = (TextView) view.findViewById(R.id.pop_set_exam_date_tv_complete);
        ImageView closeIv = (ImageView) view.findViewById(R.id.pop_set_exam_date_iv_close);
        mDatePickerFl = (FrameLayout) view.findViewById(R.id.pop_set_exam_date_fl_date_picker);

        // The picker is built in code. Two line images serve as its label views, the text labels
        // are empty, the offset is one row, and null is passed as the line config.
        mDatePicker = new DatePicker(mActivity);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView iv1 = new ImageView(mActivity);
        ImageView iv2 = new ImageView(mActivity);
        iv1.setImageResource(R.drawable.olqbank_line_picker);
        iv2.setImageResource(R.drawable.olqbank_line_picker);
        iv1.setLayoutParams(ll);
        iv2.setLayoutParams(ll);
        mDatePicker.setLabelView(iv1, iv2, null);
        mDatePicker.setLabel("", "", "");
        WheelView.LineConfig config = new WheelView.LineConfig();
        config.setColor(Color.WHITE);//线颜色
        config.setAlpha(100);//线透明度
        mDatePicker.setTextColor(mActivity.getResources().getColor(R.color.olqbank_new_color1), mActivity.getResources().getColor(R.color.olqbank_new_color4));
        // The text size passed is px2dip of 52 pixels.
        mDatePicker.setTextSize(DensityUtil.px2dip(mActivity, 52));
        mDatePicker.setOffset(1);//偏移量
        mDatePicker.setLineConfig(null);

        titleTv.setText(name);

        // Runs after the picker is styled, because it adds the picker's content view to the
        // container.
        initDate();

        completeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveExamDate();
                dismiss();
            }
        });
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(view);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(DensityUtil.dip2px(mActivity, 337));
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popupAnimation);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        setBackgroundDrawable(dw);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }


    /**
     * 初始化设置弹窗数据
     */
    public void initDate() {
        // An empty default means no stored date, and the picker keeps its own default selection.
        String date = SharePreUtil.getStringData(mActivity, Cache.getVersion().getSkuCode() + OlqbankSetExamDateFragment.EXAM_DATE_KEY, "");

        // Dates can be picked up to the last day of 2099.
        mDatePicker.setRangeEnd(2099, 12, 31);
        if (!TextUtils.isEmpty(date)) {
            // Only a value that splits into exactly three hyphen-separated parts is applied, read
            // in order as year, month and day.
            String[] dateArray = date.split("-");
            if (dateArray != null && dateArray.length == 3) {
                mDatePicker.setSelectedItem(Integer.parseInt(dateArray[0]), Integer.parseInt(dateArray[1]), Integer.parseInt(dateArray[2]));
            }
        }
        // Clearing the container first means a second call to initDate does not stack a second
        // picker view.
        mDatePickerFl.removeAllViews();
        mDatePickerFl.addView(mDatePicker.getContentView());

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * 保存考试时间
     */
    public void saveExamDate() {
        // The selected values come back as strings and are joined with hyphens, the same format
        // initDate splits when loading.
        String year = mDatePicker.getSelectedYear();
        String month = mDatePicker.getSelectedMonth();
        String day = mDatePicker.getSelectedDay();
        SharePreUtil.saveStringData(mActivity, Cache.getVersion().getSkuCode() + OlqbankSetExamDateFragment.EXAM_DATE_KEY, year + "-" + month + "-" + day);
    }

}
