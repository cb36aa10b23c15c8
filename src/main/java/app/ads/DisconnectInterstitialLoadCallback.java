/*
 * Receives the result of an interstitial load in the disconnect flow and applies it to one of
 * three host screens, picked by the variant given at construction. Each outcome first logs a
 * Firebase Analytics event, then casts the held activity to the variant's screen type and writes
 * the ad, or null, into that screen's public interstitialAd field. A success also attaches that
 * screen's own full-screen callback. For DisConnectingActivity both outcomes end in
 * continueDisconnecting(). For MainActivity both re-enable the disconnect dialog's primary button.
 * For SecondSplashActivity a failure navigates to MainActivity, while a success only stores the
 * ad.
 */
package app.ads;

import home.MainActivityAdCallback;

import smartsplash.SecondSplashAdCallback;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.oblavel.bitbak2024.R;
import com.oblavel.bitbak2024.app.ui.DisConnectingActivity;
import com.oblavel.bitbak2024.app.ui.home.MainActivity;
import com.oblavel.bitbak2024.app.ui.smartsplash.SecondSplashActivity;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import appcontext.AppContextHolder;
import runtime.NullChecks;
import adcache.InterstitialAdHolder;
import util.BundleUtils;

/**
 * Load callback for disconnect-flow interstitials. The variant picks the host: 0 is
 * DisConnectingActivity, 1 is MainActivity, and any other value is SecondSplashActivity. The
 * activity passed in must be that type, or the cast in each branch throws ClassCastException.
 */
public final class DisconnectInterstitialLoadCallback extends InterstitialAdLoadCallback {
    /**
     * Read on every callback. Any value other than 0 or 1, negatives included, takes the
     * SecondSplashActivity branch.
     */
    public final int variant;
    /**
     * Held for the callback's whole life and cast separately in each branch, with no instanceof
     * check.
     */
    public final AppCompatActivity activity;

    /**
     * Nothing is validated here, so a wrong pairing of activity and variant shows up only when a
     * result arrives.
     */
    public DisconnectInterstitialLoadCallback(AppCompatActivity appCompatActivity, int i) {
        this.variant = i;
        this.activity = appCompatActivity;
    }

