/*
 * Sends each request as an asynchronous OkHttp form POST, sharing one client, one Gson and one
 * main-thread Handler among all calls. The caller hears LOADING straight away on its own thread,
 * before anything is sent. Every later answer (success, the server's refusal or a failed
 * connection) goes through deliver, so the callback runs on the main thread.
 */
package network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The question bank's client of its server (BASE_URL): a form POST to a path, whose answer
 * ({"code", "msg", "data"}, see ApiResponse) reaches the callback on the main thread with its data
 * read as dataType. Repositories and view models call it, e.g.
 * {@code QbankHttp.post("home/subjects", params, new TypeToken<ArrayList<HomeSubjectEntity>>(){}.getType(), callback)}.
 */
public class QbankHttp {

    public static final String BASE_URL = "http://api.qbank.example/";

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static <T> void post(String path, Map<String, ?> params, Type dataType, ResponseCallback<T> callback) {
        // LOADING is told on the calling thread, not through deliver, so it always comes before
        // the final answer.
        callback.onResponse(new ApiResponse<>(ApiResponse.LOADING, null, null));
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, ?> param : params.entrySet()) {
                // Null values are left out of the form instead of being sent as the text null; for
                // example, a null token is dropped.
                if (param.getValue() != null) {
                    form.add(param.getKey(), String.valueOf(param.getValue()));
                }
            }
        }
        Request request = new Request.Builder().url(BASE_URL + path).post(form.build()).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // No connection or a timeout lands here, with a fixed message and no data.
                deliver(callback, new ApiResponse<>(ApiResponse.FAILURE, "网络连接失败", null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ApiResponse<T> answer;
                try {
                    String body = response.body() == null ? "" : response.body().string();
                    // A non-2xx status gives null and so falls to the failure below. The type
                    // ApiResponse<dataType> is built at run time, so callers pass only the data's
                    // type.
                    answer = response.isSuccessful() ? GSON.fromJson(body, TypeToken.getParameterized(ApiResponse.class, dataType).getType()) : null;
                } catch (IOException | RuntimeException e) {
                    answer = null;
                } finally {
                    // The response is closed in every case, even when reading or parsing throws.
                    response.close();
                }
                // An empty or malformed body, a non-2xx status or JSON without a code all become
                // FAILURE carrying the HTTP status, for example "HTTP 500".
                if (answer == null || answer.getCode() == null) {
                    answer = new ApiResponse<>(ApiResponse.FAILURE, "HTTP " + response.code(), null);
                }
                deliver(callback, answer);
            }
        });
    }

    private static <T> void deliver(ResponseCallback<T> callback, ApiResponse<T> response) {
        MAIN.post(() -> callback.onResponse(response));
    }
}
