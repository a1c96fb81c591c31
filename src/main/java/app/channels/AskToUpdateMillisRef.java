package app.channels;

/**
 * Lets shouldAskToUpdate read and write the stored millis through the plugin's static accessors.
 */
final class AskToUpdateMillisRef extends G2.u_2 {
    AskToUpdateMillisRef(Object receiver) {
        super(receiver, InAppUpdatePlugin.class, "lastAskToUpdateMillis", "getLastAskToUpdateMillis()J", 0);
    }

    @Override
    public Object get() {
        return Long.valueOf(InAppUpdatePlugin.readLastAskToUpdateMillis((InAppUpdatePlugin) this.n));
    }

    @Override
    public void set(Object obj) {
        InAppUpdatePlugin.writeLastAskToUpdateMillis((InAppUpdatePlugin) this.n, ((Number) obj).longValue());
    }
}
