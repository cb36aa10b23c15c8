/*
 * Holds one mutable boolean, starting false, in a field with no synchronization.
 */
package runtime;

/**
 * A boolean that several listeners can share.
 */
public final class BooleanBox {
    public boolean value;
}
