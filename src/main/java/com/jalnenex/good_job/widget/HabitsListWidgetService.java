/*
 * Supplies the widget's collection rows. Every request gets a new HabitWidgetItemsFactory on the
 * application context, whatever widget id the intent carries.
 */
package com.jalnenex.good_job.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

import app.widget.HabitWidgetItemsFactory;

/**
 * Hands the habits-list widget its rows.
 */
public final class HabitsListWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new HabitWidgetItemsFactory(getApplicationContext());
    }
}
