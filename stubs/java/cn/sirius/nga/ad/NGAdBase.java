/*
 * Stand-in for the reward-ad SDK (cn.sirius.nga), which can't be had here: no ad network is behind it.
 * init and start succeed, a load hands back a ready reward ad, and showing it plays through at once
 * (shown, watched to the end, rewarded, closed); a load and a show answer later on the main thread.
 */
package cn.sirius.nga.ad;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.sirius.nga.config.AdPlacement;

/** Loads ads for one placement. */
public class NGAdBase {

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(NGRewardVideoAd ad);

        void onRewardVideoCached(NGRewardVideoAd ad);
    }

    public void loadRewardVideoAd(AdPlacement placement, RewardVideoAdListener listener) {
        Log.i("NGAdSdk", "load reward ad: " + placement.getCodeId());
        final NGRewardVideoAd ad = new NGRewardVideoAd();
        new Handler(Looper.getMainLooper()).post(() -> listener.onRewardVideoAdLoad(ad));
    }
}
