/*
 * Inflates one of two dialog layouts and looks up the same four views by id in either one, so both
 * dialogs are used through the same fields.
 */
package autodialog;

import android.view.LayoutInflater;
import android.view.View;

import com.oblavel.bitbak2024.app.R;

/**
 * The views of the auto-connect dialog (inflate) and of the rate-us dialog (inflateRateUs).
 */
public final class AutoConnectDialogBinding {
    public final View root;
    public final View frameView;
    public final View tvTitle;
    public final View actionView;
    public final View secondaryView;

    /**
     * findViewById returns null for any id the inflated layout lacks, so a field can be null for
     * one of the two layouts.
     */
    private AutoConnectDialogBinding(View root) {
        this.root = root;
        frameView = root.findViewById(R.id.frameView);
        tvTitle = root.findViewById(R.id.tvTitle);
        actionView = root.findViewById(R.id.actionView);
        secondaryView = root.findViewById(R.id.secondaryView);
    }

    public static AutoConnectDialogBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and not attached, so the caller must place root itself, for
        // example as the dialog's content.
        return new AutoConnectDialogBinding(inflater.inflate(R.layout.dialog_auto_connect, null, false));
    }

    public static AutoConnectDialogBinding inflateRateUs(LayoutInflater inflater) {
        return new AutoConnectDialogBinding(inflater.inflate(R.layout.dialog_rate_us, null, false));
    }
}
