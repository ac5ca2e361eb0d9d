/*
 * Drives MainActivity through the names the game passes to engine.gameCalls. It checks the replies
 * in engine.received, the files under LaunchActivity.preloadPath, the intents the app starts and
 * the requests the stub server logs. Paths from the game are relative to the game folder, and
 * several tests check that a path leading out of it with ".." is refused.
 */
package com.prinonia.qpds;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.ht.htrackingsdklib.Tracking;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GameTest extends GameHarness {
    /**
     * A folder on the main stub host served from FILES: game.zip and qpds.apk exist there and the
     * none.* names do not, which is how the download failures are produced.
     */
    static final String URL = "http://wx.update-main.example/dashi/page/update/android/";

    /**
     * Reads a file of the game folder as UTF-8 text, for checks on its exact content.
     */
    String game(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(LaunchActivity.preloadPath, path)), "UTF-8");
    }

    /**
     * Copies the stub game.zip to a path relative to the game folder and creates its folders; a
     * "../" path puts the copy beside the folder, as a file the game must not reach.
     */
    File copyZip(String path) throws Exception {
        File zip = new File(LaunchActivity.preloadPath, path);
        zip.getParentFile().mkdirs();
        Files.copy(new File(FILES, "game.zip").toPath(), zip.toPath());
        return zip;
    }

    /**
     * Like launch() in the harness, but returns the intent without building an activity, for
     * intents aimed at other apps or system screens.
     */
    Intent started() {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * removeLoading detaches the loading view and clears main.loadingView, and pause and resume
     * stop and restart the engine. The back key reaches the game as an empty KEYCODE_BACK message,
     * scaleMode sets landscape, and gameExit finishes the activity and stops the engine.
     */
    @Test
    public void gameViewRunsTheGameAndAnswersItsControls() {
        startMain();
        assertEquals(LaunchActivity.GAME_URL, engine.gameUrl);
        assertEquals(LaunchActivity.preloadPath, engine.config.preloadPath);
        GameLoadingView loading = (GameLoadingView) main.loadingView;
        assertTrue(loading.isAttachedToWindow());
        engine.gameCalls("removeLoading", "");
        assertNull(main.loadingView);
        assertFalse(loading.isAttachedToWindow());
        controller.pause();
        assertFalse(engine.running);
        controller.resume();
        assertTrue(engine.running);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("", last("KEYCODE_BACK"));
        engine.gameCalls("scaleMode", "");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        engine.gameCalls("gameExit", "");
        assertTrue(main.isFinishing());
        assertFalse(engine.running);
    }

    @Test
    public void loadingViewShowsItsPictureAndProgress() {
        startMain();
        GameLoadingView loading = (GameLoadingView) main.loadingView;
        ImageView picture = (ImageView) loading.getChildAt(0);
        assertEquals(R.drawable.androidloadbg, shadowOf(picture.getDrawable()).getCreatedFromResId());
        // 42.5 shows as 42, not 43, so the progress text drops the fraction.
        loading.onProgress(42.5f);
        assertEquals("资源更新中42%", ((TextView) loading.getChildAt(1)).getText().toString());
    }

    @Test
    public void launchIsReportedOncePerDevice() throws Exception {
        startMain();
        SharedPreferences prefs = app.getSharedPreferences("tracking", Context.MODE_PRIVATE);
        // The report happens in the background; the stored launch flag turning "1" is the signal
        // awaited before the request log is checked.
        waitFor(() -> "1".equals(prefs.getString("launch", "0")));
        // res and channel are empty here and app_name carries the placeholder id, in the query
        // order DeviceInfo builds.
        assertTrue(asked("GET http://tracking.example/apk/reg.php?res=&uid=" + main.getSerialNumber()
                + "&app_name=YOUR_TRACKING_APP_ID&channel=&model=" + Build.MODEL));
        server.requests.clear();
        startMain();
        // A request that should not happen can't be awaited, so a fixed 300 ms pause gives a
        // second report the chance to show up.
        Thread.sleep(300);
        assertFalse(asked("reg.php"));
        // Clearing the stored flag makes the next start report again.
        Tracking.reset(app);
        startMain();
        waitFor(() -> asked("reg.php"));
        // offline, with no handler, as the app calls it
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Passes only if init returns without throwing while there is no active network.
        Tracking.init(app, null, false, "uid", "", "app");
    }

    @Test
    public void saveToNativeWritesInsideTheGameFolderOnly() throws Exception {
        startMain();
        engine.gameCalls("saveToNative", "{\"path\":\"save.json\",\"content\":\"{\\\"a\\\":1}\"}");
        // The content is written with a newline appended.
        assertEquals("{\"a\":1}\n", game("save.json"));
        // A path that climbs out of the game folder writes nothing.
        engine.gameCalls("saveToNative", "{\"path\":\"../out.json\",\"content\":\"x\"}");
        assertFalse(new File(LaunchActivity.preloadPath, "../out.json").exists());
    }

    @Test
    public void isFileExistsLooksInTheGameFolder() throws Exception {
        startMain();
        copyZip("here.zip");
        // Both calls reply under the same key: 1 for a file that exists in the game folder, 0
        // otherwise.
        assertEquals("1", call("IsFileExists", "here.zip", "IsFileExists"));
        assertEquals("0", call("IsFileExists", "gone.zip", "IsFileExists"));
    }

    @Test
    public void downloadzipReportsProgressThenThePath() throws Exception {
        startMain();
        String json = "{\"zippath\":\"" + URL + "game.zip\",\"zipname\":\"more.zip\"}";
        // The final reply under downloadSucess carries the full saved path; progress goes out as
        // downzipprocess, from 0 up to 100.
        assertEquals(LaunchActivity.preloadPath + "more.zip", call("downloadzip", json, "downloadSucess"));
        assertTrue(engine.received.contains("downzipprocess\t0"));
        assertEquals("100", last("downzipprocess"));
        // Equal lengths show that the whole file arrived.
        assertEquals(new File(FILES, "game.zip").length(), new File(LaunchActivity.preloadPath, "more.zip").length());
    }

    @Test
    public void downloadzipFailsForAMissingZipOrAPathOutside() {
        startMain();
        call("downloadzip", "{\"zippath\":\"" + URL + "none.zip\",\"zipname\":\"none.zip\"}", "downloaderror");
        // Cleared so the next call waits for a new downloaderror instead of finding the first one.
        engine.received.clear();
        // The outside zip name is refused before any request is made, so the server never sees
        // game.zip.
        call("downloadzip", "{\"zippath\":\"" + URL + "game.zip\",\"zipname\":\"../up.zip\"}", "downloaderror");
        assertFalse(asked("game.zip"));
    }

    @Test
    public void unGameZipUnpacksBesideTheZipAndDeletesIt() throws Exception {
        startMain();
        File zip = copyZip("sub/g.zip");
        // sub/g.zip unpacks into sub/, the zip is removed after success and unzipSuc replies 1; a
        // file that isn't a zip replies 2.
        assertEquals("1", call("unGameZip", "sub/g.zip", "unzipSuc"));
        assertTrue(new File(LaunchActivity.preloadPath, "sub/js/main.js").isFile());
        assertFalse(zip.exists());
        Files.write(zip.toPath(), "not a zip".getBytes());
        engine.received.clear();
        assertEquals("2", call("unGameZip", "sub/g.zip", "unzipSuc"));
    }

    @Test
    public void unZipToResUnpacksIntoResource() throws Exception {
        startMain();
        copyZip("r.zip");
        // No reply key is awaited here, so the test waits for the unpacked resource/index.html.
        engine.gameCalls("unZipToRes", "r.zip");
        waitFor(() -> new File(LaunchActivity.preloadPath, "resource/index.html").isFile());
    }

    @Test
    public void deleteFileRemovesAFolderOfTheGameOnly() throws Exception {
        startMain();
        copyZip("old/a/b.zip");
        File outside = copyZip("../keep.zip");
        // A folder is removed with everything in it, while a "../" path is left alone.
        engine.gameCalls("deleteFile", "old");
        assertFalse(new File(LaunchActivity.preloadPath, "old").exists());
        engine.gameCalls("deleteFile", "../keep.zip");
        assertTrue(outside.exists());
    }

    @Test
    public void getmacStrIsTheMd5OfTheDeviceId() {
        startMain();
        String mac = call("getmacStr", "", "macStr");
        // 32 lowercase hex digits, equal to main.getMD5 of getOtherDeviceId.
        assertTrue(mac, mac.matches("[0-9a-f]{32}"));
        assertEquals(main.getMD5(main.getOtherDeviceId()), mac);
    }

    @Test
    public void getNetStatusTellsWifiMobileOrNone() {
        startMain();
        // The test environment's default active network isn't wifi and is reported as 3g; a wifi
        // network gives "wifi" and no active network gives "no".
        assertEquals("3g", call("getNetStatus", "", "getNetStatusResult"));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", call("getNetStatus", "", "getNetStatusResult"));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("no", call("getNetStatus", "", "getNetStatusResult"));
    }

    @Test
    public void openAppOpensTheUrlWhenTheAppIsMissing() {
        startMain();
        // com.other.game isn't installed, so the app opens openUrl instead; the packgeName key is
        // spelled as the app reads it.
        engine.gameCalls("openApp", "{\"packgeName\":\"com.other.game\",\"openUrl\":\"http://other.example/\"}");
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://other.example/", view.getDataString());
    }

    @Test
    public void openAppURLStartsTheComponentAndOpenhanyouUrlTheBrowser() {
        startMain();
        // A JSON message starts the given package and class, a plain string is used as an intent
        // action, and openhanyouUrl opens its URL in a view intent.
        engine.gameCalls("openAppURL", "{\"pkg\":\"com.other.game\",\"cls\":\"com.other.game.Main\"}");
        assertEquals("com.other.game.Main", started().getComponent().getClassName());
        engine.gameCalls("openAppURL", "android.settings.SETTINGS");
        assertEquals("android.settings.SETTINGS", started().getAction());
        engine.gameCalls("openhanyouUrl", "http://other.example/");
        assertEquals("http://other.example/", started().getDataString());
    }

    @Test
    public void downApkReportsProgressAndThePath() throws Exception {
        startMain();
        // An apk name leading out of the game folder gets no reply at all, even after the main
        // looper is idled.
        engine.gameCalls("downApk", "{\"apkUrl\":\"" + URL + "qpds.apk\",\"apkName\":\"../up.apk\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(last("downApkResult"));
        // call() already waited for some downApkResult, so last() is not null inside the waitFor
        // below.
        call("downApk", "{\"apkUrl\":\"" + URL + "qpds.apk\",\"apkName\":\"x.apk\"}", "downApkResult");
        // Progress replies share the downApkResult key, so the test waits for the one with code 1,
        // which carries progress 100 and the saved path; a missing apk ends with code 2.
        waitFor(() -> last("downApkResult").startsWith("{\"code\":1"));
        JSONObject done = new JSONObject(last("downApkResult"));
        assertEquals(100, done.getInt("progress"));
        assertEquals(LaunchActivity.preloadPath + "x.apk", done.getString("path"));
        assertTrue(new File(done.getString("path")).isFile());
        engine.received.clear();
        call("downApk", "{\"apkUrl\":\"" + URL + "none.apk\",\"apkName\":\"y.apk\"}", "downApkResult");
        waitFor(() -> last("downApkResult").startsWith("{\"code\":2"));
    }

    @Test
    public void loadApkHandsTheApkToTheInstaller() throws Exception {
        startMain();
        File apk = copyZip("a.apk");
        assertEquals("1", call("loadApk", apk.getPath(), "loadAppResult"));
        Intent install = started();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content URI under the app's fileprovider authority, not a file
        // path; a path that doesn't exist replies 0.
        assertEquals("content://com.prinonia.qpds.fileprovider/files/ljjGame/a.apk", install.getDataString());
        assertEquals("0", call("loadApk", apk.getPath() + ".none", "loadAppResult"));
    }

    @Test
    public void cheackInstallAppAndUninstallApp() {
        startMain();
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.game";
        // Registers a fake installed package so that cheackInstallApp finds it.
        shadowOf(app.getPackageManager()).installPackage(other);
        assertEquals("1", call("cheackInstallApp", "com.other.game", "cheackInstallAppResult"));
        assertEquals("0", call("cheackInstallApp", "com.none.game", "cheackInstallAppResult"));
        engine.gameCalls("uninstallApp", "com.other.game");
        Intent uninstall = started();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        // uninstallApp asks the system to remove the package through ACTION_DELETE with a package:
        // URI.
        assertEquals("package:com.other.game", uninstall.getDataString());
    }

    @Test
    public void copyTextSetsAndReadsTheClipboard() {
        startMain();
        // A non-empty message is put on the clipboard, while an empty one reads it back under
        // copyTextResult.
        engine.gameCalls("copyText", "room 42");
        assertEquals("room 42", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("room 42", call("copyText", "", "copyTextResult"));
    }

    @Test
    public void getAppInfoTellsTheAppAndDevice() throws Exception {
        startMain();
        // These statics are set after the activity has started, so getAppInfo reads them when it
        // is called.
        LaunchActivity.apkVersion = "1.0.0";
        LaunchActivity.isTest = "1";
        JSONObject info = new JSONObject(call("getAppInfo", "", "getAppInfoResult"));
        assertEquals("com.prinonia.qpds", info.getString("appName"));
        assertEquals("1.0.0", info.getString("appVersion"));
        assertEquals("1", info.getString("isTest"));
        assertEquals(Build.MODEL, info.getString("device"));
    }

    @Test
    public void promptMessageShowsTheToastForItsTime() {
        startMain();
        // gravity 17 equals Gravity.CENTER, and the last wait passes only once the toast is
        // cancelled after its time value.
        engine.gameCalls("promptMessage", "{\"msg\":\"hi\",\"gravity\":17,\"x\":0,\"y\":9,\"time\":300}");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
        assertEquals(9, ShadowToast.getLatestToast().getYOffset());
        waitFor(() -> shadowOf(ShadowToast.getLatestToast()).isCancelled());
    }

    @Test
    public void channelTellsTheLaunchChannel() {
        startMain();
        // Set after startup, so the Channel reply reads channelID when the game calls.
        LaunchActivity.channelID = "7";
        assertEquals("7", call("Channel", "", "channelStr"));
    }
}
