/*
 * Declares the parent screen's presenter and a view that exposes the frame layout where child
 * fragments are loaded.
 */
package com.norleno.wogame.fragment.main_parent;

import android.widget.FrameLayout;

import com.zenlaria.library.base.Pr;
import com.zenlaria.library.base.Vu;

public interface MainParentContract {
    interface Presenter extends Pr {

    }

    interface IView extends Vu {
        FrameLayout getFrameLayout();
    }
}
