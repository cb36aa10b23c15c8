/*
 * V2RayServiceManager.startV2Ray starts this service. The last-byte fields hold the counters from
 * the previous tick, so each broadcast reports one second's difference. onDestroy cancels the tick
 * and stops the shared core.
 */
package com.oblavel.bitbak2024.app.v2ray.service

import android.content.Intent
import android.net.TrafficStats
import android.net.VpnService
import android.os.Handler
import android.os.Looper
import com.oblavel.bitbak2024.app.dto.LocationModel
import json.JsonParser
import prefs.AppPreferenceKeys

/**
 * Runs the V2Ray core with the selected server's config. Once the core runs it reports its state,
 * sends the started broadcast, and publishes the traffic speed every second.
 */
class V2RayVpnService : VpnService() {
    private val handler = Handler(Looper.getMainLooper())
    private var lastRxBytes = 0L
    private var lastTxBytes = 0L

    private val publishSpeed = object : Runnable {
        override fun run() {
            // These totals cover the whole device, not just this service; a difference of 125000
            // bytes from the last tick becomes "↓ 1.00 Mbp/S".
            val rxBytes = TrafficStats.getTotalRxBytes()
            val txBytes = TrafficStats.getTotalTxBytes()
            sendBroadcast(
                Intent("v2guardvpnPublishDownloadUploadSpeedIntentFilter")
                    .putExtra("downloadSpeedText", "↓ " + speed(rxBytes - lastRxBytes))
                    .putExtra("uploadSpeedText", "↑ " + speed(txBytes - lastTxBytes))
            )
            lastRxBytes = rxBytes
            lastTxBytes = txBytes
            // Reposts itself, so the tick keeps running until onDestroy removes it.
            handler.postDelayed(this, 1000)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val core = V2RayServiceManager.v2rayPoint
        // A repeat start while the core runs does nothing except return START_STICKY again.
        if (!core.isRunning) {
            core.runLoop(selectedServerConfig())
            V2RayServiceManager.sendState(this)
            sendBroadcast(Intent("v2guardvpnStartV2rayServiceAndShowNotificationIntentFilter"))
            // Baselines taken here make the first tick report only the traffic since start-up.
            lastRxBytes = TrafficStats.getTotalRxBytes()
            lastTxBytes = TrafficStats.getTotalTxBytes()
            handler.postDelayed(publishSpeed, 1000)
        }
        return START_STICKY
    }

    override fun onDestroy() {
        handler.removeCallbacks(publishSpeed)
        V2RayServiceManager.v2rayPoint.stopLoop()
        super.onDestroy()
    }

    private fun selectedServerConfig(): String? {
        // Null when no location is saved, when the parsed location has no servers, or when the
        // saved index is out of range; for example, index 2 with two servers gives null.
        val location = AppPreferenceKeys.SELECTED_LOCATION.getString() ?: return null
        val servers = JsonParser().parse(LocationModel::class.java, location).servers ?: return null
        return servers.getOrNull(AppPreferenceKeys.SELECTED_LOCATION_SERVER_INDEX.getInt())?.address
    }

    /** Bytes in one second as megabits per second, e.g. 250000 → "2.00 Mbp/S". */
    private fun speed(bytes: Long) = String.format("%.2f Mbp/S", bytes.coerceAtLeast(0) * 8 / 1_000_000.0)
}
