package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.evdanix.qbank.base.BaseViewModel
import com.evdanix.qbank.bean.ExportPdfVo
import com.evdanix.qbank.bean.answer.WrongTopicNewsetEntity
import com.evdanix.qbank.bean.points.TestingPointsEntity
import com.google.gson.reflect.TypeToken
import network.ApiResponse
import network.qbankCall

/**
 * The wrong-question set's screen (QbankWrongTopicSetActivity) or the collection's
 * (QbankCollectSetActivity, after loadData), shared by the screen and its pages: the set's
 * questions a page at a time (newest first, or in the user's shuffled order), its exam-point tree
 * (opened a point at a time), clearing it, and exporting chosen points' wrong questions. Results
 * come as LiveData; a failed load posts null, a clearing "删除成功" or the server's reason.
 */
class QbankWrongTopicSetViewModel : BaseViewModel() {

    /** "wrong", or "collect" once loadData asked for the collection. */
    private var set = "wrong"
    private var requests = 0
    private var emptySet = false
    private var tree: ArrayList<TestingPointsEntity>? = null

    private val networkState = MutableLiveData<Boolean>()
    private val wrongTopics = MutableLiveData<ArrayList<TestingPointsEntity>>()
    private val moreVisibility = MutableLiveData<Boolean>()
    private val newest = MutableLiveData<WrongTopicNewsetEntity>()
    private val points = MutableLiveData<ArrayList<TestingPointsEntity>>()
    private val cleared = MutableLiveData<String>()
    private val removed = MutableLiveData<String>()
    private val exportMode = MutableLiveData(false)
    private val exportPdf = MutableLiveData<ExportPdfVo>()

    /** Whether the collection has questions (loadData). */
    val contentLiveData = MutableLiveData<Boolean>()
    val hasDataLiveData = MutableLiveData<Boolean>()

    /** The wrong questions in the user's shuffled order (loadWrongTopics with a page). */
    val newsetLive = MutableLiveData<WrongTopicNewsetEntity>()

    val isLoading get() = requests > 0

    // The results of a clearing, under the names the pages observe them by.
    fun getClearLiveData(): LiveData<String> = cleared
    val deleteEmptyLive: LiveData<String> get() = cleared
    fun getDeletePointsLiveData(): LiveData<String> = cleared
    fun deleteResultLiveData(): LiveData<String> = cleared

    // What the pages reload on: nothing here removes part of a set (the answer screen's removal
    // reaches the pages through ListLiveDataManager.change).
    fun getRemoveLiveData(): LiveData<String> = removed
    fun getDeleteLiveData(): LiveData<String> = removed
    fun getResetLiveData(): LiveData<String> = removed
    val deleteReloadLive: LiveData<String> get() = removed
    val deleteRefreshLive: LiveData<String> get() = removed
    val deleteResultLive: LiveData<String> get() = removed
    fun getDeleteOneLiveData(): LiveData<String> = removed
    fun getDeleteBatchLiveData(): LiveData<String> = removed
    fun getDeleteAllLiveData(): LiveData<String> = removed
    fun reloadResultLiveData(): LiveData<String> = removed
    fun reloadResultLiveDataB(): LiveData<String> = removed
    fun reloadResultLiveDataC(): LiveData<String> = removed

    /** true once the set's exam points are in (the screen shows the page by exam point), false if they could not be loaded. */
    fun networkStateLiveData() = networkState

    fun wrongTopicsLiveData(): LiveData<ArrayList<TestingPointsEntity>> = wrongTopics

    /** false when the set is empty: nothing to clear or export. */
    fun moreVisibilityLiveData(): LiveData<Boolean> = moreVisibility

    /** The newest questions first (the wrong set's first page, the collection's). */
    fun getWrongTopicLiveData(): LiveData<WrongTopicNewsetEntity> = newest
    fun entityLiveData(): LiveData<WrongTopicNewsetEntity> = newest

    /** The tree of exam points, each opened point with its sub-points. */
    fun getPointsLiveData(): LiveData<ArrayList<TestingPointsEntity>> = points

    /** Whether wrong questions are being chosen for an export. */
    fun getExportModeLiveData(): LiveData<Boolean> = exportMode

    /** The export made, or null if it failed. */
    fun getExportPdfLiveData(): LiveData<ExportPdfVo> = exportPdf

    private fun <T> call(path: String, params: Map<String, Any?>, type: java.lang.reflect.Type, done: (ApiResponse<T>) -> Unit) {
        requests++
        qbankCall<T>(path, params + ("set" to set), type) {
            requests--
            done(it)
        }
    }

    private fun requestPoints(userId: Long, parentId: Long, params: Map<String, Any?>, done: (ArrayList<TestingPointsEntity>?) -> Unit) =
        call<ArrayList<TestingPointsEntity>>("set/points", params + mapOf("userId" to userId, "parentId" to parentId),
            object : TypeToken<ArrayList<TestingPointsEntity>>() {}.type) { done(it.data) }

