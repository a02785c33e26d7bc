package com.zenlaria.library.util;

import android.content.Context;

import java.io.File;

public class MethodsCompat {

    /**
     * Null when external storage is not available.
     */
    public static File getExternalCacheDir(Context context) {
        return context.getExternalCacheDir();
    }
}
