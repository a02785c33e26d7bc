/*
 * Renders a Weex page from the MineMain URL of the API config into a container and passes each
 * fragment lifecycle step on to its WXSDKInstance. The render callbacks and the network observer
 * share the state layout's tag. Success hides the layout and sets "2", the first failure before
 * any view shows it and sets "1", and a reconnect while the tag is "1" renders again. EventBus
 * messages are received from view creation until onDestroy; they fire Weex global events, refresh
 * the page and user info, or open settings, browser, download and login fragments. The instance is
 * created only in onViewCreated, so the event handlers and presenter methods expect that to have
 * run first.
 */
package com.norleno.wogame.fragment.main_mine;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.zenlaria.library.api.ApiBean;
import com.zenlaria.library.api.ApiManager;
import com.zenlaria.library.api.BaseHttpCallBack;
import com.zenlaria.library.base.BaseFragment;
import com.zenlaria.library.inject.VuClass;
import com.zenlaria.library.manager.UserManager;
import com.norleno.wogame.R;
import com.norleno.wogame.YFApi;
import com.norleno.wogame.fragment.browser.BrowserBaseFragment;
import com.norleno.wogame.fragment.login.LoginFragment;
import com.norleno.wogame.fragment.main_mine.download.DownLoadFragment;
import com.norleno.wogame.fragment.main_mine.setting.SettingFragment;
import com.norleno.wogame.message.FireGlobeMessage;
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

