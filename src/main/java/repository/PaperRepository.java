package repository;

import com.evdanix.qbank.bean.answer.PaperEntity;

import java.util.Map;

import network.QbankHttp;
import network.ResponseCallback;

/**
 * A paper on the question bank's server: its questions with the user's answer sheet
 * (paper/titles: "type" the paper type, "id" the paper or answer sheet, further keys as the
 * paper type needs), and the sheet saved or handed in (paper/submit).
 */
public class PaperRepository {

    public void fetchPaper(Map<String, Object> params, ResponseCallback<PaperEntity> callback) {
        QbankHttp.post("paper/titles", params, PaperEntity.class, callback);
    }

    /** "userPaperId", "status" (2 save, 3 hand in), "useTime", "lastTitleId", "answers" (JSON). */
    public void submitPaper(Map<String, Object> params, ResponseCallback<PaperEntity> callback) {
        QbankHttp.post("paper/submit", params, PaperEntity.class, callback);
    }
}
