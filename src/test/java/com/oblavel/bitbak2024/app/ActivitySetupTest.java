/*
 * Checks under Robolectric that each screen runs its ActivityInjector set-up exactly once when
 * created, that the splash screens route to the home screen either directly or through the smart
 * splash, and that the smart splash shows its interstitial and then clears the shared
 * InterstitialAdHolder slot. It also checks that the forced-update dialog opens a store page.
 * setUp calls TestState.reset() before every test, so preference flags, stored strings and the
 * logged analytics events never carry over from one test to the next. The private helpers build
 * screens and read the class or data of the Intent that a screen started last.
 */
package com.oblavel.bitbak2024.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.LoadAdError;
import com.oblavel.bitbak2024.app.ui.*;
import com.oblavel.bitbak2024.app.ui.about.AboutActivity;
import com.oblavel.bitbak2024.app.ui.faq.FAQActivity;
import com.oblavel.bitbak2024.app.ui.home.MainActivity;
import com.oblavel.bitbak2024.app.ui.privacy.PrivacyActivity;
import com.oblavel.bitbak2024.app.ui.servers.ServerActivity;
import com.oblavel.bitbak2024.app.ui.setting.SettingActivity;
import com.oblavel.bitbak2024.app.ui.smartsplash.SecondSplashActivity;
import com.oblavel.bitbak2024.app.ui.splash.SplashActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.concurrent.TimeUnit;

import adcache.InterstitialAdHolder;
import app.ads.ActivityInjector;
import app.ads.DisconnectInterstitialLoadCallback;
import prefs.AppPreferenceKeys;
import testutil.TestState;

