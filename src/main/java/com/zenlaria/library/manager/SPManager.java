package com.zenlaria.library.manager;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenlaria.library.base.BaseApplication;

/**
 * Key/value settings of the app, kept in the default SharedPreferences of the application.
 */
public class SPManager {
    private static final SPManager instance = new SPManager();

    private SPManager() {
    }

    public static SPManager getInstance() {
        return instance;
    }

    // Looked up on each call, so a new Application (as under tests) is never served stale values.
    private SharedPreferences sp() {
        return PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance());
    }

    public void saveValue(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public void saveValue(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public void saveValue(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }
}
