/*
 * Pairs a view with a presenter whose one added method supplies the pager's fragment manager.
 */
package com.norleno.wogame.fragment.videopage;

import android.support.v4.app.FragmentManager;

import com.zenlaria.library.base.Pr;
import com.zenlaria.library.base.Vu;

public interface VideoPageContract {

    interface IView extends Vu {
    }
    interface Presenter extends Pr {
        FragmentManager getsFragmentmanager();

    }
}
