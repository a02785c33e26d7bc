/*
 * Wraps the Umeng social SDK around the single activity given at construction, so every sign-in,
 * sign-out and share call runs against that activity. login asks the chosen platform for the
 * user's info and forwards the SDK's outcome to an ILoginCallback. share builds a web-link message
 * from a ShareModel and forwards each stage of the SDK's callback to an IShareCallback. The SDK
 * reports results asynchronously, through the listeners only.
 */
package com.zenlaria.share;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.Map;

/**
 * The Umeng social SDK for one activity: sign in with a platform account and share a link.
 */
public class ShareUtils {
    /**
     * The activity that login, logout and share pass to the SDK.
     */
    private final Activity activity;

    public ShareUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * Uses the activity passed in, not the field, so it can be called with any activity.
     */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return UMShareAPI.get(activity).isInstall(activity, platform);
    }

    /**
     * Signs in; the callback gets the platform's data (accessToken, openid, name...) as both maps.
     */
    public void login(SHARE_MEDIA platform, final ILoginCallback callback) {
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // The same platform data map is passed as both the first and the last argument.
                callback.onSuccess(data, platform, data);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                // Only the message is passed on; Throwable.getMessage can be null.
                callback.onFailed(t.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                callback.onCancel();
            }
        });
    }

    public void logout(SHARE_MEDIA platform) {
        // No listener is given, so the result of removing the authorization is not reported.
        UMShareAPI.get(activity).deleteOauth(activity, platform, null);
    }

    /**
     * Shares the model's target URL with its title, text and icon.
     */
    public void share(SHARE_MEDIA platform, ShareModel model, final IShareCallback callback) {
        UMWeb web = new UMWeb(model.getTargetUrl());
        web.setTitle(model.getTitle());
        web.setDescription(model.getContent());
        // The thumbnail is built from the icon string through UMImage, against the stored
        // activity.
        web.setThumb(new UMImage(activity, model.getIcon()));
        // The listener only relays events: onStart comes first, then onResult, onError or onCancel
        // maps to onSuccess, onFailed or onCancel; the error's Throwable is dropped.
        new ShareAction(activity).setPlatform(platform).withMedia(web).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                callback.onStart(platform);
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                callback.onSuccess();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                callback.onFailed();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                callback.onCancel();
            }
        }).share();
    }
}
