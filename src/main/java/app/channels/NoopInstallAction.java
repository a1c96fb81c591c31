/*
 * The default install action for InAppUpdateChannel until setOnInstallAction replaces it. The
 * shared INSTANCE does nothing and returns Unit.
 */
package app.channels;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

final class NoopInstallAction extends kotlin.jvm.internal.Lambda implements Function0 {
    public static final NoopInstallAction INSTANCE = new NoopInstallAction();

    NoopInstallAction() {
        super(0);
    }

    public final void doNothing() {}

    @Override
    public Object invoke() {
        doNothing();
        return Unit.INSTANCE;
    }
}
