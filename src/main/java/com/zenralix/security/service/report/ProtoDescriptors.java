package com.zenralix.security.service.report;

import com.google.protobuf.DescriptorProtos.DescriptorProto;
import com.google.protobuf.DescriptorProtos.FieldDescriptorProto;
import com.google.protobuf.DescriptorProtos.FileDescriptorProto;
import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessage;

/**
 * The descriptor of message Info and its field accessor table, built from the message's
 * definition (all four fields required).
 */
public final class ProtoDescriptors {
    static final Descriptors.Descriptor infoDescriptor;
    static final GeneratedMessage.FieldAccessorTable infoFieldAccessorTable;

    static {
        DescriptorProto info = DescriptorProto.newBuilder().setName("Info")
                .addField(field("label", 2, FieldDescriptorProto.Type.TYPE_STRING))
                .addField(field("key", 3, FieldDescriptorProto.Type.TYPE_STRING))
                .addField(field("count", 4, FieldDescriptorProto.Type.TYPE_INT32))
                .addField(field("value", 5, FieldDescriptorProto.Type.TYPE_STRING))
                .build();
        try {
            infoDescriptor = Descriptors.FileDescriptor.buildFrom(FileDescriptorProto.newBuilder()
                    .setName("report.proto").addMessageType(info).build(),
                    new Descriptors.FileDescriptor[0]).getMessageTypes().get(0);
        } catch (Descriptors.DescriptorValidationException e) {
            throw new RuntimeException(e);
        }
        infoFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(infoDescriptor,
                new String[] { "Label", "Key", "Count", "Value" }, Info.class, Info.Builder.class);
    }

    private static FieldDescriptorProto field(String name, int number, FieldDescriptorProto.Type type) {
        return FieldDescriptorProto.newBuilder().setName(name).setNumber(number).setType(type)
                .setLabel(FieldDescriptorProto.Label.LABEL_REQUIRED).build();
    }
}
