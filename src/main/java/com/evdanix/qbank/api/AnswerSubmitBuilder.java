package com.evdanix.qbank.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evdanix.qbank.ui.answer.QbankAnswerActivity;
import com.evdanix.qbank.ui.answer.QbankSimpleAnswerActivity;
import com.evdanix.qbank.utils.QbankModeHelper;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Opens the answer screen for a paper or a set of questions: the only way the module opens
 * QbankAnswerActivity (one question a page) and QbankSimpleAnswerActivity (the paper as one list:
 * the answer screen of the simple mode, as its own comment says, so when the home's answer mode,
 * QbankModeHelper, is MODE_SIMPLE). The chained setters fill the
 * Intent's extras, and submit(), start() and launch() alike start the screen (with
 * FLAG_ACTIVITY_NEW_TASK from a context that is no Activity).
 *
 * <p>The extras (read by QbankAnswerViewModel.parseIntent and AnswerViewModel2.loadFromIntent).
 * EXTRA_PAPER_TYPE and EXTRA_STATUS are always there; every other extra is there only when its
 * setter was called (a null String or Long is left out), so a reader tells "not given" by
 * Intent.hasExtra or its own default:
 * <table>
 * <tr><th>extra</th><th>type</th><th>setters</th><th>what</th></tr>
 * <tr><td>EXTRA_PAPER_TYPE</td><td>int</td><td>constructor</td><td>the kind of paper: 12 fast training,
 * 21 exam point, -447 wrong-question set, -445 collected questions, ...</td></tr>
 * <tr><td>EXTRA_STATUS</td><td>int</td><td>constructor</td><td>-1 to answer (a new paper or the one
 * left midway), 100 to read the answers and analysis of a handed-in paper, else the paper's status
 * as handing in reported it</td></tr>
 * <tr><td>EXTRA_PAPER_ID</td><td>String</td><td>setPaperId</td><td>the paper (or exam point) to answer; the
 * simple screen hands the answer sheet it handed in on here</td></tr>
 * <tr><td>EXTRA_USER_PAPER_ID</td><td>String</td><td>userPaperId, setUserPaperId</td><td>the user's
 * answer sheet of it, to go on with or to read</td></tr>
 * <tr><td>EXTRA_MOCK_PAPER_ID</td><td>String</td><td>mockPaperId</td><td>the mock exam's paper</td></tr>
 * <tr><td>EXTRA_PAPER_NAME</td><td>String</td><td>paperName, setPaperName</td><td>its name</td></tr>
 * <tr><td>EXTRA_PAPER_MODE</td><td>int</td><td>setPaperType, withMode</td><td>the paper's mode</td></tr>
 * <tr><td>EXTRA_TITLE_ID</td><td>long</td><td>lastTitleId, setTitleId</td><td>the question to open at</td></tr>
 * <tr><td>EXTRA_POINT_ID</td><td>long</td><td>withPointId</td><td>the exam point whose questions to answer</td></tr>
 * <tr><td>EXTRA_SUBJECT_ID</td><td>String</td><td>setSubjectId</td><td>the subject</td></tr>
 * <tr><td>EXTRA_SET_ID</td><td>String</td><td>setId, withId, setModuleId, setTargetId</td><td>whose set
 * (a set screen's "mId": the user's id)</td></tr>
 * <tr><td>EXTRA_SET_TYPE</td><td>int</td><td>setType</td><td>the set screen's "type"</td></tr>
 * <tr><td>EXTRA_SET_INFO</td><td>HashMap&lt;String, Object&gt; (Serializable)</td><td>setInfo, setExtraInfo,
 * setParams</td><td>the set screen's "info": the set request's further parameters</td></tr>
 * <tr><td>EXTRA_FROM_SET</td><td>boolean</td><td>setFromWrongSet, setFlag</td><td>opened from a set's list,
 * which hands its questions over in ListLiveDataManager</td></tr>
 * <tr><td>EXTRA_SHOW_TOAST</td><td>boolean</td><td>setShowToast</td><td>tell the user with a toast
 * where the questions come from</td></tr>
 * <tr><td>EXTRA_USER_ID</td><td>long</td><td>userId, setUserId</td><td>the user</td></tr>
 * <tr><td>EXTRA_SKU_ID</td><td>long</td><td>skuId, setSkuId</td><td>the sku</td></tr>
 * <tr><td>EXTRA_CLASS_ID</td><td>long</td><td>classId, setClassId</td><td>the class</td></tr>
 * <tr><td>EXTRA_COURSE_ID</td><td>long</td><td>courseId, setCourseId</td><td>the course</td></tr>
 * <tr><td>EXTRA_EXAM_ID</td><td>long</td><td>setExamId</td><td>the exam</td></tr>
 * <tr><td>EXTRA_TYPE_ID</td><td>int</td><td>typeId</td><td>the paper's type id</td></tr>
 * <tr><td>EXTRA_DEADLINE</td><td>long</td><td>deadline, setDeadline</td><td>when the paper closes (ms)</td></tr>
 * <tr><td>EXTRA_SOURCE</td><td>int</td><td>source, setSourceType</td><td>where the paper comes from</td></tr>
 * <tr><td>EXTRA_PARENT_ID</td><td>long</td><td>setParentId</td><td>the source's parent</td></tr>
 * <tr><td>EXTRA_SOURCE_ID</td><td>long</td><td>setSourceId</td><td>the source</td></tr>
 * <tr><td>EXTRA_TOPIC_TYPE</td><td>int</td><td>topicType</td><td>the kind of its discussion topic</td></tr>
 * <tr><td>EXTRA_LIAO_TOPIC_ID</td><td>long</td><td>liaoTopicId</td><td>its discussion topic</td></tr>
 * <tr><td>EXTRA_LOG_FLAG</td><td>int</td><td>logFlag</td><td>the report's log flag</td></tr>
 * <tr><td>EXTRA_TIMER</td><td>long</td><td>setTimer</td><td>seconds already used</td></tr>
 * </table>
 */
