package com.evdanix.logupload.util;

import com.evdanix.logupload.UpLoadLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Appends log lines to errlog.txt in the log folder of UpLoadLog, which the log upload zips.
 */
public class WritLogUtil {

    public static synchronized void writLog(String msg) {
        String root = UpLoadLog.getInstance().rootPath;
        if (root == null) {
            return;
        }
        File dir = new File(root);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "errlog.txt"), true)) {
            out.write((TimeUtils.toyyyyMMddHHmm() + " " + msg + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
