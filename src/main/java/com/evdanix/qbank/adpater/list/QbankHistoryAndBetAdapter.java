package com.evdanix.qbank.adpater.list;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdanix.qbank.R;
import com.evdanix.qbank.api.AnswerSubmitBuilder;
import com.evdanix.qbank.bean.list.PapersEntity;

/**
 * The papers of a region (type 3: real papers of past years, type 5: the bets) with the user's
 * progress. A tap tells the listeners the row and opens the paper on the answer screen: a
 * handed-in one to read its answers, else to answer it (going on where the user left it).
 */
public class QbankHistoryAndBetAdapter extends BaseQuickAdapter<PapersEntity.Papers, BaseViewHolder> {

    public interface PositionListener {
        void onSelect(int position);
    }

    public interface OnPositionClickListener {
        void onItemClick(int position);
    }

    private int type;
    private PositionListener positionListener;
    private OnPositionClickListener onPositionClickListener;

    public QbankHistoryAndBetAdapter() {
        super(R.layout.qbank_list_item_paper);
        setOnItemClickListener((adapter, view, position) -> {
            PapersEntity.Papers paper = getItem(position);
            if (positionListener != null) {
                positionListener.onSelect(position);
            }
            if (onPositionClickListener != null) {
                onPositionClickListener.onItemClick(position);
            }
            new AnswerSubmitBuilder(view.getContext(), type, paper.status == 100 ? 100 : -1)
                    .setPaperId(String.valueOf(paper.id))
                    .setUserPaperId(paper.userPaperId)
                    .setPaperName(paper.name)
                    .start();
        });
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPositionListener(PositionListener listener) {
        positionListener = listener;
    }

    public void setOnPositionClickListener(OnPositionClickListener listener) {
        onPositionClickListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, PapersEntity.Papers item) {
        helper.setText(R.id.qbank_list_paper_name, item.name)
                .setText(R.id.qbank_list_paper_count, "共" + item.titleCount + "题")
                .setText(R.id.qbank_list_paper_state, item.status == 100 ? "查看解析"
                        : item.userPaperId != null ? "继续做题" : "开始做题");
    }
}
