/*
 * Runs the phone login screen's actions as presenter for PhoneLoginVu. Phone login posts the
 * number and password, while WeChat or QQ login first signs in on the platform and then posts its
 * accessToken and openid. Any success stores the returned token and uid in UserManager, makes the
 * view's login controls unclickable, fires the optional LoginCallBack, pops back according to the
 * LOGINFROM argument and binds the push account. A KeyboardHeightProvider created in onViewCreated
 * reports keyboard height while the fragment is resumed, and each report tells the view to lift or
 * lower the form.
 */
package com.norleno.wogame.fragment.login.phonelogin;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zenlaria.library.api.ApiBean;
import com.zenlaria.library.api.ApiManager;
import com.zenlaria.library.api.BaseHttpCallBack;
import com.zenlaria.library.base.BaseFragment;
import com.zenlaria.library.inject.VuClass;
import com.zenlaria.library.manager.DialogManager;
import com.zenlaria.library.manager.SPManager;
import com.zenlaria.library.manager.UserManager;
import com.zenlaria.library.util.SoftInputUtil;
import com.zenlaria.share.ILoginCallback;
import com.zenlaria.share.ShareUtils;
import com.norleno.wogame.App;
import com.norleno.wogame.YFApi;
import com.norleno.wogame.callback.LoginCallBack;
import com.norleno.wogame.dialog.comment.KeyboardHeightObserver;
import com.norleno.wogame.dialog.comment.KeyboardHeightProvider;
import com.norleno.wogame.fragment.browser.BrowserBaseFragment;
import com.norleno.wogame.fragment.login.forget.ForgetFragment;
import com.norleno.wogame.fragment.login.register.RegisterFragment;
import com.norleno.wogame.fragment.main_community.detail.IconPostDetailFragment;
import com.norleno.wogame.fragment.main_parent.MainParentFragment;

import java.util.Map;

/**
 * The VuClass annotation binds PhoneLoginVu as this fragment's view, reached through getVu() as a
 * PhoneLoginContract.IView.
 */
