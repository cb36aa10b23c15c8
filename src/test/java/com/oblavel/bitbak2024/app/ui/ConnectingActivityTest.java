/*
 * Drives ConnectingActivity, the screen opened between tapping connect and the VPN coming up,
 * through its ad and connect paths. Without ads loaded through the VPN, the screen loads its
 * interstitial first and then broadcasts CONNECT. With LOAD_ADS_BY_VPN set and the v2ray loop
 * running, it shows the ad over the live tunnel and broadcasts CONNECTED_UI instead. Tests call
 * ConnectingAdLoadCallback, InterstitialAdCallback and ConnectingRunnable directly with an index
 * to reach each branch. Results are read from broadcast actions, the next started activity and the
 * logged events, and the static helpers are shared with DisConnectingActivityTest.
 */
package com.oblavel.bitbak2024.app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.LoadAdError;
import com.oblavel.bitbak2024.app.R;
import com.oblavel.bitbak2024.app.ui.home.MainActivity;
import com.oblavel.bitbak2024.app.v2ray.service.V2RayServiceManager;
import com.oblavel.bitbak2024.app.v2ray.service.V2RayVpnService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVpnService;

import java.util.List;

import app.ads.ConnectingAdLoadCallback;
import app.ads.ConnectingRunnable;
import app.ads.InterstitialAdCallback;
import prefs.AppPreferenceKeys;
import testutil.TestState;

@RunWith(RobolectricTestRunner.class)
public class ConnectingActivityTest {
    /**
     * These broadcast action names are what sent() returns; it keeps only actions with this shared
     * prefix, in the order they were sent.
     */
    static final String CONNECT = "v2guardvpnconnectV2rayBroadCastIntentFilter";
    static final String CONNECTED_UI = "v2guardvpnchangeUiStateToConnectedBroadCastIntentFilter";
    static final String STOP = "v2guardvpnStopV2rayServiceAndDisconnectIntentFilter";
    static final String MAIN = MainActivity.class.getName();

    @Before
    public void setUp() {
        TestState.reset();
        // Ads are shown, the connect interstitial is active and a unit is set, so every screen
        // opened here requests an ad load.
        AppPreferenceKeys.SHOW_ADMOB_ADS.setBoolean(true);
        AppPreferenceKeys.INT_CON_ACTIVE.setBoolean(true);
        TestState.putString(AppPreferenceKeys.INTERSTITIAL_CONNECT_AD_UNIT, "connect-unit");
    }

    @Test
    public void withoutVpnHomeOpensScreenAdThenConnects() {
        ShadowVpnService.setPrepareResult(null); // VPN consent given earlier
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The click opens ConnectingActivity rather than starting the VPN service itself.
        main.findViewById(R.id.ivVpnButton).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ConnectingActivity.class.getName(), next.getComponent().getClassName());
        ConnectingActivity a = Robolectric.buildActivity(ConnectingActivity.class, next).setup().get();
        // The ad was loaded, shown and dismissed within setup(), so the screen is already
        // finishing.
        assertTrue(a.isFinishing());
        assertEquals(List.of(CONNECT), sent());
        assertEvents("IntConAdLoaded1.2 Bundle[{detail=WithOutVPN", "IntConAdShowedFullScreenContent1.2", "IntConAdDismissedFullScreenContent1.2");
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(V2RayVpnService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records a started service, so it is created and started here by hand.
        // The idle that follows delivers the connected state to the home screen.
        Robolectric.buildService(V2RayVpnService.class, service).create().startCommand(0, 1);
        idle();
        assertEquals(main.getString(R.string.status_connected), status(main));
    }

    @Test
    public void withoutVpnFailedLoadOrShowStillConnects() {
        ConnectingActivity a = open();
        // Index 1 is the load callback used without the VPN. A failed load still sets
        // adLoadFailed, requests the connect and finishes the screen.
        new ConnectingAdLoadCallback(a, 1).onAdFailedToLoad(new LoadAdError(3, "no fill", "ads"));
        assertTrue(a.adLoadFailed && a.connectRequested && a.isFinishing());
        assertEquals(List.of(CONNECT), sent());
        assertEvents("IntConAdFailedToLoad1.2 Bundle[{detail=WithOutVPN - Error:domain: ads, code: 3, message: no fill,");
        ConnectingActivity b = open();
        // With index 1, InterstitialAdCallback reports back to the screen b, and a failed show
        // also connects and finishes.
        new InterstitialAdCallback(1, b).onAdFailedToShowFullScreenContent(new AdError(1, "m", "d"));
        assertTrue(b.connectRequested && b.isFinishing());
        assertEquals(List.of(CONNECT, CONNECT), sent());
    }

