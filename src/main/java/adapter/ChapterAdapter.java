/*
 * Shows a list of chapters, each row with its name and done/total count, and lets at most one
 * chapter be open at a time. A tap on a chapter row toggles openPosition, drops the sections held
 * and redraws every row. When the tap opened the chapter, it asks the listener for that chapter's
 * sections by id and position, and the caller hands them in through updateData. Only the open row,
 * and only once sections are present, inflates one section row per entry, filled by
 * QbankChapterTestLv2Adapter.bind.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.evdanix.qbank.R;
import com.evdanix.qbank.adpater.chapter.QbankChapterTestLv2Adapter;
import com.evdanix.qbank.api.QbankConfig;
import com.evdanix.qbank.bean.chapter.TestChapterEntity;
import com.evdanix.qbank.utils.VipDialogUtils;

import java.util.ArrayList;
import java.util.List;

import listener.ChapterClickListener;

/**
 * Chapter practice's first-level chapters with the user's progress. A tap on a chapter opens it
 * (the listener loads its sections, which updateData shows under it) or closes it; a tap on a
 * section opens its practice, or, in a VIP module for a user who is none, the VIP offer.
 */
public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ChapterViewHolder> {

    /**
     * Owned by the caller and read by position; getItemCount follows its size.
     */
    private final ArrayList<TestChapterEntity> chapters;
    private final ChapterClickListener listener;
    /**
     * True when this module's sections need VIP; read on each section tap together with
     * QbankConfig.isVip.
     */
    private final boolean vipState;
    private final FragmentManager fragmentManager;
    /**
     * Index of the open chapter, or -1 when none is open, so only one chapter's sections can show
     * at a time.
     */
    private int openPosition = -1;
    /**
     * Null until updateData runs after a chapter opens. Each chapter tap clears it, so one
     * chapter's sections never show under another.
     */
    private List<TestChapterEntity> sections;

    public ChapterAdapter(ArrayList<TestChapterEntity> chapters, ChapterClickListener listener, boolean vipState,
                          FragmentManager fragmentManager) {
        this.chapters = chapters;
        this.listener = listener;
        this.vipState = vipState;
        this.fragmentManager = fragmentManager;
    }

    public static class ChapterViewHolder extends RecyclerView.ViewHolder {
        /** Where a description of the module points (the chapter's name). */
        public final View anchorView;
        final TextView progress;
        final LinearLayout sections;

        ChapterViewHolder(View view) {
            super(view);
            anchorView = view.findViewById(R.id.qbank_list_chapter_name);
            progress = view.findViewById(R.id.qbank_list_chapter_progress);
            sections = view.findViewById(R.id.qbank_list_chapter_sections);
        }
    }

    /** The sections of the chapter last opened. */
    public void updateData(List<TestChapterEntity> sections) {
        this.sections = sections;
    }

    @NonNull
    @Override
    public ChapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChapterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.qbank_list_item_chapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChapterViewHolder holder, int position) {
        TestChapterEntity chapter = chapters.get(position);
        ((TextView) holder.anchorView).setText(chapter.name);
        holder.progress.setText(chapter.doneCount + "/" + chapter.titleCount);
        holder.itemView.setOnClickListener(v -> {
            // Takes the position at tap time, not the bound one, since rows can move after
            // binding. Tapping the open chapter closes it (-1), and any other tap opens that
            // chapter: with chapter 2 open, tapping 5 gives 5, and tapping 5 again gives -1.
            int at = holder.getAdapterPosition();
            openPosition = openPosition == at ? -1 : at;
            sections = null;
            notifyDataSetChanged();
            // Sections are requested only when a chapter opens; closing needs no load.
            if (openPosition == at) {
                listener.onItemClick(chapter.id, at);
            }
        });
        // Rows are recycled, so section views left by another chapter are cleared before this row
        // decides whether to show any.
        holder.sections.removeAllViews();
        // Sections are needed too: right after a tap opens a chapter, the row stays closed until
        // updateData supplies them and the list is redrawn.
        boolean open = position == openPosition && sections != null;
        holder.sections.setVisibility(open ? View.VISIBLE : View.GONE);
        if (open) {
            for (TestChapterEntity section : sections) {
                View row = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.qbank_list_item_section, holder.sections, false);
                QbankChapterTestLv2Adapter.bind(new BaseViewHolder(row), section);
                row.setOnClickListener(v -> {
                    if (vipState && !QbankConfig.isVip()) {
                        VipDialogUtils.show(v.getContext(), fragmentManager);
                    } else {
                        QbankChapterTestLv2Adapter.startPractice(v.getContext(), section);
                    }
                });
                holder.sections.addView(row);
            }
        }
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }
}
