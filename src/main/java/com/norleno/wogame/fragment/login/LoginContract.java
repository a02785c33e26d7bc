/*
 * Contract between the login screen's view and presenter. LoginVu implements IView, whose one call
 * switches its entry points off. LoginFragment implements Presenter and receives each tap plus the
 * environment-dialog confirmation.
 */
package com.norleno.wogame.fragment.login;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenlaria.library.base.Pr;
import com.zenlaria.library.base.Vu;

public interface LoginContract {

    interface IView extends Vu {

        //设置按钮可点击状态
        void setButtonClickable();
    }

    interface Presenter extends Pr {

        //前去注册
        void onRegisterClick();

        //手机登录
        void onPhoneLoginClick();

        //微信登录
        void onWeixinLoginClick();

        //QQ登录
        void onQQLoginClick();

        //取消登录
        void onCancelClick();

        //提交环境选择
        void onServiceSelector(@NonNull MaterialDialog dialog,
                               @NonNull DialogAction action);
    }
}
