package testchapter

import androidx.lifecycle.MutableLiveData
import com.evdanix.qbank.api.QbankApi
import com.evdanix.qbank.base.BaseViewModel
import com.evdanix.qbank.bean.chapter.TestChapterEntity
import com.google.gson.reflect.TypeToken
import network.qbankCall

/**
 * Chapter practice's chapters with the user's progress: level 1 the first-level chapters
 * (chapterList), level 2 a chapter with its sections (chapterData, one entry). A failed load
 * posts null to chapterList.
 */
class QbankTestChapterViewModel : BaseViewModel() {

    val chapterList = MutableLiveData<ArrayList<TestChapterEntity>>()
    val chapterData = MutableLiveData<ArrayList<TestChapterEntity>>()

    fun loadChapters(token: String?, chapterId: Long, level: Int) {
        qbankCall<ArrayList<TestChapterEntity>>("chapter/list", mapOf("userId" to QbankApi.getUserId(), "token" to token,
            "chapterId" to chapterId, "level" to level), object : TypeToken<ArrayList<TestChapterEntity>>() {}.type) {
            if (it.data == null) chapterList.value = null else (if (level == 1) chapterList else chapterData).value = it.data
        }
    }
}
