package app.channels;

import F2.a_2;

import v2.E_2;

/**
 * Default ready action, used until setOnReadyAction replaces it.
 */
final class NoopReadyAction extends G2.r_2 implements a_2 {
    public static final NoopReadyAction INSTANCE = new NoopReadyAction();

    NoopReadyAction() {
        super(0);
    }

    public final void invoke() {}

    @Override
    public Object b() {
        invoke();
        return E_2.a;
    }
}
