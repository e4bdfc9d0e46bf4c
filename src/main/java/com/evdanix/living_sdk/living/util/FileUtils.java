/*
 * Holds the video folder paths in static fields set by isSDCardExsit, and reads or writes whole
 * text files, returning false or null on failure instead of throwing.
 */
package com.evdanix.living_sdk.living.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Where recorded classes and their caches are kept, and plain text files. */
public class FileUtils {
    /**
     * These stay false and empty until isSDCardExsit has run, so it must be called first.
     */
    public static boolean ISSDCARDEXSIT;
    public static String SDCARDVIDEOPATH = "";
    public static String PHOENVIDEOPATH = "";

    /** Whether external storage is mounted; sets the two video folders. */
    public boolean isSDCardExsit(Context context) {
        ISSDCARDEXSIT = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && context.getExternalFilesDir(null) != null;
        PHOENVIDEOPATH = context.getFilesDir() + File.separator;
        // Without mounted external storage, both paths name the app's internal files folder,
        // ending in a separator.
        SDCARDVIDEOPATH = ISSDCARDEXSIT ? context.getExternalFilesDir(null) + File.separator : PHOENVIDEOPATH;
        return ISSDCARDEXSIT;
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).isFile();
    }

    public static boolean writeFileFromString(String path, String content, boolean append) {
        File file = new File(path);
        // Missing parent folders are created first; append false replaces the existing contents.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The file's text, or null. */
    public static String readFile2String(String path, String charset) {
        File file = new File(path);
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized to the file's length at open, the loop stops once it is full or
            // a read returns nothing, and only the bytes read are decoded.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            for (int n; read < bytes.length && (n = in.read(bytes, read, bytes.length - read)) > 0; ) {
                read += n;
            }
            // A null or empty charset means UTF-8; an unknown one throws
            // UnsupportedEncodingException, an IOException, so it yields null just like a missing
            // file.
            return new String(bytes, 0, read, charset == null || charset.isEmpty() ? "UTF-8" : charset);
        } catch (IOException e) {
            return null;
        }
    }
}
