/*
 * Drives the habit-list home-screen widget. onUpdate builds each widget's RemoteViews with a
 * background chosen by the stored theme, a collection adapter served by HabitsListWidgetService,
 * and one broadcast template for the rows' remove buttons. That broadcast comes back to onReceive,
 * which passes the habit id to the application's channel. Other broadcasts go to the standard
 * provider handling. Companion.updateAll runs the same update for every placed widget.
 */
package com.jalnenex.good_job.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import app.R;
import app.notifications.RepositoryProvider;
import app.res.ResourceIds;
import app.util.AppUtilsKt;
import app.util.PendingIntentFlags;
import app.widget.ChannelProvider;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Home-screen widget listing the habits; a row's remove button deletes that habit's progress
 * through the App's channel.
 */
public final class HabitsListWidget extends AppWidgetProvider {

    public static final Companion Companion = new Companion(null);

    static final String ACTION_REMOVE_PROGRESS = "com.example.good_job.ACTION_REMOVE_PROGRESS";
    static final String EXTRA_HABIT_ID = "com.example.good_job.EXTRA_HABIT_ID";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        boolean dark = RepositoryProvider.INSTANCE.getRepository(context).isDarkTheme();
        for (int appWidgetId : appWidgetIds) {
            Intent adapter = new Intent(context, HabitsListWidgetService.class)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // The intent is written into its own data URI so that each widget id gives a distinct
            // adapter intent. Intents that differ only in extras count as equal, and would share
            // one adapter.
            adapter.setData(Uri.parse(adapter.toUri(Intent.URI_INTENT_SCHEME)));
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.habits_list_widget);
            views.setInt(R.id.widgetRoot, "setBackgroundResource", dark ? R.color.widget_background_dark : R.color.widget_background_light);
            views.setRemoteAdapter(ResourceIds.habitWidgetViewId, adapter);
            Intent remove = new Intent(context, HabitsListWidget.class).setAction(ACTION_REMOVE_PROGRESS);
            // Mutable, so that each row's fill-in intent can add its habit id.
            views.setPendingIntentTemplate(ResourceIds.habitWidgetViewId, PendingIntent.getBroadcast(context, 0, remove, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntentFlags.INSTANCE.getMutableFlag()));
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
        // Makes each list fetch its rows again from the factory.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, ResourceIds.habitWidgetViewId);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_REMOVE_PROGRESS.equals(intent.getAction())) {
            // -1 when a row's fill-in intent carried no habit id.
            long habitId = intent.getLongExtra(EXTRA_HABIT_ID, -1L);
            // The application context must implement ChannelProvider, otherwise this cast throws.
            boolean sent = ((ChannelProvider) context.getApplicationContext()).getChannel().deleteItem(habitId);
            AppUtilsKt.logDebug("HabitsListWidget deleteItem " + habitId + " sent=" + sent);
            return;
        }
        // Other broadcasts, such as widget updates, go through the standard dispatch, which ends
        // in onUpdate.
        super.onReceive(context, intent);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Redraws every habits-list widget and reloads its rows.
         */
        public final void updateAll(Context context) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            int[] ids = manager.getAppWidgetIds(new ComponentName(context, HabitsListWidget.class));
            // Calls onUpdate directly on a new provider instance instead of sending a broadcast.
            // With no widgets placed, ids is empty and onUpdate updates nothing.
            new HabitsListWidget().onUpdate(context, manager, ids);
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
