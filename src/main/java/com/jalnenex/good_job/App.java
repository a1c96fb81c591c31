/*
 * Holds process-wide state for the Flutter application and the ChannelHandler graph that
 * foreground and background code share. onCreate records the application context, waits for
 * Flutter's loader, then installs the BgChannelDataStorage. Companion.getGraph can only build a
 * graph after that, since initGraph needs both the context and the storage. getGraph prefers a
 * graph placed with setComponentGraph; otherwise it builds one once through ChannelHandlerFactory
 * and reuses the cached copy. The static ListenerRegistry and updateWidgets give receivers and
 * plugins one shared place to register callbacks and to refresh home-screen widgets.
 */
package com.jalnenex.good_job;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import data.BgChannelDataStorage;
import data.ChannelHandlerFactory;

import app.util.AppUtilsKt;
import app.util.ChannelHandler;
import app.util.ListenerRegistry;

import app.widget.ChannelProvider;
import app.widget.FgBgChannel;
import app.widget.FgBgChannelImpl;

import android.content.Context;
import android.preference.PreferenceManager;

import com.jalnenex.good_job.widget.HabitsListWidget;

public final class App extends io.flutter.app.FlutterApplication implements ChannelProvider {

    public static final Companion Companion = new Companion(null);

    /**
     * GraphSupplier lets the channel call App.Companion.getGraph when needed, so no graph has to
     * exist here; this initializer runs before onCreate sets the data storage that initGraph
     * needs.
     */
    private final FgBgChannel component = new FgBgChannelImpl(GraphSupplier.INSTANCE);

    /**
     * Set at the start of onCreate and null before then; initGraph and updateWidgets throw while
     * it is null.
     */
    private static Context appContext;

    /**
     * Хранилище слушателей.
     */
    private static final ListenerRegistry storage = new ListenerRegistry();

    /**
     * Set from outside through setComponentGraph; when non-null it takes priority over cachedGraph
     * in getGraph.
     */
    private static ChannelHandler componentGraph;

    /**
     * Filled once by initGraph; it stays null if factory.create returns null, so the next call
     * tries again.
     */
    private static ChannelHandler cachedGraph;

    public static BgChannelDataStorage bgChannelDataStorage;

    public static final Context getAppContext() {
        return appContext;
    }

    public static final ChannelHandler getCachedGraph() {
        return cachedGraph;
    }

    public static final ChannelHandler getComponentGraph() {
        return componentGraph;
    }

    public static final ListenerRegistry getStorage() {
        return storage;
    }

    public static final void setCachedGraph(ChannelHandler cachedGraph) {
        App.cachedGraph = cachedGraph;
    }

    public static final void setComponentGraph(ChannelHandler componentGraph) {
        App.componentGraph = componentGraph;
    }

    @Override
    public FgBgChannel getChannel() {
        return component;
    }

    @Override
    public void onCreate() {
        // Assigned before super.onCreate so that code reached from the superclass already finds
        // the context.
        appContext = this;
        super.onCreate();
        io.flutter.FlutterInjector.instance().flutterLoader().ensureInitializationComplete(this, new String[0]);
        // Any getGraph call that comes before this line throws, because initGraph reads this
        // storage.
        App.Companion.setBgChannelDataStorage(new BgChannelDataStorage(PreferenceManager.getDefaultSharedPreferences(this)));
        AppUtilsKt.logDebug("allFlutterPrefs " + getSharedPreferences("FlutterSharedPreferences", MODE_PRIVATE).getAll().size());
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Создаёт граф один раз и запоминает его.
         */
        private final ChannelHandler initGraph() {
            // Builds only on the first call; for example, a second call finds the graph cached,
            // skips the factory and returns the same instance.
            if (App.getCachedGraph() == null) {
                ChannelHandlerFactory factory = new ChannelHandlerFactory(getBgChannelDataStorage());
                Context context = App.getAppContext();
                if (context == null) {
                    // throwUninitializedPropertyAccessException always throws, so the null
                    // assignment below never runs.
                    Intrinsics.throwUninitializedPropertyAccessException("applicationContext");
                    context = null;
                }
                App.setCachedGraph(factory.create(context));
            }
            return App.getCachedGraph();
        }

        public final ChannelHandler getComponentGraph() {
            return App.getComponentGraph();
        }

        public final ListenerRegistry getStorage() {
            return App.getStorage();
        }

        public final BgChannelDataStorage getBgChannelDataStorage() {
            BgChannelDataStorage bgChannelDataStorage = App.bgChannelDataStorage;
            if (bgChannelDataStorage != null) {
                return bgChannelDataStorage;
            }
            // Throws when onCreate has not yet installed the storage, so the return null below is
            // never reached.
            Intrinsics.throwUninitializedPropertyAccessException("bgChannelDataStorage");
            return null;
        }

        public final ChannelHandler getGraph() {
            ChannelHandler graph = getComponentGraph();
            // A graph set through setComponentGraph wins; the cached or newly built graph is used
            // only when none is set.
            return graph == null ? initGraph() : graph;
        }

        public final void setComponentGraph(ChannelHandler channelHandler) {
            App.setComponentGraph(channelHandler);
        }

        /**
         * The storage is checked with Intrinsics.checkNotNullParameter before it is stored, so this
         * setter rejects null.
         */
        public final void setBgChannelDataStorage(BgChannelDataStorage storage) {
            Intrinsics.checkNotNullParameter(storage, "<set-?>");
            App.bgChannelDataStorage = storage;
        }

        public final void updateWidgets() {
            HabitsListWidget.Companion widgetCompanion = HabitsListWidget.Companion;
            Context context = App.getAppContext();
            if (context == null) {
                Intrinsics.throwUninitializedPropertyAccessException("applicationContext");
                context = null;
            }
            widgetCompanion.updateAll(context);
        }

        /**
         * Re-reads the stored theme and notification colour: the widgets take their background
         * from the theme, and each notification reads the colour when it is shown.
         */
        public final void refreshTheme() {
            // Only the widget refresh runs here: updateWidgets passes the application context to
            // HabitsListWidget.updateAll.
            updateWidgets();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
