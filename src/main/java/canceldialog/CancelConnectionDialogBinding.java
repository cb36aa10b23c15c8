/*
 * Inflates the cancel-connection dialog layout and keeps its root, container and two button views
 * for the caller to wire up.
 */
package canceldialog;

import android.view.LayoutInflater;
import android.view.View;

import com.oblavel.bitbak2024.app.R;

/**
 * The views of the cancel-connection dialog (layout dialog_cancel_connection).
 */
public final class CancelConnectionDialogBinding {
    public final View root;
    public final View container;
    public final View btnCancel;
    public final View btnConfirm;

    /**
     * Each lookup yields null if the layout has no view with that id.
     */
    private CancelConnectionDialogBinding(View root) {
        this.root = root;
        container = root.findViewById(R.id.container);
        btnCancel = root.findViewById(R.id.btnCancel);
        btnConfirm = root.findViewById(R.id.btnConfirm);
    }

    public static CancelConnectionDialogBinding inflate(LayoutInflater inflater) {
        // No parent is given, so the caller must attach root itself.
        return new CancelConnectionDialogBinding(inflater.inflate(R.layout.dialog_cancel_connection, null, false));
    }
}
