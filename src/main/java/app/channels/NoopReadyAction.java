/*
 * The default ready action for InAppUpdateChannel until setOnReadyAction replaces it. The shared
 * INSTANCE does nothing and returns Unit.
 */
package app.channels;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

final class NoopReadyAction extends kotlin.jvm.internal.Lambda implements Function0 {
    public static final NoopReadyAction INSTANCE = new NoopReadyAction();

    NoopReadyAction() {
        super(0);
    }

    public final void doNothing() {}

    @Override
    public Object invoke() {
        doNothing();
        return Unit.INSTANCE;
    }
}
