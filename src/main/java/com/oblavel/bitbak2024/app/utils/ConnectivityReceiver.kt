/*
 * Checks the default network on each broadcast and shows a long toast on the activity held in the
 * shared companion field.
 */
package com.oblavel.bitbak2024.app.utils

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.widget.Toast
import com.oblavel.bitbak2024.app.R

/**
 * Tells the screen in front (activity) when the device has lost its network.
 */
class ConnectivityReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val screen = activity
        // No toast appears when a network exists or when activity is null, so nothing shows until
        // that field has been set.
        if (connectivityManager.activeNetwork == null && screen != null) {
            Toast.makeText(screen, R.string.internetAccess, Toast.LENGTH_LONG).show()
        }
    }

    companion object {
        @JvmField
        var activity: Activity? = null
    }
}
