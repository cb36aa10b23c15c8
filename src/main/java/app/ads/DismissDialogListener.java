/*
 * Click listener that closes the dialog it was built with, using the action code to pick the
 * branch. Every code, including unlisted values that reach the default branch, dismisses the
 * dialog. Codes 4 and 7 first store the current time in the LAST_UPDATE_TIME preference. This lets
 * the buttons built with those codes record when the dialog was last closed through them, while
 * the others only close it.
 */
package app.ads;

import android.app.Dialog;
import android.view.View;

import runtime.NullChecks;
import prefs.AppPreferenceKeys;

public final class DismissDialogListener implements View.OnClickListener {
    /**
     * Branch selector for onClick; only 4 and 7 write a preference, and every other value just
     * dismisses.
     */
    public final int action;
    public final Dialog dialog;

    public DismissDialogListener(Dialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Dialog dialog = this.dialog;
        switch (this.action) {
            case 0: {
                NullChecks.requireParameter("$dialog", dialog);
                dialog.dismiss();
                break;
            }
            case 1: {
                NullChecks.requireParameter("$dialog", dialog);
                dialog.dismiss();
                break;
            }
            case 2: {
                NullChecks.requireParameter("$dialog", dialog);
                dialog.dismiss();
                break;
            }
            case 3: {
                NullChecks.requireParameter("$dialog", dialog);
                dialog.dismiss();
                break;
            }
            case 4: {
                NullChecks.requireParameter("$dialog", dialog);
                // Takes wall-clock milliseconds at the moment of the click and stores them before
                // dismissing, so the saved value reflects the click itself.
                long currentTimeMillis = System.currentTimeMillis();
                AppPreferenceKeys.LAST_UPDATE_TIME.setLong(currentTimeMillis);
                dialog.dismiss();
                break;
            }
            case 5: {
                NullChecks.requireParameter("$dialog", dialog);
                dialog.dismiss();
                break;
            }
            case 6: {
                NullChecks.requireParameter("$dialog", dialog);
                dialog.dismiss();
                break;
            }
            case 7: {
                NullChecks.requireParameter("$dialog", dialog);
                // Performs the same timestamp write as code 4, so both buttons update one shared
                // preference value.
                long currentTimeMillis = System.currentTimeMillis();
                AppPreferenceKeys.LAST_UPDATE_TIME.setLong(currentTimeMillis);
                dialog.dismiss();
                break;
            }
            case 8: {
                NullChecks.requireParameter("$dialog", dialog);
                dialog.dismiss();
                break;
            }
            case 9: {
                NullChecks.requireParameter("$dialog", dialog);
                dialog.dismiss();
                break;
            }
            default: {
                NullChecks.requireParameter("$dialog", dialog);
                dialog.dismiss();
                break;
            }
        }
    }
}
