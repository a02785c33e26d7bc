/*
 * Pairs the presenter and view roles of the main pager screen. The presenter supplies the
 * FragmentManager for the pager's pages, and the view exposes the pager, its scroll switch and the
 * video detail browser fragment.
 */
package com.norleno.wogame.fragment.main_viewpager;

import android.support.v4.app.FragmentManager;

import com.zenlaria.library.base.Pr;
import com.zenlaria.library.base.Vu;
import com.norleno.wogame.fragment.browser.BrowserBaseFragment;
import com.norleno.wogame.video.view.VideoViewPager;

public interface MainPageContract {

    interface Presenter extends Pr {
        /**
         * 获取碎片管理者
         */
        FragmentManager getsFragmentmanager();

    }

    interface IView extends Vu{
        VideoViewPager getViewPager();

        void setViewPagerScroll(boolean scroll);

        /**
         * 视频详情的webview
         */
        BrowserBaseFragment getBrowserFragment();
    }

}
