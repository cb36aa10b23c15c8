/*
 * Inflates dialog_disconnecting once and looks up five views by id from its root, exposing them as
 * plain View fields that callers cast as needed.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import com.oblavel.bitbak2024.app.R;

/**
 * The views of the disconnecting screen, which its exit dialog shares (layout dialog_disconnecting).
 */
public final class DisconnectingBinding {
    public final View rootLayout;
    public final View contentLayout;
    public final View messageText;
    public final View primaryButton;
    public final View secondaryButton;

    private DisconnectingBinding(View rootLayout) {
        this.rootLayout = rootLayout;
        contentLayout = rootLayout.findViewById(R.id.contentLayout);
        messageText = rootLayout.findViewById(R.id.messageText);
        primaryButton = rootLayout.findViewById(R.id.primaryButton);
        secondaryButton = rootLayout.findViewById(R.id.secondaryButton);
    }

    public static DisconnectingBinding inflate(LayoutInflater inflater) {
        // No parent and attachToRoot false, so the root comes back detached and ready for
        // setContentView; a layout without one of the ids leaves that field null.
        return new DisconnectingBinding(inflater.inflate(R.layout.dialog_disconnecting, null, false));
    }
}
