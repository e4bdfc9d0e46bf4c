package repository;

import com.evdanix.qbank.bean.answer.PaperEntity;

import java.util.Map;

import network.QbankHttp;
import network.ResponseCallback;

/**
 * A paper on the question bank's server: its questions with the user's answer sheet
 * (paper/titles: "type" the paper type, "id" the paper or answer sheet, further keys as the
 * paper type needs), and the sheet saved or handed in (paper/submit). A video's papers are the
 * server's area "video" (video/titles, video/submit).
 */
public class PaperRepository {

    private final String area;

    public PaperRepository() {
        this("paper");
    }

    public PaperRepository(String area) {
        this.area = area;
    }

    public void fetchPaper(Map<String, Object> params, ResponseCallback<PaperEntity> callback) {
        QbankHttp.post(area + "/titles", params, PaperEntity.class, callback);
    }

    /** "userPaperId", "status" (2 save, 3 hand in), "useTime", "lastTitleId", "answers" (JSON). */
    public void submitPaper(Map<String, Object> params, ResponseCallback<PaperEntity> callback) {
        QbankHttp.post(area + "/submit", params, PaperEntity.class, callback);
    }
}
