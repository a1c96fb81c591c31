/*
 * Immutable value for one habit row in the widget: its id, name, color, whether to show progress,
 * and the open and total item counts of the current step. It is read and written with
 * kotlinx.serialization through the nested serializer, which the Companion hands out. Decoding
 * records which of the six elements arrived in a bit mask and passes that mask to the constructor.
 * The constructor rejects any missing element and any open count outside 0..itemsInStep.
 */
package app.widget;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;

import kotlinx.serialization.descriptors.SerialDescriptor;

import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;

public final class HabitWidgetItem {

    /**
     * Static handle to the Companion, through which callers get the serializer.
     */
    public static final Companion Companion = new Companion(null);
    private final long habitId;
    private final String name;
    /**
     * Held as a long, but getViewAt casts it to int for setTextColor, which keeps only the low 32
     * bits; for example 0xFFFF0000L becomes -65536.
     */
    private final long colorInt;
    private final boolean showProgress;
    private final int openItemsInCurrentStep;
    private final int itemsInStep;

    /**
     * Maps HabitWidgetItem to and from a structure of six indexed elements. Indices 0 to 5 must
     * match across the descriptor, childSerializers, writeSelf, deserialize and the constructor's
     * bit mask.
     */
    public static final class HabitWidgetItemSerializer implements GeneratedSerializer {
        public static final HabitWidgetItemSerializer INSTANCE = new HabitWidgetItemSerializer();
        private static final PluginGeneratedSerialDescriptor descriptor;

        static {
            // The serial name and the six element names define the encoded shape, and habitId is
            // encoded under the name id. Passing false to addElement marks each element as having
            // no default, so each one is required.
            PluginGeneratedSerialDescriptor pluginClassDesc = new PluginGeneratedSerialDescriptor("com.example.good_job.widget.HabitWidgetItem", INSTANCE, 6);
            pluginClassDesc.addElement("id", false);
            pluginClassDesc.addElement("name", false);
            pluginClassDesc.addElement("colorInt", false);
            pluginClassDesc.addElement("showProgress", false);
            pluginClassDesc.addElement("openItemsInCurrentStep", false);
            pluginClassDesc.addElement("itemsInStep", false);
            descriptor = pluginClassDesc;
        }

