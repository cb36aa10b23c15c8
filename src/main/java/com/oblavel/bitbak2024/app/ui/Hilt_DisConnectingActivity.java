/*
 * Runs the disconnect screen's set-up as the activity is created and returns an empty component
 * object on request.
 */
package com.oblavel.bitbak2024.app.ui;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.DisConnectingActivityComponent;
import app.ads.ActivityInjector;

/**
 * Base of DisConnectingActivity: runs its one-time set-up (ActivityInjector index 1) once it has a context.
 */
public abstract class Hilt_DisConnectingActivity extends AppCompatActivity {
    public boolean injected = false;

    protected Hilt_DisConnectingActivity() {
        // Added in the constructor, so the listener fires during onCreate once the context exists.
        addOnContextAvailableListener(context -> new ActivityInjector(this, 1).inject());
    }

    public Object generatedComponent() {
        // A fresh empty instance on every call.
        return new DisConnectingActivityComponent() {
        };
    }
}
