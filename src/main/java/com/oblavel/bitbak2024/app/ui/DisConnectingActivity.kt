/*
 * Starts the disconnect in onCreate with DisconnectRunnable variant 0, showing "Disconnecting…"
 * with the primary button hidden. When the interstitial load answers,
 * DisconnectInterstitialLoadCallback stores the ad or null in interstitialAd and calls
 * continueDisconnecting(), which posts DisconnectRunnable variant 1. proceed() switches the text
 * to "Disconnected" and shows the primary button with DisconnectClickListener variant 0. The
 * secondary button is wired at creation, so it works at every stage.
 */
package com.oblavel.bitbak2024.app.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.ads.DisconnectClickListener
import app.ads.DisconnectRunnable
import appcontext.AppContextHolder
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import databinding.DisconnectingBinding

/**
 * Ends the connection, loads the disconnect ad, then shows "Disconnected" with a button that
 * closes the screen and shows the ad. The secondary button opens the exit dialog.
 */
class DisConnectingActivity : Hilt_DisConnectingActivity(), OnUserEarnedRewardListener {
    lateinit var binding: DisconnectingBinding
    @JvmField val tag = "DisConnectingActivity"
    @JvmField val postData = "DisConnectingActivity"
    @JvmField var interstitialAd: InterstitialAd? = null
    @JvmField var rewardedInterstitialAd: RewardedInterstitialAd? = null
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DisconnectingBinding.inflate(layoutInflater)
        setContentView(binding.rootLayout)
        (binding.messageText as TextView).text = "Disconnecting…"
        // INVISIBLE keeps the button's space in the layout, so nothing shifts when proceed() shows
        // it.
        binding.primaryButton.visibility = View.INVISIBLE
        binding.secondaryButton.setOnClickListener(DisconnectClickListener(this, 1))
        DisconnectRunnable(this, 0).run()
    }

    fun continueDisconnecting() {
        // Posted to the main looper rather than run directly, so it runs after the load callback
        // has returned and off the callback's stack.
        handler.post(DisconnectRunnable(this, 1))
    }

    fun proceed() {
        (binding.messageText as TextView).text = "Disconnected"
        binding.primaryButton.visibility = View.VISIBLE
        binding.primaryButton.setOnClickListener(DisconnectClickListener(this, 0))
    }

    override fun onUserEarnedReward(item: RewardItem) {
        // Logs a "reward" event with no parameters when the user earns a reward.
        AppContextHolder.logEvent(this, "reward")
    }
}
