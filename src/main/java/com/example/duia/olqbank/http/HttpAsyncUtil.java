package com.example.duia.olqbank.http;

import com.example.duia.olqbank.api.Constants;

/**
 * Addresses of the question bank's files.
 */
public class HttpAsyncUtil {

    /** The address of a question's analysis video: its file under the video host's account. */
    public static String getVideoUrl(String video) {
        return Constants.VIDEO_URL + video;
    }
}
