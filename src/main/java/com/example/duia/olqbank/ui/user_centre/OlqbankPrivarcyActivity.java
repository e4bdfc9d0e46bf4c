/*
 * Shows the privacy statement layout with its title set, and closes when the title bar is tapped.
 */
package com.example.duia.olqbank.ui.user_centre;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.duia.olqbank.R;
import com.example.duia.olqbank.ui.BaseActivity;

/** The app's privacy statement (opened from the about, login and register screens). */
public class OlqbankPrivarcyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById can find the title views.
        setContentView(R.layout.activity_olqbank_privacy);
        ((TextView) findViewById(R.id.olqbank_answer_bar_title)).setText(R.string.user_privacy_title);
        // The whole bar is the back target, not only an icon in it.
        findViewById(R.id.title_bar_qb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
