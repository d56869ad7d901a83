/*
 * Stand-in for the reward-ad SDK (cn.sirius.nga), which can't be had here: no ad network is behind it.
 * init and start succeed, a load hands back a ready reward ad, and showing it plays through at once
 * (shown, watched to the end, rewarded, closed); a load and a show answer later on the main thread.
 */
package cn.sirius.nga;

import android.content.Context;
import android.util.Log;

import cn.sirius.nga.config.NGAdConfig;

public class NGAdSdk {

    public interface Callback {
        void success();

        void fail(int code, String message);
    }

    private static NGAdConfig config;
    private static final NGAdManager adManager = new NGAdManager();

    public static void init(Context context, NGAdConfig adConfig, Callback callback) {
        config = adConfig;
        Log.i("NGAdSdk", "init: " + adConfig.getAppId());
        callback.success();
    }

    /** Starts the SDK; it fails while init has not run. */
    public static void start(Callback callback) {
        if (config == null) {
            callback.fail(-1, "not initialized");
            return;
        }
        callback.success();
    }

    public static NGAdManager getAdManager() {
        return adManager;
    }
}
