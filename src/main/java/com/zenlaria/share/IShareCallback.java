/*
 * Callback for a share action; only onStart gets the target platform, and the other methods take
 * no arguments.
 */
package com.zenlaria.share;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享回调接口
 */
public interface IShareCallback {
    /**
     * 分享成功
     */
    void onSuccess();

    /**
     * 开始分享
     */
    void onStart(SHARE_MEDIA platform);

    /**
     * Unlike ILoginCallback.onFailed, this failure callback carries no message.
     */
    void onFailed();

    void onCancel();
}
