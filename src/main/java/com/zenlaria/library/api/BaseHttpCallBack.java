package com.zenlaria.library.api;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.zenlaria.library.base.BaseApplication;

/**
 * Callback of {@link YFCall#enqueue}, run on the main thread: onResponse dispatches a parsed
 * answer to onSuccess (code "2000") or onError; transport failures go to onError; onFinish
 * always comes last.
 */
public abstract class BaseHttpCallBack {
    public static final String SUCCESS = "2000";
    /** The server's "not logged in or token invalid" code. */
    public static final String TOKEN_LOSE = "4001";
    /** The code onError gets when no answer could be read. */
    public static final int NET_ERROR = -1;

    /** The request this callback answers; set by YFCall before any callback runs. */
    okhttp3.Request request;

    public abstract void onSuccess(ApiBean bean);

    public abstract void onError(int code, Exception e);

    public abstract void onFinish();

    public void onResponse(ApiBean bean) {
        if (SUCCESS.equals(bean.getCode())) {
            onSuccess(bean);
            return;
        }
        if (TOKEN_LOSE.equals(bean.getCode()) && !TextUtils.isEmpty(request.header("token"))) {
            LocalBroadcastManager.getInstance(BaseApplication.getInstance())
                    .sendBroadcast(new Intent("BROADCAST_TOKEN_LOSE"));
        }
        int code;
        try {
            code = Integer.parseInt(bean.getCode());
        } catch (NumberFormatException e) {
            code = NET_ERROR;
        }
        onError(code, new Exception(bean.getCode() + " " + bean.getMsg()));
    }
}
