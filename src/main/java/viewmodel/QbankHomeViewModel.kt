package viewmodel

import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.SPUtils
import com.evdanix.qbank.api.QbankApi
import com.evdanix.qbank.base.BaseViewModel
import com.evdanix.qbank.bean.home.ChapterProgressEntity
import com.evdanix.qbank.bean.home.HomeDescribeEntity
import com.evdanix.qbank.bean.home.HomeExamInfosEntity
import com.evdanix.qbank.bean.home.HomeModelInfoEntity
import com.evdanix.qbank.bean.home.HomePointsUpdateEntity
import com.evdanix.qbank.bean.home.HomeSubjectEntity
import com.evdanix.qbank.bean.home.HomeUserInfoEntity
import com.evdanix.qbank.bean.home.TikuPeakConcurrentUsers
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import network.ApiResponse
import network.QbankHttp
import network.ResponseCallback
import java.lang.reflect.Type

/**
 * The question bank's home and its subject choice (QbankHomeFragment, QBankHomeSelectSubjectActivity):
 * what the server (home/...) says of the sku's subjects, a subject's modules, exams and the user's
 * figures in it. The subjects' request drives the page: loading until finishLoading() (not on a
 * pull, whose header shows it), and when it fails the page's network error (pageState) or the
 * server-busy notice (the home, which reloads from it). The other requests failing leave their
 * part as it was.
 */
class QbankHomeViewModel : BaseViewModel() {

    private val subjectsLiveData = MutableLiveData<ArrayList<HomeSubjectEntity>>()
    private val examInfosLiveData = MutableLiveData<ArrayList<HomeExamInfosEntity>>()
    private val userInfoLiveData = MutableLiveData<HomeUserInfoEntity>()
    private val modelInfosLiveData = MutableLiveData<ArrayList<HomeModelInfoEntity>>()
    private val pointsLiveData = MutableLiveData<HomePointsUpdateEntity>()
    private val maintainLiveData = MutableLiveData<String>()
    private val serverBusyLiveData = MutableLiveData<Boolean>()
    private val zjProgressLiveData = MutableLiveData<ChapterProgressEntity>()
    private val kdProgressLiveData = MutableLiveData<ChapterProgressEntity>()
    private val zjDescribeLiveData = MutableLiveData<HomeDescribeEntity>()
    private val kdDescribeLiveData = MutableLiveData<HomeDescribeEntity>()
    private val nbytDescribeLiveData = MutableLiveData<HomeDescribeEntity>()
    private val peakUsersLiveData = MutableLiveData<TikuPeakConcurrentUsers>()
    private val commodityLiveData = MutableLiveData<Pair<String?, Int>>()

    private var pullRefresh = false

    fun getSubjectsLiveData() = subjectsLiveData
    fun getExamInfosLiveData() = examInfosLiveData
    fun getUserInfoLiveData() = userInfoLiveData
    fun getModelInfosLiveData() = modelInfosLiveData
    fun getPointsLiveData() = pointsLiveData
    fun getMaintainLiveData() = maintainLiveData
    fun getServerBusyLiveData() = serverBusyLiveData
    fun getZjProgressLiveData() = zjProgressLiveData
    fun getKdProgressLiveData() = kdProgressLiveData
    fun getZjDescribeLiveData() = zjDescribeLiveData
    fun getKdDescribeLiveData() = kdDescribeLiveData
    fun getNbytDescribeLiveData() = nbytDescribeLiveData
    fun getPeakUsersLiveData() = peakUsersLiveData
    fun getCommodityLiveData() = commodityLiveData

    /** Whether the next loads come from the user's pull (no loading view). */
    fun setPullRefresh(pull: Boolean) {
        pullRefresh = pull
    }

    /** The page's loads are in: the loading view goes, the pull is over. */
    fun finishLoading() {
        hideLoading()
        pullRefresh = false
    }