    /**
     * On failure, logs the error to Firebase Analytics, clears the host's ad reference and lets
     * the host's flow go on without an ad.
     */
    @Override // com.google.android.gms.ads.AdLoadCallback
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        AppCompatActivity appCompatActivity = this.activity;
        int i = this.variant;
        NullChecks.requireParameter("adError", loadAdError);
        switch (i) {
            case 0:
                // For domain D, code 3 and message M, variant 0 gives "WithoutVPN - Error:domain:
                // D, code: 3, message: M". It has no space after the first colon, unlike the other
                // two variants.
                String error = "domain: " + loadAdError.getDomain() + ", code: " + loadAdError.getCode() + ", message: " + loadAdError.getMessage();
                String detail = "WithoutVPN - Error:" + error;
                NullChecks.requireParameter("detail", detail);
                // The bundle carries the fixed label and the built detail string as its two
                // entries.
                Bundle bundle = BundleUtils.bundleOf("label", "InterstitialDisconnect", "detail", detail);
                // Variants 0 and 1 log the same event name, so only the detail prefix, WithoutVPN
                // or ByVPN, tells them apart in analytics.
                FirebaseAnalytics.getInstance(AppContextHolder.getAppContext()).logEvent("IntDisAdFailedToLoad1.2", bundle);
                // The event is logged before this cast, so it is sent even when the activity type
                // does not match.
                DisConnectingActivity disConnectingActivity = (DisConnectingActivity) appCompatActivity;
                // Cleared before continueDisconnecting() runs, so that call sees no ad.
                disConnectingActivity.interstitialAd = null;
                disConnectingActivity.continueDisconnecting();
                return;
            case 1:
                String byVpnError = "domain: " + loadAdError.getDomain() + ", code: " + loadAdError.getCode() + ", message: " + loadAdError.getMessage();
                // For domain D, code 3 and message M this gives "ByVPN - Error:domain: D, code: 3,
                // message: M".
                String byVpnDetail = "ByVPN - Error:" + byVpnError;
                NullChecks.requireParameter("detail", byVpnDetail);
                Bundle byVpnBundle = BundleUtils.bundleOf("label", "InterstitialDisconnect", "detail", byVpnDetail);
                FirebaseAnalytics.getInstance(AppContextHolder.getAppContext()).logEvent("IntDisAdFailedToLoad1.2", byVpnBundle);
                // A non-MainActivity host throws ClassCastException here, after the event has
                // already been logged.
                MainActivity mainActivity = (MainActivity) appCompatActivity;
                // The disconnect button gets white text and is enabled again, and the progress
                // bar is hidden. A successful load does the same.
                mainActivity.interstitialAd = null;
                ((AppCompatButton) mainActivity.getDisconnectDialogBinding().btnPrimary).setTextColor(Color.WHITE);
                ((AppCompatButton) mainActivity.getDisconnectDialogBinding().btnPrimary).setBackgroundResource(R.drawable.connect_button_bg);
                ((AppCompatButton) mainActivity.getDisconnectDialogBinding().btnPrimary).setEnabled(true);
                ((AppCompatButton) mainActivity.getDisconnectDialogBinding().btnPrimary).setClickable(true);
                ((ProgressBar) mainActivity.getDisconnectDialogBinding().statusView).setVisibility(View.GONE);
                // Unlike variant 0, the flow is not moved on; the user moves it on through the
                // re-enabled button.
                return;
            default:
                String smartError = "domain: " + loadAdError.getDomain() + ", code: " + loadAdError.getCode() + ", message: " + loadAdError.getMessage();
                // For domain D, code 3 and message M this gives "ByVPN - Error: domain: D, code:
                // 3, message: M", with a space after "Error:".
                String smartDetail = "ByVPN - Error: " + smartError;
                NullChecks.requireParameter("detail", smartDetail);
                // This variant uses the label "Interstitial" and its own event name, so its
                // failures are counted apart from the two InterstitialDisconnect variants.
                Bundle smartBundle = BundleUtils.bundleOf("label", "Interstitial", "detail", smartDetail);
                FirebaseAnalytics.getInstance(AppContextHolder.getAppContext()).logEvent("SmartDisconnectAd Failed1.2", smartBundle);
                // The cast comes after logging, so a wrong host type still sends the event before
                // throwing.
                SecondSplashActivity secondSplashActivity3 = (SecondSplashActivity) appCompatActivity;
                secondSplashActivity3.interstitialAd = null;
                // The shared InterstitialAdHolder slot is cleared as well, so neither reference
                // keeps an ad.
                InterstitialAdHolder.interstitialAd = null;
                // Navigation goes ahead even though no ad loaded.
                AppContextHolder.navigate(secondSplashActivity3, 4);
                // Navigation finishes SecondSplashActivity through AppContextHolder.navigate, so
                // nothing runs on it after this call.
                return;
        }
    }

    /**
     * On success, the ad is stored on the host and its full-screen callback is attached before the
     * host's flow continues, so any later show() has the callback set.
     */
    @Override // com.google.android.gms.ads.AdLoadCallback
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        AppCompatActivity appCompatActivity = this.activity;
        // Each case checks the ad parameter itself, and then logs, stores and attaches in that
        // order.
        switch (this.variant) {
            case 0:
                NullChecks.requireParameter("interstitialAd", interstitialAd);
                // Built by hand with putString rather than BundleUtils, but it holds the same two
                // keys, label and detail, as the failure bundles.
                Bundle bundle = new Bundle();
                bundle.putString("label", "InterstitialDisconnect");
                bundle.putString("detail", "WithoutVPN");
                FirebaseAnalytics.getInstance(AppContextHolder.getAppContext()).logEvent("IntDisAdLoaded1.2", bundle);
                DisConnectingActivity disConnectingActivity = (DisConnectingActivity) appCompatActivity;
                // Stored on the screen first, so continueDisconnecting() finds the ad in
                // interstitialAd.
                disConnectingActivity.interstitialAd = interstitialAd;
                // Attached before continueDisconnecting(), so full-screen events for this ad reach
                // DisconnectAdCallback.
                interstitialAd.setFullScreenContentCallback(new DisconnectAdCallback(disConnectingActivity, 0));
                disConnectingActivity.continueDisconnecting();
                return;
            case 1:
                NullChecks.requireParameter("interstitialAd", interstitialAd);
                Bundle bundle2 = new Bundle();
                bundle2.putString("label", "InterstitialDisconnect");
                bundle2.putString("detail", "ByVPN");
                // The same event name as variant 0; only the detail, ByVPN here, differs.
                FirebaseAnalytics.getInstance(AppContextHolder.getAppContext()).logEvent("IntDisAdLoaded1.2", bundle2);
                MainActivity mainActivity = (MainActivity) appCompatActivity;
                mainActivity.interstitialAd = interstitialAd;
                // Set before the button below becomes clickable again.
                interstitialAd.setFullScreenContentCallback(new MainActivityAdCallback(mainActivity, 0));
                ((AppCompatButton) mainActivity.getDisconnectDialogBinding().btnPrimary).setTextColor(Color.WHITE);
                ((AppCompatButton) mainActivity.getDisconnectDialogBinding().btnPrimary).setBackgroundResource(R.drawable.connect_button_bg);
                ((AppCompatButton) mainActivity.getDisconnectDialogBinding().btnPrimary).setEnabled(true);
                ((AppCompatButton) mainActivity.getDisconnectDialogBinding().btnPrimary).setClickable(true);
                ((ProgressBar) mainActivity.getDisconnectDialogBinding().statusView).setVisibility(View.GONE);
                // The button and progress bar changes match the failure branch exactly, so the
                // dialog ends up in one state whether or not an ad loaded.
                return;
            default:
                NullChecks.requireParameter("interstitialAd", interstitialAd);
                Bundle bundle3 = new Bundle();
                bundle3.putString("label", "Interstitial");
                bundle3.putString("detail", "ByVPN");
                // Uses the smart-disconnect event name, which pairs with "SmartDisconnectAd
                // Failed1.2" in the failure branch.
                FirebaseAnalytics.getInstance(AppContextHolder.getAppContext()).logEvent("SmartDisconnectAd Loaded1.2", bundle3);
                SecondSplashActivity secondSplashActivity = (SecondSplashActivity) appCompatActivity;
                secondSplashActivity.interstitialAd = interstitialAd;
                interstitialAd.setFullScreenContentCallback(new SecondSplashAdCallback(secondSplashActivity, 0));
                // Kept in both the activity field and the shared InterstitialAdHolder. Unlike the
                // other variants, this branch does not move the flow on itself.
                InterstitialAdHolder.interstitialAd = interstitialAd;
                return;
        }
    }
}
