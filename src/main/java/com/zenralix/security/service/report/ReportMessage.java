package com.zenralix.security.service.report;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The upload queue's content (cache.inf / cache.hbt) and the uploaded "file" part. */
public final class ReportMessage extends ProtoMessage {
	List<ReportInfo> infos = new ArrayList<ReportInfo>();
	List<TraceReport> traces = new ArrayList<TraceReport>();

	public static ReportBuilder newBuilder() {
		return new ReportBuilder(new ReportMessage());
	}

	public ReportBuilder toBuilder() {
		return new ReportBuilder(deepCopy());
	}

	public int getInfoCount() {
		return infos.size();
	}

	public int getTraceCount() {
		return traces.size();
	}

	ReportMessage deepCopy() {
		ReportMessage message = new ReportMessage();
		message.infos.addAll(infos);
		message.traces.addAll(traces);
		return message;
	}

	void writeFields(CodedOutputStream out) throws IOException {
		for (ReportInfo e : infos) writeMessage(out, 1, e);
		for (TraceReport e : traces) writeMessage(out, 2, e);
	}

	boolean readField(CodedInputStream in, int tag) throws IOException {
		switch (tag) {
		case 10: infos.add(new ReportInfo().merge(in.readBytes())); return true;
		case 18: traces.add(new TraceReport().merge(in.readBytes())); return true;
		default: return false;
		}
	}
}
