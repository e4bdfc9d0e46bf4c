/*
 * Shared page for wrong answers listed by paper. Subclasses pick the paper ids and the adapter
 * type, and initData turns each id into a name, a pair of counts and its wrong question ids for
 * Error_JL_Adapter. The list is made in initView, which runs from the base constructor, so
 * initData must be called after construction.
 */
package com.example.duia.olqbank.ui.find;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.duia.olqbank.R;
import com.example.duia.olqbank.db.Paper_Dao;
import com.example.duia.olqbank.db.UserTitleWrong_Dao;

import java.util.ArrayList;
import java.util.List;

/**
 * The wrong-answer record by paper (chapters or real papers): each paper with its wrong and
 * eliminated counts; a tap on a row shows its "again" and "report" actions.
 */
public abstract class ErrorJLPaperPager extends QlqbankBasePager {
    private ListView listView;
    private LinearLayout ll_layout_show_no;
    private TextView tv_show;
    private Error_JL_Adapter adapter;

    public ErrorJLPaperPager(Context context) {
        super(context);
    }

    /** The papers with wrong answers. */
    protected abstract List<Integer> paperIds(UserTitleWrong_Dao dao);

    /** The adapter's type, "chapter" or "topic". */
    protected abstract String type();

    @Override
    public View initView() {
        view = View.inflate(context, R.layout.olqbank_error_jl_paper_pager, null);
        listView = (ListView) view.findViewById(R.id.list);
        ll_layout_show_no = (LinearLayout) view.findViewById(R.id.ll_layout_show_no);
        tv_show = (TextView) view.findViewById(R.id.tv_show);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The tapped position goes to the adapter, and the redraw makes the changed row
                // show.
                adapter.setExpandableView(position);
                adapter.notifyDataSetChanged();
            }
        });
        return view;
    }

    @Override
    public void initData() {
        UserTitleWrong_Dao dao = new UserTitleWrong_Dao(context);
        List<Integer> ids = paperIds(dao);
        // With no papers, the list is hidden and the empty message is shown instead.
        if (ids == null || ids.isEmpty()) {
            ll_layout_show_no.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            tv_show.setText("暂无错题");
            return;
        }
        List<String> names = new ArrayList<String>();
        List<String> wrongs = new ArrayList<String>();
        ArrayList<ArrayList<Integer>> titleIds = new ArrayList<ArrayList<Integer>>();
        Paper_Dao paperDao = new Paper_Dao(context);
        // names, wrongs and titleIds grow in step with ids, one entry per paper at the same index.
        // Each id must name a paper that findBy_id can load.
        for (int id : ids) {
            names.add(paperDao.findBy_id(id).getName());
            // The wrong count and the eliminated count are joined by a dash: 5 and 2 give "5-2".
            wrongs.add(dao.getWrongNumByPaperId(id) + "-" + dao.getNoWrongNumByPaperId(id));
            titleIds.add(dao.getWrongTitleIds(id));
        }
        ll_layout_show_no.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        adapter = new Error_JL_Adapter(context, ids, names, wrongs, titleIds, type());
        listView.setAdapter(adapter);
    }
}
