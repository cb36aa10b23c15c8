/*
 * Drives DisConnectingActivity, which broadcasts STOP as soon as it opens and, two seconds later,
 * loads a rewarded interstitial or a plain interstitial. Its primary button shows whichever ad is
 * loaded, and the screen finishes once that ad is dismissed. Failed loads still end on
 * Disconnected, and failed shows finish the screen. The secondary button opens an exit dialog
 * whose primary button stops again and closes the screen. Broadcast, event and looper helpers come
 * from ConnectingActivityTest.
 */
package com.oblavel.bitbak2024.app.ui;

import static com.oblavel.bitbak2024.app.ui.ConnectingActivityTest.STOP;
import static com.oblavel.bitbak2024.app.ui.ConnectingActivityTest.app;
import static com.oblavel.bitbak2024.app.ui.ConnectingActivityTest.assertEvents;
import static com.oblavel.bitbak2024.app.ui.ConnectingActivityTest.idle;
import static com.oblavel.bitbak2024.app.ui.ConnectingActivityTest.sent;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.LoadAdError;
import com.oblavel.bitbak2024.app.R;
import com.oblavel.bitbak2024.app.ui.home.MainActivity;
import com.oblavel.bitbak2024.app.v2ray.service.V2RayVpnService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ads.DisconnectAdCallback;
import app.ads.DisconnectInterstitialLoadCallback;
import app.ads.RewardedInterstitialAdCallback;
import prefs.AppPreferenceKeys;
import testutil.TestState;

@RunWith(RobolectricTestRunner.class)
public class DisConnectingActivityTest {
    @Before
    public void setUp() {
        TestState.reset();
    }

