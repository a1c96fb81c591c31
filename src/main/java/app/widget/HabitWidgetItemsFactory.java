/*
 * Supplies the rows of the habit list widget as RemoteViews. onDataSetChanged posts a load request
 * to the main thread, then spins on the calling thread until the channel's callback stores a list
 * in an AtomicReference or ten seconds pass. On success it replaces the volatile items list.
 * getCount, getItemId and getViewAt read that list by position, and getViewAt builds each row from
 * one HabitWidgetItem.
 */
package app.widget;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import app.R;
import app.util.AppUtilsKt;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

public final class HabitWidgetItemsFactory implements RemoteViewsService.RemoteViewsFactory {

    private final Context context;
    /**
     * Volatile because onDataSetChanged replaces the list while other methods read it; it starts
     * empty, so the widget shows no rows before the first load succeeds.
     */
    private volatile List items;
    private final FgBgChannel channel;
    private final Handler mainHandler;

    public HabitWidgetItemsFactory(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        // The application context must implement ChannelProvider, or this cast throws
        // ClassCastException during construction.
        this.channel = ((ChannelProvider) context.getApplicationContext()).getChannel();
        // Bound to the main looper, so load requests run on the main thread whatever thread posts
        // them.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.items = CollectionsKt.emptyList();
    }

    /**
     * Runs on the main thread. The callback may fire later, and setting the reference is what ends
     * the waiting loop in onDataSetChanged.
     */
    private static final void loadItemsInto(final HabitWidgetItemsFactory factory, final AtomicReference result) {
        Intrinsics.checkNotNullParameter(factory, "this$0");
        Intrinsics.checkNotNullParameter(result, "$result");
        factory.channel.loadItems(new Function1() {
            @Override
            public Object invoke(Object obj) {
                LoadItemsResult loadResult = (LoadItemsResult) obj;
                Intrinsics.checkNotNullParameter(loadResult, "it");
                AppUtilsKt.logDebug("HabitsListViewsFactory onDataSetChanged onResult " + loadResult);
                // When no handler exists, FgBgChannelImpl delivers its empty result at once, so
                // the wait ends with that result's items and not with a timeout.
                result.set(loadResult.getItems());
                return Unit.INSTANCE;
            }
        });
    }

    private static final long elapsedRealtimeMillis() {
        // elapsedRealtime is monotonic and ignores wall-clock changes, so a clock adjustment
        // cannot cut the timeout short or stretch it.
        return SystemClock.elapsedRealtime();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the habit id as the row id, which hasStableIds promises will stay tied to the same
        // habit across reloads.
        return ((HabitWidgetItem) this.items.get(position)).getHabitId();
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null makes the host use its default loading view.
        return null;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        HabitWidgetItem item = (HabitWidgetItem) this.items.get(position);
        AppUtilsKt.logDebug("HabitsListViewsFactory getViewAt " + position + " " + item);
        RemoteViews views = new RemoteViews(this.context.getPackageName(), R.layout.widget_list_item);
        views.setTextViewText(R.id.tvHabitName, item.getName());
        // Casting the long color to int keeps its low 32 bits, the ARGB value that setTextColor
        // expects.
        views.setTextColor(R.id.tvHabitName, (int) item.getColorInt());
        // 0 is View.VISIBLE and 8 is View.GONE, so a hidden progress line takes no space in the
        // row.
        views.setViewVisibility(R.id.tvHabitProgress, item.getShowProgress() ? 0 : 8);
        if (item.getShowProgress()) {
            // Formats the full_progress string with the open count first and the step size second.
            String visibility = this.context.getString(R.string.full_progress, item.getOpenItemsInCurrentStep(), item.getItemsInStep());
            Intrinsics.checkNotNullExpressionValue(visibility, "context.getString(\n     …temsInStep,\n            )");
            views.setTextViewText(R.id.tvHabitProgress, visibility);
            // The remove button gets this intent only when progress is shown.
            // setOnClickFillInIntent adds the habit id extra to the pending intent template set on
            // the list, so a click identifies its habit.
            Intent intent = new Intent();
            intent.putExtra("com.example.good_job.EXTRA_HABIT_ID", item.getHabitId());
            views.setOnClickFillInIntent(R.id.ibRemoveHabitProgress, intent);
        }
        AppUtilsKt.logDebug("HabitsListViewsFactory getViewAt " + position + " return");
        return views;
    }

    @Override
    public int getViewTypeCount() {
        // Every row uses the single widget_list_item layout.
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onCreate() {
        AppUtilsKt.logDebug("HabitsListViewsFactory onCreate");
    }

    @Override
    public void onDataSetChanged() {
        AppUtilsKt.logDebug("HabitsListViewsFactory onDataSetChanged");
        try {
            // Starts empty; a non-null value is the signal that loading has finished.
            AtomicReference result = new AtomicReference();
            HabitWidgetItemsFactory factory = this;
            mainHandler.post(() -> loadItemsInto(factory, result));
            long startMillis = elapsedRealtimeMillis();
            // Wait up to 10 seconds for the main thread to deliver the items.
            while (result.get() == null) {
                // The wait relies on this method running off the main thread, because on the main
                // thread the posted load could not run until this returned, and the loop would
                // always end by timeout.
                Thread.yield();
                // On timeout the method returns without touching items, so the previous list stays
                // on screen.
                if (elapsedRealtimeMillis() > 10000 + startMillis) {
                    AppUtilsKt.logDebug("HabitsListViewsFactory onDataSetChanged timeout");
                    return;
                }
            }
            AppUtilsKt.logDebug("HabitsListViewsFactory onDataSetChanged result=" + result.get());
            Object item = result.get();
            Intrinsics.checkNotNull(item);
            // The cast assumes the callback stored a List; anything thrown here or earlier is
            // caught and logged, which also leaves the old items in place.
            this.items = (List) item;
        } catch (Throwable e) {
            AppUtilsKt.logError("HabitsListViewsFactory onDataSetChanged error", e);
        }
    }

    @Override
    public void onDestroy() {
    }
}
