/*
 * A Dialog subclass that only passes its context on to Dialog and adds no behavior of its own.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;

/**
 * The dialog shown while a server is searched for automatically.
 */
public final class AutoConnectDialog extends Dialog {
    public AutoConnectDialog(Context context) {
        super(context);
    }
}
