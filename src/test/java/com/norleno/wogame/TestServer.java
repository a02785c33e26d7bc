package com.norleno.wogame;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norleno.wogame.video.util.PageInfoUtil;
import com.zenlaria.library.api.ApiManager;
import com.zenlaria.library.manager.UserManager;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import yfserver.YFServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in (stubs/server) once per test JVM, at the address of the first
 * environment of R.array.service_url, with a fresh state seeded from stubs/server/seed.json.
 * The JVM-wide system property lets tests in other Robolectric sandboxes share it.
 */
public final class TestServer {
    private static final String STATE = "yfserver.state";

    private TestServer() {
    }

    public static synchronized void start() throws IOException {
        playAnyMedia();
        if (System.getProperty(STATE) != null) return;
        String base = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.service_url)[0];
        File state = File.createTempFile("yfserver-state", ".json");
        state.delete();
        state.deleteOnExit();
        YFServer.start(Uri.parse(base).getPort(), new File("stubs/server/seed.json"), state);
        System.setProperty(STATE, state.getPath());
    }

    /** The SMS code the server last made for phone and purpose ("register" or "reset"). */
    public static String code(String phone, String purpose) throws IOException {
        String text = new String(Files.readAllBytes(new File(System.getProperty(STATE)).toPath()), StandardCharsets.UTF_8);
        return JSON.parseObject(text).getJSONObject("codes").getJSONObject(phone + "|" + purpose).getString("code");
    }

    /** Runs the main looper until done holds (the callbacks of a request arrive there), at most 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        playAnyMedia();
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!done.getAsBoolean()) throw new AssertionError("no answer in time");
    }

    /** Like await, with the clock moving on too (the splash waits one second), at most about 8 s. */
    public static void awaitTicking(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        if (!done.getAsBoolean()) throw new AssertionError("not in time");
    }

    /** Makes the server answer the error code 5000 to the API paths that pattern matches (null: none). */
    public static void failing(String pattern) {
        if (pattern == null) System.clearProperty("yfserver.fail");
        else System.setProperty("yfserver.fail", pattern);
    }

    /** Makes the active network wifi or mobile data (a ConnectivityManager.TYPE_*). */
    public static void network(int type) {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Logs the seeded user 13800000001 in through the server, as the app stores a session. */
    public static void login() throws Exception {
        JSONObject session = JSON.parseObject(ApiManager.getInstance().create(YFApi.class)
                .loginphone("13800000001", "123456", "").execute().body().getData());
        UserManager.getInstance().setToken(session.getString("token"));
        UserManager.getInstance().setUid(session.getString("uid"));
    }

    /**
     * Robolectric's MediaPlayer plays any source as a 10 s clip (the feed plays behind every
     * screen, also the feeds that earlier tests left running).
     */
    public static void playAnyMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        endEarlierTests();
    }

    /**
     * Ends this test as the process would: lets the server's answers to its requests arrive while
     * its screens are still up (at most 10 s), then finishes and destroys its activities and logs
     * out. Answers that came in later would otherwise reach the next test's start.
     */
    public static void end() throws Exception {
        settle();
        failing(null);
        endTracked();
        UserManager.getInstance().setToken(null);
        UserManager.getInstance().setUid(null);
    }

    /** Lets the server's answers to the requests in flight arrive (at most 10 s). */
    public static void settle() throws Exception {
        java.lang.reflect.Field field = ApiManager.class.getDeclaredField("retrofit");
        field.setAccessible(true);
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) ((retrofit2.Retrofit) field.get(ApiManager.getInstance()))
                .callFactory()).dispatcher();
        for (int i = 0; i < 500 && !(calls.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static final List<Activity> ACTIVITIES = new ArrayList<>();
    private static final Set<Activity> STARTED = new HashSet<>(), RESUMED = new HashSet<>();
    private static Application tracked;

    /**
     * Finishes and destroys the activities that earlier tests left open (their feeds would keep
     * playing, their pages would keep answering events and late answers would show over them),
     * then tracks the ones this test starts.
     */
    private static void endEarlierTests() {
        Application app = RuntimeEnvironment.getApplication();
        if (app == tracked) return;
        endTracked();
        tracked = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ACTIVITIES.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                STARTED.add(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                RESUMED.add(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                RESUMED.remove(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                STARTED.remove(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static void endTracked() {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        for (Activity activity : ACTIVITIES) {
            if (activity.isDestroyed()) continue;
            activity.finish();
            if (RESUMED.contains(activity)) instrumentation.callActivityOnPause(activity);
            if (STARTED.contains(activity)) instrumentation.callActivityOnStop(activity);
            instrumentation.callActivityOnDestroy(activity);
        }
        ACTIVITIES.clear();
        STARTED.clear();
        RESUMED.clear();
        // What the app keeps process-wide starts afresh, as in a new process.
        try {
            java.lang.reflect.Constructor<PageInfoUtil> fresh = PageInfoUtil.class.getDeclaredConstructor();
            fresh.setAccessible(true);
            PageInfoUtil start = fresh.newInstance();
            for (java.lang.reflect.Field field : PageInfoUtil.class.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) continue;
                field.setAccessible(true);
                field.set(PageInfoUtil.getInstance(), field.get(start));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
