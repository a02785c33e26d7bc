package com.norleno.wogame.fragment.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norleno.wogame.R;
import com.norleno.wogame.TestServer;
import com.norleno.wogame.YFApi;
import com.norleno.wogame.activity.MainActivity;
import com.norleno.wogame.dialog.RegisterDialog;
import com.norleno.wogame.fragment.login.forget.ForgetFragment;
import com.norleno.wogame.fragment.login.phonelogin.PhoneLoginFragment;
import com.norleno.wogame.fragment.login.register.RegisterFragment;
import com.norleno.wogame.fragment.main_parent.MainParentFragment;
import com.zenlaria.library.api.ApiManager;
import com.zenlaria.library.manager.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The account pages as a login gate opens them (the feed: LOGINFROM 0, request 1001 from the root
 * fragment), against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private MainActivity activity;
    private final List<Integer> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // The feed behind starts playing; Robolectric's player needs to know the media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        UserManager.getInstance().setToken(null);
        UserManager.getInstance().setUid(null);
    }

    private FragmentManager fm() {
        return activity.getSupportFragmentManager();
    }

    private LoginFragment openLogin() throws Exception {
        MainParentFragment root = (MainParentFragment) fm().findFragmentByTag(MainParentFragment.class.getName());
        root.registerIFragmentResult((requestCode, resultCode, data) -> {
            if (requestCode == 1001) results.add(resultCode);
        });
        LoginFragment login = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("LOGINFROM", 0);
        login.setArguments(bundle);
        root.startForResult(login, 1001);
        return shown(LoginFragment.class);
    }

    private <T extends Fragment> T shown(Class<T> cls) throws Exception {
        return shown(cls, cls.getName());
    }

    private <T extends Fragment> T shown(Class<T> cls, String tag) throws Exception {
        TestServer.await(() -> fm().findFragmentByTag(tag) != null && fm().findFragmentByTag(tag).getView() != null);
        return cls.cast(fm().findFragmentByTag(tag));
    }

    private static void type(Fragment f, int id, String text) {
        ((EditText) f.getView().findViewById(id)).setText(text);
    }

    private static void click(Fragment f, int id) {
        View v = f.getView().findViewById(id);
        assertTrue(v.isEnabled());
        v.performClick();
    }

    private static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /** Asks for the code with the slider stand-in and returns the one the server logged. */
    private static String askCode(Fragment f, String phone, String purpose) throws Exception {
        type(f, R.id.et__register_phone, phone);
        click(f, R.id.tv_register_code);
        TestServer.await(() -> text(f, R.id.tv_register_code).equals("重新获取(60)"));
        return TestServer.code(phone, purpose);
    }

    /** Back where login was asked for, with result 2000, a token and the returned uid. */
    private String loggedInUid() throws Exception {
        TestServer.await(() -> results.contains(2000) && fm().findFragmentByTag(LoginFragment.class.getName()) == null);
        assertFalse(UserManager.getInstance().getToken().isEmpty());
        return UserManager.getInstance().getUid();
    }

    @Test
    public void phoneLoginStoresTokenAndUid() throws Exception {
        click(openLogin(), R.id.ll_login_phone);
        PhoneLoginFragment phone = shown(PhoneLoginFragment.class);
        type(phone, R.id.et_phone_phone, "13800000002");
        type(phone, R.id.et_phone_pwd, "123456");
        click(phone, R.id.btn_phone_login);
        assertEquals("3", loggedInUid());
    }

    @Test
    public void wrongPasswordStoresNothing() throws Exception {
        click(openLogin(), R.id.ll_login_phone);
        PhoneLoginFragment phone = shown(PhoneLoginFragment.class);
        type(phone, R.id.et_phone_phone, "13800000002");
        type(phone, R.id.et_phone_pwd, "654321");
        click(phone, R.id.btn_phone_login);
        TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", UserManager.getInstance().getToken());
        assertTrue(phone.isAdded());
    }

    @Test
    public void registerWithTheServersCode() throws Exception {
        click(openLogin(), R.id.tv_login_register);
        RegisterFragment register = shown(RegisterFragment.class);
        type(register, R.id.et_register_code, askCode(register, "13900000001", "register"));
        type(register, R.id.et__register_pwd, "abc123");
        click(register, R.id.btn_register_login);
        click(shown(RegisterDialog.class, "RegisterDialog"), R.id.tv_register_dialog_ok);
        assertFalse(loggedInUid().isEmpty());
    }

    @Test
    public void registeredPhoneIsRefused() throws Exception {
        click(openLogin(), R.id.tv_login_register);
        RegisterFragment register = shown(RegisterFragment.class);
        type(register, R.id.et__register_phone, "13800000001");
        click(register, R.id.tv_register_code);
        TestServer.await(() -> text(register, R.id.tv_register_already).equals("手机号已注册"));
    }

    @Test
    public void resetPasswordWorksForTheNextLogin() throws Exception {
        YFApi api = ApiManager.getInstance().create(YFApi.class);
        String number = "13900000002";
        api.getcode(number, "s").execute();
        String uid = JSON.parseObject(api.registerphone(number, TestServer.code(number, "register"), "111111", "", null)
                .execute().body().getData()).getString("uid");

        click(openLogin(), R.id.ll_login_phone);
        click(shown(PhoneLoginFragment.class), R.id.tv_phone_forget);
        ForgetFragment forget = shown(ForgetFragment.class);
        type(forget, R.id.et_register_code, askCode(forget, number, "reset"));
        type(forget, R.id.et__register_pwd, "222222");
        click(forget, R.id.btn_register_login);
        TestServer.await(() -> fm().findFragmentByTag(ForgetFragment.class.getName()) == null);

        PhoneLoginFragment phone = shown(PhoneLoginFragment.class);
        type(phone, R.id.et_phone_phone, number);
        type(phone, R.id.et_phone_pwd, "222222");
        click(phone, R.id.btn_phone_login);
        assertEquals(uid, loggedInUid());
    }

    @Test
    public void weChatLoginGoesThroughTheServer() throws Exception {
        click(openLogin(), R.id.ll_login_weixin);
        assertFalse(loggedInUid().isEmpty());
    }
}
