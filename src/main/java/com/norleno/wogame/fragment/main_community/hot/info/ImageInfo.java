/*
 * Plain Serializable bean for one entry of a post's imageList, so it travels with the post.
 */
package com.norleno.wogame.fragment.main_community.hot.info;

import java.io.Serializable;

/**
 * One uploaded post image with its pixel size.
 */
public class ImageInfo implements Serializable {
    private String url;
    /**
     * Stays 0 when never set.
     */
    private int width;
    private int height;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
