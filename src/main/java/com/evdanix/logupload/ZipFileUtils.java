package com.evdanix.logupload;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Description:  压缩文件和文件夹
 */
public class ZipFileUtils {
    private static String packageName;

    /**
     * 压缩文件和文件夹
     *
     * @param resFileList 要压缩的文件或文件夹
     * @param zipFile     压缩完成的zip文件
     * @param regularStr  匹配此正则的文件不压缩
     * @throws IOException
     */
    public static void zipFiles(Context context, Collection<File> resFileList, File zipFile, String regularStr) throws IOException {
        packageName = context.getPackageName();
        ZipOutputStream zipout = new ZipOutputStream(new FileOutputStream(
                zipFile));
        try {
            for (File resFile : resFileList) {
                zipFile(resFile, zipout, regularStr);
            }
        } finally {
            zipout.close();
        }
    }

    public static void zipFile(File resFile, ZipOutputStream zipout, String regularStr) throws IOException {
        if (resFile.isDirectory()) {
            File[] fileList = resFile.listFiles();
            for (File file : fileList) {
                zipFile(file, zipout, regularStr);
            }
            return;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(resFile);
            String filePath = resFile.getPath();
            ZipEntry zipEntry = null;
            if (filePath.contains(packageName)) {
                int index = filePath.indexOf(packageName);
                zipEntry = new ZipEntry(filePath.substring(index));
            } else {
                zipEntry = new ZipEntry(resFile.getName());
            }
            if (!TextUtils.isEmpty(regularStr)) {
                Pattern pattern = Pattern.compile(regularStr);
                if (pattern.matcher(filePath).matches()) {
                    zipEntry = null;
                }
            }
            if (zipEntry != null) {
                zipout.putNextEntry(zipEntry);
                int len = 0;
                byte[] buff = new byte[1024];
                while ((len = fis.read(buff)) != -1) {
                    zipout.write(buff, 0, len);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
