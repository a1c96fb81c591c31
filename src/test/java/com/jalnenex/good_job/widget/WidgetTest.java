/*
 * Tests the home-screen habits list widget and the channel it loads data through. Loads and
 * deletes go through the application's ChannelProvider channel. When the UI engine has called
 * initialized, they are served by Dart on fg_channel. When no UI is present, they wait for a
 * background engine, started from a saved callback handle, to call initialized on bg_channel. Each
 * load hands a LoadItemsResult to its callback. The helpers run the widget factory's load off the
 * main thread, collect load results, and register the background entry point. setUp resets the
 * process before each test.
 */
package com.jalnenex.good_job.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.R;
import app.notifications.RepositoryProvider;
import app.widget.ChannelProvider;
import app.widget.HabitWidgetItemsFactory;
import app.widget.LoadItemsResult;

import com.jalnenex.good_job.App;
import com.jalnenex.good_job.Dart;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.view.FlutterCallbackInformation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLog;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /**
     * JSON of the kind Dart returns for a load. The first habit shows progress 2 of 5 with
     * colorInt 0xFFFF0000. The second hides its progress.
     */
    private static final String ITEMS = "[{\"id\":1,\"name\":\"Read\",\"colorInt\":4294901760,\"showProgress\":true,\"openItemsInCurrentStep\":2,\"itemsInStep\":5},"
            + "{\"id\":2,\"name\":\"Run\",\"colorInt\":4278190335,\"showProgress\":false,\"openItemsInCurrentStep\":0,\"itemsInStep\":1}]";

    private Application app;

    @Before
    public void setUp() throws Exception {
        Dart.resetProcess();
        app = RuntimeEnvironment.getApplication();
    }

    /** What the widget host does: the service's factory loads its rows off the main thread. */
    private HabitWidgetItemsFactory loadedFactory() throws Exception {
        // Builds the widget's RemoteViews service and takes the factory it hands to the widget
        // host.
        HabitWidgetItemsFactory factory = (HabitWidgetItemsFactory) Robolectric.setupService(HabitsListWidgetService.class).onGetViewFactory(new Intent());
        // onDataSetChanged runs on its own thread because the answer it waits for is delivered
        // only when the main looper is idled. The loop keeps idling the looper, joining for 5 ms
        // each round, until that thread ends. The factory's rows are loaded once this returns.
        Thread binder = new Thread(factory::onDataSetChanged);
        binder.start();
        while (binder.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            binder.join(5);
        }
        return factory;
    }

    private List<Object> loadThroughApp() {
        List<Object> results = new ArrayList<>();
        ((ChannelProvider) app).getChannel().loadItems(result -> {
            results.add(result);
            return Unit.INSTANCE;
        });
        return results;
    }

    private DartExecutor[] registerBackgroundDart() {
        // A one-element array lets the lambda store the executor that the registered callback
        // receives. The slot stays null until the background engine is started.
        DartExecutor[] background = new DartExecutor[1];
        long handle = FlutterCallbackInformation.registerCallback(executor -> background[0] = executor);
        // Saving the handle is what lets the app start the background engine when no UI engine is
        // available.
        App.Companion.getBgChannelDataStorage().saveBgMainHandle(handle);
        return background;
    }

    @Test
    public void widgetRowsShowTheHabitsDartReturns() throws Exception {
        Dart dart = Dart.of(Dart.launch(null, new Bundle()).get());
        dart.call("fg_channel", "initialized", null);
        // Any call on fg_channel now gets ITEMS as its answer.
        dart.listen("fg_channel", ITEMS);

        HabitWidgetItemsFactory factory = loadedFactory();
        assertEquals(2, factory.getCount());
        // Each row is inflated into a throwaway parent to read its views. Name colour 0xFFFF0000
        // comes from colorInt, and "2/5" from openItemsInCurrentStep over itemsInStep.
        View first = factory.getViewAt(0).apply(app, new FrameLayout(app));
        TextView name = first.findViewById(R.id.tvHabitName);
        assertEquals("Read", name.getText().toString());
        assertEquals(0xFFFF0000, name.getCurrentTextColor());
        assertEquals("2/5", ((TextView) first.findViewById(R.id.tvHabitProgress)).getText().toString());
        View second = factory.getViewAt(1).apply(app, new FrameLayout(app));
        // showProgress false hides the progress text entirely.
        assertEquals(View.GONE, second.findViewById(R.id.tvHabitProgress).getVisibility());
    }

    @Test
    public void updateHabitsListWidgetsRefreshesEveryWidgetAndSaveBgMainHandleStoresIt() throws Exception {
        Dart dart = Dart.of(Dart.launch(null, new Bundle()).get());
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int[] ids = widgets.createWidgets(HabitsListWidget.class, R.layout.habits_list_widget, 2);
        // The dark flag is set straight in the repository. The channel call below must redraw
        // every widget with the dark background.
        RepositoryProvider.INSTANCE.getRepository(app).setDarkTheme(true);

        dart.call("fg_channel", "updateHabitsListWidgets", null);
        for (int id : ids) {
            assertEquals(app.getColor(R.color.widget_background_dark), ((ColorDrawable) widgets.getViewFor(id).getBackground()).getColor());
        }
        // The handle sent by Dart is stored, and reading it back gives 42.
        dart.call("fg_channel", "saveBgMainHandle", Map.of("bgMainHandle", 42L));
        assertEquals(Long.valueOf(42L), App.Companion.getBgChannelDataStorage().getBgMainHandle());
    }

    @Test
    public void removeButtonSendsDeleteItemThroughTheAppChannel() throws Exception {
        Dart dart = Dart.of(Dart.launch(null, new Bundle()).get());
        dart.call("fg_channel", "initialized", null);
        List<MethodCall> calls = dart.listen("fg_channel", null);

        // The remove action is broadcast to the widget provider with habit 5. It must reach Dart
        // as deleteItem with id 5 on fg_channel.
        app.sendBroadcast(new Intent(app, HabitsListWidget.class).setAction(HabitsListWidget.ACTION_REMOVE_PROGRESS).putExtra(HabitsListWidget.EXTRA_HABIT_ID, 5L));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("deleteItem", calls.get(0).method);
        assertEquals(Map.of("id", 5L), calls.get(0).arguments);
    }

    @Test
    public void withNoUiTheBackgroundEngineServesOnceInitialized() throws Exception {
        DartExecutor[] background = registerBackgroundDart();
        // The load is started before any engine exists. By the next line the background engine has
        // been started and its executor captured.
        List<Object> results = loadThroughApp();
        Dart dart = new Dart(background[0]);
        List<MethodCall> calls = dart.listen("bg_channel", ITEMS);
        // Requests wait until the background Dart calls initialized, so no result has arrived yet.
        assertEquals(0, results.size());

        // initialized releases the waiting load, which is answered with the two ITEMS habits. A
        // later deleteItem goes over the same channel, after the load.
        assertTrue(dart.call("bg_channel", "initialized", null).answered);
        assertEquals(2, ((LoadItemsResult) results.get(0)).getItems().size());
        ((ChannelProvider) app).getChannel().deleteItem(2L);
        assertEquals(List.of("loadItems", "deleteItem"), calls.stream().map(call -> call.method).toList());

        // Only a token registered in storage runs its callback. t2 was never registered, so it
        // logs nothing, while t1 logs once.
        App.Companion.getStorage().register("t1", () -> {
            android.util.Log.d("test", "finished t1");
            return Unit.INSTANCE;
        });
        dart.call("bg_channel", "trackHabitConsumed", Map.of("token", "t2"));
        assertTrue(ShadowLog.getLogsForTag("test").isEmpty());
        dart.call("bg_channel", "trackHabitConsumed", Map.of("token", "t1"));
        assertEquals(1, ShadowLog.getLogsForTag("test").size());
    }

    @Test
    public void withNoHandleTheWidgetGetsAnEmptyList() throws Exception {
        // With no UI engine and no saved handle, a load ends with no rows and deleteItem reports
        // false.
        HabitWidgetItemsFactory factory = loadedFactory();
        assertEquals(0, factory.getCount());
        assertEquals(false, ((ChannelProvider) app).getChannel().deleteItem(1L));
    }

    @Test
    public void whenTheUiEngineGoesAwayRequestsFallBackToTheBackground() throws Exception {
        ActivityController<?> ui = Dart.launch(null, new Bundle());
        Dart.of((com.jalnenex.good_job.MainActivity) ui.get()).call("fg_channel", "initialized", null);
        DartExecutor[] background = registerBackgroundDart();
        // The UI engine had called initialized but is now destroyed. The next load must wait for
        // the background engine instead.
        ui.pause().stop().destroy();

        List<Object> results = loadThroughApp();
        Dart dart = new Dart(background[0]);
        dart.listen("bg_channel", ITEMS);
        dart.call("bg_channel", "initialized", null);
        assertEquals(2, ((LoadItemsResult) results.get(0)).getItems().size());
    }

    @Test
    public void anErrorNoAnswerOrBadItemsGiveAnEmptyResult() throws Exception {
        Dart dart = Dart.of(Dart.launch(null, new Bundle()).get());
        dart.call("fg_channel", "initialized", null);
        // No Dart handler is set on fg_channel yet, so the call gets no answer and the load still
        // ends with an empty list. An error answer also gives an empty list.
        assertEquals(0, ((LoadItemsResult) loadThroughApp().get(0)).getItems().size());
        dart.executor.setDartHandler("app.channel.fg_channel", (call, result) -> result.error("failed", null, null));
        assertEquals(0, ((LoadItemsResult) loadThroughApp().get(0)).getItems().size());
        // Three open items of two is not a valid step.
        dart.listen("fg_channel", "[{\"id\":1,\"name\":\"x\",\"colorInt\":0,\"showProgress\":true,\"openItemsInCurrentStep\":3,\"itemsInStep\":2}]");
        // The one item would have 3 open items in a step of 2. The result holds no items.
        assertEquals(0, ((LoadItemsResult) loadThroughApp().get(0)).getItems().size());
    }
}
