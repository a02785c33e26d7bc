// Stands in for the Weex SDK's WXSDKInstance (renderer not served). It runs no JS: renderByUrl fetches the page's
// bundle over OkHttp (with WXSDKEngine's handler's headers) and shows a plain page made from it. The bundle is JSON:
//   {"title": "Mine", "links": [{"text": "Settings", "type": "web", "url": "mySetting"},
//                               {"text": "Messages", "type": "web", "url": "/h5/messages", "badge": true},
//                               {"text": "Downloads", "type": "app", "url": "downLoad"}, ...]}
// The page is a vertical list: the title, then one tappable row per link; a tap hands (type, url) to the
// registered WXSDKEngine.LinkHandler, a "web" url resolved against the bundle URL. Global events act as the page
// would: "WGRefreshPage" fetches the bundle again, refills the page, then reports the link ("app", "refresh");
// "WGHasNewMessage" / "WGHideMsgRedPoint" show / hide a dot on the links marked "badge". A failed fetch or an
// unreadable bundle goes to the listener's onException.
package com.taobao.weex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taobao.weex.common.WXRenderStrategy;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WXSDKInstance {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IWXRenderListener listener;
    private String url;
    private JSONObject bundle;
    private ScrollView root;
    private LinearLayout page;
    private boolean unread;
    private boolean destroyed;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        this.listener = listener;
    }

    /**
     * pageName, options, jsonInitData and flag are ignored in this stub, whereas Weex hands the
     * options and the initial data to the page's JS.
     */
    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        this.url = url;
        load(false);
    }

    /**
     * Only these three event names do anything here, and params is ignored; Weex delivers any
     * global event, with its params, to the page's JS listeners.
     */
    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        switch (eventName) {
            case "WGRefreshPage":
                if (url != null) {
                    load(true);
                }
                break;
            case "WGHasNewMessage":
                unread = true;
                fill();
                break;
            case "WGHideMsgRedPoint":
                unread = false;
                fill();
                break;
        }
    }

    /**
     * The lifecycle hooks are empty in this stub, whereas Weex forwards them to the instance's
     * modules and components.
     */
    public void onActivityStart() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    /**
     * Here destroying only sets a flag, so that fetch results still arriving are dropped; Weex
     * tears down the instance and its views.
     */
    public void onActivityDestroy() {
        destroyed = true;
    }

    private void load(final boolean refresh) {
        Request.Builder request;
        try {
            request = new Request.Builder().url(url);
        } catch (IllegalArgumentException e) {
            failed(refresh, "-1", e.toString());
            return;
        }
        Map<String, String> headers = WXSDKEngine.linkHandler != null ? WXSDKEngine.linkHandler.getHeaders() : null;
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getValue() != null) {
                    request.header(header.getKey(), header.getValue());
                }
            }
        }
        CLIENT.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> failed(refresh, "-1", e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        mainHandler.post(() -> failed(refresh, String.valueOf(r.code()), r.message()));
                        return;
                    }
                    JSONObject json = new JSONObject(r.body().string());
                    mainHandler.post(() -> show(json, refresh));
                } catch (Exception e) {
                    mainHandler.post(() -> failed(refresh, "-2", e.toString()));
                }
            }
        });
    }

    private void failed(boolean refresh, String code, String msg) {
        if (destroyed) {
            return;
        }
        listener.onException(this, code, msg);
        if (refresh) {
            link("app", "refresh");
        }
    }

    private void show(JSONObject json, boolean refresh) {
        if (destroyed) {
            return;
        }
        bundle = json;
        boolean created = root == null;
        if (created) {
            page = new LinearLayout(context);
            page.setOrientation(LinearLayout.VERTICAL);
            root = new ScrollView(context);
            root.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        fill();
        if (created) {
            listener.onViewCreated(this, root);
        }
        if (refresh && !created) {
            listener.onRefreshSuccess(this, root.getWidth(), root.getHeight());
        } else {
            listener.onRenderSuccess(this, root.getWidth(), root.getHeight());
        }
        if (refresh) {
            link("app", "refresh");
        }
    }

    private void fill() {
        if (page == null) {
            return;
        }
        page.removeAllViews();
        page.addView(row(bundle.optString("title"), 20));
        JSONArray links = bundle.optJSONArray("links");
        for (int i = 0; links != null && i < links.length(); i++) {
            JSONObject item = links.optJSONObject(i);
            final String type = item.optString("type");
            String target = item.optString("url");
            HttpUrl resolved = "web".equals(type) ? HttpUrl.get(url).resolve(target) : null;
            final String linkUrl = resolved != null ? resolved.toString() : target;
            TextView row = row(item.optString("text") + (unread && item.optBoolean("badge") ? "  \u25CF" : ""), 16);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    link(type, linkUrl);
                }
            });
            page.addView(row);
        }
    }

    private TextView row(String text, int sp) {
        TextView view = new TextView(context);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        view.setPadding(pad, pad, pad, pad);
        view.setTextSize(sp);
        view.setText(text);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private void link(String type, String linkUrl) {
        if (WXSDKEngine.linkHandler != null) {
            WXSDKEngine.linkHandler.onLink(type, linkUrl);
        }
    }
}
