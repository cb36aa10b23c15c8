/*
 * Checks the home screen's ad paths: the disconnect interstitial that the VPN button waits for,
 * the same ad requested after the key 9994 message, and the reward button's rewarded interstitial.
 * The static helpers start, connect, tapConnect, status and idle are also used by
 * HomeScreenPromptsTest through a static import. Load failures are produced by calling the load
 * callbacks directly with NO_FILL, while idle() lets requested ads arrive and play. setUp turns
 * AdMob ads on for every test.
 */
package com.oblavel.bitbak2024.app.ui.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static prefs.AppPreferenceKeys.*;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.LoadAdError;
import com.oblavel.bitbak2024.app.R;
import com.oblavel.bitbak2024.app.v2ray.service.V2RayServiceManager;
import com.oblavel.bitbak2024.app.v2ray.service.V2RayVpnService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.util.concurrent.TimeUnit;

import app.ads.*;
import testutil.TestState;

/** Home screen ads: the disconnect interstitial loaded by VPN and the reward button. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenAdsTest {
    /**
     * Code 3 with this message and domain; the logged error text "domain: ads, code: 3, message:
     * No fill" is built from these fields.
     */
    private static final LoadAdError NO_FILL = new LoadAdError(3, "No fill", "ads");

    @Before
    public void setUp() {
        TestState.reset();
        ShadowVpnService.setPrepareResult(null); // VPN consent already given
        SHOW_ADMOB_ADS.setBoolean(true);
    }

    // Taps the VPN button and runs the VPN service it starts.
    static MainActivity tapConnect(MainActivity a) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Cleared so the service read below comes from this click, not from an earlier setup.
        app.clearStartedServices();
        a.findViewById(R.id.ivVpnButton).performClick();
        Intent service = app.getNextStartedService();
        assertEquals(V2RayVpnService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(V2RayVpnService.class, service).create().startCommand(0, 1);
        idle();
        return a;
    }

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static MainActivity connected() {
        return connect(start());
    }

    static MainActivity connect(MainActivity a) {
        tapConnect(a);
        // One second of clock turns connecting into connected.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(a.getString(R.string.status_connected), status(a));
        return a;
    }

    static String status(MainActivity a) {
        return ((TextView) a.findViewById(R.id.tvStatus)).getText().toString();
    }

    static void idle() {
        // Runs only tasks already due without moving the clock, unlike the timed idle calls.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean logged(String event) {
        return TestState.events().toString().contains(event);
    }

    // Connected, the VPN button opens the dialog, which waits for the ad.
    private MainActivity disconnectDialogByVpn() {
        // With ads loaded by the VPN button and a disconnect unit set, the dialog opens with the
        // primary button disabled and the status view shown until the ad settles.
        LOAD_ADS_BY_VPN.setBoolean(true);
        TestState.putString(INTERSTITIAL_DISCONNECT_AD_UNIT, "disconnect-unit");
        MainActivity a = connected();
        a.findViewById(R.id.ivVpnButton).performClick();
        assertFalse(((View) a.getDisconnectDialogBinding().btnPrimary).isEnabled());
        assertEquals(View.VISIBLE, ((View) a.getDisconnectDialogBinding().statusView).getVisibility());
        return a;
    }

    private static View readyButton(MainActivity a) {
        View button = (View) a.getDisconnectDialogBinding().btnPrimary;
        // Asserts the state after the load settles, whether the ad loaded or failed.
        assertTrue(button.isEnabled());
        assertEquals(View.GONE, ((View) a.getDisconnectDialogBinding().statusView).getVisibility());
        return button;
    }

    @Test
    public void disconnectInterstitialByVpnEnablesButtonShowsAdThenDisconnects() {
        MainActivity a = disconnectDialogByVpn();
        // Lets the ad load; the click shows it, and its dismissal disconnects and clears
        // interstitialAd.
        idle();
        View button = readyButton(a);
        button.performClick();
        idle();
        assertTrue(logged("IntDisAdDismissedFullScreenContent1.2"));
        assertNull(a.interstitialAd);
        assertEquals(a.getString(R.string.status_notConnected), status(a));
        assertFalse(V2RayServiceManager.v2rayPoint.isRunning());
    }

    @Test
    public void withoutDisconnectUnitDialogByVpnDisconnectsAndMessage9994RequestsNothing() {
        // With no disconnect unit, the dialog is ready at once, and the later 9994 message plus
        // 1500 ms requests no ad.
        LOAD_ADS_BY_VPN.setBoolean(true);
        MainActivity a = connected();
        a.findViewById(R.id.ivVpnButton).performClick();
        readyButton(a).performClick();
        idle();
        assertEquals(a.getString(R.string.status_notConnected), status(a));
        a.sendBroadcast(new Intent("com.v2guard.app.action.activity").putExtra("key", 9994));
        idle();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertFalse(logged("IntDisReqload1.2"));
    }

    @Test
    public void failedDisconnectInterstitialStillLetsUserDisconnect() {
        MainActivity a = disconnectDialogByVpn();
        // Fails the load with index 1 before any idle; the button must still become usable.
        new DisconnectInterstitialLoadCallback(a, 1).onAdFailedToLoad(NO_FILL);
        View button = readyButton(a);
        assertTrue(logged("ByVPN - Error:domain: ads, code: 3, message: No fill"));
        button.performClick();
        idle();
        assertEquals(a.getString(R.string.status_notConnected), status(a));
    }

    private MainActivity tapReward() {
        // Reward flags and unit set; the click opens a progress dialog that cannot be cancelled
        // while the ad loads.
        REW_ACTIVE.setBoolean(true);
        TestState.putString(REWARD_AD_UNIT, "reward-unit");
        MainActivity a = start();
        a.findViewById(R.id.btnReward).performClick();
        assertTrue(a.secondaryDialog.isShowing());
        assertFalse(shadowOf(a.secondaryDialog).isCancelable());
        return a;
    }

    @Test
    public void rewardButtonShowsRewardedAdAndDoublesLimit() {
        MainActivity a = tapReward();
        Dialog progress = a.secondaryDialog;
        // Lets the rewarded ad load, show and close; the reward doubles 3600 to 7200 and the
        // progress dialog closes.
        idle();
        assertEquals(7200, USER_CONNECTION_LIMIT_INCREASED.getInt());
        assertFalse(progress.isShowing());
        assertTrue(logged("RewIntDisAdDismissedFullScreenContent1.2"));
    }

    @Test
    public void failedRewardedLoadShowsErrorAndAdAfterDialogClosedIsDropped() {
        MainActivity a = tapReward();
        // On failure the dialog shows an error title and message and becomes cancelable;
        // cancelling it before idle means the ad that arrives afterwards is dropped and the limit
        // stays 3600.
        new RewardedInterstitialAdCallback(a, 1).onAdFailedToLoad(NO_FILL);
        assertEquals(a.getString(R.string.loading_error), ((TextView) a.extraDialog.titleView).getText().toString());
        assertEquals(a.getString(R.string.loading_ad_error), ((TextView) a.extraDialog.messageView).getText().toString());
        assertTrue(shadowOf(a.secondaryDialog).isCancelable());
        a.secondaryDialog.cancel();
        idle(); // the requested ad arrives now
        assertNull(a.rewardedInterstitialAd);
        assertEquals(3600, USER_CONNECTION_LIMIT_INCREASED.getInt());
    }

    @Test
    public void message9994DisconnectsThenLoadsDisconnectInterstitialAfterDelay() {
        TestState.putString(INTERSTITIAL_DISCONNECT_AD_UNIT, "disconnect-unit");
        MainActivity a = connected();
        a.sendBroadcast(new Intent("com.v2guard.app.action.activity").putExtra("key", 9994));
        idle();
        // 1000 ms after the message the session is down but no request is logged; 500 ms more,
        // 1500 in all, requests the ad and stores it.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(a.getString(R.string.status_notConnected), status(a));
        assertFalse(logged("IntDisReqload1.2"));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(logged("IntDisReqload1.2"));
        assertNotNull(a.interstitialAd);
    }
}
