/*
 * Deletes everything inside a folder depth first: each subfolder is emptied before its own delete,
 * because File.delete removes only empty folders.
 */
package com.zenlaria.library.cache;

import android.content.Context;

import java.io.File;

/**
 * Empties cache folders; the folders themselves are kept.
 */
public class DataCleanManager {

    public static void cleanInternalCache(Context context) {
        cleanCustomCache(context.getCacheDir());
    }

    public static void cleanCustomCache(String path) {
        cleanCustomCache(new File(path));
    }

    public static void cleanCustomCache(File dir) {
        // listFiles gives null for a missing path or a non-folder, which ends the call quietly.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                cleanCustomCache(file);
            }
            file.delete();
        }
    }
}
