/*
 * Adapts one string entry of SharedPreferences to StringStorage by forwarding reads and writes to
 * the delegate that AppUtilsKt.stringPreference builds for the given prefs and key; no default is
 * supplied.
 */
package app.notifications;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import app.util.AppUtilsKt;

import android.content.SharedPreferences;

public final class StringPrefStorage implements StringStorage {
    /**
     * Property reference for value, passed to the delegate on each call.
     */
    static final KProperty[] properties;
    private final ReadWriteProperty value$delegate;

    public StringPrefStorage(SharedPreferences prefs, String key) {
        Intrinsics.checkNotNullParameter(prefs, "prefs");
        Intrinsics.checkNotNullParameter(key, "key");
        this.value$delegate = AppUtilsKt.stringPreference(prefs, key);
    }

    public void setValue(String value) {
        this.value$delegate.setValue(this, properties[0], value);
    }

    public String getValue() {
        // The result may be null; NotificationRepository treats null as an empty list and writes
        // null to clear the list.
        return (String)this.value$delegate.getValue(this, properties[0]);
    }

    static {
        properties = new KProperty[]{Reflection.mutableProperty1(new MutablePropertyReference1Impl(StringPrefStorage.class, "value", "getValue()Ljava/lang/String;", 0))};
    }
}
