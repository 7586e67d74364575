package com.zenralix.security.service.report;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Message;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

/**
 * Message Info { required string label = 2; required string key = 3; required int32 count = 4;
 * required string value = 5; }, built by its Builder. bits records the fields present as in the
 * builder. A string field holds a String or, once parsed, a ByteString.
 */
public final class Info extends GeneratedMessage implements InfoOrBuilder {
    private static final Info defaultInstance = new Info();
    int bits;
    Object label = "";
    Object key = "";
    int count;
    Object value = "";

    private Info() {
    }

    private Info(Builder builder) {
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

    public final Builder newBuilderForType() {
        return new Builder();
    }

    public final Builder toBuilder() {
        return new Builder().mergeFrom(this);
    }

    protected final Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
        return new Builder(parent);
    }

    static String toText(Object field) {
        return field instanceof ByteString ? ((ByteString) field).toStringUtf8() : (String) field;
    }

    /**
     * Builder for Info with four fields. bits records which fields have been set: 1 is label, 2 is
     * key, 4 is count and 8 is value.
     */
    public static final class Builder extends GeneratedMessage.Builder<Builder> implements InfoOrBuilder {
        private int bits;
        /**
         * Fields start as empty strings or zero with their bit clear, so an unset field reads as empty
         * but still counts as missing.
         */
        private Object label = "";
        private Object key = "";
        private int count;
        private Object value = "";

        Builder() {
        }

        private Builder(BuilderParent parent) {
            super(parent);
        }

        /**
         * An Info is merged field by field; any other message is handed to the superclass.
         */
        public final Builder mergeFrom(Message other) {
            if(other instanceof Info) {
                return this.mergeFrom((Info)other);
            }
            super.mergeFrom(other);
            return this;
        }

        public final Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder(this.getUnknownFields());

