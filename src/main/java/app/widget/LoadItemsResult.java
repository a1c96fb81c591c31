/*
 * Holds the habit rows loaded from Dart. Companion.empty gives the empty result that the loaders
 * return on null, failed or missing answers.
 */
package app.widget;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * The habits the widget shows, as Dart gave them.
 */
public final class LoadItemsResult {

    public static final Companion Companion = new Companion();

    private final List items;

    public LoadItemsResult(List items) {
        this.items = items;
    }

    public final List getItems() {
        return items;
    }

    @Override
    public String toString() {
        return "LoadItemsResult(items=" + items + ")";
    }

    public static final class Companion {
        private Companion() {
        }

        public final LoadItemsResult empty() {
            return new LoadItemsResult(CollectionsKt.emptyList());
        }
    }
}