/** The screens' one-time set-up, the splash screens, the update dialog's store link. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySetupTest {
    /**
     * The class name that next() is compared against whenever a screen is expected to go home.
     */
    private static final String HOME = MainActivity.class.getName();
    // by ActivityInjector index
    private static final Class<?>[] SCREENS = {ConnectingActivity.class, DisConnectingActivity.class,
            AboutActivity.class, FAQActivity.class, MainActivity.class, PrivacyActivity.class, ServerActivity.class,
            SettingActivity.class, SecondSplashActivity.class, SplashActivity.class};

    @Before
    public void setUp() {
        TestState.reset();
    }

    @Test
    public void eachActivityRunsItsOwnSetUpOnceWhenCreated() throws Exception {
        // This is stored before the loop, so every screen created below finds a connect ad unit in
        // place.
        TestState.putString(AppPreferenceKeys.INTERSTITIAL_CONNECT_AD_UNIT, "connect-unit");
        for (int i = 0; i < SCREENS.length; i++) {
            // The activity is only built here, not created, so the injected flag can be read
            // before onCreate has run.
            var controller = Robolectric.buildActivity(SCREENS[i].asSubclass(AppCompatActivity.class));
            AppCompatActivity activity = controller.get();
            // Public reflection is used here, so every listed class must declare a public boolean
            // field named injected; otherwise getField throws NoSuchFieldException and the test
            // fails.
            var injected = activity.getClass().getField("injected");
            assertFalse(injected.getBoolean(activity));
            controller.create();
            assertTrue(SCREENS[i].getSimpleName(), injected.getBoolean(activity));
            // The index i matches the screen's position in SCREENS, so the injector's cast to the
            // activity type succeeds.
            new ActivityInjector(activity, i).inject(); // again: the flag makes it a no-op
            // The modulo wraps the last index back to 0, so each screen is paired with a different
            // screen's index, for example MainActivity at 4 with PrivacyActivity at 5, and the
            // injector's cast fails.
            int other = (i + 1) % SCREENS.length;
            assertThrows(ClassCastException.class, () -> new ActivityInjector(activity, other).inject());
        }
    }

    @Test
    public void otherIndexRunsAppCompatDelegateSetUp() {
        AppCompatActivity plain = Robolectric.buildActivity(AppCompatActivity.class).create().get();
        // Indexes outside 0 to 9 treat the activity as a plain AppCompatActivity, and that set-up
        // installs the AppCompat delegate on the LayoutInflater.
        new ActivityInjector(plain, 10).inject();
        new ActivityInjector(plain, -1).inject(); // no flag: repeats without harm
        // The check proves the set-up path by finding the activity's delegate as the inflater's
        // Factory2.
        assertSame(plain.getDelegate(), LayoutInflater.from(plain).getFactory2());
    }

    @Test
    public void splashGoesHomeOrThroughSmartSplash() {
        // setup() runs the whole create-to-resume lifecycle, so the splash has already started its
        // next screen when next() reads it.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(HOME, next(splash));
        assertTrue(splash.isFinishing());
        // With the smart flag on, the same splash routes to SecondSplashActivity instead of going
        // home.
        AppPreferenceKeys.SMART_ACTIVE.setBoolean(true);
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(SecondSplashActivity.class.getName(), next(splash));
        // Without ads the smart splash goes straight on
        Activity smart = Robolectric.buildActivity(SecondSplashActivity.class).setup().get();
        assertEquals(HOME, next(smart));
    }

    @Test
    public void smartSplashShowsItsAdAndGoesHomeWhenDismissed() {
        SecondSplashActivity smart = smartSplashWithAds().setup().get();
        ShadowLooper.idleMainLooper(); // the ad loads
        assertNotNull(InterstitialAdHolder.interstitialAd);
        // The screen and the holder refer to the same ad object, so clearing one must also be seen
        // in the other.
        assertSame(smart.interstitialAd, InterstitialAdHolder.interstitialAd);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS); // shown 1 s later, then dismissed
        assertEquals(HOME, next(smart));
        // After dismissal, both the screen's reference and the shared slot are empty.
        assertNull(smart.interstitialAd);
        assertNull(InterstitialAdHolder.interstitialAd);
        // The dismissal is the fourth logged event, at index 3.
        assertTrue(TestState.events().get(3).startsWith("SmartDisconnectAd Dismissed1.2"));
    }

    @Test
    public void smartSplashGoesHomeWhenAdFailsToLoad() {
        SecondSplashActivity smart = smartSplashWithAds().create().get(); // load requested, not answered
        // Calling the load callback directly with index 2 drives the failure branch without the ad
        // SDK. The logged detail shows the error as its domain, code and message.
        new DisconnectInterstitialLoadCallback(smart, 2).onAdFailedToLoad(new LoadAdError(3, "No fill", "ads"));
        assertEquals(HOME, next(smart));
        assertNull(InterstitialAdHolder.interstitialAd);
        String event = TestState.events().get(0);
        assertTrue(event, event.startsWith("SmartDisconnectAd Failed1.2")
                && event.contains("detail=ByVPN - Error: domain: ads, code: 3, message: No fill"));
    }

    @Test
    public void forcedUpdateDialogOpensStoreLink() {
        AppPreferenceKeys.FORCE_UPDATE.setBoolean(true);
        // The stored version is compared with the app's own version, and only a higher stored
        // value forces the dialog.
        AppPreferenceKeys.APP_VERSION.setFloat(1.2f);
        Robolectric.buildActivity(ServerActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog()); // 1.2 is not above 1.2
        AppPreferenceKeys.APP_VERSION.setFloat(1.3f);
        // With no GOOGLE_PLAY_LINK stored, the dialog opens its built-in store address.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.vpnapp", clickUpdate());
        String link = "market://details?id=com.oblavel.bitbak2024";
        // Once a link is stored, the dialog opens exactly that text.
        TestState.putString(AppPreferenceKeys.GOOGLE_PLAY_LINK, link);
        assertEquals(link, clickUpdate());
    }

    private static ActivityController<SecondSplashActivity> smartSplashWithAds() {
        AppPreferenceKeys.SHOW_ADMOB_ADS.setBoolean(true);
        TestState.putString(AppPreferenceKeys.INTERSTITIAL_DISCONNECT_AD_UNIT, "smart-unit");
        return Robolectric.buildActivity(SecondSplashActivity.class);
    }

    /**
     * A fresh ServerActivity is built on each call, so the dialog reflects the preferences as they
     * are now. Pressing its primary button must dismiss the dialog, finish the screen and start an
     * ACTION_VIEW Intent, whose data is returned.
     */
    private static String clickUpdate() {
        ServerActivity server = Robolectric.buildActivity(ServerActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnPrimary).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(server.isFinishing());
        Intent view = shadowOf(server).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    /**
     * This throws a NullPointerException if nothing was started, so it is used only where a start
     * is expected.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
