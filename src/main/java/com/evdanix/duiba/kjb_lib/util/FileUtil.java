package com.evdanix.duiba.kjb_lib.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The forum's files: pictures, voice clips and downloads, under the app's external files folder.
 */
public class FileUtil {

    /** The time a list was last refreshed, as its header shows it. */
    public static String getTimeFormat() {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    private static String dir(Context context, String name) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, name);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /** Pictures taken, scaled and saved. */
    public static String SDPATH_OtherApp(Context context) {
        return dir(context, "kjb_lib/photo");
    }

    /** Recorded voice clips. */
    public static String SAVE_VOICE_PATH_OtherApp(Context context) {
        return dir(context, "kjb_lib/voice");
    }

    /** Courseware downloaded from topics. */
    public static String SDPATH_download_courseware_OtherApp(Context context) {
        return dir(context, "kjb_lib/courseware");
    }

    public static boolean fileIsExists(String path) {
        return new File(path).exists();
    }

    public static File createSDDir2(String path) {
        File dir = new File(path);
        dir.mkdirs();
        return dir;
    }

    public static void checkFileDir(String path) {
        if (!fileIsExists(path)) {
            createSDDir2(path);
        }
    }

    /**
     * Copies a file; an existing target is replaced only when cover is set. Returns whether the
     * target holds the copy.
     */
    public static boolean copyFile(String from, String to, boolean cover) {
        File target = new File(to);
        if (target.exists() && !cover) {
            return false;
        }
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Saves the bitmap as a JPEG of that name in the pictures folder. */
    public static void saveBitmapToJPG(Context context, Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return;
        }
        try (OutputStream out = new FileOutputStream(SDPATH_OtherApp(context) + fileName)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Saves the bitmap as a JPEG of that name in that folder. */
    public static void saveBitmapToSD(Bitmap bitmap, String dir, String fileName) {
        if (bitmap == null) {
            return;
        }
        checkFileDir(dir);
        try (OutputStream out = new FileOutputStream(new File(dir, fileName))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Whether the pictures folder holds a file of that name. */
    public static boolean isFileExist(Context context, String fileName) {
        return fileIsExists(SDPATH_OtherApp(context) + fileName);
    }

    public static boolean isNull(String str) {
        return str == null || str.trim().length() == 0;
    }
}
