/*
 * Reads the app version name through the application instance, so callers need no Context.
 */
package com.zenlaria.library.util;

import com.zenlaria.library.base.BaseApplication;

public class YFUtil {

    public static String getVersionName() {
        return DeviceUtil.VersionName(BaseApplication.getInstance());
    }
}
