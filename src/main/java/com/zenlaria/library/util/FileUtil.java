package com.zenlaria.library.util;

import android.graphics.Bitmap;

import com.zenlaria.library.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;

public class FileUtil {

    /**
     * Size of the file in KB.
     */
    public static long getFileSize(String path) {
        return new File(path).length() / 1024;
    }

    /**
     * Total size in bytes of the files under dir; 0 for a null or missing folder.
     */
    public static long getDirSize(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return 0;
        }
        long size = 0;
        for (File file : files) {
            size += file.isDirectory() ? getDirSize(file) : file.length();
        }
        return size;
    }

    public static String formatFileSize(long bytes) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024 * 1024) {
            return df.format(bytes / 1024.0) + "KB";
        } else if (bytes < 1024 * 1024 * 1024) {
            return df.format(bytes / (1024.0 * 1024)) + "MB";
        }
        return df.format(bytes / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * Saves the bitmap as JPEG named name + ".jpg" in the image folder; returns its path, or null
     * when the write fails.
     */
    public static String saveBitmap(Bitmap bitmap, String name) {
        File dir = new File(Global.DEFAULT_SAVE_IMAGE_PATH);
        dir.mkdirs();
        File file = new File(dir, name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * File name of path without folder and extension.
     */
    public static String getFileNameNoFormat(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
