import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.czt.mp3recorder.RecorderManager;
import com.prinonia.qpds.LaunchActivity;
import com.prinonia.qpds.R;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubs.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app under Robolectric against the replacement server, from LaunchActivity on,
 * launching each activity the app starts, then sends the game's calls from a file (-Dcalls=FILE, one
 * a line: interface name, a tab, message) through the engine stand-in. It prints every tip_text
 * change, toast, started activity and reply the game receives.
 * mvn test -Dtest=StartApp [-Dcalls=stubs/server/calls.txt] [-Dserver.dir=stubs/server/files]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private int toasts;
    private Dialog dialog;

    @Test
    public void start() throws Exception {
        new ReplacementServer(new File(System.getProperty("server.dir", "stubs/server/files"))).proxyHere();
        // The device: the user accepted the app's microphone prompt. Robolectric's AudioRecord takes
        // rate/2 bytes as the least buffer whatever the channels, and refuses a size that is no whole
        // frame: at 48000 Hz it is one for the app's stereo 16-bit recorder (a phone's is at 44100 too)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RecorderManager.sampleRateInHz = 48000;
        // LaunchActivity may run its whole check within its start: each tip is printed as it is set
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new LifecycleLog());
        Robolectric.buildActivity(LaunchActivity.class).setup();
        for (int i = 0; EgretNativeAndroid.current == null && i < 150; i++) {
            run(200);
        }
        if (EgretNativeAndroid.current == null) {
            System.out.println("the game did not open: its calls are not sent");
            return;
        }
        for (String line : Files.readAllLines(new File(System.getProperty("calls", "stubs/server/calls.txt")).toPath())) {
            String[] call = line.split("\t", 2);
            if (call[0].isEmpty()) {
                continue;
            }
            EgretNativeAndroid.current.gameCalls(call[0], call.length > 1 ? call[1] : "");
            run(1500);
        }
    }

    /** Lets the app run for a while, launching the activities it starts and printing what it shows. */
    private void run(long millis) throws Exception {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            show();
            while (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
                show();
            }
        }
    }

    private void show() throws Exception {
        if (ShadowDialog.getLatestDialog() != dialog) {
            dialog = ShadowDialog.getLatestDialog();
            System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getMessage());
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("started: " + started);
            String name = started.getComponent() == null ? "" : started.getComponent().getClassName();
            if (name.startsWith("com.prinonia.qpds.")) {
                Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), started).setup();
            }
        }
    }

    private static class LifecycleLog implements Application.ActivityLifecycleCallbacks, TextWatcher {
        @Override
        public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
            System.out.println("created: " + activity.getClass().getName());
            TextView tipText = activity.findViewById(R.id.tip_text);
            if (tipText != null) {
                tipText.addTextChangedListener(this);
            }
        }

        @Override
        public void afterTextChanged(Editable text) {
            System.out.println("tip_text: " + text);
        }

        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
        public void onActivityStarted(Activity activity) {}
        public void onActivityResumed(Activity activity) {}
        public void onActivityPaused(Activity activity) {}
        public void onActivityStopped(Activity activity) {}
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        public void onActivityDestroyed(Activity activity) {}
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
        public void onTextChanged(CharSequence text, int start, int before, int count) {}
    }
}
