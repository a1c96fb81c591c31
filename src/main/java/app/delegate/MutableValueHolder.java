/*
 * A readable value that can also be replaced through set, which accepts any Object.
 */
package app.delegate;

public interface MutableValueHolder extends ValueReader, PropertyBase {
    void set(Object obj);
}
