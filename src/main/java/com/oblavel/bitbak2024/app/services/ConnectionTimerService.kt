/*
 * Runs a one-second tick on the main looper. The tick keeps incrementing the counter, saving it
 * and broadcasting it until the service is destroyed.
 */
package com.oblavel.bitbak2024.app.services

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import prefs.AppPreferenceKeys

/**
 * Counts the session's seconds from the start it is given in "com.v2guard.app.timeExtra", stores
 * them in CONNECTION_TIMER and broadcasts each second on "com.v2guard.app.timerUpdated".
 */
class ConnectionTimerService : Service() {
    private val handler = Handler(Looper.getMainLooper())
    private var elapsedSeconds = 0

    private val tick = object : Runnable {
        override fun run() {
            // The counter is incremented before it is stored, so a start value of 0 makes the
            // first broadcast carry 1, one second after the start.
            elapsedSeconds++
            AppPreferenceKeys.CONNECTION_TIMER.setInt(elapsedSeconds)
            sendBroadcast(Intent("com.v2guard.app.timerUpdated").putExtra("com.v2guard.app.timeExtra", elapsedSeconds))
            handler.postDelayed(this, 1000)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        elapsedSeconds = intent?.getIntExtra("com.v2guard.app.timeExtra", 0) ?: 0
        // Removing any pending tick first stops a repeated start from running two ticks per
        // second.
        handler.removeCallbacks(tick)
        handler.postDelayed(tick, 1000)
        // The system does not recreate the service after killing it, so the count stops until it
        // is started again.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        handler.removeCallbacks(tick)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
