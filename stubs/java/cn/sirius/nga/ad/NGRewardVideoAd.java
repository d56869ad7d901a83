/*
 * Stand-in for the reward-ad SDK (cn.sirius.nga), which can't be had here: no ad network is behind it.
 * init and start succeed, a load hands back a ready reward ad, and showing it plays through at once
 * (shown, watched to the end, rewarded, closed); a load and a show answer later on the main thread.
 */
package cn.sirius.nga.ad;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/** One loaded reward ad: it can be shown once. */
public class NGRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    /** Whether the ad can still be shown, and its release. */
    public class MediationManager {
        public boolean isReady() {
            return ready;
        }

        public void destroy() {
            ready = false;
        }
    }

    private boolean ready = true;
    private RewardAdInteractionListener listener;
    private final MediationManager mediationManager = new MediationManager();

    public MediationManager getMediationManager() {
        return mediationManager;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        final RewardAdInteractionListener target = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (target == null) {
                return;
            }
            target.onAdShow();
            target.onVideoComplete();
            target.onRewardArrived(true, 0, new Bundle());
            target.onAdClose();
        });
    }
}
