/*
 * Dumps the current log buffer through the logcat command into log.txt under the log folder,
 * keeping error, debug and warning lines. It then zips that file to log.zip beside it with
 * ZipFileUtils.
 */
package com.example.duia.olqbank.utils;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import duia.com.resources_library.api.Constants;

/** Saves the app's log (logcat's errors, warnings and debug lines) to the log folder and zips it. */
public class LogcatUtils {

    /** The zip's path, or null when it could not be written. */
    public static String saveLogToSDCard(Context context) {
        File dir = new File(Environment.getExternalStorageDirectory(), Constants.LOG_PATH);
        // The result is ignored. A folder that cannot be made shows up as a write failure below,
        // which returns null.
        dir.mkdirs();
        File log = new File(dir, "log.txt");
        File zip = new File(dir, "log.zip");
        try (FileWriter out = new FileWriter(log)) {
            try {
                // -d prints the buffer and exits, so the read loop ends; -v time adds a timestamp
                // to each line.
                Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "time"});
                try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    String line;
                    while ((line = in.readLine()) != null) {
                        // This is a plain substring test, so a line with "E/" anywhere in its text
                        // is also kept. Info and verbose lines drop out.
                        if (line.contains("E/") || line.contains("D/") || line.contains("W/")) {
                            out.write(line + "\n");
                        }
                    }
                } finally {
                    // The process is ended whether reading finished or failed.
                    process.destroy();
                }
            } catch (IOException noLogcat) {
                // A log that cannot be read still yields a file naming the failure, so a zip is
                // still made.
                out.write("logcat: " + noLogcat.getMessage() + "\n");
            }
        } catch (IOException e) {
            return null;
        }
        List<File> files = new ArrayList<>();
        files.add(log);
        try {
            ZipFileUtils.zipFiles(context, files, zip);
        } catch (IOException e) {
            // A zip that cannot be written also gives null.
            return null;
        }
        return zip.getAbsolutePath();
    }
}
