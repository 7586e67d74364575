package com.zenralix.security.service.report;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Base of the report messages: each writes its fields with protobuf-java's CodedOutputStream
 * (an empty string or 0 counts as absent) and reads them back with CodedInputStream.
 */
abstract class ProtoMessage implements Cloneable {
	abstract void writeFields(CodedOutputStream out) throws IOException;

	// Reads one field; false leaves it to be skipped.
	abstract boolean readField(CodedInputStream in, int tag) throws IOException;

	final <T extends ProtoMessage> T merge(CodedInputStream in) throws IOException {
		for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
			if (!readField(in, tag)) {
				in.skipField(tag);
			}
		}
		return (T) this;
	}

	final <T extends ProtoMessage> T merge(ByteString bytes) throws IOException {
		return merge(bytes.newCodedInput());
	}

	public final byte[] toByteArray() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			CodedOutputStream out = CodedOutputStream.newInstance(bytes);
			writeFields(out);
			out.flush();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public final int getSerializedSize() {
		return toByteArray().length;
	}

	public final void writeTo(OutputStream out) throws IOException {
		out.write(toByteArray());
	}

	final <T extends ProtoMessage> T copy() {
		try {
			return (T) clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	static void writeMessage(CodedOutputStream out, int field, ProtoMessage m) throws IOException {
		out.writeBytes(field, ByteString.copyFrom(m.toByteArray()));
	}

	static void writeString(CodedOutputStream out, int field, String s) throws IOException {
		if (s != null && s.length() != 0) {
			out.writeString(field, s);
		}
	}
}
