/*
 * One-method callback that is handed a single String value.
 */
package callbacks;

public interface StringCallback {
    void invoke(String value);
}
