/*
 * Records the Application in a static field for AppContextHolder and registers the V2Ray command
 * receiver at start.
 */
package com.oblavel.bitbak2024.app;

import android.app.Application;

import com.oblavel.bitbak2024.app.v2ray.service.V2RayServiceManager;

import java.util.Locale;

/**
 * The application. language is the device language at start ("fa" picks the Persian artwork).
 */
public class App extends Application {
    public static App instance;
    /**
     * Read once when the class is initialised, so a later change of locale does not update it.
     */
    public static String language = Locale.getDefault().getLanguage();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        V2RayServiceManager.registerCommandReceiver(this);
    }
}