    /** The wrong set's exam points: whether the screen shows its page by exam point. */
    fun loadWrongTopics(userId: Long) {
        set = "wrong"
        requestPoints(userId, 0, emptyMap()) { list ->
            if (list != null) {
                wrongTopics.value = list
                if (list.isEmpty()) moreVisibility.value = false
            }
            networkState.value = list != null
        }
    }

    /** The collection: whether it has questions. */
    fun loadData(userId: Long) {
        set = "collect"
        requestPoints(userId, 0, emptyMap()) { list ->
            val hasData = !list.isNullOrEmpty()
            hasDataLiveData.value = hasData
            contentLiveData.value = hasData
        }
    }

    private fun requestTitles(order: String, userId: Long, pageNum: Int, pageSize: Int, type: Int, info: HashMap<String, Any>,
                              into: MutableLiveData<WrongTopicNewsetEntity>) =
        call<WrongTopicNewsetEntity>("set/titles", info + mapOf("userId" to userId, "pageNum" to pageNum, "pageSize" to pageSize,
            "type" to type, "order" to order), WrongTopicNewsetEntity::class.java) { into.value = it.data }

    fun getWrongNewsetList(userId: Long, pageNum: Int, pageSize: Int, type: Int, info: HashMap<String, Any>) =
        requestTitles("new", userId, pageNum, pageSize, type, info, newest)

    fun loadWrongTopics(userId: Long, pageNum: Int, pageSize: Int, type: Int, info: HashMap<String, Any>) =
        requestTitles("random", userId, pageNum, pageSize, type, info, newsetLive)

    fun loadWrongList(userId: Long, pageNum: Int, pageSize: Int, type: Int, info: HashMap<String, Any>) =
        requestTitles("new", userId, pageNum, pageSize, type, info, newest)

    /** The set's first-level exam points (a new tree). */
    fun loadPoints(userId: Long, chapterId: Int, subId: Int, choiceMode: Int) {
        requestPoints(userId, 0, emptyMap()) { list ->
            tree = list
            points.value = list
        }
    }

    /** Opens the point of that id in the tree (its sub-points are loaded the first time), or closes it if open. */
    fun loadSubPoints(userId: Long, pointId: Long, level: Int, subId: Int, type: Int, info: HashMap<String, Any>) {
        val point = find(tree, pointId) ?: return
        if (point.expanded || point.children != null) {
            point.expanded = !point.expanded
            points.value = tree
            return
        }
        requestPoints(userId, pointId, info + ("type" to type)) { list ->
            if (list != null) {
                point.children = list
                point.expanded = true
            }
            points.value = tree
        }
    }

    private fun find(points: List<TestingPointsEntity>?, id: Long): TestingPointsEntity? {
        for (point in points ?: return null) {
            if (point.id == id) return point
            find(point.children, id)?.let { return it }
        }
        return null
    }

    private fun clear(userId: Long, chapterIds: Long, topicId: Long, subId: Long, type: Int, info: HashMap<String, Any>) =
        call<Any>("set/clear", info + mapOf("userId" to userId, "chapterIds" to chapterIds, "topicId" to topicId, "subId" to subId,
            "type" to type), Any::class.java) {
            if (it.code == ApiResponse.SUCCESS) {
                if (chapterIds == 0L && topicId == 0L && subId == 0L) emptySet = true
                cleared.value = "删除成功"
            } else {
                cleared.value = it.msg
            }
        }

    /** Clears the user's wrong set (the questions under the points named, or all with none named). */
    fun clearWrongTopics(userId: Long, chapterIds: Long, topicId: Long, subId: Long, type: Int, info: HashMap<String, Any>) =
        clear(userId, chapterIds, topicId, subId, type, info)

    /** Clears the collection likewise. */
    fun deleteCollect(collectId: Long, chapterIds: Long, topicId: Long, subId: Long, type: Int, info: HashMap<String, Any>) =
        clear(collectId, chapterIds, topicId, subId, type, info)

    /** Whether the pages found the set empty (or it was cleared): nothing to clear. */
    fun setEditMode(empty: Boolean) {
        emptySet = empty
    }

    fun setExportMode(empty: Boolean) = setEditMode(empty)

    fun isEmpty() = emptySet

    fun notifyExportState(exporting: Boolean) {
        if (exportMode.value != exporting) exportMode.value = exporting
    }

    /** Exports the wrong questions of the chosen points (ids comma separated). */
    fun exportPdf(userId: Long, pointIds: String) =
        call<ExportPdfVo>("set/export", mapOf("userId" to userId, "pointIds" to pointIds), ExportPdfVo::class.java) {
            exportPdf.value = it.data
        }
}
