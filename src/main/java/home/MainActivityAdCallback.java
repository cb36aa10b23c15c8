/*
 * Reports each ad event to Firebase Analytics and, when the ad is dismissed or fails to show,
 * clears the matching ad field on MainActivity, so that field is empty afterwards.
 */
package home;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.oblavel.bitbak2024.app.ui.home.MainActivity;

import appcontext.AppContextHolder;
import runtime.NullChecks;
import util.BundleUtils;

/**
 * Full-screen callback for the home screen's ads: type 0 is the disconnect interstitial loaded
 * through the VPN, which ends the connection once it is gone; anything else the rewarded
 * interstitial. Every event carries the matching label with "ByVPN".
 */
public final class MainActivityAdCallback extends FullScreenContentCallback {
    public final MainActivity activity;
    // 0: disconnect interstitial, otherwise rewarded interstitial
    public final int type;

    public MainActivityAdCallback(MainActivity mainActivity, int type) {
        this.type = type;
        this.activity = mainActivity;
    }

    /**
     * Event names join a type prefix, the event and "1.2": type 0 with "AdClicked" logs
     * "IntDisAdClicked1.2" with the label InterstitialDisconnect.
     */
    private void log(String event, String detail) {
        Bundle bundle = BundleUtils.bundleOf("label", type == 0 ? "InterstitialDisconnect" : "RewardedInterstitialDisconnect", "detail", detail);
        FirebaseAnalytics.getInstance(AppContextHolder.getAppContext()).logEvent((type == 0 ? "IntDis" : "RewIntDis") + event + "1.2", bundle);
    }

    // The ad is shown once: its reference is dropped, and the disconnect interstitial ends the connection.
    private void release() {
        if (type == 0) {
            activity.interstitialAd = null;
            // Sent only for type 0, after a dismissal or a failed show, so the connection ends
            // even when the ad never appeared.
            activity.sendBroadcast(new Intent("v2guardvpnStopV2rayServiceAndDisconnectIntentFilter"));
        } else {
            activity.rewardedInterstitialAd = null;
        }
    }

    @Override
    public void onAdClicked() {
        log("AdClicked", "ByVPN");
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        log("AdDismissedFullScreenContent", "ByVPN");
        release();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // A null adError throws NullPointerException here, before any logging or release.
        NullChecks.requireParameter("adError", adError);
        // The detail carries the domain, code and message so failures can be told apart in
        // analytics.
        log("AdFailedToShowFullScreenContent", "ByVPN - Error: domain: " + adError.getDomain() + ", code: " + adError.getCode() + ", message: " + adError.getMessage());
        release();
    }

    @Override
    public void onAdImpression() {
        log("AdImpression", "ByVPN");
    }

    @Override
    public void onAdShowedFullScreenContent() {
        log("AdShowedFullScreenContent", "ByVPN");
    }
}
