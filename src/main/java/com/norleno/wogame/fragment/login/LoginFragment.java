/*
 * Runs the login screen and every way of signing in from it. Register and phone login start child
 * fragments that are handed this fragment's LoginCallBack. WeChat and QQ log in through the social
 * SDK and then send its access token and openid to the server, which returns the app's token and
 * uid. A successful social login sets fragment result 2000 and pops back to a fragment chosen by
 * the LOGINFROM argument, while cancel and back set 2001. A long-press environment dialog saves
 * the chosen server index, clears cookies and reinitialises ApiManager.
 */
package com.norleno.wogame.fragment.login;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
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
import com.zenlaria.library.widget.anim.AFVerticalAnimator;
import com.zenlaria.share.ILoginCallback;
import com.zenlaria.share.ShareUtils;
import com.norleno.wogame.App;
import com.norleno.wogame.YFApi;
import com.norleno.wogame.callback.LoginCallBack;
import com.norleno.wogame.fragment.browser.BrowserBaseFragment;
import com.norleno.wogame.fragment.login.phonelogin.PhoneLoginFragment;
import com.norleno.wogame.fragment.login.register.RegisterFragment;
import com.norleno.wogame.fragment.main_community.detail.IconPostDetailFragment;
import com.norleno.wogame.fragment.main_parent.MainParentFragment;
import com.norleno.wogame.weex.WeexMessage;

import java.util.Map;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能描述：登陆界面
 */
@VuClass(LoginVu.class)
public class LoginFragment extends BaseFragment<LoginContract.IView> implements LoginContract.Presenter {

