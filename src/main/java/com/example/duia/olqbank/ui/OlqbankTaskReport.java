/*
 * Shows the result of a finished task: a score dial, level and star rewards, a grid marking each
 * question right, wrong or unanswered, and buttons to close, share, review the answers or consult.
 * onCreate reads the questions, the answers keyed by question id and the right count from the
 * intent, then sets the layout. AndroidAnnotations injects the views and calls initData, which
 * derives the score, fills the texts and posts a completion event on EventBus. The inner adapter
 * reads the outer answer map to style each grid cell.
 */
package com.example.duia.olqbank.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.duia.olqbank.api.Constants;
import com.example.duia.olqbank.bean.Title;
import com.example.duia.olqbank.bean.UserPaperAnswer;
import com.example.duia.olqbank.utils.FontCache;
import com.example.duia.olqbank.utils.OlqbankShareSDKUtils;
import com.example.duia.olqbank.utils.XiaoNengUtil;
import com.example.duia.olqbank.view.DialProgress;
import com.example.duia.olqbank.view.NoScrollGridView;
import com.example.olqbankbase.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public class OlqbankTaskReport extends BaseActivity implements View.OnClickListener{

    @ViewById
    NoScrollGridView olqbank_task_report_sgv_titles;
    @ViewById
    TextView olqbank_task_report_tv_title;
    @ViewById
    TextView olqbank_task_report_tv_statistics;
    @ViewById
    TextView olqbank_task_report_tv_lv;
    @ViewById
    TextView olqbank_task_report_tv_star_num;
    @ViewById
    ImageView olqbank_task_report_iv_close;
    @ViewById
    ImageView olqbank_task_report_iv_share;
    @ViewById
    TextView olqbank_task_report_tv_stardes;
    @ViewById
    TextView olqbank_task_report_tv_lvdes;
    @ViewById
    TextView olqbank_task_report_tv_consult;
    @ViewById
    TextView olqbank_task_report_tv_check_parsing;
    @ViewById
    DialProgress olqbank_task_report_dv_score;
    ArrayList<Title> titleList;
     /**
      * Answers keyed by question id; a question without an entry shows as unanswered in the grid.
      */
     HashMap<Integer,UserPaperAnswer> userPaperAnswerList;
    /**
     * Correct answers, 0 if the extra is missing; used both for the score and as the star reward.
     */
    int rightNum;
    Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleList = (ArrayList<Title>) getIntent().getSerializableExtra("task_titles");
        // Raw cast of the serialized map; its keys must be the Integer ids that getView looks up.
        userPaperAnswerList = (HashMap) getIntent().getSerializableExtra("task_answers");
        rightNum = getIntent().getIntExtra("task_right_num",0);
        mContext = this;
        // Called after the intent is read, so initData, which runs once views are injected, sees
        // the data already in the fields.
        setContentView(R.layout.activity_olqbank_task_reports);
    }

    @AfterViews
    public void initData() {
        // Integer percentage truncated toward zero: 7 of 10 gives 70, 2 of 3 gives 66; titleList
        // must be non-empty.
        int score = rightNum * 100 / titleList.size();
        // Below 60 no level is gained and plain TASK_COMPLETE is posted; 60 or more gains one
        // level, puts the score into the second description and posts TASK_COMPLETE with 60
        // appended, so subscribers can tell the two cases apart.
        if (score<60){
            olqbank_task_report_tv_lv.setText("LV  +  0");
            olqbank_task_report_tv_lvdes.setText(R.string.olqbank_task_report_lvdes);
            EventBus.getDefault().post(Constants.TASK_COMPLETE);
        }else {
            olqbank_task_report_tv_lv.setText("LV  +  1");
            olqbank_task_report_tv_lvdes.setText(String.format(mContext.getResources().getString(R.string.olqbank_task_report_lvdes2), ""+score+"%"));
            EventBus.getDefault().post(Constants.TASK_COMPLETE+"60");
        }
        // Stars equal the right count, so 7 right shows +  7.
        olqbank_task_report_tv_star_num.setText("+  " + rightNum);
        olqbank_task_report_tv_stardes.setText(String.format("您在本次任务共答对%s道试题，奖励%s颗", String.valueOf(rightNum), String.valueOf(rightNum)));
        olqbank_task_report_sgv_titles.setAdapter(new TaskReportAdapter(mContext, titleList));
        olqbank_task_report_dv_score.setValue(score);
        // Fetched through FontCache by font path and applied to the three description texts.
        Typeface tf = FontCache.get(duia.com.resources_library.api.Constants.FINE_FONT_PATH, mContext);
        olqbank_task_report_tv_statistics.setTypeface(tf);
        olqbank_task_report_tv_stardes.setTypeface(tf);
        olqbank_task_report_tv_lvdes.setTypeface(tf);
        olqbank_task_report_iv_close.setOnClickListener(this);
        olqbank_task_report_iv_share.setOnClickListener(this);
        olqbank_task_report_tv_check_parsing.setOnClickListener(this);
        olqbank_task_report_tv_consult.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.olqbank_task_report_iv_close) {
            finish();
        } else if (id == R.id.olqbank_task_report_iv_share) {
            // The share link carries this app's package name.
            String url = "http://app.example/o/simple.jsp?pkgname=" + getPackageName();
            OlqbankShareSDKUtils.showShare(this, getString(R.string.app_share_title),
                    getString(R.string.app_share_content), url);
        } else if (id == R.id.olqbank_task_report_tv_check_parsing) {
            // Passes the same questions and answers on to OlqbankAnswerActivity, with the
            // title_type extra set to jiexi_renwu.
            startActivity(new Intent(mContext,OlqbankAnswerActivity.class).putExtra("task_titles",titleList).putExtra("task_answers",userPaperAnswerList).putExtra("title_type","jiexi_renwu"));
        } else if (id == R.id.olqbank_task_report_tv_consult) {
            XiaoNengUtil.startXiaoNengActivity(this);
        }
    }

    /**
     * Grid adapter over the question list; as an inner class it reads userPaperAnswerList and
     * mContext from the report.
     */
    class TaskReportAdapter extends com.example.duia.olqbank.adapter.BaseAdapter {
        ViewHolder viewHolder;
        public TaskReportAdapter(Context context, ArrayList list) {
            super(context, list);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new cell is inflated and tagged with its holder only when no recycled view is
            // given; otherwise the stored holder is reused.
            if (view == null) {
                viewHolder = new com.example.duia.olqbank.ui.OlqbankTaskReport.TaskReportAdapter.ViewHolder();
                view = View.inflate(mContext, R.layout.item_olqbank_task_report_title, null);
                viewHolder.title = (TextView) view.findViewById(R.id.olqbank_task_report_item_title);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            Title title = (Title) list.get(i);
            UserPaperAnswer userPaperAnswer =userPaperAnswerList.get(title.getId());
            // is_right 1 gets the right style and 0 the wrong style; no stored answer, or any
            // other value, gets the unanswered style with a different text color.
            if (userPaperAnswer!=null&&userPaperAnswer.getIs_right()==1){
                viewHolder.title.setBackground(mContext.getResources().getDrawable(R.drawable.shape_olqbank_title_item_right_bg));
                viewHolder.title.setTextColor(mContext.getResources().getColor(R.color.olqbank_daynight_group22));
            }else if (userPaperAnswer!=null&&userPaperAnswer.getIs_right() == 0) {
                viewHolder.title.setBackground(mContext.getResources().getDrawable(R.drawable.shape_olqbank_title_item_wrong_bg));
                viewHolder.title.setTextColor(mContext.getResources().getColor(R.color.olqbank_daynight_group22));
            }else {
                viewHolder.title.setBackground(mContext.getResources().getDrawable(R.drawable.shape_olqbank_title_item_not_bg));
                viewHolder.title.setTextColor(mContext.getResources().getColor(R.color.olqbank_daynight_group1));
            }
            // Cells are labelled by position from 1, not by question id.
            viewHolder.title.setText(String.valueOf(i + 1));
            return view;
        }

        class ViewHolder {
            TextView title;
        }
    }
}
