/*
 * Pairs the view and presenter interfaces for the focus list; the view adds one method that shows
 * or hides the empty-state label.
 */
package com.norleno.wogame.fragment.main_community.focus;

import com.zenlaria.library.base.Pr;
import com.zenlaria.library.base.VuList;

public interface FocusContract {
    interface IView extends VuList {

        void setEmptyGone(boolean isGone);

    }

    interface Presenter extends Pr {

    }
}
