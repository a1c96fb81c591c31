/*
 * Holds the seven immutable values of one notification, including an id, a habit id, a title, a
 * period and a minute of the day, and makes them serializable with kotlinx.serialization. The
 * nested NotificationInfoSerializer maps the fields to element indices 0 to 6. Its serialize
 * method delegates to write$Self. Its deserialize method gathers the fields and a bitmask of those
 * it read, and the synthetic constructor checks that mask before building the object. getHour,
 * getMinute and getPeriodStart derive schedule values from the packed minuteInDay and
 * periodStartDateInt fields.
 */
package app.notifications;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;

import app.util.CalendarUtilsKt;

import java.util.Calendar;

public final class NotificationInfo {
    /**
     * Static entry point for obtaining the serializer through Companion.serializer().
     */
    public static final NotificationInfoCompanion Companion = new NotificationInfoCompanion(null);

    private final int id;
    private final long habitId;
    private final String contentTitle;
    private final int periodDays;
    /**
     * Packed date that getPeriodStart unpacks into a Calendar.
     */
    private final int periodStartDateInt;
    private final int periodOffsetDays;
    /**
     * Minutes since midnight, which getHour and getMinute split; the range 0 to 1439 gives hours 0
     * to 23.
     */
    private final int minuteInDay;

    /**
     * Called by deserialize. seen1 carries bit i for element i, so 127 means all seven fields were
     * read. Any clear bit makes throwMissingFieldException throw, so a partial record never
     * becomes an object. For example, a seen1 of 123 lacks the bit worth 4 (contentTitle, index 2)
     * and fails.
     */
    public NotificationInfo(int seen1, int id, long habitId, String contentTitle, int periodDays, int periodStartDateInt, int periodOffsetDays, int minuteInDay, SerializationConstructorMarker serializationConstructorMarker) {
        if (127 != (seen1 & 127)) {
            PluginExceptionsKt.throwMissingFieldException(seen1, 127, NotificationInfoSerializer.INSTANCE.getDescriptor());
        }

        this.id = id;
        this.habitId = habitId;
        this.contentTitle = contentTitle;
        this.periodDays = periodDays;
        this.periodStartDateInt = periodStartDateInt;
        this.periodOffsetDays = periodOffsetDays;
        this.minuteInDay = minuteInDay;
    }

    /**
     * Writes all seven fields unconditionally in element-index order 0 to 6; these indices must
     * match the addElement order in the descriptor, or decoding assigns values to the wrong
     * fields.
     */
    public static final void write$Self(NotificationInfo self, CompositeEncoder output, SerialDescriptor serialDesc) {
        Intrinsics.checkNotNullParameter(self, "self");
        Intrinsics.checkNotNullParameter(output, "output");
        Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
        output.encodeIntElement(serialDesc, 0, self.id);
        output.encodeLongElement(serialDesc, 1, self.habitId);
        output.encodeStringElement(serialDesc, 2, self.contentTitle);
        output.encodeIntElement(serialDesc, 3, self.periodDays);
        output.encodeIntElement(serialDesc, 4, self.periodStartDateInt);
        output.encodeIntElement(serialDesc, 5, self.periodOffsetDays);
        output.encodeIntElement(serialDesc, 6, self.minuteInDay);
    }

    /**
     * Regular constructor: only contentTitle is null-checked, and the date, period and minute
     * values get no range checks.
     */
    public NotificationInfo(int id, long habitId, String contentTitle, int periodDays, int periodStartDateInt, int periodOffsetDays, int minuteInDay) {
        super();
        Intrinsics.checkNotNullParameter(contentTitle, "contentTitle");
        this.id = id;
        this.habitId = habitId;
        this.contentTitle = contentTitle;
        this.periodDays = periodDays;
        this.periodStartDateInt = periodStartDateInt;
        this.periodOffsetDays = periodOffsetDays;
        this.minuteInDay = minuteInDay;
    }

    public final int getId() {
        return this.id;
    }

    public final long getHabitId() {
        return this.habitId;
    }

    public final String getContentTitle() {
        return this.contentTitle;
    }

    public final int getPeriodDays() {
        return this.periodDays;
    }

