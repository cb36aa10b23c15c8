/*
 * Receives the result of an interstitial ad load for the connecting screen, logs it to Firebase
 * Analytics, and hands control back to ConnectingActivity. The type given at construction picks
 * the VPN or no-VPN branch in both callbacks. The branches differ in the detail text they log and
 * in which activity method they call. On success the ad is stored in the activity's interstitialAd
 * field and given an InterstitialAdCallback with a matching 0 or 1, so later show events stay on
 * the same branch. On failure the field is cleared, and both paths end by calling back into the
 * activity.
 */
package app.ads;

import android.os.Bundle;

import com.oblavel.bitbak2024.app.ui.ConnectingActivity;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import appcontext.AppContextHolder;
import util.BundleUtils;
import runtime.NullChecks;

public final class ConnectingAdLoadCallback extends InterstitialAdLoadCallback {

    /**
     * Activity whose interstitialAd field and flow methods are updated from both callbacks.
     */
    public final ConnectingActivity activity;
    // 0: ad requested through the VPN, otherwise without it
    public final int type;

    public ConnectingAdLoadCallback(ConnectingActivity connectingActivity, int type) {
        this.type = type;
        this.activity = connectingActivity;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        // Rejects a null error before its domain, code and message are read for the log text.
        NullChecks.requireParameter("adError", loadAdError);
        int type = this.type;
        ConnectingActivity connectingActivity = this.activity;
        // Type 0 is the VPN request; any other value, including 1, takes the no-VPN branch.
        switch (type) {
            case 0:
                // Example: domain X, code 3 and message M give "domain: X, code: 3, message: M",
                // which is then prefixed with "ByVPN - Error: ".
                String byVpnError = "domain: " + loadAdError.getDomain() + ", code: " + loadAdError.getCode() + ", message: " + loadAdError.getMessage();
                String byVpnDetail = "ByVPN - Error: " + byVpnError;
                NullChecks.requireParameter("detail", byVpnDetail);
                Bundle byVpnBundle = BundleUtils.bundleOf("label", "Interstitial", "detail", byVpnDetail);
                FirebaseAnalytics.getInstance(AppContextHolder.getAppContext()).logEvent("IntConAdFailedToLoad1.2", byVpnBundle);
                // The field is cleared before handing off, so the activity sees no ad when it
                // handles the failure.
                connectingActivity.interstitialAd = null;
                connectingActivity.handleAdLoadFailure();
                return;
            default:
                String withoutVpnError = "domain: " + loadAdError.getDomain() + ", code: " + loadAdError.getCode() + ", message: " + loadAdError.getMessage();
                // The no-VPN prefix has no space after the colon, so logged details differ
                // slightly between the two branches.
                String withoutVpnDetail = "WithOutVPN - Error:" + withoutVpnError;
                NullChecks.requireParameter("detail", withoutVpnDetail);
                Bundle withoutVpnBundle = BundleUtils.bundleOf("label", "Interstitial", "detail", withoutVpnDetail);
                FirebaseAnalytics.getInstance(AppContextHolder.getAppContext()).logEvent("IntConAdFailedToLoad1.2", withoutVpnBundle);
                connectingActivity.interstitialAd = null;
                // Unlike the VPN branch, this one marks the failure with adLoadFailed and calls
                // proceed directly instead of handleAdLoadFailure.
                connectingActivity.adLoadFailed = true;
                NullChecks.requireParameter("tag", connectingActivity.tag);
                connectingActivity.proceed();
                return;
        }
    }

    @Override
    public final void onAdLoaded(InterstitialAd loadedAd) {
        switch (this.type) {
            case 0:
                InterstitialAd interstitialAd = loadedAd;
                NullChecks.requireParameter("interstitialAd", interstitialAd);
                ConnectingActivity connectingActivity = this.activity;
                Bundle bundle = new Bundle();
                bundle.putString("label", "Interstitial");
                bundle.putString("detail", "ByVPN");
                FirebaseAnalytics.getInstance(AppContextHolder.getAppContext()).logEvent("IntConAdLoaded1.2", bundle);
                // The ad is stored before proceed runs so proceed can find it; show callback type
                // 0 keeps later show events on the VPN branch.
                connectingActivity.interstitialAd = interstitialAd;
                interstitialAd.setFullScreenContentCallback(new InterstitialAdCallback(0, connectingActivity));
                connectingActivity.proceed();
                return;
            default:
                InterstitialAd withoutVpnAd = loadedAd;
                NullChecks.requireParameter("interstitialAd", withoutVpnAd);
                ConnectingActivity targetActivity = this.activity;
                Bundle params = new Bundle();
                params.putString("label", "Interstitial");
                params.putString("detail", "WithOutVPN");
                FirebaseAnalytics.getInstance(AppContextHolder.getAppContext()).logEvent("IntConAdLoaded1.2", params);
                targetActivity.interstitialAd = withoutVpnAd;
                // Type 1 gives the show callback the no-VPN branch, matching this load.
                withoutVpnAd.setFullScreenContentCallback(new InterstitialAdCallback(1, targetActivity));
                targetActivity.proceed();
                return;
        }
    }
}
