/*
 * Reports every lifecycle event of a native banner ad to Firebase Analytics as it happens. Each
 * AdListener callback logs one fixed event name with a bundle labelled NativeBanner. Only the
 * load-failure event carries a non-empty detail, built from the error's domain, code and message.
 * No state is kept between callbacks, so events can arrive in any order and each one is logged on
 * its own.
 */
package app.ads;

import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.analytics.FirebaseAnalytics;

import appcontext.AppContextHolder;
import runtime.NullChecks;
import util.BundleUtils;

public final class NativeBannerAdListener extends AdListener {
    @Override // com.google.android.gms.ads.AdListener
    public final void onAdClicked() {
        // The detail key is sent empty rather than left out, so every event from this listener
        // carries the same two parameters.
        Bundle bundleOf = BundleUtils.bundleOf("label", "NativeBanner", "detail", "");
        // The analytics instance is looked up on each callback from the application context, not
        // stored on the listener.
        FirebaseAnalytics.getInstance(AppContextHolder.getAppContext()).logEvent("NatDisDialogAdClicked1.2", bundleOf);
    }

    @Override // com.google.android.gms.ads.AdListener
    public final void onAdClosed() {
        Bundle bundleOf = BundleUtils.bundleOf("label", "NativeBanner", "detail", "");
        FirebaseAnalytics.getInstance(AppContextHolder.getAppContext()).logEvent("NatDisDialogAdClosed1.2", bundleOf);
    }

    @Override // com.google.android.gms.ads.AdListener
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        NullChecks.requireParameter("loadAdError", loadAdError);
        // For an error with domain D, code 3 and message M, the detail reads "domain: D, code: 3,
        // message: M".
        String detail = "domain: " + loadAdError.getDomain() + ", code: " + loadAdError.getCode() + ", message: " + loadAdError.getMessage();
        NullChecks.requireParameter("detail", detail);
        Bundle bundle = BundleUtils.bundleOf("label", "NativeBanner", "detail", detail);
        FirebaseAnalytics.getInstance(AppContextHolder.getAppContext()).logEvent("NatDisDialogAdFailedToLoad1.2", bundle);
    }

    @Override // com.google.android.gms.ads.AdListener
    public final void onAdImpression() {
        Bundle bundleOf = BundleUtils.bundleOf("label", "NativeBanner", "detail", "");
        FirebaseAnalytics.getInstance(AppContextHolder.getAppContext()).logEvent("NatDisDialogAdImpression1.2", bundleOf);
    }

    @Override // com.google.android.gms.ads.AdListener
    public final void onAdLoaded() {
        Bundle bundleOf = BundleUtils.bundleOf("label", "NativeBanner", "detail", "");
        FirebaseAnalytics.getInstance(AppContextHolder.getAppContext()).logEvent("NatDisDialogAdLoaded1.2", bundleOf);
    }

    @Override // com.google.android.gms.ads.AdListener
    public final void onAdOpened() {
        Bundle bundleOf = BundleUtils.bundleOf("label", "NativeBanner", "detail", "");
        FirebaseAnalytics.getInstance(AppContextHolder.getAppContext()).logEvent("NatDisDialogAdOpened1.2", bundleOf);
    }

    @Override // com.google.android.gms.ads.AdListener
    public final void onAdSwipeGestureClicked() {
        Bundle bundleOf = BundleUtils.bundleOf("label", "NativeBanner", "detail", "");
        FirebaseAnalytics.getInstance(AppContextHolder.getAppContext()).logEvent("NatDisDialogAdSwipeGestureClicked1.2", bundleOf);
    }
}
