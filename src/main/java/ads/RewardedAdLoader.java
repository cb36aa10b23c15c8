/*
 * Starts the rewarded interstitial load for a host screen and passes the result to
 * RewardedInterstitialAdCallback with variant 1.
 */
package ads;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

import app.ads.RewardedInterstitialAdCallback;

public final class RewardedAdLoader {
    /** Preloads the rewarded interstitial for the host, which must be an AppCompatActivity. */
    public static void load(AdHost host, String adUnitId) {
        // A host that is not an AppCompatActivity throws ClassCastException here, before any
        // request is built.
        AppCompatActivity activity = (AppCompatActivity) host;
        RewardedInterstitialAd.load(activity, adUnitId, new AdManagerAdRequest.Builder().build(), new RewardedInterstitialAdCallback(activity, 1));
    }
}
