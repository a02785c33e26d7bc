package com.norleno.wogame;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenlaria.library.api.ApiManager;
import com.zenlaria.library.manager.UserManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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

    private static final List<Activity> ACTIVITIES = new ArrayList<>();
    private static Application tracked;

    /**
     * Destroys the activities that earlier tests left open (their feeds would keep playing and their
     * pages would keep answering events), then tracks the ones this test starts.
     */
    private static void endEarlierTests() {
        Application app = RuntimeEnvironment.getApplication();
        if (app == tracked) return;
        for (Activity activity : ACTIVITIES) {
            try {
                if (!activity.isDestroyed()) ActivityController.of(activity).pause().stop().destroy();
            } catch (Throwable ignored) {
                // An activity that can't be taken down cleanly is left as it is.
            }
        }
        ACTIVITIES.clear();
        tracked = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ACTIVITIES.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
