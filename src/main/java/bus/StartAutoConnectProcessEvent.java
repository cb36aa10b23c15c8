/*
 * Empty event class; publishing it signals listeners through RxBus by type.
 */
package bus;

public final class StartAutoConnectProcessEvent {
}
