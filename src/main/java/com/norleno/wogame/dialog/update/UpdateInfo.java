/*
 * Holds the update-check response that UpgradeUtil parses with fastjson. needUpdate gates the
 * dialog, versionName and content form its title, and downloadUrl is fetched when the user
 * confirms.
 */
package com.norleno.wogame.dialog.update;

/**
 * Answer of the update check.
 */
public class UpdateInfo {
    /**
     * Defaults to false, so a response without this field shows no dialog.
     */
    private boolean needUpdate;
    private String versionName;
    private String content;
    private String downloadUrl;

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
