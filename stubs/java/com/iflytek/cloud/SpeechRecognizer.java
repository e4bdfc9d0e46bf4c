/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), a cloud dictation service not rebuilt
 * here: a recognizer keeps its parameters and, asked to listen, reports at once that no speech
 * service is reachable (error 20001), as the SDK does without its service.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    private final Map<String, String> parameters = new HashMap<>();
    private boolean listening;

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public int startListening(RecognizerListener listener) {
        listening = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            listening = false;
            listener.onError(new SpeechError(20001, "无有效的网络连接"));
        });
        return 0;
    }

    public void stopListening() {
        listening = false;
    }

    public boolean isListening() {
        return listening;
    }

    public boolean destroy() {
        listening = false;
        return true;
    }
}
