package com.norleno.wogame.fragment.main_viewpager;

/**
 * EventBus event: open the url in the detail web page of the main view pager.
 */
public class LoadUrlMessage {
    private String url;

    public LoadUrlMessage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
