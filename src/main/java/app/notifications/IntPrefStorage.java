/*
 * Adapts one int entry of SharedPreferences to IntStorage by forwarding every read and write to
 * the delegate that AppUtilsKt.intPreference builds for the given prefs, key and default.
 */
package app.notifications;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import app.util.AppUtilsKt;

import android.content.SharedPreferences;

public final class IntPrefStorage implements IntStorage {
    /**
     * Holds the property reference for value, which each delegate call receives as its KProperty
     * argument.
     */
    static final KProperty[] properties;
    private final ReadWriteProperty value$delegate;

    public IntPrefStorage(SharedPreferences prefs, String key, int defValue) {
        Intrinsics.checkNotNullParameter(prefs, "prefs");
        Intrinsics.checkNotNullParameter(key, "key");
        this.value$delegate = AppUtilsKt.intPreference(prefs, key, defValue);
    }

    public void setValue(int value) {
        this.value$delegate.setValue(this, properties[0], value);
    }

    public int getValue() {
        // The delegate returns a boxed value, which is unboxed here through Number.
        return ((Number)this.value$delegate.getValue(this, properties[0])).intValue();
    }

    static {
        properties = new KProperty[]{Reflection.mutableProperty1(new MutablePropertyReference1Impl(IntPrefStorage.class, "value", "getValue()I", 0))};
    }
}
