/*
 * Declares the calls between a Weex-backed view and its presenter. The view exposes its container
 * and state layout and controls the swipe-refresh spinner. The presenter either re-renders the
 * page or asks it to refresh itself.
 */
package com.norleno.wogame.fragment.main_find;

import android.view.View;
import android.widget.FrameLayout;

import com.zenlaria.library.base.Pr;
import com.zenlaria.library.base.Vu;
import com.zenlaria.library.widget.StateLayout;

public interface SecondContract {

    interface IView extends Vu {

        FrameLayout getContainer();

        StateLayout getStateLayout();

        void setTargetView();

        void stopRefresh();
    }

    interface Presenter extends Pr {

        /**
         * Re-renders the page from its URL, as opposed to refreshWeex, which only signals the
         * already rendered page.
         */
        void reloadWeex();
        void refreshWeex();

        View getWxView();
    }
}
