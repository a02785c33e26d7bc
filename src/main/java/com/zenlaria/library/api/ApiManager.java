/*
 * Builds the app's single Retrofit client and hands out its service proxies and YFCall wrappers.
 * init must run first: until then retrofit and apiConfig are null, so create fails and
 * getApiConfig returns null. Each request passes through an interceptor that adds the current
 * getApiHeader values. Bodies declared as ApiBean are parsed with fastjson.
 */
package com.zenlaria.library.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.norleno.wogame.R;
import com.zenlaria.library.base.BaseApplication;
import com.zenlaria.library.manager.UserManager;
import com.zenlaria.library.util.SIDUtil;
import com.zenlaria.library.util.YFUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * The server connection of the environment chosen from R.array.service_type; its base URL is the
 * same index of R.array.service_url. Every request carries the headers of getApiHeader.
 */
public class ApiManager {
    /**
     * Created eagerly, so every getInstance caller shares this one object and the client set by
     * the latest init.
     */
    private static final ApiManager instance = new ApiManager();

    private Retrofit retrofit;
    private ApiConfig apiConfig;

    private ApiManager() {
    }

    public static ApiManager getInstance() {
        return instance;
    }

    public void init(int serviceType) {
        String[] urls = BaseApplication.getInstance().getResources().getStringArray(R.array.service_url);
        // An index at or past the array's end falls back to the first URL; with three URLs,
        // serviceType 5 uses urls[0].
        String base = urls[serviceType < urls.length ? serviceType : 0];
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request.Builder builder = chain.request().newBuilder();
                    // The headers are rebuilt for every request, so a token saved after init is
                    // sent without calling init again.
                    for (Map.Entry<String, String> e : getApiHeader(BaseApplication.getInstance()).entrySet()) {
                        // Null values, such as a missing token, are left out, since OkHttp's
                        // header builder refuses a null value.
                        if (e.getValue() != null) {
                            builder.header(e.getKey(), e.getValue());
                        }
                    }
                    return chain.proceed(builder.build());
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(base)
                .client(client)
                .addConverterFactory(new Converter.Factory() {
                    @Override
                    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit r) {
                        // Only ApiBean bodies are converted here; for any other type, null lets
                        // Retrofit try its other converters.
                        return type == ApiBean.class ? body -> {
                            try {
                                return JSON.parseObject(body.string(), ApiBean.class);
                            } finally {
                                // The body is closed even when reading or parsing throws.
                                body.close();
                            }
                        } : null;
                    }
                })
                .build();
        // apiConfig is rebuilt from the same base URL on each init, so it always matches the
        // current client.
        apiConfig = new ApiConfig(base);
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    public static YFCall getCall(Call<ApiBean> call) {
        return new YFCall(call);
    }

    public ApiConfig getApiConfig() {
        return apiConfig;
    }

    /**
     * The common request headers; the web pages get them as cookies.
     */
    public Map<String, String> getApiHeader(Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("token", UserManager.getInstance().getToken());
        map.put("sid", SIDUtil.getSID(context));
        map.put("version", YFUtil.getVersionName());
        return map;
    }
}
