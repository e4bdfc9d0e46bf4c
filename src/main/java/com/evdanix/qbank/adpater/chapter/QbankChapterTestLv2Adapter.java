package com.evdanix.qbank.adpater.chapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdanix.qbank.R;
import com.evdanix.qbank.api.AnswerSubmitBuilder;
import com.evdanix.qbank.bean.chapter.TestChapterEntity;

/** A chapter's sections with the user's progress; a tap opens the section's practice (startPractice). */
public class QbankChapterTestLv2Adapter extends BaseQuickAdapter<TestChapterEntity, BaseViewHolder> {

    public QbankChapterTestLv2Adapter() {
        super(R.layout.qbank_list_item_section);
        setOnItemClickListener((adapter, view, position) -> startPractice(view.getContext(), getItem(position)));
    }

    @Override
    protected void convert(BaseViewHolder helper, TestChapterEntity item) {
        bind(helper, item);
    }

    /** A section's row (qbank_list_item_section): its name and progress. */
    public static void bind(BaseViewHolder row, TestChapterEntity section) {
        row.setText(R.id.qbank_list_section_name, section.name)
                .setText(R.id.qbank_list_section_progress, section.doneCount + "/" + section.titleCount);
    }

    /**
     * Opens a section's practice (paper type 2, chapter practice) on the answer screen: a new one
     * after a handed-in one, else the one the user left midway, if any.
     */
    public static void startPractice(Context context, TestChapterEntity section) {
        new AnswerSubmitBuilder(context, 2, -1)
                .setPaperId(String.valueOf(section.id))
                .setUserPaperId(section.status == 100 ? null : section.userPaperId)
                .setPaperName(section.name)
                .start();
    }
}
