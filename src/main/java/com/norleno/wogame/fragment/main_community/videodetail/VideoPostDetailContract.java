/*
 * Empty view and presenter interfaces that only extend the library's Vu and Pr bases.
 */
package com.norleno.wogame.fragment.main_community.videodetail;

import com.zenlaria.library.base.Pr;
import com.zenlaria.library.base.Vu;

public interface VideoPostDetailContract {


    interface IView extends Vu {

    }

    interface Presenter extends Pr {

    }
}