            // Reads tags until tag 0 (end of input) or until the default branch's call returns false.
            // Both exits keep the collected unknown fields. Each tag is field number << 3 | wire type,
            // e.g. 18 = 2 << 3 | 2 for label and 32 = 4 << 3 | 0 for count.
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        this.setUnknownFields(unknownFields.build());
                        this.onChanged();
                        return this;
                    case 18:
                        this.bits |= 1;
                        this.label = input.readBytes();
                        break;
                    case 26:
                        this.bits |= 2;
                        this.key = input.readBytes();
                        break;
                    case 32:
                        this.bits |= 4;
                        this.count = input.readInt32();
                        break;
                    case 42:
                        this.bits |= 8;
                        this.value = input.readBytes();
                        break;
                    default:
                        if(!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                            this.setUnknownFields(unknownFields.build());
                            this.onChanged();
                            return this;
                        }
                }
            }
        }

        /**
         * Throws instead of returning an Info that lacks a required field.
         */
        public final Info build() {
            Info result = this.buildPartial();
            if(!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            } else {
                return result;
            }
        }

        protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return ProtoDescriptors.infoFieldAccessorTable;
        }

        public final Descriptors.Descriptor getDescriptorForType() {
            return Info.getDescriptor();
        }

        /**
         * All four values are copied whether set or not, but only the presence bits that were set
         * carry over. buildPartial never checks the required fields.
         */
        public final Info buildPartial() {
            Info result = new Info(this);
            int fromBits = this.bits;
            int toBits = 0;
            if((fromBits & 1) == 1) {
                toBits = 1;
            }

            result.label = this.label;
            if((fromBits & 2) == 2) {
                toBits |= 2;
            }

            result.key = this.key;
            if((fromBits & 4) == 4) {
                toBits |= 4;
            }

            result.count = this.count;
            if((fromBits & 8) == 8) {
                toBits |= 8;
            }

            result.value = this.value;
            result.bits = toBits;
            this.onBuilt();
            return result;
        }

        // All four fields are required.
        public final boolean isInitialized() {
            boolean result;
            boolean firstTwoSet;
            // The labels only shape control flow. result is true only when bits & 15 == 15, meaning
            // all of 1, 2, 4 and 8 are set.
            check: {
                firstTwo: {
                    if((this.bits & 1) == 1) {
                        result = true;
                        if(result && (this.bits & 2) == 2) {
                            firstTwoSet = true;
                            break firstTwo;
                        }
                    }

                    firstTwoSet = false;
                }

                lastTwo: {
                    if(firstTwoSet && (this.bits & 4) == 4) {
                        result = true;
                        if(result && (this.bits & 8) == 8) {
                            result = true;
                            break lastTwo;
                        }
                    }

                    result = false;
                }

                if(result) {
                    result = true;
                    break check;
                }
            }

            return result;
        }

        /**
         * Copying goes through buildPartial, so the copy gets the same values and the same presence bits.
         */
        public final Builder clone() {
            Builder copy = new Builder();
            copy.mergeFrom(this.buildPartial());
            return copy;
        }

        /**
         * Each value is reset together with its bit: -2 clears 1, -3 clears 2, -5 clears 4 and -9
         * clears 8.
         */
        public final Builder clear() {
            super.clear();
            this.label = "";
            this.bits &= -2;
            this.key = "";
            this.bits &= -3;
            this.count = 0;
            this.bits &= -5;
            this.value = "";
            this.bits &= -9;
            return this;
        }

        public final Info getDefaultInstanceForType() {
            return Info.getDefaultInstance();
        }

        /**
         * No null check is needed here, and setting 0 still marks count as present.
         */
        public final Builder setCount(int count) {
            this.bits |= 4;
            this.count = count;
            this.onChanged();
            return this;
        }

        public final Builder setKey(String key) {
            if(key == null) {
                throw new NullPointerException();
            } else {
                this.bits |= 2;
                this.key = key;
                this.onChanged();
                return this;
            }
        }

        public final Builder setLabel(String label) {
            if(label == null) {
                throw new NullPointerException();
            } else {
                this.bits |= 1;
                this.label = label;
                this.onChanged();
                return this;
            }
        }

        public final Builder setValue(String value) {
            if(value == null) {
                throw new NullPointerException();
            } else {
                this.bits |= 8;
                this.value = value;
                this.onChanged();
                return this;
            }
        }

        /**
         * Merging the default instance changes nothing. Only fields present in other overwrite this
         * builder; the rest keep their values.
         */
        public final Builder mergeFrom(Info other) {
            if(other != Info.getDefaultInstance()) {
                if(other.hasCount()) {
                    this.setCount(other.getCount());
                }

                if(other.hasKey()) {
                    this.setKey(other.getKey());
                }

                if(other.hasLabel()) {
                    this.setLabel(other.getLabel());
                }

                if(other.hasValue()) {
                    this.setValue(other.getValue());
                }

                this.mergeUnknownFields(other.getUnknownFields());
            }

            return this;
        }

        // The has/get/clear accessors below are the ones the field accessor table looks up by name.
        public final boolean hasLabel() {
            return (this.bits & 1) == 1;
        }

        public final String getLabel() {
            return Info.toText(this.label);
        }

        public final Builder clearLabel() {
            this.bits &= -2;
            this.label = "";
            this.onChanged();
            return this;
        }

        public final boolean hasKey() {
            return (this.bits & 2) == 2;
        }

        public final String getKey() {
            return Info.toText(this.key);
        }

        public final Builder clearKey() {
            this.bits &= -3;
            this.key = "";
            this.onChanged();
            return this;
        }

        public final boolean hasCount() {
            return (this.bits & 4) == 4;
        }

        public final int getCount() {
            return this.count;
        }

        public final Builder clearCount() {
            this.bits &= -5;
            this.count = 0;
            this.onChanged();
            return this;
        }

        public final boolean hasValue() {
            return (this.bits & 8) == 8;
        }

        public final String getValue() {
            return Info.toText(this.value);
        }

        public final Builder clearValue() {
            this.bits &= -9;
            this.value = "";
            this.onChanged();
            return this;
        }
    }
}
