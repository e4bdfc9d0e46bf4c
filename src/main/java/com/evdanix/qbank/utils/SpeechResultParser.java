package com.evdanix.qbank.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The text of a dictation result (the speech service's JSON, result_type "json"): the first
 * candidate word of each segment, {"ws": [{"cw": [{"w": "..."}]}]}, joined; "" for none.
 */
public class SpeechResultParser {

    public static String parse(String json) {
        StringBuilder text = new StringBuilder();
        if (json == null) {
            return "";
        }
        try {
            JSONArray segments = new JSONObject(json).optJSONArray("ws");
            for (int i = 0; segments != null && i < segments.length(); i++) {
                JSONArray words = segments.getJSONObject(i).optJSONArray("cw");
                if (words != null && words.length() > 0) {
                    text.append(words.getJSONObject(0).optString("w"));
                }
            }
        } catch (JSONException e) {
            return "";
        }
        return text.toString();
    }
}
