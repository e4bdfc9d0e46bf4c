/*
 * Downloads a question-bank zip for one SKU, unpacks it into the app's files directory and records
 * the new database version, all inside one dialog. The constructor fixes the target name from the
 * SKU id and version, and onCreate fills the texts for either a first download or an update. A
 * click on the download button may first show a one-time mobile-data warning and then starts an
 * xUtils download whose callbacks drive the progress bar. The finished zip is checked and
 * extracted on a worker thread, which reports back through parseHandler; that handler updates the
 * preferences and dismisses the dialog.
 */
package com.example.duia.olqbank.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.bean.OnlineGetDBVersionBean;
import com.example.duia.olqbank.db.Read_TikuDB;
import com.example.duia.olqbank.utils.NetworkUtils;
import com.example.duia.olqbank.utils.PrefUtils;
import com.example.olqbankbase.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

public class DownLoadDialog extends AlertDialog implements View.OnClickListener {

    Context context;
    private TextView online_tv_title, online_tv_message, online_tv_cancel, online_tv_download;
    private View online_horizontal_line, online_vertical_line;
    private boolean isDownLoad;
    private HttpHandler<File> handler;
    private ProgressBar online_pb_loading;
    private String filePath;
    private String fileName;
    /**
     * Set once the mobile-data warning has been shown, so the next click on the download button
     * starts the download instead of warning again.
     */
    private boolean haveJudgment234 = false;
    private OnlineGetDBVersionBean.ResInfoEntity resInfo;