@VuClass(ThirdVu.class)
public class ThirdFragment extends BaseFragment<ThirdContract.IView>implements ThirdContract.Presenter ,IWXRenderListener, NetStateChangeObserver {
    /**
     * Looked up by the same id as ThirdVu's frameLayout; the Weex root view is added to it in the
     * render callback.
     */
    private FrameLayout mContainer;
    /**
     * Created in onViewCreated; the lifecycle methods check it for null, but the message handlers,
     * reloadWeex and refreshWeex call it directly.
     */
    private WXSDKInstance mWXSDKInstance;
    /**
     * Holds the rendered Weex root view and stays null until the first non-null view arrives;
     * onException uses this to tell a first load failure from a later one.
     */
    private View wxView;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContainer =  view.findViewById(R.id.fragment_three_container);
        mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("aaa","click!!!");
            }
        });
        // The instance of a previous view is destroyed before its place is taken.
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityDestroy();
        }
        // The listener is registered before renderByUrl so that the view, success and exception
        // callbacks from this render reach the fragment; with APPEND_ASYNC the results arrive only
        // through those callbacks.
        mWXSDKInstance = new WXSDKInstance(getContext());
        mWXSDKInstance.registerRenderListener(this);
        mWXSDKInstance.renderByUrl("FragmentWeex", ApiManager.getInstance().getApiConfig().MineMain(), null, null , WXRenderStrategy.APPEND_ASYNC);
        // onViewCreated can run again for a new view while the fragment is still registered, and
        // EventBus rejects a second register of the same subscriber, so the check is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }
    @Override
    public void onStart(){
        super.onStart();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStart();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityResume();
        }
        // Network changes are observed only between onResume and onStop, so a reconnect triggers a
        // reload only while the fragment is started and resumed.
        NetStateChangeReceiver.registerObserver(this);
    }

    @Override
    public void onPause(){
        super.onPause();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityPause();
        }
    }

    @Override
    public void onStop(){
        super.onStop();
        NetStateChangeReceiver.unregisterObserver(this);
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onViewCreated; an exception while destroying the Weex
        // instance is caught and printed so it does not propagate out of onDestroy.
        EventBus.getDefault().unregister(this);
        try {
            if (mWXSDKInstance != null) {
                mWXSDKInstance.onActivityDestroy();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach(){
        super.onDetach();
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // A null view is ignored. Once wxView is set, later exceptions no longer show the error
        // layout.
        if (view!=null) {
            mContainer.addView(view);
            wxView=view;
            // Hands the container to the swipe layout as its target once real Weex content is in
            // it.
            getVu().setTarget();
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
      // Tag "2" stops both onException and onNetConnected from acting, since they act only on "0"
      // and "1".
      getVu().getStateLayout().setVisibility(View.GONE);
        getVu().getStateLayout().setTag("2");
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
            // Shows the error and toast only once. With wxView null and tag "0", the layout
            // becomes visible and the tag moves to "1", so a second exception, even after a retry
            // from the error view, finds "1" and does nothing.
            if (wxView==null &&getVu().getStateLayout().getTag().equals("0")){
                getVu().getStateLayout().setVisibility(View.VISIBLE);
                ToastUtil.showToastWithImg("加载失败",R.drawable.ic_toast_wrong);
                getVu().getStateLayout().setTag("1");
            }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fireGlobeMessage(FireGlobeMessage message){
        if (message.isRefresh()){
            Log.e("aaa","fireglobe!!!");
            mWXSDKInstance.fireGlobalEventCallback("WGHasNewMessage",null);
        }
        else {
            mWXSDKInstance.fireGlobalEventCallback("WGHideMsgRedPoint",null);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshWeex(GlobeRefreshMessage message){
        if (message.getBundle().getBoolean("PAGE_REFRESH_ALL",false)){
            getUserInfo();
        }
        if (message.getBundle().getBoolean("PAGE_REFRESH_ALL",false)||"2".equals(message.getBundle().getString("PAGE_REFRESH_INDEX",null))){
            refreshWeex();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setWeexUrl(WeexMessage message){
        // Messages are handled only when PageInfoUtil reports index 2; otherwise this fragment
        // ignores them.
        if (PageInfoUtil.getInstance().getCurrentIndex()!=2)
            return;
        // URL substrings are checked before the type, so the order matters. A URL containing both
        // mySetting and message opens settings, and a web URL containing message opens the browser
        // with the tag flag and request code 1002 instead of FROM 2 and 1006.
        if (message.getUrl().contains("mySetting")) {
            SettingFragment settingFragment = new SettingFragment();
            getRootFragment().startForResult(settingFragment,1002);
            return;
        }

        if (message.getUrl().contains("message")){
            BrowserBaseFragment baseFragment = BrowserBaseFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_KEY_BROWSER_URL", message.getUrl());
            bundle.putBoolean("tag",true);
            baseFragment.setArguments(bundle);
            getRootFragment().startForResult(baseFragment,1002);
            return;        }
        if (message.getType().equals("web")) {
            BrowserBaseFragment baseFragment = BrowserBaseFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_KEY_BROWSER_URL", message.getUrl());
            bundle.putInt("FROM", 2);
            baseFragment.setArguments(bundle);
            getRootFragment().startForResult(baseFragment, 1006);
            return;
        }
        if (message.getType().equals("app")) {
            // For type app the URL carries a command name; unknown names fall through to default
            // and are ignored.
            switch (message.getUrl()) {
                case "downLoad":
                    Log.e("aaa","godownload");
                    DownLoadFragment downLoadFragment = new DownLoadFragment();
                    getRootFragment().start(downLoadFragment);
                    break;
                case "login":
                    LoginFragment loginFragment = new LoginFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("LOGINFROM", 3);
                    loginFragment.setArguments(bundle);
                    getRootFragment().startForResult(loginFragment, 1002);
                    break;
                case "refresh":
                    // refreshWeex does not stop the spinner started by a swipe; this command does.
                    getVu().stopRefresh();
                    break;

                default:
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
        mWXSDKInstance.renderByUrl("FragmentWeex", ApiManager.getInstance().getApiConfig().MineMain(), null, null , WXRenderStrategy.APPEND_ASYNC);
    }

    @Override
    public void refreshWeex() {
        // Does not re-render; it fires WGRefreshPage with from set to mine and leaves the reload
        // to the Weex page.
        Map<String, Object> mapData = new HashMap<>();
        mapData.put("from","mine" );
        mWXSDKInstance.fireGlobalEventCallback("WGRefreshPage",mapData);
        Log.e("refresh","torefresh three");


    }

    @Override
    public void onNetConnected(NetworkType networkType) {
        // "1" marks a failed load; retry once the network is back
        if (getVu().getStateLayout().getTag().equals("1"))
            reloadWeex();
    }

    @Override
    public void onNetDisconnected() {

    }

    @Override
    public void onRefresh() {


    }
    /**
     * Fetches the current uid's user info asynchronously. On success the data string is parsed
     * into a separate UserManager object, whose avatar, name and uid are copied into the
     * singleton; errors are ignored, so the stored values stay unchanged.
     */
    private void getUserInfo(){
        ApiManager.getCall(ApiManager.getInstance().create(YFApi.class).getUserInfo(UserManager.getInstance().getUid()))
                .enqueue(new BaseHttpCallBack() {
            @Override
            public void onSuccess(ApiBean apiBean) {
                UserManager user = JSONObject.parseObject(apiBean.getData(), UserManager.class);
                Log.e("hhh",user.getAvatar());
                UserManager.getInstance().setAvatar(user.getAvatar());
                UserManager.getInstance().setUserName(user.getUserName());
                UserManager.getInstance().setUid(user.getUid());
                Log.e("hhh",apiBean.getData());
            }
            @Override
            public void onError(int code, Exception e) {

            }

            @Override
            public void onFinish() {
            }
        });


    }

}
