/*
 * Drives the connect screen from onCreate. It registers for the service's answers, marks an ad as
 * loading and starts the interstitial load, whose ConnectingAdLoadCallback is handed this activity
 * and a type. proceed() shows the ad or falls back to connecting without one.
 * checkConnectionState() does nothing while adLoading is set, so service answers that arrive
 * during the ad change nothing until loading ends.
 */
package com.oblavel.bitbak2024.app.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import app.ads.ConnectingAdLoadCallback
import app.ads.ConnectingRunnable
import appcontext.AppContextHolder
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.oblavel.bitbak2024.app.R
import com.oblavel.bitbak2024.app.v2ray.service.V2RayServiceManager
import prefs.AppPreferenceKeys

/**
 * Shows the connect interstitial. Without the VPN the ad comes first and the connection is asked
 * for once it closes. Through the VPN (LOAD_ADS_BY_VPN) the VPN is already up, the ad is loaded
 * over it, and the home screen switches to connected once the ad is done or has failed.
 */
class ConnectingActivity : Hilt_ConnectingActivity() {
    @JvmField var interstitialAd: InterstitialAd? = null
    /** A load without the VPN failed, so no ad is coming. */
    @JvmField var adLoadFailed = false
    /** An ad is being loaded or shown. */
    @JvmField var adLoading = false
    @JvmField var connectRequested = false
    @JvmField var finishAfterAd = false
    @JvmField var disconnectAfterAd = false
    @JvmField val tag = "ConnectingActivity"
    private val handler = Handler(Looper.getMainLooper())

    /** The service's state answers: the connection state is checked again. */
    private val mMsgReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            handler.post(ConnectingRunnable(this@ConnectingActivity, 1))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_page)
        // RECEIVER_NOT_EXPORTED means only this app's broadcasts reach mMsgReceiver.
        ContextCompat.registerReceiver(this, mMsgReceiver, IntentFilter("com.v2guard.app.action.activity"), ContextCompat.RECEIVER_NOT_EXPORTED)
        // Set before the load starts, so an early answer from the service is ignored by
        // checkConnectionState().
        adLoading = true
        // Type 0 when ads load through the VPN and 1 when they load without it.
        val type = if (AppPreferenceKeys.LOAD_ADS_BY_VPN.getBoolean()) 0 else 1
        // !! throws NullPointerException if no connect ad unit is stored.
        InterstitialAd.load(this, AppPreferenceKeys.INTERSTITIAL_CONNECT_AD_UNIT.getString()!!, AdManagerAdRequest.Builder().build(), ConnectingAdLoadCallback(this, type))
    }

    override fun onDestroy() {
        // Matches the registration in onCreate, so the receiver does not outlive the screen.
        unregisterReceiver(mMsgReceiver)
        super.onDestroy()
    }

    /** Shows the loaded ad; when the load without the VPN failed, connects without one. */
    fun proceed() {
        val ad = interstitialAd
        if (ad != null) {
            // Returns straight after show(), so a loaded ad never reaches the no-ad branch below.
            ad.show(this)
            return
        }
        // With no ad and no recorded failure, the call does nothing.
        if (adLoadFailed) {
            adLoading = false
            connectRequested = true
            // Asks for the connection by broadcast, then closes this screen instead of navigating
            // to the home screen.
            sendBroadcast(Intent("v2guardvpnconnectV2rayBroadCastIntentFilter"))
            finishConnecting()
        }
    }

    /** The load through the VPN failed: the connection goes on without an ad. */
    fun handleAdLoadFailure() {
        adLoading = false
        checkConnectionState()
    }

    /**
     * Once no ad is loading, an up VPN brings the home screen to connected and a VPN that is down
     * ends the attempt.
     */
    fun checkConnectionState() {
        if (isFinishing || adLoading) {
            return
        }
        // The VPN is taken as up exactly when v2rayPoint reports that it is running.
        if (isVpnConnected()) {
            ConnectingRunnable(this, 2).run()
            showNextScreen()
        } else {
            ConnectingRunnable(this, 0).run()
        }
    }

    fun isVpnConnected(): Boolean = V2RayServiceManager.v2rayPoint.isRunning

    /** Back to the home screen. */
    fun showNextScreen() {
        // Guards against starting navigation again on a screen that is already finishing.
        if (!isFinishing) {
            AppContextHolder.navigate(this, 4)
        }
    }

    fun finishConnecting() {
        if (!isFinishing) {
            finish()
        }
    }
}
