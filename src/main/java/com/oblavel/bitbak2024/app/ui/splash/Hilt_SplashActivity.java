/*
 * Runs ActivityInjector for SplashActivity from a listener added in the constructor, before
 * SplashActivity does its routing in onCreate.
 */
package com.oblavel.bitbak2024.app.ui.splash;

import androidx.appcompat.app.AppCompatActivity;

import splash.SplashActivityComponent;
import app.ads.ActivityInjector;

/**
 * Base of SplashActivity: runs its one-time set-up (ActivityInjector index 9) once it has a context.
 */
public abstract class Hilt_SplashActivity extends AppCompatActivity {
    public boolean injected = false;

    protected Hilt_SplashActivity() {
        // The listener fires inside super.onCreate, ahead of the routing decision.
        addOnContextAvailableListener(context -> new ActivityInjector(this, 9).inject());
    }

    public Object generatedComponent() {
        return new SplashActivityComponent() {
        };
    }
}
