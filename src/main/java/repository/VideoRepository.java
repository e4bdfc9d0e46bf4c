package repository;

import com.evdanix.qbank.bean.answer.VideoEntity;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.List;

import network.QbankHttp;
import network.ResponseCallback;

/** The videos of a paper on the question bank's server (paper/videos). */
public class VideoRepository {

    public void fetchVideos(String videoId, ResponseCallback<List<VideoEntity>> callback) {
        QbankHttp.post("paper/videos", Collections.singletonMap("videoId", videoId),
                new TypeToken<List<VideoEntity>>() {}.getType(), callback);
    }
}
