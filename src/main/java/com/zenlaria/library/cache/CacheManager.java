/*
 * Stores and loads Java-serialized objects as files in getCacheDir(), with the key as the file
 * name. Failures are printed and returned as false or null, never thrown to the caller.
 */
package com.zenlaria.library.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serializable objects kept as files under the app's cache folder, one file per key.
 */
public class CacheManager {

    private static File file(Context context, String key) {
        return new File(context.getCacheDir(), key);
    }

    public static boolean isExistDataCache(Context context, String key) {
        return file(context, key).exists();
    }

    public static boolean saveObject(Context context, Serializable obj, String key) {
        // An existing file under the same key is overwritten.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(context, key)))) {
            out.writeObject(obj);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns null when nothing (readable) is stored under the key.
     */
    public static Serializable readObject(Context context, String key) {
        // Checking first means a key never saved gives null without printing a stack trace.
        if (!isExistDataCache(context, key)) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file(context, key)))) {
            // A file that no longer deserializes, for example after the stored class changed, also
            // ends in null through the catch.
            return (Serializable) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean deleteCacheData(Context context, String key) {
        // Returns false when no file exists for the key.
        return file(context, key).delete();
    }
}
