/*
 * The default download action for InAppUpdateChannel until setOnDownloadAction replaces it. The
 * shared INSTANCE does nothing and returns Unit.
 */
package app.channels;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

final class NoopDownloadAction extends kotlin.jvm.internal.Lambda implements Function0 {
    public static final NoopDownloadAction INSTANCE = new NoopDownloadAction();

    NoopDownloadAction() {
        super(0);
    }

    public final void doNothing() {}

    @Override
    public Object invoke() {
        doNothing();
        return Unit.INSTANCE;
    }
}
