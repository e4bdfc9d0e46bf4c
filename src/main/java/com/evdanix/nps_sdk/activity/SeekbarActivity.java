/*
 * Activity that only displays the tetstt layout, with no logic of its own.
 */
package com.evdanix.nps_sdk.activity;

import android.app.Activity;
import android.os.Bundle;

import com.evdanix.nps_sdk.R;

public class SeekbarActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tetstt);
    }
}
