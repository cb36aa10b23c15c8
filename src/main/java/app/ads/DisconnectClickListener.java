/*
 * Handles the disconnect screen's two buttons, and type picks which. Type 0 hides the primary
 * button and reports Disconnected. It then shows a rewarded interstitial if one is ready, else an
 * interstitial, else finishes the activity at once. Any other type builds an exit confirmation
 * dialog from a fresh DisconnectingBinding. Its secondary button goes to DismissDialogListener,
 * and its primary button to a DialogClickListener of type 0, which dismisses, broadcasts the
 * disconnect and finishes. Setup failures go to ErrorLogger with the activity's postData, and the
 * dialog is then not shown.
 */
package app.ads;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.oblavel.bitbak2024.R;
import com.oblavel.bitbak2024.app.ui.DisConnectingActivity;
import com.oblavel.bitbak2024.app.ui.cv.ButtonRegular;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

import prefs.AppPreferenceKeys;
import databinding.DisconnectingBinding;
import logging.ErrorLogger;
import runtime.NullChecks;

public final class DisconnectClickListener implements View.OnClickListener {

    public final DisConnectingActivity activity;
    // 0: show the disconnect ad or finish, otherwise show the exit dialog
    public final int type;

    public DisconnectClickListener(DisConnectingActivity disConnectingActivity, int type) {
        this.type = type;
        this.activity = disConnectingActivity;
    }

    @Override
    public final void onClick(View view) {
        DisConnectingActivity disConnectingActivity = this.activity;
        switch (this.type) {
            case 0:
                NullChecks.requireParameter("this$0", disConnectingActivity);
                // The screen finishes after the ad is dismissed, or at once when no ad is shown.
                // Made invisible, not gone, so the button keeps its layout space.
                DisconnectingBinding statusBinding = disConnectingActivity.binding;
                NullChecks.requireValue(statusBinding);
                ((ButtonRegular) statusBinding.primaryButton).setVisibility(View.INVISIBLE);
                DisconnectingBinding messageBinding = disConnectingActivity.binding;
                NullChecks.requireValue(messageBinding);
                ((TextView) messageBinding.messageText).setText("Disconnected");
                // The rewarded ad is used when it is switched on, has an ad unit and has finished
                // loading; the activity is also passed as the reward listener.
                if (AppPreferenceKeys.REW_INT_DIS_ACTIVE.getBoolean() && AppPreferenceKeys.REWARD_INTERSTITIAL_DIS_CONNECT_AD_UNIT.getString() != null) {
                    RewardedInterstitialAd rewardedInterstitialAd = disConnectingActivity.rewardedInterstitialAd;
                    // If the rewarded ad has not loaded, control falls through to the interstitial
                    // check instead of finishing.
                    if (rewardedInterstitialAd != null) {
                        rewardedInterstitialAd.show(disConnectingActivity, disConnectingActivity);
                        return;
                    }
                }
                // Any missing piece (interstitial off, no ad unit, or no loaded ad) finishes the
                // screen at once, so the button never leaves the user waiting.
                if (!AppPreferenceKeys.INT_DIS_ACTIVE.getBoolean() || AppPreferenceKeys.INTERSTITIAL_DISCONNECT_AD_UNIT.getString() == null || disConnectingActivity.interstitialAd == null) {
                    disConnectingActivity.finish();
                    return;
                } else {
                    NullChecks.requireParameter("tag", disConnectingActivity.tag);
                    InterstitialAd interstitialAd = disConnectingActivity.interstitialAd;
                    if (interstitialAd != null) {
                        interstitialAd.show(disConnectingActivity);
                        return;
                    }
                    return;
                }
            default:
                NullChecks.requireParameter("this$0", disConnectingActivity);
                Dialog dialog;
                DisconnectingBinding dialogBinding;
                try {
                    dialog = new Dialog(disConnectingActivity);
                    Window window = dialog.getWindow();
                    if (window != null) {
                        // Dims the activity behind the dialog by 0.4 on the window's 0 to 1 dim
                        // scale.
                        window.setDimAmount(0.4f);
                    }
                    Window dialogWindow = dialog.getWindow();
                    if (dialogWindow != null) {
                        // A transparent window draws no background of its own around the
                        // inflated layout.
                        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                    // The dialog reuses the DisconnectingBinding layout, inflated through the
                    // dialog's own inflater, so it is a separate view tree from the activity's
                    // binding.
                    dialogBinding = DisconnectingBinding.inflate(dialog.getLayoutInflater());
                } catch (Exception e) {
                    // A failure while creating the window or inflating returns before any listener
                    // is set or anything is shown.
                    ErrorLogger.log(disConnectingActivity.postData, "showExitDialog", e, "");
                    return;
                }
                LinearLayoutCompat linearLayoutCompat = (LinearLayoutCompat) dialogBinding.contentLayout;
                try {
                    ((TextView) dialogBinding.messageText).setText(disConnectingActivity.getString(R.string.exit_question));
                    ((AppCompatButton) dialogBinding.secondaryButton).setOnClickListener(new DismissDialogListener(dialog, 2));
                    ((AppCompatButton) dialogBinding.primaryButton).setOnClickListener(new DialogClickListener(dialog, 0, disConnectingActivity));
                    // Example: a display 1080 pixels wide gives (int)(1080 * 0.9) = 972 pixels for
                    // the content width.
                    int dialogWidth = (int) (((double) disConnectingActivity.getResources().getDisplayMetrics().widthPixels) * 0.9d);
                    dialog.setContentView((LinearLayoutCompat) dialogBinding.rootLayout);
                    ViewGroup.LayoutParams layoutParams = linearLayoutCompat.getLayoutParams();
                    NullChecks.requireExpression("getLayoutParams(...)", layoutParams);
                    // Only the width is forced; the height keeps whatever the layout declares.
                    layoutParams.width = dialogWidth;
                    linearLayoutCompat.setLayoutParams(layoutParams);
                    // Cancelable lets the back key close the dialog without disconnecting.
                    dialog.setCancelable(true);
                    dialog.show();
                    return;
                } catch (Exception e) {
                    // Errors while wiring or showing are logged under the same method name as
                    // setup errors, so both appear together.
                    ErrorLogger.log(disConnectingActivity.postData, "showExitDialog", e, "");
                    return;
                }
        }
    }
}
