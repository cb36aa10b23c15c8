/*
 * Data-free event that RxBus listeners receive by subscribing to this class.
 */
package bus;

public final class StopProxyServiceEvent {
}
