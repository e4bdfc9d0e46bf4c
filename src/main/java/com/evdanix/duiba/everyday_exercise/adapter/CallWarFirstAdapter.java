/*
 * Fills one ListView row per daily paper, reusing the recycled view, and decides from the paper's
 * appStatus which buttons show and what they open. Status 3 shows the answer button. The challenge
 * button shows for 3 and 5, but only for a logged-in user (user id above 0). The result button
 * shows from 4 up, and sharing from 6 up. Each tap goes through IntentUtil to another screen with
 * the paper's id, except sharing, which hands the paper name and a formatted text to the listener
 * set by setShare, if any.
 */
package com.evdanix.duiba.everyday_exercise.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdanix.duiba.everyday_exercise.R;
import com.evdanix.duiba.everyday_exercise.entity.EveryPraticeCallWarFirst;
import com.evdanix.duiba.everyday_exercise.utils.IntentUtil;
import com.evdanix.duiba.kjb_lib.util.KJBUtils;

import java.util.List;

/**
 * The daily-exercise home's papers. Each row offers what the paper's state allows: answering and
 * challenging an open paper, the submitted answers' times, the published results with sharing,
 * and the solutions of a missed paper.
 */
public class CallWarFirstAdapter extends BaseAdapter {

    /** Shares a paper's result. */
    public interface share {
        void shareGn(String title, String text);
    }

    private final Context context;
    private final List<EveryPraticeCallWarFirst> list;
    /**
     * Passed on to the challenge list screen.
     */
    private final int groupId;
    private final Activity activity;
    /**
     * Null until setShare is called; a share tap does nothing while it is null.
     */
    private share share;

    public CallWarFirstAdapter(Context context, List<EveryPraticeCallWarFirst> list, int groupId, int num, boolean isAll, Handler handler, Activity activity) {
        this.context = context;
        this.list = list;
        this.groupId = groupId;
        this.activity = activity;
    }

    public void setShare(share share) {
        this.share = share;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public EveryPraticeCallWarFirst getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled view comes in. Every view and listener below is set again
        // on each call, since a reused row may still carry another paper's state.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.kjb_exe_item_callwarfirst, parent, false);
        }
        final EveryPraticeCallWarFirst paper = list.get(position);
        final int status = paper.getAppStatus();
        ((TextView) convertView.findViewById(R.id.cw_first_item_name)).setText(paper.getStaTimeYMD() + " " + paper.getPaperName());
        TextView state = (TextView) convertView.findViewById(R.id.cw_first_item_state);
        TextView answer = (TextView) convertView.findViewById(R.id.cw_first_item_answer);
        TextView war = (TextView) convertView.findViewById(R.id.cw_first_item_war);
        TextView result = (TextView) convertView.findViewById(R.id.cw_first_item_result);
        TextView shareTv = (TextView) convertView.findViewById(R.id.cw_first_item_share);
        // Logged in means a user id above 0. This value drives visibility only; the answer tap
        // checks again.
        boolean loggedIn = KJBUtils.getUserIdByKjbLib(context) > 0;
        answer.setVisibility(status == 3 ? View.VISIBLE : View.GONE);
        war.setVisibility(loggedIn && (status == 3 || status == 5) ? View.VISIBLE : View.GONE);
        // Worked through: status 4 shows the result button only; 5 shows the challenge and result
        // buttons; 6 shows result and share.
        result.setVisibility(status >= 4 ? View.VISIBLE : View.GONE);
        shareTv.setVisibility(status >= 6 ? View.VISIBLE : View.GONE);
        if (status == 3) {
            state.setText(R.string.kjb_exe_item_state_open);
        } else if (status == 4) {
            state.setText(R.string.kjb_exe_item_state_missed);
            result.setText(R.string.kjb_exe_see_solution);
        } else if (status == 5) {
            state.setText(R.string.kjb_exe_item_state_submitted);
            result.setText(R.string.kjb_exe_item_my_answer);
        } else {
            state.setText(R.string.kjb_exe_item_state_published);
            result.setText(R.string.kjb_exe_item_see_result);
        }
        answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login state is read at tap time rather than taken from loggedIn, so a login
                // after binding counts. Without a user, a login broadcast is sent instead of
                // opening the answer screen.
                if (KJBUtils.getUserIdByKjbLib(context) <= 0) {
                    IntentUtil.sendLoginBroadCast(context);
                } else {
                    IntentUtil.jumpAnswerActivity(activity, paper.getId(), false, paper.getStaTimeYMD(), true, 0);
                }
            }
        });
        war.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current user's name and picture along with the group and paper.
                IntentUtil.jumpCallWarListActivity(activity, groupId, paper.getId(), KJBUtils.getUserNameByKjbLib(context), KJBUtils.getUserImgUrlByKjbLib(context));
            }
        });
        result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // status is the value captured at bind time, so the screen opened matches the
                // label set above.
                if (status == 4) {
                    IntentUtil.jumpSeeSolutionActivity(activity, paper.getId(), null, 0);
                } else if (status == 5) {
                    IntentUtil.jumpSubmitAfterActivity(activity, 1, paper.getId());
                } else {
                    IntentUtil.jumpResultPublishActivity(activity, paper.getId());
                }
            }
        });
        shareTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (share != null) {
                    // The text comes from the string resource, with the day and the paper name as
                    // its two arguments.
                    share.shareGn(paper.getPaperName(), context.getString(R.string.kjb_exe_item_share_text, paper.getStaTimeYMD(), paper.getPaperName()));
                }
            }
        });
        return convertView;
    }
}
