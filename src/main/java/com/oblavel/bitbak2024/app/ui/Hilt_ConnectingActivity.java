/*
 * Hooks one-time set-up into the activity's creation and supplies an empty component object.
 */
package com.oblavel.bitbak2024.app.ui;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.ConnectingActivityComponent;
import app.ads.ActivityInjector;

/**
 * Base of ConnectingActivity: runs its one-time set-up (ActivityInjector index 0) once it has a context.
 */
public abstract class Hilt_ConnectingActivity extends AppCompatActivity {
    public boolean injected = false;

    protected Hilt_ConnectingActivity() {
        // Registered in the constructor, so it is in place before onCreate makes the context
        // available.
        addOnContextAvailableListener(context -> new ActivityInjector(this, 0).inject());
    }

    public Object generatedComponent() {
        // Every call returns a new, empty component.
        return new ConnectingActivityComponent() {
        };
    }
}
