/*
 * Ties the home screen's set-up to activity creation and provides an empty component object when
 * asked.
 */
package com.oblavel.bitbak2024.app.ui.home;

import androidx.appcompat.app.AppCompatActivity;

import home.MainActivityComponent;
import app.ads.ActivityInjector;

/**
 * Base of MainActivity: runs its one-time set-up (ActivityInjector index 4) once it has a context.
 */
public abstract class Hilt_MainActivity extends AppCompatActivity {
    public boolean injected = false;

    protected Hilt_MainActivity() {
        // Registered while the activity is constructed, so it runs during onCreate once a context
        // exists.
        addOnContextAvailableListener(context -> new ActivityInjector(this, 4).inject());
    }

    public Object generatedComponent() {
        // Returns a newly built, empty component every time.
        return new MainActivityComponent() {
        };
    }
}
