package splash;

/**
 * The set-up component of SplashActivity; it has nothing to inject.
 */
public interface SplashActivityComponent {
}
