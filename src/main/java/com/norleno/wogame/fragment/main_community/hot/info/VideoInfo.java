/*
 * Plain Serializable bean for the single video a post carries in its video field. It travels with
 * the post when the post is serialized. It holds no logic; values pass through as set.
 */
package com.norleno.wogame.fragment.main_community.hot.info;

import java.io.Serializable;

/**
 * The video of a video post. duration is in seconds, size in bytes.
 */
public class VideoInfo implements Serializable {
    private String aliVideoUrl;
    private String coverImg;
    /**
     * Primitive longs default to 0 when unset, so a missing duration reads as 0 seconds, never
     * null.
     */
    private long duration;
    private long size;
    private int width;
    private int height;

    public String getAliVideoUrl() {
        return aliVideoUrl;
    }

    public void setAliVideoUrl(String aliVideoUrl) {
        this.aliVideoUrl = aliVideoUrl;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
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
