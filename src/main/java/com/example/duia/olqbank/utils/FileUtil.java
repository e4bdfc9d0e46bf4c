package com.example.duia.olqbank.utils;

import android.os.Environment;

import java.io.File;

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
}
