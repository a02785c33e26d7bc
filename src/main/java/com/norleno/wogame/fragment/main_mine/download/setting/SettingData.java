package com.norleno.wogame.fragment.main_mine.download.setting;

/**
 * One download settings row. flag 1 is a switch that is on, 0 off, -1 no switch. id 1 is the
 * mobile-network prompt, 2 the download path, 3 deleting the package after install.
 */
public class SettingData {
    private String title;
    private String content;
    private int flag;
    private int id;

    public SettingData(String title, String content, int flag, int id) {
        this.title = title;
        this.content = content;
        this.flag = flag;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getFlag() {
        return flag;
    }

    public int getId() {
        return id;
    }
}
