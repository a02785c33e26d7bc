/*
 * Presenter for the password reset screen: it sends the server calls and passes their outcomes to
 * the bound view. A code request runs checkphone, whose success opens the view's verification
 * step, then sendcode, whose response starts the view's countdown. register resets the password
 * and returns to PhoneLoginFragment. A KeyboardHeightProvider created with the view reports
 * keyboard heights only between onResume and onPause, and each report becomes a shown or hidden
 * call on the view.
 */
package com.norleno.wogame.fragment.login.forget;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.zenlaria.library.api.ApiBean;
import com.zenlaria.library.api.ApiManager;
import com.zenlaria.library.api.BaseHttpCallBack;
import com.zenlaria.library.base.BaseFragment;
import com.zenlaria.library.inject.VuClass;
import com.zenlaria.library.manager.DialogManager;
import com.zenlaria.library.util.SoftInputUtil;
import com.norleno.wogame.YFApi;
import com.norleno.wogame.callback.LoginCallBack;
import com.norleno.wogame.dialog.comment.KeyboardHeightObserver;
import com.norleno.wogame.dialog.comment.KeyboardHeightProvider;
import com.norleno.wogame.fragment.login.phonelogin.PhoneLoginFragment;

@VuClass(ForgetVu.class)
public class ForgetFragment extends BaseFragment<ForgetContract.IView> implements ForgetContract.Presenter,KeyboardHeightObserver{
    /**
     * Notified after a successful reset, before the screen pops; it may stay null, which the
     * success path checks.
     */
    private LoginCallBack loginCallBack;
    private KeyboardHeightProvider mKeyboardHeightProvider;

    public void setCallBack(LoginCallBack callBack) {
        this.loginCallBack = callBack;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Start is deferred with view.post so it runs after onViewCreated returns and once the
        // view is attached.
        mKeyboardHeightProvider = new KeyboardHeightProvider(getActivity());
        view.post(new Runnable() {
            @Override
            public void run() {
                mKeyboardHeightProvider.start();
            }
        });
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Hides the keyboard whenever the fragment stops being visible, so it does not stay open
        // over the next screen.
        SoftInputUtil.hideSoftInput(getActivity(),getView());
    }

    @Override
    public void register(String phone, String code, String pwd) {
        // Sends phone, code and new password; nothing in the view changes on error, but onFinish
        // dismisses the dialog whatever the outcome.
        ApiManager.getCall(ApiManager.getInstance().create(YFApi.class).resetpwd(phone,code,pwd)).enqueue(new BaseHttpCallBack() {
            @Override
            public void onSuccess(ApiBean bean) {
                // The caller's callback runs first, then the stack is popped back to
                // PhoneLoginFragment and a toast is shown.
                if(loginCallBack!=null){
                    loginCallBack.onLoginCallBack();
                }
                popTo(PhoneLoginFragment.class,false);
                Toast.makeText(getContext(),"设置成功",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int code, Exception e) {

            }

            @Override
            public void onFinish() {
                DialogManager.getInstance().dismiss();
            }
        });
    }

    @Override
    public void checkphone(String phone) {
        // Success moves on to verification; on error the code button, made unclickable by the
        // view's click handler, becomes clickable again.
        ApiManager.getCall(ApiManager.getInstance().create(YFApi.class).checkphone(phone)).enqueue(new BaseHttpCallBack() {
            @Override
            public void onSuccess(ApiBean bean) {
                getVu().startSecurityUI(true);
            }

            @Override
            public void onError(int code, Exception e) {
                getVu().setCodeClickable(true);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public void sendcode(String phone, String sessionId) {
        ApiManager.getCall(ApiManager.getInstance().create(YFApi.class).getforgetcode(phone))
                .useCache(false).enqueue(new BaseHttpCallBack() {
            @Override
            public void onResponse(ApiBean bean) {
                super.onResponse(bean);
                // Only response code 2000 starts the countdown; starthandler(false) changes
                // nothing, so the button keeps the clickable state the verification callback gave
                // it.
                if (bean.getCode().equals("2000")) {
                    getVu().starthandler(true);
                }else {
                    getVu().starthandler(false);
                }
            }

            @Override
            public void onSuccess(ApiBean bean) {}

            @Override
            public void onFinish() {

            }
            @Override
            public void onError(int code, Exception e) {}
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The observer is set only while resumed and cleared in onPause, so keyboard changes in
        // the background do not move the layout.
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
        // Stops the provider started in onViewCreated.
        mKeyboardHeightProvider.close();
        // Drops the code countdown's pending messages along with the view.
        getVu().stophandler();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation, int offHeight) {
        // A keyboard height above 0 counts as shown and 0 as hidden, in either orientation.
        if(height > 0){
            getVu().OnSoftKeyboardStateChanged(true);
        }else {
            getVu().OnSoftKeyboardStateChanged(false);
        }

    }
}
