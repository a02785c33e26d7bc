/*
 * Robolectric tests that build MainActivity and push a LoginFragment or SettingFragment onto the
 * root MainParentFragment for a result. They then drive the pages through their view ids and check
 * the token and uid stored in UserManager, the result codes the root reports, and the dialogs,
 * toasts and pages that follow. JUnit starts TestServer before every test and ends it after, and
 * each test gets a fresh activity. The helpers are used in one order: open a page, wait for its
 * view with shown, type into fields, click enabled views, then wait on a condition given to
 * TestServer.await. The results list is the shared state; only the listener fills it.
 */
package com.norleno.wogame.fragment.login;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.norleno.wogame.R;
import com.norleno.wogame.TestServer;
import com.norleno.wogame.YFApi;
import com.norleno.wogame.activity.MainActivity;
import com.norleno.wogame.dialog.RegisterDialog;
import com.norleno.wogame.fragment.browser.BrowserBaseFragment;
import com.norleno.wogame.fragment.login.forget.ForgetFragment;
import com.norleno.wogame.fragment.login.phonelogin.PhoneLoginFragment;
import com.norleno.wogame.fragment.login.register.RegisterFragment;
import com.norleno.wogame.fragment.main_mine.setting.SettingFragment;
import com.norleno.wogame.fragment.main_parent.MainParentFragment;
import com.norleno.wogame.fragment.main_video.VideoMainFragment;
import com.zenlaria.library.api.ApiManager;
import com.zenlaria.library.manager.SPManager;
import com.zenlaria.library.manager.UserManager;
import com.zenlaria.library.util.YFUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account pages as a login gate opens them (the feed: LOGINFROM 0, request 1001 from the root
 * fragment), against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Rebuilt in setUp for every test; every fragment lookup goes through its support fragment
     * manager.
     */
    private MainActivity activity;
    /**
     * Result codes the root reports for request 1001, in arrival order. Tests compare the whole
     * list, for example with [2001, 2001], so it must be cleared between two logins in one test.
     */
    private final List<Integer> results = new ArrayList<>();
    /**
     * Registered on the root by openLogin; codes for any other request code, such as the 1002 used
     * for settings, are dropped.
     */
    private final MainParentFragment.IFragmentResult listener = (requestCode, resultCode, data) -> {
        if (requestCode == 1001) results.add(resultCode);
    };

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // Not the first start: no guide pages come up over the login.
        SPManager.getInstance().saveValue("SP_GUIDE_KEY" + YFUtil.getVersionName(), true);
        // setup() takes the activity through create, start and resume, so the root fragment can be
        // looked up right away.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, also after a failing one, so each test begins with a fresh
        // server.
        TestServer.end();
    }

    private FragmentManager fm() {
        return activity.getSupportFragmentManager();
    }

    private LoginFragment openLogin() throws Exception {
        // The root is looked up with its class name as the tag, the same convention shown() relies
        // on for pushed pages.
        MainParentFragment root = (MainParentFragment) fm().findFragmentByTag(MainParentFragment.class.getName());
        root.registerIFragmentResult(listener);
        LoginFragment login = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("LOGINFROM", 0);
        login.setArguments(bundle);
        // The code the root reports for request 1001 is what the listener records and what
        // loggedInUid and the cancel test check.
        root.startForResult(login, 1001);
        // Returns only once the page's view exists, so callers can look up its views at once.
        return shown(LoginFragment.class);
    }

    private <T extends Fragment> T shown(Class<T> cls) throws Exception {
        // Pages pushed with startForResult are found under their class name, so that is the
        // default tag.
        return shown(cls, cls.getName());
    }

    private <T extends Fragment> T shown(Class<T> cls, String tag) throws Exception {
        // A fragment can be in the manager before its view is created, so the condition also
        // requires getView() to be non-null. Without it, findViewById in the callers would hit a
        // null view.
        TestServer.await(() -> fm().findFragmentByTag(tag) != null && fm().findFragmentByTag(tag).getView() != null);
        return cls.cast(fm().findFragmentByTag(tag));
    }

    private static void type(Fragment f, int id, String text) {
        ((EditText) f.getView().findViewById(id)).setText(text);
    }

    private static void click(Fragment f, int id) {
        View v = f.getView().findViewById(id);
        // A disabled button fails the test here instead of being clicked anyway.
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
        // The label reaching the asserted text is taken as the sign that the code request was
        // answered. Only then is the code for this number and purpose ("register" or "reset") read
        // back from TestServer.
        TestServer.await(() -> text(f, R.id.tv_register_code).equals("重新获取(60)"));
        return TestServer.code(phone, purpose);
    }

    /** Back where login was asked for, with result 2000, a token and the returned uid. */
    private String loggedInUid() throws Exception {
        // Both parts are required: result 2000 must have reached the listener and the login page
        // must be gone. The token is checked only after that.
        TestServer.await(() -> results.contains(2000) && fm().findFragmentByTag(LoginFragment.class.getName()) == null);
        assertFalse(UserManager.getInstance().getToken().isEmpty());
        // The caller compares the returned uid, for example with "3" in
        // phoneLoginStoresTokenAndUid.
        return UserManager.getInstance().getUid();
    }

    @Test
    public void phoneLoginStoresTokenAndUid() throws Exception {
        click(openLogin(), R.id.ll_login_phone);
        PhoneLoginFragment phone = shown(PhoneLoginFragment.class);
        type(phone, R.id.et_phone_phone, "13800000002");
        type(phone, R.id.et_phone_pwd, "123456");
        click(phone, R.id.btn_phone_login);
        // "3" is the uid the server gives back for this number with password 123456.
        assertEquals("3", loggedInUid());
    }

    @Test
    public void wrongPasswordStoresNothing() throws Exception {
        click(openLogin(), R.id.ll_login_phone);
        PhoneLoginFragment phone = shown(PhoneLoginFragment.class);
        type(phone, R.id.et_phone_phone, "13800000002");
        type(phone, R.id.et_phone_pwd, "654321");
        click(phone, R.id.btn_phone_login);
        // The wait holds once the latest dialog is hidden. After that, the token must still be
        // empty and the phone page still added, meaning nothing navigated away.
        TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", UserManager.getInstance().getToken());
        assertTrue(phone.isAdded());
    }

    @Test
    public void registerWithTheServersCode() throws Exception {
        click(openLogin(), R.id.tv_login_register);
        RegisterFragment register = shown(RegisterFragment.class);
        // askCode is evaluated as the argument, so the code is requested and read before the code
        // field is typed.
        type(register, R.id.et_register_code, askCode(register, "13900000001", "register"));
        type(register, R.id.et__register_pwd, "abc123");
        click(register, R.id.btn_register_login);
        // The registration dialog is found under the tag "RegisterDialog", not its class name. Its
        // OK button leads to the result 2000 that loggedInUid waits for.
        click(shown(RegisterDialog.class, "RegisterDialog"), R.id.tv_register_dialog_ok);
        assertFalse(loggedInUid().isEmpty());
    }

    @Test
    public void registeredPhoneIsRefused() throws Exception {
        click(openLogin(), R.id.tv_login_register);
        RegisterFragment register = shown(RegisterFragment.class);
        type(register, R.id.et__register_phone, "13800000001");
        click(register, R.id.tv_register_code);
        // For a number the server already knows, the test only waits for the tv_register_already
        // label to show the asserted text.
        TestServer.await(() -> text(register, R.id.tv_register_already).equals("手机号已注册"));
    }

    @Test
    public void emptyPhoneAndWrongCodeRegisterNobody() throws Exception {
        click(openLogin(), R.id.tv_login_register);
        RegisterFragment register = shown(RegisterFragment.class);
        click(register, R.id.tv_register_code);
        // An empty phone field only raises a toast.
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        // The code button is locked only once a request for the number goes out.
        assertTrue(register.getView().findViewById(R.id.tv_register_code).isClickable());

        // Appending "0" makes the typed code one digit longer than the logged one, so it cannot
        // match. For example, "1234" becomes "12340".
        type(register, R.id.et_register_code, askCode(register, "13900000003", "register") + "0");
        type(register, R.id.et__register_pwd, "abc123");
        click(register, R.id.btn_register_login);
        // Reflection reads ApiManager's private retrofit field to reach its OkHttpClient. A
        // running-call count of zero means the register request has finished.
        Field retrofit = ApiManager.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        OkHttpClient client = (OkHttpClient) ((Retrofit) retrofit.get(ApiManager.getInstance())).callFactory();
        TestServer.await(() -> client.dispatcher().runningCallsCount() == 0);
        // Idling the main looper runs any callbacks the finished call posted, so the checks below
        // see their effects.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", UserManager.getInstance().getToken());
        // With no registration dialog under its tag and the register page still visible, the wrong
        // code went no further.
        assertNull(fm().findFragmentByTag("RegisterDialog"));
        assertTrue(register.isVisible());
    }

    @Test
    public void resetPasswordWorksForTheNextLogin() throws Exception {
        // The account is created through YFApi directly, so only the reset flow goes through
        // pages. The uid parsed from registerphone's data is kept to compare after the new
        // password logs in.
        YFApi api = ApiManager.getInstance().create(YFApi.class);
        String number = "13900000002";
        // The code request comes first so that TestServer has a "register" code logged for the
        // number when registerphone is called.
        api.getcode(number, "s").execute();
        String uid = JSON.parseObject(api.registerphone(number, TestServer.code(number, "register"), "111111", "", null)
                .execute().body().getData()).getString("uid");

        click(openLogin(), R.id.ll_login_phone);
        click(shown(PhoneLoginFragment.class), R.id.tv_phone_forget);
        ForgetFragment forget = shown(ForgetFragment.class);
        type(forget, R.id.et_register_code, askCode(forget, number, "reset"));
        type(forget, R.id.et__register_pwd, "222222");
        click(forget, R.id.btn_register_login);
        // The forget page leaving the manager marks the reset as done; the phone login page under
        // it is then looked up again.
        TestServer.await(() -> fm().findFragmentByTag(ForgetFragment.class.getName()) == null);

        PhoneLoginFragment phone = shown(PhoneLoginFragment.class);
        type(phone, R.id.et_phone_phone, number);
        type(phone, R.id.et_phone_pwd, "222222");
        click(phone, R.id.btn_phone_login);
        assertEquals(uid, loggedInUid());
    }

    @Test
    public void weChatAndQqLoginGoThroughTheServer() throws Exception {
        click(openLogin(), R.id.ll_login_weixin);
        String weChat = loggedInUid();
        // Clearing the list stops the WeChat login's 2000 from satisfying the wait for the QQ
        // login. Resetting the token means a non-empty token afterwards comes from the second
        // login.
        results.clear();
        UserManager.getInstance().setToken(null);
        click(openLogin(), R.id.ll_login_qq);
        String qq = loggedInUid();
        // Both uids must be non-empty and different from each other.
        assertFalse(qq.isEmpty() || qq.equals(weChat));
    }

    @Test
    public void closeAndBackCancelTheLogin() throws Exception {
        ((LoginVu) openLogin().getVu()).img_login_cancel.performClick();
        // The close image and the back press must each report 2001. Comparing the whole list also
        // fails if one cancel were reported twice.
        TestServer.await(() -> results.equals(Arrays.asList(2001)));
        openLogin();
        activity.onBackPressed();
        TestServer.await(() -> results.equals(Arrays.asList(2001, 2001)));
        assertNull(fm().findFragmentByTag(LoginFragment.class.getName()));
    }

    /** The address the browser page on top loaded. */
    private String browserUrl() throws Exception {
        BrowserBaseFragment browser = shown(BrowserBaseFragment.class);
        // The browser page's web view is cast to android.webkit.WebView so that Robolectric's
        // shadow can report the last URL it loaded.
        return shadowOf((android.webkit.WebView) browser.getVu().getWebView().getView()).getLastLoadedUrl();
    }

    @Test
    public void agreementOpensInTheBrowser() throws Exception {
        click(openLogin(), R.id.ll_login_phone);
        click(shown(PhoneLoginFragment.class), R.id.tv_phone_agreen);
        assertEquals(ApiManager.getInstance().getApiConfig().goRegister(), browserUrl());
    }

    @Test
    public void chosenEnvironmentGetsTheNextRequests() throws Exception {
        // The selector opens only where a non-zero environment is stored (a test build).
        SPManager.getInstance().saveValue("SP_KEY_SERVICE_TYPE", 1);
        // Entry 1 of service_url belongs to the stored environment 1. A plain socket is bound to
        // that URL's host and port, with a backlog of 1, to see where the next request goes.
        Uri other = Uri.parse(activity.getResources().getStringArray(R.array.service_url)[1]);
        try (ServerSocket server = new ServerSocket(other.getPort(), 1, InetAddress.getByName(other.getHost()))) {
            LoginFragment login = openLogin();
            // A long press on the logo opens the environment dialog. It must preselect the stored
            // index 1 before POSITIVE confirms it.
            login.getView().findViewById(R.id.img_login_logo).performLongClick();
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertEquals(1, dialog.getSelectedIndex());
            dialog.getActionButton(DialogAction.POSITIVE).performClick();

            click(login, R.id.ll_login_phone);
            PhoneLoginFragment phone = shown(PhoneLoginFragment.class);
            type(phone, R.id.et_phone_phone, "13800000002");
            type(phone, R.id.et_phone_pwd, "123456");
            click(phone, R.id.btn_phone_login);
            // accept gives up after 10 s, so a request sent elsewhere fails the test instead of
            // hanging it.
            server.setSoTimeout(10000);
            try (Socket request = server.accept()) {
                String line = new BufferedReader(new InputStreamReader(request.getInputStream())).readLine();
                // Only the request line is read, and it must be a POST to /api/auth/login on the
                // chosen host. The socket closes without an answer, so the test then waits for the
                // latest dialog to be hidden.
                assertTrue(line, line.startsWith("POST /api/auth/login"));
            }
            TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
    }

    private SettingFragment openSettings() throws Exception {
        // As the Mine page's settings link does.
        ((MainParentFragment) fm().findFragmentByTag(MainParentFragment.class.getName()))
                .startForResult(new SettingFragment(), 1002);
        return shown(SettingFragment.class);
    }

    @Test
    public void logoutDropsTheTokenAndReturnsToMain() throws Exception {
        // Any non-empty token will do. Logout must leave it empty and remove the settings page.
        UserManager.getInstance().setToken("t");
        click(openSettings(), R.id.btn_setting_loginout);
        TestServer.await(() -> fm().findFragmentByTag(SettingFragment.class.getName()) == null);
        assertEquals("", UserManager.getInstance().getToken());
    }

    @Test
    public void accountAndSecurityOpensInTheBrowser() throws Exception {
        RecyclerView rows = openSettings().getView().findViewById(R.id.rv_setting);
        // A RecyclerView that has not been laid out has no children. Measuring and laying it out
        // at 1000x4000 creates the rows, so child 0 exists to click.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        rows.getChildAt(0).performClick();
        assertEquals(ApiManager.getInstance().getApiConfig().accountSafe(false), browserUrl());
    }

    private VideoMainFragment feed() throws Exception {
        TestServer.await(() -> {
            // find also searches child fragment managers, so the feed is found at any depth. The
            // wait additionally needs its Vu's view holder.
            VideoMainFragment f = find(fm(), VideoMainFragment.class);
            return f != null && f.getVu().getViewHolder() != null;
        });
        return find(fm(), VideoMainFragment.class);
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
            // Depth-first: only added fragments are searched into, and the first match in manager
            // order wins.
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), cls) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    @Test
    public void aRefusedTokenEndsTheSession() throws Exception {
        // With an expired token and uid 3 set, the collection tap sends a request the server
        // refuses. The session ends when the token and the uid are both empty and a toast shows
        // the asserted text.
        UserManager.getInstance().setToken("expired");
        UserManager.getInstance().setUid("3");
        feed().getView().findViewById(R.id.ll_video_collection).performClick();
        TestServer.await(() -> UserManager.getInstance().getToken().isEmpty());
        assertEquals("", UserManager.getInstance().getUid());
        ArrayList<View> shown = new ArrayList<>();
        // The text is searched inside the toast's view rather than read with getTextOfLatestToast.
        ShadowToast.getLatestToast().getView().findViewsWithText(shown, "账号异常 请重新登录", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(shown.isEmpty());
    }

    @Test
    public void longPressOnTheFeedLogoClearsTheToken() throws Exception {
        UserManager.getInstance().setToken("t");
        feed().getView().findViewById(R.id.img_video_logo).performLongClick();
        assertEquals("", UserManager.getInstance().getToken());
    }

    @Test
    public void failedSocialLoginsOnThePhoneScreenCloseTheDialogAndSaySo() throws Exception {
        // Every request matching auth/social-login fails from here on, so both the WeChat and the
        // QQ button on the phone page take the error path.
        TestServer.failing("auth/social-login");
        click(openLogin(), R.id.ll_login_phone);
        PhoneLoginFragment phone = shown(PhoneLoginFragment.class);
        for (int button : new int[]{R.id.ll_phone_weixin, R.id.ll_phone_qq}) {
            // The count is taken before each click, so the wait needs a new toast from this click
            // and not the previous button's.
            int toasts = ShadowToast.shownToastCount();
            click(phone, button);
            TestServer.await(() -> ShadowToast.shownToastCount() > toasts && !ShadowDialog.getLatestDialog().isShowing());
            assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        }
        assertEquals("", UserManager.getInstance().getToken());
        assertTrue(phone.isVisible());
    }

    @Test
    public void theEyeBoxShowsThePasswordAsText() throws Exception {
        click(openLogin(), R.id.ll_login_phone);
        PhoneLoginFragment phone = shown(PhoneLoginFragment.class);
        phone.getView().findViewById(R.id.cb_phone_eye).performClick();
        // The expected type is the text class with the visible-password variation.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((EditText) phone.getView().findViewById(R.id.et_phone_pwd)).getInputType());
    }

    private static boolean titled(Fragment f, String title) {
        // True when any view in the visible part of the page's tree shows the text. ViewGroup
        // skips children that are not VISIBLE while searching.
        ArrayList<View> found = new ArrayList<>();
        f.getView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    @Config(qualifiers = "land")
    public void theKeyboardRaisesAndLowersTheFormsInLandscape() throws Exception {
        click(openLogin(), R.id.ll_login_phone);
        PhoneLoginFragment phone = shown(PhoneLoginFragment.class);
        // As the keyboard height provider reports the keyboard opening and closing.
        phone.onKeyboardHeightChanged(600, Configuration.ORIENTATION_LANDSCAPE, 600);
        TestServer.await(() -> titled(phone, "手机登录"));
        phone.onKeyboardHeightChanged(0, Configuration.ORIENTATION_UNDEFINED, -600);
        TestServer.await(() -> !titled(phone, "手机登录"));
        click(phone, R.id.tv_phone_forget);
        ForgetFragment forget = shown(ForgetFragment.class);
        forget.onKeyboardHeightChanged(600, Configuration.ORIENTATION_LANDSCAPE, 600);
        TestServer.await(() -> titled(forget, "忘记密码"));
    }
}
