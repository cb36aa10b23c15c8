/*
 * Routes on launch without user input, choosing the next screen once in onCreate from a stored
 * flag.
 */
package com.oblavel.bitbak2024.app.ui.splash

import android.os.Bundle
import appcontext.AppContextHolder
import com.oblavel.bitbak2024.app.R
import prefs.AppPreferenceKeys

/**
 * The launcher: goes on to the home screen, or to the smart splash when SMART_ACTIVE is on.
 */
class SplashActivity : Hilt_SplashActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_page)
        // SMART_ACTIVE defaults to false, so target 4 is taken until the flag is stored as true.
        AppContextHolder.navigate(this, if (AppPreferenceKeys.SMART_ACTIVE.getBoolean()) 8 else 4)
    }
}
