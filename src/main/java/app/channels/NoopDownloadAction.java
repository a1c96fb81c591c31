package app.channels;

import F2.a_2;

import v2.E_2;

/**
 * Default download action, used until setOnDownloadAction replaces it.
 */
final class NoopDownloadAction extends G2.r_2 implements a_2 {
    public static final NoopDownloadAction INSTANCE = new NoopDownloadAction();

    NoopDownloadAction() {
        super(0);
    }

    public final void invoke() {}

    @Override
    public Object b() {
        invoke();
        return E_2.a;
    }
}
