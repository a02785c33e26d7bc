/*
 * Defines the view and presenter pair for a page: the view exposes its container, state layout and
 * refresh controls, and the presenter reloads or refreshes the Weex page.
 */
package com.norleno.wogame.fragment.main_mine;

import android.widget.FrameLayout;

import com.zenlaria.library.base.Pr;
import com.zenlaria.library.base.Vu;
import com.zenlaria.library.widget.StateLayout;

/**
 * @desc fragment契约类
 */
public interface ThirdContract {

    interface IView extends Vu {
           FrameLayout getContainer();

           StateLayout getStateLayout();
           void stopRefresh();
           void setTarget();
    }

    interface Presenter extends Pr {
        void reloadWeex();
        void refreshWeex();

    }
}
