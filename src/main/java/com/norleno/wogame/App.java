package com.norleno.wogame;

import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.lzy.okgo.OkGo;
import com.norleno.wogame.util.network.NetStateChangeReceiver;
import com.norleno.wogame.weex.WeexLinkHandler;
import com.taobao.weex.WXSDKEngine;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.zenlaria.library.api.ApiManager;
import com.zenlaria.library.base.BaseApplication;
import com.zenlaria.library.manager.SPManager;

/**
 * The application: sets up, once, what the screens rely on at start.
 */
public class App extends BaseApplication {
    private static App app;

    public static App getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        // The environment chosen on the login page survives restarts.
        ApiManager.getInstance().init(SPManager.getInstance().getInt("SP_KEY_SERVICE_TYPE", 0));
        // Every login and register request sends the push token stored here.
        XGPushManager.registerPush(this, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object token, int flag) {
                SPManager.getInstance().saveValue("XGTOKEN", String.valueOf(token));
            }

            @Override
            public void onFail(Object token, int errCode, String msg) {
            }
        });
        // The download records live in the app's files folder.
        OkGo.getInstance().init(this);
        // Links followed in a Weex page reach the app as WeexMessage events.
        WXSDKEngine.setLinkHandler(new WeexLinkHandler(this));
        registerReceiver(new NetStateChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Binds the logged-in uid to this device's push registration; "*" unbinds it.
     */
    public void bindUid(String uid) {
        XGPushManager.bindAccount(this, uid);
    }
}
