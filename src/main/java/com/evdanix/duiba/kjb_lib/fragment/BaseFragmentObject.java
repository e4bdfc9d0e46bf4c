/*
 * A base fragment that keeps its host activity and the application context from onAttach, and
 * gives subclasses a short toast built from that context.
 */
package com.evdanix.duiba.kjb_lib.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Toast;

/**
 * The forum's fragments: their activity and the application context, set when attached.
 */
public class BaseFragmentObject extends Fragment {

    protected Activity activity;
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = getActivity();
        // The application context rather than the one passed in, so this field does not hold the
        // activity itself; both fields stay null until onAttach runs.
        this.context = context.getApplicationContext();
    }

    protected void showToast(String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }
}
