/*
 * Pairs the reset-password presenter, which checks the phone, requests a code and resets the
 * password, with its view, which toggles the code button, opens verification, runs the countdown
 * and reacts to the keyboard.
 */
package com.norleno.wogame.fragment.login.forget;

import com.zenlaria.library.base.Pr;
import com.zenlaria.library.base.Vu;

public interface ForgetContract {
    interface Presenter extends Pr{
        void register(String phone, String code, String pwd);
        void checkphone(String phone);
        void sendcode(String phone,String sessionId);
    }

    interface IView extends Vu{
        void setCodeClickable(boolean clickable);
        void startSecurityUI(boolean verify);
        void starthandler(boolean open);
        void stophandler();
        void OnSoftKeyboardStateChanged(boolean shown);
    }

}
