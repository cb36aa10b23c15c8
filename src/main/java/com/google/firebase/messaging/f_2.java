package com.google.firebase.messaging;

import android.view.LayoutInflater;
import android.view.View;

import com.oblavel.bitbak2024.app.R;

/**
 * The project's own view binding of the "disconnect first" dialog (layout dialog_disconnect_first):
 * a is the close button, d the root and e the container.
 */
public final class f_2 {
    public final View a;
    public final View d;
    public final View e;

    private f_2(View root) {
        d = root;
        a = root.findViewById(R.id.btnClose);
        e = root.findViewById(R.id.container);
    }

    public static f_2 r(LayoutInflater inflater) {
        return new f_2(inflater.inflate(R.layout.dialog_disconnect_first, null, false));
    }
}
