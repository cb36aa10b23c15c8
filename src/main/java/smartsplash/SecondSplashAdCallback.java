/*
 * Logs each ad event to Firebase Analytics and, when the ad closes or fails to show, empties both
 * SecondSplashActivity.interstitialAd and the shared InterstitialAdHolder slot before navigating
 * to target 4, so neither path can show the same ad again.
 */
package smartsplash;

import android.os.Bundle;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.oblavel.bitbak2024.app.ui.smartsplash.SecondSplashActivity;

import adcache.InterstitialAdHolder;
import appcontext.AppContextHolder;
import runtime.NullChecks;
import util.BundleUtils;

/**
 * Full-screen callback for the smart disconnect interstitial: once the ad is gone, or fails to
 * show, both references to it are dropped and the splash goes on to the home screen.
 */
public final class SecondSplashAdCallback extends FullScreenContentCallback {
    public final SecondSplashActivity activity;
    public final int type;

    public SecondSplashAdCallback(SecondSplashActivity secondSplashActivity, int type) {
        this.type = type;
        this.activity = secondSplashActivity;
    }

    private static void log(String event, String detail) {
        Bundle bundle = BundleUtils.bundleOf("label", "Interstitial", "detail", detail);
        // Event names have a space after the prefix, so "Clicked" becomes "SmartDisconnectAd
        // Clicked1.2", with the label Interstitial.
        FirebaseAnalytics.getInstance(AppContextHolder.getAppContext()).logEvent("SmartDisconnectAd " + event + "1.2", bundle);
    }

    private void goOn() {
        // Both slots are cleared because showHeldAd reads the activity's field first and the
        // shared slot after it.
        activity.interstitialAd = null;
        InterstitialAdHolder.interstitialAd = null;
        AppContextHolder.navigate(activity, 4);
    }

    @Override
    public void onAdClicked() {
        log("Clicked", "ByVPN");
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        log("Dismissed", "ByVPN");
        goOn();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // A null adError throws here, so neither logging nor navigation happens for that call.
        NullChecks.requireParameter("adError", adError);
        log("FailedToShow", "ByVPN - Error: domain: " + adError.getDomain() + ", code: " + adError.getCode() + ", message: " + adError.getMessage());
        goOn();
    }

    @Override
    public void onAdImpression() {
        log("Impression", "ByVPN");
    }

    @Override
    public void onAdShowedFullScreenContent() {
        log("Showed", "ByVPN");
    }
}