public class AnswerSubmitBuilder {

    public static final String EXTRA_PAPER_TYPE = "qbank_paper_type";
    public static final String EXTRA_STATUS = "qbank_status";
    public static final String EXTRA_PAPER_ID = "qbank_paper_id";
    public static final String EXTRA_USER_PAPER_ID = "qbank_user_paper_id";
    public static final String EXTRA_MOCK_PAPER_ID = "qbank_mock_paper_id";
    public static final String EXTRA_PAPER_NAME = "qbank_paper_name";
    public static final String EXTRA_PAPER_MODE = "qbank_paper_mode";
    public static final String EXTRA_TITLE_ID = "qbank_title_id";
    public static final String EXTRA_POINT_ID = "qbank_point_id";
    public static final String EXTRA_SUBJECT_ID = "qbank_subject_id";
    public static final String EXTRA_SET_ID = "qbank_set_id";
    public static final String EXTRA_SET_TYPE = "qbank_set_type";
    public static final String EXTRA_SET_INFO = "qbank_set_info";
    public static final String EXTRA_FROM_SET = "qbank_from_set";
    public static final String EXTRA_SHOW_TOAST = "qbank_show_toast";
    public static final String EXTRA_USER_ID = "qbank_user_id";
    public static final String EXTRA_SKU_ID = "qbank_sku_id";
    public static final String EXTRA_CLASS_ID = "qbank_class_id";
    public static final String EXTRA_COURSE_ID = "qbank_course_id";
    public static final String EXTRA_EXAM_ID = "qbank_exam_id";
    public static final String EXTRA_TYPE_ID = "qbank_type_id";
    public static final String EXTRA_DEADLINE = "qbank_deadline";
    public static final String EXTRA_SOURCE = "qbank_source";
    public static final String EXTRA_PARENT_ID = "qbank_parent_id";
    public static final String EXTRA_SOURCE_ID = "qbank_source_id";
    public static final String EXTRA_TOPIC_TYPE = "qbank_topic_type";
    public static final String EXTRA_LIAO_TOPIC_ID = "qbank_liao_topic_id";
    public static final String EXTRA_LOG_FLAG = "qbank_log_flag";
    public static final String EXTRA_TIMER = "qbank_timer";

    private final Context context;
    private final Bundle extras = new Bundle();

    public AnswerSubmitBuilder(Context context, int paperType, int status) {
        this.context = context;
        extras.putInt(EXTRA_PAPER_TYPE, paperType);
        extras.putInt(EXTRA_STATUS, status);
    }

    private AnswerSubmitBuilder put(String key, String value) {
        if (value != null) {
            extras.putString(key, value);
        }
        return this;
    }

    private AnswerSubmitBuilder put(String key, Long value) {
        if (value != null) {
            extras.putLong(key, value);
        }
        return this;
    }

