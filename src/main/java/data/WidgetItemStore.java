package data;

import kotlin.jvm.functions.Function1;

/**
 * The Dart side's habit store as the widget and the notifications reach it.
 */
public interface WidgetItemStore {
    /**
     * onResult gets a LoadItemsResult.
     */
    void loadItems(Function1 onResult);

    /**
     * The caller learns nothing about whether the item was deleted.
     */
    void deleteItem(long itemId);

    /**
     * requestId comes back from Dart through trackHabitConsumed once the habit is tracked.
     */
    void trackHabit(long habitId, String requestId);
}
