package com.example.duia.olqbank.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Pictures kept as files. */
public class ImageUtil {

    /** Writes the picture as a JPEG named fileName in the folder dir (made when missing). */
    public static void saveBitmapToSDNew(Bitmap bitmap, String dir, String fileName) {
        FileUtil.checkFileDir(dir);
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
