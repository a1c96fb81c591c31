/*
 * A no-argument function whose get returns the current value without needing a receiver.
 */
package app.delegate;

import kotlin.jvm.functions.Function0;

public interface ValueReader extends PropertyBase, Function0 {
    Object get();
}