    /**
     * The sku's subjects, kept under "qbank_home_subjects_<id>" (the home's offline page reads the
     * user's). pageState: a failure shows the page's network error, else the server-busy notice.
     */
    fun loadSubjects(id: Long, pageState: Boolean) {
        if (!pullRefresh) {
            showLoading()
        }
        val params = mapOf("skuCode" to QbankApi.getSkuCode(), "userId" to QbankApi.getCurrentUserId())
        request("home/subjects", params, object : TypeToken<ArrayList<HomeSubjectEntity>>() {}.type, { subjects: ArrayList<HomeSubjectEntity>? ->
            SPUtils.getInstance("qbank-setting").put("qbank_home_subjects_$id", Gson().toJson(subjects))
            subjectsLiveData.value = subjects
        }) {
            hideLoading()
            if (pageState) showNetworkError() else serverBusyLiveData.value = true
        }
    }

    /** The subject's coming exams, by city. */
    fun loadExamInfos(userId: Long, subjectId: Long) {
        request("home/examInfos", mapOf("userId" to userId, "subjectId" to subjectId),
            object : TypeToken<ArrayList<HomeExamInfosEntity>>() {}.type, examInfosLiveData::setValue)
    }

    /** The user's questions done and accuracy in the subject. */
    fun loadUserInfo(userId: Long, subjectId: Long) {
        request("home/userInfo", mapOf("userId" to userId, "subjectId" to subjectId),
            HomeUserInfoEntity::class.java, userInfoLiveData::setValue)
    }

    /** The subject's modules, in the server's order. */
    fun loadModelInfos(userId: Long, subjectId: Long) {
        request("home/modelInfos", mapOf("userId" to userId, "subjectId" to subjectId),
            object : TypeToken<ArrayList<HomeModelInfoEntity>>() {}.type, modelInfosLiveData::setValue)
    }

    /** A maintenance of the subject under way: its end (null when not told); nothing when none. */
    fun loadMaintainInfo(subjectId: Long) {
        request("home/maintain", mapOf("subjectId" to subjectId), object : TypeToken<Map<String, String?>>() {}.type,
            { maintain: Map<String, String?>? -> if (maintain != null) maintainLiveData.value = maintain["time"] })
    }

    /** The user's progress in the subject's chapter practice (module 2). */
    fun loadZjProgress(subjectId: Long) {
        loadProgress(2, subjectId, zjProgressLiveData)
    }

    /** The user's progress in the subject's exam-point practice (module 21). */
    fun loadKdProgress(subjectId: Long) {
        loadProgress(21, subjectId, kdProgressLiveData)
    }

    private fun loadProgress(code: Int, subjectId: Long, data: MutableLiveData<ChapterProgressEntity>) {
        request("home/progress", mapOf("code" to code, "userId" to QbankApi.getCurrentUserId(), "subjectId" to subjectId),
            ChapterProgressEntity::class.java, data::setValue)
    }

    /** The description of module 2 (chapters), 21 (exam points) or 5 (the internal papers). */
    fun loadModelDescribe(code: Int, type: String = "tiku") {
        val data = when (code) {
            2 -> zjDescribeLiveData
            21 -> kdDescribeLiveData
            else -> nbytDescribeLiveData
        }
        request("home/describe", mapOf("code" to code, "type" to type), HomeDescribeEntity::class.java, data::setValue)
    }

    /** Whether that commodity is on sale: the app has no shop here, so it is not (state 0). */
    fun loadCommodity(commodityId: String) {
        commodityLiveData.value = commodityId to 0
    }

    /** Turns the arrow of the subject's title down (open) or back. */
    fun rotateArrow(arrow: ImageView, open: Boolean) {
        arrow.animate().rotation(if (open) 180f else 0f).setDuration(200).start()
    }

    private fun <T> request(path: String, params: Map<String, Any>, type: Type, success: (T?) -> Unit,
                            failure: () -> Unit = {}) {
        QbankHttp.post(path, params, type, object : ResponseCallback<T>() {
            override fun onResponse(response: ApiResponse<T>) {
                when (response.code) {
                    ApiResponse.SUCCESS -> success(response.data)
                    ApiResponse.FAILURE -> failure()
                }
            }
        })
    }
}
