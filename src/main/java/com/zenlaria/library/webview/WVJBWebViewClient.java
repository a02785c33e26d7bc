package com.zenlaria.library.webview;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A WebViewJavascriptBridge between the app and the page in an X5 WebView.
 * <p>
 * Page side (injected on every page finish; the page may also ask for it early by navigating to
 * {@code wvjbscheme://__BRIDGE_LOADED__}):
 * <pre>
 * function setupWebViewJavascriptBridge(cb) {
 *   if (window.WebViewJavascriptBridge) return cb(WebViewJavascriptBridge);
 *   (window.WVJBCallbacks = window.WVJBCallbacks || []).push(cb);   // run once the bridge is injected
 * }
 * setupWebViewJavascriptBridge(function (bridge) {
 *   bridge.callHandler('web_switchSensitive', {}, function (response) { ... });  // app handler, answer
 *   bridge.registerHandler('app_playVideo', function (data, responseCallback) { ... });  // app calls it
 * });
 * </pre>
 * A document event {@code WebViewJavascriptBridgeReady} is fired too. Page to app: the JSON message
 * {handlerName, data, callbackId} goes through {@code window.WVJBInterface.send(json)}; a JSON object
 * as data reaches the handler as org.json.JSONObject. App to page: evaluated
 * {@code WebViewJavascriptBridge._handleMessageFromNative({handlerName, data} | {responseId, responseData})}.
 */
public class WVJBWebViewClient extends WebViewClient {

    private static final String SCHEME = "wvjbscheme://";
    private static final String INTERFACE = "WVJBInterface";
    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var handlers={},callbacks={},uid=0;"
            + "function send(m){window." + INTERFACE + ".send(JSON.stringify(m));}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(name,fn){handlers[name]=fn;},"
            + "callHandler:function(name,data,cb){if(typeof data=='function'){cb=data;data=null;}"
            + "var m={handlerName:name,data:data};"
            + "if(cb){m.callbackId='cb_'+(++uid);callbacks[m.callbackId]=cb;}send(m);},"
            + "_handleMessageFromNative:function(m){if(m.responseId){var cb=callbacks[m.responseId];"
            + "delete callbacks[m.responseId];if(cb)cb(m.responseData);return;}"
            + "var h=handlers[m.handlerName];if(h)h(m.data,function(){});}};"
            + "var q=window.WVJBCallbacks;window.WVJBCallbacks=null;"
            + "if(q)for(var i=0;i<q.length;i++)q[i](window.WebViewJavascriptBridge);"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "document.dispatchEvent(e);})();";

    protected WebView webView;
    private final WVJBHandler defaultHandler;
    private final Map<String, WVJBHandler> handlers = new HashMap<>();
    /** Messages to the page held until the bridge is first injected. */
    private List<JSONObject> startupQueue = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WVJBWebViewClient(WebView webView, WVJBHandler defaultHandler) {
        this.webView = webView;
        this.defaultHandler = defaultHandler;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsInterface(), INTERFACE);
    }

    public void registerHandler(String name, WVJBHandler handler) {
        handlers.put(name, handler);
    }

    public void callHandler(String name) {
        callHandler(name, null);
    }

    /**
     * data: null, a String/number/boolean, or a Map/List (fastjson JSON) sent as JSON.
     */
    public void callHandler(String name, Object data) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", name);
            message.put("data", data == null ? JSONObject.NULL : JSONObject.wrap(data));
        } catch (JSONException e) {
            Log.e("WVJB", "callHandler " + name, e);
            return;
        }
        queueMessage(message);
    }

    private void queueMessage(final JSONObject message) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (startupQueue != null) {
                    startupQueue.add(message);
                } else {
                    dispatchMessage(message);
                }
            }
        });
    }

    private void dispatchMessage(JSONObject message) {
        String json = message.toString().replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
        webView.evaluateJavascript("window.WebViewJavascriptBridge&&"
                + "WebViewJavascriptBridge._handleMessageFromNative(" + json + ");", null);
    }

    private void injectBridge() {
        webView.evaluateJavascript(BRIDGE_JS, null);
        if (startupQueue != null) {
            List<JSONObject> queue = startupQueue;
            startupQueue = null;
            for (JSONObject message : queue) {
                dispatchMessage(message);
            }
        }
    }

    /** A message from the page: a call of an app handler, answered if it carries a callbackId. */
    private void handleMessageFromPage(String json) {
        try {
            JSONObject message = new JSONObject(json);
            final String callbackId = message.optString("callbackId", null);
            WVJBResponseCallback responseCallback = new WVJBResponseCallback() {
                @Override
                public void callback(Object data) {
                    if (callbackId == null) return;
                    JSONObject response = new JSONObject();
                    try {
                        response.put("responseId", callbackId);
                        response.put("responseData", data == null ? JSONObject.NULL : JSONObject.wrap(data));
                    } catch (JSONException e) {
                        return;
                    }
                    queueMessage(response);
                }
            };
            Object data = message.opt("data");
            WVJBHandler handler = handlers.get(message.optString("handlerName"));
            (handler != null ? handler : defaultHandler)
                    .request(data == JSONObject.NULL ? null : data, responseCallback);
        } catch (JSONException e) {
            Log.e("WVJB", "bad message " + json, e);
        }
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        injectBridge();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith(SCHEME)) {
            injectBridge();
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    private class JsInterface {
        @JavascriptInterface
        public void send(final String json) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    handleMessageFromPage(json);
                }
            });
        }
    }

    public interface WVJBHandler {
        void request(Object data, WVJBResponseCallback callback);
    }

    public interface WVJBResponseCallback {
        void callback(Object data);
    }
}
