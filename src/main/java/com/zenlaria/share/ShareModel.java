/*
 * Holds one share's data as plain get/set properties: the title, text, icon and target URL that
 * ShareUtils.share turns into a web link, plus a count flag and a video id. Being Serializable, it
 * can be put whole into an Intent or Bundle extra.
 */
package com.zenlaria.share;

import java.io.Serializable;

/**
 * What to share: passed whole to the share menu.
 */
public class ShareModel implements Serializable {
    /**
     * ShareUtils.share uses title as the link's title, content as its description, icon as its
     * thumbnail image and targetUrl as the link itself.
     */
    private String title;
    private String content;
    private String icon;
    private String targetUrl;
    private boolean needCount;
    private String videoId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public boolean isNeedCount() {
        return needCount;
    }

    public void setNeedCount(boolean needCount) {
        this.needCount = needCount;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