    /**
     * Created with the hosting activity in onViewCreated. It serves the install checks, the SDK
     * logins and the SDK logout after the server accepts a login.
     */
    private ShareUtils mShareUtils;
    /**
     * One callback shared by this fragment's social logins and by the register and phone-login
     * fragments; invoking it sets fragment result 2000.
     */
    private LoginCallBack loginCallBack;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ADJUST_NOTHING stops the window from resizing or panning when the keyboard opens. The
        // setting is on the activity's window, so it stays in force after this fragment leaves.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        mShareUtils = new ShareUtils(getActivity());
        loginCallBack = new LoginCallBack() {
            @Override
            public void onLoginCallBack() {
                setFragmentResult(2000,null);
                Log.e("aaa","callback");
            }
        };
    }

    /**
     * Opens registration with a copy of this fragment's LOGINFROM (0 if absent) and the shared
     * callback, both set before start pushes the fragment.
     */
    @Override
    public void onRegisterClick() {
        RegisterFragment fragment = new RegisterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("LOGINFROM",getArguments().getInt("LOGINFROM",0));//把值带到Registerfragment
        fragment.setArguments(bundle);
        fragment.setCallBack(loginCallBack);
        start(fragment);
    }

    /**
     * Same hand-off as registration: the phone-login fragment gets the shared callback and
     * LOGINFROM, which defaults to 0.
     */
    @Override
    public void onPhoneLoginClick() {
        PhoneLoginFragment fragment = new PhoneLoginFragment();
        fragment.setCallBack(loginCallBack);
        Bundle bundle = new Bundle();
        bundle.putInt("LOGINFROM",getArguments().getInt("LOGINFROM",0));
        fragment.setArguments(bundle);
        start(fragment);
    }

    /**
     * WeChat login runs in two steps. The SDK login yields an access token and openid, and
     * otherLogin exchanges them with the server for the app's own token and uid.
     */
    @Override
    public void onWeixinLoginClick() {
        if (!mShareUtils.isInstall(getActivity(), SHARE_MEDIA.WEIXIN)) {
            DialogManager.getInstance().toast("\u672a\u5b89\u88c5\u5fae\u4fe1");
            return;
        }
        // Shown only after the install check; every exit dismisses it: onFinish on the server
        // path, onFailed and onCancel on the SDK path.
        DialogManager.getInstance().showLoadingDialog();
        mShareUtils.login(SHARE_MEDIA.WEIXIN, new ILoginCallback() {
            @Override
            public void onSuccess(Map<String, String> map, SHARE_MEDIA share_media, Map<String, String> userInfoMap) {
                // Passes 5 as the third argument (the QQ path passes 3), the push token saved
                // under XGTOKEN, and null as the last argument.
                ApiManager.getCall(ApiManager.getInstance()
                        .create(YFApi.class).otherLogin(map.get("accessToken"), map.get("openid"), 5, SPManager.getInstance().getString("XGTOKEN",""),null))
                        .enqueue(new BaseHttpCallBack() {
                    @Override
                    public void onSuccess(ApiBean apiBean) {
                        // Switches the four entry points off first, so taps during the rest of
                        // this handler cannot start a second login.
                        getVu().setButtonClickable();
                        // The response data is parsed as a JSON object holding token and uid
                        // strings. Both are stored before bindUid and the push binding, which read
                        // the uid back from UserManager.
                        JSONObject jsonObject = JSON.parseObject(apiBean.getData());
                        UserManager.getInstance().setToken(jsonObject.getString("token"));
                        UserManager.getInstance().setUid(jsonObject.getString("uid"));
                        Log.e("aaa", UserManager.getInstance().getUid());
                        App.getApp().bindUid(UserManager.getInstance().getUid());
                        // Result 2000 is set before popToFragment removes this fragment. The SDK
                        // session is then logged out, and the app keeps only the server token and
                        // uid.
                        loginCallBack.onLoginCallBack();
                        popToFragment();
                        mShareUtils.logout(SHARE_MEDIA.WEIXIN);
                        //信鸽推送帐号绑定
                        XGPushManager.bindAccount(getContext(), UserManager.getInstance().getUid());
                    }

                    @Override
                    public void onError(int errorCode, Exception e) {
                        DialogManager.getInstance().toast("登录失败");
                    }

                    @Override
                    public void onFinish() {
                        DialogManager.getInstance().dismiss();
                    }
                });
            }

            @Override
            public void onFailed(String s) {
                // SDK failure path: no server call follows, so no onFinish runs, and the dialog
                // has to be closed here. The SDK's message is toasted as it arrives.
                DialogManager.getInstance().dismiss();
                DialogManager.getInstance().toast(s);
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismiss();
                DialogManager.getInstance().toast("\u53d6\u6d88\u767b\u5f55");
            }
        });
    }

    /**
     * Same two-step flow as WeChat, but with the QQ install check and 3 in place of 5. Unlike the
     * WeChat path, this success path does not log the uid.
     */
    @Override
    public void onQQLoginClick() {
        if (!mShareUtils.isInstall(getActivity(), SHARE_MEDIA.QQ)) {
            DialogManager.getInstance().toast("\u672a\u5b89\u88c5QQ");
            return;
        }
        DialogManager.getInstance().showLoadingDialog();
        // The QQ app id and key are registered with the social SDK before mShareUtils.login, so
        // the login call can use them.
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        mShareUtils.login(SHARE_MEDIA.QQ, new ILoginCallback() {

            @Override
            public void onSuccess(Map<String, String> map, SHARE_MEDIA share_media, Map<String, String> userInfoMap) {
                ApiManager.getCall(ApiManager.getInstance()
                        .create(YFApi.class).otherLogin(map.get("accessToken"), map.get("openid"), 3, SPManager.getInstance().getString("XGTOKEN",""),null))
                        .enqueue(new BaseHttpCallBack() {
                    @Override
                    public void onSuccess(ApiBean apiBean) {
                        getVu().setButtonClickable();
                        JSONObject jsonObject = JSON.parseObject(apiBean.getData());
                        UserManager.getInstance().setToken(jsonObject.getString("token"));
                        UserManager.getInstance().setUid(jsonObject.getString("uid"));
                        App.getApp().bindUid(UserManager.getInstance().getUid());
                        loginCallBack.onLoginCallBack();
                        popToFragment();
                        mShareUtils.logout(SHARE_MEDIA.QQ);
                        //信鸽推送帐号绑定
                        XGPushManager.bindAccount(getContext(), UserManager.getInstance().getUid());
                    }

                    @Override
                    public void onError(int errorCode, Exception e) {
                        DialogManager.getInstance().toast("登录失败");
                    }

                    @Override
                    public void onFinish() {
                        DialogManager.getInstance().dismiss();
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
                DialogManager.getInstance().toast("\u53d6\u6d88\u767b\u5f55");
            }
        });
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Cancel button: sets result 2001, then returns to the same destination a successful login
     * would, chosen by LOGINFROM.
     */
    @Override
    public void onCancelClick() {
        setFragmentResult(2001,null);
        popToFragment();
    }

    /**
     * Gives this fragment a vertical enter and exit animation.
     */
    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new AFVerticalAnimator();
    }


    /**
     * Handles confirmation of the environment dialog from LoginVu. The choice is read from
     * dialog.getSelectedIndex() after the dialog is dismissed.
     */
    @Override
    public void onServiceSelector(@NonNull MaterialDialog dialog,
                                  @NonNull DialogAction which) {
        dialog.dismiss();
        // Saved before ApiManager.init, which reads the value back from SPManager.
        SPManager.getInstance().saveValue("SP_KEY_SERVICE_TYPE",dialog.getSelectedIndex());
        DialogManager.getInstance().toast("\u4fee\u6539\u6210\u529f");
        //清除cookie
        clearCookie();
        // Reinitialises the API client with the index just saved. For example, choosing the third
        // list item stores 2, and init(2) follows.
        ApiManager.getInstance().init(SPManager.getInstance().getInt("SP_KEY_SERVICE_TYPE",0));
        // Posts a WeexMessage carrying "app" and "loginsuccess" on the default EventBus for any
        // subscriber of that message type.
        EventBus.getDefault().post(new WeexMessage("app", "loginsuccess"));
    }

    /**
     * 清除Cookie
     */
    private void clearCookie() {
        // createInstance runs before the getInstance calls below, which need an existing instance.
        // All cookies, session ones included, are then removed and the change is synced.
        CookieSyncManager.createInstance(getActivity());
        CookieManager.getInstance().removeAllCookie();
        CookieManager.getInstance().removeSessionCookie();
        CookieSyncManager.getInstance().sync();
        CookieSyncManager.getInstance().startSync();
    }

    /**
     * Back press sets 2001 like cancel, then leaves the default handling and the return value to
     * the superclass.
     */
    @Override
    public boolean onBackPressedSupport() {
        Log.e("aaa","setresoult");
        setFragmentResult(2001,null);
        return super.onBackPressedSupport();
    }

    /**
     * Pops back to a fragment chosen by LOGINFROM: 4 goes to BrowserBaseFragment, 6 to
     * IconPostDetailFragment, and any other value or missing arguments to MainParentFragment. With
     * false the target stays on the stack; for example, LOGINFROM 6 removes everything above
     * IconPostDetailFragment, including this fragment.
     */
    private void popToFragment(){
        if (getArguments() != null){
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
            }
        }else{
            popTo(MainParentFragment.class,false);
        }
    }
}
