/*
 * Runs the whole app under Robolectric against TestServer. launch builds MainActivity and waits
 * for the feed and a session id. open posts a ParentMessage with a URL on the EventBus and waits
 * for a browser page on top. call passes a JSON message to that page's WVJBInterface bridge and
 * drains the main looper. Page records each script the app runs in a WebView so js() can show what
 * a page received, and Gallery records images saved to the phone. setUp resets this static state,
 * the EventBus and the dialog registry, since static fields can outlive a single test.
 */
package com.norleno.wogame.fragment.browser;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.DialogFragmentManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lwkandroid.imagepicker.ImagePicker;
import com.lwkandroid.imagepicker.ImagePickerActivity;
import com.lwkandroid.imagepicker.data.ImageBean;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.norleno.wogame.R;
import com.norleno.wogame.TestServer;
import com.norleno.wogame.YFApi;
import com.norleno.wogame.activity.MainActivity;
import com.norleno.wogame.dialog.BottomDialog;
import com.norleno.wogame.dialog.CommonDialog;
import com.norleno.wogame.dialog.paydialog.PayDialog;
import com.norleno.wogame.fragment.login.LoginFragment;
import com.norleno.wogame.fragment.login.phonelogin.PhoneLoginFragment;
import com.norleno.wogame.fragment.main_community.detail.IconPostDetailFragment;
import com.norleno.wogame.fragment.main_community.detail.data.TotalData;
import com.norleno.wogame.fragment.main_parent.MainParentFragment;
import com.norleno.wogame.fragment.main_video.VideoMainFragment;
import com.norleno.wogame.fragment.main_video.data.VideoInfo;
import com.norleno.wogame.fragment.main_viewpager.MainPageFragment;
import com.norleno.wogame.fragment.splash.SplashFragment;
import com.norleno.wogame.fragment.videopage.Video.VideoFragment;
import com.norleno.wogame.message.ParentMessage;
import com.norleno.wogame.share.ShareMenuActivity;
import com.tencent.smtt.sdk.CookieManager;
import com.zenlaria.library.Global;
import com.zenlaria.library.api.ApiManager;
import com.zenlaria.library.manager.SPManager;
import com.zenlaria.library.manager.UserManager;
import com.zenlaria.library.util.SIDUtil;
import com.zenlaria.library.util.YFUtil;
import com.zenlaria.library.widget.StateLayout;
import com.zenlaria.share.ShareModel;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.norleno.wogame.TestServer.awaitTicking;
import static com.norleno.wogame.TestServer.login;
import static com.norleno.wogame.TestServer.network;
import static org.robolectric.Shadows.shadowOf;