    private AnswerSubmitBuilder put(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    private AnswerSubmitBuilder put(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    private AnswerSubmitBuilder put(String key, HashMap<String, Object> value) {
        if (value != null) {
            extras.putSerializable(key, (Serializable) value);
        }
        return this;
    }

    // The paper.

    public AnswerSubmitBuilder setPaperId(String paperId) {
        return put(EXTRA_PAPER_ID, paperId);
    }

    public AnswerSubmitBuilder userPaperId(String userPaperId) {
        return put(EXTRA_USER_PAPER_ID, userPaperId);
    }

    public AnswerSubmitBuilder setUserPaperId(String userPaperId) {
        return userPaperId(userPaperId);
    }

    public AnswerSubmitBuilder mockPaperId(String mockPaperId) {
        return put(EXTRA_MOCK_PAPER_ID, mockPaperId);
    }

    public AnswerSubmitBuilder paperName(String paperName) {
        return put(EXTRA_PAPER_NAME, paperName);
    }

    public AnswerSubmitBuilder setPaperName(String paperName) {
        return paperName(paperName);
    }

    public AnswerSubmitBuilder setPaperType(int paperMode) {
        return put(EXTRA_PAPER_MODE, paperMode);
    }

    public AnswerSubmitBuilder withMode(int paperMode) {
        return setPaperType(paperMode);
    }

    public AnswerSubmitBuilder lastTitleId(Long titleId) {
        return put(EXTRA_TITLE_ID, titleId);
    }

    public AnswerSubmitBuilder setTitleId(Long titleId) {
        return lastTitleId(titleId);
    }

    public AnswerSubmitBuilder withPointId(Long pointId) {
        return put(EXTRA_POINT_ID, pointId);
    }

    public AnswerSubmitBuilder setSubjectId(String subjectId) {
        return put(EXTRA_SUBJECT_ID, subjectId);
    }

    // The set of questions.

    public AnswerSubmitBuilder setId(String setId) {
        return put(EXTRA_SET_ID, setId);
    }

    public AnswerSubmitBuilder withId(String setId) {
        return setId(setId);
    }

    public AnswerSubmitBuilder setModuleId(String setId) {
        return setId(setId);
    }

    public AnswerSubmitBuilder setTargetId(String setId) {
        return setId(setId);
    }

    public AnswerSubmitBuilder setType(int setType) {
        return put(EXTRA_SET_TYPE, setType);
    }

    public AnswerSubmitBuilder setInfo(HashMap<String, Object> info) {
        return put(EXTRA_SET_INFO, info);
    }

    public AnswerSubmitBuilder setExtraInfo(HashMap<String, Object> info) {
        return setInfo(info);
    }

    public AnswerSubmitBuilder setParams(HashMap<String, Object> info) {
        return setInfo(info);
    }

    public AnswerSubmitBuilder setFromWrongSet(boolean fromSet) {
        return put(EXTRA_FROM_SET, fromSet);
    }

    public AnswerSubmitBuilder setFlag(boolean fromSet) {
        return setFromWrongSet(fromSet);
    }

    public AnswerSubmitBuilder setShowToast(boolean showToast) {
        return put(EXTRA_SHOW_TOAST, showToast);
    }

    // Who and where.

    public AnswerSubmitBuilder userId(Long userId) {
        return put(EXTRA_USER_ID, userId);
    }

    public AnswerSubmitBuilder setUserId(Long userId) {
        return userId(userId);
    }

    public AnswerSubmitBuilder skuId(Long skuId) {
        return put(EXTRA_SKU_ID, skuId);
    }

    public AnswerSubmitBuilder setSkuId(Long skuId) {
        return skuId(skuId);
    }

    public AnswerSubmitBuilder classId(Long classId) {
        return put(EXTRA_CLASS_ID, classId);
    }

    public AnswerSubmitBuilder setClassId(Long classId) {
        return classId(classId);
    }

    public AnswerSubmitBuilder courseId(Long courseId) {
        return put(EXTRA_COURSE_ID, courseId);
    }

    public AnswerSubmitBuilder setCourseId(Long courseId) {
        return courseId(courseId);
    }

    public AnswerSubmitBuilder setExamId(Long examId) {
        return put(EXTRA_EXAM_ID, examId);
    }

    public AnswerSubmitBuilder typeId(int typeId) {
        return put(EXTRA_TYPE_ID, typeId);
    }

    public AnswerSubmitBuilder deadline(Long deadline) {
        return put(EXTRA_DEADLINE, deadline);
    }

    public AnswerSubmitBuilder setDeadline(Long deadline) {
        return deadline(deadline);
    }

    public AnswerSubmitBuilder source(int source) {
        return put(EXTRA_SOURCE, source);
    }

    public AnswerSubmitBuilder setSourceType(int source) {
        return source(source);
    }

    public AnswerSubmitBuilder setParentId(Long parentId) {
        return put(EXTRA_PARENT_ID, parentId);
    }

    public AnswerSubmitBuilder setSourceId(Long sourceId) {
        return put(EXTRA_SOURCE_ID, sourceId);
    }

    public AnswerSubmitBuilder topicType(int topicType) {
        return put(EXTRA_TOPIC_TYPE, topicType);
    }

    public AnswerSubmitBuilder liaoTopicId(Long liaoTopicId) {
        return put(EXTRA_LIAO_TOPIC_ID, liaoTopicId);
    }

    public AnswerSubmitBuilder logFlag(int logFlag) {
        return put(EXTRA_LOG_FLAG, logFlag);
    }

    public AnswerSubmitBuilder setTimer(Long seconds) {
        return put(EXTRA_TIMER, seconds);
    }

    /** The Intent that opens the answer screen of the current answer mode with these extras. */
    private Intent build() {
        boolean simple = QbankModeHelper.get(context).getMode() == QbankModeHelper.MODE_SIMPLE;
        Intent intent = new Intent(context, simple ? QbankSimpleAnswerActivity.class : QbankAnswerActivity.class).putExtras(extras);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public void start() {
        context.startActivity(build());
    }

    public void submit() {
        start();
    }

    public void launch() {
        start();
    }
}
