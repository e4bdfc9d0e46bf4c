package com.evdanix.qbank.ui.answer.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.NetworkUtils;
import com.evdanix.qbank.bean.answer.PaperEntity;
import com.evdanix.qbank.bean.answer.TitleEntity;
import com.evdanix.qbank.bean.answer.TitleTypeEntity;
import com.evdanix.qbank.bean.livedata.ListLiveDataManager;
import com.evdanix.qbank.utils.AppContextHolder;
import com.evdanix.qbank.utils.QbankTimerManager;
import com.evdanix.qbank.view.QbankSizeChangeTextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import network.ApiResponse;
import network.QbankHttp;
import network.ResponseCallback;
import repository.PaperRepository;

/**
 * The paper of QbankAnswerActivity (and of a video paper's QbankVideoAnswerFragment), one question
 * a page: the pages (a section's header page, titleId -9, before each section of a paper of several;
 * the questions; the answer card's page, titleId -8, after a paper's last question), what the title
 * bar shows, the question's collected and removed state, the guide, and the sets of wrong and
 * collected questions (paper types -447 and -445), which come from their list page
 * (ListLiveDataManager) and load further pages from the server.
 */
public class QbankAnswerViewModel extends AnswerViewModel2 {

    private final MutableLiveData<ArrayList<TitleEntity>> titlesLive = new MutableLiveData<>();
    private final MutableLiveData<Integer> submitVisible = new MutableLiveData<>();
    private final MutableLiveData<Integer> titleVisible = new MutableLiveData<>();
    private final MutableLiveData<Integer> titleBarVisible = new MutableLiveData<>();
    private final MutableLiveData<Integer> tikaVisible = new MutableLiveData<>();
    private final MutableLiveData<Integer> timeVisible = new MutableLiveData<>();
    private final MutableLiveData<Integer> removeVisible = new MutableLiveData<>();
    private final MutableLiveData<Integer> liaoVisible = new MutableLiveData<>();
    private final MutableLiveData<Integer> collectIcon = new MutableLiveData<>();
    private final MutableLiveData<Boolean> removeState = new MutableLiveData<>();
    private final MutableLiveData<Integer> guideLive = new MutableLiveData<>();
    private final MutableLiveData<Integer> guideVisibility = new MutableLiveData<>();
    private final Set<Long> removed = new HashSet<>();
    private ArrayList<String> reportParam;
    private boolean video;
    private int pageNum = 1;
    private int position;
    private boolean firstLoad = true;
    private boolean scrolling;
    private boolean guideShowing;
    private boolean answerCardShowing;

    /** Reads AnswerSubmitBuilder's extras; the paper is the sheet named there, not yet loaded. */
    public void parseIntent(Intent intent) {
        loadFromIntent(intent);
        paper = new PaperEntity();
        paper.name = paperName;
        paper.userPaperId = userPaperId;
    }

    /**
     * A video paper's arguments: the paper (or the sheet, to read it), its state, its exam points.
     * Its paper and sheet are the server's video area's; its pages are its questions alone.
     */
    public void initArguments(Bundle arguments) {
        video = true;
        paperRepository = new PaperRepository("video");
        paperId = arguments.getString("QBANK_ID");
        status = arguments.getInt("QBANK_PAPER_STATE", -1);
        Object points = arguments.getSerializable("QBANK_VIDEO_POINT_LIST");
        reportParam = points instanceof ArrayList ? (ArrayList<String>) points : null;
    }

    /** The exam points of a video paper, handed on to its report. */
    public ArrayList<String> getReportParam() {
        return reportParam;
    }

    /**
     * The first load: a paper holding questions is shown; a set's list page hands its questions
     * over (ListLiveDataManager, receiver 2); any other paper is loaded.
     */
    public void initPaper(PaperEntity paper) {
        if (!paper.titleTypes.isEmpty()) {
            setPaper(paper);
        } else if (!(isSet() && ListLiveDataManager.getInstance().getMReceiver() == 2)) {
            refreshPaper();
        }
    }

    /** Loads the paper, or a set's page pageNum (added to the questions loaded before). */
    public void refreshPaper() {
        Map<String, Object> params = paperParams();
        params.put("pageNum", pageNum);
        if (isSet()) {
            // the sets' questions are the list pages' (served with them)
            QbankHttp.post("wrongset/titles", params, PaperEntity.class, paperCallback());
        } else {
            paperRepository.fetchPaper(params, paperCallback());
        }
    }

    /** A set's further page is added to the questions loaded before. */
    @Override
    protected void onPaperLoaded(PaperEntity loaded) {
        if (isSet() && pageNum > 1 && paper != null && !paper.titleTypes.isEmpty()) {
            for (TitleTypeEntity type : loaded.titleTypes) {
                paper.titleTypes.get(0).titles.addAll(type.titles);
            }
            paper.totalCount = loaded.totalCount;
            loaded = paper;
        }
        setPaper(loaded);
    }

    @Override
    protected void onLoadFailed() {
        if (NetworkUtils.isConnected()) {
            getDialogLive().setValue(9);
        } else {
            showNetworkError();
        }
    }

