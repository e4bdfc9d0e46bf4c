/*
 * Shows the wrong answers grouped by first-level and second-level exam point in an expandable
 * list, each point with its count of wrong questions. initView builds the list and its child-click
 * handler. initData queries ExampointDao for the points and UserTitleWrong_Dao for the counts,
 * then either shows the empty message or hands the parallel lists to JiaExpandableAdapter_Arrow.
 * Tapping a second-level point opens OlqbankAnswerActivity on that point's wrong questions.
 */
package com.example.duia.olqbank.ui.find;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.duia.olqbank.R;
import com.example.duia.olqbank.bean.Exampoint;
import com.example.duia.olqbank.db.ExampointDao;
import com.example.duia.olqbank.db.UserTitleWrong_Dao;
import com.example.duia.olqbank.ui.OlqbankAnswerActivity;

import java.util.ArrayList;
import java.util.List;

/** The wrong-answer record by exam point (the ability tests' wrong answers): a second point opens its wrong questions. */
public class ErrorJLLeftPager extends QlqbankBasePager {
    /**
     * These fields are assigned in initView, which runs inside the super constructor. They have no
     * initializers, so the values survive the rest of construction; an initializer here would
     * reset them.
     */
    private ExpandableListView expandableListView;
    private LinearLayout ll_layout_show_no;
    private TextView tv_show;
    private JiaExpandableAdapter_Arrow adapter;

    public ErrorJLLeftPager(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        view = View.inflate(context, R.layout.olqbank_error_jl_exampoint_pager, null);
        expandableListView = (ExpandableListView) view.findViewById(R.id.list);
        ll_layout_show_no = (LinearLayout) view.findViewById(R.id.ll_layout_show_no);
        tv_show = (TextView) view.findViewById(R.id.tv_show);
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Exampoint examPoint = (Exampoint) adapter.getChild(groupPosition, childPosition);
                // The ids are queried again at tap time, so the opened questions follow the
                // current database rather than the count shown.
                List<Integer> titleIds = new UserTitleWrong_Dao(context).getTitleIdBySecondExampointId(examPoint.getId());
                Intent intent = new Intent(context, OlqbankAnswerActivity.class);
                intent.putExtra("second_exampoint_name", examPoint.getName());
                intent.putExtra("title_type", "testing_xiaomiewrong");
                // The extra takes an ArrayList, so the DAO's list is copied into one.
                intent.putIntegerArrayListExtra("array", new ArrayList<Integer>(titleIds));
                context.startActivity(intent);
                // Returning false leaves the click unconsumed.
                return false;
            }
        });
        return view;
    }

    @Override
    public void initData() {
        ExampointDao exampointDao = new ExampointDao(context);
        List<Exampoint> first = exampointDao.getFirstExampointByWrong();
        if (first == null || first.isEmpty()) {
            ll_layout_show_no.setVisibility(View.VISIBLE);
            expandableListView.setVisibility(View.GONE);
            tv_show.setText("暂无错题");
            return;
        }
        // Indexed in step with first: second.get(i) holds the children of first.get(i), so it
        // needs at least as many entries as first.
        List<ArrayList<Exampoint>> second = exampointDao.getSecondExampointByWrong();
        UserTitleWrong_Dao wrongDao = new UserTitleWrong_Dao(context);
        List<String> counts1 = new ArrayList<String>();
        List<ArrayList<String>> counts2 = new ArrayList<ArrayList<String>>();
        for (int i = 0; i < first.size(); i++) {
            // Counts become strings for the adapter; a point with three wrong questions gives "3".
            counts1.add("" + wrongDao.getTitleIdByFirstExampointId(first.get(i).getId()).size());
            ArrayList<String> counts = new ArrayList<String>();
            for (Exampoint point : second.get(i)) {
                counts.add("" + wrongDao.getTitleIdBySecondExampointId(point.getId()).size());
            }
            counts2.add(counts);
        }
        ll_layout_show_no.setVisibility(View.GONE);
        expandableListView.setVisibility(View.VISIBLE);
        // The "wrong" tag selects the adapter's wrong-answer mode.
        adapter = new JiaExpandableAdapter_Arrow(context, first, second, counts1, counts2, "wrong");
        expandableListView.setAdapter(adapter);
    }
}
