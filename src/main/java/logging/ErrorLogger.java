/*
 * Writes an error-level log line made of where, a colon and detail, with the exception's stack
 * trace.
 */
package logging;

import android.util.Log;

public final class ErrorLogger {
    public static void log(String tag, String where, Exception e, String detail) {
        Log.e(tag, where + ": " + detail, e);
    }
}
