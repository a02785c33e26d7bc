/*
 * Defines the two sides of the community screen: the view draws the banner, tabs, refresh spinner
 * and error layout, while the presenter owns the tab fragments, loads data and handles clicks,
 * some of which first require login.
 */
package com.norleno.wogame.fragment.main_community;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.zenlaria.library.base.Pr;
import com.zenlaria.library.base.Vu;
import com.norleno.wogame.fragment.main_community.data.BannerData;

import java.util.ArrayList;
import java.util.List;

public interface CommunityContract {
    interface IView extends Vu {

        void stopRefresh();

        void initBanner(List<BannerData> data);

        void setStateError(boolean isError);

        void setScrollAble(boolean isScroll);

        /** Ends the banner's auto-advance; called when the screen is destroyed. */
        void stopBanner();
    }

    interface Presenter extends Pr {

        ArrayList<Fragment> getFragments();

        void editOnClick();

        FragmentManager getsFragmentManager();

        void doRefresh();

        void onBannerClick(BannerData data);

        void onSearchClick();

        /**
         * Returns true when the user was sent to login, telling the view to leave the tab it just
         * selected.
         */
        boolean onSelected();
    }
}
