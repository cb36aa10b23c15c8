/*
 * Runs the timed steps of the disconnect screen, and type picks which. Type 0 sends the disconnect
 * broadcast and posts a type-2 instance to the main looper two seconds later. Type 2 requests a
 * disconnect ad, trying a rewarded interstitial first and then an interstitial. It calls proceed
 * on DisConnectingActivity only when neither is enabled with an ad unit. Type 1 just calls
 * proceed, and each ad request logs an event to Firebase Analytics before its load callback takes
 * over.
 */
package app.ads;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.oblavel.bitbak2024.app.ui.DisConnectingActivity;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import appcontext.AppContextHolder;
import prefs.AppPreferenceKeys;
import runtime.NullChecks;

public final class DisconnectRunnable implements Runnable {

    public final DisConnectingActivity activity;
    // 0: stop the service, 1: proceed, otherwise load the disconnect ad
    public final int type;

    public DisconnectRunnable(DisConnectingActivity disConnectingActivity, int type) {
        this.type = type;
        this.activity = disConnectingActivity;
    }

    @Override
    public final void run() {
        int type = this.type;
        DisConnectingActivity disConnectingActivity = this.activity;
        // Type handed to DisconnectInterstitialLoadCallback; nothing in this method changes it
        // from 0.
        int interstitialType = 0;
        switch (type) {
            case 0:
                NullChecks.requireParameter("this$0", disConnectingActivity);
                Intent intent = new Intent("v2guardvpnStopV2rayServiceAndDisconnectIntentFilter");
                disConnectingActivity.sendBroadcast(intent);
                // Posting on the main looper starts the ad request on the UI thread 2000 ms after
                // the broadcast, not within the same call.
                new Handler(Looper.getMainLooper()).postDelayed(new DisconnectRunnable(disConnectingActivity, 2), 2000);
                return;
            case 1:
                NullChecks.requireParameter("this$0", disConnectingActivity);
                disConnectingActivity.proceed();
                return;
            default:
                NullChecks.requireParameter("this$0", disConnectingActivity);
                // The rewarded ad is tried first; once its load starts the method returns, so at
                // most one ad request is made per run.
                if (AppPreferenceKeys.REW_INT_DIS_ACTIVE.getBoolean()) {
                    AppPreferenceKeys adUnitKey = AppPreferenceKeys.REWARD_INTERSTITIAL_DIS_CONNECT_AD_UNIT;
                    // Both the flag and a non-null ad unit are needed; if either is missing,
                    // control falls through to the interstitial check.
                    if (adUnitKey.getString() != null) {
                        String adUnitId = adUnitKey.getString();
                        NullChecks.requireValue(adUnitId);
                        AdManagerAdRequest request = new AdManagerAdRequest.Builder().build();
                        NullChecks.requireExpression("build(...)", request);
                        // Loading is asynchronous: the result goes to
                        // RewardedInterstitialAdCallback type 0, and the request event below is
                        // logged at once, before the outcome is known.
                        RewardedInterstitialAd.load(disConnectingActivity, adUnitId, request, new RewardedInterstitialAdCallback(disConnectingActivity, 0));
                        Bundle bundle = new Bundle();
                        bundle.putString("label", "RewardedInterstitialDisconnect");
                        bundle.putString("detail", "WithoutVPN");
                        FirebaseAnalytics.getInstance(AppContextHolder.getAppContext()).logEvent("RewIntDisReqload1.2", bundle);
                        return;
                    }
                }
                if (AppPreferenceKeys.INT_DIS_ACTIVE.getBoolean()) {
                    AppPreferenceKeys adUnitKey = AppPreferenceKeys.INTERSTITIAL_DISCONNECT_AD_UNIT;
                    if (adUnitKey.getString() != null) {
                        String adUnitId = adUnitKey.getString();
                        NullChecks.requireValue(adUnitId);
                        AdManagerAdRequest request = new AdManagerAdRequest.Builder().build();
                        NullChecks.requireExpression("build(...)", request);
                        // As with the rewarded ad, the load result is delivered later to the
                        // callback, not returned here.
                        InterstitialAd.load(disConnectingActivity, adUnitId, request, new DisconnectInterstitialLoadCallback(disConnectingActivity, interstitialType));
                        Bundle bundle = new Bundle();
                        bundle.putString("label", "InterstitialDisconnect");
                        bundle.putString("detail", "WithoutVPN");
                        FirebaseAnalytics.getInstance(AppContextHolder.getAppContext()).logEvent("IntDisReqload1.2", bundle);
                        return;
                    }
                }
                // With no ad to request, proceed runs at once so the screen still moves on.
                disConnectingActivity.proceed();
                return;
        }
    }
}
