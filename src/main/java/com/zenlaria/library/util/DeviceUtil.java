/*
 * Reads this app's own version name and code from the PackageManager, with one lookup per call.
 */
package com.zenlaria.library.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Version of the installed app.
 */
public class DeviceUtil {

    private static PackageInfo info(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // An empty PackageInfo stands in for an error, so versionName is then null and
            // versionCode is 0.
            return new PackageInfo();
        }
    }

    public static String VersionName(Context context) {
        return info(context).versionName;
    }

    public static int VersionCode(Context context) {
        return info(context).versionCode;
    }
}
