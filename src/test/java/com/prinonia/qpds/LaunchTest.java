/*
 * Runs LaunchActivity against the stub server and checks where each case ends. The cases are the
 * game opened after the hall zip is unpacked, and the downloaded apk handed to the installer when
 * the config names a newer version. Others cover a channel's own config section, the backup host,
 * and the dialogs for a missing config, no network or a failed download. Each test picks its case
 * through a copy of updatehall.sp written by serve().
 */
package com.prinonia.qpds;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends GameHarness {
    /**
     * The apk on the main stub host, used in the configs the tests write themselves.
     */
    static final String APK = "http://wx.update-main.example/dashi/page/update/android/qpds.apk";
    LaunchActivity launch;

    /**
     * The default config text; tests edit it by string replace, so the replaced text must match
     * the file exactly or the edit silently does nothing.
     */
    static String config() throws Exception {
        return new String(Files.readAllBytes(new File(FILES, "updatehall.sp").toPath()), "UTF-8");
    }

    /**
     * Keeps the activity in launch for view checks and returns the first intent it starts, either
     * the game or the installer.
     */
    Intent launched() throws Exception {
        launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    String dialog() {
        // Waits for any dialog, so a test that expects a second one resets ShadowAlertDialog
        // first.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void unpacksTheGameZipThenOpensTheGame() throws Exception {
        Intent started = launched();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(LaunchActivity.preloadPath, started.getStringExtra("preloadPath"));
        assertTrue(new File(LaunchActivity.preloadPath, "index.html").isFile());
        assertEquals("1", new String(Files.readAllBytes(new File(LaunchActivity.preloadPath, "game").toPath())));
        assertFalse(new File(LaunchActivity.preloadPath, "game.zip").exists());
        assertEquals("http://wx.update-main.example/game/index.html", LaunchActivity.GAME_URL);
        assertEquals("初始化资源", ((TextView) launch.findViewById(R.id.tip_text)).getText().toString());
        // a zip already unpacked for this hall version is not fetched again
        server.requests.clear();
        launched();
        assertFalse(asked("game.zip"));
    }

    @Test
    public void newerVersionHandsTheDownloadedApkToTheInstaller() throws Exception {
        // Version 1.0.1 is newer than the installed one, so qpds.apk is downloaded into the game
        // folder and the installer starts with the tip at 100%.
        serve(config().replace("\"version\": \"1.0.0\"", "\"version\": \"1.0.1\""));
        Intent install = launched();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(LaunchActivity.preloadPath, "qpds.apk").isFile());
        assertEquals("更新中,请稍后100%", ((TextView) launch.findViewById(R.id.tip_text)).getText().toString());
        // versions compare part by part: 1.10.0 is newer than 1.9.0
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.10.0";
        // Compared as text, "1.9.0" would sort after "1.10.0" because '9' follows '1'; compared as
        // numbers, 10 beats 9, so there is no update and the game opens.
        serve(config().replace("\"version\": \"1.0.0\"", "\"version\": \"1.9.0\""));
        assertEquals(MainActivity.class.getName(), launched().getComponent().getClassName());
    }

    @Test
    public void channelTakesItsOwnSectionAndApk() throws Exception {
        // A zip holding only the META-INF/channel_5 entry stands in as the app's package, which
        // gives channel 5.
        File apk = File.createTempFile("app", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/channel_5"));
        }
        app.getApplicationInfo().sourceDir = apk.getPath();
        // The android5 section, added before hall, names version 2.0.0 and qpds.apk, yet the
        // request goes to qpds-5.apk, so that file is added to the served folder.
        File folder = serve(config().replace("\"hall\"", "\"android5\": {\"version\": \"2.0.0\", \"apkurl\": \"" + APK + "\", \"apkName\": \"qpds.apk\"}, \"hall\""));
        Files.copy(new File(FILES, "qpds.apk").toPath(), new File(folder, "qpds-5.apk").toPath());
        assertEquals(Intent.ACTION_VIEW, launched().getAction());
        assertEquals("5", LaunchActivity.channelID);
        assertTrue(asked("/qpds-5.apk"));
    }

    @Test
    public void backupHostAnswersWhenTheMainHostFails() throws Exception {
        // Requests to the main host fail, so the config comes from the backup host; empty
        // update_url and update_zip still lead to the game.
        server.downHosts.add("wx.update-main.example");
        serve("{\"android\": {\"version\": \"1.0.0\", \"apkurl\": \"" + APK + "\", \"apkName\": \"qpds.apk\"},"
                + " \"hall\": {\"version\": \"h\", \"update_url\": \"\", \"update_zip\": \"\", \"game_url\": \"g\"}}");
        assertEquals(MainActivity.class.getName(), launched().getComponent().getClassName());
        assertTrue(asked("wx.update-backup.example"));
    }

    @Test
    public void noConfigShowsTheConnectionDialog() throws Exception {
        // With both hosts down there is no config and the connection dialog appears, after the
        // backup host was tried.
        server.downHosts.add("wx.update-main.example");
        server.downHosts.add("wx.update-backup.example");
        Robolectric.buildActivity(LaunchActivity.class).setup();
        assertEquals("连接失败,请检测网络后重试!", dialog());
        assertTrue(asked("wx.update-backup.example"));
    }

    @Test
    public void badConfigOrNoNetworkShowsTheConnectionDialog() throws Exception {
        // A config that isn't JSON gives the same dialog as no config at all.
        serve("not json");
        Robolectric.buildActivity(LaunchActivity.class).setup();
        assertEquals("连接失败,请检测网络后重试!", dialog());
        server.requests.clear();
        // With no active network no request is made; the dialog reset lets dialog() wait for the
        // new one.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(LaunchActivity.class).setup();
        assertEquals("连接失败,请检测网络后重试!", dialog());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void failedZipDownloadRetriesFromItsDialog() throws Exception {
        File folder = serve(config());
        // Removing game.zip from the served folder makes the hall download fail.
        new File(folder, "game.zip").delete();
        Robolectric.buildActivity(LaunchActivity.class).setup();
        assertEquals("下载更新失败,请检测网络后重试!", dialog());
        // The stub folder is restored before the dialog's negative button is clicked, so the retry
        // succeeds and unpacks index.html.
        server.folder = FILES;
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(new File(LaunchActivity.preloadPath, "index.html").isFile());
    }
}
