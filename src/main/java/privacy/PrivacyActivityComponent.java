package privacy;

/**
 * The set-up component of PrivacyActivity; it has nothing to inject.
 */
public interface PrivacyActivityComponent {
}
