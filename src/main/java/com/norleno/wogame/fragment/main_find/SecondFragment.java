/*
 * Renders a Weex page from the FindMain URL into the view's container and forwards fragment
 * lifecycle events to the Weex instance. The state layout's tag holds the load state shared with
 * SecondVu: "0" initially, "1" after a failed first load, "2" after a render succeeds. Render
 * callbacks, network callbacks and EventBus messages each read or move that state. They also
 * trigger reloads, in-page refreshes, or navigation to browser and login screens.
 */
package com.norleno.wogame.fragment.main_find;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.zenlaria.library.api.ApiManager;
import com.zenlaria.library.base.BaseFragment;
import com.zenlaria.library.inject.VuClass;
import com.norleno.wogame.R;
import com.norleno.wogame.fragment.browser.BrowserBaseFragment;
import com.norleno.wogame.fragment.login.LoginFragment;
import com.norleno.wogame.message.GlobeRefreshMessage;
import com.norleno.wogame.util.ToastUtil;
import com.norleno.wogame.util.network.NetStateChangeObserver;
import com.norleno.wogame.util.network.NetStateChangeReceiver;
import com.norleno.wogame.util.network.NetworkType;
import com.norleno.wogame.video.util.PageInfoUtil;
import com.norleno.wogame.weex.WeexMessage;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@VuClass(SecondVu.class)
public class SecondFragment extends BaseFragment<SecondContract.IView> implements SecondContract.Presenter, IWXRenderListener,
        NetStateChangeObserver {

    /**
     * Receives the Weex root view in the render callback, above the state layout SecondVu adds to
     * it.
     */
    private FrameLayout mContainer;

    /**
     * Null until the first onViewCreated. onRefresh, reloadWeex, refreshWeex and both event
     * handlers call it without a null check.
     */
    private WXSDKInstance mWXSDKInstance;

    /**
     * Set once the render callback delivers a root view. While non-null, onException no longer
     * shows the error view.
     */
    private View wxView;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContainer = view.findViewById(R.id.fragment_secend_container);
        // A new instance for each view creation, the one of the previous view destroyed; the
        // listener is registered before rendering so the callbacks below reach this fragment.
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityDestroy();
        }
        mWXSDKInstance = new WXSDKInstance(getContext());
        mWXSDKInstance.registerRenderListener(this);
        mWXSDKInstance.renderByUrl("FragmentWeex", ApiManager.getInstance().getApiConfig().FindMain(), null, null, WXRenderStrategy.APPEND_ASYNC);
        // onViewCreated can run again for a new view, and EventBus throws if the same subscriber
        // registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onRefresh() {
        // Same render call as reloadWeex: same URL and APPEND_ASYNC strategy.
        mWXSDKInstance.renderByUrl("FragmentWeex", ApiManager.getInstance().getApiConfig().FindMain(), null, null, WXRenderStrategy.APPEND_ASYNC);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStart();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityResume();
        }
        // Registered on resume and removed on stop, so onNetConnected only fires while the
        // fragment is started.
        NetStateChangeReceiver.registerObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        NetStateChangeReceiver.unregisterObserver(this);
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onViewCreated. Subscriptions survive view re-creation
        // until the fragment itself is destroyed.
        EventBus.getDefault().unregister(this);
        // An exception from destroying the instance is printed, not propagated, so fragment
        // teardown continues.
        try {
            if (mWXSDKInstance != null) {
                mWXSDKInstance.onActivityDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        // Tag "2" makes later onException calls (which need "0") and onNetConnected (which needs
        // "1") do nothing.
        getVu().getStateLayout().setVisibility(View.GONE);
        getVu().getStateLayout().setTag("2");
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        // The error view and toast appear only before any weex view exists and only from the
        // initial "0" state. Tag "1" then lets onNetConnected reload. getTag() is never null here
        // because SecondVu.initView sets "0".
        if (wxView == null && getVu().getStateLayout().getTag().equals("0")) {
            getVu().getStateLayout().setVisibility(View.VISIBLE);
            ToastUtil.showToastWithImg("加载失败", R.drawable.ic_toast_wrong);
            getVu().getStateLayout().setTag("1");
        }

    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        if (view != null) {
            mContainer.addView(view);
            this.wxView = view;
            getVu().setTargetView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshWeex(GlobeRefreshMessage message) {
        // Missing keys default to false and null. A bundle with PAGE_REFRESH_ALL true, or
        // PAGE_REFRESH_INDEX "1", fires the refresh; index "2" alone is ignored.
        if (message.getBundle().getBoolean("PAGE_REFRESH_ALL", false) || "1".equals(message.getBundle().getString("PAGE_REFRESH_INDEX", null))) {
            mWXSDKInstance.fireGlobalEventCallback("WGRefreshPage", null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setWeexUrl(WeexMessage message) {
        Log.e("LOGH", "recive");
        // This runs before the index check below, so a login success refreshes the page whatever
        // the current index is.
        if (message.getType().equals("app") && message.getUrl().equals("loginsuccess")) {
            mWXSDKInstance.fireGlobalEventCallback("WGRefreshPage", null);
            Log.e("LOGH", "reciveupdat");
        }
        // Navigation only happens when PageInfoUtil reports index 1; for any other index the
        // message stops here.
        if (PageInfoUtil.getInstance().getCurrentIndex() != 1) {
            return;
        }
        if (message.getType().equals("web")) {
            BrowserBaseFragment browserBaseFragment = BrowserBaseFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_KEY_BROWSER_URL", message.getUrl());
            bundle.putInt("FROM", 1);
            browserBaseFragment.setArguments(bundle);
            // The root fragment starts the browser with request code 1007; login uses 1002 below.
            getRootFragment().startForResult(browserBaseFragment, 1007);
        } else if (message.getType().equals("app")) {
            // Any "app" URL other than "login" or "refresh" falls through the switch with no
            // action.
            switch (message.getUrl()) {
                case "login":
                    LoginFragment loginFragment = new LoginFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("LOGINFROM", 1);
                    loginFragment.setArguments(bundle);
                    getRootFragment().startForResult(loginFragment, 1002);
                    break;
                case "refresh":
                    // A "refresh" message ends the swipe spinner that refreshWeex's pull gesture
                    // started.
                    getVu().stopRefresh();
                    break;
            }
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

    }

    @Override
    public void reloadWeex() {
        mWXSDKInstance.renderByUrl("FragmentWeex", ApiManager.getInstance().getApiConfig().FindMain(), null, null, WXRenderStrategy.APPEND_ASYNC);

    }

    @Override
    public void refreshWeex() {
        // Unlike the EventBus path, which sends null, this event carries "from": "find" to the
        // page.
        Map<String, Object> params = new HashMap<>();
        params.put("from", "find");
        mWXSDKInstance.fireGlobalEventCallback("WGRefreshPage", params);
        Log.e("refresh", "torefresh secend");
    }

    @Override
    public View getWxView() {
        return wxView;
    }

    @Override
    public void onNetConnected(NetworkType networkType) {
        // Reloads only after a failed first load (tag "1"). The tag stays "1" until a render
        // success sets "2", so each reconnect retries until then.
        if (getVu().getStateLayout().getTag().equals("1")) {
            reloadWeex();
        }
    }

    @Override
    public void onNetDisconnected() {

    }
}
