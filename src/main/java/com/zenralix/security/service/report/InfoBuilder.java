package com.zenralix.security.service.report;

import com.a.a.cb;
import com.a.a.cv;
import com.a.a.cz;
import com.a.a.db;
import com.a.a.dg;
import com.a.a.du;
import com.a.a.dv;
import com.a.a.dw;
import com.a.a.dx;
import com.a.a.et;
import com.a.a.eu;

/**
 * Builder for Info with four fields. bits records which fields have been set: 1 is label, 2 is
 * key, 4 is count and 8 is value.
 */
public final class InfoBuilder extends cz implements InfoOrBuilder {
    private int bits;
    /**
     * Fields start as empty strings or zero with their bit clear, so an unset field reads as empty
     * but still counts as missing.
     */
    private Object label = "";
    private Object key = "";
    private int count;
    private Object value = "";

    InfoBuilder() {
        boolean forceInit = Info.a;
    }

    private InfoBuilder(db parent) {
        super(parent);
        boolean forceInit = Info.a;
    }

    InfoBuilder(db parent, byte unused) {
        this(parent);
    }

    /**
     * An Info is merged field by field; any other message is handed to the superclass.
     */
    private InfoBuilder mergeFrom(du other) {
        if(other instanceof Info) {
            return this.mergeFrom((Info)other);
        }
        super.a(other);
        return this;
    }

    private InfoBuilder mergeFrom(com.a.a.f input, cv extensionRegistry) {
        eu unknownFields = et.a(this.c_());

        // Reads tags until tag 0 (end of input) or until the default branch's call returns false.
        // Both exits keep the collected unknown fields. Each tag is field number << 3 | wire type,
        // e.g. 18 = 2 << 3 | 2 for label and 32 = 4 << 3 | 0 for count.
        while(true) {
            int tag = input.a();
            switch(tag) {
                case 0:
                    this.c(unknownFields.b());
                    this.u();
                    return this;
                case 18:
                    this.bits |= 1;
                    this.label = input.j();
                    break;
                case 26:
                    this.bits |= 2;
                    this.key = input.j();
                    break;
                case 32:
                    this.bits |= 4;
                    this.count = input.e();
                    break;
                case 42:
                    this.bits |= 8;
                    this.value = input.j();
                    break;
                default:
                    if(!this.a(input, unknownFields, extensionRegistry, tag)) {
                        this.c(unknownFields.b());
                        this.u();
                        return this;
                    }
            }
        }
    }

    /**
     * Throws instead of returning an Info that lacks a required field.
     */
    private Info buildChecked() {
        Info result = this.build();
        if(!result.a()) {
            throw b(result);
        } else {
            return result;
        }
    }

    public final com.a.a.b a(du other) {
        return this.mergeFrom(other);
    }

    public final com.a.a.b a(com.a.a.f input, cv extensionRegistry) {
        return this.mergeFrom(input, extensionRegistry);
    }

    public final dx b(com.a.a.f input, cv extensionRegistry) {
        return this.mergeFrom(input, extensionRegistry);
    }

    public final dv c(du other) {
        return this.mergeFrom(other);
    }

    protected final dg d() {
        return ProtoDescriptors.infoFieldAccessorTable;
    }

    public final cb e() {
        return Info.getDescriptor();
    }

    /**
     * All four values are copied whether set or not, but only the presence bits that were set
     * carry over. build itself never checks the required fields.
     */
    public final Info build() {
        Info result = new Info(this, (byte)0);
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
        this.p();
        return result;
    }

    // All four fields are required.
    public final boolean a() {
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

    public final du g() {
        return this.build();
    }

    /**
     * Copying goes through build, so the copy gets the same values and the same presence bits.
     */
    public final cz h() {
        InfoBuilder copy = new InfoBuilder();
        copy.mergeFrom(this.build());
        return copy;
    }

    /**
     * Each value is reset together with its bit: -2 clears 1, -3 clears 2, -5 clears 4 and -9
     * clears 8.
     */
    public final cz i() {
        super.i();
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

    public final dw j() {
        return this.buildChecked();
    }

    public final du k() {
        return this.buildChecked();
    }

    public final du q() {
        return Info.getDefaultInstance();
    }

    /**
     * No null check is needed here, and setting 0 still marks count as present.
     */
    public final InfoBuilder setCount(int count) {
        this.bits |= 4;
        this.count = count;
        this.u();
        return this;
    }

    public final InfoBuilder setKey(String key) {
        if(key == null) {
            throw new NullPointerException();
        } else {
            this.bits |= 2;
            this.key = key;
            this.u();
            return this;
        }
    }

    public final InfoBuilder setLabel(String label) {
        if(label == null) {
            throw new NullPointerException();
        } else {
            this.bits |= 1;
            this.label = label;
            this.u();
            return this;
        }
    }

    public final InfoBuilder setValue(String value) {
        if(value == null) {
            throw new NullPointerException();
        } else {
            this.bits |= 8;
            this.value = value;
            this.u();
            return this;
        }
    }

    /**
     * Merging the default instance changes nothing. Only fields present in other overwrite this
     * builder; the rest keep their values.
     */
    public final InfoBuilder mergeFrom(Info other) {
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

            this.d(other.c_());
        }

        return this;
    }
}
