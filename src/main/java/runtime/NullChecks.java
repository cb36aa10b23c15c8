/*
 * Each method throws NullPointerException on a null value and does nothing otherwise; they differ
 * only in the message, which names the parameter, names the expression or is absent.
 */
package runtime;

/**
 * Null checks that name what was null.
 */
public final class NullChecks {
    public static void requireParameter(String name, Object value) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    public static void requireValue(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    public static void requireExpression(String expression, Object value) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }
}
