/*
 * Stand-in for the reward-ad SDK (cn.sirius.nga), which can't be had here: no ad network is behind it.
 * init and start succeed, a load hands back a ready reward ad, and showing it plays through at once
 * (shown, watched to the end, rewarded, closed); a load and a show answer later on the main thread.
 */
package cn.sirius.nga;

import android.content.Context;

import cn.sirius.nga.ad.NGAdBase;

public class NGAdManager {
    public NGAdBase createAdNative(Context context) {
        return new NGAdBase();
    }
}
