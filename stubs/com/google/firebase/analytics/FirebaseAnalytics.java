// Stand-in for Firebase Analytics (Google's cloud service, not rebuilt here): each event is
// written to the log under the tag "FirebaseAnalytics", so it can be read back.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        // Names go unchecked here; Firebase rejects invalid event names.
        Log.i("FirebaseAnalytics", name + " " + params);
    }
}
