/*
 * Follows the app's real start path: it asks the package manager for the launch Intent, lets that
 * activity route on to MainActivity, and then opens MainActivity with the Intent it was given. It
 * prints the home screen's status, timer, server and reward texts, and it pins the not-connected
 * status and the 60-minute reward label.
 */
package com.oblavel.bitbak2024.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.oblavel.bitbak2024.app.ui.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app from its manifest's launcher activity, as a user does, and prints what the home
 * screen shows (the README's start command runs this test).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherReachesHomeScreenDisconnected() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is loaded by name, so the test follows whatever activity the manifest
        // declares.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Passing the Intent the splash started keeps any extras the splash put on it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        String status = text(main, R.id.tvStatus);
        String reward = text(main, R.id.tvRewardMinutes);
        System.out.println("Home screen: status=\"" + status + "\" timer=\"" + text(main, R.id.tvTimer)
                + "\" server=\"" + text(main, R.id.tvServerName) + "\" reward=\"" + reward + "\"");
        assertEquals(main.getString(R.string.status_notConnected), status);
        assertEquals("Tap to earn \n +60 Mins", reward);
    }

    /**
     * The cast assumes that each id is a TextView, and an id missing from the layout gives a
     * NullPointerException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
