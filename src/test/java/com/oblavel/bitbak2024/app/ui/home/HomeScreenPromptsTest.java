/*
 * Covers the home screen's prompts and lifecycle rules: update dialogs, rate-us timing, the
 * cancel-connection and disconnect-first dialogs, the mail chooser, language-dependent artwork and
 * locale, the smart-stop and back behaviour, immersive mode and cleanup on destroy. It reuses
 * HomeScreenAdsTest's static helpers to start and connect activities. Dialogs are read through
 * ShadowDialog.getLatestDialog, and stop broadcasts are counted over the whole test.
 */
package com.oblavel.bitbak2024.app.ui.home;

import static com.oblavel.bitbak2024.app.ui.home.HomeScreenAdsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static prefs.AppPreferenceKeys.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblavel.bitbak2024.app.App;
import com.oblavel.bitbak2024.app.R;
import com.oblavel.bitbak2024.app.v2ray.service.V2RayServiceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.concurrent.TimeUnit;

import app.ads.*;
import runtime.BooleanBox;
import session.SessionHolder;
import testutil.TestState;
import viewbinding.ServerSelectBinding;

/** Home screen prompts, dialogs, language and lifecycle rules. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenPromptsTest {
    /**
     * Title text of the rating dialog.
     */
    private static final String RATE_US = "Enjoying V2GUARD VPN? Please rate us.";

    @Before
    public void setUp() {
        TestState.reset();
        ShadowVpnService.setPrepareResult(null);
    }

    private static Dialog dialog() { return ShadowDialog.getLatestDialog(); }

    private static String text(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    /**
     * Counts every stop broadcast sent since the test began.
     */
    private static long stops() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "v2guardvpnStopV2rayServiceAndDisconnectIntentFilter".equals(i.getAction())).count();
    }

    /**
     * Clicks the primary button and skips other started activities until the ACTION_VIEW one,
     * returning its data string.
     */
    private static String update(MainActivity a) {
        dialog().findViewById(R.id.btnPrimary).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        while (!Intent.ACTION_VIEW.equals(i.getAction())) i = shadowOf(a).getNextStartedActivity();
        return i.getDataString();
    }

    /**
     * A forced update cannot be cancelled, hides close and secondary buttons, and stays open after
     * the update link is opened.
     */
    private static void assertForced(MainActivity a) {
        assertFalse(shadowOf(dialog()).isCancelable());
        assertEquals("fa update", text(R.id.statusView));
        assertEquals(View.GONE, dialog().findViewById(R.id.btnClose).getVisibility());
        assertEquals(View.GONE, dialog().findViewById(R.id.btnSecondary).getVisibility());
        assertEquals("market://v2guard", update(a));
        assertTrue(dialog().isShowing());
    }

    @Test
    public void forcedUpdateOnConnectAndOnCreateFromForceLimitFour() {
        APP_VERSION.setFloat(1.3f);
        FORCE_UPDATE.setBoolean(true);
        // With FORCE_LIMIT 3 nothing shows on create, but connecting brings up the forced dialog;
        // with 4 it appears on create itself.
        FORCE_LIMIT.setInt(3);
        TestState.putString(UPDATE_TEXT, "fa update");
        TestState.putString(GOOGLE_PLAY_LINK, "market://v2guard");
        App.language = "fa";
        MainActivity a = start();
        assertNull(dialog());
        assertForced(connect(a));
        // The connect path stops at the update dialog before counting, so the count stays 0.
        assertEquals(0, CONNECTION_COUNT.getInt()); // returned before counting
        // reset leaves preferences alone, so the update settings still apply, but it sets the
        // language to "en", which is why "fa" is set again.
        TestState.reset();
        App.language = "fa";
        FORCE_LIMIT.setInt(4);
        assertForced(start());
    }

    @Test
    public void optionalUpdateOnConnectInEnglishWithBuiltInLink() {
        APP_VERSION.setFloat(1.3f);
        TestState.putString(ENGLISH_UPDATE_TEXT, "en update");
        MainActivity a = start();
        assertNull(dialog());
        connect(a);
        assertEquals("en update", text(R.id.statusView));
        assertTrue(shadowOf(dialog()).isCancelable());
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.btnClose).getVisibility());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.vpnapp", update(a));
    }

    @Test
    public void rateUsOnEveryFifthConnectionForFlaggedUsers() {
        IS_IRANIAN_USER.setBoolean(true);
        // The count goes from 4 to 5, a multiple of five, so the rating prompt appears.
        CONNECTION_COUNT.setInt(4);
        connected();
        assertEquals(5, CONNECTION_COUNT.getInt());
        assertEquals(RATE_US, text(R.id.tvTitle));
    }

    @Test
    public void returningWhileConnectedCountsNoNewConnectionAndKeepsTimer() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        connect(c.get());
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.clearStartedServices();
        // A full background and foreground cycle while connected keeps the count at 1 and starts
        // no service.
        c.pause().stop().restart().resume();
        assertEquals(1, CONNECTION_COUNT.getInt());
        assertNull(app.getNextStartedService()); // the timer runs on
    }

    @Test
    public void rateUsOneSecondAfterFirstConnectionWithRewardAd() {
        IS_FIRST_CONNECTION.setBoolean(true);
        SHOW_ADMOB_ADS.setBoolean(true);
        REW_ACTIVE.setBoolean(true);
        TestState.putString(REWARD_AD_UNIT, "reward-unit");
        MainActivity a = tapConnect(start());
        assertEquals(a.getString(R.string.status_connected), status(a));
        // The rating prompt appears between 900 and 1000 ms after the first connection.
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        assertNull(dialog());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(RATE_US, text(R.id.tvTitle));
    }

    @Test
    public void cancelConnectionDialogWhileConnecting() {
        MainActivity a = tapConnect(start()); // the service has started; its re-check waits a second
        View connecting = a.findViewById(R.id.ivConnecting);
        connecting.performClick();
        Dialog d = dialog();
        // Cancel only closes the dialog; confirm below sends one stop broadcast, and after the
        // re-check the status is not connected, nothing was started and the core is stopped.
        d.findViewById(R.id.btnCancel).performClick();
        assertFalse(d.isShowing());
        connecting.performClick();
        dialog().findViewById(R.id.btnConfirm).performClick();
        idle();
        assertEquals(1, stops());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // past the re-check
        assertEquals(a.getString(R.string.status_notConnected), status(a));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertFalse(V2RayServiceManager.v2rayPoint.isRunning());
    }

    @Test
    public void disconnectFirstDialogDismissActionsAndServerOptionFour() {
        MainActivity a = start();
        a.showDisconnectFirstDialog();
        Dialog d = dialog();
        d.findViewById(R.id.btnClose).performClick();
        assertFalse(d.isShowing());
        // All three actions close the dialog; only 4 and 7 write LAST_UPDATE_TIME, which is reset
        // to 0 before each try.
        for (int action : new int[] {3, 4, 7}) {
            LAST_UPDATE_TIME.setLong(0);
            d.show();
            new DismissDialogListener(d, action).onClick(null);
            assertFalse(d.isShowing());
            assertEquals(action != 3, a.getSharedPreferences("app_preferences", 0).getLong("LAST_UPDATE_TIME", 0) != 0);
        }
        ServerSelectBinding b = ServerSelectBinding.inflate(a.getLayoutInflater());
        BooleanBox selected = new BooleanBox();
        // Option 1 sets the box and highlights the fourth row with a background different from the
        // other three, and shows the custom input and button.
        new DialogClickListener(selected, 1, b).onClick(null);
        assertTrue(selected.value);
        View[] rows = {(View) b.state1Layout, (View) b.state2Layout, (View) b.state3Layout, (View) b.state4Layout};
        for (int i = 0; i < 4; i++) {
            assertEquals(i == 3 ? 0x7f08012c : 0x7f08012b, shadowOf(rows[i].getBackground()).getCreatedFromResId());
        }
        assertEquals(View.VISIBLE, ((View) b.customInput).getVisibility());
        assertEquals(View.VISIBLE, ((View) b.customButton).getVisibility());
    }

    @Test
    public void supportEmailOpensMailChooser() {
        TestState.putString(EMAIL_ADDRESS, "support@v2guard.app");
        MainActivity a = start();
        // The animation opens a chooser wrapping a mail intent addressed to the stored address.
        a.findViewById(R.id.lottieAnimation).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@v2guard.app", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void languagePicksArtworkAndLocale() {
        // "fa" selects the Persian locale and the fa drawables; any other language, here "de",
        // gets the en drawables.
        App.language = "fa";
        MainActivity a = start();
        assertEquals("fa", a.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(R.drawable.cnx_fa, art(a, R.id.ivConnecting));
        assertEquals(R.drawable.bg_disconnect_fa, art(a, R.id.ivVpnButton));
        App.language = "de";
        a = start();
        assertEquals(R.drawable.crossedvpncircleen, art(a, R.id.ivConnecting));
        assertEquals(R.drawable.bg_disconnect_en, art(a, R.id.ivVpnButton));
    }

    private static int art(MainActivity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void smartStopOnceFlaggedUserFinishedOnStopBackMovesTaskBack() {
        SMART_ACTIVE.setBoolean(true);
        IS_IRANIAN_USER.setBoolean(true);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // The first pause of a flagged user with smart stop on sends one stop broadcast and clears
        // the flag, and the following stop finishes the activity.
        c.pause().resume().pause();
        assertEquals(1, stops());
        assertFalse(SMART_ACTIVE.getBoolean());
        c.stop();
        assertTrue(c.get().isFinishing());
        c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        // With smart stop now off, stopping after a button click does not finish the activity, and
        // back moves the task to the background instead of finishing.
        a.findViewById(R.id.ivVpnButton).performClick();
        c.pause().stop();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(shadowOf(a).isTaskMovedToBack());
        assertFalse(a.isFinishing());
    }

    @Test
    public void focusImmersiveOnlyForFlaggedDisconnectedDestroyUnregistersAndStopsSession() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        View decor = a.getWindow().getDecorView();
        // Immersive mode is set only for a flagged user whose UI is not in the connected state;
        // otherwise the flags are 0.
        a.onWindowFocusChanged(true);
        assertEquals(0, decor.getSystemUiVisibility());
        IS_IRANIAN_USER.setBoolean(true);
        a.onWindowFocusChanged(true);
        assertNotEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        IS_UI_ON_CONNECTED_STATE.setBoolean(true);
        a.onWindowFocusChanged(true);
        assertEquals(0, decor.getSystemUiVisibility());
        // Nine receivers are registered on the activity's base context; destroy unregisters them
        // all, clears the session and sends one stop broadcast.
        assertEquals(9, receivers(a));
        SessionHolder.current = new Object();
        c.pause().stop().destroy();
        assertEquals(0, receivers(a));
        assertNull(SessionHolder.current);
        assertEquals(1, stops());
    }

    /**
     * Counts only receivers registered through this activity's base context.
     */
    private static long receivers(MainActivity a) {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.getContext() == a.getBaseContext()).count();
    }
}
