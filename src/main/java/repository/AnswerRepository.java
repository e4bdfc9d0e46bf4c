package repository;

import java.util.HashMap;
import java.util.Map;

import network.QbankHttp;
import network.ResponseCallback;

/** A question of the user's answer sheet on the question bank's server. */
public class AnswerRepository {

    /** Marks (1) or unmarks (0) the question on the sheet (title/mark). */
    public void markQuestion(long titleId, int markStatus, String userPaperId, ResponseCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("titleId", titleId);
        params.put("mark", markStatus);
        params.put("userPaperId", userPaperId);
        QbankHttp.post("title/mark", params, String.class, callback);
    }

    /** Saves one question's answer on the sheet and has it graded (title/answer); the data is its status. */
    public void submitAnswer(String userPaperId, String answer, ResponseCallback<Integer> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("userPaperId", userPaperId);
        params.put("answer", answer);
        QbankHttp.post("title/answer", params, Integer.class, callback);
    }

    /** Collects (1) or lets go of (0) the question for the user (title/collect). */
    public void collect(long userId, long titleId, int collect, ResponseCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("titleId", titleId);
        params.put("collect", collect);
        QbankHttp.post("title/collect", params, String.class, callback);
    }
}
