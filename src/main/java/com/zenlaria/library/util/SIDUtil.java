package com.zenlaria.library.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The session id from the server's init answer, sent back as the web pages' "sid" cookie.
 */
public class SIDUtil {
    private static final String KEY = "SID";

    public static String getSID(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY, "");
    }

    public static void setSID(Context context, String sid) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY, sid).apply();
    }
}
