/*
 * Inflates dialog_disconnect_first without a parent and keeps its root plus two views found by id;
 * a missing id leaves that field null.
 */
package disconnectdialog;

import android.view.LayoutInflater;
import android.view.View;

import com.oblavel.bitbak2024.app.R;

/**
 * The views of the "disconnect first" dialog (layout dialog_disconnect_first).
 */
public final class DisconnectFirstDialogBinding {
    public final View root;
    public final View container;
    public final View btnClose;

    private DisconnectFirstDialogBinding(View root) {
        this.root = root;
        container = root.findViewById(R.id.container);
        btnClose = root.findViewById(R.id.btnClose);
    }

    /**
     * The root comes back detached, so the caller must set it as a dialog's or an activity's
     * content.
     */
    public static DisconnectFirstDialogBinding inflate(LayoutInflater inflater) {
        return new DisconnectFirstDialogBinding(inflater.inflate(R.layout.dialog_disconnect_first, null, false));
    }
}
