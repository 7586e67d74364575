package com.zenralix.security.service.report;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessage;

import java.io.IOException;

/**
 * Message Info { required string label = 2; required string key = 3; required int32 count = 4;
 * required string value = 5; }, built by InfoBuilder. bits records the fields present as in the
 * builder. A string field holds a String or, once parsed, a ByteString.
 */
public final class Info extends GeneratedMessage implements InfoOrBuilder {
    static boolean alwaysUseFieldBuilders = GeneratedMessage.alwaysUseFieldBuilders;
    private static final Info defaultInstance = new Info();
    int bits;
    Object label = "";
    Object key = "";
    int count;
    Object value = "";

    // GeneratedMessage.BuilderParent as a type InfoBuilder (outside GeneratedMessage) may name.
    interface Parent extends GeneratedMessage.BuilderParent {
    }

    private Info() {
    }

    Info(InfoBuilder builder, byte unused) {
        super(builder);
    }

    public static Descriptors.Descriptor getDescriptor() {
        return ProtoDescriptors.infoDescriptor;
    }

    public static Info getDefaultInstance() {
        return defaultInstance;
    }

    public final Info getDefaultInstanceForType() {
        return defaultInstance;
    }

    protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return ProtoDescriptors.infoFieldAccessorTable;
    }

    public final boolean hasLabel() {
        return (bits & 1) == 1;
    }

    public final String getLabel() {
        return toText(label);
    }

    public final boolean hasKey() {
        return (bits & 2) == 2;
    }

    public final String getKey() {
        return toText(key);
    }

    public final boolean hasCount() {
        return (bits & 4) == 4;
    }

    public final int getCount() {
        return count;
    }

    public final boolean hasValue() {
        return (bits & 8) == 8;
    }

    public final String getValue() {
        return toText(value);
    }

    public final boolean isInitialized() {
        return (bits & 15) == 15;
    }

    public final void writeTo(CodedOutputStream out) throws IOException {
        if (hasLabel()) out.writeBytes(2, ByteString.copyFromUtf8(getLabel()));
        if (hasKey()) out.writeBytes(3, ByteString.copyFromUtf8(getKey()));
        if (hasCount()) out.writeInt32(4, count);
        if (hasValue()) out.writeBytes(5, ByteString.copyFromUtf8(getValue()));
        getUnknownFields().writeTo(out);
    }

    public final int getSerializedSize() {
        int size = getUnknownFields().getSerializedSize();
        if (hasLabel()) size += CodedOutputStream.computeBytesSize(2, ByteString.copyFromUtf8(getLabel()));
        if (hasKey()) size += CodedOutputStream.computeBytesSize(3, ByteString.copyFromUtf8(getKey()));
        if (hasCount()) size += CodedOutputStream.computeInt32Size(4, count);
        if (hasValue()) size += CodedOutputStream.computeBytesSize(5, ByteString.copyFromUtf8(getValue()));
        return size;
    }

    public final InfoBuilder newBuilderForType() {
        return new InfoBuilder();
    }

    public final InfoBuilder toBuilder() {
        return new InfoBuilder().mergeFrom(this);
    }

    protected final InfoBuilder newBuilderForType(GeneratedMessage.BuilderParent parent) {
        return new InfoBuilder(parent::markDirty, (byte) 0);
    }

    static String toText(Object field) {
        return field instanceof ByteString ? ((ByteString) field).toStringUtf8() : (String) field;
    }
}
