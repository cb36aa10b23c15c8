/*
 * Attaches the FAQ screen's one-time set-up to activity creation and returns an empty component.
 */
package com.oblavel.bitbak2024.app.ui.faq;

import androidx.appcompat.app.AppCompatActivity;

import faq.FAQActivityComponent;
import app.ads.ActivityInjector;

/**
 * Base of FAQActivity: runs its one-time set-up (ActivityInjector index 3) once it has a context.
 */
public abstract class Hilt_FAQActivity extends AppCompatActivity {
    public boolean injected = false;

    protected Hilt_FAQActivity() {
        // Added during construction, so it fires once onCreate makes the context available.
        addOnContextAvailableListener(context -> new ActivityInjector(this, 3).inject());
    }

    public Object generatedComponent() {
        // A new, empty object is returned on each call.
        return new FAQActivityComponent() {
        };
    }
}
