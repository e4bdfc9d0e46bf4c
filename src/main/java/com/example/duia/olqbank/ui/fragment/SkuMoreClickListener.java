/*
 * Item click handler for a list of skus: it opens a bottom popup listing the clicked position's
 * subjects and redraws the adapter once the popup closes. It reads the fragment's context, view
 * and subjectList fields directly, so it must stay in the fragment's package.
 */
package com.example.duia.olqbank.ui.fragment;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.example.duia.olqbank.R;
import com.example.duia.olqbank.adapter.OlqbankMenuSkuMoreAdapter;
import com.example.duia.olqbank.bean.SkuSubject;
import com.example.duia.olqbank.view.OlqbankMenuSkuMorePop;

import java.util.ArrayList;

/**
 * Description :点击条目弹出popwindow.
 */
class SkuMoreClickListener implements AdapterView.OnItemClickListener {
    private final OlqbankMenuFragment fragment;
    private final OlqbankMenuSkuMoreAdapter skuMoreAdapter;

    public SkuMoreClickListener(OlqbankMenuFragment fragment, OlqbankMenuSkuMoreAdapter skuMoreAdapter) {
        this.fragment = fragment;
        this.skuMoreAdapter = skuMoreAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View popView, int positon, long id) {
        // A new popup is built on every click; the position indexes subjectList, which must hold
        // at least position + 1 groups.
        OlqbankMenuSkuMorePop skuMorePop = new OlqbankMenuSkuMorePop(fragment.context, (ArrayList<SkuSubject>) fragment
                .subjectList.get(positon));
        // Redrawing on dismiss refreshes the list after any change made through the popup.
        skuMorePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                skuMoreAdapter.notifyDataSetChanged();
            }
        });
        // Anchored to the menu's root view, centered horizontally at the bottom.
        skuMorePop.showAtLocation((View) fragment.view.findViewById(R.id.olqbank_menu_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                0);
    }
}
