/*
 * Drives MainActivity from a cold start to the main screen against the backend stub, on
 * Robolectric's main looper. The helpers advance the looper clock in steps and sleep in real time,
 * so server answers and delayed posts (the splash timer, ad, update check) both arrive before the
 * assertions. launch waits for the splash to leave; launchToMain also marks the guide as seen and
 * waits for MainFragment. The tests then check the guide, the cached ad, the update dialog, the
 * tabs, double back to exit, push broadcasts, and the Find page's settings link. Each test starts
 * the shared server and ends by settling its requests and destroying its activities.
 */
package com.norleno.wogame.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.norleno.wogame.R;
import com.norleno.wogame.TestServer;
import com.norleno.wogame.YFApi;
import com.norleno.wogame.dialog.CommonDialog;
import com.norleno.wogame.fragment.browser.BrowserBaseFragment;
import com.norleno.wogame.fragment.main.MainFragment;
import com.norleno.wogame.fragment.main_community.CommunityFragment;
import com.norleno.wogame.fragment.main_find.SecondFragment;
import com.norleno.wogame.fragment.main_parent.MainParentFragment;
import com.norleno.wogame.fragment.main_video.VideoMainFragment;
import com.norleno.wogame.fragment.splash.SplashFragment;
import com.norleno.wogame.fragment.splash.advert.AdFragment;
import com.norleno.wogame.fragment.splash.guide.GuideFragment;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.zenlaria.library.api.ApiManager;
import com.zenlaria.library.manager.SPManager;
import com.zenlaria.library.util.YFUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import me.yokeyword.fragmentation.SupportActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start-up flow and the main screen, from the launcher on. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Starts the server only once per JVM, and each test also ends the activities left by earlier
     * tests.
     */
    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    /**
     * Waits for in-flight answers, clears the failure pattern, destroys this test's activities and
     * logs out, so nothing carries over to the next test.
     */
    @After
    public void tearDown() throws Exception {
        TestServer.end();
    }

    /** Runs the main looper (and waits for the server's answers) until done holds. */
    private static void run(BooleanSupplier done) throws InterruptedException {
        // Each round sleeps 20 ms of real time for network threads and advances the looper clock
        // 50 ms for delayed posts. After 1000 rounds that is about 20 s of real time and 50 s of
        // clock.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static MainActivity launch() throws InterruptedException {
        // setup takes the activity through create, start and resume, as a launcher start would.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        // The splash is tagged with its full class name; once it is gone, the next screen is on
        // top.
        run(() -> fm.findFragmentByTag("com.norleno.wogame.fragment.splash.SplashFragment") == null);
        return activity;
    }

    private static MainActivity launchToMain() throws InterruptedException {
        // The guide flag's key carries the version name, so the flag is set on each call and still
        // holds after a test changes the version.
        SPManager.getInstance().saveValue("SP_GUIDE_KEY" + YFUtil.getVersionName(), true);
        MainActivity activity = launch();
        // MainFragment sits two child managers deep and gets its view only after its parents
        // attach, so the test waits for both.
        run(() -> mainFragment(activity) != null && mainFragment(activity).getView() != null);
        return activity;
    }

    private static MainFragment mainFragment(MainActivity activity) {
        // Assumes the activity's first fragment is MainParentFragment; the cast fails otherwise.
        // Returns null until MainFragment exists.
        MainParentFragment parent = (MainParentFragment) activity.getSupportFragmentManager().getFragments().get(0);
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            for (Fragment page : f.getChildFragmentManager().getFragments()) {
                if (page instanceof MainFragment) return (MainFragment) page;
            }
        }
        return null;
    }

    private static Fragment top(MainActivity activity) {
        java.util.List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Takes the last added fragment as the one on top; it throws if there are none.
        return fragments.get(fragments.size() - 1);
    }

    private static boolean onTop(MainActivity activity, Class<?> cls) {
        return cls.isInstance(top(activity));
    }

    @Test
    public void firstStartShowsTheGuideOnceThenTheMainScreen() throws Exception {
        // No guide flag is saved yet, so the first start shows the guide.
        MainActivity first = launch();
        assertTrue(onTop(first, GuideFragment.class));
        top(first).getView().findViewById(R.id.btn_guide_enter).performClick();
        run(() -> !onTop(first, GuideFragment.class));
        // After the guide, the window must no longer be full screen.
        assertEquals(0, first.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The feed's own guide follows the first run's pages.
        run(() -> mainFragment(first) != null && mainFragment(first).getChildFragmentManager().findFragmentByTag("guide") != null);

        // Entering the guide saved the flag, so a second start skips the guide.
        MainActivity second = launch();
        assertFalse(onTop(second, GuideFragment.class));
    }

    @Test
    public void aStoredAdShowsOnTheNextStartAndItsTapOpensItsPage() throws Exception {
        launchToMain();
        // The first start fetches the ad and caches its image for the next one.
        run(() -> !SPManager.getInstance().getString("SP_AD_KEY", "").isEmpty());
        MainActivity second = launch();
        assertTrue(onTop(second, AdFragment.class));
        second.findViewById(R.id.img_ad).performClick();
        run(() -> onTop(second, BrowserBaseFragment.class));
        // The link comes from the server's seeded ad.
        assertTrue(top(second).getArguments().getString("BUNDLE_KEY_BROWSER_URL").endsWith("/h5/agreement"));
    }

    @Test
    public void theUpdateCheckOffersANewerVersionOnly() throws Exception {
        launchToMain();
        // The installed version differs from the server's, so the first start offers an update.
        run(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        ShadowDialog.getLatestDialog().dismiss();
        // Clears the recorded dialogs, so the later check does not see the dismissed dialog.
        ShadowDialog.reset();

        // The same version as the server's: no dialog.
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.versionName = "1.0.1";
        launchToMain();
        // A real wait for the check's answer, then one second of looper time for it to be handled.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Passes when no dialog was shown, or when the latest one is another kind or is not
        // showing.
        assertFalse(dialog instanceof CommonDialog && dialog.isShowing());
    }

    @Test
    public void theTabsSwitch() throws Exception {
        MainActivity activity = launchToMain();
        MainFragment main = mainFragment(activity);
        main.getView().findViewById(R.id.tv_tab_community).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager tabs = main.getChildFragmentManager();
        // Tab pages are tagged with their class names; switching shows one page and hides the
        // other.
        assertFalse(tabs.findFragmentByTag(CommunityFragment.class.getName()).isHidden());
        assertTrue(tabs.findFragmentByTag(VideoMainFragment.class.getName()).isHidden());
    }

    @Test
    public void backTwiceWithinASecondExits() throws Exception {
        MainActivity activity = launchToMain();
        // The first press only arms the exit and does not finish.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // 1500 ms later the first press has expired, so this press again only arms the exit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // 300 ms after the arming press, this press falls inside the window and finishes the
        // activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPushMessageOfEachTypeOpensItsDialog() throws Exception {
        MainActivity activity = launchToMain();
        // The push dialogs are added to MainFragment's fragment manager under the tags "online"
        // and "upgrade".
        FragmentManager fm = mainFragment(activity).getFragmentManager();
        // TYPE 20 opens only the "online" dialog; TYPE 10 then adds "upgrade".
        push(activity, "{\"TYPE\":20,\"GAMENAME\":\"g\",\"GAMEID\":\"1\"}");
        assertNotNull(fm.findFragmentByTag("online"));
        assertNull(fm.findFragmentByTag("upgrade"));
        push(activity, "{\"TYPE\":10,\"UID\":\"2\",\"RANK\":3}");
        assertNotNull(fm.findFragmentByTag("upgrade"));

        // Any other message marks the message centre unread; tapping its notification opens it.
        View unread = mainFragment(activity).getView().findViewById(R.id.view_tab_unread);
        push(activity, "{}");
        assertEquals(View.VISIBLE, unread.getVisibility());
        // ACTION_FEEDBACK stands for tapping the notification; it opens the message page and
        // clears the unread mark.
        send(activity, XGPushBaseReceiver.ACTION_FEEDBACK, "{}");
        run(() -> onTop(activity, BrowserBaseFragment.class));
        assertTrue(top(activity).getArguments().getString("BUNDLE_KEY_BROWSER_URL").endsWith("/h5/messages"));
        assertEquals(View.GONE, unread.getVisibility());

        // A second notification while the message centre is open reloads it instead of stacking another.
        Fragment messages = top(activity);
        int screens = activity.getSupportFragmentManager().getFragments().size();
        send(activity, XGPushBaseReceiver.ACTION_FEEDBACK, "{}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(messages, top(activity));
        assertEquals(screens, activity.getSupportFragmentManager().getFragments().size());
        // Exactly one reload shows that the open page was reused, not pushed again.
        assertEquals(1, shadowOf((android.webkit.WebView) ((BrowserBaseFragment) messages).getVu().getWebView().getView()).getReloadInvocations());
    }

    /** The coupon push opens a list of what the server has for its game, in place of the placeholder rows. */
    @Test
    public void theCouponPushListsTheCouponsOfItsGame() throws Exception {
        // Logs in first, so the coupon request made directly here and the dialog's own request
        // both run as the seeded user.
        TestServer.login();
        int coupons = JSON.parseArray(ApiManager.getInstance().create(YFApi.class).getGameCDKList("1").execute().body().getData()).size();
        MainActivity activity = launchToMain();
        push(activity, "{\"TYPE\":20,\"GAMENAME\":\"g\",\"GAMEID\":\"1\"}");
        Fragment online = mainFragment(activity).getFragmentManager().findFragmentByTag("online");
        RecyclerView rows = online.getView().findViewById(R.id.recycleview_online);
        // Lets the dialog's own coupon request answer before its rows are counted.
        TestServer.settle();
        assertEquals(coupons, rows.getAdapter().getItemCount());
    }

    private static void push(MainActivity activity, String custom) {
        send(activity, XGPushBaseReceiver.ACTION_PUSH_MESSAGE, custom);
    }

    private static void send(MainActivity activity, String action, String custom) {
        // setPackage limits the broadcast to this app's receivers.
        Intent intent = new Intent(action).setPackage(activity.getPackageName());
        intent.putExtra("custom_content", custom);
        activity.sendBroadcast(intent);
        // Runs the receivers and whatever they post, so callers can assert right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void leavingWithinTheSplashSecondEndsQuietly() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Right after setup the splash is still on screen.
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag(SplashFragment.class.getName()));
        controller.pause().stop().destroy();
        // Lets the splash's delayed step come due after the activity is destroyed; the test passes
        // if nothing throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The Find page (a Weex page, on no tab today) opens the network settings from its error view's button on the first tap. */
    @Test
    public void theFindPagesSettingsButtonOpensTheNetworkSettingsAtOnce() throws Exception {
        // Hosts the fragment in a plain SupportActivity as root, with no main screen around it.
        SupportActivity activity = Robolectric.setupActivity(SupportActivity.class);
        SecondFragment find = new SecondFragment();
        activity.loadRootFragment(android.R.id.content, find);
        shadowOf(Looper.getMainLooper()).idle();
        // Taps the StateLayout's settings link once, with no retry or other tap first.
        find.getVu().getStateLayout().getTvSetting().performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
