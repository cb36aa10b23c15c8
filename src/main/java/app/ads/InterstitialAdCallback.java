/*
 * Receives full-screen interstitial ad events and, depending on the variant set at construction,
 * logs them to Firebase Analytics and moves the connecting flow forward. Variants 0 and 1 tag
 * their events ByVPN and WithOutVPN and treat callbackTarget as a ConnectingActivity. On dismissal
 * or a failure to show, they clear its interstitialAd and then either switch the UI to connected
 * or send the connect broadcast before finishing or advancing. Any other variant treats
 * callbackTarget as a StringCallback, passes show failures to it and clears the shared
 * InterstitialAdHolder.interstitialAd.
 */
package app.ads;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.oblavel.bitbak2024.app.ui.ConnectingActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import adcache.InterstitialAdHolder;
import appcontext.AppContextHolder;
import callbacks.StringCallback;
import runtime.NullChecks;
import util.BundleUtils;

public final class InterstitialAdCallback extends FullScreenContentCallback {
    /**
     * Holds a ConnectingActivity for variants 0 and 1 and a StringCallback otherwise; the casts
     * below throw ClassCastException if the wrong kind was passed.
     */
    public final Object callbackTarget;
    /**
     * 0 and 1 select the ByVPN and WithOutVPN labels and the connecting-flow handling; any other
     * value selects the StringCallback path.
     */
    public final int variant;

    private final void onLoadFinish() {
    }

    private final void onLoadStart() {
    }

    private final void onReleaseAd() {
    }

