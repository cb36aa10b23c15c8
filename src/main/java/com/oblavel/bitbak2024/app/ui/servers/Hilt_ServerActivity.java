/*
 * Ties ServerActivity's creation to ActivityInjector by registering a context-available listener
 * in the constructor.
 */
package com.oblavel.bitbak2024.app.ui.servers;

import androidx.appcompat.app.AppCompatActivity;

import servers.ServerActivityComponent;
import app.ads.ActivityInjector;

/**
 * Base of ServerActivity: runs its one-time set-up (ActivityInjector index 6) once it has a context.
 */
public abstract class Hilt_ServerActivity extends AppCompatActivity {
    public boolean injected = false;

    protected Hilt_ServerActivity() {
        // Registering here, not in onCreate, means the listener exists before the activity's first
        // context event.
        addOnContextAvailableListener(context -> new ActivityInjector(this, 6).inject());
    }

    public Object generatedComponent() {
        return new ServerActivityComponent() {
        };
    }
}