    public final int getPeriodOffsetDays() {
        return this.periodOffsetDays;
    }

    /**
     * Whole hours of minuteInDay; a value of 545 gives 9.
     */
    public final int getHour() {
        return this.minuteInDay / 60;
    }

    /**
     * Remaining minutes after the whole hours; a value of 545 gives 5.
     */
    public final int getMinute() {
        return this.minuteInDay % 60;
    }

    // periodStartDateInt is stored as yyyyMMdd
    public final Calendar getPeriodStart() {
        // Starts from a fresh Calendar in the default time zone, so each call returns a new object
        // the caller may change.
        Calendar instance = Calendar.getInstance();
        NotificationInfo info = this;
        Calendar calendar = instance;
        // Integer division splits the digit groups: dividing by 10000 keeps the year, dividing by
        // 100 and then taking modulo 100 keeps the month, and modulo 100 keeps the day.
        CalendarUtilsKt.setYear(calendar, info.periodStartDateInt / 10000);
        // Subtracts one because Calendar months are zero-based, with January as 0.
        CalendarUtilsKt.setMonth(calendar, info.periodStartDateInt / 100 % 100 - 1);
        CalendarUtilsKt.setDayOfMonth(calendar, info.periodStartDateInt % 100);
        // Zeroing the four time fields makes the result midnight at the start of that day.
        CalendarUtilsKt.setHourOfDay(calendar, 0);
        CalendarUtilsKt.setMinute(calendar, 0);
        CalendarUtilsKt.setSecond(calendar, 0);
        CalendarUtilsKt.setMillisecond(calendar, 0);
        Intrinsics.checkNotNullExpressionValue(instance, "getInstance()\n        .a…millisecond = 0\n        }");
        return instance;
    }

    /**
     * Combines all seven fields in declaration order by multiplying by 31 at each step, which
     * matches the fields that equals compares; overflow simply wraps.
     */
    public int hashCode() {
        int result = Integer.hashCode(this.id);
        result = result * 31 + Long.hashCode(this.habitId);
        result = result * 31 + this.contentTitle.hashCode();
        result = result * 31 + this.periodDays;
        result = result * 31 + this.periodStartDateInt;
        result = result * 31 + this.periodOffsetDays;
        result = result * 31 + this.minuteInDay;
        return result;
    }

    /**
     * Returns true only when the other object is a NotificationInfo with all seven fields equal,
     * comparing contentTitle by content.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof NotificationInfo)) {
            return false;
        } else {
            NotificationInfo that = (NotificationInfo)other;
            if (this.id != that.id) {
                return false;
            } else if (this.habitId != that.habitId) {
                return false;
            } else if (!Intrinsics.areEqual(this.contentTitle, that.contentTitle)) {
                return false;
            } else if (this.periodDays != that.periodDays) {
                return false;
            } else if (this.periodStartDateInt != that.periodStartDateInt) {
                return false;
            } else if (this.periodOffsetDays != that.periodOffsetDays) {
                return false;
            } else {
                return this.minuteInDay == that.minuteInDay;
            }
        }
    }

    public String toString() {
        return "NotificationInfo(id=" + this.id + ", habitId=" + this.habitId + ", contentTitle=" + this.contentTitle + ", periodDays=" + this.periodDays + ", periodStartDateInt=" + this.periodStartDateInt + ", periodOffsetDays=" + this.periodOffsetDays + ", minuteInDay=" + this.minuteInDay + ")";
    }

    /**
     * Serializer for NotificationInfo, shared as the INSTANCE singleton; its descriptor lists
     * seven required elements whose order defines the indices used by write$Self and deserialize.
     */
    public static final class NotificationInfoSerializer implements GeneratedSerializer {
        public static final NotificationInfoSerializer INSTANCE = new NotificationInfoSerializer();
        private static final PluginGeneratedSerialDescriptor descriptor;

        static {
            // Each element is added with isOptional set to false, so every one must be present
            // when decoding.
            PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.example.good_job.notifications.NotificationInfo", INSTANCE, 7);
            serialDescriptor.addElement("id", false);
            serialDescriptor.addElement("habitId", false);
            serialDescriptor.addElement("contentTitle", false);
            serialDescriptor.addElement("periodDays", false);
            serialDescriptor.addElement("periodStartDateInt", false);
            serialDescriptor.addElement("periodOffsetDays", false);
            serialDescriptor.addElement("minuteInDay", false);
            descriptor = serialDescriptor;
        }

