package app.channels;

import F2.a_2;

import v2.E_2;

/**
 * Default install action, used until setOnInstallAction replaces it.
 */
final class NoopInstallAction extends G2.r_2 implements a_2 {
    public static final NoopInstallAction INSTANCE = new NoopInstallAction();

    NoopInstallAction() {
        super(0);
    }

    public final void invoke() {}

    @Override
    public Object b() {
        invoke();
        return E_2.a;
    }
}
