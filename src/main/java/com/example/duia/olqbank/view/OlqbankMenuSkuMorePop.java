/*
 * Shows a full-screen popup that lists the subjects of one SKU and switches the app to the subject
 * the user taps. The header shows the SKU name of the first list entry, and the subject adapter
 * fills the list. A tap writes the chosen subject and SKU into the cached version. If the SKU code
 * changed, it also bumps a per-SKU launch counter, flags that SKU for display, and asks the home
 * activity to switch SKU and recheck VIP status. In every case it then refreshes the home screen,
 * closes the sliding menu and dismisses itself.
 */
package com.example.duia.olqbank.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.duia.olqbank.R;
import com.example.duia.olqbank.adapter.OlqbankMenuPopSubjectAdapter;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.bean.SkuSubject;
import com.example.duia.olqbank.ui.OlqbankHomeActivity_;
import com.example.duia.olqbank.utils.QbankUtils;
import com.example.duia.olqbank.utils.SharePreUtil;

import java.util.ArrayList;

/**
 * 文件名：OlqbankMenuSkuMorePop
 * 文件描述：全部学科弹窗
 */
public class OlqbankMenuSkuMorePop extends PopupWindow {

    /**
     * The list must not be empty, because the header reads element 0. The context must be the home
     * activity, because item clicks cast it to call that activity's refresh methods.
     */
    public OlqbankMenuSkuMorePop(final Context context, final ArrayList<SkuSubject> skuSubjects) {
        super(context);

        View view = View.inflate(context, R.layout.olqbank_pop_menu_sku_more, null);
        TextView tvSkuName = (TextView) view.findViewById(R.id.olqbank_menu_pop_tv_sku_name);
        ImageView ivReturn = (ImageView) view.findViewById(R.id.olqbank_menu_pop_iv_return);
        ListView lvSkuMore = (ListView) view.findViewById(R.id.olqbank_menu_pop_lv_sku_more);

        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvSkuName.setText(skuSubjects.get(0).getSku_name());
        OlqbankMenuPopSubjectAdapter subjectAdapter = new OlqbankMenuPopSubjectAdapter(context, skuSubjects);
        lvSkuMore.setAdapter(subjectAdapter);
        lvSkuMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The old SKU code is read before the cache is overwritten, so the check below can
                // tell a real SKU switch from picking another subject in the same SKU. For
                // example, moving from SKU 3 to SKU 5 raises the counter stored under the key for
                // SKU 5 by one, starting from 0 if no value is stored.
                int lastSku = Cache.getVersion().getSkuCode();
                Cache.getVersion().setSubjectCode(skuSubjects.get(position).getSubject_code());
                Cache.getVersion().setSubjectName(skuSubjects.get(position).getSubject_name());
                Cache.getVersion().setSkuCode(skuSubjects.get(position).getSku());
                Cache.getVersion().setSkuName(skuSubjects.get(position).getSku_name());

                if (lastSku != Cache.getVersion().getSkuCode()) {
                    SharePreUtil.saveIntData(context, "sku_luncher_count_" + Cache.getVersion().getSkuCode(), SharePreUtil.getIntData(context, "sku_luncher_count_" + Cache.getVersion().getSkuCode(), 0) + 1);
                    SharePreUtil.saveBooleanData(context, Cache.getVersion().getSkuCode() + "_is_show", true);

                    ((OlqbankHomeActivity_) context).changeSku(skuSubjects.get(position).getSku());
                    //获取vip状态
                    ((OlqbankHomeActivity_) context).checkVip();
                }

                ((OlqbankHomeActivity_) context).initTitle();
                ((OlqbankHomeActivity_) context).refreshFragment();
                ((OlqbankHomeActivity_) context).initOthers();
                // The notice strip is shown only when the utility allows it and the user is either
                // not logged in or has a VIP value other than "1".
                if (QbankUtils.showXiaoHuangTiaoForOlqbank(context)) {
                    if (Cache.getUser() == null || !"1".equals(Cache.getUser().getVip())) {
                        //是用户小黄条
                        ((OlqbankHomeActivity_) context).initMessage();
                    }
                }
                //设置极光标识
                ((OlqbankHomeActivity_) context).setJpushTag();
                //获取在线题库版本信息
                ((OlqbankHomeActivity_) context).getDBVersion();
                //关闭菜单
                ((OlqbankHomeActivity_) context).mSlidingMenu.toggle();

                dismiss();
            }
        });


        // The popup fills the screen and is focusable and outside-touchable with a background
        // drawable set, so the back key or a touch outside the content can dismiss it.
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popupAnimation);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        setBackgroundDrawable(dw);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
