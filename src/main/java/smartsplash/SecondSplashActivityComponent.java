package smartsplash;

/**
 * The set-up component of SecondSplashActivity; it has nothing to inject.
 */
public interface SecondSplashActivityComponent {
}
