package com.norleno.wogame.fragment.videopage.Video;

import android.app.Instrumentation;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.norleno.wogame.fragment.browser.BrowserBaseFragment;
import com.norleno.wogame.fragment.browser.BrowserBridgeTest;
import com.norleno.wogame.video.util.MediaCommonTool;
import com.zenlaria.library.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A web page opens one video (web_openVideo): it plays full page in VideoFragment, again after the
 * app was in the background, and a tap pauses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class VideoFragmentTest {

    @Test
    public void videoOpenedByAWebPagePlaysAgainAfterTheBackgroundAndATapPausesIt() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        BrowserBaseFragment browser = BrowserBridgeTest.openAndSend("http://127.0.0.1/video.html", "{\"handlerName\":\"web_openVideo\",\"data\":{\"videoId\":\"1\","
                + "\"aliVideoUrl\":\"http://127.0.0.1/media/video1.mp4\",\"width\":1080,\"height\":1920}}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        VideoFragment video = (VideoFragment) browser.getRootFragment().getTopFragment();
        assertTrue(MediaCommonTool.getInstance().isPlaying());
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(video.getActivity());
        instrumentation.callActivityOnStop(video.getActivity());
        assertFalse(MediaCommonTool.getInstance().isPlaying());
        instrumentation.callActivityOnRestart(video.getActivity());
        instrumentation.callActivityOnStart(video.getActivity());
        instrumentation.callActivityOnResume(video.getActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MediaCommonTool.getInstance().isPlaying());
        video.getVu().getRecyclerView().getChildAt(0).performClick();
        assertFalse(MediaCommonTool.getInstance().isPlaying());
    }
}
