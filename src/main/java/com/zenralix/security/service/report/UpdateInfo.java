package com.zenralix.security.service.report;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/**
 * The report server's answer to report.action and manual-upgrade.action: the main version it holds
 * (a version code as a decimal string), the download URL and the description.
 */
public final class UpdateInfo extends ProtoMessage {
	Version mainVersion = new Version();
	Text downloadUrl = new Text();
	Text description = new Text();

	UpdateInfo() {
	}

	public UpdateInfo(String versionName, String downloadUrl, String description) {
		this.mainVersion.versionName = versionName;
		this.downloadUrl.text = downloadUrl;
		this.description.text = description;
	}

	public Version getMainVersion() {
		return mainVersion;
	}

	public Text getDownloadUrl() {
		return downloadUrl;
	}

	public Text getDescription() {
		return description;
	}

	void writeFields(CodedOutputStream out) throws IOException {
		writeMessage(out, 1, mainVersion);
		writeMessage(out, 2, downloadUrl);
		writeMessage(out, 3, description);
	}

	boolean readField(CodedInputStream in, int tag) throws IOException {
		switch (tag) {
		case 10: mainVersion.merge(in.readBytes()); return true;
		case 18: downloadUrl.merge(in.readBytes()); return true;
		case 26: description.merge(in.readBytes()); return true;
		default: return false;
		}
	}

	/** A version: its code as a decimal string. */
	public static final class Version extends ProtoMessage {
		String versionName = "";

		public String getVersionName() {
			return versionName;
		}

		void writeFields(CodedOutputStream out) throws IOException {
			writeString(out, 1, versionName);
		}

		boolean readField(CodedInputStream in, int tag) throws IOException {
			if (tag != 10) return false;
			versionName = in.readString();
			return true;
		}
	}

	/** A text value. */
	public static final class Text extends ProtoMessage {
		String text = "";

		public String getText() {
			return text;
		}

		void writeFields(CodedOutputStream out) throws IOException {
			writeString(out, 1, text);
		}

		boolean readField(CodedInputStream in, int tag) throws IOException {
			if (tag != 10) return false;
			text = in.readString();
			return true;
		}
	}
}
