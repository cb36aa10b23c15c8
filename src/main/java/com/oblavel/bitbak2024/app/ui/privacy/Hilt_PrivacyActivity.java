/*
 * Hooks ActivityInjector into PrivacyActivity's creation through a listener registered at
 * construction.
 */
package com.oblavel.bitbak2024.app.ui.privacy;

import androidx.appcompat.app.AppCompatActivity;

import privacy.PrivacyActivityComponent;
import app.ads.ActivityInjector;

/**
 * Base of PrivacyActivity: runs its one-time set-up (ActivityInjector index 5) once it has a context.
 */
public abstract class Hilt_PrivacyActivity extends AppCompatActivity {
    public boolean injected = false;

    protected Hilt_PrivacyActivity() {
        // Fires from within super.onCreate, so the subclass's onCreate body runs after the set-up.
        addOnContextAvailableListener(context -> new ActivityInjector(this, 5).inject());
    }

    public Object generatedComponent() {
        return new PrivacyActivityComponent() {
        };
    }
}
