package com.zenlaria.library.util;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Image helpers: Luban compression into a target folder, the file name of a path, and a file as Base64.
 */
public class ImageUtil {

    /**
     * Compression answer that also carries the caller's id (the image's place in a list).
     */
    public interface CompressCallback {
        void onStart();

        void onSuccess(File file, int id);

        void onError(Throwable e);
    }

    /**
     * Compresses file into a new JPEG in targetDir; the listener hears on the main thread.
     */
    public static void compressionImage(Context context, File file, String targetDir, OnCompressListener listener) {
        Luban.with(context).load(file).setTargetDir(targetDir).setCompressListener(listener).launch();
    }

    public static void compressionImage(Context context, File file, String targetDir, final int id, final CompressCallback callback) {
        compressionImage(context, file, targetDir, new OnCompressListener() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(File file) {
                callback.onSuccess(file, id);
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        });
    }

    /**
     * The file name at the end of a path ("a/b/c.jpg" gives "c.jpg").
     */
    public static String getPicNameFromPath(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The bytes of the image file at path, Base64 on one line.
     */
    public static String bitmapToString(String path) throws IOException {
        FileInputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } finally {
            in.close();
        }
    }
}
