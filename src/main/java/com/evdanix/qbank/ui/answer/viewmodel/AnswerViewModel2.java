package com.evdanix.qbank.ui.answer.viewmodel;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.NetworkUtils;
import com.evdanix.qbank.api.AnswerSubmitBuilder;
import com.evdanix.qbank.api.QbankApi;
import com.evdanix.qbank.base.BaseViewModel;
import com.evdanix.qbank.bean.answer.PaperEntity;
import com.evdanix.qbank.bean.answer.TitleEntity;
import com.evdanix.qbank.bean.answer.TitleTypeEntity;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import network.ApiResponse;
import network.ResponseCallback;
import repository.AnswerRepository;
import repository.PaperRepository;

/**
 * A paper being answered: what AnswerSubmitBuilder's extras say of it (loadFromIntent), its
 * questions with the user's answers as the server keeps them (loadPaper), and the answers saved or
 * handed in (commitPaper). QbankSimpleAnswerActivity shows it as one list; QbankAnswerViewModel adds
 * the pages of QbankAnswerActivity, whose pages read their questions here.
 *
 * <p>Questions are numbered in paper order: a material question (typeModel 4) by its
 * sub-questions, any other one as a whole. The dialog codes asked of the screen: 1 nothing
 * answered, 2 some questions unanswered, 3 all answered (each asks before handing in), 4 / 5 no
 * network when saving / handing in, 8 handed in before, 9 the paper could not be loaded, 10 / 11
 * the server could not save / take it.
 */
public class AnswerViewModel2 extends BaseViewModel {

    public static final int STATUS_SAVE = 2;
    public static final int STATUS_HAND_IN = 3;
    /** A paper handed in, read with its answers and analysis. */
    public static final int STATE_READ = 100;
    /** The server's refusal of a paper handed in before. */
    public static final String REPEATED = "试卷重复提交";

    protected PaperRepository paperRepository = new PaperRepository();
    protected final AnswerRepository answerRepository = new AnswerRepository();

    protected int paperType;
    protected int status = -1;
    protected int paperMode;
    protected int setType;
    protected int typeId;
    protected int source;
    protected int topicType;
    protected int logFlag;
    protected String paperId;
    protected String userPaperId;
    protected String mockPaperId;
    protected String paperName;
    protected String subjectId;
    protected String setId;
    protected long titleId;
    protected long pointId;
    protected long userId;
    protected long skuId;
    protected long classId;
    protected long courseId;
    protected long examId;
    protected long deadline;
    protected long parentId;
    protected long sourceId;
    protected long liaoTopicId;
    protected long timer;
    protected HashMap<String, Object> setInfo;

    protected PaperEntity paper;
    /** The questions in the order shown (QbankAnswerActivity: its pages). */
    public final ArrayList<TitleEntity> mTitles = new ArrayList<>();
    protected TitleEntity currentTitle;
    protected TitleEntity lastTitle;
    protected TitleEntity currentChildTitle;
    protected int currentChildIndex;
    private boolean submitting;
    private String savedAnswers;

    private final MutableLiveData<ArrayList<Object>> items = new MutableLiveData<>();
    private final MutableLiveData<PaperEntity> paperLive = new MutableLiveData<>();
    private final MutableLiveData<PaperEntity> submitResult = new MutableLiveData<>();
    private final MutableLiveData<String> submitPaper = new MutableLiveData<>();
    private final MutableLiveData<Integer> dialog = new MutableLiveData<>();

