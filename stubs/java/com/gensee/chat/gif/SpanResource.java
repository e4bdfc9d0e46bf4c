/*
 * Stand-in for the Gensee live/VOD SDK (com.gensee), which no registry serves: the SDK's own emoticons, by
 * their tag. Their pictures are not rebuilt, so there are none: the app's pack supplies its own.
 */
package com.gensee.chat.gif;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.Collections;
import java.util.Map;

public class SpanResource {
    public static Map<String, Drawable> getBrowMap(Context context) {
        return Collections.emptyMap();
    }
}
