/*
 * Inflates layout_server_select without a parent and looks up its four option rows and the custom
 * input controls by id once, exposing them as plain Views for callers to cast and wire. A missing
 * id leaves that field null.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;

import com.oblavel.bitbak2024.app.R;

/**
 * The views of the server option list (layout layout_server_select): four option rows and the
 * custom input with its button.
 */
public final class ServerSelectBinding {
    public final View root;
    public final View state1Layout;
    public final View state2Layout;
    public final View state3Layout;
    public final View state4Layout;
    public final View customInput;
    public final View customButton;

    private ServerSelectBinding(View root) {
        this.root = root;
        state1Layout = root.findViewById(R.id.state1Layout);
        state2Layout = root.findViewById(R.id.state2Layout);
        state3Layout = root.findViewById(R.id.state3Layout);
        state4Layout = root.findViewById(R.id.state4Layout);
        customInput = root.findViewById(R.id.customInput);
        customButton = root.findViewById(R.id.customButton);
    }

    public static ServerSelectBinding inflate(LayoutInflater inflater) {
        // The root is returned detached, ready for a dialog or a container to take it.
        return new ServerSelectBinding(inflater.inflate(R.layout.layout_server_select, null, false));
    }
}
