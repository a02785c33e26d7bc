/*
 * Acts as presenter for the main pager screen, with MainPageVu injected as its view through
 * VuClass. It registers with the default EventBus once its view exists. On the main thread it
 * handles messages that load a URL in the detail browser, jump to a page, switch swiping, or
 * reload the browser page. Each handler reaches the pager or the browser fragment through getVu().
 */
package com.norleno.wogame.fragment.main_viewpager;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;

import com.zenlaria.library.base.BaseFragment;
import com.zenlaria.library.inject.VuClass;
import com.norleno.wogame.message.GlobeRefreshMessage;
import com.norleno.wogame.message.ViewPagerMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@VuClass(MainPageVu.class)
public class MainPageFragment extends BaseFragment<MainPageContract.IView>
        implements MainPageContract.Presenter {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The check avoids a second registration, which EventBus rejects, when the view is created
        // again; unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 获取碎片管理者
     */
    @Override
    public FragmentManager getsFragmentmanager() {
        // The child manager keeps the pager's pages inside this fragment.
        return getChildFragmentManager();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadUrl(final LoadUrlMessage message) {
        getVu().getBrowserFragment().openUrl(message.getUrl(),false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void toIndex(final IndexMessage message) {
        getVu().getViewPager().setCurrentItem(message.getIndex());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setScroll(final ViewPagerMessage message) {
        // A back message returns to the first page and ignores the scroll flag.
        if(message.isBack()){
            getVu().getViewPager().setCurrentItem(0);
            return;
        }
        Log.e("fff","scroll"+message.isScroll()+message.isBack());
        if(message.isScroll()){
            getVu().setViewPagerScroll(true);
        }else {
            getVu().setViewPagerScroll(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshWeb(final GlobeRefreshMessage message) {
        // Reloads when all pages are to be refreshed or the refresh index is the string "3". It
        // reopens the browser's current URL with true as the second argument.
        if(message.getBundle().getBoolean("PAGE_REFRESH_ALL",false)||"3".equals(message.getBundle().getString("PAGE_REFRESH_INDEX",null))){
            getVu().getBrowserFragment().openUrl(getVu().getBrowserFragment().getVu().getWebView().getUrl(),true);
        }
    }
}
