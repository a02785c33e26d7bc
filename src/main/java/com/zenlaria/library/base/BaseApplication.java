package com.zenlaria.library.base;

import android.app.Application;
import android.content.Context;

import com.zenlaria.library.manager.DialogManager;

/**
 * Keeps the application instance as the app-wide Context.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The loading dialog shows on whichever activity is in front.
        registerActivityLifecycleCallbacks(DialogManager.getInstance());
    }
}
