/*
 * Marker event without data, delivered to RxBus listeners of this class.
 */
package bus;

public final class ServerUpdateEvent {
}