    public InterstitialAdCallback(int variant, Object callbackTarget) {
        super();
        this.variant = variant;
        this.callbackTarget = callbackTarget;
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public final void onAdClicked() {
        // Clicks on variants other than 0 and 1 are not logged.
        switch (this.variant) {
            case 0:
                Bundle bundle = BundleUtils.bundleOf("label", "Interstitial", "detail", "ByVPN");
                FirebaseAnalytics.getInstance(AppContextHolder.getAppContext()).logEvent("IntConAdClicked1.2", bundle);
                break;
            case 1:
                Bundle bundle2 = BundleUtils.bundleOf("label", "Interstitial", "detail", "WithOutVPN");
                FirebaseAnalytics.getInstance(AppContextHolder.getAppContext()).logEvent("IntConAdClicked1.2", bundle2);
                break;
        }
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public final void onAdDismissedFullScreenContent() {
        switch (this.variant) {
            case 0:
                Bundle bundle = BundleUtils.bundleOf("label", "Interstitial", "detail", "ByVPN");
                FirebaseAnalytics.getInstance(AppContextHolder.getAppContext()).logEvent("IntConAdDismissedFullScreenContent1.2", bundle);
                ConnectingActivity connectingActivity = (ConnectingActivity) this.callbackTarget;
                // Clears the activity's reference to the ad that has just closed.
                connectingActivity.interstitialAd = null;
                // In the ByVPN case, the connected UI state is broadcast first; if
                // disconnectAfterAd is set, the disconnect broadcast follows right after it, so
                // the stop request is the last one sent.
                connectingActivity.sendBroadcast(new Intent("v2guardvpnchangeUiStateToConnectedBroadCastIntentFilter"));
                if (connectingActivity.disconnectAfterAd) {
                    connectingActivity.sendBroadcast(new Intent("v2guardvpnStopV2rayServiceAndDisconnectIntentFilter"));
                }
                // ConnectingRunnable action 3, posted when the ad was shown, makes this same
                // choice but skips it if the activity is already finishing; this branch has no
                // such check.
                if (connectingActivity.finishAfterAd) {
                    connectingActivity.finishConnecting();
                } else {
                    connectingActivity.showNextScreen();
                }
                break;
            case 1:
                Bundle bundle2 = BundleUtils.bundleOf("label", "Interstitial", "detail", "WithOutVPN");
                FirebaseAnalytics.getInstance(AppContextHolder.getAppContext()).logEvent("IntConAdDismissedFullScreenContent1.2", bundle2);
                ConnectingActivity connectingActivity2 = (ConnectingActivity) this.callbackTarget;
                connectingActivity2.interstitialAd = null;
                // In the WithOutVPN case, the connect broadcast is sent once the ad closes, and
                // the connecting flow then ends regardless of finishAfterAd.
                connectingActivity2.sendBroadcast(new Intent("v2guardvpnconnectV2rayBroadCastIntentFilter"));
                connectingActivity2.finishConnecting();
                break;
            default:
                // For the StringCallback variant, dismissal clears the shared holder's ad and logs
                // nothing.
                InterstitialAdHolder.interstitialAd = null;
                break;
        }
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        switch (this.variant) {
            case 0:
                NullChecks.requireParameter("adError", adError);
                // Joins the AdError parts into one string; for example, domain D, code 3 and
                // message M give "ByVPN - Error: domain: D, code: 3, message: M".
                String error = "domain: " + adError.getDomain() + ", code: " + adError.getCode() + ", message: " + adError.getMessage();
                String detail = "ByVPN - Error: " + error;
                NullChecks.requireParameter("detail", detail);
                Bundle bundle = BundleUtils.bundleOf("label", "Interstitial", "detail", detail);
                FirebaseAnalytics.getInstance(AppContextHolder.getAppContext()).logEvent("IntConAdFailedToShowFullScreenContent1.2", bundle);
                ConnectingActivity connectingActivity = (ConnectingActivity) this.callbackTarget;
                connectingActivity.interstitialAd = null;
                // A show failure still marks a connect as requested; the UI switches to connected
                // only if the VPN already reports up, and the flow then ends either way.
                connectingActivity.connectRequested = true;
                if (connectingActivity.isVpnConnected()) {
                    connectingActivity.sendBroadcast(new Intent("v2guardvpnchangeUiStateToConnectedBroadCastIntentFilter"));
                }
                connectingActivity.finishConnecting();
                break;
            case 1:
                NullChecks.requireParameter("adError", adError);
                String error2 = "domain: " + adError.getDomain() + ", code: " + adError.getCode() + ", message: " + adError.getMessage();
                // Produces "WithOutVPN - Error:domain: D, code: 3, ..." with no space after
                // "Error:", unlike the ByVPN detail.
                String detail2 = "WithOutVPN - Error:" + error2;
                NullChecks.requireParameter("detail", detail2);
                Bundle bundle2 = BundleUtils.bundleOf("label", "Interstitial", "detail", detail2);
                FirebaseAnalytics.getInstance(AppContextHolder.getAppContext()).logEvent("IntConAdFailedToShowFullScreenContent1.2", bundle2);
                ConnectingActivity connectingActivity2 = (ConnectingActivity) this.callbackTarget;
                connectingActivity2.interstitialAd = null;
                connectingActivity2.connectRequested = true;
                // Without the VPN, a failed show still sends the connect broadcast, so connecting
                // goes ahead without the ad having been seen.
                connectingActivity2.sendBroadcast(new Intent("v2guardvpnconnectV2rayBroadCastIntentFilter"));
                connectingActivity2.finishConnecting();
                break;
            default:
                NullChecks.requireParameter("adError", adError);
                // The callback gets only the AdError message, not the domain and code; this
                // variant logs nothing to analytics.
                String message = "Ad failed to show: " + adError.getMessage();
                ((StringCallback) this.callbackTarget).invoke(message);
                InterstitialAdHolder.interstitialAd = null;
                break;
        }
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public final void onAdImpression() {
        switch (this.variant) {
            case 0:
                Bundle bundle = BundleUtils.bundleOf("label", "Interstitial", "detail", "ByVPN");
                FirebaseAnalytics.getInstance(AppContextHolder.getAppContext()).logEvent("IntConAdImpression1.2", bundle);
                break;
            case 1:
                Bundle bundle2 = BundleUtils.bundleOf("label", "Interstitial", "detail", "WithOutVPN");
                FirebaseAnalytics.getInstance(AppContextHolder.getAppContext()).logEvent("IntConAdImpression1.2", bundle2);
                break;
        }
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public final void onAdShowedFullScreenContent() {
        switch (this.variant) {
            case 0:
                Bundle bundle = BundleUtils.bundleOf("label", "Interstitial", "detail", "ByVPN");
                FirebaseAnalytics.getInstance(AppContextHolder.getAppContext()).logEvent("IntConAdShowedFullScreenContent1.2", bundle);
                ConnectingActivity connectingActivity = (ConnectingActivity) this.callbackTarget;
                // Logs a "connect" event, then schedules ConnectingRunnable action 3 on the main
                // looper one second later, which leaves the screen while the ad may still be
                // showing.
                AppContextHolder.logEvent(connectingActivity, "connect");
                new Handler(Looper.getMainLooper()).postDelayed(new ConnectingRunnable(connectingActivity, 3), 1000L);
                break;
            case 1:
                // Logs the same "connect" event but schedules nothing; here the flow advances from
                // the dismissal or failure callbacks.
                AppContextHolder.logEvent((ConnectingActivity) this.callbackTarget, "connect");
                Bundle bundle2 = new Bundle();
                bundle2.putString("label", "Interstitial");
                bundle2.putString("detail", "WithOutVPN");
                FirebaseAnalytics.getInstance(AppContextHolder.getAppContext()).logEvent("IntConAdShowedFullScreenContent1.2", bundle2);
                break;
        }
    }
}
