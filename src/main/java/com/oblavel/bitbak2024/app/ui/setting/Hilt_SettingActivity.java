/*
 * Runs ActivityInjector for SettingActivity from a listener added in the constructor;
 * generatedComponent returns a new empty component on every call.
 */
package com.oblavel.bitbak2024.app.ui.setting;

import androidx.appcompat.app.AppCompatActivity;

import setting.SettingActivityComponent;
import app.ads.ActivityInjector;

/**
 * Base of SettingActivity: runs its one-time set-up (ActivityInjector index 7) once it has a context.
 */
public abstract class Hilt_SettingActivity extends AppCompatActivity {
    public boolean injected = false;

    protected Hilt_SettingActivity() {
        // Fires from within super.onCreate, ahead of SettingActivity's own onCreate body.
        addOnContextAvailableListener(context -> new ActivityInjector(this, 7).inject());
    }

    public Object generatedComponent() {
        return new SettingActivityComponent() {
        };
    }
}
