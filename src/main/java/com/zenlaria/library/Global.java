package com.zenlaria.library;

import android.os.Environment;

import java.io.File;

/**
 * Folders the app saves to, all under one folder on external storage.
 */
public class Global {
    private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/wogame";

    public static final String DEFAULT_SAVE_DOWNLOAD_PATH = ROOT + "/download";
    public static final String DEFAULT_SAVE_IMAGE_PATH = ROOT + "/image";
    public static final String DEFAULT_SAVE_VIDEO_PATH = ROOT + "/video";
    public static final String SAVE_COMPRESSION_IMAGE_PATH = ROOT + "/compression";
    public static final String SAVE_TAILORING_IMAGE_PATH = ROOT + "/tailoring";
    public static final String SAVE_SHARE_IMAGE_PATH = ROOT + "/share";

    static {
        // Callers create only the last folder of a path.
        new File(ROOT).mkdirs();
    }
}
