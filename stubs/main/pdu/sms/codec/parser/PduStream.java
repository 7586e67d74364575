/*
 * Stand-in for the outside SMS PDU codec library (pdu.sms.codec.parser), which no package registry
 * serves: a byte source for PduParser. PermissionHandler.checkSendRawPdu is its only user.
 */
package pdu.sms.codec.parser;

public final class PduStream {
	private final byte[] bytes;
	private int position;

	private PduStream(byte[] bytes) {
		this.bytes = bytes;
	}

	public static PduStream fromBytes(byte[] bytes) {
		return new PduStream(bytes);
	}

	int read() {
		if (position >= bytes.length)
			throw new IllegalArgumentException("PDU too short");
		return bytes[position++] & 0xff;
	}

	byte[] read(int count) {
		if (count < 0 || position + count > bytes.length)
			throw new IllegalArgumentException("PDU too short");
		byte[] out = new byte[count];
		System.arraycopy(bytes, position, out, 0, count);
		position += count;
		return out;
	}

	byte[] rest() {
		return read(bytes.length - position);
	}
}
