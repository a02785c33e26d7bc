/*
 * Holds the data shared for a video: game icon, remark, share link and video name. Each is a
 * String read and written through its getter and setter with no checks.
 */
package com.norleno.wogame.fragment.main_video.data;

public class ShareData {

    private String gameIcon;
    private String remark;
    private String shareLink;
    private String videoName;

    public String getGameIcon() {
        return gameIcon;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

}
