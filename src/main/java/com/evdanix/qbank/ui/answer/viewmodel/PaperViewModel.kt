/*
 * Builds a parameter map for a paper request and passes it to PaperRepository. The callback's code
 * is turned into LiveData and base-class states: 2 shows loading, 1 delivers the paper or an empty
 * state, and 0 shows a network error or an empty state. loading is false only when a paper
 * arrived, and true after an empty or failed result.
 */
package com.evdanix.qbank.ui.answer.viewmodel

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.NetworkUtils
import com.evdanix.qbank.base.BaseViewModel
import com.evdanix.qbank.bean.answer.PaperEntity
import network.ApiResponse
import network.ResponseCallback
import repository.PaperRepository

/**
 * 试卷ViewModel
 */
class PaperViewModel : BaseViewModel() {
    
    val paper = MutableLiveData<PaperEntity?>()
    val loading = MutableLiveData<Boolean>()
    private val paperRepository = PaperRepository()
    /**
     * Always sent as modelType; nothing in this class changes it.
     */
    private var kType = 4
    
    /**
     * 加载试卷
     */
    fun loadPaper(type: Int, id: String, classify: Long) {
        // For loadPaper(1, "abc", -1) the map is {modelType=4, type=1, id="abc"}. foreignId is
        // added only when classify is not -1.
        val hMap = HashMap<String, Any>()
        hMap["modelType"] = kType
        hMap["type"] = type
        hMap["id"] = id
        if (classify != -1L) {
            hMap["foreignId"] = classify
        }
        
        paperRepository.fetchPaper(hMap, object : ResponseCallback<PaperEntity?>() {
            override fun onResponse(apiResponse: ApiResponse<PaperEntity?>?) {
                when (apiResponse?.code) {
                    2 -> { // 加载中
                        showLoading()
                    }
                    1 -> { // 成功
                        hideLoading()
                        // A success without data is treated as empty rather than as an error.
                        if (apiResponse.data != null) {
                            loading.value = false
                            paper.value = apiResponse.data!!
                        } else {
                            loading.value = true
                            showEmptyState()
                        }
                    }
                    0 -> { // 失败
                        hideLoading()
                        loading.value = true
                        // When NetworkUtils.isConnected() is false, the failure is shown as a network error.
                        // Otherwise it is shown as an empty state.
                        if (!NetworkUtils.isConnected()) {
                            showNetworkError()
                        } else {
                            showEmptyState()
                        }
                    }
                }
            }
        })
    }
}
