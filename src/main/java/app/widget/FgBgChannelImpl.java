/*
 * Forwards widget requests to a WidgetItemStore, which it reaches through a ChannelHandler that a
 * provider function supplies. Each call asks the provider again. When the provider returns null,
 * loading answers at once with an empty result and deletion reports false. Otherwise the request
 * runs inside the subscribe callback, whenever the handler hands over the store.
 */
package app.widget;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import data.WidgetItemStore;

import app.util.ChannelHandler;

import kotlin.Unit;

public final class FgBgChannelImpl implements FgBgChannel {

    /**
     * Invoked on every request, not once, so a handler that becomes available later is picked up.
     */
    private final Function0 channelProvider;

    public FgBgChannelImpl(Function0 fgBgChannelInterfaceProvider) {
        Intrinsics.checkNotNullParameter(fgBgChannelInterfaceProvider, "fgBgChannelInterfaceProvider");
        this.channelProvider = fgBgChannelInterfaceProvider;
    }

    @Override
    public void loadItems(final Function1 onResult) {
        Intrinsics.checkNotNullParameter(onResult, "onResult");
        final ChannelHandler channel = (ChannelHandler) channelProvider.invoke();
        if (channel == null) {
            // onResult is still called, so a caller waiting for a result is not left waiting when
            // no handler exists.
            onResult.invoke(LoadItemsResult.Companion.empty());
        } else {
            channel.subscribe(new Function1() {
                @Override
                public Object invoke(Object obj) {
                    WidgetItemStore widgetItemStore = (WidgetItemStore) obj;
                    Intrinsics.checkNotNullParameter(widgetItemStore, "it");
                    widgetItemStore.loadItems(onResult);
                    return Unit.INSTANCE;
                }
            });
        }
    }

    @Override
    public boolean deleteItem(final long itemId) {
        ChannelHandler channel = (ChannelHandler) channelProvider.invoke();
        if (channel == null) {
            return false;
        }
        channel.subscribe(new Function1() {
            @Override
            public Object invoke(Object obj) {
                WidgetItemStore widgetItemStore = (WidgetItemStore) obj;
                Intrinsics.checkNotNullParameter(widgetItemStore, "it");
                widgetItemStore.deleteItem(itemId);
                return Unit.INSTANCE;
            }
        });
        // True only means the deletion was handed to the handler, not that the store has already
        // deleted the item.
        return true;
    }
}
