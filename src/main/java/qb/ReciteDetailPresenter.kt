package qb

import androidx.fragment.app.Fragment
import com.evdanix.qbank.api.QbankApi
import nb.ReciteDetailView
import network.qbankCall

/** A recitation entry's page: marks the entry remembered (type 1) or not (type 0); the view hears its state, while the page is there. */
class ReciteDetailPresenter(private val view: ReciteDetailView) {

    fun submit(fragment: Fragment, params: HashMap<String, Any>) =
        qbankCall<Int>("recite/remember", params + ("userId" to QbankApi.getUserId()), Int::class.javaObjectType) {
            if (!fragment.isAdded) return@qbankCall
            if (it.data == null) view.onNoNetwork() else view.onReciteStateChanged(it.data)
        }
}