    @Test
    public void throughVpnAdShownHomeConnected() {
        AppPreferenceKeys.LOAD_ADS_BY_VPN.setBoolean(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Running the loop marks the tunnel as up, which sends the screen down the through-VPN
        // branch.
        V2RayServiceManager.v2rayPoint.runLoop("cfg");
        ConnectingActivity a = Robolectric.buildActivity(ConnectingActivity.class).setup().get();
        assertTrue(a.isFinishing());
        // On this branch the screen returns to MainActivity itself and broadcasts neither CONNECT
        // nor STOP.
        assertEquals(MAIN, next(a));
        assertEquals(main.getString(R.string.status_connected), status(main));
        assertFalse(sent().contains(CONNECT) || sent().contains(STOP));
        assertEvents("IntConAdLoaded1.2 Bundle[{detail=ByVPN", "IntConAdShowedFullScreenContent1.2", "connect", "IntConAdDismissedFullScreenContent1.2");
    }

    @Test
    public void throughVpnFailedLoadStillConnected() {
        AppPreferenceKeys.LOAD_ADS_BY_VPN.setBoolean(true);
        V2RayServiceManager.v2rayPoint.runLoop("cfg");
        ConnectingActivity a = open();
        // Index 0 is the load callback used through the VPN. After a failure, the screen tells
        // home to show the connected state and then goes back there.
        new ConnectingAdLoadCallback(a, 0).onAdFailedToLoad(new LoadAdError(2, "net", "ads"));
        assertFalse(a.adLoading);
        assertTrue(a.connectRequested && a.isFinishing());
        assertEquals(List.of(CONNECTED_UI), sent());
        assertEquals(MAIN, next(a));
        assertEvents("IntConAdFailedToLoad1.2 Bundle[{detail=ByVPN - Error: domain: ads, code: 2, message: net,");
    }

    @Test
    public void runnableConnectStepsWaitForVpnAndAd() {
        V2RayServiceManager.v2rayPoint.runLoop("cfg");
        ConnectingActivity a = open();
        // While adLoading is still true, actions 2, 1 and 9 send nothing, request no connect and
        // don't finish the screen.
        for (int action : new int[] {2, 1, 9}) new ConnectingRunnable(a, action).run();
        assertTrue(sent().isEmpty() && !a.connectRequested && !a.isFinishing());
        a.adLoading = false;
        // Once the load is done, action 2 sends CONNECT while LOAD_ADS_BY_VPN is off, and
        // CONNECTED_UI after it is switched on.
        new ConnectingRunnable(a, 2).run();
        AppPreferenceKeys.LOAD_ADS_BY_VPN.setBoolean(true);
        new ConnectingRunnable(a, 2).run();
        assertEquals(List.of(CONNECT, CONNECTED_UI), sent());
        assertTrue(a.connectRequested);
        // Action 1 sends CONNECTED_UI again and starts MainActivity.
        new ConnectingRunnable(a, 1).run();
        assertEquals(List.of(CONNECT, CONNECTED_UI, CONNECTED_UI), sent());
        assertEquals(MAIN, next(a));
        assertTrue(a.isFinishing());
        // With the loop stopped, action 2 on a fresh screen sends nothing, so the count stays at
        // 3. Action 9 then sends STOP and finishes without going home.
        V2RayServiceManager.v2rayPoint.stopLoop();
        ConnectingActivity b = open();
        b.adLoading = false;
        new ConnectingRunnable(b, 2).run();
        assertEquals(3, sent().size());
        new ConnectingRunnable(b, 9).run();
        assertEquals(STOP, sent().get(3));
        assertTrue(b.isFinishing());
        assertNull(next(b));
    }

    @Test
    public void runnableStopAndFinishStepsAndReceiver() {
        // Creating the screen registers one receiver for the activity-state action, and destroying
        // it removes that receiver.
        ActivityController<ConnectingActivity> d = Robolectric.buildActivity(ConnectingActivity.class).create();
        Intent state = new Intent("com.v2guard.app.action.activity");
        assertEquals(1, shadowOf(app()).getReceiversForIntent(state).size());
        d.destroy();
        assertEquals(0, shadowOf(app()).getReceiversForIntent(state).size());
        ConnectingActivity a = open();
        // Action 0 sends STOP and finishes. Action 3 on a screen that is already finishing starts
        // nothing.
        new ConnectingRunnable(a, 0).run();
        assertEquals(List.of(STOP), sent());
        assertTrue(a.isFinishing());
        new ConnectingRunnable(a, 3).run();
        assertNull(next(a));
        ConnectingActivity b = open();
        // On a live screen, action 3 goes home and finishes.
        new ConnectingRunnable(b, 3).run();
        assertEquals(MAIN, next(b));
        assertTrue(b.isFinishing());
        ConnectingActivity c = open();
        // With finishAfterAd set, action 3 finishes without starting MainActivity.
        c.finishAfterAd = true;
        new ConnectingRunnable(c, 3).run();
        assertTrue(c.isFinishing());
        assertNull(next(c));
    }

    /**
     * This runs every task queued on the main looper, including posted delays that are already
     * due.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opened without idling, so the stand-in's load answer stays queued. */
    static ConnectingActivity open() {
        return Robolectric.buildActivity(ConnectingActivity.class).create().start().resume().get();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * This returns null instead of throwing when nothing was started.
     */
    static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    static String status(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tvStatus)).getText().toString();
    }

    /**
     * Broadcasts without the shared prefix are dropped, so only the VPN actions are counted.
     */
    static List<String> sent() {
        return shadowOf(app()).getBroadcastIntents().stream().map(Intent::getAction)
                .filter(action -> action.startsWith("v2guardvpn")).toList();
    }

    /** Analytics events starting with these texts were logged in this order. */
    static void assertEvents(String... expected) {
        // Expected texts must appear in order but not next to each other. For example, expected A,
        // C passes on events A, B, C, but fails on C, A with at ending at 1.
        int at = 0;
        for (String event : TestState.events()) {
            if (at < expected.length && event.startsWith(expected[at])) at++;
        }
        assertEquals("events " + TestState.events(), expected.length, at);
    }
}
