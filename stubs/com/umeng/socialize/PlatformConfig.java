// Stands in for the Umeng social SDK's PlatformConfig (sign-in/share service not served): app keys are only kept.
package com.umeng.socialize;

public class PlatformConfig {
    public static String weixinId, qqId;

    public static void setWeixin(String appId, String appSecret) {
        weixinId = appId;
    }

    public static void setQQZone(String appId, String appKey) {
        qqId = appId;
    }
}
