// Stand-in for the Egret native engine (a whole game engine, not rebuilt here). It plays the game's
// side: it keeps the interfaces the app registers, so that the start and the tests can call one by
// name with a message as the game would (gameCalls), and it keeps and prints, in order, every
// callExternalInterface(key, message) that the game receives.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {
    /** The engine that was made last, the one the game runs in. */
    public static EgretNativeAndroid current;

    public final Config config = new Config();
    /** Each "key\tmessage" the game received, in order. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());
    public String gameUrl;
    public boolean running;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private final FrameLayout rootFrameLayout;

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
        public String preloadPath;
    }

    public EgretNativeAndroid(Context context) {
        rootFrameLayout = new FrameLayout(context);
        current = this;
    }

    /** The stand-in renders nothing, so any device will do. */
    public boolean checkGlEsVersion() {
        return true;
    }

    public boolean initialize(String url) {
        gameUrl = url;
        running = true;
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    public void callExternalInterface(String key, String message) {
        received.add(key + "\t" + message);
        System.out.println("game <- " + key + "\t" + message);
    }

    /** The game calls the app's interface of that name. */
    public void gameCalls(String name, String message) {
        System.out.println("game -> " + name + "\t" + message);
        interfaces.get(name).callback(message);
    }

    public void pause() {
        running = false;
    }

    public void resume() {
        running = true;
    }

    public void exitGame() {
        running = false;
    }
}
