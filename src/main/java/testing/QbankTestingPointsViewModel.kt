package testing

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.evdanix.qbank.api.QbankApi
import com.evdanix.qbank.base.BaseViewModel
import com.evdanix.qbank.bean.points.TestingPointsEntity
import com.google.gson.reflect.TypeToken
import network.ApiResponse
import network.qbankCall

/**
 * Exam-point practice's points with the user's progress: the sub-points of a point (0: the
 * first level), posted to pointsLiveData for mode 1 and refreshLiveData for mode 2 (null if they
 * could not be loaded); clearing the user's records of the module (reloadLiveData then).
 */
class QbankTestingPointsViewModel : BaseViewModel() {

    private val points = MutableLiveData<ArrayList<TestingPointsEntity>>()
    private val refresh = MutableLiveData<ArrayList<TestingPointsEntity>>()
    private val reload = MutableLiveData<Boolean>()

    fun pointsLiveData(): LiveData<ArrayList<TestingPointsEntity>> = points

    fun refreshLiveData(): LiveData<ArrayList<TestingPointsEntity>> = refresh

    fun reloadLiveData(): LiveData<Boolean> = reload

    fun loadPoints(sku: Long, id: Long, mode: Int) {
        qbankCall<ArrayList<TestingPointsEntity>>("point/list", mapOf("userId" to QbankApi.getUserId(), "sku" to sku, "id" to id),
            object : TypeToken<ArrayList<TestingPointsEntity>>() {}.type) { (if (mode == 1) points else refresh).value = it.data }
    }

    /** Clears the user's records of the module (code: its paper type). */
    fun deleteRecords(sku: Long, code: Int) {
        qbankCall<Any>("point/clearRecords", mapOf("userId" to QbankApi.getUserId(), "sku" to sku, "code" to code), Any::class.java) {
            if (it.code == ApiResponse.SUCCESS) reload.value = true else showToast(it.msg)
        }
    }
}
