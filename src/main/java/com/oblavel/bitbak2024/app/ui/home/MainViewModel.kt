/*
 * Turns the service's state answers into a LiveData flag and asks the service to answer again on
 * request.
 */
package com.oblavel.bitbak2024.app.ui.home

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import appcontext.AppContextHolder
import com.oblavel.bitbak2024.app.v2ray.service.V2RayServiceManager

/**
 * Holds whether the V2Ray service runs, from its answers on "com.v2guard.app.action.activity".
 */
class MainViewModel(application: Application) : AndroidViewModel(application) {
    val isRunning = MutableLiveData<Boolean>()
    /**
     * The same object as isRunning, exposed read-only so observers cannot set it.
     */
    val connectionLiveData: LiveData<Boolean> = isRunning

    val mMsgReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent or any other key value leaves the value unchanged.
            when (intent?.getIntExtra("key", 0)) {
                // setValue must run on the main thread, which is where onReceive runs by default.
                V2RayServiceManager.MSG_STATE_RUNNING -> isRunning.value = true
                V2RayServiceManager.MSG_STATE_NOT_RUNNING -> isRunning.value = false
            }
        }
    }

    /** Asks the service for its state again. */
    fun refreshServiceState() {
        // Sends command 1 through AppContextHolder. mMsgReceiver is not registered in this class,
        // so its owner must register it for the answer to arrive.
        AppContextHolder.sendCommand(getApplication(), 1)
    }
}
