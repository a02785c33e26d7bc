/*
 * Presenter for phone registration that sends the network requests and passes their results back
 * to its RegisterVu view. The view calls checkphone first; an unregistered number opens the view's
 * verification screen, whose session id comes back through sendcode, and a successful send starts
 * the view's countdown. register stores the returned token and uid, binds the uid for push, and
 * shows a RegisterDialog whose button notifies loginCallBack and pops back to a fragment chosen
 * from the LOGINFROM argument. A KeyboardHeightProvider, observed only between onResume and
 * onPause, turns keyboard height changes into shown or hidden calls on the view.
 */
package com.norleno.wogame.fragment.login.register;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.security.jaq.JAQException;
import com.alibaba.wireless.security.jaq.SecurityInit;
import com.alibaba.wireless.security.jaq.SecurityVerification;
import com.tencent.android.tpush.XGPushManager;
import com.zenlaria.library.api.ApiBean;
import com.zenlaria.library.api.ApiManager;
import com.zenlaria.library.api.BaseHttpCallBack;
import com.zenlaria.library.base.BaseFragment;
import com.zenlaria.library.inject.VuClass;
import com.zenlaria.library.manager.DialogManager;
import com.zenlaria.library.manager.SPManager;
import com.zenlaria.library.manager.UserManager;
import com.zenlaria.library.util.SoftInputUtil;
import com.norleno.wogame.App;
import com.norleno.wogame.YFApi;
import com.norleno.wogame.callback.LoginCallBack;
import com.norleno.wogame.dialog.RegisterDialog;
import com.norleno.wogame.dialog.comment.KeyboardHeightObserver;
import com.norleno.wogame.dialog.comment.KeyboardHeightProvider;
import com.norleno.wogame.fragment.browser.BrowserBaseFragment;
import com.norleno.wogame.fragment.main_community.detail.IconPostDetailFragment;
import com.norleno.wogame.fragment.main_parent.MainParentFragment;

@VuClass(RegisterVu.class)
public class RegisterFragment extends BaseFragment<RegisterContract.IView> implements RegisterContract.Presenter, KeyboardHeightObserver {
    /**
     * Set through setCallBack; it may stay null, so the dialog listener checks it before use.
     */
    private LoginCallBack loginCallBack;
    /**
     * Built in onViewCreated and handed to every RegisterDialog that onSuccess shows, so
     * registration must not succeed before the view has been created.
     */
    private RegisterDialog.Btnclicklistener btnclicklistener;
    /**
     * Left null when SecurityInit.Initialize or the constructor throws JAQException.
     */
    private SecurityVerification securityVerification = null;
    public void setCallBack(LoginCallBack loginCallBack) {
        this.loginCallBack = loginCallBack;
    }
    /**
     * Created in onViewCreated; onResume, onPause and onDestroy dereference it, so they depend on
     * onViewCreated having run first.
     */
    private KeyboardHeightProvider mKeyboardHeightProvider;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context= App.getApp();
        try
        {
            // Initialize runs before the SecurityVerification is constructed; if either throws,
            // the exception is only printed and the rest of onViewCreated still runs.
            SecurityInit.Initialize(context);
            securityVerification =  new SecurityVerification(context);
            // 安全组件初始化成功
        }catch(JAQException e){
            // 安全初始化组件失败
            e.printStackTrace();

        }
        // Runs when the success dialog's button is pressed: the caller is told first, and only
        // then is the back stack popped.
        btnclicklistener= new RegisterDialog.Btnclicklistener() {
            @Override
            public void clickListener() {
                if (loginCallBack != null) {
                    loginCallBack.onLoginCallBack();
                }
                popToFragment();
            }
        };