    public DownLoadDialog(Context context, boolean isDownLoad, OnlineGetDBVersionBean.ResInfoEntity resInfo) {
        super(context);
        this.context = context;
        this.isDownLoad = isDownLoad;
        this.resInfo = resInfo;
        // For SKU 12 at version 3 this gives tiku_12_3; the zip is saved under this name plus
        // .zip, and the old database is later found by the same pattern with the old version.
        fileName = "tiku_" + resInfo.getSku_id() + "_" + resInfo.getVersion();
        filePath = context.getFilesDir().getAbsolutePath() + File.separator;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_download_dialog);
        initView();
    }

    private void initView() {
        online_tv_title = (TextView) findViewById(R.id.online_tv_title);
        online_tv_message = (TextView) findViewById(R.id.online_tv_message);
        online_tv_cancel = (TextView) findViewById(R.id.online_tv_cancel);
        online_tv_download = (TextView) findViewById(R.id.online_tv_download);
        online_horizontal_line = findViewById(R.id.online_horizontal_line);
        online_vertical_line = findViewById(R.id.online_vertical_line);
        online_pb_loading = (ProgressBar) findViewById(R.id.online_pb_loading);

        if (!isDownLoad) {
            online_tv_title.setText(context.getString(R.string.updatecontent));
            online_tv_download.setText(context.getString(R.string.update));
            // The two resource arrays are parallel: the name at index i belongs to the SKU code at
            // index i. If no code matches, the message keeps the layout's text.
            String[] skuNames = context.getResources().getStringArray(R.array.olqbank_sku_name);
            int[] skus = context.getResources().getIntArray(R.array.olqbank_sku);
            for (int i = 0; i < skus.length; i++) {
                if (resInfo.getSku_id() == skus[i]) {
                    online_tv_message.setText(skuNames[i] + "：" + resInfo.getFile_size() + "M");
                    break;
                }
            }
        } else {
            online_tv_title.setText(context.getString(R.string.downloadcontent));
            online_tv_download.setText(context.getString(R.string.download));
            online_tv_message.setText("考点、真题、章节：" + resInfo.getFile_size() + "M");
        }

        online_tv_cancel.setOnClickListener(this);
        online_tv_download.setOnClickListener(this);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        lp.width = (int) (d.widthPixels * 0.85); // 宽度设置为屏幕的0.85
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancelling stops a running download before the dialog closes; if no download has
        // started, handler is still null.
        if (id == R.id.online_tv_cancel) {
            //取消
            if (handler != null) {
                handler.cancel();
            }
            dismiss();
        } else if (id == R.id.online_tv_download) {
            // From here back and outside touches no longer close the dialog, so it ends only
            // through the cancel button or when parsing finishes.
            setCancelable(false);
            online_tv_message.setVisibility(View.GONE);
            online_tv_download.setVisibility(View.GONE);
            online_vertical_line.setVisibility(View.GONE);
            online_horizontal_line.setVisibility(View.GONE);
            online_pb_loading.setVisibility(View.VISIBLE);
            if (isDownLoad) {
                online_tv_title.setText(context.getString(R.string.downloading));
            } else {
                online_tv_title.setText(context.getString(R.string.updateing));
            }
            online_tv_title.setTextColor(context.getResources().getColor(R.color.orange));
            // The preference holds the user's standing permission to use mobile data; the warning
            // branch shows the hidden views again, so the same download button then acts as the
            // confirmation.
            boolean is234Update = PrefUtils.getBoolean(context, "is_234_update", false);
            boolean isWIFI = NetworkUtils.hasWifiConnection(context);
            //非wifi且未允许移动网络下载时，先提醒一次。
            if (!isWIFI && !is234Update && !haveJudgment234) {
                haveJudgment234 = true;
                online_tv_message.setVisibility(View.VISIBLE);
                online_tv_download.setVisibility(View.VISIBLE);
                online_vertical_line.setVisibility(View.VISIBLE);
                online_horizontal_line.setVisibility(View.VISIBLE);
                online_pb_loading.setVisibility(View.GONE);
                online_tv_title.setTextColor(context.getResources().getColor(R.color.olqbank_menu_item_text));
                online_tv_title.setText("网络提醒");
                online_tv_message.setText("使用2G/3G/4G网络下载试卷会消耗\n较多流量。确定要继续下载吗？");
            } else {
                HttpUtils httpUtils = new HttpUtils();
                // The xUtils download resumes and does not rename, so a partial file at the same
                // path is continued rather than restarted; the returned handler is kept so the
                // cancel button can stop it.
                handler = httpUtils.download(resInfo.getData_path(), filePath + fileName + ".zip", true, false, new RequestCallBack<File>() {

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        online_tv_title.setText(context.getString(R.string.download_finish));
                        online_tv_cancel.setText(context.getString(R.string.parseing));
                        online_tv_cancel.setClickable(false);
                        ExtractAllFiles(filePath + fileName + ".zip");

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // 416 is the HTTP status for an unsatisfiable range request. The zip is
                        // already complete on disk, so it is extracted as after a download.
                        if (error.getExceptionCode() == 416) {
                            online_tv_title.setText(context.getString(R.string.download_finish));
                            online_tv_cancel.setText(context.getString(R.string.parseing));
                            online_tv_cancel.setClickable(false);
                            ExtractAllFiles(filePath + fileName + ".zip");
                        } else {
                            // Any other failure keeps the partial file and shows the download
                            // button again, labelled to continue; a further click re-enters
                            // onClick and, because the warning flag is already set, resumes the
                            // download.
                            online_horizontal_line.setVisibility(View.VISIBLE);
                            online_tv_download.setVisibility(View.VISIBLE);
                            online_tv_download.setText("继续");
                            if (error.getExceptionCode() == 0) {
                                online_tv_title.setText("网络不稳定");
                            } else {
                                online_tv_title.setText("下载失败");
                            }
                        }
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        // Max is reset from the reported total on every callback, so the bar shows
                        // current as a share of total.
                        online_pb_loading.setMax((int) total);
                        online_pb_loading.setProgress((int) current);
                    }
                });
            }
        }
    }


    /**
     * Runs on a new thread because extraction and file deletion block; results reach the UI only
     * through parseHandler, with 1 for success and 0 for any failure. The parameter is the full
     * zip path and shadows the field of the same name.
     */
    public void ExtractAllFiles(final String fileName) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String dbVersion = PrefUtils.getString(context, "DBVersion" + resInfo.getSku_id(), "");
                    ZipFile zipFile = new ZipFile(fileName);
                    // Extraction goes ahead only when the zip has no password, the stored version
                    // for this SKU differs from the new one, and every entry lands inside the
                    // files directory; otherwise the zip is kept and failure is reported.
                    if (!zipFile.isEncrypted() && !dbVersion.equals(resInfo.getVersion())
                            && entriesWithinDir(zipFile, filePath)) {
                        zipFile.extractAll(filePath);
                        new File(fileName).delete();//解压后删除压缩包
                    } else {
                        parseHandler.sendEmptyMessage(0);
                        return;
                    }
                    // The database named after the previously stored version is deleted only after
                    // a successful extraction, so a failed update leaves the old data in place.
                    String oldFilePath = context.getFilesDir().getAbsolutePath() + File.separator + "tiku_" + resInfo.getSku_id() + "_" + dbVersion + ".db";
                    new File(oldFilePath).delete();
                    parseHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    parseHandler.sendEmptyMessage(0);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private boolean entriesWithinDir(ZipFile zipFile, String baseDir) throws Exception {
        // Paths are compared in canonical form so that .. segments and symbolic links are resolved
        // before the prefix test.
        String basePath = new File(baseDir).getCanonicalPath();
        // The trailing separator stops sibling folders from matching: with base /data/files, an
        // entry resolving to /data/files2/a fails the test, while /data/files/a passes.
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        List headers = zipFile.getFileHeaders();
        if (headers == null) {
            return true;
        }
        for (Object header : headers) {
            String target = new File(baseDir, ((FileHeader) header).getFileName()).getCanonicalPath();
            if (!target.equals(basePath) && !target.startsWith(basePrefix)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Built with the no-argument Handler constructor, so messages are handled on the thread that
     * created the dialog, which is where the views and dismiss are used.
     */
    Handler parseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Storing the new version makes a repeat extraction of the same version fail
                    // the check in ExtractAllFiles; the two flags for this SKU are then reset to
                    // false.
                    PrefUtils.putString(context, "DBVersion" + resInfo.getSku_id(), resInfo.getVersion());
                    PrefUtils.putBoolean(context, "is_db_update" + resInfo.getSku_id(), false);
                    PrefUtils.putBoolean(context, "update_remind" + resInfo.getSku_id(), false);
                    // delInexistence reads the SKU from Cache, so the current code is swapped for
                    // this SKU during the call and restored afterwards.
                    int skuCode = Cache.getVersion().getSkuCode();
                    Cache.getVersion().setSkuCode(resInfo.getSku_id());
                    Read_TikuDB.delInexistence(context);
                    Cache.getVersion().setSkuCode(skuCode);
                    dismiss();
                    Toast.makeText(context, "更新完毕", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    dismiss();
                    Toast.makeText(context, "解析失败", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };
}
