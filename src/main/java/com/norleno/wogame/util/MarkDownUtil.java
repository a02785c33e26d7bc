package com.norleno.wogame.util;

/**
 * Turns stored post text into the plain preview shown in the lists.
 */
public class MarkDownUtil {

    /**
     * Drops the inline image markers ("[img]url[/img]") a post's text carries.
     */
    public static String dealString(String content) {
        if (content == null) {
            return "";
        }
        return content.replaceAll("\\[img\\].*?\\[/img\\]", "").trim();
    }
}
