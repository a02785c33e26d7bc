/*
 * Runs a Retrofit call and brings its outcome to a BaseHttpCallBack on the main thread. A
 * successful cacheable answer is stored in a static map shared by all calls. On failure, the
 * stored answer for the same URL is delivered as if fresh; otherwise onError gets NET_ERROR.
 */
package com.zenlaria.library.api;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A YFApi call as the screens use it: {@code ApiManager.getCall(call).useCache(b).enqueue(cb)}.
 * With the cache on (the default) the last good answer of a GET is kept and served when the
 * network fails.
 */
public class YFCall {
    private static final Map<String, ApiBean> CACHE = new ConcurrentHashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Call<ApiBean> call;
    private boolean useCache = true;

    YFCall(Call<ApiBean> call) {
        this.call = call;
    }

    public YFCall useCache(boolean useCache) {
        this.useCache = useCache;
        return this;
    }

    public void enqueue(final BaseHttpCallBack callBack) {
        final boolean cacheable = useCache && "GET".equals(call.request().method());
        // The key is the whole URL with its query, so ?page=1 and ?page=2 are cached apart.
        final String key = call.request().url().toString();
        call.enqueue(new Callback<ApiBean>() {
            @Override
            public void onResponse(Call<ApiBean> c, Response<ApiBean> response) {
                ApiBean bean = response.body();
                // Retrofit leaves body null for an error status, so such a response takes the
                // failure path and may still be answered from the cache.
                if (bean == null) {
                    onFailure(c, new IOException("HTTP " + response.code()));
                    return;
                }
                // Only code 2000 answers are stored, so an error answer never replaces a good one.
                if (cacheable && BaseHttpCallBack.SUCCESS.equals(bean.getCode())) {
                    CACHE.put(key, bean);
                }
                deliver(callBack, response.raw().request(), bean, null);
            }

            @Override
            public void onFailure(Call<ApiBean> c, Throwable t) {
                // With caching off, or nothing stored for the key, cached is null and deliver
                // reports the throwable instead.
                ApiBean cached = cacheable ? CACHE.get(key) : null;
                deliver(callBack, c.request(), cached,
                        t instanceof Exception ? (Exception) t : new Exception(t));
            }
        });
    }

    private static void deliver(BaseHttpCallBack callBack, okhttp3.Request request, ApiBean bean, Exception e) {
        // Posting to the main looper keeps the callback and its request field on one thread;
        // onFinish follows either branch.
        MAIN.post(() -> {
            callBack.request = request;
            if (bean != null) {
                callBack.onResponse(bean);
            } else {
                callBack.onError(BaseHttpCallBack.NET_ERROR, e);
            }
            callBack.onFinish();
        });
    }
}
