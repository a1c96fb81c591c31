/*
 * Keeps the list of NotificationInfo as a single JSON string, and a notification color and a
 * dark-theme flag as ints, all behind the storage interfaces passed in. Every list operation
 * re-reads and decodes the whole JSON, and every change re-encodes the whole list and writes it
 * back, using Json.Default with a List<NotificationInfo> serializer. The constructor may first
 * reset the stored list, depending on a stored version number.
 */
package app.notifications;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KTypeProjection;

import kotlinx.serialization.SerializersKt;
import kotlinx.serialization.json.Json;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class NotificationRepository {
    private final StringStorage notificationsJsonStorage;
    private final IntStorage notificationColorIntStorage;
    private final IntStorage isDarkThemeStorage;

    /**
     * versionCodeIntStorage is used only in this constructor and is not kept as a field.
     */
    public NotificationRepository(
            StringStorage notificationsJsonStorage,
            IntStorage notificationColorIntStorage,
            IntStorage isDarkThemeStorage,
            IntStorage versionCodeIntStorage
    ) {
        Intrinsics.checkNotNullParameter(notificationsJsonStorage, "notificationsJsonStorage");
        Intrinsics.checkNotNullParameter(notificationColorIntStorage, "notificationColorIntStorage");
        Intrinsics.checkNotNullParameter(isDarkThemeStorage, "isDarkThemeStorage");
        Intrinsics.checkNotNullParameter(versionCodeIntStorage, "versionCodeIntStorage");
        this.notificationsJsonStorage = notificationsJsonStorage;
        this.notificationColorIntStorage = notificationColorIntStorage;
        this.isDarkThemeStorage = isDarkThemeStorage;

        // Notifications stored before version 89 are dropped.
        if (versionCodeIntStorage.getValue() < 89) {
            // The version is raised before the list is cleared, so the reset happens only while
            // the stored version is below 89; later instances see 89 and leave the list alone.
            // Clearing writes null, which getNotifications reads as an empty list.
            versionCodeIntStorage.setValue(89);
            notificationsJsonStorage.setValue(null);
        }
    }

    public final List<NotificationInfo> getNotifications() {
        String json = notificationsJsonStorage.getValue();
        // Missing data means no notifications, whereas malformed JSON makes decodeFromString
        // throw.
        if (json == null) json = "[]";
        Json.Default format = Json.Default;
        // Builds a List<NotificationInfo> serializer from the format's module and decodes into a
        // new list on every call.
        return (List) format.decodeFromString(SerializersKt.serializer(format.getSerializersModule(), Reflection.typeOf(List.class, KTypeProjection.Companion.invariant(Reflection.typeOf(NotificationInfo.class)))), json);
    }

    /**
     * Searches linearly and returns the first notification with the given id, or null when none
     * matches; an empty store always gives null.
     */
    public final NotificationInfo getNotificationById(int id) {
        Iterator iterator = getNotifications().iterator();

        Object found;

        while (true) {
            if (iterator.hasNext()) {
                Object element = iterator.next();
                if (((NotificationInfo) element).getId() != id) {
                    continue;
                }

                found = element;
                break;
            }

            found = null;
            break;
        }

        return (NotificationInfo) found;
    }

    public final int getNotificationColor() {
        return notificationColorIntStorage.getValue();
    }

    public final boolean isDarkTheme() {
        // Any non-zero stored value counts as dark; setDarkTheme writes 1 or 0.
        return isDarkThemeStorage.getValue() != 0;
    }

    /**
     * Keeps every entry whose id differs, so all duplicates of the id are removed, and writes the
     * list back even when nothing matched.
     */
    public final void removeNotification(int id) {
        Iterable all = getNotifications();
        Collection remaining = new ArrayList();
        Iterator iterator = all.iterator();

        while (iterator.hasNext()) {
            Object element = iterator.next();
            if (((NotificationInfo) element).getId() != id) {
                remaining.add(element);
            }
        }

        List notifications = (List) remaining;
        StringStorage storage = notificationsJsonStorage;
        Json.Default format = Json.Default;
        storage.setValue(format.encodeToString(SerializersKt.serializer(format.getSerializersModule(), Reflection.typeOf(List.class, KTypeProjection.Companion.invariant(Reflection.typeOf(NotificationInfo.class)))), notifications));
    }

    /**
     * Drops any entries with the same id and appends the given one at the end. An existing
     * notification therefore moves to the last position, and an unknown id simply adds a new
     * entry.
     */
    public final void replaceNotification(NotificationInfo notification) {
        Intrinsics.checkNotNullParameter(notification, "notification");
        Iterable all = getNotifications();
        Collection remaining = new ArrayList();
        Iterator iterator = all.iterator();

        while (iterator.hasNext()) {
            Object element = iterator.next();
            if (((NotificationInfo) element).getId() != notification.getId()) {
                remaining.add(element);
            }
        }

        List notifications = CollectionsKt.plus(remaining, notification);
        StringStorage storage = notificationsJsonStorage;
        Json.Default format = Json.Default;
        storage.setValue(format.encodeToString(SerializersKt.serializer(format.getSerializersModule(), Reflection.typeOf(List.class, KTypeProjection.Companion.invariant(Reflection.typeOf(NotificationInfo.class)))), notifications));
    }

    public final void setNotificationColor(int color) {
        notificationColorIntStorage.setValue(color);
    }

    public final void setDarkTheme(boolean isDark) {
        isDarkThemeStorage.setValue(isDark ? 1 : 0);
    }
}
