package com.norleno.wogame.weex;

/**
 * EventBus event from the Weex pages. type "web" carries a url to open; type "app" carries a
 * command name in url ("login", "refresh", "downLoad", "loginsuccess").
 */
public class WeexMessage {
    private String type;
    private String url;

    public WeexMessage(String type, String url) {
        this.type = type;
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
