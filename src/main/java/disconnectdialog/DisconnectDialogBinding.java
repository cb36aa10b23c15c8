/*
 * One binding type serves two layouts, so both must define all five ids; a missing id leaves its
 * field null rather than failing. The fields are plain Views that callers cast, as ServerActivity
 * does with statusView.
 */
package disconnectdialog;

import android.view.LayoutInflater;
import android.view.View;

import com.oblavel.bitbak2024.app.R;

/**
 * The views of the disconnect dialog (inflate) and of the update dialog (inflateUpdate).
 */
public final class DisconnectDialogBinding {
    public final View root;
    public final View container;
    public final View statusView;
    public final View btnPrimary;
    public final View btnSecondary;
    public final View btnClose;

    private DisconnectDialogBinding(View root) {
        this.root = root;
        container = root.findViewById(R.id.container);
        statusView = root.findViewById(R.id.statusView);
        btnPrimary = root.findViewById(R.id.btnPrimary);
        btnSecondary = root.findViewById(R.id.btnSecondary);
        btnClose = root.findViewById(R.id.btnClose);
    }

    public static DisconnectDialogBinding inflate(LayoutInflater inflater) {
        return new DisconnectDialogBinding(inflater.inflate(R.layout.dialog_disconnect, null, false));
    }

    /**
     * Same fields as inflate, read from dialog_update and returned detached for a dialog's
     * setContentView.
     */
    public static DisconnectDialogBinding inflateUpdate(LayoutInflater inflater) {
        return new DisconnectDialogBinding(inflater.inflate(R.layout.dialog_update, null, false));
    }
}
