package com.norleno.wogame.fragment.main_mine.setting;

/**
 * One settings row. position is the row id: 0 account, 1 video playback, 2 about, 3 clear cache,
 * 4 version.
 */
public class SetData {
    private String title;
    private String desc;
    private int position;

    public SetData(String title, String desc, int position) {
        this.title = title;
        this.desc = desc;
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getPosition() {
        return position;
    }
}