        private NotificationInfoSerializer() {
            super();
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        @Override
        public KSerializer[] childSerializers() {
            // Element serializers in descriptor order: int, long, String, then four ints.
            return new KSerializer[]{IntSerializer.INSTANCE, LongSerializer.INSTANCE, StringSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE};
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public NotificationInfo deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor desc = getDescriptor();
            CompositeDecoder input = decoder.beginStructure(desc);
            int id;
            int minuteInDay;
            int periodOffsetDays;
            int periodDays;
            int periodStartDateInt;
            String contentTitle;
            long habitId;
            int seen;
            // When the decoder promises elements in order, all seven are read by index and seen is
            // set straight to 127.
            if (input.decodeSequentially()) {
                id = input.decodeIntElement(desc, 0);
                habitId = input.decodeLongElement(desc, 1);
                contentTitle = input.decodeStringElement(desc, 2);
                periodDays = input.decodeIntElement(desc, 3);
                periodStartDateInt = input.decodeIntElement(desc, 4);
                periodOffsetDays = input.decodeIntElement(desc, 5);
                minuteInDay = input.decodeIntElement(desc, 6);
                seen = 127;
            } else {
                // These initial values only satisfy definite assignment: a field that is never
                // read leaves its bit clear and the constructor throws, so they never reach an
                // object.
                contentTitle = null;
                habitId = 0L;
                id = 0;
                minuteInDay = 0;
                periodOffsetDays = 0;
                periodDays = 0;
                periodStartDateInt = 0;
                seen = 0;
                boolean readNext = true;
                while (readNext) {
                    // decodeElementIndex returns the next element's index, or -1 once the
                    // structure ends; a repeated index overwrites the earlier value.
                    int index = input.decodeElementIndex(desc);
                    switch (index) {
                        case -1:
                            readNext = false;
                            break;
                        case 0:
                            id = input.decodeIntElement(desc, 0);
                            // Each case sets the bit for its own index: 1, 2, 4 and so on, up to
                            // 0x40 for index 6.
                            seen |= 1;
                            break;
                        case 1:
                            habitId = input.decodeLongElement(desc, 1);
                            seen |= 2;
                            break;
                        case 2:
                            contentTitle = input.decodeStringElement(desc, 2);
                            seen |= 4;
                            break;
                        case 3:
                            periodDays = input.decodeIntElement(desc, 3);
                            seen |= 8;
                            break;
                        case 4:
                            periodStartDateInt = input.decodeIntElement(desc, 4);
                            seen |= 0x10;
                            break;
                        case 5:
                            periodOffsetDays = input.decodeIntElement(desc, 5);
                            seen |= 0x20;
                            break;
                        case 6:
                            minuteInDay = input.decodeIntElement(desc, 6);
                            seen |= 0x40;
                            break;
                        // Any other index is not an element of this descriptor, so decoding stops
                        // with an exception.
                        default:
                            throw new UnknownFieldException(index);
                    }
                }
            }
            // Closes the structure opened by beginStructure; each begin needs its matching end.
            input.endStructure(desc);
            return new NotificationInfo(seen, id, habitId, contentTitle, periodDays, periodStartDateInt, periodOffsetDays, minuteInDay, null);
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            serialize(encoder, (NotificationInfo) value);
        }

        /**
         * Opens a structure, lets write$Self emit the fields, then closes it.
         */
        public void serialize(Encoder encoder, NotificationInfo value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor desc = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(desc);
            NotificationInfo.write$Self(value, output, desc);
            output.endStructure(desc);
        }
    }

    /**
     * Exposes the serializer singleton; the constructor taking a DefaultConstructorMarker just
     * forwards to the private one.
     */
    public static final class NotificationInfoCompanion {
        private NotificationInfoCompanion() {
        }

        public final KSerializer serializer() {
            return (KSerializer)NotificationInfo.NotificationInfoSerializer.INSTANCE;
        }

        public NotificationInfoCompanion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
