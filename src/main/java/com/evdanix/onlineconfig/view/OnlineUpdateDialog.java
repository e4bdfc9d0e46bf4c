/*
 * A non-cancelable update prompt that shows the text from a VersionBean and lets the user download
 * or close it. Tapping download starts DownLoadService with the bean's download URL and then
 * dismisses the dialog. When the bean's coerce value is 2, the cancel button and its divider are
 * hidden, so download is the only way to close it. In onCreate the layout is set before initView
 * runs, since initView looks up the views in that layout and sizes the window.
 */
package com.evdanix.onlineconfig.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evdanix.onlineconfig.R;
import com.evdanix.onlineconfig.bean.VersionBean;
import com.evdanix.onlineconfig.service.DownLoadService;

public class OnlineUpdateDialog extends AlertDialog implements View.OnClickListener {

    Context mContext;

    private VersionBean versionBean;

    /**
     * The bean must not be null, because initView reads its content and coerce value and onClick
     * reads its download URL.
     */
    public OnlineUpdateDialog(Context context, VersionBean versionBean) {
        super(context);
        this.mContext = context;
        this.versionBean = versionBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_update_dialog);
        // The back key and outside touches do not close the dialog, so only the two buttons can
        // dismiss it.
        setCancelable(false);
        initView();
    }

    private TextView online_tv_title;
    private TextView online_tv_cancel;
    private TextView online_tv_download;
    private View online_vertical_line;

    private void initView() {
        online_tv_title = (TextView) findViewById(R.id.online_tv_title);
        online_tv_cancel = (TextView) findViewById(R.id.online_tv_cancel);
        online_tv_download = (TextView) findViewById(R.id.online_tv_download);
        online_vertical_line = findViewById(R.id.online_vertical_line);
        online_tv_title.setText(versionBean.getContent());

        // If getCoerce() returns 2, cancel and its divider are removed, leaving download as the
        // only way out.
        if (versionBean.getCoerce() == 2) {
            online_vertical_line.setVisibility(View.GONE);
            online_tv_cancel.setVisibility(View.GONE);
        }

        online_tv_cancel.setOnClickListener(this);
        online_tv_download.setOnClickListener(this);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = mContext.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // The cast truncates. For example, a screen 1080 px wide gives a dialog 918 px wide.
        lp.width = (int) (d.widthPixels * 0.85); // 宽度为屏幕宽度85%
        dialogWindow.setAttributes(lp);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.online_tv_download) {
            Intent intent = new Intent(mContext, DownLoadService.class);
            intent.putExtra("apkurl", versionBean.getDownloadUrl());
            // The service gets the URL under the "apkurl" extra and keeps running after the dialog
            // is dismissed.
            mContext.startService(intent);
            dismiss();
        } else if (id == R.id.online_tv_cancel) {
            dismiss();
        }
    }
}
