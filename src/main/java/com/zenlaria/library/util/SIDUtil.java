package com.zenlaria.library.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.zenlaria.library.base.BaseApplication;

/**
 * The session id from the server's init answer, sent back as the web pages' "sid" cookie. It is
 * app-wide and kept in the application's preferences: the answer may come after the splash that
 * asked for it has gone and has no context left.
 */
public class SIDUtil {
    private static final String KEY = "SID";

    public static String getSID(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance()).getString(KEY, "");
    }

    public static void setSID(Context context, String sid) {
        PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance()).edit().putString(KEY, sid).apply();
    }
}
