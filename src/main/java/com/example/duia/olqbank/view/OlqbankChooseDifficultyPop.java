/*
 * A drop-down popup for choosing one of three difficulty levels. On creation it reads the stored
 * difficulty code from Cache and highlights the matching option. Each choose method restyles all
 * three options, swaps the arrow image, and writes the code and name back to Cache. Any option
 * click dismisses the popup. Showing it through the four-argument showAsDropDown dims the host
 * activity's window, and dismiss restores full opacity.
 */
package com.example.duia.olqbank.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.duia.olqbank.R;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.utils.FrescoUtil;
import com.facebook.drawee.view.SimpleDraweeView;

public class OlqbankChooseDifficultyPop  extends PopupWindow implements View.OnClickListener{
    private View mMenuView;
    private TextView tv_jc;
    private TextView tv_db;
    private TextView tv_df;
    /**
     * An Activity is required, not just a Context, because showing and dismissing the popup change
     * its window attributes.
     */
    private Activity mContext;
    private SimpleDraweeView iv_xiaosanjiao;

    public OlqbankChooseDifficultyPop(Activity context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        //导入布局
        mMenuView = inflater.inflate(R.layout.pop_olqbank_choosediff, null);
        tv_jc = (TextView) mMenuView.findViewById(R.id.tv_jc);
        tv_db = (TextView) mMenuView.findViewById(R.id.tv_db);
        tv_df = (TextView) mMenuView.findViewById(R.id.tv_df);
        iv_xiaosanjiao = (SimpleDraweeView) mMenuView.findViewById(R.id.iv_xiaojiantou);
        //设置布局
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable together with a background drawable lets a touch outside the popup
        // dismiss it.
        this.setFocusable(true);
        //设置动画
        this.setAnimationStyle(R.style.popupAnimation2);
        //设置背景色
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);
        //点击popwindow外让其消失
        mMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMenuView.isShown()){
                    dismiss();
                }
            }
        });
        tv_db.setOnClickListener(this);
        tv_jc.setOnClickListener(this);
        tv_df.setOnClickListener(this);
        initData();
    }

    private void initData() {
        // Code 2 and 3 pick their own levels; every other value, including 0 or an unknown code,
        // falls back to the basic level.
        int code = Cache.getVersion().getDifficultyCode();
        if (code==2){
            chooseDB();
        }else if (code==3){
            chooseDF();
        }else {
            chooseJC();
        }
    }

    /**
     * Also runs at construction for unknown codes and stores 1 with its name, so opening the popup
     * fixes an invalid saved code.
     */
    private void chooseJC() {
        tv_jc.setTextColor(mContext.getResources().getColor(R.color.olqbank_white));
        tv_jc.setBackgroundResource(R.drawable.bg_choose_difficulty_top);
        tv_df.setTextColor(mContext.getResources().getColor(R.color.qbank_color37));
        // Resource 0 removes the background, so only the chosen option keeps a highlight.
        tv_df.setBackgroundResource(0);
        tv_db.setTextColor(mContext.getResources().getColor(R.color.qbank_color37));
        tv_db.setBackgroundResource(0);
        // Only this level uses the xiaosanjiao1 arrow image; the other two share the plain one.
        iv_xiaosanjiao.setImageURI(FrescoUtil.getUriByRes(R.drawable.olqbank_home_choosediff_xiaosanjiao1));
        Cache.getVersion().setDifficultyCode(1);
        Cache.getVersion().setDifficultyName("基础级");

    }

    private void chooseDB() {
        tv_db.setTextColor(mContext.getResources().getColor(R.color.olqbank_white));
        // The middle option is highlighted with a flat colour, while the top and bottom options
        // use their own drawables.
        tv_db.setBackgroundColor(mContext.getResources().getColor(R.color.qbank_color8));
        tv_jc.setTextColor(mContext.getResources().getColor(R.color.qbank_color37));
        tv_jc.setBackgroundResource(0);
        tv_df.setTextColor(mContext.getResources().getColor(R.color.qbank_color37));
        tv_df.setBackgroundResource(0);
        iv_xiaosanjiao.setImageURI(FrescoUtil.getUriByRes(R.drawable.olqbank_home_choosediff_xiaosanjiao)   );
        Cache.getVersion().setDifficultyCode(2);
        Cache.getVersion().setDifficultyName("达标级");

    }

    private void chooseDF() {
        tv_df.setTextColor(mContext.getResources().getColor(R.color.olqbank_white));
        tv_df.setBackgroundResource(R.drawable.bg_choose_difficulty_bottom);
        tv_jc.setTextColor(mContext.getResources().getColor(R.color.qbank_color37));
        tv_jc.setBackgroundResource(0);
        tv_db.setTextColor(mContext.getResources().getColor(R.color.qbank_color37));
        tv_db.setBackgroundResource(0);
        iv_xiaosanjiao.setImageURI(FrescoUtil.getUriByRes(R.drawable.olqbank_home_choosediff_xiaosanjiao)   );
        Cache.getVersion().setDifficultyCode(3);
        Cache.getVersion().setDifficultyName("登峰级");

    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_jc) {
            chooseJC();

        } else if (id == R.id.tv_db) {
        chooseDB();

        } else if (id == R.id.tv_df) {
            chooseDF();

        }
        // Runs for every click this listener gets, even if no id matches, and the override below
        // restores the window alpha.
        dismiss();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        // Dims the whole activity window to 70% opacity after the popup is shown.
        WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
        params.alpha=0.7f;
        mContext.getWindow().setAttributes(params);
    }


    @Override
    public void dismiss() {
        // Also runs when the popup is closed by an outside touch or an option click, so the
        // activity window always returns to full opacity.
        super.dismiss();
        WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
        params.alpha=1f;
        mContext.getWindow().setAttributes(params);
    }
}
