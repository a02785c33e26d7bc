package com.norleno.wogame.message;

/**
 * Asks the main parent page to open url in a browser page.
 */
public class ParentMessage {
    private boolean openPage;
    private String url;

    public ParentMessage(boolean openPage, String url) {
        this.openPage = openPage;
        this.url = url;
    }

    public boolean isOpenPage() {
        return openPage;
    }

    public String getUrl() {
        return url;
    }
}
