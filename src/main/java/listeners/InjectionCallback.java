/*
 * A one-method callback whose implementers do their set-up when inject is called.
 */
package listeners;

public interface InjectionCallback {
    void inject();
}
