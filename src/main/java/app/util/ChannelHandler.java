package app.util;

import kotlin.jvm.functions.Function1;

/**
 * Hands the caller a ready WidgetItemStore through onReady, possibly later, once the channel can
 * serve it.
 */
public interface ChannelHandler {
    void subscribe(Function1 onReady);
}
