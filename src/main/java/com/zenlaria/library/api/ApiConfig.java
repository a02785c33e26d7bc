/*
 * Builds each address by appending a fixed path to the base, so the base must end with a slash;
 * path and query values go through Uri.encode.
 */
package com.zenlaria.library.api;

import android.net.Uri;

/**
 * The web pages and Weex bundles of one environment, all under its base URL.
 */
public class ApiConfig {
    private final String base;

    public ApiConfig(String base) {
        this.base = base;
    }

    public String goRegister() {
        return base + "h5/agreement";
    }

    public String accountSafe(boolean b) {
        return base + "h5/account";
    }

    public String goMessage(boolean b) {
        return base + "h5/messages";
    }

    public String goMinePage(String uid, boolean b) {
        // Uri.encode escapes reserved characters, so a uid of "a/b" yields base + "h5/user/a%2Fb"
        // and can't add a path segment.
        return base + "h5/user/" + Uri.encode(uid);
    }

    public String MineMain() {
        return base + "weex/mine.js";
    }

    public String FindMain() {
        return base + "weex/find.js";
    }

    public String toShare(String postId) {
        return base + "h5/share/post/" + Uri.encode(postId);
    }

    public String postReport(String theme, String postId) {
        // Each value is encoded on its own, so an & or = inside theme stays part of theme.
        return base + "h5/report/post?theme=" + Uri.encode(theme) + "&postId=" + Uri.encode(postId);
    }

    public String commentReport(String theme, String commentId, String type) {
        return base + "h5/report/comment?theme=" + Uri.encode(theme) + "&commentId=" + Uri.encode(commentId)
                + "&type=" + Uri.encode(type);
    }

    public String videoDetail(String videoId) {
        return base + "h5/video/" + Uri.encode(videoId);
    }

    public String chooseCDK(String couponId) {
        return base + "h5/coupons/choose?couponId=" + Uri.encode(couponId);
    }
}
