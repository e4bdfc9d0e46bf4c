/*
 * Binds a grid of chapter papers labelled 卷1, 卷2 and so on, coloring each label by lock state and
 * skin. It then queries each paper's user record off the main thread to show progress or score.
 * The label's tag holds the Paper bound most recently, so a query that finishes after the cell was
 * rebound leaves the cell alone. In lock mode a finished query may call the OnLockListener.
 * setOnLockListener must be called before binding in that mode, since onLock is invoked without a
 * null check.
 */
package com.example.duia.olqbank.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.duia.olqbank.bean.Paper;
import com.example.duia.olqbank.bean.Userpaper;
import com.example.duia.olqbank.db.Userpaper_Dao;
import com.example.duia.olqbank.utils.PrefUtils;
import com.example.duia.olqbank.utils.SkinSettingManager;
import com.example.olqbankbase.R;

import java.util.ArrayList;

/**
 * 类说明：题库首页章节gridview适配器
 */
public class OlqbankChapterGridAdapter extends BaseAdapter {
    /**
     * Chooses the label color in update_color; dataChanged resets it to true.
     */
    public boolean islock = true;
    /**
     * Suffix of the preference keys "chapterCodeLock" and "chapterCodeLock_show" read in the lock
     * check.
     */
    public int nextChapterId = 0; //根据下一个Id  获取锁状态

    //lockMode false 解锁模式 true 加锁模式
    public boolean isLockMode = true;

    /**
     * This constructor leaves isLockMode at its default of true.
     */
    public OlqbankChapterGridAdapter(Context context, ArrayList list, boolean islock, int nextChapterId) {
        super(context, list);
        this.islock = islock;
        this.nextChapterId = nextChapterId;
    }

    public OlqbankChapterGridAdapter(Context context, ArrayList list, boolean islock, int nextChapterId, boolean isLockMode) {
        super(context, list);
        this.isLockMode = isLockMode;
        this.islock = islock;
        this.nextChapterId = nextChapterId;
    }

    /**
     * 更新数据
     */
    public void dataChanged() {
        // Returns to the locked colors before every cell is redrawn.
        islock = true;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //convertView相当于缓存区域，可以提升性能
        final ChapterGridHolder chapterGridHolder;
        if (convertView == null) {//缓存区域为空，从新初始化缓存
            chapterGridHolder = new ChapterGridHolder();
            convertView = View.inflate(mContext, R.layout.item_olqbank_home_chapter_paper, null);
            chapterGridHolder.tv_olqbank_paper_status = (TextView) convertView.findViewById(R.id.tv_olqbank_paper_status);
            chapterGridHolder.tv_olqbank_accuracy = (TextView) convertView.findViewById(R.id.tv_olqbank_accuracy);

            convertView.setTag(chapterGridHolder);
        } else {
            chapterGridHolder = (ChapterGridHolder) convertView.getTag();

        }
        chapterGridHolder.tv_olqbank_paper_status.setText("卷" + (position + 1));
        final Paper paper = (Paper) list.get(position);
        // The tag records which paper this cell shows, and onPostExecute compares it to detect a
        // stale result.
        chapterGridHolder.tv_olqbank_paper_status.setTag(paper);

        update_color(chapterGridHolder);

        final ChapterGridHolder holder = chapterGridHolder;

        // Each bind starts its own query, so scrolling can leave several running for one cell.
        new AsyncTask<View, View, Userpaper>() {
            @Override
            protected Userpaper doInBackground(View... params) {
                //查询卷子做题情况
                return new Userpaper_Dao(mContext).findone_nan_pId(paper.getId());
            }

            @Override
            protected void onPostExecute(Userpaper userpaper) {
                // The cell may have been re-bound to another paper while the query ran.
                boolean current = holder.tv_olqbank_paper_status.getTag() == paper;
                if (userpaper != null) {
                    // Status 1 or 2 shows the "next" string and hides the accuracy view. Status 3
                    // shows the score rate cut to an int, so 87.6 becomes "87%".
                    int userpaperstatus = userpaper.getStatus();
                    if (current && (userpaperstatus == 1 || userpaperstatus == 2)) {
                        //没做完
                        holder.tv_olqbank_paper_status.setText(mContext.getString(R.string.next));
                        holder.tv_olqbank_accuracy.setVisibility(View.GONE);
                    } else if (current && userpaperstatus == 3) {
                        //做完啦
                        holder.tv_olqbank_paper_status.setText((int) userpaper.getScore_rate() + "%");
                        holder.tv_olqbank_accuracy.setVisibility(View.VISIBLE);
                    }
                    // The lock check ignores current, so it also runs for results from cells that
                    // were rebound.
                    if (isLockMode) {
                        boolean chapterLock = PrefUtils.getBoolean(mContext, "chapterCodeLock" + nextChapterId, false);
                        boolean chapterLock_show = PrefUtils.getBoolean(mContext, "chapterCodeLock_show" + nextChapterId, false);

                        // Fires when the next chapter is not yet unlocked and either the score is
                        // at least 60 or the show flag is set. A score of 60 with both preferences
                        // false calls onLock.
                        if (!chapterLock && (userpaper.getScore_rate() >= 60 || chapterLock_show)) {
                            mOnLockListener.onLock();
                        }
                    }

                } else if (current) {
                    holder.tv_olqbank_accuracy.setVisibility(View.GONE);
                }
            }
        }.execute();
        return convertView;
    }


    public interface OnLockListener {
        void onLock();
    }

    /**
     * 解锁监听
     */
    public OnLockListener mOnLockListener;

    public void setOnLockListener(OnLockListener listener) {
        this.mOnLockListener = listener;
    }

    /**
     * 更新颜色
     *
     * @param chapterGridHolder
     */
    public void update_color(ChapterGridHolder chapterGridHolder) {
        // Per the branch comments, skin type 0 is day mode and any other value is night mode.
        int type = new SkinSettingManager(mContext).getSkinType();

        // Locked cells use orange or light blue; unlocked cells use the normal line color or the
        // night text color.
        if (islock) {
            if (type == 0) {
                //非晚间模式
                chapterGridHolder.tv_olqbank_paper_status.setTextColor(mContext.getResources().getColor(R.color.orange));
            } else {
                //晚间模式
                chapterGridHolder.tv_olqbank_paper_status.setTextColor(mContext.getResources().getColor(R.color.olqbank_light_blue2));
            }
        } else {
            if (type == 0) {
                //非晚间模式
                chapterGridHolder.tv_olqbank_paper_status.setTextColor(mContext.getResources().getColor(R.color.olqbank_line_normal));
            } else {
                //晚间模式
                chapterGridHolder.tv_olqbank_paper_status.setTextColor(mContext.getResources().getColor(R.color.olqbank_text3_color_night));
            }
        }
    }


    public class ChapterGridHolder {

        TextView tv_olqbank_paper_status;
        TextView tv_olqbank_accuracy;
    }
}
