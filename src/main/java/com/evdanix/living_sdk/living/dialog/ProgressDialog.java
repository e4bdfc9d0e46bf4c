/*
 * Shows a progress indicator layout inside the base dialog, using the theme passed to the
 * constructor, and needs no setup once the view is inflated.
 */
package com.evdanix.living_sdk.living.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdanix.living_sdk.R;

public class ProgressDialog extends DialogAlarm {
    public ProgressDialog(Context context, int themeId) {
        super(context, themeId);
    }

    @Override
    public View getView(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.duia_view_progressbar, parent, true);
    }

    @Override
    public void onViewCreated(View view) {

    }
}
