package viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.evdanix.qbank.api.AnswerSubmitBuilder
import com.evdanix.qbank.api.QbankApi
import com.evdanix.qbank.base.BaseViewModel
import com.evdanix.qbank.bean.QuestionRecordEntity
import com.google.gson.reflect.TypeToken
import network.qbankCall

/** The user's practice record (QbankQuestionRecordActivity): its papers a page at a time, newest first, and reopening one. */
class QuestionRecordViewModel : BaseViewModel() {

    private val records = MutableLiveData<List<QuestionRecordEntity>>()

    /** A page of records (empty past the last), or null if it could not be loaded. */
    fun recordsLiveData(): LiveData<List<QuestionRecordEntity>> = records

    /** A page; refresh shows the loading view until it is in. */
    fun loadRecords(pageNum: Int, pageSize: Int, refresh: Boolean) {
        if (refresh) showLoading()
        qbankCall<List<QuestionRecordEntity>>("record/list", mapOf("userId" to QbankApi.getUserId(), "pageNum" to pageNum,
            "pageSize" to pageSize), object : TypeToken<List<QuestionRecordEntity>>() {}.type) {
            if (refresh) hideLoading()
            records.value = it.data
        }
    }

    /** Opens the paper on the answer screen: a handed-in one to read its answers, else to go on with it. */
    fun openDetail(context: Context, record: QuestionRecordEntity) {
        AnswerSubmitBuilder(context, record.paperType, if (record.status == 100) 100 else -1)
            .setPaperId(record.paperId)
            .setUserPaperId(record.userPaperId)
            .setPaperName(record.paperName)
            .start()
    }
}
