package home;

/**
 * The set-up component of MainActivity; it has nothing to inject.
 */
public interface MainActivityComponent {
}
