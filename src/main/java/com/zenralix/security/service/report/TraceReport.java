package com.zenralix.security.service.report;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * One day's UI action counters (TimerHandler's stats): field 1 is the day number, field NN the
 * count of action code NN.
 */
public final class TraceReport extends ProtoMessage {
	Long date;
	int[] counts = new int[83];

	public static Builder newBuilder() {
		return new Builder(new TraceReport());
	}

	TraceReport deepCopy() {
		TraceReport report = copy();
		report.counts = counts.clone();
		return report;
	}

	void writeFields(CodedOutputStream out) throws IOException {
		if (date != null) out.writeInt64(1, date);
		for (int i = 2; i < counts.length; i++) {
			if (counts[i] != 0) out.writeInt32(i, counts[i]);
		}
	}

	boolean readField(CodedInputStream in, int tag) throws IOException {
		int field = tag >>> 3;
		if (tag == 8) {
			date = in.readInt64();
		} else if ((tag & 7) == 0 && field < counts.length) {
			counts[field] = in.readInt32();
		} else {
			return false;
		}
		return true;
	}

	/** Builder of TraceReport. */
	public static final class Builder {
		private final TraceReport trace;

		Builder(TraceReport trace) {
			this.trace = trace;
		}

		public boolean hasDate() {
			return trace.date != null;
		}

		public long getDate() {
			return trace.date == null ? 0 : trace.date;
		}

		public Builder setDate(long value) {
			trace.date = value;
			return this;
		}

		public Builder mergeFrom(InputStream in) throws IOException {
			trace.merge(CodedInputStream.newInstance(in));
			return this;
		}

		public TraceReport build() {
			return trace.deepCopy();
		}

		public int getEvent10Count() {
			return trace.counts[10];
		}

		public Builder setEvent10Count(int value) {
			trace.counts[10] = value;
			return this;
		}

		public int getEvent11Count() {
			return trace.counts[11];
		}

		public Builder setEvent11Count(int value) {
			trace.counts[11] = value;
			return this;
		}

		public int getEvent12Count() {
			return trace.counts[12];
		}

		public Builder setEvent12Count(int value) {
			trace.counts[12] = value;
			return this;
		}

		public int getEvent13Count() {
			return trace.counts[13];
		}

		public Builder setEvent13Count(int value) {
			trace.counts[13] = value;
			return this;
		}

		public int getEvent21Count() {
			return trace.counts[21];
		}

		public Builder setEvent21Count(int value) {
			trace.counts[21] = value;
			return this;
		}

		public int getEvent22Count() {
			return trace.counts[22];
		}

		public Builder setEvent22Count(int value) {
			trace.counts[22] = value;
			return this;
		}

		public int getEvent23Count() {
			return trace.counts[23];
		}

		public Builder setEvent23Count(int value) {
			trace.counts[23] = value;
			return this;
		}

		public int getEvent24Count() {
			return trace.counts[24];
		}

		public Builder setEvent24Count(int value) {
			trace.counts[24] = value;
			return this;
		}

		public int getEvent25Count() {
			return trace.counts[25];
		}

		public Builder setEvent25Count(int value) {
			trace.counts[25] = value;
			return this;
		}

		public int getEvent26Count() {
			return trace.counts[26];
		}

		public Builder setEvent26Count(int value) {
			trace.counts[26] = value;
			return this;
		}

		public int getEvent27Count() {
			return trace.counts[27];
		}

		public Builder setEvent27Count(int value) {
			trace.counts[27] = value;
			return this;
		}

		public int getEvent28Count() {
			return trace.counts[28];
		}

		public Builder setEvent28Count(int value) {
			trace.counts[28] = value;
			return this;
		}

		public int getEvent29Count() {
			return trace.counts[29];
		}

		public Builder setEvent29Count(int value) {
			trace.counts[29] = value;
			return this;
		}

		public int getEvent31Count() {
			return trace.counts[31];
		}

		public Builder setEvent31Count(int value) {
			trace.counts[31] = value;
			return this;
		}

		public int getEvent32Count() {
			return trace.counts[32];
		}

		public Builder setEvent32Count(int value) {
			trace.counts[32] = value;
			return this;
		}

		public int getEvent33Count() {
			return trace.counts[33];
		}

		public Builder setEvent33Count(int value) {
			trace.counts[33] = value;
			return this;
		}

		public int getEvent34Count() {
			return trace.counts[34];
		}

		public Builder setEvent34Count(int value) {
			trace.counts[34] = value;
			return this;
		}

		public int getEvent35Count() {
			return trace.counts[35];
		}

		public Builder setEvent35Count(int value) {
			trace.counts[35] = value;
			return this;
		}

		public int getEvent41Count() {
			return trace.counts[41];
		}

		public Builder setEvent41Count(int value) {
			trace.counts[41] = value;
			return this;
		}

		public int getEvent42Count() {
			return trace.counts[42];
		}

		public Builder setEvent42Count(int value) {
			trace.counts[42] = value;
			return this;
		}

		public int getEvent43Count() {
			return trace.counts[43];
		}

		public Builder setEvent43Count(int value) {
			trace.counts[43] = value;
			return this;
		}

		public int getEvent44Count() {
			return trace.counts[44];
		}

		public Builder setEvent44Count(int value) {
			trace.counts[44] = value;
			return this;
		}

		public int getEvent45Count() {
			return trace.counts[45];
		}

		public Builder setEvent45Count(int value) {
			trace.counts[45] = value;
			return this;
		}

		public int getEvent51Count() {
			return trace.counts[51];
		}

		public Builder setEvent51Count(int value) {
			trace.counts[51] = value;
			return this;
		}

		public int getEvent52Count() {
			return trace.counts[52];
		}

		public Builder setEvent52Count(int value) {
			trace.counts[52] = value;
			return this;
		}

		public int getEvent53Count() {
			return trace.counts[53];
		}

		public Builder setEvent53Count(int value) {
			trace.counts[53] = value;
			return this;
		}

		public int getEvent54Count() {
			return trace.counts[54];
		}

		public Builder setEvent54Count(int value) {
			trace.counts[54] = value;
			return this;
		}

		public int getEvent61Count() {
			return trace.counts[61];
		}

		public Builder setEvent61Count(int value) {
			trace.counts[61] = value;
			return this;
		}

		public int getEvent62Count() {
			return trace.counts[62];
		}

		public Builder setEvent62Count(int value) {
			trace.counts[62] = value;
			return this;
		}

		public int getEvent63Count() {
			return trace.counts[63];
		}

		public Builder setEvent63Count(int value) {
			trace.counts[63] = value;
			return this;
		}

		public int getEvent64Count() {
			return trace.counts[64];
		}

		public Builder setEvent64Count(int value) {
			trace.counts[64] = value;
			return this;
		}

		public int getEvent71Count() {
			return trace.counts[71];
		}

		public Builder setEvent71Count(int value) {
			trace.counts[71] = value;
			return this;
		}

		public int getEvent72Count() {
			return trace.counts[72];
		}

		public Builder setEvent72Count(int value) {
			trace.counts[72] = value;
			return this;
		}

		public int getEvent81Count() {
			return trace.counts[81];
		}

		public Builder setEvent81Count(int value) {
			trace.counts[81] = value;
			return this;
		}

		public int getEvent82Count() {
			return trace.counts[82];
		}

		public Builder setEvent82Count(int value) {
			trace.counts[82] = value;
			return this;
		}
	}
}
