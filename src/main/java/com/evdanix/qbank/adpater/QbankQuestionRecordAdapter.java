/*
 * Binds each record row from the entity's fields: status 100 picks the handed-in label and any
 * other value the unfinished one, and progress shows as done count over title count.
 */
package com.evdanix.qbank.adpater;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdanix.qbank.R;
import com.evdanix.qbank.bean.QuestionRecordEntity;

/** The practice record's papers: name, when, how far the user got and whether it was handed in. */
public class QbankQuestionRecordAdapter extends BaseQuickAdapter<QuestionRecordEntity, BaseViewHolder> {

    public QbankQuestionRecordAdapter() {
        // The row layout holds the four text views that convert fills.
        super(R.layout.qbank_list_item_record);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestionRecordEntity item) {
        helper.setText(R.id.qbank_list_record_name, item.paperName)
                .setText(R.id.qbank_list_record_time, item.time)
                .setText(R.id.qbank_list_record_progress, "已做 " + item.doneCount + "/" + item.titleCount)
                .setText(R.id.qbank_list_record_state, item.status == 100 ? "已交卷" : "未完成");
    }
}
