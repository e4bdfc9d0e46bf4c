/*
 * Base fragment whose d, e, i, v and w shortcuts write to android.util.Log under one tag, chosen
 * once at construction.
 */
package com.belvivan.core;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

public abstract class BaseLogFragment extends Fragment {
    private String tag;

    public BaseLogFragment() {
        // getLogTagName runs inside the superclass constructor, before subclass fields are set, so
        // it must not read them. A null or empty name falls back to BaseLogFragment.
        final String tagName = getLogTagName();
        if (TextUtils.isEmpty(tagName)) {
            this.tag = BaseLogFragment.class.getSimpleName();
        }
        else
            this.tag = tagName;
    }

    protected abstract String getLogTagName();

    protected final void d(String msg) {
        Log.d(tag, msg);
    }

    protected final void e(String msg) {
        Log.e(tag, msg);
    }

    protected final void i(String msg) {
        Log.i(tag, msg);
    }

    protected final void v(String msg) {
        Log.v(tag, msg);
    }

    protected final void w(String msg) {
        Log.w(tag, msg);
    }


}
