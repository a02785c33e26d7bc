/*
 * Pairs an empty presenter interface with an empty view interface for the screen.
 */
package com.norleno.wogame.fragment.main_mine.about;

import com.zenlaria.library.base.Pr;
import com.zenlaria.library.base.Vu;

public interface AboutContract {
    interface Presenter extends Pr {
    }

    interface IView extends Vu {

    }
}
