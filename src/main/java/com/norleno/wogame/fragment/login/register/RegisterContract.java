/*
 * Declares the two sides of the register screen: IView lists what the presenter may change on
 * screen, and Presenter lists the register, phone-check and send-code requests the view may start.
 */
package com.norleno.wogame.fragment.login.register;

import com.zenlaria.library.base.Pr;
import com.zenlaria.library.base.Vu;

public interface RegisterContract {

    interface IView extends Vu {
        void setchecktext(String text);

        void starthandler(boolean start);

        void stophandler();

        void OnSoftKeyboardStateChanged(boolean shown);

        void startSecurityUI(boolean show);

        void setCodeClickable(boolean clickable);
    }

    interface Presenter extends Pr {

        void register(String tel, String code, String pwd);

        void checkphone(String phone);

        void sendcode(String phone, String sessionId);
    }
}
