/*
 * A singleton around one V2RayPoint that both starts V2RayVpnService and answers broadcast
 * commands; the service and this object share the same core, so its isRunning decides both
 * start-up and the reported state.
 */
package com.oblavel.bitbak2024.app.v2ray.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import appcontext.AppContextHolder
import libv2ray.V2RayPoint

/**
 * Owns the V2Ray core and answers the commands that AppContextHolder.sendCommand sends:
 * 1 reports the core's state on "com.v2guard.app.action.activity", 4 stops the connection.
 */
object V2RayServiceManager {
    const val MSG_STATE_RUNNING = 11
    const val MSG_STATE_NOT_RUNNING = 12

    /**
     * The one core instance; V2RayVpnService runs and stops this same object.
     */
    @JvmField
    val v2rayPoint = V2RayPoint()

    private val commandReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing extra reads as 0, which, like any code other than 1 and 4, is ignored.
            when (intent.getIntExtra("key", 0)) {
                1 -> sendState(context)
                4 -> stopV2Ray(context)
            }
        }
    }

    @JvmStatic
    fun registerCommandReceiver(context: Context) {
        // Not exported, so only this app's broadcasts reach it; commands sent before this call
        // have no receiver.
        ContextCompat.registerReceiver(context, commandReceiver, IntentFilter(AppContextHolder.ACTION_SERVICE), ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    /**
     * Starts V2RayVpnService. While the core already runs, nothing is started and the connection
     * is reported instead.
     */
    fun startV2Ray(context: Context) {
        if (v2rayPoint.isRunning) {
            context.sendBroadcast(Intent("v2guardvpnchangeUiStateToConnectedBroadCastIntentFilter"))
            return
        }
        context.startService(Intent(context, V2RayVpnService::class.java))
    }

    fun sendState(context: Context) {
        // Replies 11 when the core runs and 12 otherwise, in the key extra.
        val state = if (v2rayPoint.isRunning) MSG_STATE_RUNNING else MSG_STATE_NOT_RUNNING
        context.sendBroadcast(Intent("com.v2guard.app.action.activity").putExtra("key", state))
    }

    private fun stopV2Ray(context: Context) {
        // The loop is stopped before the service, so the core is already down when onDestroy calls
        // stopLoop again.
        v2rayPoint.stopLoop()
        context.stopService(Intent(context, V2RayVpnService::class.java))
    }
}
