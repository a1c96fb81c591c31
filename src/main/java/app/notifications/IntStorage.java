/*
 * Contract for reading and writing one persisted int value.
 */
package app.notifications;

public interface IntStorage {
    void setValue(int value);

    int getValue();
}