    public void loadTitles() {
        refreshPaper();
    }

    @Override
    protected void onTitlesBuilt() {
        submitVisible.setValue(status != STATE_READ && !isSet() ? View.VISIBLE : View.GONE);
        titleVisible.setValue(status == STATE_READ ? View.VISIBLE : View.GONE);
        titleBarVisible.setValue(View.VISIBLE);
        tikaVisible.setValue(View.VISIBLE);
        timeVisible.setValue(status != STATE_READ && !isSet() ? View.VISIBLE : View.GONE);
        removeVisible.setValue(paperType == -447 ? View.VISIBLE : View.GONE);
        liaoVisible.setValue(liaoTopicId > 0 ? View.VISIBLE : View.GONE);
        titlesLive.setValue(mTitles);
        setPagePosition(Math.min(position, Math.max(mTitles.size() - 1, 0)));
        if (!mTitles.isEmpty() && settings().getBoolean("qbank_answer_guide", true)) {
            settings().edit().putBoolean("qbank_answer_guide", false).apply();
            guideLive.setValue(1);
        }
    }

    private static android.content.SharedPreferences settings() {
        return AppContextHolder.getContext().getSharedPreferences("qbank-setting", Context.MODE_PRIVATE);
    }

    /** The pages: a section's header page before each section of a paper of several, the card page after a paper. */
    @Override
    protected List<TitleEntity> buildTitles(PaperEntity paper) {
        List<TitleEntity> pages = new ArrayList<>();
        for (TitleTypeEntity type : paper.titleTypes) {
            if (paper.titleTypes.size() > 1) {
                TitleEntity header = new TitleEntity();
                header.titleId = -9;
                header.typeName = type.typeName;
                header.tiJudge = type.tiJudge;
                pages.add(header);
            }
            pages.addAll(type.titles);
        }
        if (!isSet() && !video && !pages.isEmpty()) {
            TitleEntity card = new TitleEntity();
            card.titleId = -8;
            pages.add(card);
        }
        return pages;
    }

    /** The page showing the question (or the material question holding it); 0 when none does. */
    public int indexOfTitle(long titleId) {
        for (int i = 0; i < mTitles.size(); i++) {
            TitleEntity title = mTitles.get(i);
            if (title.titleId == titleId) {
                return i;
            }
            for (TitleEntity child : title.childTitles) {
                if (child.titleId == titleId) {
                    return i;
                }
            }
        }
        return 0;
    }

    /** The question's number (from 1). */
    public int findTitleIndex(long titleId) {
        return getTitlePosition(titleId);
    }

    public int getTitleIndex(long titleId) {
        return getTitlePosition(titleId);
    }

    public TitleEntity getTitleEntity(int index) {
        return getTitle(index);
    }

    /** The page of the first question not answered yet. */
    public int getDefaultPage() {
        for (int i = 0; i < mTitles.size(); i++) {
            if (mTitles.get(i).titleId > 0 && !isAnswered(mTitles.get(i))) {
                return i;
            }
        }
        return 0;
    }

    /** The page on screen: the title bar shows its question's collected and removed state. */
    public void setPagePosition(int position) {
        this.position = position;
        if (position < 0 || position >= mTitles.size()) {
            return;
        }
        long id = mTitles.get(position).titleId;
        collectIcon.setValue(paper != null && paper.collectIds.contains(id) ? 1 : 0);
        removeState.setValue(removed.contains(id));
    }

    public void setCurrentPosition(int position) {
        setPagePosition(position);
    }

    /** Whether the title bar's buttons may act: the pages are loaded, still and not being handed in. */
    public boolean canOperate() {
        return !mTitles.isEmpty() && !scrolling && !isSubmitting();
    }

    /** The title bar's hand-in: asks to confirm, by how much is answered. */
    public void saveAndExit() {
        submitPaper();
    }

    public void checkSubmit() {
        submitPaper();
    }

    /** Whether reaching the last page asks to hand in: all questions are answered. */
    public boolean isAutoSubmit() {
        return getTitleCount() > 0 && answeredCount() == getTitleCount();
    }

    public void finishPaper(int status) {
        savePaper(status, true);
    }

    public void finishPaper(int status, boolean report) {
        savePaper(status, report);
    }

    /** Collects the page's question, or lets it go when collected. */
    public void toggleCollect(int position) {
        TitleEntity title = mTitles.get(position);
        if (title.titleId < 0 || paper == null) {
            return;
        }
        boolean collected = paper.collectIds.contains(title.titleId);
        answerRepository.collect(userId, title.titleId, collected ? 0 : 1, new ResponseCallback<String>() {
            @Override
            public void onResponse(ApiResponse<String> response) {
                if (response.getCode() == ApiResponse.SUCCESS) {
                    if (collected) {
                        paper.collectIds.remove(title.titleId);
                    } else {
                        paper.collectIds.add(title.titleId);
                    }
                    setPagePosition(position);
                    showToast(collected ? "已取消收藏" : "收藏成功");
                } else if (response.getCode() == ApiResponse.FAILURE) {
                    showToast("操作失败");
                }
            }
        });
    }

