/*
 * Reports full-screen lifecycle events of the disconnect screen's ads to Firebase Analytics and
 * closes the screen when an ad ends. Type 0 serves an interstitial and any other value a rewarded
 * interstitial. The type picks the event name prefix, the label, and which of the activity's two
 * ad fields is cleared. Clicks, impressions and showing only log events. Dismissal and a failure
 * to show both clear the matching field and finish DisConnectingActivity, so the screen closes
 * whether or not the ad was seen. Every event's detail starts with WithoutVPN whatever the type.
 */
package app.ads;

import android.os.Bundle;

import com.oblavel.bitbak2024.app.ui.DisConnectingActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import appcontext.AppContextHolder;
import util.BundleUtils;
import runtime.NullChecks;

public final class DisconnectAdCallback extends FullScreenContentCallback {

    /**
     * Activity whose ad field is cleared and which is finished when the ad closes or fails to
     * show.
     */
    public final DisConnectingActivity activity;
    // 0: interstitial, otherwise rewarded interstitial
    public final int type;

    public DisconnectAdCallback(DisConnectingActivity disConnectingActivity, int type) {
        this.type = type;
        this.activity = disConnectingActivity;
    }

    @Override
    public final void onAdClicked() {
        Bundle bundle;
        String eventName;
        // Only the event name and label differ between branches; the detail is fixed at
        // WithoutVPN.
        switch (this.type) {
            case 0:
                bundle = BundleUtils.bundleOf("label", "InterstitialDisconnect", "detail", "WithoutVPN");
                eventName = "IntDisAdClicked1.2";
                FirebaseAnalytics.getInstance(AppContextHolder.getAppContext()).logEvent(eventName, bundle);
                return;
            default:
                bundle = BundleUtils.bundleOf("label", "RewardedInterstitialDisconnect", "detail", "WithoutVPN");
                eventName = "RewIntDisAdClicked1.2";
                FirebaseAnalytics.getInstance(AppContextHolder.getAppContext()).logEvent(eventName, bundle);
                return;
        }
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        DisConnectingActivity disConnectingActivity = this.activity;
        switch (this.type) {
            case 0:
                Bundle bundle = BundleUtils.bundleOf("label", "InterstitialDisconnect", "detail", "WithoutVPN");
                FirebaseAnalytics.getInstance(AppContextHolder.getAppContext()).logEvent("IntDisAdDismissedFullScreenContent1.2", bundle);
                // The field is cleared before finish so the activity holds no reference to an ad
                // that has already been shown.
                disConnectingActivity.interstitialAd = null;
                disConnectingActivity.finish();
                return;
            default:
                Bundle rewardedBundle = BundleUtils.bundleOf("label", "RewardedInterstitialDisconnect", "detail", "WithoutVPN");
                FirebaseAnalytics.getInstance(AppContextHolder.getAppContext()).logEvent("RewIntDisAdDismissedFullScreenContent1.2", rewardedBundle);
                // The rewarded branch clears rewardedInterstitialAd instead and leaves
                // interstitialAd untouched.
                disConnectingActivity.rewardedInterstitialAd = null;
                disConnectingActivity.finish();
                return;
        }
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        DisConnectingActivity disConnectingActivity = this.activity;
        // A null error is rejected before any log text is built from it.
        NullChecks.requireParameter("adError", adError);
        switch (this.type) {
            case 0:
                // Example: domain D, code 0 and message M log the detail "WithoutVPN - Error:
                // domain: D, code: 0, message: M".
                String error = "domain: " + adError.getDomain() + ", code: " + adError.getCode() + ", message: " + adError.getMessage();
                String detail = "WithoutVPN - Error: " + error;
                NullChecks.requireParameter("detail", detail);
                Bundle bundle = BundleUtils.bundleOf("label", "InterstitialDisconnect", "detail", detail);
                FirebaseAnalytics.getInstance(AppContextHolder.getAppContext()).logEvent("IntDisAdFailedToShowFullScreenContent1.2", bundle);
                disConnectingActivity.interstitialAd = null;
                // Finishing on a failed show means the user is not left on the disconnect screen
                // waiting for an ad that will not appear.
                disConnectingActivity.finish();
                return;
            default:
                String rewardedError = "domain: " + adError.getDomain() + ", code: " + adError.getCode() + ", message: " + adError.getMessage();
                String rewardedDetail = "WithoutVPN - Error: " + rewardedError;
                NullChecks.requireParameter("detail", rewardedDetail);
                Bundle rewardedBundle = BundleUtils.bundleOf("label", "RewardedInterstitialDisconnect", "detail", rewardedDetail);
                FirebaseAnalytics.getInstance(AppContextHolder.getAppContext()).logEvent("RewIntDisAdFailedToShowFullScreenContent1.2", rewardedBundle);
                disConnectingActivity.rewardedInterstitialAd = null;
                // Same outcome as the interstitial branch: the rewarded field is dropped and the
                // screen closes.
                disConnectingActivity.finish();
                return;
        }
    }

    @Override
    public final void onAdImpression() {
        Bundle bundle;
        String eventName;
        // Impressions only log; the screen stays open until the ad is dismissed or fails.
        switch (this.type) {
            case 0:
                bundle = BundleUtils.bundleOf("label", "InterstitialDisconnect", "detail", "WithoutVPN");
                eventName = "IntDisAdImpression1.2";
                FirebaseAnalytics.getInstance(AppContextHolder.getAppContext()).logEvent(eventName, bundle);
                return;
            default:
                bundle = BundleUtils.bundleOf("label", "RewardedInterstitialDisconnect", "detail", "WithoutVPN");
                eventName = "RewIntDisAdImpression1.2";
                FirebaseAnalytics.getInstance(AppContextHolder.getAppContext()).logEvent(eventName, bundle);
                return;
        }
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        Bundle bundle;
        String eventName;
        // Showing does not finish the activity; that waits for onAdDismissedFullScreenContent.
        switch (this.type) {
            case 0:
                bundle = BundleUtils.bundleOf("label", "InterstitialDisconnect", "detail", "WithoutVPN");
                eventName = "IntDisAdShowedFullScreenContent1.2";
                FirebaseAnalytics.getInstance(AppContextHolder.getAppContext()).logEvent(eventName, bundle);
                return;
            default:
                bundle = BundleUtils.bundleOf("label", "RewardedInterstitialDisconnect", "detail", "WithoutVPN");
                eventName = "RewIntDisAdShowedFullScreenContent1.2";
                FirebaseAnalytics.getInstance(AppContextHolder.getAppContext()).logEvent(eventName, bundle);
                return;
        }
    }
}
