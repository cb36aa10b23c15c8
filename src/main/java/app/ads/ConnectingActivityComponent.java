package app.ads;

/**
 * The set-up component of ConnectingActivity; it has nothing to inject.
 */
public interface ConnectingActivityComponent {
}
