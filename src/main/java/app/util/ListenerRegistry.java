/*
 * Keeps at most one callback per owner object: register rejects a second callback for an owner
 * already present, and unregister removes that owner's callback and runs it once.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function0;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ListenerRegistry {

    private final Map listeners = new LinkedHashMap();

    public final void register(Object owner, Function0 listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        // A duplicate owner throws IllegalStateException instead of replacing the stored callback,
        // so an owner must be unregistered before it registers again.
        if (true ^ listeners.containsKey(owner)) {
            listeners.put(owner, listener);
        } else {
            throw new IllegalStateException("Check failed.".toString());
        }
    }

    public final void unregister(Object owner) {
        // An unknown owner does nothing; because the callback is removed before it is invoked, a
        // second unregister for the same owner also does nothing.
        Function0 listener = (Function0) listeners.remove(owner);
        if (listener != null) {
            listener.invoke();
        }
    }
}