    /** Reads AnswerSubmitBuilder's extras. */
    public void loadFromIntent(Intent intent) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        paperType = extras.getInt(AnswerSubmitBuilder.EXTRA_PAPER_TYPE);
        status = extras.getInt(AnswerSubmitBuilder.EXTRA_STATUS, -1);
        paperMode = extras.getInt(AnswerSubmitBuilder.EXTRA_PAPER_MODE);
        setType = extras.getInt(AnswerSubmitBuilder.EXTRA_SET_TYPE);
        typeId = extras.getInt(AnswerSubmitBuilder.EXTRA_TYPE_ID);
        source = extras.getInt(AnswerSubmitBuilder.EXTRA_SOURCE);
        topicType = extras.getInt(AnswerSubmitBuilder.EXTRA_TOPIC_TYPE);
        logFlag = extras.getInt(AnswerSubmitBuilder.EXTRA_LOG_FLAG);
        paperId = extras.getString(AnswerSubmitBuilder.EXTRA_PAPER_ID);
        userPaperId = extras.getString(AnswerSubmitBuilder.EXTRA_USER_PAPER_ID);
        mockPaperId = extras.getString(AnswerSubmitBuilder.EXTRA_MOCK_PAPER_ID);
        paperName = extras.getString(AnswerSubmitBuilder.EXTRA_PAPER_NAME);
        subjectId = extras.getString(AnswerSubmitBuilder.EXTRA_SUBJECT_ID);
        setId = extras.getString(AnswerSubmitBuilder.EXTRA_SET_ID);
        titleId = extras.getLong(AnswerSubmitBuilder.EXTRA_TITLE_ID);
        pointId = extras.getLong(AnswerSubmitBuilder.EXTRA_POINT_ID);
        userId = extras.getLong(AnswerSubmitBuilder.EXTRA_USER_ID, QbankApi.getUserId());
        skuId = extras.getLong(AnswerSubmitBuilder.EXTRA_SKU_ID);
        classId = extras.getLong(AnswerSubmitBuilder.EXTRA_CLASS_ID);
        courseId = extras.getLong(AnswerSubmitBuilder.EXTRA_COURSE_ID);
        examId = extras.getLong(AnswerSubmitBuilder.EXTRA_EXAM_ID);
        deadline = extras.getLong(AnswerSubmitBuilder.EXTRA_DEADLINE);
        parentId = extras.getLong(AnswerSubmitBuilder.EXTRA_PARENT_ID);
        sourceId = extras.getLong(AnswerSubmitBuilder.EXTRA_SOURCE_ID);
        liaoTopicId = extras.getLong(AnswerSubmitBuilder.EXTRA_LIAO_TOPIC_ID);
        timer = extras.getLong(AnswerSubmitBuilder.EXTRA_TIMER);
        Serializable info = extras.getSerializable(AnswerSubmitBuilder.EXTRA_SET_INFO);
        setInfo = info instanceof HashMap ? (HashMap<String, Object>) info : null;
    }

    /** Whether the paper is a set of questions (wrong or collected ones) rather than a paper. */
    public boolean isSet() {
        return paperType == -445 || paperType == -447;
    }

    /** What paper/titles is asked: the paper type, the paper (or sheet), who, and the set's keys. */
    protected Map<String, Object> paperParams() {
        Map<String, Object> params = new LinkedHashMap<>();
        if (setInfo != null) {
            params.putAll(setInfo);
        }
        params.put("type", paperType);
        params.put("id", paperId != null ? paperId : pointId != 0 ? String.valueOf(pointId) : null);
        params.put("userPaperId", paper != null && paper.userPaperId != null ? paper.userPaperId : userPaperId);
        params.put("subjectId", subjectId);
        params.put("status", status);
        params.put("userId", userId);
        params.put("setId", setId);
        params.put("setType", setType);
        return params;
    }

    /** Loads the paper's questions with the user's answers. */
    public void loadPaper() {
        paperRepository.fetchPaper(paperParams(), paperCallback());
    }

    /** Hears a paper's load: shows the loading view, then the paper (onPaperLoaded) or the failure. */
    protected ResponseCallback<PaperEntity> paperCallback() {
        return new ResponseCallback<PaperEntity>() {
            @Override
            public void onResponse(ApiResponse<PaperEntity> response) {
                if (response.getCode() == ApiResponse.LOADING) {
                    showLoading();
                } else if (response.getCode() == ApiResponse.SUCCESS && response.getData() != null) {
                    hideLoading();
                    onPaperLoaded(response.getData());
                } else {
                    hideLoading();
                    onLoadFailed();
                }
            }
        };
    }

    protected void onPaperLoaded(PaperEntity loaded) {
        setPaper(loaded);
    }

    protected void onLoadFailed() {
        if (NetworkUtils.isConnected()) {
            showNoData();
        } else {
            showNetworkError();
        }
    }

    /** The paper to answer: its questions are shown (a paper being read with their analysis). */
    public void setPaper(PaperEntity paper) {
        this.paper = paper;
        ArrayList<Object> list = new ArrayList<>();
        for (TitleTypeEntity type : paper.titleTypes) {
            list.add(type);
            for (TitleEntity title : type.titles) {
                list.add(title);
                if (status == STATE_READ) {
                    title.analysisState = true;
                    for (TitleEntity child : title.childTitles) {
                        child.analysisState = true;
                    }
                }
            }
        }
        mTitles.clear();
        mTitles.addAll(buildTitles(paper));
        savedAnswers = answers();
        items.setValue(list);
        onTitlesBuilt();
        paperLive.setValue(paper);
    }

    /** Called when a paper's questions are in mTitles, before the paper is told. */
    protected void onTitlesBuilt() {
    }

    /** The questions in the order shown. */
    protected List<TitleEntity> buildTitles(PaperEntity paper) {
        List<TitleEntity> titles = new ArrayList<>();
        for (TitleTypeEntity type : paper.titleTypes) {
            titles.addAll(type.titles);
        }
        return titles;
    }

    /** The numbered questions: material questions by their sub-questions. */
    private List<TitleEntity> numbered() {
        List<TitleEntity> numbered = new ArrayList<>();
        for (TitleEntity title : mTitles) {
            if (title.titleId < 0) {
                continue;
            }
            if (title.typeModel == 4) {
                numbered.addAll(title.childTitles);
            } else {
                numbered.add(title);
            }
        }
        return numbered;
    }

    /** The question's number in the paper (from 1), 0 for none. */
    public int getTitlePosition(long titleId) {
        List<TitleEntity> numbered = numbered();
        for (int i = 0; i < numbered.size(); i++) {
            if (numbered.get(i).titleId == titleId) {
                return i + 1;
            }
        }
        return 0;
    }

    public int getTitleNumber(long titleId) {
        return getTitlePosition(titleId);
    }

    public int getTitleCount() {
        return numbered().size();
    }

    /** Whether the user has answered, marked or scored the question. */
    public static boolean isAnswered(TitleEntity title) {
        return title.status != -1 || (title.userAnswers != null && !title.userAnswers.isEmpty()) || title.userScore > -1;
    }

    public int answeredCount() {
        int count = 0;
        for (TitleEntity title : numbered()) {
            if (isAnswered(title)) {
                count++;
            }
        }
        return count;
    }

    public TitleEntity getTitle(int index) {
        return mTitles.get(index);
    }

    /** Hands the question's answer in alone (a paper answered question by question). */
    public void submitAnswer(TitleEntity title) {
        if (paper == null) {
            return;
        }
        answerRepository.submitAnswer(paper.userPaperId, new Gson().toJson(answerOf(title)), new ResponseCallback<Integer>() {
            @Override
            public void onResponse(ApiResponse<Integer> response) {
                if (response.getCode() == ApiResponse.FAILURE) {
                    showToast(NetworkUtils.isConnected() ? "提交失败" : "当前无网络");
                }
            }
        });
    }

    public void setCurrentChildIndex(int index) {
        currentChildIndex = index;
    }

    public void setCurrentChildTitle(TitleEntity title) {
        currentChildTitle = title;
    }

    /** The question the user is on: the sub-question shown on a material question's page. */
    protected long lastTitleId() {
        TitleEntity title = currentTitle;
        if (title != null && currentChildTitle != null && title.childTitles.contains(currentChildTitle)) {
            return currentChildTitle.titleId;
        }
        return title == null || title.titleId < 0 ? 0 : title.titleId;
    }

    private static Map<String, Object> answerOf(TitleEntity title) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("titleId", title.titleId);
        answer.put("userAnswers", title.userAnswers);
        answer.put("status", title.status);
        answer.put("userScore", title.userScore);
        answer.put("useTime", title.useTime);
        return answer;
    }

    /** The user's answers to every question and sub-question (JSON). */
    private String answers() {
        List<Map<String, Object>> answers = new ArrayList<>();
        for (TitleEntity title : mTitles) {
            if (title.titleId < 0) {
                continue;
            }
            answers.add(answerOf(title));
            for (TitleEntity child : title.childTitles) {
                answers.add(answerOf(child));
            }
        }
        return new Gson().toJson(answers);
    }

    /** Whether answers changed since the paper was loaded or last saved. */
    public boolean needsSave() {
        return paper != null && paper.status != STATE_READ && status != STATE_READ && !answers().equals(savedAnswers);
    }

    public boolean isNeedSave() {
        return needsSave();
    }

    /** Asks the screen to confirm handing in, by how much is answered (dialog 1, 2 or 3). */
    public void submitPaper() {
        int answered = answeredCount();
        dialog.setValue(answered == 0 ? 1 : answered < getTitleCount() ? 2 : 3);
    }

    public boolean isSubmittable() {
        return !submitting && paper != null && status != STATE_READ;
    }

    public void setSubmitting(boolean submitting) {
        this.submitting = submitting;
    }

    public boolean isSubmitting() {
        return submitting;
    }

    /** Saves (STATUS_SAVE) or hands in (STATUS_HAND_IN) the answers; the server's answer goes to submitResultLiveData. */
    public void commitPaper(int status) {
        savePaper(status, true);
    }

    /**
     * Saves or hands in the answers; with report false (a save while the screen goes to the
     * background) nothing is told and no dialog asked.
     */
    public void savePaper(int status, boolean report) {
        if (paper == null) {
            return;
        }
        String answers = answers();
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("userPaperId", paper.userPaperId);
        params.put("userId", userId);
        params.put("type", paperType);
        params.put("name", paper.name);
        params.put("status", status);
        params.put("useTime", paper.useTime);
        params.put("lastTitleId", lastTitleId());
        params.put("answers", answers);
        submitting = true;
        paperRepository.submitPaper(params, new ResponseCallback<PaperEntity>() {
            @Override
            public void onResponse(ApiResponse<PaperEntity> response) {
                if (response.getCode() == ApiResponse.LOADING) {
                    if (report) {
                        showLoading();
                    }
                    return;
                }
                hideLoading();
                submitting = false;
                if (response.getCode() == ApiResponse.SUCCESS && response.getData() != null) {
                    paper.userPaperId = response.getData().userPaperId;
                    paper.status = response.getData().status;
                    savedAnswers = answers;
                    if (report) {
                        submitResult.setValue(response.getData());
                    }
                } else if (report) {
                    boolean save = status == STATUS_SAVE;
                    dialog.setValue(!NetworkUtils.isConnected() ? (save ? 4 : 5)
                            : REPEATED.equals(response.getMsg()) ? 8 : save ? 10 : 11);
                }
            }
        });
    }

    // What the screens read.

    public MutableLiveData<ArrayList<Object>> titles() {
        return items;
    }

    public MutableLiveData<PaperEntity> paperLiveData() {
        return paperLive;
    }

    /** The server's answer to a save or hand-in: the sheet with its status (STATUS_SAVE, or STATE_READ once handed in). */
    public MutableLiveData<PaperEntity> submitResultLiveData() {
        return submitResult;
    }

    /** A sheet to read with its answers and analysis (its userPaperId). */
    public MutableLiveData<String> submitPaperLiveData() {
        return submitPaper;
    }

    /** The dialog the screen is asked to show (codes above); the screen sets it back to -1. */
    public MutableLiveData<Integer> dialogLiveData() {
        return dialog;
    }

    public PaperEntity currentPaper() {
        return paper;
    }

    public PaperEntity getPaper() {
        return paper;
    }

    public PaperEntity getPaperEntity() {
        return paper;
    }

    /** The seconds the paper has used. */
    public int elapsedSeconds() {
        return paper == null ? 0 : (int) paper.useTime;
    }

    /** The seconds to hand on to the next screen: the paper's, or the extra's before it is loaded. */
    public long timerSeed() {
        return paper == null ? timer : paper.useTime;
    }

    public int paperStatus() {
        return status;
    }

    public int getAnswerStatus() {
        return status;
    }

    public int getState() {
        return status;
    }

    public int paperType() {
        return paperType;
    }

    public int getPaperType() {
        return paperType;
    }

    public int paperMode() {
        return paperMode;
    }

    public int getPaperMode() {
        return paperMode;
    }

    public long deadline() {
        return deadline;
    }

    public long getDeadline() {
        return deadline;
    }

    public long userId() {
        return userId;
    }

    public long getUserId() {
        return userId;
    }

    public long examId() {
        return examId;
    }

    public long courseId() {
        return courseId;
    }

    public long getCourseId() {
        return courseId;
    }

    public long classId() {
        return classId;
    }

    public long getClassId() {
        return classId;
    }

    public long skuId() {
        return skuId;
    }

    public long getSkuId() {
        return skuId;
    }

    public int sourceType() {
        return source;
    }

    public int getSource() {
        return source;
    }

    public long parentId() {
        return parentId;
    }

    public long sourceId() {
        return sourceId;
    }

    public int getTypeId() {
        return typeId;
    }

    public int getTopicType() {
        return topicType;
    }

    public long getLiaoTopicId() {
        return liaoTopicId;
    }

    public int getLogFlag() {
        return logFlag;
    }

    public String getMockPaperId() {
        return mockPaperId;
    }

    /** The question to open at (EXTRA_TITLE_ID; 0 for none). */
    public long getSelectedTitleId() {
        return titleId;
    }
}
