/*
 * Lazily creates one AppDatabase and one NotificationRepository, caches them in static fields, and
 * also holds a single shared CallbackList, all reached through INSTANCE. The first call to each
 * getter builds its object; later calls return the cached one and ignore the Context they receive.
 */
package app.notifications;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.content.res.ResourcesCompat;

import kotlin.jvm.internal.Intrinsics;

import app.R;

public final class RepositoryProvider {
    public static final RepositoryProvider INSTANCE = new RepositoryProvider();
    private static AppDatabase database;
    private static NotificationRepository repository;
    private static final CallbackList callbacks = new CallbackList();

    private RepositoryProvider() {
    }

    public final AppDatabase getDatabase(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (database == null) {
            // The database gets the application context, not the caller's, so the cached instance
            // does not keep a shorter-lived caller context referenced.
            Context applicationContext = context.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
            database = new AppDatabase(applicationContext);
        }

        AppDatabase result = database;
        Intrinsics.checkNotNull(result);
        return result;
    }

    public final NotificationRepository getRepository(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (repository == null) {
            // All four values live as separate keys in one private preferences file.
            SharedPreferences prefs = context.getSharedPreferences("notifications", Context.MODE_PRIVATE);
            Intrinsics.checkNotNullExpressionValue(prefs, "prefs");
            StringPrefStorage notificationsStorage = new StringPrefStorage(prefs, "notifications");
            // The resource color is passed as the default for the color key and is looked up only
            // when the repository is first created.
            int color = ResourcesCompat.getColor(context.getResources(), R.color.notification_color, null);
            IntPrefStorage notificationColorStorage = new IntPrefStorage(prefs, "color", color);
            IntPrefStorage isDarkThemeStorage = new IntPrefStorage(prefs, "isDarkTheme", 0);
            // With 0 passed as the default, an unset version is below the threshold, so the
            // repository constructor resets the notifications key.
            IntPrefStorage versionCodeStorage = new IntPrefStorage(prefs, "versionCode", 0);
            repository = new NotificationRepository(
                    notificationsStorage,
                    notificationColorStorage,
                    isDarkThemeStorage,
                    versionCodeStorage
            );
        }

        NotificationRepository result = repository;
        Intrinsics.checkNotNull(result);
        return result;
    }

    public final CallbackList getCallbacks() {
        return callbacks;
    }
}
