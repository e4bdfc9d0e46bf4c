package describe

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.evdanix.qbank.api.QbankApi
import com.evdanix.qbank.base.BaseViewModel
import com.evdanix.qbank.bean.home.HomeDescribeEntity
import network.qbankCall

/**
 * A module's description (code, key) that a list shows the user until it is closed: state 200
 * with its title and text while it is to be shown; null if it could not be loaded.
 */
class QbankDescribeCommonViewModel : BaseViewModel() {

    val describeData = MutableLiveData<HomeDescribeEntity>()

    fun describeLiveData(): LiveData<HomeDescribeEntity> = describeData

    private fun params(code: Int, key: String) = mapOf("userId" to QbankApi.getUserId(), "code" to code, "key" to key)

    fun loadDescribe(code: Int, key: String) =
        qbankCall<HomeDescribeEntity>("describe/get", params(code, key), HomeDescribeEntity::class.java) { describeData.value = it.data }

    /** The user closed it: it is not shown again. */
    fun markDescribeShown(code: Int, key: String) =
        qbankCall<Any>("describe/close", params(code, key), Any::class.java) {}

    /** Closes it, then loads it again. */
    fun refreshDescribe(code: Int, key: String) =
        qbankCall<Any>("describe/close", params(code, key), Any::class.java) { loadDescribe(code, key) }
}
