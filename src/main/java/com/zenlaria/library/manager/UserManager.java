package com.zenlaria.library.manager;

import android.text.TextUtils;

/**
 * Singleton holding user values, each mirrored under its own SPManager key. String fields are
 * cached after the first non-empty read; boolean and int values are re-read on every get.
 */
public class UserManager {
  /**
   * Created eagerly, so getInstance never returns null and needs no locking.
   */
  private static UserManager instance = new UserManager();

  private String uid;
  private String token;
  private String avatar;
  private String userName;
  private boolean downloadLock;
  private boolean downloaddelete;

  private int switchSensitive;
  private int playType;

  public String getUid() {
    // A null or empty cache triggers a reread, so a stored empty uid is fetched from SPManager on
    // every call.
    if (TextUtils.isEmpty(uid)) {
      uid = SPManager.getInstance().getString("uid", "");
    }
    return uid;
  }

  public void setUid(String uid) {
    this.uid = uid;
    SPManager.getInstance().saveValue("uid", uid);
  }

  private UserManager() {
  }

  public static UserManager getInstance() {
    return instance;
  }

  public void setToken(String token) {
    this.token = token;
    SPManager.getInstance().saveValue("token", token);
  }

  public String getToken() {
    if (TextUtils.isEmpty(token)) {
      token = SPManager.getInstance().getString("token", "");
    }
    return token;
  }

  public String getAvatar() {
    if (TextUtils.isEmpty(avatar)) {
      avatar = SPManager.getInstance().getString("avatar", "");
    }
    return avatar;
  }

  public void setAvatar(String avatar) {
    SPManager.getInstance().saveValue("avatar", avatar);
    this.avatar = avatar;
  }

  public String getUserName() {
    if (TextUtils.isEmpty(userName)) {
      userName = SPManager.getInstance().getString("userName", "");
    }
    return userName;
  }

  public void setUserName(String userName) {
    SPManager.getInstance().saveValue("userName", userName);
    this.userName = userName;
  }

  //下载锁屏开开关
  public boolean isDownloadLock() {
    // Always reads the stored value, so this field only mirrors the last read or write.
    downloadLock = SPManager.getInstance().getBoolean("downloadLock", false);
    return downloadLock;
  }

  public void setDownloadLock(boolean downloadLock) {
    SPManager.getInstance().saveValue("downloadLock", downloadLock);
    this.downloadLock = downloadLock;
  }

  //下载删除开关
  public boolean isDownloaddelete() {
    // Defaults to true when never saved, unlike downloadLock, which defaults to false.
    downloaddelete = SPManager.getInstance().getBoolean("downloaddelete", true);
    return downloaddelete;
  }

  public void setDownloaddelete(boolean downloaddelete) {
    SPManager.getInstance().saveValue("downloaddelete", downloaddelete);
    this.downloaddelete = downloaddelete;
  }

  public int getSwitchSensitive() {
    switchSensitive = SPManager.getInstance().getInt("switchSensitive", 0);
    return switchSensitive;
  }

  public void setSwitchSensitive(int switchSensitive) {
    SPManager.getInstance().saveValue("switchSensitive", switchSensitive);
    this.switchSensitive = switchSensitive;
  }

  public int getPlayType() {
    playType = SPManager.getInstance().getInt("playType", 0);
    return playType;
  }

  public void setPlayType(int playType) {
    SPManager.getInstance().saveValue("playType", playType);
    this.playType = playType;
  }

}
