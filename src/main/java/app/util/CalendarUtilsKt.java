/*
 * Helpers that read and write single java.util.Calendar fields by their numeric field constants,
 * plus clearTime, which truncates a calendar to midnight of its current day. Every setter changes
 * the passed calendar in place.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;

public abstract class CalendarUtilsKt {
    public static final void addDays(Calendar calendar, int days) {
        Intrinsics.checkNotNullParameter(calendar, "<this>");
        // Field 5 is Calendar.DAY_OF_MONTH, and add normalizes overflow: Jan 31 plus 1 day becomes
        // Feb 1, and negative days move backwards.
        calendar.add(5, days);
    }

    public static final void clearTime(Calendar calendar) {
        Intrinsics.checkNotNullParameter(calendar, "<this>");
        // Zeroes the hour of day, minute, second and millisecond in turn; for example 14:35:12.500
        // becomes 00:00:00.000 on the same date.
        setHourOfDay(calendar, 0);
        setMinute(calendar, 0);
        setSecond(calendar, 0);
        setMillisecond(calendar, 0);
    }

    public static final int getMonth(Calendar calendar) {
        Intrinsics.checkNotNullParameter(calendar, "<this>");
        // Field 2 is Calendar.MONTH, which counts from zero: January reads as 0 and December as
        // 11.
        return calendar.get(2);
    }

    public static final int getYear(Calendar calendar) {
        Intrinsics.checkNotNullParameter(calendar, "<this>");
        // Field 1 is Calendar.YEAR.
        return calendar.get(1);
    }

    public static final void setDayOfMonth(Calendar calendar, int day) {
        Intrinsics.checkNotNullParameter(calendar, "<this>");
        calendar.set(5, day);
    }

    public static final void setHourOfDay(Calendar calendar, int hour) {
        Intrinsics.checkNotNullParameter(calendar, "<this>");
        // Field 11 is Calendar.HOUR_OF_DAY, the 0 to 23 hour, not the 12-hour HOUR field.
        calendar.set(11, hour);
    }

    public static final void setMillisecond(Calendar calendar, int millisecond) {
        Intrinsics.checkNotNullParameter(calendar, "<this>");
        calendar.set(14, millisecond);
    }

    public static final void setMinute(Calendar calendar, int minute) {
        Intrinsics.checkNotNullParameter(calendar, "<this>");
        calendar.set(12, minute);
    }

    public static final void setMonth(Calendar calendar, int month) {
        Intrinsics.checkNotNullParameter(calendar, "<this>");
        // Takes the zero-based month, as getMonth returns it; set does not validate, so a lenient
        // calendar rolls out-of-range values over when it next computes its fields.
        calendar.set(2, month);
    }

    public static final void setSecond(Calendar calendar, int second) {
        Intrinsics.checkNotNullParameter(calendar, "<this>");
        calendar.set(13, second);
    }

    public static final void setYear(Calendar calendar, int year) {
        Intrinsics.checkNotNullParameter(calendar, "<this>");
        calendar.set(1, year);
    }
}
