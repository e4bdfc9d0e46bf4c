package com.example.duia.olqbank.ui;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.example.duia.olqbank.utils.FontCache;
import com.example.duia.olqbank.utils.SkinSettingManager;

import duia.com.resources_library.api.Constants;

/**
 * Base of the question bank's screens (as OlqbankBaseFragment is of its fragments): the app's
 * number font, set on text views.
 * Practice (issue 11): the skin (themes: 0 day, 1 night), the main and fine fonts, a loading dialog and
 * toasts.
 */
public class BaseActivity extends AppCompatActivity {

    public Typeface mEnTf;
    public Typeface mFineTf;
    public Typeface mMainTf;
    public int themes;
    private ProgressDialog practiceProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEnTf = FontCache.get(Constants.EN_FONT_PATH, this);
        mFineTf = FontCache.get(Constants.FINE_FONT_PATH, this);
        mMainTf = FontCache.get(Constants.MAIN_FONT_PATH, this);
        themes = new SkinSettingManager(this).getSkinType();
    }

    public void setTypefaceToTextView(Typeface tf, TextView... vws) {
        for (TextView view : vws) {
            view.setTypeface(tf);
        }
    }

    public void showProgressDialog() {
        if (practiceProgressDialog == null) {
            practiceProgressDialog = new ProgressDialog(this);
            practiceProgressDialog.setCanceledOnTouchOutside(false);
        }
        if (!isFinishing()) {
            practiceProgressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (practiceProgressDialog != null && practiceProgressDialog.isShowing()) {
            practiceProgressDialog.dismiss();
        }
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