/**
 * The in-app browser from the main screen on, with the replacement server's pages; a page calls
 * the bridge as the injected WebViewJavascriptBridge does (WVJBInterface.send).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BrowserPageTest.Page.class, BrowserPageTest.Gallery.class})
public class BrowserPageTest {
    /** Keeps every script the app runs in the page: what the page receives. */
    @Implements(android.webkit.WebView.class)
    public static class Page extends ShadowWebView {
        /**
         * Static, so every WebView's shadow appends here; setUp and call clear it and js() reads
         * it.
         */
        static final StringBuilder received = new StringBuilder();

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            received.append(script).append('\n');
            super.evaluateJavascript(script, callback);
        }
    }

    /** The phone's gallery: the images handed to it. */
    @Implements(MediaStore.Images.Media.class)
    public static class Gallery {
        /**
         * Paths handed to insertImage, in order; setUp clears the list.
         */
        static final List<String> images = new ArrayList<>();

        @Implementation
        protected static String insertImage(ContentResolver resolver, String path, String name, String description) {
            images.add(path);
            return "content://media/external/images/media/" + images.size();
        }
    }

    // Null until launch; open checks it to start the app only once per test.
    private ActivityController<MainActivity> controller;
    // The browser page that call and js act on; open sets it, and tests reassign it when another
    // page comes to the top.
    private BrowserBaseFragment page;
    private android.webkit.WebView web;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // Every media source reports a length of 600000 ms and no preparation delay, so the feed's
        // players have media information to prepare with.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        // Wi-Fi by default; the download test switches to mobile data to reach the confirmation
        // dialog.
        network(ConnectivityManager.TYPE_WIFI);
        // The flag is keyed per version name, so it must be set with the running version's name
        // before launch reads it.
        SPManager.getInstance().saveValue("SP_GUIDE_KEY" + YFUtil.getVersionName(), true);
        // Cleared here because the buffer is static and still holds scripts from earlier tests.
        Page.received.setLength(0);
        Gallery.images.clear();
        // Global's folders are fixed at its first use in this JVM: external storage (the root of the
        // app's FileProvider) stays where they are.
        ShadowEnvironment.setExternalStorageDirectory(new File(Global.DEFAULT_SAVE_DOWNLOAD_PATH).getParentFile().getParentFile().toPath());
        // Activities that earlier tests left open keep their fragments on the static EventBus and
        // their dialogs in DialogFragmentManager: a fresh bus, and their dialogs count as gone.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        // defaultInstance is private, hence reflection; once it is null the next getDefault builds
        // a new bus.
        bus.setAccessible(true);
        bus.set(null, null);
        DialogFragmentManager.getInstance().hideAll();
    }

    @After
    public void tearDown() throws Exception {
        TestServer.end();
    }

    // Depth first, parent before children, returning the first fragment of cls; child managers are
    // searched only for fragments that are added. Returns null when nothing matches.
    private static <T> T find(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), cls) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    private VideoMainFragment feed() {
        return find(controller.get().getSupportFragmentManager(), VideoMainFragment.class);
    }

    // getTopFragment returns the library's fragment interface, so the result is cast to a support
    // Fragment.
    private Fragment top() {
        return (Fragment) controller.get().getTopFragment();
    }

    /** Starts the app and waits for the main screen with the feed, and for the session id. */
    private void launch() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until the feed's view holder exists, the splash fragment is gone and SIDUtil has a
        // non-empty session id; the sid cookie checked in the login test comes from that id.
        awaitTicking(() -> feed() != null && feed().getVu().getViewHolder() != null
                && controller.get().getSupportFragmentManager().findFragmentByTag(SplashFragment.class.getName()) == null
                && !SIDUtil.getSID(controller.get()).isEmpty());
    }

    /** Opens url in the browser (the app started first if need be); the page loads. */
    private void open(String url) throws Exception {
        // Only the first open in a test launches the app; later opens reuse the running activity.
        if (controller == null) launch();
        // A ParentMessage whose flag is true, posted with a URL, brings a browser page for that
        // URL to the top.
        EventBus.getDefault().post(new ParentMessage(true, url));
        awaitTicking(() -> top() instanceof BrowserBaseFragment && top().getView() != null);
        page = (BrowserBaseFragment) top();
        web = (android.webkit.WebView) page.getVu().getWebView().getView();
        // Robolectric loads nothing, so the page's client is told by hand that loading finished,
        // as openAndSend does.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    /** The page calls handler with data (JSON), asking for an answer under callback id "cb". */
    private void call(String handler, String data) throws Exception {
        // Clearing first means js() shows only the scripts this call caused.
        Page.received.setLength(0);
        Object bridge = shadowOf(web).getJavascriptInterface("WVJBInterface");
        Method send = bridge.getClass().getMethod("send", String.class);
        send.setAccessible(true);
        // The message names the handler, asks for an answer under callback id cb and carries data
        // as raw JSON, so answers come back with responseId cb.
        send.invoke(bridge, "{\"handlerName\":\"" + handler + "\",\"callbackId\":\"cb\",\"data\":" + data + "}");
        // Runs any work the call posted to the main looper before the test reads js().
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the page received since the last call. */
    private static String js() {
        return Page.received.toString();
    }

    // The server's root URL, derived from the agreement page's address by cutting off
    // h5/agreement, so paths such as media/ and h5/share/ can be built on it.
    private static String base() {
        return ApiManager.getInstance().getApiConfig().goRegister().replace("h5/agreement", "");
    }

    @Test
    public void aPageCarriesTheSessionCookiesAfterTheLoginItAskedForAndBackWalksItsHistory() throws Exception {
        // accountSafe(false) is a page that needs a signed-in user; it is opened before any login.
        String url = ApiManager.getInstance().getApiConfig().accountSafe(false);
        open(url);
        // web_showLogin pushes LoginFragment, marked with LOGINFROM 4.
        call("web_showLogin", "{}");
        awaitTicking(() -> top() instanceof LoginFragment);
        assertEquals(4, top().getArguments().getInt("LOGINFROM"));
        top().getView().findViewById(R.id.ll_login_phone).performClick();
        awaitTicking(() -> top() instanceof PhoneLoginFragment && top().getView() != null);
        ((EditText) top().getView().findViewById(R.id.et_phone_phone)).setText("13800000001");
        ((EditText) top().getView().findViewById(R.id.et_phone_pwd)).setText("123456");
        // Once the phone login succeeds, the app returns to the same page and reloads the WebView.
        top().getView().findViewById(R.id.btn_phone_login).performClick();
        awaitTicking(() -> top() == page && shadowOf(web).getReloadInvocations() > 0);

        // The cookie string for the page must hold the new token and a sid made of word characters
        // and dashes.
        String cookie = CookieManager.getInstance().getCookie(url);
        assertTrue(cookie, cookie.contains("token=" + UserManager.getInstance().getToken()) && cookie.matches(".*\\bsid=[\\w-]+.*"));
        // With these cookies the server shows the signed-in user's page.
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        http.setRequestProperty("Cookie", cookie);
        try (InputStream in = http.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("web_logout"));
        }

        // A link followed inside the page: back returns to the first page; with a layer open in
        // the page, back goes to the page; then it leaves.
        shadowOf(web).pushEntryToHistory(url);
        // Two history entries give the WebView somewhere to go back to, so the first back walks
        // its history to url instead of leaving.
        shadowOf(web).pushEntryToHistory(base() + "h5/agreement");
        controller.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(url, web.getOriginalUrl());
        // With the page saying it has a layer open, back is handed to the page as
        // app_androidDeviceBack and the browser page stays on top.
        call("web_openNewPage", "{\"open\":true}");
        controller.get().onBackPressed();
        assertTrue(js(), js().contains("\"handlerName\":\"app_androidDeviceBack\""));
        assertTrue(top() == page);
        // Once the layer is closed and the history has nothing further back, back pops the browser
        // page.
        call("web_openNewPage", "{\"open\":false}");
        controller.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(top() instanceof BrowserBaseFragment);
    }

    // Depth-first search of the view tree for the first StateLayout; null when there is none.
    private static StateLayout state(View view) {
        if (view instanceof StateLayout) return (StateLayout) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                StateLayout found = state(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aFailedLoadShowsTheErrorStateAndATapLoadsAgain() throws Exception {
        // An h5 path the server does not serve; its load is failed by hand below.
        String url = base() + "h5/none";
        open(url);
        StateLayout state = state(page.getView());
        // Hidden after a load that finished without error.
        assertEquals(View.GONE, state.getVisibility());
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        // The error comes between start and finish, as in a real failed load; finish then shows
        // the error state instead of the page.
        client.onPageStarted(web, url, null);
        client.onReceivedError(web, android.webkit.WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
        client.onPageFinished(web, url);
        assertEquals(View.VISIBLE, state.getVisibility());

        // One tap on the error view reloads once, and a following start and finish with no error
        // hides the state again.
        state.getErrorView().performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
        assertEquals(View.GONE, state.getVisibility());
    }

    @Test
    public void navigationHandlersOpenThePostTheVideoAndTheSettings() throws Exception {
        // User 2's profile page; none of the handlers in this test require a signed-in user.
        open(ApiManager.getInstance().getApiConfig().goMinePage("2", false));
        // Opens the post detail with postId 4 as its DATA argument.
        call("web_toForumDetail", "{\"postId\":\"4\",\"title\":\"通关视频\"}");
        awaitTicking(() -> top() instanceof IconPostDetailFragment);
        assertEquals("4", top().getArguments().getString("DATA"));
        // Left once the post and its comments are in, as a reader would.
        awaitTicking(() -> ((me.drakeet.multitype.MultiTypeAdapter) ((IconPostDetailFragment) top()).getVu().getRecyclerView()
                .getAdapter()).getItems().stream().anyMatch(o -> o instanceof TotalData));
        controller.get().onBackPressed();
        awaitTicking(() -> top() == page);

        // Opens VideoFragment with a VideoInfo built from the message, video id 2, playing a file
        // the server serves.
        call("web_openVideo", "{\"videoId\":\"2\",\"aliVideoUrl\":\"" + base() + "media/video2.mp4\",\"width\":1080,\"height\":1920}");
        awaitTicking(() -> top() instanceof VideoFragment);
        assertEquals("2", ((VideoInfo) top().getArguments().getSerializable("video")).getVideoId());
        controller.get().onBackPressed();
        awaitTicking(() -> top() == page);

        // web_switchSensitive answers with the user's current setting, so setting 1 first makes
        // responseData 1.
        UserManager.getInstance().setSwitchSensitive(1);
        call("web_switchSensitive", "{}");
        assertTrue(js(), js().contains("\"responseId\":\"cb\"") && js().contains("\"responseData\":1"));

        // Starts the system wireless settings screen.
        call("web_openNetworkSetting", "{}");
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(controller.get()).getNextStartedActivity().getAction());

        // toRoot false leaves this page on top; toRoot true removes every browser page.
        call("web_goBack", "{\"toRoot\":false}");
        assertTrue(top() == page);
        call("web_goBack", "{\"toRoot\":true}");
        awaitTicking(() -> !(top() instanceof BrowserBaseFragment));

        // A report page opened in the running app closes itself with web_closeWindow.
        open(ApiManager.getInstance().getApiConfig().postReport("light", "1"));
        call("web_closeWindow", "{}");
        awaitTicking(() -> !(top() instanceof BrowserBaseFragment));
    }

    @Test
    public void theDetailPageBesideTheFeedFollowsTheVideoAndHandsSwipesBack() throws Exception {
        // Set before launch, so the main page starts with this setting already in place.
        UserManager.getInstance().setSwitchSensitive(1);
        launch();
        MainPageFragment main = find(controller.get().getSupportFragmentManager(), MainPageFragment.class);
        // The browser built into the main page beside the feed, not one opened through open.
        page = main.getVu().getBrowserFragment();
        web = (android.webkit.WebView) page.getVu().getWebView().getView();
        String url = ApiManager.getInstance().getApiConfig().videoDetail("1");
        // This page loads video 1's detail page by itself; the test waits for that URL, then
        // finishes the load by hand.
        awaitTicking(() -> url.equals(shadowOf(web).getLastLoadedUrl()));
        shadowOf(web).getWebViewClient().onPageFinished(web, url);

        ViewPager pager = main.getVu().getViewPager();
        // Moving to pager page 1, the detail page, makes the app send app_playVideo with start
        // true.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(js(), js().contains("app_playVideo") && js().contains("\"start\":true"));

        // The page holds the gesture until it says it cannot scroll further.
        web.requestDisallowInterceptTouchEvent(true);
        // The flag set just above stays while the page can scroll; canScroll false clears it, so
        // the pager may take the swipe again.
        call("web_scroll", "{\"canScroll\":true}");
        assertTrue(holdsGesture(pager));
        call("web_scroll", "{\"canScroll\":false}");
        assertFalse(holdsGesture(pager));

        // Back while the detail page is showing moves the pager to page 0.
        controller.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
    }

    private static boolean holdsGesture(ViewGroup group) throws Exception {
        // mGroupFlags is a hidden ViewGroup field, read by reflection; the bit tested is the one
        // requestDisallowInterceptTouchEvent sets on the pager.
        Field flags = ViewGroup.class.getDeclaredField("mGroupFlags");
        flags.setAccessible(true);
        return (flags.getInt(group) & 0x80000) != 0; // FLAG_DISALLOW_INTERCEPT
    }

    /** The text of the latest toast, a plain one or one with an icon. */
    private static String toast() {
        // Null when no toast has been shown yet.
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        // An icon toast's view is a group whose last child holds the text; any other toast falls
        // back to the shadow's text.
        if (toast.getView() instanceof ViewGroup) {
            ViewGroup view = (ViewGroup) toast.getView();
            return ((TextView) view.getChildAt(view.getChildCount() - 1)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aChosenPictureReachesThePageAsBase64() throws Exception {
        login();
        open(ApiManager.getInstance().getApiConfig().accountSafe(false));
        // web_chooseImage shows a BottomDialog tagged bottom; its photo row starts the picker for
        // a result.
        call("web_chooseImage", "{}");
        BottomDialog sheet = (BottomDialog) page.getFragmentManager().findFragmentByTag("bottom");
        sheet.getView().findViewById(R.id.tv_bottom_photo).performClick();
        ShadowActivity.IntentForResult picking = shadowOf(controller.get()).getNextStartedActivityForResult();

        // The picker, given a 600x400 photo by the gallery, answers with it cropped.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // A blank 600x400 PNG in the cache folder serves as the photo the gallery hands back.
        ImageIO.write(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB), "png", photo);
        // The picker is built from the recorded intent, and the activity it starts in turn gets
        // the photo's file URI as its result, supplied by hand.
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, picking.intent).setup().get();
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        Intent picked = shadowOf(picker).getResultIntent();
        // The picker's result is delivered to MainActivity under the original request, which
        // passes the image on to the page.
        shadowOf(controller.get()).receiveResult(picking.intent, shadowOf(picker).getResultCode(), picked);
        shadowOf(Looper.getMainLooper()).idle();

        ImageBean image = picked.<ImageBean>getParcelableArrayListExtra(ImagePicker.INTENT_RESULT_DATA).get(0);
        // The expected data is the Base64 of the file the picker produced, with no line breaks;
        // the app's JSON writes each / as \/, so the expected text does the same.
        String base64 = Base64.encodeToString(Files.readAllBytes(new File(image.getImagePath()).toPath()), Base64.NO_WRAP);
        assertTrue(js(), js().contains("\"handlerName\":\"app_base64ImageData\"")
                && js().contains("\"data\":\"" + base64.replace("/", "\\/") + "\""));
        // The sheet is gone after the picture is chosen.
        assertNull(page.getFragmentManager().findFragmentByTag("bottom"));
    }

    @Test
    public void aPageSharesAndSavesAPicture() throws Exception {
        open(ApiManager.getInstance().getApiConfig().videoDetail("1"));
        String link = base() + "h5/share/video/1";
        // The title arrives percent-encoded and the url encoded with URLEncoder; the ShareModel
        // holds both decoded.
        call("web_share", "{\"title\":\"%E6%98%9F%E6%B5%B7\",\"desc\":\"d\",\"img\":\"i\",\"url\":\""
                + URLEncoder.encode(link, "UTF-8") + "\"}");
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ShareMenuActivity.class.getName(), started.getComponent().getClassName());
        // resolveActivity confirms the share menu activity is declared in the app's manifest.
        assertNotNull(controller.get().getPackageManager().resolveActivity(started, 0));
        ShareModel model = (ShareModel) started.getSerializableExtra("model");
        assertEquals("星海", model.getTitle());
        assertEquals(link, model.getTargetUrl());
        // With no url the app shows 参数不能为空 and starts nothing.
        call("web_share", "{\"title\":\"t\",\"desc\":\"d\",\"img\":\"i\"}");
        assertEquals("参数不能为空", toast());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        // A user's page shares through its link, which the page hands to the app as it is followed.
        String profile = ApiManager.getInstance().getApiConfig().goMinePage("2", false);
        String html;
        try (InputStream in = new URL(profile).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        java.util.regex.Matcher share = java.util.regex.Pattern.compile("href='(rbaction://doSnsShare[^']+)'").matcher(html);
        assertTrue(html, share.find());
        // true means the app handles the link itself, opening the share menu with the profile's
        // title and address.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, share.group(1).replace("&amp;", "&")));
        model = (ShareModel) shadowOf(controller.get()).getNextStartedActivity().getSerializableExtra("model");
        assertEquals("玩家小明", model.getTitle());
        assertEquals(profile, model.getTargetUrl());

        // The image URL carries a processing query string. The file is saved as the uid followed
        // by _share.png in SAVE_SHARE_IMAGE_PATH, and that same path goes to the gallery.
        call("web_downloadImage", "{\"url\":\"" + base() + "media/video1.png?x-oss-process=image/resize,w_100\"}");
        awaitTicking(() -> "下载成功".equals(toast()));
        File saved = new File(Global.SAVE_SHARE_IMAGE_PATH, UserManager.getInstance().getUid() + "_share.png");
        assertTrue(saved.length() > 0);
        assertEquals(saved.getAbsolutePath(), Gallery.images.get(0));
    }

    /** Toggles the signed-in user's favourite video; true when it is now a favourite. */
    private static boolean collect(String videoId) throws Exception {
        // changecollection toggles the favourite on the server; its data is a JSON string whose
        // isCollect gives the new state.
        String data = ApiManager.getInstance().create(YFApi.class).changecollection(videoId).execute().body().getData();
        return JSON.parseObject(data).getBooleanValue("isCollect");
    }

    @Test
    public void favouriteAndPayHandlersActOnTheFeed() throws Exception {
        login();
        // Each call toggles, so a second call runs only when the first left it off; video 1 starts
        // as a favourite whatever earlier tests did.
        if (!collect("1")) collect("1");
        open(ApiManager.getInstance().getApiConfig().videoDetail("1"));
        // The feed's first item, whose flags the handlers below change in place.
        VideoInfo first = (VideoInfo) feed().getdatalist().get(0);
        assertTrue(first.isCollect());
        // The page takes the video off the user's list, then tells the app.
        collect("1");
        call("web_cancelCollectVideo", "{\"videoId\":\"1\"}");
        assertFalse(first.isCollect());
        // These two handlers only show a toast with fixed text.
        call("web_cancelCollectGame", "{}");
        assertEquals("取消收藏游戏", toast());
        call("web_cancelReserveCdk", "{}");
        assertEquals("取消预约cdk", toast());
        // The action value 4 is copied onto the feed item for game 1.
        call("web_statusChange", "{\"action\":4,\"gameId\":\"1\"}");
        assertEquals(4, first.getAction());

        // Buy from the page; the pay sheet's coupon row opens the coupon page, whose choice rebuilds the sheet.
        call("web_recharge", "{\"gameId\":\"1\"}");
        // web_recharge shows PayDialog for game 1.
        awaitTicking(() -> find(controller.get().getSupportFragmentManager(), PayDialog.class) != null);
        PayDialog pay = find(controller.get().getSupportFragmentManager(), PayDialog.class);
        assertEquals("1", pay.getGameId());
        // The tap is repeated on each tick until a browser page other than the first is on top.
        awaitTicking(() -> {
            pay.getView().findViewById(R.id.rl_pay_coupons).performClick();
            return top() instanceof BrowserBaseFragment && top() != page;
        });
        BrowserBaseFragment coupons = (BrowserBaseFragment) top();
        assertTrue(coupons.getArguments().getString("BUNDLE_KEY_BROWSER_URL").contains("coupons/choose"));
        // From here call acts on the coupon page.
        page = coupons;
        web = (android.webkit.WebView) coupons.getVu().getWebView().getView();
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        // Choosing coupon 1 closes the coupon page and shows a new PayDialog for the same game
        // with CDK_ID 1.
        call("web_selectCoupon", "{\"couponId\":\"1\"}");
        awaitTicking(() -> top() != coupons);
        PayDialog rebuilt = find(controller.get().getSupportFragmentManager(), PayDialog.class);
        assertEquals("1", rebuilt.getArguments().getString("CDK_ID"));
        assertEquals("1", rebuilt.getGameId());
    }

    @Test
    public void aPageLogsOutOrEndsALostSession() throws Exception {
        login();
        open(ApiManager.getInstance().getApiConfig().accountSafe(false));
        // web_tokenExpired clears the token and shows the re-login toast.
        call("web_tokenExpired", "{}");
        assertEquals("", UserManager.getInstance().getToken());
        assertEquals("账号异常 请重新登录", toast());

        login();
        open(ApiManager.getInstance().getApiConfig().goMessage(false));
        // web_logout clears the token, removes every browser page and returns to
        // MainParentFragment with a success toast.
        call("web_logout", "{}");
        awaitTicking(() -> top() instanceof MainParentFragment);
        assertNull(find(controller.get().getSupportFragmentManager(), BrowserBaseFragment.class));
        assertEquals("", UserManager.getInstance().getToken());
        assertEquals("操作成功", toast());
    }

    @Test
    public void aGameFromAPageDownloadsAfterAskingOnMobileDataThenInstallsAndOpens() throws Exception {
        // Mobile data with the download lock on is the case in which the app asks before
        // downloading.
        network(ConnectivityManager.TYPE_MOBILE);
        UserManager.getInstance().setDownloadLock(true);
        open(ApiManager.getInstance().getApiConfig().videoDetail("1"));
        String apk = base() + "media/game1.apk", pkg = "com.example.game1";
        String game = "{\"url\":\"" + apk + "\",\"pkgName\":\"" + pkg + "\"";
        // Status 0 for a game that is neither downloaded nor installed.
        call("web_gameStatus", game + "}");
        assertTrue(js(), js().contains("\"status\":\"0\""));

        // A source that does not answer: the download waits until the page pauses it.
        try (ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            String stalledApk = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + stalled.getLocalPort() + "/game2.apk";
            String slow = "{\"url\":\"" + stalledApk + "\",\"pkgName\":\"com.example.game2\"";
            call("web_download", slow + ",\"gameName\":\"方块农场\",\"gameIcon\":\"i\",\"gameSize\":\"1\"}");
            // The question shows as a CommonDialog before anything downloads.
            CommonDialog ask = (CommonDialog) ShadowDialog.getLatestDialog();
            assertEquals("当前移动网络，是否继续下载？", ((TextView) ask.findViewById(R.id.tv_common_title)).getText().toString());
            Page.received.setLength(0);
            // Confirming answers the page with responseData 1 and turns the lock off, so the next
            // download is not asked about.
            ask.findViewById(R.id.tv_common_positive).performClick();
            assertTrue(js(), js().contains("\"responseData\":\"1\""));
            assertFalse(UserManager.getInstance().isDownloadLock());
            // web_gamePause pauses the task, so its record shows PAUSE, and tells the page with
            // app_gamePause.
            call("web_gamePause", slow + "}");
            assertTrue(js(), js().contains("app_gamePause"));
            assertEquals(Progress.PAUSE, DownloadManager.getInstance().get(stalledApk).status);
        }

        // Asked once: the next download starts at once and runs to its end.
        call("web_download", game + ",\"gameName\":\"星海/远征\",\"gameIcon\":\"i\",\"gameSize\":\"1\"}");
        // A progress of 1.00 in app_downloadProgress means the whole file is in.
        awaitTicking(() -> js().contains("app_downloadProgress") && js().contains("\"progress\":\"1.00\""));
        File file = new File(DownloadManager.getInstance().get(apk).filePath);
        // The file is named after gameName with / replaced by _, since / cannot appear in a file
        // name.
        assertEquals("星海_远征", file.getName());
        call("web_gameStatus", game + "}");
        // Status 5 for a game that is downloaded but not installed.
        assertTrue(js(), js().contains("\"status\":\"5\""));

        // For a downloaded game that is not installed, web_gameOpen starts the installer with the
        // APK MIME type.
        call("web_gameOpen", game + "}");
        Intent install = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());

        // Installed: the task and its file go, the page hears of it, and open starts the game.
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Installs the package, gives it a launcher activity and broadcasts PACKAGE_ADDED, as the
        // system does after an install.
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", pkg, null)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(js(), js().contains("app_gameInstall"));
        // After the install the download record and its file are removed, the status becomes 6,
        // and web_gameOpen launches the game's launcher activity.
        assertNull(DownloadManager.getInstance().get(apk));
        assertFalse(file.exists());
        call("web_gameStatus", game + "}");
        assertTrue(js(), js().contains("\"status\":\"6\""));
        call("web_gameOpen", game + "}");
        assertEquals(launcher, shadowOf(controller.get()).getNextStartedActivity().getComponent());
    }
}