        mKeyboardHeightProvider = new KeyboardHeightProvider(getActivity());
        // Posting defers start() until the view is attached to the window, instead of running it
        // while onViewCreated is still in progress.
        view.post(new Runnable() {
            @Override
            public void run() {
                mKeyboardHeightProvider.start();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attaching the observer only while resumed means keyboard changes in the background do
        // not move this form.
        mKeyboardHeightProvider.setKeyboardHeightObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaching here stops keyboard callbacks from reaching the view while the fragment is
        // paused.
        mKeyboardHeightProvider.setKeyboardHeightObserver(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the provider that onViewCreated started.
        mKeyboardHeightProvider.close();
        // Drops the code countdown's pending messages along with the view.
        getVu().stophandler();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Hides the keyboard when the fragment is no longer visible, so it does not stay open over
        // whatever screen replaces it.
        SoftInputUtil.hideSoftInput(getActivity(), getView());
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void register(final String phone, String code, String pwd) {
        // Sends phone, code and password together with the stored XGTOKEN value, which falls back
        // to an empty string when nothing is stored; the last argument is passed as null.
        ApiManager.getCall(ApiManager.getInstance()
                .create(YFApi.class)
                .registerphone(phone, code, pwd, SPManager.getInstance().getString("XGTOKEN", ""), null))
                .enqueue(new BaseHttpCallBack() {
                    @Override
                    public void onError(int error, Exception e) {
                        DialogManager.getInstance().toast("注册失败");
                    }

                    @Override
                    public void onFinish() {
                        // The loading dialog is dismissed here on both success and error.
                        DialogManager.getInstance().dismiss();
                    }

                    @Override
                    public void onSuccess(ApiBean bean) {
                        // The response data is parsed as a JSON object, and its token and uid
                        // fields are read from it.
                        JSONObject jsonObject = JSON.parseObject(bean.getData());
                        UserManager.getInstance().setToken(jsonObject.getString("token"));
                        UserManager.getInstance().setUid(jsonObject.getString("uid"));
                        // Runs after setUid, so getUid already returns the uid that was just
                        // received.
                        App.getApp().bindUid(UserManager.getInstance().getUid());
                        // A new dialog is built for each success, and it carries the listener that
                        // notifies the caller and pops the stack.
                        RegisterDialog registerDialog = new RegisterDialog();
                        registerDialog.setBtnclicklistener(btnclicklistener);
                        registerDialog.show(getFragmentManager(), "RegisterDialog");
                        XGPushManager.bindAccount(getContext(), UserManager.getInstance().getUid());
                    }
                });
    }

    @Override
    public void checkphone(final String phone) {
        // The view disables its code button before calling this, so every path here either
        // re-enables that button or hands off to verification, which re-enables it itself.
        ApiManager.getCall(ApiManager.getInstance().create(YFApi.class).checkphone(phone))
                .enqueue(new BaseHttpCallBack() {
                    @Override
                    public void onError(int error, Exception e) {
                        // A failed check would otherwise leave the code button disabled.
                        getVu().setCodeClickable(true);
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(ApiBean bean) {
                        // Only a data string exactly equal to "true" counts as an
                        // already-registered number; any other value clears the message and opens
                        // verification.
                        if (bean.getData().equals("true")) {
                            //注册过了
                            getVu().setchecktext("手机号已注册");
                            getVu().setCodeClickable(true);
                        } else {
                            getVu().setchecktext("");
                            getVu().startSecurityUI(true);
                        }
                    }
                });
    }

    @Override
    public void sendcode(String phone, String sessionId) {
        // Caching is turned off for this request through useCache(false).
        ApiManager.getCall(ApiManager.getInstance().create(YFApi.class).getcode(phone,sessionId))
                .useCache(false).enqueue(new BaseHttpCallBack() {
            @Override
            public void onResponse(ApiBean apiBean) {
                super.onResponse(apiBean);
                // Only the response code "2000" starts the countdown; any other code calls
                // starthandler(false), which leaves the code button as it is.
                if(apiBean.getCode().equals("2000")){
                    getVu().starthandler(true);
                }else {
                    getVu().starthandler(false);
                }

            }

            @Override
            public void onSuccess(ApiBean bean) {

            }

            @Override
            public void onError(int error, Exception e) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation, int offHeight) {
        // A keyboard height above 0 counts as shown and 0 as hidden, in either orientation.
        if (height > 0) {
            getVu().OnSoftKeyboardStateChanged(true);
        } else {
            getVu().OnSoftKeyboardStateChanged(false);
        }
    }

    /**
     * Picks where to pop back to from the LOGINFROM argument: 4 goes to BrowserBaseFragment and 6
     * to IconPostDetailFragment. The values 0 to 3, 5, any other value, and a fragment with no
     * arguments all go to MainParentFragment.
     */
    private void popToFragment() {
        if (getArguments() != null) {
            switch (getArguments().getInt("LOGINFROM", 0)) {
                case 0:
                    popTo(MainParentFragment.class, false);
                    break;
                case 1:
                    popTo(MainParentFragment.class, false);
                    break;
                case 2:
                    popTo(MainParentFragment.class, false);
                    break;
                case 3:
                    popTo(MainParentFragment.class, false);
                    break;
                case 4:
                    popTo(BrowserBaseFragment.class, false);
                    break;
                case 5:
                    popTo(MainParentFragment.class, false);
                    break;
                case 6:
                    popTo(IconPostDetailFragment.class, false);
                    break;
                default:
                    popTo(MainParentFragment.class, false);
                    break;
            }
        } else {
            popTo(MainParentFragment.class, false);
        }
    }
}
