package app.channels;

/**
 * Lets shouldAskToUpdate read and write the stored version code; values are narrowed to int on
 * write.
 */
final class AskToUpdateVersionRef extends G2.u_2 {
    AskToUpdateVersionRef(Object receiver) {
        super(receiver, InAppUpdatePlugin.class, "lastAskToUpdateVersionCode", "getLastAskToUpdateVersionCode()I", 0);
    }

    @Override
    public Object get() {
        return Integer.valueOf(InAppUpdatePlugin.readLastAskToUpdateVersionCode((InAppUpdatePlugin) this.n));
    }

    @Override
    public void set(Object obj) {
        InAppUpdatePlugin.writeLastAskToUpdateVersionCode((InAppUpdatePlugin) this.n, ((Number) obj).intValue());
    }
}
