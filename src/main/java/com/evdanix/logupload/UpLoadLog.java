/*
 * Gathers an app's diagnostic files into one zip and hands it to OSSOperUtils for upload. After
 * init, an ANR watchdog writes the stack traces of each detected hang to anrlog.txt in a folder
 * under the app cache directory. An upload call dumps logcat into log.txt, adds the caller's extra
 * text and copies the named databases into that folder. It then zips those logs with shared_prefs,
 * the files directory, the original databases and any extra paths, and uploads the zip from the
 * main thread. init must run first, because rootPath and mContext are set only there.
 */
package com.evdanix.logupload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evdanix.logupload.catchanr.ANRError;
import com.evdanix.logupload.catchanr.ANRWatchDog;
import com.evdanix.logupload.oss.OSSOperUtils;
import com.evdanix.logupload.util.TimeUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpLoadLog {
    /**
     * Private constructor: the single instance is the static upLoadLog field, created when the
     * class loads.
     */
    private UpLoadLog() {
    }

    public static UpLoadLog getInstance() {
        return upLoadLog;
    }

    public static final String version = "1.1.7";

    /**
     * Public and non-final, so getInstance returns whatever this field holds at the time of the
     * call.
     */
    public static UpLoadLog upLoadLog = new UpLoadLog();
    /**
     * Null until init runs; every local file path in this class is built from it.
     */
    public String rootPath; //db路径
    public String TAG = "UpLoadLog";
    Context mContext;
    /**
     * Set by uploadLogToOss and read later by saveLogToSDCard on the io thread, so the extra text
     * reaches the log through this field rather than through a parameter.
     */
    StringBuffer addbuffer;
    /**
     * Default folder name, replaced by the value passed to init.
     */
    String ossSavePath = "duia-android";
    String externalfileName;

    /**
     * One watchdog is created at class load and shared by the whole app; init configures it and
     * starts it.
     */
    public static ANRWatchDog anrWatchDog = new ANRWatchDog(6000);
    public OnAnrErrHappenedListener onAnrErrHappenedListener;

    /**
     * 初始化参数
     *
     * @param context
     * @param externalfileName 日志文件夹名（在应用私有的缓存目录下，别的应用读不到）
     * @param ossSavePath      上传oss之后路径，文件夹。结尾加/为下一级否则为文件名
     */
    public void init(Context context, String externalfileName, String ossSavePath) {
        mContext = context;
        this.externalfileName = externalfileName;
        this.ossSavePath = ossSavePath;
        File sd = context.getCacheDir();
        // For example, a folder name of "logs" gives "<cacheDir>/logs", where the log, ANR and
        // database copies are written.
        rootPath = sd.getAbsolutePath() + File.separator + externalfileName;
        //anr
        anrWatchDog.setReportMainThreadOnly();
        anrWatchDog.setANRListener(new ANRWatchDog.ANRListener() {
            @Override
            public void onAppNotResponding(ANRError error) {
                saveAnrLog(error);
            }
        });
        // Started only after the listener is set, so the first hang detected already reaches
        // saveAnrLog.
        anrWatchDog.start();
    }

    /**
     * anr写入文件
     *
     * @param error
     */
    private void saveAnrLog(ANRError error) {
        // Runs on whichever thread the watchdog calls its listener from, not necessarily the main
        // thread.
        Log.e("ANR-Watchdog", "Detected Application Not Responding!");

        try {
            StringBuffer buffer = new StringBuffer();

            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            error.printStackTrace(pw);
            Throwable cause = error.getCause();
            // Prints each cause's trace in turn after the main trace, stopping when getCause
            // returns null.
            while (cause != null) {
                cause.printStackTrace(pw);

                cause = cause.getCause();
            }
            pw.close();

            buffer.append(sw.toString());

            File logPath = new File(rootPath);
            // make directory if necessary
            if (!logPath.exists() && !logPath.mkdirs()) {
                logPath.mkdir();
            }
            File anrlogfile = new File(rootPath + "/anrlog.txt");
            if (!anrlogfile.exists()) {
                anrlogfile.createNewFile();
            }


            // Opened without append, so each ANR overwrites the file and only the latest trace is
            // kept.
            FileOutputStream trace = new FileOutputStream(anrlogfile);
            try {
                trace.write(buffer.toString().getBytes("UTF-8"));
            } finally {
                trace.close();
            }

        } catch (IOException e) {
            Log.i("ANR-Watchdog", e.getMessage());
        }

        // Reached even when writing failed, so the listener is notified whether or not the file
        // was saved.
        Log.i("ANR-Watchdog", "Error was successfully serialized");
        if (onAnrErrHappenedListener != null) {
            Log.i("ANR-Watchdog", "into listener");
            onAnrErrHappenedListener.onAnrErrHappened(error);
        }
    }

    /**
     * anr回调
     */
    public interface OnAnrErrHappenedListener {
        void onAnrErrHappened(ANRError error);
    }

    /**
     * anr回调监听
     *
     * @param onAnrErrHappenedListener
     */
    public void setOnAnrErrHappenedListener(OnAnrErrHappenedListener onAnrErrHappenedListener) {
        this.onAnrErrHappenedListener = onAnrErrHappenedListener;
    }

    /**
     * -----------------------使用规范----------------------------
     * 1.用userId做nickName
     *
     * @param dbs         数据库名称集合 例：db_chatroom
     * @param otherLog    额外要添加的日志信息，自己在外面拼好
     * @param nickNmae    用户身份
     * @param otherFiles  除日志、sp、db外额外添加的文件
     * @param regularStr  正则表达式
     * @desc: 上传log到OSS上
     */
    public void uploadLogToOss(final ArrayList<String> dbs, StringBuffer otherLog, final String nickNmae
            , final ArrayList<String> otherFiles, final String regularStr) {
        // A later call replaces this field, and saveLogToSDCard reads whatever it holds when the
        // io work runs.
        addbuffer = otherLog;
        // The work below runs on an Schedulers.io thread, and the resulting zip path is delivered
        // on the Android main thread; nothing starts until subscribe is called.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                //生成log文本文件
                File logFile = saveLogToSDCard();
                //复制db至rootpath
                if (dbs != null)
                    for (String dbName : dbs) {
                        // Copies each named database into rootPath; a database that is missing is
                        // only logged.
                        copyDatabaseToSD(mContext, dbName);
                    }
                //生成压缩文件
                String zipPath = null;
                try {
                    if (otherFiles != null)
                        zipPath = zipUtils(mContext, logFile, dbs, otherFiles, regularStr);
                    else
                        zipPath = zipUtils(mContext, logFile, dbs, null, regularStr);
                    // Emits the single zip path and completes; an IOException goes to onError
                    // instead, so onNext never runs and nothing is uploaded.
                    subscriber.onNext(zipPath);
                    subscriber.onCompleted();
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(String zipPath) {
                        //上传至oss
                        String zipOSSSavePath = ossSavePath + File.separator;
                        String zipSaveName = null;
                        zipSaveName = TimeUtils.toyyyyMMddHHmm() + "_" + nickNmae + ".zip";
                        OSSOperUtils.newInstance(mContext).putObjectMethod(zipOSSSavePath + zipSaveName, zipPath);
                    }
                });
    }

    /**
     * -----------------------使用规范----------------------------
     * 1.用userId做nickName
     *
     * @param dbs        数据库名称集合 例：db_chatroom
     * @param otherLog   额外要添加的日志信息，自己在外面拼好
     * @param nickNmae   用户身份
     * @param otherFiles 除日志、sp、db外额外添加的文件
     * @desc: 上传log到OSS上
     */
    public void uploadLogToOss(final ArrayList<String> dbs, StringBuffer otherLog, final String nickNmae
            , final ArrayList<String> otherFiles) {
        // Same upload without a regular expression.
        uploadLogToOss(dbs, otherLog, nickNmae, otherFiles, null);
    }

    /**
     * 直接调用传库名
     *
     * @param dbs
     * @param nickNmae
     */
    public void uploadLogToOss(final ArrayList<String> dbs, final String nickNmae) {
        // Upload with only databases and a user name: no extra text, no extra files and no regular
        // expression.
        uploadLogToOss(dbs, null, nickNmae, null, null);
    }

    /**
     * 将log文件保存至本地指定的文件中
     *
     * @return 本地文件中的log文件
     */
    public File saveLogToSDCard() {
        // Returns log.txt on success and null on any exception. A null result is simply left out
        // of the zip by zipUtils.
        File logfile = null;
        try {
            String addlog = "";
            if (addbuffer != null && !TextUtils.isEmpty(addbuffer.toString())) addlog = addbuffer.toString();
            ArrayList<String> commandLine = new ArrayList<>();
            commandLine.add("logcat");
            // -d dumps the current log buffer and exits instead of streaming, so the read loop
            // below ends.
            commandLine.add("-d");
            commandLine.add("-v");
            commandLine.add("time");

            ArrayList<String> clearLog = new ArrayList<>();
            clearLog.add("logcat");
            clearLog.add("-c");

            Process process = Runtime.getRuntime().exec(commandLine.toArray(new String[commandLine.size()]));
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));

            StringBuilder log = new StringBuilder();
            String line;
            try {
                while ((line = bufferedReader.readLine()) != null) {
                    // Substring test anywhere in the line. An I/ line whose message text contains
                    // "D/" is also kept, while other I/ and V/ lines are dropped.
                    if ((line.contains("E/") || line.contains("D/") || line.contains("W/"))) {
                        log.append(line + "\n");
                    }
                }
            } finally {
                bufferedReader.close();
                // The process is destroyed only after its whole output has been read.
                process.destroy();
            }
            // The caller's text follows the logcat lines directly, with no separator added.
            log.append(addlog);
            File logPath = new File(rootPath);
            // make directory if necessary
            if (!logPath.exists() && !logPath.mkdirs()) {
                logPath.mkdir();
            }
            String filePath = rootPath + File.separator + "log.txt";
            logfile = new File(filePath);
            if (!logfile.exists()) {
                logfile.createNewFile();
            }
            // Opened without append, so log.txt holds only this run's dump.
            FileOutputStream FileOutputStream = new FileOutputStream(logfile);
            try {
                FileOutputStream.write(log.toString().getBytes("UTF-8"));
            } finally {
                FileOutputStream.close();
            }
            // The log buffer is cleared only after log.txt is written. If an earlier step throws,
            // the catch skips this and the lines stay for the next attempt.
            Process clear = Runtime.getRuntime().exec("logcat -c");
            // Blocks until the clear command has finished before returning.
            clear.waitFor();
            clear.destroy();
            Log.d(TAG, "log save to sd success");
            return logfile;
        } catch (Exception e) {
            e.printStackTrace();
            logfile = null;
        }
        return logfile;
    }


    /**
     * 复制应用数据库到日志文件夹（rootPath）
     *
     * @param context
     */
    private void copyDatabaseToSD(Context context, String DbName) {

        try {
            // The path from getDatabasePath is checked for existence; if the database was never
            // created, nothing is copied.
            String path = context.getDatabasePath(DbName).getPath();
            File file = new File(path);
            if (!file.exists()) {
                Log.d(TAG, "db not exist");
                return;
            }
            File path2 = new File(rootPath);
            if (!path2.exists()) path2.mkdirs();
            // The copy keeps the database name and is overwritten on each upload.
            File file2 = new File(rootPath + File.separator + DbName);
            if (!file2.exists()) file2.createNewFile();
            InputStream myInput = null;

            myInput = new FileInputStream(file);

            try {
                FileOutputStream myOutput = new FileOutputStream(file2);
                try {
                    byte[] buffer = new byte[1024];
                    int length;
                    int size = 0;
                    // Copies in 1 KB chunks until read returns -1 at end of stream.
                    while ((length = myInput.read(buffer)) > 0) {
                        myOutput.write(buffer, 0, length);
                        size += length;
                    }
                    myOutput.flush();
                } finally {
                    myOutput.close();
                }
            } finally {
                myInput.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 压缩文件和文件夹
     *
     * @param context
     * @param logFile
     * @throws IOException
     */
    public String zipUtils(Context context, File logFile, ArrayList<String> dbs, ArrayList<String> otherFiles, String regularStr) throws IOException {
        // Builds the list in a fixed order: log.txt, shared_prefs, anrlog.txt, errlog.txt, the
        // files directory, databases, then extra files. Entries that do not exist are skipped, and
        // ZipFileUtils.zipFiles writes them, along with regularStr, into a fixed-name zip in
        // rootPath.
        String zipPath = null;

        // Adds the whole shared_prefs directory under the app data directory as one entry.
        File srcFile = new File(context.getApplicationInfo().dataDir + "/shared_prefs");  //sp目录
        File anrlog = new File(rootPath + "/anrlog.txt");   //anrlog
        // Included only if present; nothing in this class creates this file.
        File errlog = new File(rootPath + "/errlog.txt");

        // Adds the entire app files directory.
        File srcFileFile = new File(context.getFilesDir().getPath());
        List<File> fileList = new ArrayList<File>();
        if (logFile != null && logFile.exists())
            fileList.add(logFile);
        if (null != srcFile && srcFile.exists()) {
            fileList.add(srcFile);
        }
        if (null != anrlog && anrlog.exists()) {
            fileList.add(anrlog);
        }
        if (null != errlog && errlog.exists()) {
            fileList.add(errlog);
        }
        if (null != srcFileFile && srcFileFile.exists()) {
            fileList.add(srcFileFile);
        }
        if (dbs != null) {
            for (String dbName : dbs) {
                if (!TextUtils.isEmpty(dbName)) {
                    // Adds the original database file, not the copy made in rootPath; empty names
                    // are skipped.
                    String dbpath = context.getDatabasePath(dbName).getPath();
                    File dbFile = new File(dbpath);
                    if (null != dbFile && dbFile.exists()) {
                        fileList.add(dbFile);
                    }
                }
            }
        }
        if (otherFiles != null) {
            for (String otherfile : otherFiles) {
                // Each entry is treated as a file path; paths that do not exist are skipped
                // silently.
                File file = new File(otherfile);
                if (null != file && file.exists()) {
                    fileList.add(file);
                }
            }
        }
        zipPath = rootPath + File.separator + "duiaMess.zip";
        File zipFile = new File(zipPath);
        // Created empty before zipping; the returned path is what onNext uploads.
        if (!zipFile.exists()) zipFile.createNewFile();
        ZipFileUtils.zipFiles(context, fileList, zipFile, regularStr);
        return zipPath;
    }
}
