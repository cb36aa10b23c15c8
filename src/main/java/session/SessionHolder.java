/*
 * One static untyped slot, where null means no session is held.
 */
package session;

/**
 * The active session, if any; MainActivity stops it when it is destroyed.
 */
public final class SessionHolder {
    public static Object current;
}
