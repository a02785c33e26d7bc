package com.norleno.wogame.util;

/**
 * Image address helpers.
 */
public class FormatImageUtil {

    /**
     * The address of the original image: an OSS processing suffix ("?x-oss-process=...", a resized
     * or cropped copy) is dropped.
     */
    public static String convertImageUrl(String url) {
        int i = url == null ? -1 : url.indexOf("?x-oss-process");
        return i < 0 ? url : url.substring(0, i);
    }
}
