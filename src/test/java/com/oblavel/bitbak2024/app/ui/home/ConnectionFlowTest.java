/*
 * Drives the home screen's connect and disconnect cycle under Robolectric. Each test clicks the
 * VPN button and takes the service start intent the activity queued on the shadow application. It
 * builds V2RayVpnService from that intent by hand, then advances the main looper so delayed
 * callbacks run. The helpers at the bottom read the shadow queues of started and stopped services
 * and sent broadcasts, so assertions check what the activity requested rather than what actually
 * ran. The core field is the static V2RayPoint the service manager also uses, so its running state
 * is shared by activity, service and test.
 */
package com.oblavel.bitbak2024.app.ui.home;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.oblavel.bitbak2024.app.App;
import com.oblavel.bitbak2024.app.R;
import com.oblavel.bitbak2024.app.services.ConnectionTimerService;
import com.oblavel.bitbak2024.app.v2ray.service.V2RayServiceManager;
import com.oblavel.bitbak2024.app.v2ray.service.V2RayVpnService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowVpnService;

import java.util.ArrayList;
import java.util.List;

import appcontext.AppContextHolder;
import libv2ray.V2RayPoint;
import prefs.AppPreferenceKeys;
import testutil.TestState;

/** The home screen's connection cycle: VPN button, V2RayVpnService, session timer, disconnect. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionFlowTest {
    /**
     * Action of the broadcast that reports the VPN service has started; broadcasts(STARTED, -1)
     * counts it whatever its "key" extra.
     */
    private static final String STARTED = "v2guardvpnStartV2rayServiceAndShowNotificationIntentFilter";
    /**
     * The same static instance every test sees; TestState.reset stops its loop, so each test
     * begins with the core not running.
     */
    private final V2RayPoint core = V2RayServiceManager.v2rayPoint;
    private App app;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        // Runs before the activity is built, so onCreate sees a stopped core, English and an empty
        // analytics log rather than what the previous test left.
        TestState.reset();
        ShadowVpnService.setPrepareResult(null); // consent granted earlier
        app = (App) RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume; later tests pause and
        // resume it through the controller.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    @Test
    public void buttonConnectsThroughServiceToConnectedState() {
        // Two servers with index 1 selects the second, so the config handed to the core must be
        // "cfg-b", not "cfg-a".
        TestState.putString(AppPreferenceKeys.SELECTED_LOCATION,
                "{\"name\":\"DE\",\"servers\":[{\"address\":\"cfg-a\"},{\"address\":\"cfg-b\"}]}");
        AppPreferenceKeys.SELECTED_LOCATION_SERVER_INDEX.setInt(1);
        Intent consent = new Intent("android.net.vpn.CONSENT");
        // A non-null prepare result makes the click launch this consent intent instead of starting
        // a service, so clickVpnButton returns null.
        ShadowVpnService.setPrepareResult(consent);
        assertNull(clickVpnButton()); // the consent screen comes first
        // Answering the same intent with RESULT_OK resumes the connection; the prepare result is
        // cleared so the next prepare check passes.
        shadowOf(main).receiveResult(consent, Activity.RESULT_OK, null);
        ShadowVpnService.setPrepareResult(null);
        startVpnService(nextStartedService());
        assertEquals("cfg-b", core.getConfig());
        // Straight after the service starts, the status preference is still false and the label
        // reads connecting; the connected state only appears after the one-second wait.
        assertFalse(AppPreferenceKeys.CONNECTION_STATUS.getBoolean());
        assertEquals(main.getString(R.string.status_connecting), text(R.id.tvStatus));
        idle(1000);
        assertEquals(main.getString(R.string.status_connected), text(R.id.tvStatus));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvTimer).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutSpeed).getVisibility());
        // The counter goes from 0 to 1 for this single connection.
        assertEquals(1, AppPreferenceKeys.CONNECTION_COUNT.getInt());
        // the second connectV2ray starts nothing; only the timer is started
        assertEquals(ConnectionTimerService.class.getName(), nextStartedService().getComponent().getClassName());
        // The queue is empty after the timer, so no second V2RayVpnService start was requested.
        assertNull(nextStartedService());
        assertEquals(1, broadcasts(STARTED, -1));
    }

    @Test
    public void timerShowsRemainingTimeAndEndsSessionUnderFiveSeconds() {
        connect();
        Intent asked = nextStartedService();
        ServiceController<ConnectionTimerService> timer = Robolectric.buildService(ConnectionTimerService.class,
                new Intent(asked).putExtra("com.v2guard.app.timeExtra", 2999)).create().startCommand(0, 1);
        idle(1000);
        assertEquals(3000, AppPreferenceKeys.CONNECTION_TIMER.getInt());
        assertEquals("00:10:00", text(R.id.tvTimer));
        // Restarting the same service with 3594 plus one tick leaves 5 s (00:00:05) while the core
        // still runs; the next tick drops below five seconds and ends the session.
        timer.withIntent(new Intent(asked).putExtra("com.v2guard.app.timeExtra", 3594)).startCommand(0, 2);
        idle(1000);
        assertEquals("00:00:05", text(R.id.tvTimer));
        assertTrue(core.isRunning());
        idle(1000);
        assertEquals(main.getString(R.string.status_notConnected), text(R.id.tvStatus));
        assertFalse(core.isRunning());
        // Ending the session resets the stored timer to 0.
        assertEquals(0, AppPreferenceKeys.CONNECTION_TIMER.getInt());
    }

    @Test
    public void speedPanelShowsTrafficTheServicePublishes() {
        // 1000-byte baseline before connecting; one second later rx has grown by 250000 bytes
        // (2,000,000 bits, "2.00") and tx by 125000 (1,000,000 bits, "1.00").
        ShadowTrafficStats.setTotalRxBytes(1000);
        ShadowTrafficStats.setTotalTxBytes(1000);
        connect();
        ShadowTrafficStats.setTotalRxBytes(251000);
        ShadowTrafficStats.setTotalTxBytes(126000);
        idle(1000);
        assertEquals("2.00Mbp/S", text(R.id.tvDownloadSpeed));
        assertEquals("1.00Mbp/S", text(R.id.tvUploadSpeed));
        // The newest broadcast carries the service's own text, with an arrow and a space before
        // the unit.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("\u2193 2.00 Mbp/S", sent.get(sent.size() - 1).getStringExtra("downloadSpeedText"));
    }

    @Test
    public void disconnectDialogCancelsOrEndsConnection() {
        connect();
        // A doubled limit of 7200 that the disconnect must restore to 3600.
        AppPreferenceKeys.USER_CONNECTION_LIMIT_INCREASED.setInt(7200);
        // Drains the stopped-service queue so the list built after the disconnect holds only its
        // stops.
        while (shadowOf(app).getNextStoppedService() != null) { }
        clickVpnButton();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The secondary button only closes the dialog; the core keeps running.
        dialog.findViewById(R.id.btnSecondary).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(core.isRunning());

        clickVpnButton();
        dialog = ShadowDialog.getLatestDialog();
        // The primary button disconnects; idle(0) runs the work it posts.
        dialog.findViewById(R.id.btnPrimary).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
        assertEquals(main.getString(R.string.status_notConnected), text(R.id.tvStatus));
        assertTrue(AppPreferenceKeys.CONNECTION_STATUS.getBoolean());
        assertEquals(0, AppPreferenceKeys.CONNECTION_TIMER.getInt());
        assertEquals(3600, AppPreferenceKeys.USER_CONNECTION_LIMIT_INCREASED.getInt());
        // Exactly one ACTION_SERVICE broadcast with key 4 is sent by the disconnect.
        assertEquals(1, broadcasts(AppContextHolder.ACTION_SERVICE, 4));
        assertFalse(core.isRunning());
        List<String> stopped = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) stopped.add(i.getComponent().getClassName());
        assertTrue(stopped.contains(V2RayVpnService.class.getName()));
        assertTrue(stopped.contains(ConnectionTimerService.class.getName()));
    }

    @Test
    public void disconnectDelayEndsConnectionAfterItsSeconds() {
        // A three-second disconnect delay makes the button click schedule the disconnect instead
        // of opening the dialog.
        AppPreferenceKeys.DIS_CONNECT_DELAY.setInt(3);
        connect();
        clickVpnButton();
        idle(2900); // frames move the clock a few ms: check either side of 3 s with a margin
        assertTrue(core.isRunning());
        idle(200);
        assertFalse(core.isRunning());
        assertTrue(AppPreferenceKeys.CONNECTION_STATUS.getBoolean());
    }

    @Test
    public void serviceStateAnswersSetIsRunningAndMessage9994Disconnects() {
        // Using main as the owner returns the same MainViewModel instance the activity holds, so
        // its LiveData shows the activity's state.
        MainViewModel model = new ViewModelProvider(main).get(MainViewModel.class);
        // initViewModel and onResume ask; both answered "not running"
        assertEquals(2, broadcasts(AppContextHolder.ACTION_SERVICE, 1));
        assertEquals(2, broadcasts("com.v2guard.app.action.activity", V2RayServiceManager.MSG_STATE_NOT_RUNNING));
        assertEquals(Boolean.FALSE, model.isRunning().getValue());
        // Starts the core directly, without the service; the pause and resume below send a third
        // query, which is answered "running".
        core.runLoop("cfg");
        controller.pause().resume();
        idle(0);
        assertEquals(3, broadcasts(AppContextHolder.ACTION_SERVICE, 1));
        assertEquals(Boolean.TRUE, model.isRunning().getValue());

        TestState.putString(AppPreferenceKeys.INTERSTITIAL_DISCONNECT_AD_UNIT, "unit");
        // The key 9994 message disconnects within 1400 ms, but the disconnect ad request is only
        // logged between 1400 and 1600 ms.
        app.sendBroadcast(new Intent("com.v2guard.app.action.activity").putExtra("key", 9994));
        idle(1400);
        assertEquals(main.getString(R.string.status_notConnected), text(R.id.tvStatus));
        assertFalse(core.isRunning());
        assertFalse(TestState.events().toString().contains("IntDisReqload1.2"));
        idle(200);
        assertTrue(TestState.events().toString().contains("IntDisReqload1.2"));
    }

    @Test
    public void rewardDoublesBaseLimitOnce() {
        // Made visible first so the test can see the reward hide it.
        main.findViewById(R.id.btnReward).setVisibility(View.VISIBLE);
        main.onUserEarnedReward(new RewardItem());
        // The second reward must not double again: 3600 becomes 7200 once.
        main.onUserEarnedReward(new RewardItem());
        assertEquals(7200, AppPreferenceKeys.USER_CONNECTION_LIMIT_INCREASED.getInt());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btnReward).getVisibility());
        assertEquals(main.getString(R.string.rewardMessages), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedVpnConsentShowsToastAndStartsNothing() {
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.CONSENT"));
        clickVpnButton();
        Intent consent = shadowOf(main).getNextStartedActivityForResult().intent;
        // Cancelling the consent screen shows a toast and requests no service.
        shadowOf(main).receiveResult(consent, Activity.RESULT_CANCELED, null);
        idle(0);
        assertEquals("Connection was not established.", ShadowToast.getTextOfLatestToast());
        assertNull(nextStartedService());
    }

    @Test
    public void startedBroadcastWhilePausedStopsInsteadOfConnecting() {
        // With both ad flags on, a started broadcast that arrives while the activity is paused is
        // answered with a stop broadcast instead of connecting.
        AppPreferenceKeys.SHOW_ADMOB_ADS.setBoolean(true);
        AppPreferenceKeys.LOAD_ADS_BY_VPN.setBoolean(true);
        Intent asked = clickVpnButton();
        controller.pause();
        startVpnService(asked);
        assertEquals(1, broadcasts("v2guardvpnStopV2rayServiceAndDisconnectIntentFilter", -1));
        assertEquals(main.getString(R.string.status_notConnected), text(R.id.tvStatus));
        assertFalse(core.isRunning());
        assertTrue(AppPreferenceKeys.CONNECTION_STATUS.getBoolean());

        // After resuming, the same click-and-start path reaches the connected state.
        controller.resume();
        startVpnService(clickVpnButton());
        assertEquals(main.getString(R.string.status_connected), text(R.id.tvStatus));
    }

    /**
     * Returns the next queued service start, or null when the click started none, as on the
     * consent path.
     */
    private Intent clickVpnButton() {
        main.findViewById(R.id.ivVpnButton).performClick();
        idle(0);
        return nextStartedService();
    }

    /**
     * Fails unless the intent targets V2RayVpnService, then runs it with start id 1 and drains
     * posted work.
     */
    private void startVpnService(Intent asked) {
        assertEquals(V2RayVpnService.class.getName(), asked.getComponent().getClassName());
        Robolectric.buildService(V2RayVpnService.class, asked).create().startCommand(0, 1);
        idle(0);
    }

    private void connect() {
        startVpnService(clickVpnButton());
        // The one-second wait lets the connecting state turn into connected before the core is
        // checked.
        idle(1000);
        assertTrue(core.isRunning());
    }

    private Intent nextStartedService() {
        return shadowOf(app).getNextStartedService();
    }

    /**
     * A negative key matches any broadcast with the action; a missing "key" extra reads as 0, so
     * key 0 would also match broadcasts without one.
     */
    private int broadcasts(String action, int key) {
        int n = 0;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction()) && (key < 0 || i.getIntExtra("key", 0) == key)) n++;
        }
        return n;
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Advances the main looper clock by ms and runs every task that falls due; idle(0) runs only
     * tasks already due.
     */
    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, MILLISECONDS);
    }
}
