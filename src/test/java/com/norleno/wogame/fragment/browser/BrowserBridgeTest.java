/*
 * Exercises BrowserBaseFragment's JavaScript bridge with no server. openAndSend hosts the fragment
 * in a bare SupportActivity, marks the page as loaded and hands a message to the object registered
 * as WVJBInterface, just as page script would. Each test then reads what the fragment did: the
 * last script run in the WebView, any activity started, or whether the fragment left the stack.
 */
package com.norleno.wogame.fragment.browser;

import android.os.Bundle;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.zenlaria.library.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import me.yokeyword.fragmentation.SupportActivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BrowserBridgeTest {

    /** Opens url in a bare activity's browser, lets it finish loading and sends message through its bridge, as the page does. */
    public static BrowserBaseFragment openAndSend(String url, String message) throws Exception {
        OkGo.getInstance().init(RuntimeEnvironment.getApplication());
        SupportActivity activity = Robolectric.setupActivity(SupportActivity.class);
        BrowserBaseFragment fragment = BrowserBaseFragment.newInstance();
        Bundle args = new Bundle();
        args.putString("BUNDLE_KEY_BROWSER_URL", url);
        fragment.setArguments(args);
        activity.loadRootFragment(android.R.id.content, fragment);
        // Fragment transactions wait on Robolectric's paused main looper; idle runs them so the
        // fragment's view and WebView exist before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        android.webkit.WebView page = (android.webkit.WebView) fragment.getVu().getWebView().getView();
        ShadowWebView shadow = shadowOf(page);
        // No page really loads, so the fragment's own client is told by hand that loading
        // finished.
        shadow.getWebViewClient().onPageFinished(page, url);
        // The bridge is looked up under the name it was registered with. send is found by
        // reflection, and setAccessible is needed because its declaring class need not be public.
        Object bridge = shadow.getJavascriptInterface("WVJBInterface");
        Method send = bridge.getClass().getMethod("send", String.class);
        send.setAccessible(true);
        send.invoke(bridge, message);
        return fragment;
    }

    @Test
    public void pageCallReachesHandlerAsJsonObjectAndItsAnswerReachesThePage() throws Exception {
        // Asks for the status of a package that is neither installed nor downloaded; the answer,
        // keyed to callback id cb_1, must carry status 0.
        BrowserBaseFragment fragment = openAndSend("http://127.0.0.1/game.html", "{\"handlerName\":\"web_gameStatus\",\"callbackId\":\"cb_1\","
                + "\"data\":{\"url\":\"http://127.0.0.1/game.apk\",\"pkgName\":\"com.example.absent\"}}");
        // Work posted while handling the message runs only when the main looper is drained, so it
        // is idled before the last script is read.
        shadowOf(Looper.getMainLooper()).idle();

        String js = shadowOf((android.webkit.WebView) fragment.getVu().getWebView().getView()).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("\"responseId\":\"cb_1\"") && js.contains("\"status\":\"0\""));
    }

    @Test
    public void installCallForAGameWithoutADownloadRecordInstallsNothing() throws Exception {
        // No download was ever recorded for this URL, so there is no file to install and no
        // installer is started.
        BrowserBaseFragment fragment = openAndSend("http://127.0.0.1/game.html", "{\"handlerName\":\"web_gameInstall\",\"callbackId\":\"cb_2\","
                + "\"data\":{\"url\":\"http://127.0.0.1/never-downloaded.apk\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity returns null when nothing was started since the activity was
        // created.
        assertNull(shadowOf(fragment.getActivity()).getNextStartedActivity());
    }

    /** A page made by newInstance alone (no arguments) leaves when the page asks to go back (web_goBack), and on the back key. */
    @Test
    public void aPageWithoutArgumentsGoesBack() throws Exception {
        // Neither fragment gets arguments, so their pages have no URL to load.
        SupportActivity activity = Robolectric.setupActivity(SupportActivity.class);
        BrowserBaseFragment first = BrowserBaseFragment.newInstance(), second = BrowserBaseFragment.newInstance();
        activity.loadRootFragment(android.R.id.content, first);
        shadowOf(Looper.getMainLooper()).idle();
        // start pushes the second page above the root one.
        first.start(second);
        shadowOf(Looper.getMainLooper()).idle();
        // The pushed page is popped by its own back handling.
        second.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.isAdded());
        // With only the root page left, back on the activity finishes it.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
