/*
 * Declares the hot list's view interface, which adds a call to hide its empty label, and its
 * presenter.
 */
package com.norleno.wogame.fragment.main_community.hot;

import com.zenlaria.library.base.Pr;
import com.zenlaria.library.base.VuList;

public interface HotContract {

    interface IView extends VuList {
        void setEmptyGone();
    }


    interface Presenter extends Pr {

    }
}
