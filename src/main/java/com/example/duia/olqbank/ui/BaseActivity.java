/*
 * Common base for screens. onCreate loads the English and fine number typefaces into public fields
 * that subclasses pass to setTypefaceToTextView, and one lazily built progress dialog is shared by
 * the show and dismiss calls.
 */
package com.example.duia.olqbank.ui;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.example.duia.olqbank.utils.FontCache;

import duia.com.resources_library.api.Constants;
import com.example.duia.olqbank.utils.SkinSettingManager;

/**
 * Base of the question bank's screens (as OlqbankBaseFragment is of its fragments): the app's
 * number font, set on text views, and a loading dialog.
 */
public class BaseActivity extends AppCompatActivity {

    public Typeface mFineTf;
    public Typeface mEnTf;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must call super.onCreate before using mEnTf or mFineTf, which stay null until
        // here.
        mEnTf = FontCache.get(Constants.EN_FONT_PATH, this);
        mFineTf = FontCache.get(Constants.FINE_FONT_PATH, this);
    }

    public void showToast(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public void setTypefaceToTextView(Typeface tf, TextView... vws) {
        for (TextView view : vws) {
            view.setTypeface(tf);
        }
    }

    public void showProgressDialog() {
        // The dialog is built on its first show and reused after that; a tap outside it does not
        // close it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // Showing a window for a finishing activity can fail, so the dialog is shown only while
        // the activity lives.
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    /** The loading dialog with a message. */
    public void showProgressDialog_SSX(String message) {
        showProgressDialog();
        // The message is set after show, so it also replaces the text of a dialog already on
        // screen.
        progressDialog.setMessage(message);
    }

    public void dismissProgressDialog() {
        // Does nothing when the dialog was never built or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public Typeface mMainTf;
    public int themes;
    private ProgressDialog practiceProgressDialog;
}
