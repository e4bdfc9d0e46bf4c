/*
 * Sends a question's mark status through AnswerRepository. On success it publishes that status in
 * markResult for observers. A loading indicator is shown before the request and hidden on code 1
 * or 0.
 */
package com.evdanix.qbank.ui.answer.viewmodel

import androidx.lifecycle.MediatorLiveData
import com.evdanix.qbank.base.BaseViewModel
import network.ApiResponse
import network.ResponseCallback
import repository.AnswerRepository

/**
 * 答题ViewModel
 */
class AnswerViewModel : BaseViewModel() {
    
    /**
     * Created on the first markQuestion call.
     */
    private val repository by lazy { AnswerRepository() }
    
    // 标记状态
    val markResult = MediatorLiveData<Int>()
    
    /**
     * 标记题目
     */
    fun markQuestion(questionId: Long, markStatus: Int, userPaperId: String) {
        showLoading()
        repository.markQuestion(questionId, markStatus, userPaperId, object : ResponseCallback<String>() {
            override fun onResponse(apiResponse: ApiResponse<String>?) {
                // Codes other than 1 and 0, and a null response, change nothing here.
                when (apiResponse?.code) {
                    1 -> {
                        // 标记成功
                        markResult.value = markStatus
                        hideLoading()
                    }
                    0 -> {
                        // 标记失败
                        showToast("标记失败")
                        hideLoading()
                    }
                }
            }
        })
    }
}
