package com.zenlaria.share;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 授权和登录回调的接口
 */
public interface ILoginCallback {
    /**
     * 登录成功
     *
     * @param map
     * @param platform
     */
    void onSuccess(Map<String, String> map, SHARE_MEDIA platform, Map<String, String> userInfoMap);


    /**
     * 授权失败
     */
    public void onFailed(String s);

    /**
     * 取消登录
     */
    public void onCancel();
}