    /** Asks to take the page's question out of the wrong set (dialog 7), unless it was taken out. */
    public void toggleRemove(int position) {
        if (!removed.contains(mTitles.get(position).titleId)) {
            getDialogLive().setValue(7);
        }
    }

    /** Takes the page's question out of the user's wrong set; its list page reloads. */
    public void removeWrongTitle(int position) {
        long id = mTitles.get(position).titleId;
        Map<String, Object> params = paperParams();
        params.put("titleId", id);
        QbankHttp.post("wrongset/remove", params, String.class, new ResponseCallback<String>() {
            @Override
            public void onResponse(ApiResponse<String> response) {
                if (response.getCode() == ApiResponse.SUCCESS) {
                    removed.add(id);
                    ListLiveDataManager.getInstance().change = true;
                    setPagePosition(position);
                    showToast("已移出错题集");
                } else if (response.getCode() == ApiResponse.FAILURE) {
                    showToast("移出失败");
                }
            }
        });
    }

    /** Whether the set has questions beyond those loaded (its next page is loaded at the last one). */
    public boolean isLastPage() {
        return paper != null && isSet() && getTitleCount() < paper.totalCount;
    }

    /** Whether a paper with a time limit has used it up. */
    public boolean isTimeUp() {
        return paper != null && paperMode == QbankTimerManager.MODE_EXAM && paper.limitTime > 0 && paper.useTime >= paper.limitTime;
    }

    /** The more menu's option: the text size chosen (QbankSizeChangeTextView). */
    public int getMoreMenuOption() {
        return QbankSizeChangeTextView.getSizeLevel();
    }

    /** Shows a video paper's guide. */
    public void showGuide() {
        guideVisibility.setValue(View.VISIBLE);
    }

    // State the screen keeps here.

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public boolean isFirstLoad() {
        return firstLoad;
    }

    public void setFirstLoad(boolean firstLoad) {
        this.firstLoad = firstLoad;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    public boolean isGuideShowing() {
        return guideShowing;
    }

    public void setShowingGuide(boolean showing) {
        guideShowing = showing;
    }

    public boolean isAnswerCardShowing() {
        return answerCardShowing;
    }

    public void setAnswerCardShowing(boolean showing) {
        answerCardShowing = showing;
    }

    public TitleEntity getCurrentTitle() {
        return currentTitle;
    }

    public void setCurrentTitle(TitleEntity title) {
        currentTitle = title;
    }

    public TitleEntity getLastTitle() {
        return lastTitle;
    }

    public void setLastTitle(TitleEntity title) {
        lastTitle = title;
    }

    // What the screen reads.

    public int getMode() {
        return status;
    }

    public int getPaperState() {
        return status;
    }

    public long getUsedTime() {
        return paper == null ? 0 : paper.useTime;
    }

    public long getLimitTime() {
        return paper == null ? 0 : paper.limitTime;
    }

    public MutableLiveData<ArrayList<TitleEntity>> getTitlesLive() {
        return titlesLive;
    }

    public MutableLiveData<ArrayList<TitleEntity>> getTitlesData() {
        return titlesLive;
    }

    public MutableLiveData<PaperEntity> getPaperLive() {
        return paperLiveData();
    }

    public MutableLiveData<PaperEntity> getPaperData() {
        return paperLiveData();
    }

    public MutableLiveData<PaperEntity> getSubmitLive() {
        return submitResultLiveData();
    }

    public MutableLiveData<PaperEntity> getPaperResultEntities() {
        return submitResultLiveData();
    }

    public MutableLiveData<String> getSubmitParamLive() {
        return submitPaperLiveData();
    }

    public MutableLiveData<String> getPaperIdLiveData() {
        return submitPaperLiveData();
    }

    public MutableLiveData<Integer> getDialogLive() {
        return dialogLiveData();
    }

    public MutableLiveData<Integer> getDialogTypeLiveData() {
        return dialogLiveData();
    }

    /** The guide to show (its kind, above 0); the screen sets it back to -1. */
    public MutableLiveData<Integer> getGuideLive() {
        return guideLive;
    }

    public MutableLiveData<Integer> getGuideVisibilityData() {
        return guideVisibility;
    }

    public MutableLiveData<Integer> getSubmitVisible() {
        return submitVisible;
    }

    public MutableLiveData<Integer> getTitleVisible() {
        return titleVisible;
    }

    public MutableLiveData<Integer> getTitleBarVisible() {
        return titleBarVisible;
    }

    public MutableLiveData<Integer> getTikaVisible() {
        return tikaVisible;
    }

    public MutableLiveData<Integer> getTimeVisible() {
        return timeVisible;
    }

    public MutableLiveData<Integer> getRemoveVisible() {
        return removeVisible;
    }

    public MutableLiveData<Integer> getLiaoVisible() {
        return liaoVisible;
    }

    /** 1 when the page's question is collected, 0 when not. */
    public MutableLiveData<Integer> getCollectIcon() {
        return collectIcon;
    }

    /** Whether the page's question was taken out of the wrong set. */
    public MutableLiveData<Boolean> getRemoveState() {
        return removeState;
    }
}
