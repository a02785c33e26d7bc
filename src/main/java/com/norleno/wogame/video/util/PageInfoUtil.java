package com.norleno.wogame.video.util;

/**
 * Page state shared by the main screens; lives as long as the process.
 */
public class PageInfoUtil {
    private static final PageInfoUtil instance = new PageInfoUtil();

    // The shown main tab: 0 video, 1 find, 2 mine.
    private int currentIndex;
    // Reload the video feed when it becomes visible.
    private boolean refreshdata;
    // Both configurat flags must be set for the player to follow the device into landscape.
    private boolean configurationFlag;
    private boolean viewConfigurationFlag;
    // 1 when the last feed load succeeded, 0 after an error.
    private int netWorkState;
    // Orientation of the last configuration change (Configuration.ORIENTATION_*).
    private int currentConfig;
    // The message web page is on top.
    private boolean webMessage;
    // The video tab is visible.
    private boolean videoVisibility;
    // The buy buttons of the feed are shown.
    private boolean visibility = true;
    // The feed may start playing (set once the start-up pages are gone).
    private boolean canPlay;
    // The mobile-data prompt was shown.
    private boolean alreadyshow0;
    // The autoplay-off prompt was shown.
    private boolean alreadyshow2;

    private PageInfoUtil() {
    }

    public static PageInfoUtil getInstance() {
        return instance;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public boolean isRefreshdata() {
        return refreshdata;
    }

    public void setRefreshdata(boolean refreshdata) {
        this.refreshdata = refreshdata;
    }

    public boolean isConfigurationFlag() {
        return configurationFlag;
    }

    public void setConfigurationFlag(boolean configurationFlag) {
        this.configurationFlag = configurationFlag;
    }

    public boolean isViewConfigurationFlag() {
        return viewConfigurationFlag;
    }

    public void setViewConfigurationFlag(boolean viewConfigurationFlag) {
        this.viewConfigurationFlag = viewConfigurationFlag;
    }

    public int getNetWorkState() {
        return netWorkState;
    }

    public void setNetWorkState(int netWorkState) {
        this.netWorkState = netWorkState;
    }

    public int getCurrentConfig() {
        return currentConfig;
    }

    public void setCurrentConfig(int currentConfig) {
        this.currentConfig = currentConfig;
    }

    public boolean isWebMessage() {
        return webMessage;
    }

    public void setWebMessage(boolean webMessage) {
        this.webMessage = webMessage;
    }

    public boolean isVideoVisibility() {
        return videoVisibility;
    }

    public void setVideoVisibility(boolean videoVisibility) {
        this.videoVisibility = videoVisibility;
    }

    public boolean isVisibility() {
        return visibility;
    }

    public void setVisibility(boolean visibility) {
        this.visibility = visibility;
    }

    public boolean isCanPlay() {
        return canPlay;
    }

    public void setCanPlay(boolean canPlay) {
        this.canPlay = canPlay;
    }

    public boolean isAlreadyshow0() {
        return alreadyshow0;
    }

    public void setAlreadyshow0(boolean alreadyshow0) {
        this.alreadyshow0 = alreadyshow0;
    }

    public boolean isAlreadyshow2() {
        return alreadyshow2;
    }

    public void setAlreadyshow2(boolean alreadyshow2) {
        this.alreadyshow2 = alreadyshow2;
    }
}
