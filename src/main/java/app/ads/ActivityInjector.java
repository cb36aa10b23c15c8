/*
 * Runs the dependency-injection step chosen by an integer for one activity, through the single
 * inject method of InjectionCallback. Indexes 0 to 9 each cast the activity to one Hilt-generated
 * base class, set its injected flag and fetch its generated component. Any other index instead
 * initialises the activity's AppCompat delegate. The index and activity are fixed at construction,
 * so one instance always takes the same branch. The activity must be of the class its index
 * expects, or the cast fails with ClassCastException.
 */
package app.ads;

import home.MainActivityComponent;

import about.AboutActivityComponent;
import faq.FAQActivityComponent;
import privacy.PrivacyActivityComponent;
import servers.ServerActivityComponent;
import setting.SettingActivityComponent;
import smartsplash.SecondSplashActivityComponent;
import splash.SplashActivityComponent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.oblavel.bitbak2024.app.ui.ConnectingActivity;
import com.oblavel.bitbak2024.app.ui.DisConnectingActivity;
import com.oblavel.bitbak2024.app.ui.Hilt_ConnectingActivity;
import com.oblavel.bitbak2024.app.ui.Hilt_DisConnectingActivity;
import com.oblavel.bitbak2024.app.ui.about.AboutActivity;
import com.oblavel.bitbak2024.app.ui.about.Hilt_AboutActivity;
import com.oblavel.bitbak2024.app.ui.faq.FAQActivity;
import com.oblavel.bitbak2024.app.ui.faq.Hilt_FAQActivity;
import com.oblavel.bitbak2024.app.ui.home.Hilt_MainActivity;
import com.oblavel.bitbak2024.app.ui.home.MainActivity;
import com.oblavel.bitbak2024.app.ui.privacy.Hilt_PrivacyActivity;
import com.oblavel.bitbak2024.app.ui.privacy.PrivacyActivity;
import com.oblavel.bitbak2024.app.ui.servers.Hilt_ServerActivity;
import com.oblavel.bitbak2024.app.ui.servers.ServerActivity;
import com.oblavel.bitbak2024.app.ui.setting.Hilt_SettingActivity;
import com.oblavel.bitbak2024.app.ui.setting.SettingActivity;
import com.oblavel.bitbak2024.app.ui.smartsplash.Hilt_SecondSplashActivity;
import com.oblavel.bitbak2024.app.ui.smartsplash.SecondSplashActivity;
import com.oblavel.bitbak2024.app.ui.splash.Hilt_SplashActivity;
import com.oblavel.bitbak2024.app.ui.splash.SplashActivity;

import listeners.InjectionCallback;

/**
 * Holds no state beyond its two final fields, so the same instance may be invoked repeatedly. The
 * per-activity injected flag, not this object, keeps repeated calls from redoing the work.
 */
public final class ActivityInjector implements InjectionCallback {
    /**
     * Selects the branch in inject: 0 connecting, 1 disconnecting, 2 about, 3 FAQ, 4 main, 5
     * privacy, 6 server, 7 setting, 8 second splash, 9 splash. Any other value, negative ones
     * included, runs the AppCompat delegate setup.
     */
    public final int index;
    /**
     * The activity each branch casts; for indexes 0 to 9 it must be an instance of the matching
     * Hilt-generated base class.
     */
    public final AppCompatActivity activity;

    public ActivityInjector(AppCompatActivity activity, int i) {
        this.index = i;
        this.activity = activity;
    }

