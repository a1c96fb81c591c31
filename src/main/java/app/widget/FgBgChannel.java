/*
 * Widget-side channel that loads items through a callback and deletes an item by its id.
 */
package app.widget;

import kotlin.jvm.functions.Function1;

public interface FgBgChannel {
    void loadItems(Function1 onResult);

    boolean deleteItem(long itemId);
}
