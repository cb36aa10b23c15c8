/*
 * Builds its content from MainDialogViews in the constructor and exposes those views so callers
 * can fill in the text.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;

import bindings.MainDialogViews;

/**
 * A dialog that waits for an ad, with a title and a message; not cancelable until told so.
 */
public final class ProgressDialog extends Dialog {
    public final MainDialogViews views;

    public ProgressDialog(Context context) {
        super(context);
        views = MainDialogViews.inflate(getLayoutInflater());
        setContentView(views.root);
        setCancelable(false);
    }
}
