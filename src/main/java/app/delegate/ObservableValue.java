/*
 * Marker type that joins PropertyAccessor and PropertyBase and adds no members of its own.
 */
package app.delegate;

public interface ObservableValue extends PropertyAccessor, PropertyBase {
}
