package com.norleno.wogame.weex;

import android.content.Context;

import com.taobao.weex.WXSDKEngine;
import com.zenlaria.library.api.ApiManager;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * Takes the links followed in the Weex pages to the screens as WeexMessage events; the pages are fetched with
 * the API headers, so they know the user.
 */
public class WeexLinkHandler implements WXSDKEngine.LinkHandler {
    private final Context context;

    public WeexLinkHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onLink(String type, String url) {
        EventBus.getDefault().post(new WeexMessage(type, url));
    }

    @Override
    public Map<String, String> getHeaders() {
        return ApiManager.getInstance().getApiHeader(context);
    }
}
