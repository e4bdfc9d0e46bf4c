/*
 * Writes files and folders into one zip archive. zipFiles opens the output stream, passes each
 * item to zipFile, and closes the stream in finally even when an item throws. zipFile recurses
 * into directories and names each file entry from its path. packageName is shared static state set
 * by zipFiles, so zipFile called on its own relies on an earlier zipFiles call.
 */
package com.example.duia.olqbank.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipFileUtils {
    /**
     * Set by zipFiles and read by zipFile to cut entry names down to the part of the path from the
     * package name onward.
     */
    private static String packageName;

    /**
     * 压缩文件和文件夹
     *
     * @param resFileList 要压缩的文件或文件夹
     * @param zipFile     压缩完成的zip文件
     * @throws IOException
     */
    public static void zipFiles(Context mContext, Collection<File> resFileList, File zipFile) throws IOException {
        packageName = mContext.getPackageName();
        // FileOutputStream replaces any existing content of zipFile.
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
        try {
            for (File resFile : resFileList) {
                zipFile(resFile, zos);
            }
        } finally {
            zos.close();
        }
    }

    public static void zipFile(File baseFile, ZipOutputStream zos)
            throws IOException {
        // Directories get no entry of their own, so an empty directory adds nothing to the
        // archive.
        if (baseFile.isDirectory()) {
            File[] fileList = baseFile.listFiles();
            for (File file : fileList) {
                zipFile(file, zos);
            }
        } else {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(baseFile);
                String savePath = baseFile.getPath();
                ZipEntry entry = null;
                // 日志文件直接以文件名存放，其余文件从包名开始保留相对路径
                if (baseFile.getName().contains("log.txt")) {
                    entry = new ZipEntry(baseFile.getName());
                } else {
                    entry = new ZipEntry(savePath.substring(savePath.indexOf(packageName)));
                }

                // putNextEntry closes any previous entry, so no explicit closeEntry is needed
                // between files.
                zos.putNextEntry(entry);
                int count;
                byte[] buf = new byte[1024];
                while ((count = fis.read(buf)) != -1) {
                    zos.write(buf, 0, count);
                }
            } catch (FileNotFoundException e) {
                // Read and write errors are only printed, so zipping goes on with the next file
                // and this entry may hold only part of the data.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fis != null)
                        fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
