/*
 * Android helpers: a check on whether exact alarms may be scheduled, a scheduler that falls back
 * to inexact alarms, debug and error logging under one fixed tag, and property delegates that keep
 * int, long and String values in SharedPreferences. Each delegate reads the preference on every
 * get and writes it with apply on every set, so the delegate itself caches nothing. The $default
 * variants take a bit mask that marks which trailing arguments were left out, fill those in, and
 * then call the full method.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;

import kotlin.properties.ReadWriteProperty;

import kotlin.reflect.KProperty;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.core.app.AlarmManagerCompat;

public abstract class AppUtilsKt {

    /**
     * Before API 31 there is no exact-alarm permission, so this returns true there; from 31 on it
     * asks the AlarmManager whether the app currently holds that permission.
     */
    public static final boolean canScheduleAlarms(AlarmManager alarmManager) {
        Intrinsics.checkNotNullParameter(alarmManager, "<this>");
        return Build.VERSION.SDK_INT >= 31 ? alarmManager.canScheduleExactAlarms() : true;
    }

    /**
     * Logs at debug level under the same tag as logError, so one filter catches both.
     */
    public static final void logDebug(String message) {
        Intrinsics.checkNotNullParameter(message, "s");
        Log.d("AASSDD", message);
    }

    public static final void logError(String message, Throwable throwable) {
        Intrinsics.checkNotNullParameter(message, "s");
        Log.e("AASSDD", message, throwable);
    }

    /**
     * Bit 2 of mask marks the second argument as left out; for example logError$default(msg, t, 2,
     * null) becomes logError(msg, null). The marker argument is ignored.
     */
    public static void logError$default(String message, Throwable throwable, int mask, Object marker) {
        if ((mask & 2) != 0) {
            throwable = null;
        }
        logError(message, throwable);
    }

    /**
     * Returns a delegate bound to one key, and getValue returns defaultValue whenever that key is
     * absent. The preferences and key are captured, so every property that uses the delegate
     * shares that single stored entry.
     */
    public static final ReadWriteProperty intPreference(final SharedPreferences sharedPreferences, final String key, final int defaultValue) {
        Intrinsics.checkNotNullParameter(sharedPreferences, "prefs");
        Intrinsics.checkNotNullParameter(key, "key");
        return new ReadWriteProperty() {

            @Override
            public Integer getValue(Object thisRef, KProperty propertyBase) {
                Intrinsics.checkNotNullParameter(propertyBase, "property");
                return sharedPreferences.getInt(key, defaultValue);
            }

            public final void putValue(Object thisRef, KProperty propertyBase, int value) {
                Intrinsics.checkNotNullParameter(propertyBase, "property");
                // apply updates the in-memory preferences at once and writes to disk
                // asynchronously, so a following getValue already sees the new value.
                sharedPreferences.edit().putInt(key, value).apply();
            }

            @Override
            public void setValue(Object thisRef, KProperty propertyBase, Object value) {
                // The value arrives untyped and must be a Number, or this throws
                // ClassCastException; a Long is narrowed to int through intValue.
                putValue(thisRef, propertyBase, ((Number) value).intValue());
            }
        };
    }

    /**
     * Bit 4 of mask marks defaultValue as left out, and the default then becomes 0.
     */
    public static ReadWriteProperty intPreference$default(SharedPreferences sharedPreferences, String key, int defaultValue, int mask, Object marker) {
        if ((mask & 4) != 0) {
            defaultValue = 0;
        }
        return intPreference(sharedPreferences, key, defaultValue);
    }

    /**
     * Same pattern as intPreference but with getLong and putLong; a missing key reads as
     * defaultValue.
     */
    public static final ReadWriteProperty longPreference(final SharedPreferences sharedPreferences, final String key, final long defaultValue) {
        Intrinsics.checkNotNullParameter(sharedPreferences, "prefs");
        Intrinsics.checkNotNullParameter(key, "key");
        return new ReadWriteProperty() {

            @Override
            public Long getValue(Object thisRef, KProperty propertyBase) {
                Intrinsics.checkNotNullParameter(propertyBase, "property");
                return sharedPreferences.getLong(key, defaultValue);
            }

            public final void putValue(Object thisRef, KProperty propertyBase, long value) {
                Intrinsics.checkNotNullParameter(propertyBase, "property");
                sharedPreferences.edit().putLong(key, value).apply();
            }

            @Override
            public void setValue(Object thisRef, KProperty propertyBase, Object value) {
                // Any Number is converted to long here, so an Integer 5 is stored as 5L.
                putValue(thisRef, propertyBase, ((Number) value).longValue());
            }
        };
    }

    /**
     * Bit 4 of mask replaces a left-out defaultValue with 0L.
     */
    public static ReadWriteProperty longPreference$default(SharedPreferences sharedPreferences, String key, long defaultValue, int mask, Object marker) {
        if ((mask & 4) != 0) {
            defaultValue = 0;
        }
        return longPreference(sharedPreferences, key, defaultValue);
    }

    /**
     * Unlike the numeric delegates this one has no default, so an absent key reads as null.
     */
    public static final ReadWriteProperty stringPreference(final SharedPreferences sharedPreferences, final String key) {
        Intrinsics.checkNotNullParameter(sharedPreferences, "prefs");
        Intrinsics.checkNotNullParameter(key, "key");
        return new ReadWriteProperty() {

            @Override
            public String getValue(Object thisRef, KProperty propertyBase) {
                Intrinsics.checkNotNullParameter(propertyBase, "property");
                return sharedPreferences.getString(key, null);
            }

            public final void putValue(Object thisRef, KProperty propertyBase, String value) {
                Intrinsics.checkNotNullParameter(propertyBase, "property");
                // Writing null through putString removes the entry, so the next read returns null
                // again.
                sharedPreferences.edit().putString(key, value).apply();
            }

            @Override
            public void setValue(Object thisRef, KProperty propertyBase, Object value) {
                // The cast fails with ClassCastException for any non-null value that is not a
                // String.
                putValue(thisRef, propertyBase, (String) value);
            }
        };
    }

    /**
     * Type 0 is AlarmManager.RTC_WAKEUP, so triggerAtMillis is wall-clock time in epoch
     * milliseconds and the alarm wakes the device. Both branches allow the alarm to fire while the
     * device is idle.
     */
    public static final void scheduleExact(AlarmManager alarmManager, long triggerAtMillis, PendingIntent pendingIntent) {
        Intrinsics.checkNotNullParameter(alarmManager, "<this>");
        Intrinsics.checkNotNullParameter(pendingIntent, "operation");
        // Without the exact-alarm permission the exact call is not attempted, and the alarm is set
        // inexactly, so it may fire later than triggerAtMillis.
        if (canScheduleAlarms(alarmManager)) {
            AlarmManagerCompat.setExactAndAllowWhileIdle(alarmManager, 0, triggerAtMillis, pendingIntent);
        } else {
            AlarmManagerCompat.setAndAllowWhileIdle(alarmManager, 0, triggerAtMillis, pendingIntent);
        }
    }
}
