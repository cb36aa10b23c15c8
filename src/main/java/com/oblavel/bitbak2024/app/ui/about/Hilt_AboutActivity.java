/*
 * Hooks the about screen's set-up into activity creation and hands out an empty component object.
 */
package com.oblavel.bitbak2024.app.ui.about;

import androidx.appcompat.app.AppCompatActivity;

import about.AboutActivityComponent;
import app.ads.ActivityInjector;

/**
 * Base of AboutActivity: runs its one-time set-up (ActivityInjector index 2) once it has a context.
 */
public abstract class Hilt_AboutActivity extends AppCompatActivity {
    public boolean injected = false;

    protected Hilt_AboutActivity() {
        // The listener is added in the constructor so that it runs when onCreate provides the
        // context.
        addOnContextAvailableListener(context -> new ActivityInjector(this, 2).inject());
    }

    public Object generatedComponent() {
        // Each call builds a new, empty instance.
        return new AboutActivityComponent() {
        };
    }
}
