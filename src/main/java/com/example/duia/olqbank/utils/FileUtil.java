package com.example.duia.olqbank.utils;

import android.os.Environment;

import java.io.File;
import android.graphics.Bitmap;
import android.os.Handler;
import java.io.FileOutputStream;
import java.io.IOException;

/** The app's folder on the external storage, for pictures other apps (camera, crop) write. */
public class FileUtil {

    public static String SDPATH_OtherApp() {
        return Environment.getExternalStorageDirectory() + "/TIKU/otherApp/";
    }

    public static void checkFileDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }


    /**
     * Saves a screenshot as name.png in the external storage folder, where the share screen reads
     * it by that name; the handler hears 1 when it is written, 0 when it is not.
     */
    public static void jiepingsaveBitmapToPNG(Bitmap bitmap, String name, Handler handler) {
        File file = new File(Environment.getExternalStorageDirectory(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            handler.sendEmptyMessage(1);
        } catch (IOException e) {
            handler.sendEmptyMessage(0);
        }
    }
}
