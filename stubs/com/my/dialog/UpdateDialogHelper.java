// Stand-in for the maker's update library: its update server can't be reached from here, so no
// update information arrives and no dialog is shown.
package com.my.dialog;

import android.app.Activity;
import android.util.Log;

public final class UpdateDialogHelper {
    public static void fetchUpdateInfoAndShowDialog(Activity activity) {
        Log.d("UpdateDialogHelper", "update server not reachable");
    }
}
