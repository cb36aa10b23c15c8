package about;

/**
 * The set-up component of AboutActivity; it has nothing to inject.
 */
public interface AboutActivityComponent {
}
