/*
 * Contract for reading and writing one persisted, possibly null, string.
 */
package app.notifications;

public interface StringStorage {
    void setValue(String value);

    String getValue();
}
