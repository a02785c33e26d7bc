/*
 * Pairs a view that updates its page from an int type and a password-type string with a presenter
 * that sets the recharge password or handles a forgotten one.
 */
package com.norleno.wogame.fragment.paySafe;

import com.zenlaria.library.base.Pr;
import com.zenlaria.library.base.Vu;

public interface PaySafetyContract {

    interface IView extends Vu<Presenter>{
        void updatePage(int type,String pwdType);
    }

    interface Presenter extends Pr{
        void setRechargePwd();
        void forgetPwd();
    }
}
