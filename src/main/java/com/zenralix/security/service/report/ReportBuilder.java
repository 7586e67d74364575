package com.zenralix.security.service.report;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;
import java.io.InputStream;

/** Builder of ReportMessage. removeInfo() / removeTrace() drop the oldest entry. */
public final class ReportBuilder {
	private final ReportMessage message;

	ReportBuilder(ReportMessage message) {
		this.message = message;
	}

	public ReportBuilder mergeFrom(InputStream in) throws IOException {
		message.merge(CodedInputStream.newInstance(in));
		return this;
	}

	public ReportBuilder mergeFrom(ReportMessage other) {
		message.infos.addAll(other.infos);
		message.traces.addAll(other.traces);
		return this;
	}

	public int getInfoCount() {
		return message.infos.size();
	}

	public int getTraceCount() {
		return message.traces.size();
	}

	public ReportBuilder addInfo(ReportInfo value) {
		message.infos.add(value);
		return this;
	}

	public ReportBuilder addTrace(TraceReport value) {
		message.traces.add(value);
		return this;
	}

	public ReportBuilder removeInfo() {
		message.infos.remove(0);
		return this;
	}

	public ReportBuilder removeTrace() {
		message.traces.remove(0);
		return this;
	}

	public ReportBuilder clearInfos() {
		message.infos.clear();
		return this;
	}

	public ReportBuilder clearTraces() {
		message.traces.clear();
		return this;
	}

	public ReportMessage build() {
		return message.deepCopy();
	}
}
