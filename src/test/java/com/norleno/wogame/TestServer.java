package com.norleno.wogame;

import android.net.Uri;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!done.getAsBoolean()) throw new AssertionError("no answer in time");
    }
}
