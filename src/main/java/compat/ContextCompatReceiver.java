/*
 * Registers receivers with the not-exported flag, either on the given context or on its
 * application context.
 */
package compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * Receiver registration for API 33 and later, never exported.
 */
public final class ContextCompatReceiver {
    public static void register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void registerForApp(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // The application context outlives activities, so a receiver registered here must be
        // unregistered from that same context.
        register(context.getApplicationContext(), receiver, filter);
    }
}
