/*
 * Holds one play-type choice: the title shown, the play type in position, and a checked flag. Only
 * flag can change after construction, through setFlag.
 */
package com.norleno.wogame.fragment.main_mine.setting.videosetting;

/**
 * One play-type row. flag is the checked state, position the play type.
 */
public class VideoSettingData {
    private boolean flag;
    private String title;
    private int position;

    public VideoSettingData(boolean flag, String title, int position) {
        this.flag = flag;
        this.title = title;
        this.position = position;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getTitle() {
        return title;
    }

    public int getPosition() {
        return position;
    }
}
