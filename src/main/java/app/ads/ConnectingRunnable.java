/*
 * Runs one deferred step against a ConnectingActivity, with the step chosen by the action code
 * given at construction, so one Runnable type can be posted to a Handler for different purposes.
 * Code 0 sends the disconnect broadcast and ends the connecting flow. Code 1 and any unlisted
 * value re-check the connection state. Code 2 requests a connection once the VPN reports up and no
 * ad is loading. Code 3 leaves the screen after an ad; InterstitialAdCallback's ByVPN variant
 * posts it one second after an interstitial is shown.
 */
package app.ads;

import android.content.Intent;

import com.oblavel.bitbak2024.app.ui.ConnectingActivity;

import runtime.NullChecks;
import prefs.AppPreferenceKeys;

public final class ConnectingRunnable implements Runnable {
    /**
     * Selects the branch in run(); values other than 0 to 3 fall into the default branch, which
     * does the same as 1.
     */
    public final int action;
    public final ConnectingActivity activity;

    public ConnectingRunnable(ConnectingActivity connectingActivity, int action) {
        this.action = action;
        this.activity = connectingActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ConnectingActivity connectingActivity = this.activity;
        switch (this.action) {
            case 0: {
                NullChecks.requireParameter("this$0", connectingActivity);
                connectingActivity.sendBroadcast(new Intent("v2guardvpnStopV2rayServiceAndDisconnectIntentFilter"));
                connectingActivity.finishConnecting();
                break;
            }
            case 1: {
                NullChecks.requireParameter("this$0", connectingActivity);
                connectingActivity.checkConnectionState();
                break;
            }
            case 2: {
                NullChecks.requireParameter("this$0", connectingActivity);
                // If the VPN is not up or an ad is still loading, nothing happens on this run.
                if (connectingActivity.isVpnConnected() && !connectingActivity.adLoading) {
                    // Sets connectRequested before the broadcast, as the show-failure paths in
                    // InterstitialAdCallback also do.
                    connectingActivity.connectRequested = true;
                    // With the LOAD_ADS_BY_VPN preference set, only the connected UI state is
                    // broadcast; with it off, the connect broadcast is sent instead.
                    if (!AppPreferenceKeys.LOAD_ADS_BY_VPN.getBoolean()) {
                        connectingActivity.sendBroadcast(new Intent("v2guardvpnconnectV2rayBroadCastIntentFilter"));
                    } else {
                        connectingActivity.sendBroadcast(new Intent("v2guardvpnchangeUiStateToConnectedBroadCastIntentFilter"));
                    }
                }
                break;
            }
            case 3:
                NullChecks.requireParameter("this$0", connectingActivity);
                // Skips navigation if the activity is already finishing, because this runs a
                // second after the ad appeared and the screen may have closed in the meantime.
                if (!connectingActivity.isFinishing()) {
                    // Makes the same choice between ending the flow and moving to the next screen
                    // that InterstitialAdCallback makes when the ad is dismissed.
                    if (connectingActivity.finishAfterAd) {
                        connectingActivity.finishConnecting();
                    } else {
                        connectingActivity.showNextScreen();
                    }
                }
                break;
            default: {
                NullChecks.requireParameter("this$0", connectingActivity);
                connectingActivity.checkConnectionState();
                break;
            }
        }
    }
}
