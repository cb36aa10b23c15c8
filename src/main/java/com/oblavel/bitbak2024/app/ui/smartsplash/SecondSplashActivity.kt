/*
 * Starts loading the disconnect interstitial, then after a fixed one-second wait shows whichever
 * ad is held by then, so a slower load means no ad.
 */
package com.oblavel.bitbak2024.app.ui.smartsplash

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import adcache.InterstitialAdHolder
import app.ads.DisconnectInterstitialLoadCallback
import appcontext.AppContextHolder
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.oblavel.bitbak2024.app.R
import prefs.AppPreferenceKeys

/**
 * Shows the smart disconnect interstitial, then goes on to the home screen. Without ads it goes
 * straight on.
 */
class SecondSplashActivity : Hilt_SecondSplashActivity() {
    @JvmField var interstitialAd: InterstitialAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_page)
        val adUnitId = AppPreferenceKeys.INTERSTITIAL_DISCONNECT_AD_UNIT.getString()
        // Ads are skipped when SHOW_ADMOB_ADS is off, which is its default, or when the ad unit is
        // null or empty; the return stops both the load and the timer.
        if (!AppPreferenceKeys.SHOW_ADMOB_ADS.getBoolean() || adUnitId.isNullOrEmpty()) {
            AppContextHolder.navigate(this, 4)
            return
        }
        InterstitialAd.load(this, adUnitId, AdManagerAdRequest.Builder().build(), DisconnectInterstitialLoadCallback(this, 2))
        // The wait is not tied to the load: if the load has not finished within 1000 ms,
        // showHeldAd finds no ad and navigates on.
        Handler(Looper.getMainLooper()).postDelayed({ showHeldAd() }, 1000)
    }

    /** Shows the ad held here or in the shared slot; with none, goes on. */
    private fun showHeldAd() {
        // Stops an ad from showing, and stops a second navigation, when the screen has begun
        // closing during the wait.
        if (isFinishing) {
            return
        }
        val ad = interstitialAd ?: InterstitialAdHolder.interstitialAd
        if (ad != null) {
            ad.show(this)
        } else {
            AppContextHolder.navigate(this, 4)
        }
    }
}