        private HabitWidgetItemSerializer() {
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public KSerializer[] childSerializers() {
            // Element serializers in index order: long, String, long, boolean, int, int; changing
            // this order without changing the descriptor would make elements decode with the wrong
            // serializer.
            return new KSerializer[]{LongSerializer.INSTANCE, StringSerializer.INSTANCE, LongSerializer.INSTANCE, BooleanSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE};
        }

        @Override
        public void serialize(Encoder encoderHolder, Object value) {
            // The cast throws ClassCastException for anything that is not a HabitWidgetItem.
            encodeValue(encoderHolder, (HabitWidgetItem) value);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        @Override
        public HabitWidgetItem deserialize(Decoder decoderHolder) {
            long colorIntValue;
            long habitIdValue;
            String nameValue;
            int itemsInStepValue;
            int openItemsValue;
            int seenMask;
            boolean showProgressValue;
            Intrinsics.checkNotNullParameter(decoderHolder, "decoder");
            SerialDescriptor desc = getDescriptor();
            // beginStructure returns the decoder for this object's elements, and endStructure must
            // follow once they are all read.
            CompositeDecoder compositeDecoder = decoderHolder.beginStructure(desc);
            // In sequential mode the format delivers every element in index order, so each is read
            // directly and the mask is set to 63, all six bits, without tracking.
            if (compositeDecoder.decodeSequentially()) {
                long habitId = compositeDecoder.decodeLongElement(desc, 0);
                String name = compositeDecoder.decodeStringElement(desc, 1);
                long colorInt = compositeDecoder.decodeLongElement(desc, 2);
                boolean showProgress = compositeDecoder.decodeBooleanElement(desc, 3);
                int openItems = compositeDecoder.decodeIntElement(desc, 4);
                itemsInStepValue = compositeDecoder.decodeIntElement(desc, 5);
                habitIdValue = habitId;
                nameValue = name;
                colorIntValue = colorInt;
                showProgressValue = showProgress;
                openItemsValue = openItems;
                seenMask = 63;
            } else {
                // These starting values stay in place only for elements that never arrive, and the
                // mask records which elements were actually read.
                colorIntValue = 0L;
                habitIdValue = 0L;
                boolean decodedShowProgress = false;
                String decodedName = null;
                int decodedMask = 0;
                int decodedOpenItems = 0;
                int decodedItemsInStep = 0;
                boolean continueReading = true;
                while (continueReading) {
                    // Elements may arrive in any order, and each index sets its own bit; reading
                    // index 0 and then index 2 gives mask 1|4 = 5.
                    int index = compositeDecoder.decodeElementIndex(desc);
                    switch (index) {
                        // -1 is CompositeDecoder.DECODE_DONE, which means no elements remain.
                        case -1:
                            continueReading = false;
                            break;
                        case 0:
                            habitIdValue = compositeDecoder.decodeLongElement(desc, 0);
                            decodedMask |= 1;
                            break;
                        case 1:
                            decodedName = compositeDecoder.decodeStringElement(desc, 1);
                            decodedMask |= 2;
                            break;
                        case 2:
                            colorIntValue = compositeDecoder.decodeLongElement(desc, 2);
                            decodedMask |= 4;
                            break;
                        case 3:
                            decodedShowProgress = compositeDecoder.decodeBooleanElement(desc, 3);
                            decodedMask |= 8;
                            break;
                        case 4:
                            decodedOpenItems = compositeDecoder.decodeIntElement(desc, 4);
                            decodedMask |= 16;
                            break;
                        case 5:
                            decodedItemsInStep = compositeDecoder.decodeIntElement(desc, 5);
                            decodedMask |= 32;
                            break;
                        default:
                            // Any index outside 0..5 does not match this descriptor and is
                            // rejected.
                            throw new UnknownFieldException(index);
                    }
                }
                nameValue = decodedName;
                itemsInStepValue = decodedItemsInStep;
                showProgressValue = decodedShowProgress;
                openItemsValue = decodedOpenItems;
                seenMask = decodedMask;
            }
            compositeDecoder.endStructure(desc);
            // Missing elements are detected by the constructor's mask check, not here; the final
            // null fills the SerializationConstructorMarker parameter.
            return new HabitWidgetItem(seenMask, habitIdValue, nameValue, colorIntValue, showProgressValue, openItemsValue, itemsInStepValue, null);
        }

        public void encodeValue(Encoder encoderHolder, HabitWidgetItem value) {
            Intrinsics.checkNotNullParameter(encoderHolder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor desc = getDescriptor();
            CompositeEncoder compositeEncoder = encoderHolder.beginStructure(desc);
            // writeSelf writes the six elements between the start and the end of the structure.
            HabitWidgetItem.writeSelf(value, compositeEncoder, desc);
            compositeEncoder.endStructure(desc);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public final KSerializer serializer() {
            return HabitWidgetItemSerializer.INSTANCE;
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Writes all six elements in index order with no conditions, so the output always contains
     * every element that the decoder requires.
     */
    public static final void writeSelf(HabitWidgetItem self, CompositeEncoder output, SerialDescriptor serialDesc) {
        Intrinsics.checkNotNullParameter(self, "self");
        Intrinsics.checkNotNullParameter(output, "output");
        Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
        output.encodeLongElement(serialDesc, 0, self.habitId);
        output.encodeStringElement(serialDesc, 1, self.name);
        output.encodeLongElement(serialDesc, 2, self.colorInt);
        output.encodeBooleanElement(serialDesc, 3, self.showProgress);
        output.encodeIntElement(serialDesc, 4, self.openItemsInCurrentStep);
        output.encodeIntElement(serialDesc, 5, self.itemsInStep);
    }

    /**
     * Takes the decoder's bit mask as its first argument, and 63 means all six bits are set. If
     * name never arrived, the mask is 61 with bit 2 clear, and throwMissingFieldException reports
     * the missing element against the descriptor.
     */
    public HabitWidgetItem(int seenMask, long habitId, String name, long colorInt, boolean showProgress, int openItemsInCurrentStep, int itemsInStep, SerializationConstructorMarker serializationConstructorMarker) {
        if (63 != (seenMask & 63)) {
            PluginExceptionsKt.throwMissingFieldException(seenMask, 63, HabitWidgetItemSerializer.INSTANCE.getDescriptor());
        }
        this.habitId = habitId;
        this.name = name;
        this.colorInt = colorInt;
        this.showProgress = showProgress;
        this.openItemsInCurrentStep = openItemsInCurrentStep;
        this.itemsInStep = itemsInStep;
        // Checked after the fields are assigned: openItemsInCurrentStep must lie between 0 and
        // itemsInStep, so open 3 of 2 throws IllegalStateException, while 0 of 0 passes.
        if (openItemsInCurrentStep < 0 || openItemsInCurrentStep > itemsInStep) {
            throw new IllegalStateException("Check failed.".toString());
        }
    }

    public final long getColorInt() {
        return this.colorInt;
    }

    public final long getHabitId() {
        return this.habitId;
    }

    public final int getItemsInStep() {
        return this.itemsInStep;
    }

    public final String getName() {
        return this.name;
    }

    public final int getOpenItemsInCurrentStep() {
        return this.openItemsInCurrentStep;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HabitWidgetItem)) {
            return false;
        }
        HabitWidgetItem item = (HabitWidgetItem) other;
        if (this.habitId != item.habitId) {
            return false;
        }
        // Intrinsics.areEqual compares the names without failing when either one is null.
        if (!Intrinsics.areEqual(this.name, item.name)) {
            return false;
        }
        if (this.colorInt != item.colorInt) {
            return false;
        }
        if (this.showProgress != item.showProgress) {
            return false;
        }
        if (this.openItemsInCurrentStep != item.openItemsInCurrentStep) {
            return false;
        }
        return this.itemsInStep == item.itemsInStep;
    }

    public final boolean getShowProgress() {
        return this.showProgress;
    }

    @Override
    public int hashCode() {
        // Combines the same six fields that equals compares, in declaration order, multiplying by
        // 31 at each step.
        int hash = ((Long.hashCode(this.habitId) * 31) + this.name.hashCode()) * 31;
        long color = this.colorInt;
        int showProgressInt = this.showProgress ? 1 : 0;
        // showProgress adds 1 when true and 0 when false; both branches of the inner conditional
        // give that same value.
        return ((((((hash + Long.hashCode(color)) * 31) + (showProgressInt != 0 ? 1 : showProgressInt)) * 31) + this.openItemsInCurrentStep) * 31) + this.itemsInStep;
    }

    @Override
    public String toString() {
        return "HabitWidgetItem(id=" + this.habitId + ", name=" + this.name + ", colorInt=" + this.colorInt + ", showProgress=" + this.showProgress + ", openItemsInCurrentStep=" + this.openItemsInCurrentStep + ", itemsInStep=" + this.itemsInStep + ")";
    }
}
