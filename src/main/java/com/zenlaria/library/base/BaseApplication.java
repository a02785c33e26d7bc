package com.zenlaria.library.base;

import android.app.Application;
import android.content.Context;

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
}
