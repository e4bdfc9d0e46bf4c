package com.evdanix.qbank.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.evdanix.qbank.bean.ChangeExportPdfStateEvent;
import com.evdanix.qbank.bean.ExportPdfVo;

import org.greenrobot.eventbus.EventBus;

/**
 * Hands an export of wrong questions to the device (a viewer of its address), or says it failed
 * (no export), then tells the set's pages on EventBus that the export is over and runs done.
 */
public class PdfExportUtils {

    public static void handleExportPdf(Context context, ExportPdfVo export, Runnable done) {
        if (export == null || export.url == null) {
            Toast.makeText(context, "导出失败，请稍后重试", Toast.LENGTH_SHORT).show();
        } else {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(export.url));
            context.startActivity(Intent.createChooser(view, export.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        EventBus.getDefault().post(new ChangeExportPdfStateEvent(false));
        if (done != null) {
            done.run();
        }
    }
}
