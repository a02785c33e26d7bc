package com.norleno.wogame.fragment.videopage.Video;

import android.os.Bundle;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.norleno.wogame.fragment.browser.BrowserBaseFragment;
import com.norleno.wogame.video.util.MediaCommonTool;
import com.zenlaria.library.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.time.Duration;

import me.yokeyword.fragmentation.SupportActivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A web page opens one video (web_openVideo): it plays full page in VideoFragment, a tap pauses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class VideoFragmentTest {

    @Test
    public void videoOpenedByAWebPagePlaysAndATapPausesIt() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        OkGo.getInstance().init(RuntimeEnvironment.getApplication());
        SupportActivity activity = Robolectric.setupActivity(SupportActivity.class);
        BrowserBaseFragment browser = BrowserBaseFragment.newInstance();
        Bundle args = new Bundle();
        args.putString("BUNDLE_KEY_BROWSER_URL", "http://127.0.0.1/video.html");
        browser.setArguments(args);
        activity.loadRootFragment(android.R.id.content, browser);
        shadowOf(Looper.getMainLooper()).idle();

        android.webkit.WebView page = (android.webkit.WebView) browser.getVu().getWebView().getView();
        ShadowWebView shadow = shadowOf(page);
        shadow.getWebViewClient().onPageFinished(page, "http://127.0.0.1/video.html");
        Object bridge = shadow.getJavascriptInterface("WVJBInterface");
        Method send = bridge.getClass().getMethod("send", String.class);
        send.setAccessible(true);
        send.invoke(bridge, "{\"handlerName\":\"web_openVideo\",\"data\":{\"videoId\":\"1\","
                + "\"aliVideoUrl\":\"http://127.0.0.1/media/video1.mp4\",\"width\":1080,\"height\":1920}}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        VideoFragment video = (VideoFragment) browser.getRootFragment().getTopFragment();
        assertTrue(MediaCommonTool.getInstance().isPlaying());
        video.getVu().getRecyclerView().getChildAt(0).performClick();
        assertFalse(MediaCommonTool.getInstance().isPlaying());
    }
}
