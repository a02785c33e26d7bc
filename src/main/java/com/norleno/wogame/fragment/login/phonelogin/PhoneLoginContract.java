/*
 * Pairs a view interface, which takes keyboard-state and button-clickability updates, with a
 * presenter interface that handles each user action on the phone login screen.
 */
package com.norleno.wogame.fragment.login.phonelogin;

import com.zenlaria.library.base.Pr;
import com.zenlaria.library.base.Vu;

public interface PhoneLoginContract {
    /**
     * Implemented by PhoneLoginVu and driven by PhoneLoginFragment through getVu().
     */
    interface IView extends Vu{
        //键盘显示消失
        void OnSoftKeyboardStateChanged(boolean state);
        /*
        *
        *
        * 设置按钮是否可点击
        * */
        void setButtonClickable(boolean clickable);
    }

    interface Presenter extends Pr {

        /*
        * 忘记密码
        * */
        void onForgetClick();

        /*
        * 立即注册
        * */
        void registerClick();

        /*
        * 登录
        * */
        void loginClick(String phone, String pwd);

        /*
        * 微信登录
        * */
        void onWeixinClick();

        /*
        * qq登录
        * */
        void onQqClick();
        /*
        * 用户协议
        * */
        void onTermsClick();
    }
}
