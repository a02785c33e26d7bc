/*
 * Plain holder for one feed video, with a getter and setter per field and no checks; both binders
 * read it to fill a page. It uses default Java serialization, and with no serialVersionUID
 * declared, changing the fields changes the computed one.
 */
package com.norleno.wogame.fragment.main_video.data;

import java.io.Serializable;

/**
 * One video of the main feed. action: 1 buy, 2 free, 3 reserve, 5 hidden. Counts are digit strings.
 * gameId is null for a video without a game.
 */
public class VideoInfo implements Serializable {

    private String videoId;
    private String gameId;
    /**
     * An unset action stays 0, which VideoViewBinder treats like action 1 and shows the button for
     * unless the global page flag hides it.
     */
    private int action;
    private boolean collect;
    /**
     * Counts are Strings because the binders hand them straight to TextView.setText, where an int
     * would be taken as a string resource id.
     */
    private String collectNum;
    private String commentNum;
    private String shareNum;
    private String videoName;
    private String videoIntro;
    /**
     * A width of 0 makes each binder fall back to a fixed size. Height is used as a divisor only
     * when width is nonzero, so a 0 height with a nonzero width gives a zero-height container.
     */
    private int width;
    private int height;
    /**
     * Loaded by Glide as the page background at the container's fitted size.
     */
    private String coverImg;
    private String aliVideoUrl;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public String getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(String collectNum) {
        this.collectNum = collectNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getShareNum() {
        return shareNum;
    }

    public void setShareNum(String shareNum) {
        this.shareNum = shareNum;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoIntro() {
        return videoIntro;
    }

    public void setVideoIntro(String videoIntro) {
        this.videoIntro = videoIntro;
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

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getAliVideoUrl() {
        return aliVideoUrl;
    }

    public void setAliVideoUrl(String aliVideoUrl) {
        this.aliVideoUrl = aliVideoUrl;
    }
}