    @Test
    public void homeOpensScreenThenInterstitialShows() {
        AppPreferenceKeys.SHOW_ADMOB_ADS.setBoolean(true);
        // Without a consent Intent to handle, the click goes straight to starting the VPN service.
        ShadowVpnService.setPrepareResult(null); // VPN consent given earlier
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ivVpnButton).performClick();
        Intent service = shadowOf(app()).getNextStartedService();
        // The service is started by hand, and idling delivers the connected state, so the next
        // click takes the disconnect path.
        Robolectric.buildService(V2RayVpnService.class, service).create().startCommand(0, 1);
        idle();
        AppPreferenceKeys.INT_DIS_ACTIVE.setBoolean(true);
        TestState.putString(AppPreferenceKeys.INTERSTITIAL_DISCONNECT_AD_UNIT, "dis-unit");
        // A click while connected shows a confirm dialog, and its primary button opens
        // DisConnectingActivity.
        main.findViewById(R.id.ivVpnButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPrimary).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DisConnectingActivity.class.getName(), next.getComponent().getClassName());
        // The count is taken first so that only broadcasts from this screen are compared.
        int before = sent().size();
        DisConnectingActivity a = Robolectric.buildActivity(DisConnectingActivity.class, next).setup().get();
        assertEquals(List.of(STOP), sent().subList(before, sent().size()));
        assertEquals("Disconnecting…", message(a));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.primaryButton).getVisibility());
        // Nothing is logged before the ad step runs.
        assertTrue(TestState.events().isEmpty());
        adStep();
        assertEquals("Disconnected", message(a));
        // The ad step has loaded the interstitial that the primary button will show.
        assertNotNull(a.interstitialAd);
        a.findViewById(R.id.primaryButton).performClick();
        assertFalse(a.isFinishing()); // the ad is shown on a live screen
        idle();
        assertTrue(a.isFinishing());
        assertNull(a.interstitialAd);
        assertEvents("IntDisReqload1.2", "IntDisAdLoaded1.2", "IntDisAdShowedFullScreenContent1.2",
                "IntDisAdImpression1.2", "IntDisAdDismissedFullScreenContent1.2");
    }

    @Test
    public void rewardedAdIsPreferredAndPays() {
        // Both the rewarded and the plain ads are enabled with units, and the rewarded one is used
        // while the plain one is never requested.
        AppPreferenceKeys.REW_INT_DIS_ACTIVE.setBoolean(true);
        TestState.putString(AppPreferenceKeys.REWARD_INTERSTITIAL_DIS_CONNECT_AD_UNIT, "rew-unit");
        AppPreferenceKeys.INT_DIS_ACTIVE.setBoolean(true);
        TestState.putString(AppPreferenceKeys.INTERSTITIAL_DISCONNECT_AD_UNIT, "dis-unit");
        DisConnectingActivity a = open();
        adStep();
        assertEquals("Disconnected", message(a));
        a.findViewById(R.id.primaryButton).performClick();
        assertFalse(a.isFinishing());
        idle();
        assertTrue(a.isFinishing());
        assertNull(a.rewardedInterstitialAd);
        assertEvents("RewIntDisReqload1.2", "RewIntDisAdLoaded1.2", "RewIntDisAdShowedFullScreenContent1.2",
                "RewIntDisAdImpression1.2", "reward", "RewIntDisAdDismissedFullScreenContent1.2");
        assertTrue(TestState.events().stream().noneMatch(e -> e.startsWith("IntDis")));
    }

    @Test
    public void noAdWithoutFlagAndUnitTogether() {
        // The rewarded flag has no unit and the plain unit has no flag, so neither ad is loaded
        // and nothing is logged.
        AppPreferenceKeys.REW_INT_DIS_ACTIVE.setBoolean(true);
        TestState.putString(AppPreferenceKeys.INTERSTITIAL_DISCONNECT_AD_UNIT, "dis-unit");
        DisConnectingActivity a = open();
        adStep();
        assertEquals("Disconnected", message(a));
        a.findViewById(R.id.primaryButton).performClick();
        idle();
        assertTrue(a.isFinishing());
        assertTrue(TestState.events().isEmpty());
    }

    @Test
    public void failedLoadStillDisconnectsAndFailedShowFinishes() {
        DisConnectingActivity a = open();
        // Each load callback is called with index 0. Either failure still ends on Disconnected,
        // and the button then finishes the screen at once.
        new RewardedInterstitialAdCallback(a, 0).onAdFailedToLoad(new LoadAdError(3, "no fill", "ads"));
        idle();
        assertEquals("Disconnected", message(a));
        a.findViewById(R.id.primaryButton).performClick();
        assertTrue(a.isFinishing());
        DisConnectingActivity b = open();
        new DisconnectInterstitialLoadCallback(b, 0).onAdFailedToLoad(new LoadAdError(2, "net", "ads"));
        idle();
        assertEquals("Disconnected", message(b));
        assertEvents("RewIntDisAdFailedToLoad1.2 Bundle[{detail=WithoutVPN - Error: domain: ads, code: 3, message: no fill,",
                "IntDisAdFailedToLoad1.2 Bundle[{detail=WithoutVPN - Error:domain: ads, code: 2, message: net,");
        AppPreferenceKeys.INT_DIS_ACTIVE.setBoolean(true);
        TestState.putString(AppPreferenceKeys.INTERSTITIAL_DISCONNECT_AD_UNIT, "dis-unit");
        DisConnectingActivity c = open();
        adStep();
        // With index 0, a failed show finishes the screen and clears interstitialAd. Index 1 on a
        // screen without an ad also finishes.
        new DisconnectAdCallback(c, 0).onAdFailedToShowFullScreenContent(new AdError(1, "m", "d"));
        assertTrue(c.isFinishing());
        assertNull(c.interstitialAd);
        DisConnectingActivity d = open();
        new DisconnectAdCallback(d, 1).onAdFailedToShowFullScreenContent(new AdError(1, "m", "d"));
        assertTrue(d.isFinishing());
    }

    @Test
    public void exitDialogButtons() {
        DisConnectingActivity a = open();
        // The screen's secondary button opens the exit dialog.
        a.findViewById(R.id.secondaryButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(a.getString(2131951729), ((TextView) dialog.findViewById(R.id.messageText)).getText().toString());
        // The dialog's secondary button only closes the dialog and leaves the screen running.
        dialog.findViewById(R.id.secondaryButton).performClick();
        assertFalse(dialog.isShowing() || a.isFinishing());
        a.findViewById(R.id.secondaryButton).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // The dialog's primary button closes it, finishes the screen and sends a second STOP after
        // the one sent on opening.
        again.findViewById(R.id.primaryButton).performClick();
        assertFalse(again.isShowing());
        assertTrue(a.isFinishing());
        assertEquals(List.of(STOP, STOP), sent());
    }

    /**
     * setup() opens the screen, which has sent STOP but not yet run the two-second ad step.
     */
    private static DisConnectingActivity open() {
        return Robolectric.buildActivity(DisConnectingActivity.class).setup().get();
    }

    /** Runs the ad step, 2 s after opening. */
    private static void adStep() {
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
    }

    /**
     * This reads the status line that changes from Disconnecting… to Disconnected.
     */
    private static String message(DisConnectingActivity a) {
        return ((TextView) a.findViewById(R.id.messageText)).getText().toString();
    }
}
