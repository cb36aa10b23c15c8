/*
 * Gives static access to the application instance that App.onCreate stores, and wraps the few
 * app-wide actions built on it: broadcasting a numbered command to the service, logging a Firebase
 * event with no parameters, and switching screens by index. navigate() looks each index up in
 * SCREENS, so the array order must match the numbers callers use.
 */
package appcontext;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.oblavel.bitbak2024.app.App;
import com.oblavel.bitbak2024.app.ui.ConnectingActivity;
import com.oblavel.bitbak2024.app.ui.DisConnectingActivity;
import com.oblavel.bitbak2024.app.ui.about.AboutActivity;
import com.oblavel.bitbak2024.app.ui.faq.FAQActivity;
import com.oblavel.bitbak2024.app.ui.home.MainActivity;
import com.oblavel.bitbak2024.app.ui.privacy.PrivacyActivity;
import com.oblavel.bitbak2024.app.ui.servers.ServerActivity;
import com.oblavel.bitbak2024.app.ui.setting.SettingActivity;
import com.oblavel.bitbak2024.app.ui.smartsplash.SecondSplashActivity;
import com.oblavel.bitbak2024.app.ui.splash.SplashActivity;

/**
 * The application context and the app-wide actions that need only a context.
 */
public final class AppContextHolder {
    /** The action the V2Ray service manager listens on for commands. */
    public static final String ACTION_SERVICE = "com.v2guard.app.action.service";

    // Screens in ActivityInjector's numbering
    private static final Class<?>[] SCREENS = {ConnectingActivity.class, DisConnectingActivity.class, AboutActivity.class,
            FAQActivity.class, MainActivity.class, PrivacyActivity.class, ServerActivity.class, SettingActivity.class,
            SecondSplashActivity.class, SplashActivity.class};

    /**
     * Returns App.instance, which stays null until App.onCreate has run.
     */
    public static Context getAppContext() {
        return App.instance;
    }

    /** Sends the service command what as the int extra "key". */
    public static void sendCommand(Context context, int what) {
        Intent intent = new Intent(ACTION_SERVICE);
        // Setting the package limits delivery to receivers in this app.
        intent.setPackage(context.getPackageName());
        // For example, MainViewModel.refreshServiceState() sends what = 1, so the intent carries
        // key = 1.
        intent.putExtra("key", what);
        context.sendBroadcast(intent);
    }

    public static void logEvent(Context context, String name) {
        // The bundle is empty, so the event has a name and no parameters.
        FirebaseAnalytics.getInstance(context).logEvent(name, new Bundle());
    }

    /** Opens the screen with that index (4 is MainActivity) and closes the current one. */
    public static void navigate(Activity activity, int index) {
        // An index outside 0 to 9 throws ArrayIndexOutOfBoundsException before anything starts.
        // Index 4 opens MainActivity and index 8 opens SecondSplashActivity.
        Intent intent = new Intent(activity, SCREENS[index]);
        // If the target is already in the task, the screens above it are cleared and the existing
        // instance receives the intent instead of a new copy being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        // The caller finishes right after the start, so it does not stay on the back stack.
        activity.finish();
    }
}