    @Override
    public final void inject() {
        // Each numbered case returns straight away, so no case falls through to the next one or
        // into the default setup.
        switch (this.index) {
            case 0: {
                // Hilt injection runs once; the generated component has nothing to inject here
                Hilt_ConnectingActivity hilt_ConnectingActivity = (Hilt_ConnectingActivity) this.activity;
                // For example, a second inject call with index 0 finds injected already true and
                // returns without touching the component.
                if (!hilt_ConnectingActivity.injected) {
                    // The flag is set before generatedComponent is called, so even if that call
                    // throws, a later inject skips this block rather than retrying it.
                    hilt_ConnectingActivity.injected = true;
                    // The cast requires the generated component to implement
                    // ConnectingActivityComponent; a component built for another activity fails
                    // here with ClassCastException.
                    ConnectingActivityComponent component = (ConnectingActivityComponent) hilt_ConnectingActivity.generatedComponent();
                    ConnectingActivity connectingActivity = (ConnectingActivity) hilt_ConnectingActivity;
                    // Calling getClass dereferences the component, so a null component throws
                    // NullPointerException here instead of passing silently.
                    component.getClass();
                }
                return;
            }
            case 1: {
                // Same pattern as case 0, for the disconnecting activity; cases 2 to 9 repeat it
                // with their own activity and component types.
                Hilt_DisConnectingActivity hilt_DisConnectingActivity = (Hilt_DisConnectingActivity) this.activity;
                if (!hilt_DisConnectingActivity.injected) {
                    hilt_DisConnectingActivity.injected = true;
                    DisConnectingActivityComponent component = (DisConnectingActivityComponent) hilt_DisConnectingActivity.generatedComponent();
                    DisConnectingActivity disConnectingActivity = (DisConnectingActivity) hilt_DisConnectingActivity;
                    component.getClass();
                }
                return;
            }
            case 2: {
                Hilt_AboutActivity hilt_AboutActivity = (Hilt_AboutActivity) this.activity;
                if (!hilt_AboutActivity.injected) {
                    hilt_AboutActivity.injected = true;
                    AboutActivityComponent component = (AboutActivityComponent) hilt_AboutActivity.generatedComponent();
                    AboutActivity aboutActivity = (AboutActivity) hilt_AboutActivity;
                    component.getClass();
                }
                return;
            }
            case 3: {
                Hilt_FAQActivity hilt_FAQActivity = (Hilt_FAQActivity) this.activity;
                if (!hilt_FAQActivity.injected) {
                    hilt_FAQActivity.injected = true;
                    FAQActivityComponent component = (FAQActivityComponent) hilt_FAQActivity.generatedComponent();
                    FAQActivity fAQActivity = (FAQActivity) hilt_FAQActivity;
                    component.getClass();
                }
                return;
            }
            case 4: {
                Hilt_MainActivity hilt_MainActivity = (Hilt_MainActivity) this.activity;
                if (!hilt_MainActivity.injected) {
                    hilt_MainActivity.injected = true;
                    MainActivityComponent component = (MainActivityComponent) hilt_MainActivity.generatedComponent();
                    MainActivity mainActivity = (MainActivity) hilt_MainActivity;
                    component.getClass();
                }
                return;
            }
            case 5: {
                Hilt_PrivacyActivity hilt_PrivacyActivity = (Hilt_PrivacyActivity) this.activity;
                if (!hilt_PrivacyActivity.injected) {
                    hilt_PrivacyActivity.injected = true;
                    PrivacyActivityComponent component = (PrivacyActivityComponent) hilt_PrivacyActivity.generatedComponent();
                    PrivacyActivity privacyActivity = (PrivacyActivity) hilt_PrivacyActivity;
                    component.getClass();
                }
                return;
            }
            case 6: {
                Hilt_ServerActivity hilt_ServerActivity = (Hilt_ServerActivity) this.activity;
                if (!hilt_ServerActivity.injected) {
                    hilt_ServerActivity.injected = true;
                    ServerActivityComponent component = (ServerActivityComponent) hilt_ServerActivity.generatedComponent();
                    ServerActivity serverActivity = (ServerActivity) hilt_ServerActivity;
                    component.getClass();
                }
                return;
            }
            case 7: {
                Hilt_SettingActivity hilt_SettingActivity = (Hilt_SettingActivity) this.activity;
                if (!hilt_SettingActivity.injected) {
                    hilt_SettingActivity.injected = true;
                    SettingActivityComponent component = (SettingActivityComponent) hilt_SettingActivity.generatedComponent();
                    SettingActivity settingActivity = (SettingActivity) hilt_SettingActivity;
                    component.getClass();
                }
                return;
            }
            case 8: {
                Hilt_SecondSplashActivity hilt_SecondSplashActivity = (Hilt_SecondSplashActivity) this.activity;
                if (!hilt_SecondSplashActivity.injected) {
                    hilt_SecondSplashActivity.injected = true;
                    SecondSplashActivityComponent component = (SecondSplashActivityComponent) hilt_SecondSplashActivity.generatedComponent();
                    SecondSplashActivity secondSplashActivity = (SecondSplashActivity) hilt_SecondSplashActivity;
                    component.getClass();
                }
                return;
            }
            case 9: {
                Hilt_SplashActivity hilt_SplashActivity = (Hilt_SplashActivity) this.activity;
                if (!hilt_SplashActivity.injected) {
                    hilt_SplashActivity.injected = true;
                    SplashActivityComponent component = (SplashActivityComponent) hilt_SplashActivity.generatedComponent();
                    SplashActivity splashActivity = (SplashActivity) hilt_SplashActivity;
                    component.getClass();
                }
                return;
            }
            default: {
                // Sets up the AppCompat delegate once the activity has a context
                AppCompatActivity appCompatActivity = this.activity;
                AppCompatDelegate delegate = appCompatActivity.getDelegate();
                // The view factory is installed before onCreate, so AppCompat's layout inflater
                // hooks are in place before any view is inflated.
                delegate.installViewFactory();
                // Consuming the bundle saved under the androidx:appcompat key removes it from the
                // saved-state registry. The returned bundle is discarded, so that saved state is
                // not passed on.
                appCompatActivity.getSavedStateRegistry().consumeRestoredStateForKey("androidx:appcompat");
                // The delegate is created with a null saved-state bundle, so it starts as if there
                // were no earlier state to restore.
                delegate.onCreate(null);
                return;
            }
        }
    }
}
