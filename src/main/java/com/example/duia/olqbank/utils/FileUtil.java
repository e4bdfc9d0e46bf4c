package com.example.duia.olqbank.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files of the question bank's screenshots.
 */
public class FileUtil {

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
