/*
 * Marker event with no data; RxBus listeners select it by its class.
 */
package bus;

public final class PassCustomServerDataEvent {
}
