/*
 * Pairs a splash view that can hide its image with a presenter that declares no methods of its
 * own.
 */
package com.norleno.wogame.fragment.splash;

import com.zenlaria.library.base.Pr;
import com.zenlaria.library.base.Vu;

public interface SplashContract {

    interface IView extends Vu<Presenter>{
        void hideImageView();
    }

    interface Presenter extends Pr{

    }
}
