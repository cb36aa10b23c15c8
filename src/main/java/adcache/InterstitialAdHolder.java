/*
 * Keeps one interstitial ad in a static field that any screen can read or clear.
 */
package adcache;

import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * The one interstitial shared between screens.
 */
public final class InterstitialAdHolder {
    public static InterstitialAd interstitialAd;
}
