package qb

import android.content.Context
import com.evdanix.qbank.api.QbankApi
import com.evdanix.qbank.bean.recite.ReciteCollectASVo
import nb.ReciteView
import network.qbankCall

/** The recitation pages' requests: an exam point's entries, those the user has not yet remembered, collecting one; the view hears the results. */
class RecitePresenter(private val view: ReciteView) {

    private fun load(path: String, params: HashMap<String, Any>) =
        qbankCall<ReciteCollectASVo>(path, params + ("userId" to QbankApi.getUserId()), ReciteCollectASVo::class.java) {
            if (it.data == null) view.onNoNetwork() else view.onReciteListLoaded(it.data)
        }

    /** The entries of the exam point aiPointId. */
    fun loadAiPointRecites(context: Context, params: HashMap<String, Any>) = load("recite/aiPoint", params)

    /** The entries of the exam point aiPointId not yet remembered. */
    fun loadWrongRecites(context: Context, params: HashMap<String, Any>) = load("recite/wrong", params)

    /** Collects (type 1) or lets go (type 0) the entry lemmaId; the view hears whether it is collected now. */
    fun collect(context: Context, params: HashMap<String, Any>) =
        qbankCall<Int>("recite/collect", params + ("userId" to QbankApi.getUserId()), Int::class.javaObjectType) {
            if (it.data == null) view.onNoNetwork() else view.onCollectResult(it.data)
        }
}
