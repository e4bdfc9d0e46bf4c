package nb;

import com.evdanix.qbank.bean.recite.ReciteCollectASVo;

/** The recitation pages (RecitePresenter): the entries loaded, an entry's collection changed (1 collected, 0 not), no network. */
public interface ReciteView {

    void onNoNetwork();

    void onReciteListLoaded(ReciteCollectASVo vo);

    void onCollectResult(int result);
}
