/*
 * Hosts the main page as a child fragment, opens browser pages on ParentMessage events, and turns
 * fragment results into EventBus broadcasts. onViewCreated loads MainPageFragment once and
 * registers for events, and onDestroy unregisters. Each fragment result goes first to every
 * registered IFragmentResult listener and is then dispatched by request code. Most codes post
 * PlayerMessage, GlobeRefreshMessage or FreshMessage with a TYPE or PAGE_REFRESH_ALL extra, and
 * some reset the soft input mode.
 */
package com.norleno.wogame.fragment.main_parent;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.githang.statusbar.StatusBarCompat;
import com.zenlaria.library.base.BaseFragment;
import com.zenlaria.library.inject.VuClass;
import com.norleno.wogame.R;
import com.norleno.wogame.fragment.browser.BrowserBaseFragment;
import com.norleno.wogame.fragment.main_community.data.FreshMessage;
import com.norleno.wogame.fragment.main_viewpager.MainPageFragment;
import com.norleno.wogame.message.GlobeRefreshMessage;
import com.norleno.wogame.message.ParentMessage;
import com.norleno.wogame.message.PlayerMessage;
import com.norleno.wogame.video.util.PageInfoUtil;
import com.norleno.wogame.video.util.PlayerUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@VuClass(MainParentVu.class)
public class MainParentFragment extends BaseFragment<MainParentContract.IView> implements MainParentContract.Presenter {
    private static final String TAG = "MainParentFragment";
    /**
     * The contains checks in register and unregister keep each listener in this list at most once.
     * Removing a listener that was never added does nothing.
     */
    private List<IFragmentResult> results = new ArrayList<>();
    private Bundle bundle;

    public void registerIFragmentResult(IFragmentResult iFragmentResult) {
        if (!results.contains(iFragmentResult)) {
            results.add(iFragmentResult);
        }
    }

    public void unregisterIFragmentResult(IFragmentResult iFragmentResult) {
        if (results.contains(iFragmentResult)) {
            results.remove(iFragmentResult);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Checking for an existing child first stops a second MainPageFragment from being loaded
        // when the view is recreated while the child still exists.
        if (findChildFragment(MainPageFragment.class) == null) {
            loadRootFragment(R.id.fraglayout_b, new MainPageFragment());
        }
        // The guard matters because EventBus throws if the same subscriber registers twice, and
        // onViewCreated can run again in one fragment lifetime.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The cases below that clear and refill this shared bundle depend on it being created
        // here.
        bundle = new Bundle();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread delivery lets start run its fragment transaction from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadUrl(ParentMessage msg) {
        // The browser page opens only when isOpenPage is true, and the URL is passed under the
        // BUNDLE_KEY_BROWSER_URL key.
        if (msg.isOpenPage()) {
            BrowserBaseFragment browserBaseFragment = BrowserBaseFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_KEY_BROWSER_URL", msg.getUrl());
            browserBaseFragment.setArguments(bundle);
            this.start(browserBaseFragment);
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Listeners receive every result, including request codes the switch does not handle,
        // before this fragment's own handling.
        for (int i = 0; i < results.size(); i++) {
            IFragmentResult back = results.get(i);
            if (back != null)
                back.onFragmentResult(requestCode, resultCode, data);
        }
        switch (requestCode) {
            // With resultCode 2000 this posts three messages: TYPE 2, then PAGE_REFRESH_ALL, then
            // TYPE 3. Any other result code posts only TYPE 3.
            case 1001:
                if (resultCode == 2000) {
                    Log.e(TAG, "native登录成功返回");
                    bundle.clear();
                    bundle.putInt("TYPE", 2);
                    EventBus.getDefault().post(new PlayerMessage(bundle));
                    bundle.clear();
                    bundle.putBoolean("PAGE_REFRESH_ALL", true);
                    EventBus.getDefault().post(new GlobeRefreshMessage(bundle));

                } else {
                    Log.e("aaa", "native h5 first 登录直接返回" + resultCode);
                }

                bundle.clear();
                bundle.putInt("TYPE", 3);
                EventBus.getDefault().post(new PlayerMessage(bundle));

                break;
            // On success it marks PageInfoUtil for refresh, reloads the WebView of any open
            // BrowserBaseFragment, and broadcasts a refresh through a local bundle that hides the
            // field.
            case 1002:
                if (resultCode == 2000) {
                    Log.e("aaa", "fragment登录成功返回");
                    PageInfoUtil.getInstance().setRefreshdata(true);
                    if (findFragment(BrowserBaseFragment.class) != null) {
                        BrowserBaseFragment browserBaseFragment = findFragment(BrowserBaseFragment.class);
                        browserBaseFragment.getVu().getWebView().reload();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("PAGE_REFRESH_ALL", true);
                    EventBus.getDefault().post(new GlobeRefreshMessage(bundle));
                } else

                    Log.e("aaa", "h5登录直接返回");
                break;

            // TYPE 3 is posted whatever the result code.
            case 1003:
                Log.e("aaa", "comment dialog resoult");
                bundle.clear();
                bundle.putInt("TYPE", 3);
                EventBus.getDefault().post(new PlayerMessage(bundle));
                break;
            case 1004:
                PlayerUtil.showToolbar(getContext());
                // Below API 23 the status bar is set to gray, otherwise to white. The navigation
                // bar is white in both cases.
                if (Build.VERSION.SDK_INT< Build.VERSION_CODES.M){
                    StatusBarCompat.setStatusBarColor(getActivity(), Color.GRAY);
                    PlayerUtil.setNavigationBarColor(getActivity(),Color.WHITE);
                }else {
                    StatusBarCompat.setStatusBarColor(getActivity(), Color.WHITE);
                    PlayerUtil.setNavigationBarColor(getActivity(),Color.WHITE);
                }
                break;
            // Codes 1006 and 1007 act the same: they broadcast a full refresh, then set the soft
            // input mode to adjust nothing.
            case 1006: {
                Bundle bundle = new Bundle();
                bundle.putBoolean("PAGE_REFRESH_ALL", true);
                EventBus.getDefault().post(new GlobeRefreshMessage(bundle));
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

                break;
            }
            case 1007: {
                Bundle bundle = new Bundle();
                bundle.putBoolean("PAGE_REFRESH_ALL", true);
                EventBus.getDefault().post(new GlobeRefreshMessage(bundle));

                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

                break;
            }
            // TYPE 4 is posted with MESSAGE_CONTENT explicitly set to null.
            case 1008:
                bundle.clear();
                bundle.putInt("TYPE", 4);
                bundle.putString("MESSAGE_CONTENT", null);
                EventBus.getDefault().post(new PlayerMessage(bundle));
                break;
            case 1009:
                // Any exception from changing the input mode is printed and swallowed, so the
                // dispatch returns normally.
                try {
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1010:
                Log.e("eee","详情页返回");
                if(resultCode==2000){
                    // the result bundle itself is reused for the refresh message
                    data.putInt("TYPE",1);
                    EventBus.getDefault().post(new FreshMessage(data));
                }
                try {
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // TYPE 0 is posted whatever the result code.
            case 1011: {
                Bundle bundle =new Bundle();
                bundle.putInt("TYPE",0);
                EventBus.getDefault().post(new FreshMessage(bundle));
                break;
            }

        }
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Listeners added through registerIFragmentResult receive the same three values that
     * onFragmentResult receives, in the order they were registered.
     */
    public interface IFragmentResult {
        void onFragmentResult(int requestCode, int resultCode, Bundle data);
    }
}
