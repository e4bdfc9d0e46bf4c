package viewmodel

import android.widget.ImageView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.evdanix.qbank.api.QbankApi
import com.evdanix.qbank.base.BaseViewModel
import com.evdanix.qbank.bean.home.HomeDescribeEntity
import com.evdanix.qbank.bean.list.PapersEntity
import com.evdanix.qbank.bean.list.TerrainEntity
import com.google.gson.reflect.TypeToken
import describe.QbankDescribeCommonViewModel
import network.qbankCall

/**
 * The papers of a region (QbankHistoryActivity: real papers of past years, type 3;
 * QbankBetActivity: the bets, type 5) with the user's progress, a page at a time; the regions that
 * have papers of the type; the module's description. The bets' screen calls it by other names
 * (papers, loadRecords, loadFirst, mergeItem, ...).
 */
class HistoryBetViewModel : BaseViewModel() {

    private val papers = MutableLiveData<PapersEntity>()
    private val terrains = MutableLiveData<List<TerrainEntity>>()
    private val loading = MutableLiveData<Boolean>()
    private val describer = QbankDescribeCommonViewModel()

    /** A page of papers: empty past the last page, papers null if it could not be loaded. */
    fun getPapersLiveData(): LiveData<PapersEntity> = papers
    fun papers() = getPapersLiveData()

    fun getTerrainLiveData(): LiveData<List<TerrainEntity>> = terrains
    fun terrains() = getTerrainLiveData()

    /** true while a refreshing load is under way. */
    fun getLoadingLiveData(): LiveData<Boolean> = loading
    fun loading() = getLoadingLiveData()

    fun getDescribeLiveData(): LiveData<HomeDescribeEntity> = describer.describeData
    fun describe() = getDescribeLiveData()

    /** A page of the papers of that type (3 or 5) in the region cityCode (0 or less: the national ones); id is whose list it is (the subject, or for the bets the user). */
    fun requestPapers(id: Long, type: Int, cityCode: Int, pageSize: Int, page: Int, refresh: Boolean) {
        if (refresh) loading.value = true
        qbankCall<PapersEntity>("paper/list", mapOf("userId" to QbankApi.getUserId(), "id" to id, "type" to type,
            "cityCode" to cityCode, "pageSize" to pageSize, "pageNum" to page), PapersEntity::class.java) {
            if (refresh) loading.value = false
            papers.value = it.data ?: PapersEntity()
        }
    }

    fun loadRecords(id: Long, type: Int, cityCode: Int, pageSize: Int, page: Int, refresh: Boolean) =
        requestPapers(id, type, cityCode, pageSize, page, refresh)

    fun requestTerrains(id: Long, type: Int) =
        qbankCall<List<TerrainEntity>>("paper/terrains", mapOf("id" to id, "type" to type),
            object : TypeToken<List<TerrainEntity>>() {}.type) { terrains.value = it.data }

    fun loadFirst(id: Long, type: Int) = requestTerrains(id, type)

    fun requestDescribe(type: Int, key: String) = describer.loadDescribe(type, key)

    fun trackMode(type: Int, key: String) = requestDescribe(type, key)

    fun closeDescribe(type: Int, key: String) = describer.markDescribeShown(type, key)

    fun switchMode(type: Int, key: String) = closeDescribe(type, key)

    /** The paper of the list's row at that position as the page just loaded has it, or null. */
    fun getUpdatedPaper(position: Int, shown: List<PapersEntity.Papers>, loaded: List<PapersEntity.Papers>): PapersEntity.Papers? {
        val paper = shown.getOrNull(position) ?: return null
        return loaded.firstOrNull { it.id == paper.id }
    }

    fun mergeItem(position: Int, shown: List<PapersEntity.Papers>, loaded: List<PapersEntity.Papers>) =
        getUpdatedPaper(position, shown, loaded)

    /** The region list's arrow: up while the list is open. */
    fun rotateArrow(arrow: ImageView, open: Boolean) {
        arrow.rotation = if (open) 180f else 0f
    }

    fun updateArrow(arrow: ImageView, open: Boolean) = rotateArrow(arrow, open)
}
