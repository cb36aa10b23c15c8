/*
 * Marker event with no fields; listeners match it by class through RxBus.
 */
package bus;

public final class PassServerDataEvent {
}
