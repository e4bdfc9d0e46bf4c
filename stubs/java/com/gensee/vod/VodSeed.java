/*
 * Stand-in for the Gensee live/VOD SDK (com.gensee), which no registry serves: the recordings the VOD site
 * holds, read from the seed file stubs/res/raw/gensee_vod.json (by recording id: subject,
 * duration in ms, video size, documents with their pages and the time each is shown, chat).
 */
package com.gensee.vod;

import android.content.Context;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.entity.PageInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class VodSeed {
    public final String vodId;
    public final String subject;
    public final int duration;
    public final int width;
    public final int height;
    public final List<DocInfo> docs = new ArrayList<>();
    public final List<ChatMsg> chat = new ArrayList<>();

    private VodSeed(String vodId, JSONObject o) throws JSONException {
        this.vodId = vodId;
        subject = o.getString("subject");
        duration = o.getInt("duration");
        width = o.getInt("width");
        height = o.getInt("height");
        JSONArray docArray = o.getJSONArray("docs");
        for (int i = 0; i < docArray.length(); i++) {
            JSONObject d = docArray.getJSONObject(i);
            List<PageInfo> pages = new ArrayList<>();
            JSONArray pageArray = d.getJSONArray("pages");
            for (int j = 0; j < pageArray.length(); j++) {
                pages.add(new PageInfo(pageArray.getJSONObject(j).getInt("time"), pageArray.getJSONObject(j).getString("title")));
            }
            docs.add(new DocInfo(d.getString("id"), d.getString("name"), d.getInt("type"), pages));
        }
        JSONArray chatArray = o.getJSONArray("chat");
        for (int i = 0; i < chatArray.length(); i++) {
            JSONObject c = chatArray.getJSONObject(i);
            chat.add(new ChatMsg(c.getString("sender"), c.getString("content"), c.getLong("time")));
        }
    }

    /** The recording with this id, or null when the site has none. */
    public static VodSeed find(Context context, String vodId) {
        int raw = context.getResources().getIdentifier("gensee_vod", "raw", context.getPackageName());
        if (raw == 0 || vodId == null) {
            return null;
        }
        try (InputStream in = context.getResources().openRawResource(raw)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JSONObject all = new JSONObject(out.toString("UTF-8"));
            return all.has(vodId) ? new VodSeed(vodId, all.getJSONObject(vodId)) : null;
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
