/*
 * Holds the fields that fastjson fills from the app-init response: a device id string and an int
 * sensitive-word switch, which the splash screen copies into app-wide storage.
 */
package com.norleno.wogame.fragment.splash;

public class SplashData {
    private String sid; //手机唯一标识
    private int switchSensitive; //开关敏感词

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getSwitchSensitive() {
        return switchSensitive;
    }

    public void setSwitchSensitive(int switchSensitive) {
        this.switchSensitive = switchSensitive;
    }
}
