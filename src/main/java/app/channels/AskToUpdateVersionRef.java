/*
 * Binds the stored last-ask version code of one InAppUpdatePlugin as a mutable property for
 * UpdatePrompt.shouldAskToUpdate. Reads and writes go through the plugin's static bridge methods.
 */
package app.channels;

final class AskToUpdateVersionRef extends kotlin.jvm.internal.MutablePropertyReference0Impl {
    AskToUpdateVersionRef(Object receiver) {
        super(receiver, InAppUpdatePlugin.class, "lastAskToUpdateVersionCode", "getLastAskToUpdateVersionCode()I", 0);
    }

    @Override
    public Object get() {
        return Integer.valueOf(InAppUpdatePlugin.readLastAskToUpdateVersionCode((InAppUpdatePlugin) this.receiver));
    }

    @Override
    public void set(Object obj) {
        // shouldAskToUpdate stores the boxed Integer 89 here. intValue unboxes it for the
        // int-backed preference.
        InAppUpdatePlugin.writeLastAskToUpdateVersionCode((InAppUpdatePlugin) this.receiver, ((Number) obj).intValue());
    }
}
