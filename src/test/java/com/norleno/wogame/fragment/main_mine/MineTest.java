/*
 * Drives the Mine tab end to end under Robolectric against TestServer, one fresh app per test.
 * setUp boots MainActivity past the guide, switches to the Mine tab, waits for its rows and
 * dismisses the start-up update dialog. Tests then move from page to page with tap. tap finds a
 * row by its text on the top SupportFragment, or in the Mine container while the main screen is on
 * top, clicks the nearest clickable ancestor and waits for the expected fragment class. run
 * advances the main looper in short steps until a condition holds, so server answers and the UI
 * work they post are processed. The download tests build tasks with gameTask, which first uploads
 * a 4 MB file to the server.
 */
package com.norleno.wogame.fragment.main_mine;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;
import com.norleno.wogame.R;
import com.norleno.wogame.message.FireGlobeMessage;
import com.norleno.wogame.TestServer;
import com.norleno.wogame.activity.MainActivity;
import com.norleno.wogame.dialog.CommonDialog;
import com.norleno.wogame.fragment.browser.BrowserBaseFragment;
import com.norleno.wogame.fragment.login.LoginFragment;
import com.norleno.wogame.fragment.login.phonelogin.PhoneLoginFragment;
import com.norleno.wogame.fragment.main_parent.MainParentFragment;
import com.norleno.wogame.fragment.main_mine.about.AboutFragment;
import com.norleno.wogame.fragment.main_mine.download.DownLoadFragment;
import com.norleno.wogame.fragment.main_mine.download.setting.DownloadSettingFragment;
import com.norleno.wogame.fragment.main_mine.setting.SettingFragment;
import com.norleno.wogame.fragment.main_mine.setting.videosetting.VideoSettingFragment;
import com.norleno.wogame.video.util.PageInfoUtil;
import com.norleno.wogame.view.WxSwipeRefreshLayout;
import com.zenlaria.library.Global;
import com.zenlaria.library.manager.SPManager;
import com.zenlaria.library.manager.UserManager;
import com.zenlaria.library.util.YFUtil;
import com.zenlaria.library.widget.AppToolbar;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import me.drakeet.multitype.MultiTypeAdapter;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab (a Weex page from the replacement server), settings and downloads, from the start. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * Kept for the whole test; activity is the MainActivity it has created, started and resumed.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Started before the activity is built, because the start-up update offer handled below
        // comes from this server; tearDown ends it after each test.
        TestServer.start();
        // Every media source reports a 10000 ms duration and no preparation delay, so any player
        // the app creates can prepare under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        // Global's folders are fixed when it is first used in this JVM; the storage root follows them.
        ShadowEnvironment.setExternalStorageDirectory(new File(Global.DEFAULT_SAVE_DOWNLOAD_PATH).getParentFile().getParentFile().toPath());
        // The key carries the current version name; with it saved as true, the app opens straight
        // to MainParentFragment, which the first wait expects.
        SPManager.getInstance().saveValue("SP_GUIDE_KEY" + YFUtil.getVersionName(), true);
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // before the tab is clicked.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The tab view can only be clicked usefully once the main screen is the top
        // SupportFragment.
        run(() -> top() instanceof MainParentFragment);
        activity.findViewById(R.id.tv_tab_mine).performClick();
        // The settings row appearing in the Mine container marks that the tab's page has loaded
        // from the server.
        run(() -> find(activity.findViewById(R.id.fragment_three_container), "设置") != null);
        // The start-up update offer (the server has a newer version).
        run(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        // Dismissed so each test starts on the bare Mine page; dialog() later needs the latest
        // dialog to be a showing CommonDialog of the test's own.
        ShadowDialog.getLatestDialog().dismiss();
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, including failed ones, so the next test can start its own server.
        TestServer.end();
    }

    /** Runs the main looper (and waits for the server's answers) until done holds. */
    private static void run(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of 20 ms real sleep plus 50 ms of looper time: about 20 s of wall time
        // and 50 s of simulated time. The sleep gives the server threads time to answer, and the
        // idle runs what they posted.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Checks once more after the loop, so a condition met in the last round passes and one
        // never met fails with "timed out".
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The view under root showing text, or null. */
    private static View find(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches TextViews whose text contains the given text, ignoring case,
        // so "(更新)" also finds the version row that ends with it; a null root gives null.
        if (root != null) root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Takes the last SupportFragment in the activity's fragment list as the page on top, skipping
     * fragments of any other type; returns null when there is none.
     */
    private Fragment top() {
        Fragment top = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SupportFragment) top = f;
        }
        return top;
    }

    /** Taps the row showing text on the page on top (the Mine tab when only the main screen is open), then waits for cls. */
    private <T extends Fragment> T tap(String text, Class<T> cls) throws InterruptedException {
        // While the main screen is on top, the search is kept to the Mine tab's container, so rows
        // on other tabs cannot match.
        View page = top() instanceof MainParentFragment ? activity.findViewById(R.id.fragment_three_container) : top().getView();
        run(() -> find(page, text) != null);
        click(find(page, text));
        // Waits for both the class and a created view, so callers can read the new page's views at
        // once.
        run(() -> cls.isInstance(top()) && top().getView() != null);
        return cls.cast(top());
    }

    /** Taps v, or the row holding it. */
    private static void click(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private static String text(Fragment f, int id) {
        // Throws ClassCastException if id is not a TextView under f's view.
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The view id in the list row showing text on page f. */
    private static View inRow(Fragment f, String text, int id) {
        // Climbs from the view showing text to the direct child of the RecyclerView, which is the
        // row item. It then looks up id inside that row only, since every row has the same ids.
        View v = find(f.getView(), text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v.findViewById(id);
    }

    private static CommonDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails unless the most recently created dialog is a CommonDialog that is still showing.
        assertTrue(d instanceof CommonDialog && d.isShowing());
        return (CommonDialog) d;
    }

    @Test
    public void mineLinksOpenSettingsAndTheMessageCentre() throws Exception {
        // Opening settings and popping back checks both the row's target and the return to the
        // main screen.
        tap("设置", SettingFragment.class).pop();
        run(() -> top() instanceof MainParentFragment);
        // A waiting message (as a push reports it) marks the message centre's link.
        EventBus.getDefault().post(new FireGlobeMessage(true));
        run(() -> find(activity.findViewById(R.id.fragment_three_container), "消息中心  \u25CF") != null);
        BrowserBaseFragment browser = tap("消息中心", BrowserBaseFragment.class);
        // The page opened from the link receives its URL in the arguments, and PageInfoUtil
        // records it as the web message page.
        assertTrue(browser.getArguments().getString("BUNDLE_KEY_BROWSER_URL").endsWith("/h5/messages"));
        assertTrue(PageInfoUtil.getInstance().isWebMessage());
    }

    @Test
    public void loggingInFromMineShowsTheUserAndAPullReloadsThePage() throws Exception {
        LoginFragment login = tap("登录", LoginFragment.class);
        // The phone login is reached from the login page's phone option, then filled in with a
        // phone number and password the server accepts.
        login.getView().findViewById(R.id.ll_login_phone).performClick();
        run(() -> top() instanceof PhoneLoginFragment && top().getView() != null);
        ((EditText) top().getView().findViewById(R.id.et_phone_phone)).setText("13800000002");
        ((EditText) top().getView().findViewById(R.id.et_phone_pwd)).setText("123456");
        top().getView().findViewById(R.id.btn_phone_login).performClick();
        View page = activity.findViewById(R.id.fragment_three_container);
        // Waits for both the Mine page and UserManager to show the server account's name, so the
        // login answer has reached both.
        run(() -> find(page, "玩家小红") != null && "玩家小红".equals(UserManager.getInstance().getUserName()));

        // A pull: the spinner's animation (which would end in the listener) needs drawn frames, so the listener is called.
        WxSwipeRefreshLayout pull = activity.findViewById(R.id.sw_third_resresh);
        // SwipeRefreshLayout keeps its listener in a private field, so it is read by reflection.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Spinning first gives the reload a refresh to end; the wait below passes only once the
        // page turns refreshing off after reloading.
        pull.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        run(() -> !pull.isRefreshing());
    }

    @Test
    public void settingsShowTheRowsOfferTheUpdateAndAbout() throws Exception {
        SettingFragment settings = tap("设置", SettingFragment.class);
        View page = settings.getView();
        // "(更新)" shows only after the server's update check answers; the loop then also checks the
        // version row in full as the version name plus that suffix.
        run(() -> find(page, "(更新)") != null);
        for (String row : new String[]{"账号和安全", "仅在Wifi下自动播放", "关于wogame", "清除缓存", YFUtil.getVersionName() + "(更新)"}) {
            assertTrue(row, find(page, row) != null);
        }
        click(find(page, "(更新)"));
        // The update dialog's title carries the server's newer version; the negative button closes
        // it without updating.
        assertTrue(text(dialog(), R.id.tv_common_title).contains("V1.0.1"));
        dialog().findViewById(R.id.tv_common_negative).performClick();

        AboutFragment about = tap("关于wogame", AboutFragment.class);
        // The about page shows the running version name with a "V" prefix.
        assertEquals("V" + YFUtil.getVersionName(), text(about, R.id.tv_about_version));
    }

    @Test
    public void theChosenAutoplayIsStoredAndShownInSettings() throws Exception {
        tap("设置", SettingFragment.class);
        VideoSettingFragment video = tap("视频播放设置", VideoSettingFragment.class);
        // The off option leaves the video settings page on top, so tap waits for the same class;
        // the choice is then stored as play type 2.
        tap("关闭视频自动播放", VideoSettingFragment.class);
        assertEquals(2, UserManager.getInstance().getPlayType());
        video.pop();
        // After the pop, the settings row is expected to show the chosen option's text.
        run(() -> top() instanceof SettingFragment && find(top().getView(), "关闭视频自动播放") != null);
    }

    @Test
    public void clearingTheCacheEmptiesTheFoldersAndShowsZero() throws Exception {
        File cached = new File(activity.getCacheDir(), "c.bin");
        File downloaded = new File(Global.DEFAULT_SAVE_DOWNLOAD_PATH, "d.apk");
        // The download folder may not exist yet, so it is created before writing.
        downloaded.getParentFile().mkdirs();
        // 4096 bytes each in the app cache and the download folder; clearing must empty both, and
        // the size text must read 0KB.
        Files.write(cached.toPath(), new byte[4096]);
        Files.write(downloaded.toPath(), new byte[4096]);
        SettingFragment settings = tap("设置", SettingFragment.class);
        click(find(settings.getView(), "清除缓存"));
        dialog().findViewById(R.id.tv_common_positive).performClick();
        run(() -> find(settings.getView(), "0KB") != null);
        assertFalse(cached.exists() || downloaded.exists());
    }

    /** A task for a 4 MB file stored on the server (big enough to be paused while it runs). */
    private DownloadTask gameTask(String name) throws Exception {
        // The first service URL plus "media/" and the name is where the server stores and serves
        // the file.
        String url = activity.getResources().getStringArray(R.array.service_url)[0] + "media/" + name;
        // Uploads 4 << 20 = 4,194,304 zero bytes; the response is closed at once because only the
        // stored file matters.
        new OkHttpClient().newCall(new Request.Builder().url(url).put(RequestBody.create(null, new byte[4 << 20])).build()).execute().close();
        // As a game page's download call makes it (web_download).
        return OkDownload.request(url, OkGo.get(url)).fileName(name).extra2("com.example." + name).save();
    }

    @Test
    public void aDownloadRunsPausesResumesInstallsAndIsCancelled() throws Exception {
        // gameTask only saves the task, so it shows in the download centre without running until
        // its progress view is clicked.
        DownloadTask task = gameTask("game1.apk");
        DownLoadFragment downloads = tap("下载中心", DownLoadFragment.class);
        View progress = inRow(downloads, "game1.apk", R.id.rl_download_progress);
        // The first click starts the download and the second pauses it; the 4 MB size keeps it
        // running long enough to be paused.
        progress.performClick();
        progress.performClick();
        assertEquals(Progress.PAUSE, task.progress.status);
        // The third click resumes. The install button becoming visible marks completion, and the
        // file must have the full 4 << 20 bytes.
        progress.performClick();
        View install = inRow(downloads, "game1.apk", R.id.btn_download_start);
        run(() -> install.getVisibility() == View.VISIBLE);
        File file = new File(task.progress.filePath);
        assertEquals(4 << 20, file.length());
        install.performClick();
        // Install starts an activity whose intent type is the Android package archive MIME type.
        assertEquals("application/vnd.android.package-archive", shadowOf(activity.getApplication()).getNextStartedActivity().getType());

        inRow(downloads, "game1.apk", R.id.rl_download_right).performClick();
        // Cancelling from the row's right area deletes the file and removes the task's record from
        // DownloadManager.
        assertFalse(file.exists());
        assertNull(DownloadManager.getInstance().get(task.progress.tag));
    }

    @Test
    public void theNextRowStaysShownWhenAnInstalledGameLeavesTheList() throws Exception {
        DownloadTask installed = gameTask("game4.apk");
        gameTask("game5.apk");
        DownLoadFragment downloads = tap("下载中心", DownLoadFragment.class);
        RecyclerView rows = downloads.getView().findViewById(R.id.downrecyclerview);
        run(() -> find(rows, "game4.apk") != null && find(rows, "game5.apk") != null);
        // PACKAGE_ADDED for the package stored in game4's extra2 removes that task from the list.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", installed.progress.extra2.toString(), null)));
        run(() -> rows.getAdapter().getItemCount() == 1 && ((DownloadTask) ((MultiTypeAdapter) rows.getAdapter()).getItems().get(0)).progress.fileName.equals("game5.apk"));
        // 500 ms more of looper time lets any row animation end before the remaining row is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, rows.getLayoutManager().findViewByPosition(0).getVisibility());
    }

    @Test
    public void downloadSettingsPauseOnMobileDataAndClearAllEmptiesTheList() throws Exception {
        DownloadTask done = gameTask("game2.apk");
        // A source that never answers keeps this one running until the lock pauses it.
        ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        String url = "http://127.0.0.1:" + stalled.getLocalPort() + "/game3.apk";
        DownloadTask running = OkDownload.request(url, OkGo.get(url)).fileName("game3.apk").save();
        DownLoadFragment downloads = tap("下载中心", DownLoadFragment.class);
        inRow(downloads, "game2.apk", R.id.rl_download_progress).performClick();
        // game2 has to finish first so that the clear-all below has a downloaded file to delete.
        run(() -> done.progress.status == Progress.FINISH);
        // The toolbar is the page's first child; its right icons are, in order, download settings
        // and clear all.
        ViewGroup icons = ((AppToolbar) ((ViewGroup) downloads.getView()).getChildAt(0)).getRightViewGroup();

        icons.getChildAt(0).performClick();
        // The settings page is ready once it shows the download folder path.
        run(() -> top() instanceof DownloadSettingFragment && find(top().getView(), Global.DEFAULT_SAVE_DOWNLOAD_PATH) != null);
        // The list page's views still exist under the settings page, so game3 is started while the
        // settings are on top.
        inRow(downloads, "game3.apk", R.id.rl_download_progress).performClick();
        ((Switch) inRow(top(), "移动网络下下载提示", R.id.sw_download_sw)).setChecked(true);
        // Robolectric's network is mobile data: the lock pauses every download.
        assertTrue(UserManager.getInstance().isDownloadLock());
        assertEquals(Progress.PAUSE, running.progress.status);
        assertEquals("暂停！！！", ShadowToast.getTextOfLatestToast());
        ((Switch) inRow(top(), "安装成功后删除安装包", R.id.sw_download_sw)).setChecked(false);
        assertFalse(UserManager.getInstance().isDownloaddelete());
        ((DownloadSettingFragment) top()).pop();
        run(() -> top() == downloads);
        assertEquals(View.VISIBLE, downloads.getView().findViewById(R.id.rl_third_cacle).getVisibility());

        icons.getChildAt(1).performClick();
        // Confirming clear-all empties the list, deletes the finished file and leaves no task
        // records in DownloadManager.
        dialog().findViewById(R.id.tv_common_positive).performClick();
        assertEquals(0, ((RecyclerView) downloads.getView().findViewById(R.id.downrecyclerview)).getAdapter().getItemCount());
        assertFalse(new File(done.progress.filePath).exists());
        assertTrue(DownloadManager.getInstance().getAll().isEmpty());
        // Closed last, because the running task's connection must hang until the lock has paused
        // it.
        stalled.close();
    }

    @Test
    public void aLoginThatTheMainScreenStartedReloadsTheOpenMessageCentre() throws Exception {
        // Opens the message centre's browser page first, so a login result has an open page to
        // reload.
        BrowserBaseFragment browser = tap("消息中心", BrowserBaseFragment.class);
        // The login's answer as it reaches the main screen (request 1002, success).
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Delivered straight to the main screen with request code 1002 and result code 2000,
            // the values the comment above names as the login's success.
            if (f instanceof MainParentFragment) ((MainParentFragment) f).onFragmentResult(1002, 2000, null);
        }
        // The web view's shadow counts reloads; exactly one is expected.
        assertEquals(1, shadowOf((android.webkit.WebView) browser.getVu().getWebView().getView()).getReloadInvocations());
    }

    @Test
    public void settingsRowsKeepTheirTextsAsTheListRedraws() throws Exception {
        SettingFragment settings = tap("设置", SettingFragment.class);
        RecyclerView rows = settings.getView().findViewById(R.id.rv_setting);
        // Waits for the update check to fill the version row before the rounds start.
        run(() -> find(rows, "(更新)") != null);
        // Clearing redraws the cache row in a new holder, a return from the video settings redraws
        // the list: the holders move on to other rows.
        for (int round = 0; round < 2; round++) {
            // Position 3 is taken to be the cache row; clicking it brings up the clear-cache
            // confirmation.
            View cacheRow = rows.getLayoutManager().findViewByPosition(3);
            click(cacheRow);
            dialog().findViewById(R.id.tv_common_positive).performClick();
            // A different view at position 3 shows the row was rebound in a new holder.
            run(() -> rows.getLayoutManager().findViewByPosition(3) != cacheRow);
            // A second of looper time lets the list's change animations end before the next step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            tap("视频播放设置", VideoSettingFragment.class).pop();
            run(() -> top() instanceof SettingFragment);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // After two rounds of holders moving between rows, the autoplay and cache rows must still
        // show their own texts.
        assertTrue(find(rows, "仅在Wifi下自动播放") != null && find(rows, "0KB") != null);
    }
}
