/*
 * One click handler is shared by three screens, and type fixes what first and second must be. They
 * are a Dialog and DisConnectingActivity, a BooleanBox and a ServerSelectBinding, or a Dialog and
 * ServerActivity. The constructor checks nothing, so pairing a type with the wrong objects fails
 * only with a cast exception at click time. Confirming disconnect dismisses the dialog, sends the
 * disconnect broadcast and finishes the activity. The option branch flags the fourth choice and
 * updates the binding's views, and the update branch opens a store page, preferring a link saved
 * in preferences.
 */
package app.ads;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.oblavel.bitbak2024.R;
import com.oblavel.bitbak2024.app.ui.DisConnectingActivity;
import com.oblavel.bitbak2024.app.ui.servers.ServerActivity;

import prefs.AppPreferenceKeys;
import logging.ErrorLogger;
import runtime.BooleanBox;
import runtime.NullChecks;
import viewbinding.ServerSelectBinding;

public final class DialogClickListener implements View.OnClickListener {

    /**
     * Dialog or BooleanBox depending on type; the cast happens in onClick, not here.
     */
    public final Object first;
    public final Object second;
    // 0: confirm disconnect, 1: select the fourth option, otherwise open the store page
    public final int type;

    public DialogClickListener(Object first, int type, Object second) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        Object second = this.second;
        Object first = this.first;
        switch (type) {
            case 0:
                Dialog dialog = (Dialog) first;
                NullChecks.requireParameter("$dialog", dialog);
                DisConnectingActivity disConnectingActivity = (DisConnectingActivity) second;
                NullChecks.requireParameter("this$0", disConnectingActivity);
                // The dialog is dismissed before finish so it is not left attached to a finishing
                // activity.
                dialog.dismiss();
                Intent intent = new Intent("v2guardvpnStopV2rayServiceAndDisconnectIntentFilter");
                disConnectingActivity.sendBroadcast(intent);
                disConnectingActivity.finish();
                return;
            case 1:
                BooleanBox state4Selected = (BooleanBox) first;
                NullChecks.requireParameter("$state4Selected", state4Selected);
                ServerSelectBinding serverSelectBinding = (ServerSelectBinding) second;
                NullChecks.requireParameter("$rBinding", serverSelectBinding);
                // Setting the shared box lets other code holding the same BooleanBox see that the
                // fourth option was chosen.
                state4Selected.value = true;
                // Highlight the fourth option and show the custom input
                ((ConstraintLayout) serverSelectBinding.state4Layout).setBackgroundResource(R.drawable.option_selected);
                ((ConstraintLayout) serverSelectBinding.state2Layout).setBackgroundResource(R.drawable.option_unselected);
                ((ConstraintLayout) serverSelectBinding.state3Layout).setBackgroundResource(R.drawable.option_unselected);
                ((ConstraintLayout) serverSelectBinding.state1Layout).setBackgroundResource(R.drawable.option_unselected);
                ((EditText) serverSelectBinding.customInput).setVisibility(View.VISIBLE);
                ((AppCompatButton) serverSelectBinding.customButton).setVisibility(View.VISIBLE);
                return;
            default:
                Dialog updateDialog = (Dialog) first;
                NullChecks.requireParameter("$dialog", updateDialog);
                ServerActivity serverActivity = (ServerActivity) second;
                NullChecks.requireParameter("this$0", serverActivity);
                try {
                    updateDialog.dismiss();
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                    // Default target, used when preferences hold no link.
                    String link = "https://play.google.com/store/apps/details?id=com.example.vpnapp";
                    AppPreferenceKeys appPreferenceKeys = AppPreferenceKeys.GOOGLE_PLAY_LINK;
                    String storedLink = appPreferenceKeys.getString();
                    // An empty stored string counts as absent, so only a non-empty value replaces
                    // the default.
                    if (storedLink != null && storedLink.length() != 0) {
                        link = appPreferenceKeys.getString();
                        NullChecks.requireValue(link);
                    }
                    viewIntent.setData(Uri.parse(link));
                    serverActivity.startActivity(viewIntent);
                    // finish runs only after startActivity returns without throwing.
                    serverActivity.finish();
                    return;
                } catch (Exception e) {
                    // Any failure, such as no app able to handle the view intent, is logged under
                    // the dialog and button names; because finish comes after startActivity, the
                    // activity then stays open.
                    ErrorLogger.log(serverActivity.postData, "showInvalidUpdateDialog", e, "btnUpdate.setOnClickListener");
                    return;
                }
        }
    }
}
