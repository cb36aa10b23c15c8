package app.ads;

/**
 * The set-up component of DisConnectingActivity; it has nothing to inject.
 */
public interface DisConnectingActivityComponent {
}
