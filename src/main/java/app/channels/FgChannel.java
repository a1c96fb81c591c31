/*
 * Implements the habit store over a Flutter MethodChannel. loadItems asks Dart for a JSON string
 * and decodes it into a list of HabitWidgetItem. deleteItem and trackHabit send a map argument and
 * only log the answer. Every failure path of loadItems still calls onResult, with an empty result,
 * so a caller always gets exactly one answer.
 */
package app.channels;

import app.util.AppUtilsKt;
import app.util.LoggingResultCallback;
import app.widget.HabitWidgetItem;
import app.widget.LoadItemsResult;

import data.WidgetItemStore;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;

import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.json.Json;

/**
 * The habit store on the Dart side of a channel, foreground or background.
 */
public final class FgChannel implements WidgetItemStore {

    private final MethodChannel channel;

    public FgChannel(MethodChannel channel) {
        this.channel = channel;
    }

    /**
     * Dart answers a JSON list of HabitWidgetItem; an error or no answer gives an empty result.
     */
    @Override
    public void loadItems(Function1 onResult) {
        channel.invokeMethod("loadItems", null, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                // A null answer counts as "no habits" rather than an error.
                if (result == null) {
                    onResult.invoke(LoadItemsResult.Companion.empty());
                    return;
                }
                List items;
                try {
                    // A non-String answer fails the cast with a ClassCastException, which is a
                    // RuntimeException, so it ends in the same empty result as malformed JSON.
                    items = (List) Json.Default.decodeFromString(BuiltinSerializersKt.ListSerializer(HabitWidgetItem.Companion.serializer()), (String) result);
                } catch (RuntimeException e) {
                    AppUtilsKt.logError("FgChannel loadItems decode error", e);
                    onResult.invoke(LoadItemsResult.Companion.empty());
                    return;
                }
                onResult.invoke(new LoadItemsResult(items));
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                AppUtilsKt.logDebug("FgChannel loadItems error " + errorCode + " " + errorMessage);
                onResult.invoke(LoadItemsResult.Companion.empty());
            }

            @Override
            public void notImplemented() {
                // Reached when the Dart side has no handler for loadItems.
                onResult.invoke(LoadItemsResult.Companion.empty());
            }
        });
    }

    @Override
    public void deleteItem(long itemId) {
        channel.invokeMethod("deleteItem", MapsKt.mapOf(TuplesKt.to("id", itemId)), new LoggingResultCallback("FgChannel deleteItem"));
    }

    @Override
    public void trackHabit(long habitId, String requestId) {
        // The request id travels under the key "token", the same key the background handler reads
        // back from trackHabitConsumed.
        channel.invokeMethod("trackHabit", MapsKt.mapOf(TuplesKt.to("habitId", habitId), TuplesKt.to("token", requestId)), new LoggingResultCallback("FgChannel trackHabit"));
    }
}
