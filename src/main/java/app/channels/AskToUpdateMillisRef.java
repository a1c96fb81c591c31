/*
 * Binds the stored last-ask time of one InAppUpdatePlugin as a mutable property for
 * UpdatePrompt.shouldAskToUpdate. Its get and set go through the plugin's static bridge methods.
 */
package app.channels;

final class AskToUpdateMillisRef extends kotlin.jvm.internal.MutablePropertyReference0Impl {
    AskToUpdateMillisRef(Object receiver) {
        super(receiver, InAppUpdatePlugin.class, "lastAskToUpdateMillis", "getLastAskToUpdateMillis()J", 0);
    }

    @Override
    public Object get() {
        return Long.valueOf(InAppUpdatePlugin.readLastAskToUpdateMillis((InAppUpdatePlugin) this.receiver));
    }

    @Override
    public void set(Object obj) {
        // shouldAskToUpdate passes a boxed long here. Number.longValue unboxes it, and it would
        // also accept any other Number.
        InAppUpdatePlugin.writeLastAskToUpdateMillis((InAppUpdatePlugin) this.receiver, ((Number) obj).longValue());
    }
}
