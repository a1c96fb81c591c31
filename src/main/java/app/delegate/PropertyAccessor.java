/*
 * One-argument function that reads a value from a receiver through get, and exposes a nested
 * accessor type that is also a function.
 */
package app.delegate;

import kotlin.jvm.functions.Function1;

public interface PropertyAccessor extends PropertyBase, Function1 {

    PropertyAccessor.AccessorMarker getAccessor();

    Object get(Object obj);

    interface AccessorMarker extends PropertyHolder, Function1 {
    }
}