@VuClass(PhoneLoginVu.class)
public class PhoneLoginFragment extends BaseFragment<PhoneLoginContract.IView>
        implements PhoneLoginContract.Presenter, KeyboardHeightObserver {
    /**
     * Optional listener that may stay null; it is handed on to the forget-password and register
     * screens and fired after any successful login, before the screen pops.
     */
    LoginCallBack loginCallBack;//登录回调接口
    /**
     * Lives from onViewCreated to onDestroy; this fragment is its observer only between onResume
     * and onPause, so heights are not reported while paused.
     */
    private KeyboardHeightProvider mKeyboardHeightProvider;
    private ShareUtils mShareUtils;
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mKeyboardHeightProvider = new KeyboardHeightProvider(getActivity());
        // Starting is deferred with post so it runs on the UI thread once the view has been
        // attached, not inside onViewCreated itself.
        view.post(new Runnable() {
            @Override
            public void run() {
                mKeyboardHeightProvider.start();
            }
        });
        mShareUtils = new ShareUtils(getActivity());
        // Pan mode keeps the window from resizing when the keyboard opens; the form's lift comes
        // from the view's own translation animation instead.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Must be set before a click to take effect, since each path reads the field at the moment it
     * runs.
     */
    public void setCallBack(LoginCallBack loginCallBack) {
        this.loginCallBack = loginCallBack;
    }

    @Override
    public void onForgetClick() {
        ForgetFragment forgetFragment = new ForgetFragment();
        // The same listener is passed on, so the forget-password screen holds the callback this
        // screen was given.
        forgetFragment.setCallBack(loginCallBack);
        start(forgetFragment);
    }

    @Override
    public void registerClick() {
        RegisterFragment registerFragment = new RegisterFragment();
        registerFragment.setCallBack(loginCallBack);
        Bundle bundle = new Bundle();
        // Forwards this screen's LOGINFROM value, or 0 when it has no arguments, so the register
        // screen carries the same origin.
        bundle.putInt("LOGINFROM", getArguments() != null ? getArguments().getInt("LOGINFROM", 0) : 0);
        registerFragment.setArguments(bundle);
        start(registerFragment);
    }

    @Override
    public void loginClick(String phone, String pwd) {
        // The loading dialog opened here is closed in onFinish below, not in onSuccess or onError.
        DialogManager.getInstance().showLoadingDialog();
        // Sends phone and password together with the XGTOKEN string kept in SPManager, or an empty
        // string when none is stored.
        ApiManager.getCall(ApiManager.getInstance()
                .create(YFApi.class).loginphone(phone, pwd, SPManager.getInstance().
                        getString("XGTOKEN",""))).enqueue(new BaseHttpCallBack() {
            @Override
            public void onSuccess(ApiBean apiBean) {
                // Making the login button and social entries unclickable stops a second login from
                // starting while the screen is popping.
                getVu().setButtonClickable(false);
                // The response data must be a JSON object; its token and uid strings become the
                // session held by UserManager.
                JSONObject jsonObject = JSON.parseObject(apiBean.getData());
                UserManager.getInstance().setToken(jsonObject.getString("token"));
                UserManager.getInstance().setUid(jsonObject.getString("uid"));
                //回调
                if (loginCallBack != null) {
                    // The callback runs before popToFragment, so the listener sees the stored
                    // token and uid while this screen is still on the stack.
                    loginCallBack.onLoginCallBack();
                }
                popToFragment();
                // Ties the push registration to the new uid, read back from UserManager.
                XGPushManager.bindAccount(getContext(), UserManager.getInstance().getUid());
            }

            @Override
            public void onError(int code, Exception e) {
                // Only a toast is shown here; the dialog is left to onFinish.
                DialogManager.getInstance().toast("登录失败");
            }

            @Override
            public void onFinish() {
                DialogManager.getInstance().dismiss();


            }
        });

    }

    @Override
    public void onWeixinClick() {
        // Without the WeChat app installed the flow stops with a toast before any dialog opens, so
        // nothing needs dismissing.
        if (!mShareUtils.isInstall(getActivity(), SHARE_MEDIA.WEIXIN)) {
            DialogManager.getInstance().toast("未安装微信");
            return;
        }
        DialogManager.getInstance().showLoadingDialog();
        // ShareUtils runs the platform sign-in first; only its onSuccess starts the request to
        // this app's server.
        mShareUtils.login(SHARE_MEDIA.WEIXIN, new ILoginCallback() {
            @Override
            public void onSuccess(Map<String, String> data, SHARE_MEDIA platform, Map<String, String> map) {
                // Exchanges the platform's accessToken and openid for an app session; this path
                // passes 5 as the third argument where the QQ path passes 3, and null as the last.
                ApiManager.getCall(ApiManager.getInstance()
                        .create(YFApi.class).otherLogin(data.get("accessToken"), data.get("openid"), 5, SPManager.getInstance().
                                getString("XGTOKEN",""), null)).enqueue(new BaseHttpCallBack() {
                    @Override
                    public void onSuccess(ApiBean apiBean) {
                        getVu().setButtonClickable(false);
                        JSONObject jsonObject = JSON.parseObject(apiBean.getData());
                        UserManager.getInstance().setToken(jsonObject.getString("token"));
                        UserManager.getInstance().setUid(jsonObject.getString("uid"));
                        // Unlike the phone path, the social paths also hand the uid to App.bindUid
                        // before firing the callback.
                        App.getApp().bindUid(UserManager.getInstance().getUid());
                        //回调
                        if (loginCallBack != null) {
                            loginCallBack.onLoginCallBack();
                        }
                        popToFragment();
                        // Logs out of WeChat in ShareUtils once the app session has been stored.
                        mShareUtils.logout(SHARE_MEDIA.WEIXIN);
                        XGPushManager.bindAccount(getContext(), UserManager.getInstance().getUid());
                        // The social paths dismiss the loading dialog here and in onError, not in
                        // onFinish, which is empty for these calls.
                        DialogManager.getInstance().dismiss();
                    }

                    @Override
                    public void onError(int code, Exception e) {
                        DialogManager.getInstance().dismiss();
                        DialogManager.getInstance().toast("登录失败");
                    }

                    @Override
                    public void onFinish() {

                    }
                });
            }

            @Override
            public void onFailed(String s) {

                // Platform failure: the dialog opened before sign-in is closed and the message
                // from ShareUtils is shown as it is.
                DialogManager.getInstance().dismiss();
                DialogManager.getInstance().toast(s);
            }

            @Override
            public void onCancel() {

                // Cancelling the platform sign-in also closes the dialog opened before sign-in.
                DialogManager.getInstance().dismiss();
                DialogManager.getInstance().toast("取消登录");
            }
        });
    }

    /**
     * Same flow as onWeixinClick with SHARE_MEDIA.QQ; only the platform, the messages, the
     * setQQZone call before sign-in and the type value 3 differ.
     */
    @Override
    public void onQqClick() {
        if (!mShareUtils.isInstall(getActivity(), SHARE_MEDIA.QQ)) {
            DialogManager.getInstance().toast("未安装QQ");
            return;
        }
        DialogManager.getInstance().showLoadingDialog();
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        mShareUtils.login(SHARE_MEDIA.QQ, new ILoginCallback() {
            @Override
            public void onSuccess(Map<String, String> data, SHARE_MEDIA platform, Map<String, String> map) {
                ApiManager.getCall(ApiManager.getInstance()
                        .create(YFApi.class).otherLogin(data.get("accessToken"), data.get("openid"), 3, SPManager.getInstance().
                                getString("XGTOKEN",""), null)).enqueue(new BaseHttpCallBack() {
                    @Override
                    public void onSuccess(ApiBean apiBean) {
                        getVu().setButtonClickable(false);
                        JSONObject jsonObject = JSON.parseObject(apiBean.getData());
                        UserManager.getInstance().setToken(jsonObject.getString("token"));
                        UserManager.getInstance().setUid(jsonObject.getString("uid"));
                        App.getApp().bindUid(UserManager.getInstance().getUid());
                        //回调
                        if (loginCallBack != null) {
                            loginCallBack.onLoginCallBack();
                        }
                        popToFragment();
                        // Logs out of QQ after success, as the WeChat path does for WeChat.
                        mShareUtils.logout(SHARE_MEDIA.QQ);
                        XGPushManager.bindAccount(getContext(), UserManager.getInstance().getUid());
                        DialogManager.getInstance().dismiss();
                    }

                    @Override
                    public void onError(int code, Exception e) {
                        DialogManager.getInstance().dismiss();
                        DialogManager.getInstance().toast("登录失败");
                    }

                    @Override
                    public void onFinish() {

                    }
                });
            }

            @Override
            public void onFailed(String s) {

                DialogManager.getInstance().dismiss();
                DialogManager.getInstance().toast(s);
            }

            @Override
            public void onCancel() {

                DialogManager.getInstance().dismiss();
                DialogManager.getInstance().toast("取消登录");
            }
        });
    }

    @Override
    public void onTermsClick() {
        BrowserBaseFragment browserBaseFragment = BrowserBaseFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_KEY_BROWSER_URL", ApiManager.getInstance().getApiConfig().goRegister());
        browserBaseFragment.setArguments(bundle);
        // The browser is started from the root fragment, not from this one, with the URL supplied
        // by the API config's goRegister.
        getRootFragment().start(browserBaseFragment);
    }

    /**
     * Empty: this screen has nothing to reload.
     */
    @Override
    public void onRefresh() {

    }
    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Hides the keyboard whenever the screen stops being visible, for example when the forget
        // or register screen is pushed on top.
        SoftInputUtil.hideSoftInput(getActivity(), getView());//隐藏软键盘
    }
    @Override
    public void onResume() {
        super.onResume();
        // Set on resume and cleared on pause, so keyboard reports reach getVu() only while the
        // fragment is active.
        mKeyboardHeightProvider.setKeyboardHeightObserver(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        mKeyboardHeightProvider.setKeyboardHeightObserver(null);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the provider started in onViewCreated.
        mKeyboardHeightProvider.close();
    }
    @Override
    public void onKeyboardHeightChanged(int height, int orientation, int keyboardHeight) {
        // A keyboard height above 0 raises the form and 0 lowers it, in either orientation.
        if (height > 0) {
            getVu().OnSoftKeyboardStateChanged(true);
        } else {
            getVu().OnSoftKeyboardStateChanged(false);
        }

    }
    /**
     * Chooses where to return after login from the LOGINFROM argument: 4 pops to
     * BrowserBaseFragment, 6 to IconPostDetailFragment, and every other value, as well as missing
     * arguments, to MainParentFragment. For example LOGINFROM 6 pops back to
     * IconPostDetailFragment, while 2 or 7 pops to MainParentFragment.
     */
    private void popToFragment() {
        if(getArguments() != null){
            switch (getArguments().getInt("LOGINFROM",0)){
                case 0:
                    popTo(MainParentFragment.class,false);
                    break;
                case 1:
                    popTo(MainParentFragment.class,false);
                    break;
                case 2:
                    popTo(MainParentFragment.class,false);
                    break;
                case 3:
                    popTo(MainParentFragment.class,false);
                    break;
                case 4:
                    popTo(BrowserBaseFragment.class,false);
                    break;
                case 5:
                    popTo(MainParentFragment.class,false);
                    break;
                case 6:
                    popTo(IconPostDetailFragment.class,false);
                    break;
                default:
                    popTo(MainParentFragment.class,false);
                    break;
            }
        }else{
            popTo(MainParentFragment.class,false);
        }

    }
}
