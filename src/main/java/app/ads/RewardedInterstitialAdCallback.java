/*
 * Handles the outcome of loading a rewarded interstitial ad for two different screens, chosen by
 * an integer given at construction. Variant 0 works on a DisConnectingActivity: it logs the
 * result, stores the ad (or null) on the activity and always resumes disconnecting. Any other
 * variant works on MainActivity. There, a failure shows error texts in its dialogs, while a
 * success stores the ad, shows it if the progress dialog is up and then cancels that dialog. Both
 * outcomes are logged to Firebase Analytics under the RewardedInterstitialDisconnect label, with
 * WithoutVPN or ByVPN in the detail.
 */
package app.ads;

import home.MainActivityAdCallback;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.oblavel.bitbak2024.R;
import com.oblavel.bitbak2024.app.ui.DisConnectingActivity;
import com.oblavel.bitbak2024.app.ui.home.MainActivity;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import appcontext.AppContextHolder;
import runtime.NullChecks;
import dialogs.ProgressDialog;
import bindings.MainDialogViews;
import util.BundleUtils;

public final class RewardedInterstitialAdCallback extends RewardedInterstitialAdLoadCallback {
    /**
     * 0 selects the DisConnectingActivity path and every other value selects the MainActivity
     * path, so the activity must be of that class or the casts throw ClassCastException.
     */
    public final int variant;
    public final AppCompatActivity activity;

    public RewardedInterstitialAdCallback(AppCompatActivity appCompatActivity, int i) {
        this.variant = i;
        this.activity = appCompatActivity;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        AppCompatActivity appCompatActivity = this.activity;
        int i = this.variant;
        NullChecks.requireParameter("adError", loadAdError);
        switch (i) {
            case 0:
                String error = "domain: " + loadAdError.getDomain() + ", code: " + loadAdError.getCode() + ", message: " + loadAdError.getMessage();
                // The WithoutVPN prefix is what separates these failures from the ByVPN ones in
                // analytics, since both paths log the same event name and label.
                String detail = "WithoutVPN - Error: " + error;
                NullChecks.requireParameter("detail", detail);
                Bundle bundle = BundleUtils.bundleOf("label", "RewardedInterstitialDisconnect", "detail", detail);
                FirebaseAnalytics.getInstance(AppContextHolder.getAppContext()).logEvent("RewIntDisAdFailedToLoad1.2", bundle);
                DisConnectingActivity disConnectingActivity = (DisConnectingActivity) appCompatActivity;
                // The stored ad is cleared before continueDisconnecting runs, so that call sees no
                // ad from this load.
                disConnectingActivity.rewardedInterstitialAd = null;
                disConnectingActivity.continueDisconnecting();
                return;
            default:
                String byVpnError = "domain: " + loadAdError.getDomain() + ", code: " + loadAdError.getCode() + ", message: " + loadAdError.getMessage();
                String byVpnDetail = "ByVPN - Error: " + byVpnError;
                NullChecks.requireParameter("detail", byVpnDetail);
                Bundle byVpnBundle = BundleUtils.bundleOf("label", "RewardedInterstitialDisconnect", "detail", byVpnDetail);
                FirebaseAnalytics.getInstance(AppContextHolder.getAppContext()).logEvent("RewIntDisAdFailedToLoad1.2", byVpnBundle);
                MainActivity mainActivity = (MainActivity) appCompatActivity;
                mainActivity.rewardedInterstitialAd = null;
                // Any exception while updating the dialogs is printed and swallowed, so a failure
                // there cannot escape the ad SDK's callback.
                try {
                    MainDialogViews mainDialogViews = mainActivity.extraDialog;
                    if (mainDialogViews != null) {
                        TextView textView = (TextView) mainDialogViews.titleView;
                        if (textView != null) {
                            textView.setText(R.string.loading_error);
                        }
                    }
                    MainDialogViews mainDialogViews2 = mainActivity.extraDialog;
                    if (mainDialogViews2 != null) {
                        TextView textView2 = (TextView) mainDialogViews2.messageView;
                        if (textView2 != null) {
                            textView2.setText(R.string.loading_ad_error);
                        }
                    }
                    ProgressDialog progressDialog = mainActivity.secondaryDialog;
                    if (progressDialog != null) {
                        // Making the progress dialog cancelable lets the user dismiss it after the
                        // error texts are shown.
                        progressDialog.setCancelable(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
        }
    }

    @Override
    public final void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
        AppCompatActivity appCompatActivity = this.activity;
        switch (this.variant) {
            case 0:
                NullChecks.requireParameter("rewardInterstitialAd", rewardedInterstitialAd);
                Bundle bundle = new Bundle();
                bundle.putString("label", "RewardedInterstitialDisconnect");
                bundle.putString("detail", "WithoutVPN");
                FirebaseAnalytics.getInstance(AppContextHolder.getAppContext()).logEvent("RewIntDisAdLoaded1.2", bundle);
                DisConnectingActivity disConnectingActivity = (DisConnectingActivity) appCompatActivity;
                // The ad and its full-screen callback are attached before continueDisconnecting,
                // so that call can find the loaded ad on the activity.
                disConnectingActivity.rewardedInterstitialAd = rewardedInterstitialAd;
                rewardedInterstitialAd.setFullScreenContentCallback(new DisconnectAdCallback(disConnectingActivity, 1));
                disConnectingActivity.continueDisconnecting();
                return;
            default:
                NullChecks.requireParameter("rewardInterstitialAd", rewardedInterstitialAd);
                MainActivity mainActivity = (MainActivity) appCompatActivity;
                Dialog dialog = mainActivity.secondaryDialog;
                // A progress dialog that exists but is no longer showing drops the loaded ad:
                // nothing is logged, stored or shown. With no dialog at all, the ad is logged and
                // stored but not shown. With the dialog showing, the ad is shown and the dialog is
                // cancelled.
                if (dialog == null || dialog.isShowing()) {
                    Bundle bundleOf = BundleUtils.bundleOf("label", "RewardedInterstitialDisconnect", "detail", "ByVPN");
                    FirebaseAnalytics.getInstance(AppContextHolder.getAppContext()).logEvent("RewIntDisAdLoaded1.2", bundleOf);
                    mainActivity.rewardedInterstitialAd = rewardedInterstitialAd;
                    rewardedInterstitialAd.setFullScreenContentCallback(new MainActivityAdCallback(mainActivity, 1));
                    try {
                        RewardedInterstitialAd rewardedInterstitialAd3 = mainActivity.rewardedInterstitialAd;
                        if (rewardedInterstitialAd3 != null) {
                            Dialog dialog2 = mainActivity.secondaryDialog;
                            if (dialog2 == null || !dialog2.isShowing()) {
                                NullChecks.requireParameter("tag", mainActivity.adsLogTag);
                            } else {
                                // MainActivity is passed both as the hosting activity and as the
                                // OnUserEarnedRewardListener that receives the reward.
                                rewardedInterstitialAd3.show(mainActivity, mainActivity);
                            }
                        } else {
                            NullChecks.requireParameter("tag", mainActivity.adsLogTag);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The dialog is cancelled after the show attempt even when it threw, because
                    // the catch above lets control reach here.
                    ProgressDialog progressDialog = mainActivity.secondaryDialog;
                    if (progressDialog != null) {
                        progressDialog.cancel();
                    }
                }
                return;
        }
    }
}
