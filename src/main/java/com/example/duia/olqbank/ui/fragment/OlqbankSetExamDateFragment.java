/*
 * Shows a wheel DatePicker for the exam date and saves the picked date per sku. initView builds
 * and styles the picker inside the date frame. Each time the fragment becomes visible, the title
 * is rebuilt from the host activity's selected post. saveExamDate joins the picker's year, month
 * and day, accepts the result only if checkDate passes, and stores it under the current sku code
 * plus EXAM_DATE_KEY.
 */
package com.example.duia.olqbank.ui.fragment;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.duia.olqbank.R;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.ui.OlqbankBaseFragment;
import com.example.duia.olqbank.ui.OlqbankGWYInformationAcquisitionActivity_;
import com.example.duia.olqbank.utils.DateUtils;
import com.example.duia.olqbank.utils.DensityUtil;
import com.example.duia.olqbank.utils.SharePreUtil;
import com.example.duia.olqbank.view.wheelview.picker.DatePicker;
import com.example.duia.olqbank.view.wheelview.util.ConvertUtils;
import com.example.duia.olqbank.view.wheelview.widget.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OlqbankSetExamDateFragment extends OlqbankBaseFragment {
    /**
     * Suffix appended to the sku code, so sku 563 is stored under "563_EXAM_DATE".
     */
    public static String EXAM_DATE_KEY = "_EXAM_DATE";
    FrameLayout mDatePickerFl;
    public DatePicker mDatePicker;
    TextView mTitleTv;
    @Override
    public View initView() {
        View v= View.inflate(getActivity(), R.layout.fragment_olqbank_set_exam_date,null);
        mDatePickerFl= (FrameLayout) v.findViewById(R.id.date_picker_fl);
        mTitleTv= (TextView) v.findViewById(R.id.olqbank_set_exam_date_title);
        setTypefaceToTextView(mFineTf,mTitleTv);
        ConvertUtils.toPx(getActivity(), 250.0F);
        ConvertUtils.toPx(getActivity(), 5.0F);
        // -2 and -1 are WRAP_CONTENT width and MATCH_PARENT height; both divider images share
        // these params.
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(-2, -1);
        mDatePicker=new DatePicker(getActivity());
        ImageView imageView=new ImageView(getActivity());
        ImageView imageView2=new ImageView(getActivity());
        imageView.setImageResource(R.drawable.olqbank_line_picker);
        imageView2.setImageResource(R.drawable.olqbank_line_picker);
        imageView.setLayoutParams(ll);
        imageView2.setLayoutParams(ll);
        // Both line images are passed to the picker as label views, with the third slot left null
        // and all label texts blank.
        mDatePicker.setLabelView(imageView,imageView2,null);
        mDatePicker.setLabel("","","");
        WheelView.LineConfig config = new WheelView.LineConfig();
        config.setColor(Color.WHITE);
        config.setAlpha(100);
        mDatePicker.setTextColor(getResources().getColor(R.color.olqbank_new_color1),getResources().getColor(R.color.olqbank_new_color4));
        // The text size is 52 px converted to dip for the current screen density.
        mDatePicker.setTextSize(DensityUtil.px2dip(getActivity(),52.0F));
        mDatePicker.setOffset(1);
        mDatePicker.setLineConfig(null);
        // Only the picker's content view goes into the frame, so the picker object itself stays
        // reachable through mDatePicker for reading the selection.
        mDatePickerFl.addView(mDatePicker.getContentView());
        return v;
    }

    @Override
    public void initData() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The cast requires the host to be OlqbankGWYInformationAcquisitionActivity_, and the
        // title follows the post chosen in that activity.
        if(isVisibleToUser){
            initTitle(((OlqbankGWYInformationAcquisitionActivity_)context).getSelectedPost());
        }
    }

    private void initTitle(String post){
        mTitleTv.setText(getString(R.string.olqbank_set_exam_date,post));
    }

    public boolean saveExamDate(){
        String year=mDatePicker.getSelectedYear();
        String month=mDatePicker.getSelectedMonth();
        String day=mDatePicker.getSelectedDay();
        // The parts are joined as year-month-day to match the yyyy-MM-dd pattern that checkDate
        // parses.
        String dateStr=year+"-"+month+"-"+day;
        // Stored only after validation, so a date that fails checkDate is not saved.
        if(!checkDate(dateStr))return false;
        SharePreUtil.saveStringData(context, Cache.getVersion().getSkuCode()+EXAM_DATE_KEY,dateStr);
        return true;
    }
    /**
     * Returns true only when the string parses and DateUtils.daysBetween from now to that date is
     * zero or more; a ParseException is printed and yields false.
     */
    public boolean checkDate(String dateStr){
        boolean result=false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date examDate=sdf.parse(dateStr);
            int days= DateUtils.daysBetween(new Date(),examDate);
            if(days>=0)result=true;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }
}
