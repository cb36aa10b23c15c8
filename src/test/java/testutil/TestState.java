/*
 * Static helpers for the Robolectric tests: reset clears the static state one test leaves for the
 * next, putString writes a setting the way the app reads it, and events returns the analytics
 * events logged so far.
 */
package testutil;

import android.content.Context;

import com.oblavel.bitbak2024.app.v2ray.service.V2RayServiceManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import adcache.InterstitialAdHolder;
import prefs.AppPreferenceKeys;
import session.SessionHolder;

/**
 * Test helpers: the app's settings, the analytics log, and the static state that outlives a test.
 */
public final class TestState {
    /** Clears what one test leaves for the next in the same JVM. */
    public static void reset() {
        // Stopping the shared core loop makes every test start with the core not running.
        V2RayServiceManager.v2rayPoint.stopLoop();
        InterstitialAdHolder.interstitialAd = null;
        SessionHolder.current = null;
        // Resets the language to English; tests that need another must set it after each reset.
        com.oblavel.bitbak2024.app.App.language = "en";
        ShadowLog.clear();
    }

    public static void putString(AppPreferenceKeys key, String value) {
        // Stored under the enum's name in "app_preferences"; commit writes at once, so the value
        // is there for the next read.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_preferences", Context.MODE_PRIVATE)
                .edit().putString(key.name(), value).commit();
    }

    /** The analytics events logged so far, each as "name Bundle[{...}]". */
    public static List<String> events() {
        List<String> events = new ArrayList<>();
        // Events are read from the FirebaseAnalytics log tag, so reset's ShadowLog.clear empties
        // this list too.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            events.add(item.msg);
        }
        return events;
    }
}
