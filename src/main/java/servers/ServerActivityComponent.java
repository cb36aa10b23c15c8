package servers;

/**
 * The set-up component of ServerActivity; it has nothing to inject.
 */
public interface ServerActivityComponent {
}
