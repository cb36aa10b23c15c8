/*
 * Inflates the progress dialog layout without a parent and keeps its root, title and message
 * views.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;

import com.oblavel.bitbak2024.app.R;

/**
 * The views of the progress dialog (layout dialog_progress).
 */
public final class MainDialogViews {
    public final View root;
    public final View titleView;
    public final View messageView;

    private MainDialogViews(View root) {
        this.root = root;
        titleView = root.findViewById(R.id.titleView);
        messageView = root.findViewById(R.id.messageView);
    }

    public static MainDialogViews inflate(LayoutInflater inflater) {
        // The caller must attach root. A field is null if the layout lacks its id.
        return new MainDialogViews(inflater.inflate(R.layout.dialog_progress, null, false));
    }
}
