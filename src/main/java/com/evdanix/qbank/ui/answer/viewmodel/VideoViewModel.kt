/*
 * Requests videos for one id through VideoRepository and publishes the result in videos.
 */
package com.evdanix.qbank.ui.answer.viewmodel

import androidx.lifecycle.MutableLiveData
import com.evdanix.qbank.base.BaseViewModel
import com.evdanix.qbank.bean.answer.VideoEntity
import network.ApiResponse
import network.ResponseCallback
import repository.VideoRepository

/**
 * 视频ViewModel
 */
class VideoViewModel : BaseViewModel() {
    
    val videos = MutableLiveData<List<VideoEntity>?>()
    private val videoRepository = VideoRepository()
    
    /**
     * 加载视频列表
     */
    fun loadVideos(videoId: String) {
        videoRepository.fetchVideos(videoId, object : ResponseCallback<List<VideoEntity>?>() {
            override fun onResponse(apiResponse: ApiResponse<List<VideoEntity>?>?) {
                when (apiResponse?.code) {
                    // Code 1 posts data as it is, so a null list reaches observers. Any other
                    // code, or a null response, leaves videos at its previous value.
                    1 -> { // 成功
                        videos.value = apiResponse.data
                    }
                }
            }
        })
    }
}
