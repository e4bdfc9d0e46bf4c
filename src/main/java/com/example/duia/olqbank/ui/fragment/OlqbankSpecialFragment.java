/*
 * Lists first-level special practice topics from SpecialPracticeInfoDao and opens
 * OlqbankSecondSpecialActivity_ for the tapped topic. The AndroidAnnotations-generated subclass
 * injects the @ViewById views and then calls initializeData. initializeData fills the list and
 * sets the click handler, while initData does nothing.
 */
package com.example.duia.olqbank.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.duia.olqbank.adapter.OlqbankSpecialAdapter;
import com.example.duia.olqbank.bean.SpecialPracticeInfo;
import com.example.duia.olqbank.db.SpecialPracticeInfoDao;
import com.example.duia.olqbank.ui.OlqbankBaseFragment;
import com.example.duia.olqbank.ui.OlqbankSecondSpecialActivity_;
import com.example.olqbankbase.R;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 专项界面fragment
 */
@EFragment
public class OlqbankSpecialFragment extends OlqbankBaseFragment {

    @ViewById
    LinearLayout ll_layout_show_no;
    @ViewById
    TextView tv_show;
    @ViewById
    ListView lv_olqbank_special;

    @Override
    public View initView() {
        view = View.inflate(context, R.layout.fragment_olqbank_special,null);

        return view;
    }

    @Override
    public void initData() {

    }

    /**
     * The item click listener reads this field, so it must be the same list that was given to the
     * adapter.
     */
    ArrayList<SpecialPracticeInfo> firstSpecial;
    @AfterViews
    public void initializeData() {
        // The cast requires the DAO to return an ArrayList.
        firstSpecial = (ArrayList<SpecialPracticeInfo>) new SpecialPracticeInfoDao(context).getFirstSpecial();
        if (firstSpecial != null && firstSpecial.size() > 0) {
            ll_layout_show_no.setVisibility(View.GONE);
        } else {
            // A null or empty result shows the hint panel and swaps in an empty list, so neither
            // the adapter nor the click handler sees null.
            ll_layout_show_no.setVisibility(View.VISIBLE);
            tv_show.setText("此处暂无试题，请前往章节练习");
            firstSpecial = new ArrayList<>();
        }

        OlqbankSpecialAdapter specialAdapter = new OlqbankSpecialAdapter(context, firstSpecial);
        lv_olqbank_special.setAdapter(specialAdapter);

        // listview跳转第二个界面
        lv_olqbank_special.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, OlqbankSecondSpecialActivity_.class);
                // The position indexes firstSpecial directly because the adapter was built from
                // it. The topic's id and name are passed as the "special1_id" and "special1_name"
                // extras.
                intent.putExtra("special1_id", firstSpecial.get(position).getId());
                intent.putExtra("special1_name", firstSpecial.get(position).getName());
                startActivity(intent);
            }
        });
    }
}
