/*
 * Base for the Robolectric tests. resetApp runs before each test and sets the statics of
 * LaunchActivity, the PayTask and WXAPIFactory stubs and the shared server back to fixed values,
 * so a change made by one test doesn't leak into the next. Tests call startMain, drive the game
 * through call or engine.gameCalls, and read the replies the engine records in engine.received as
 * lines of key, tab, message. waitFor pumps the main looper until a condition holds, which is how
 * asynchronous work is awaited.
 */
package com.prinonia.qpds;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.ReplacementServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared setup: the replacement server behind the JVM proxy, the app's state reset, the game's side. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHarness {
    static final File FILES = new File("stubs/server/files");
    /**
     * Captured at class load, before any test can change LaunchActivity.URL_CHECK_UPDATE, so each
     * reset restores the starting value.
     */
    static final String CHECK_URL = LaunchActivity.URL_CHECK_UPDATE;
    /**
     * Static and created only on the first reset, then reused by every later test.
     */
    static ReplacementServer server;
    Application app;
    ActivityController<MainActivity> controller;
    MainActivity main;
    EgretNativeAndroid engine;

    @Before
    public void resetApp() throws Exception {
        // FileProvider keeps the roots of the first test's data folder
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        if (server == null) {
            server = new ReplacementServer(FILES).proxyHere();
        }
        // serve() may point the server at a temporary folder and tests may mark hosts down, so
        // both go back here, together with the request log.
        server.folder = FILES;
        server.downHosts.clear();
        server.requests.clear();
        LaunchActivity.URL_CHECK_UPDATE = CHECK_URL;
        LaunchActivity.channelID = "";
        PayTask.resultStatus = "6001";
        WXAPIFactory.errCode = -2;
        WXAPIFactory.sent.clear();
        app = RuntimeEnvironment.getApplication();
        // The trailing slash matters: code and tests join names straight onto this path, as in
        // preloadPath + "more.zip".
        LaunchActivity.preloadPath = app.getFilesDir() + "/ljjGame/";
        LaunchActivity.GAME_URL = "http://wx.update-main.example/game/index.html";
    }

    /** Starts MainActivity as LaunchActivity does, with the engine the game runs in. */
    MainActivity startMain() {
        // Created before MainActivity is built with it in the preloadPath extra.
        new File(LaunchActivity.preloadPath).mkdirs();
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("preloadPath", LaunchActivity.preloadPath)).setup();
        main = controller.get();
        engine = EgretNativeAndroid.current;
        return main;
    }

    /** The game calls an interface, and gets the reply of that key. */
    String call(String name, String message, String replyKey) {
        engine.gameCalls(name, message);
        return reply(replyKey);
    }

    /** Runs the app until the game has received key, and gives its last message. */
    String reply(String key) {
        // Returns as soon as any message with the key exists, so an earlier reply with the same
        // key satisfies it at once; tests that expect a later one clear engine.received first.
        waitFor(() -> last(key) != null);
        return last(key);
    }

    /**
     * Scans newest first and needs the tab right after the key: key "downzipprocess" yields "100"
     * from "downzipprocess", tab, "100", while key "down" matches nothing there; null when no line
     * matches.
     */
    String last(String key) {
        synchronized (engine.received) {
            for (int i = engine.received.size() - 1; i >= 0; i--) {
                if (engine.received.get(i).startsWith(key + "\t")) {
                    return engine.received.get(i).substring(key.length() + 1);
                }
            }
        }
        return null;
    }

    void waitFor(BooleanSupplier done) {
        // Fails the test after 15 seconds; each pass runs the tasks queued on the main looper,
        // then sleeps 10 ms so background threads can post more.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Launches the activity of the intent the app started last, as Android would. */
    <T extends Activity> T launch(Class<T> type) {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        // Fails with the intent's text when the app started a different activity than the one
        // expected.
        assertTrue(String.valueOf(started), started.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, started).setup().get();
    }

    boolean asked(String part) {
        return server.requests.stream().anyMatch(request -> request.contains(part));
    }

    /** A server folder like stubs/server/files, with this update config. */
    File serve(String config) throws IOException {
        File folder = Files.createTempDirectory("server").toFile();
        // Copies each entry directly under FILES, then replaces updatehall.sp with the given
        // config; the folder is returned so a test can add or delete served files.
        for (File file : FILES.listFiles()) {
            Files.copy(file.toPath(), new File(folder, file.getName()).toPath());
        }
        Files.write(new File(folder, "updatehall.sp").toPath(), config.getBytes("UTF-8"));
        return server.folder = folder;
    }
}
