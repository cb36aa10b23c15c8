/*
 * Sets SecondSplashActivity up through ActivityInjector before its onCreate body, using a listener
 * added when the object is built.
 */
package com.oblavel.bitbak2024.app.ui.smartsplash;

import androidx.appcompat.app.AppCompatActivity;

import smartsplash.SecondSplashActivityComponent;
import app.ads.ActivityInjector;

/**
 * Base of SecondSplashActivity: runs its one-time set-up (ActivityInjector index 8) once it has a context.
 */
public abstract class Hilt_SecondSplashActivity extends AppCompatActivity {
    public boolean injected = false;

    protected Hilt_SecondSplashActivity() {
        addOnContextAvailableListener(context -> new ActivityInjector(this, 8).inject());
    }

    /**
     * A fresh anonymous component on each call; no instance is kept.
     */
    public Object generatedComponent() {
        return new SecondSplashActivityComponent() {
        };
    }
}
