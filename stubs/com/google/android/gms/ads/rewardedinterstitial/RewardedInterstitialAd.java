// Stand-in for Google Mobile Ads (an ad service that is not rebuilt here). No ad server is
// reachable: load answers on the main looper with a loaded ad, and show reports the ad shown,
// its impression, pays the reward, then reports its dismissal.
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;

public class RewardedInterstitialAd {
    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdManagerAdRequest request, RewardedInterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new RewardedInterstitialAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        FullScreenContentCallback shown = callback;
        if (shown != null) {
            shown.onAdShowedFullScreenContent();
            shown.onAdImpression();
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            // Pays on every show, a reward with no amount or type; the real SDK pays only once the
            // user earns the unit's reward.
            rewardListener.onUserEarnedReward(new RewardItem());
            if (shown != null) {
                shown.onAdDismissedFullScreenContent();
            }
        });
    }
}
