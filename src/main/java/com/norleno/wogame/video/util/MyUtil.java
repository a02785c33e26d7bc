/*
 * Screen measures in pixels: window width and height from the application's display metrics, and
 * the status bar height looked up by the platform's resource name.
 */
package com.norleno.wogame.video.util;

import android.content.Context;

import com.zenlaria.library.base.BaseApplication;

public class MyUtil {

    public static int getWindowWidth() {
        return BaseApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeight() {
        return BaseApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Height of the status bar in px; 0 when the system does not say.
     */
    public static int getStatusHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists, so this falls back to 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
