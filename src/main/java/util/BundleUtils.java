/*
 * Builds string-only Bundles from alternating keys and values, and joins strings onto a builder
 * the caller passes in.
 */
package util;

import android.os.Bundle;

public final class BundleUtils {
    /** A Bundle of string pairs: key, value, key, value... */
    public static Bundle bundleOf(String... keysAndValues) {
        Bundle bundle = new Bundle();
        // The test i + 1 < length keeps pairs whole: ("a", "1", "b") stores only a and drops the
        // unpaired b.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return bundle;
    }

    public static String buildString(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
