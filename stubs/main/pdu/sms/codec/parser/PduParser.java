/*
 * Stand-in for the outside SMS PDU codec library (pdu.sms.codec.parser), which no package registry
 * serves: parses an SMSC field followed by an SMS-SUBMIT TPDU (3GPP TS 23.040) with GSM 7-bit,
 * 8-bit or UCS-2 user data. A PDU of another type or a truncated one throws
 * IllegalArgumentException.
 */
package pdu.sms.codec.parser;

import java.nio.charset.StandardCharsets;

public final class PduParser {
	private static final String GSM_BASIC = "@\u00a3$\u00a5\u00e8\u00e9\u00f9\u00ec\u00f2\u00c7\n\u00d8\u00f8\r\u00c5\u00e5"
			+ "\u0394_\u03a6\u0393\u039b\u03a9\u03a0\u03a8\u03a3\u0398\u039e\u001b\u00c6\u00e6\u00df\u00c9"
			+ " !\"#\u00a4%&'()*+,-./0123456789:;<=>?"
			+ "\u00a1ABCDEFGHIJKLMNOPQRSTUVWXYZ\u00c4\u00d6\u00d1\u00dc\u00a7"
			+ "\u00bfabcdefghijklmnopqrstuvwxyz\u00e4\u00f6\u00f1\u00fc\u00e0";
	private static final String GSM_EXT_CODES = "\n\u0014()/<=>@e";
	private static final String GSM_EXT_CHARS = "\f^{}\\[~]|\u20ac";

	public SmsPdu parse(PduStream in) {
		String smsc = null;
		int smscLength = in.read();
		if (smscLength > 0) {
			int toa = in.read();
			smsc = address(toa, in.read(smscLength - 1), (smscLength - 1) * 2);
		}
		int first = in.read();
		if ((first & 0x03) != 0x01)
			throw new IllegalArgumentException("not an SMS-SUBMIT");
		in.read(); // TP-MR
		int digits = in.read();
		int toa = in.read();
		String destination = address(toa, in.read((digits + 1) / 2), digits);
		in.read(); // TP-PID
		int dcs = in.read();
		int vpf = (first >> 3) & 0x03;
		in.read(vpf == 0 ? 0 : vpf == 2 ? 1 : 7);
		int udl = in.read();
		boolean header = (first & 0x40) != 0;
		byte[] ud = in.rest();
		int alphabet = alphabet(dcs);
		String body;
		if (alphabet == 0) {
			int skipSeptets = 0;
			if (header)
				skipSeptets = ((ud[0] & 0xff) + 1) * 8 / 7 + (((ud[0] & 0xff) + 1) * 8 % 7 == 0 ? 0 : 1);
			body = unpack7(ud, skipSeptets, udl);
		} else {
			int skip = header ? (ud[0] & 0xff) + 1 : 0;
			int length = Math.min(udl, ud.length) - skip;
			body = alphabet == 2 ? new String(ud, skip, length, StandardCharsets.UTF_16BE)
					: new String(ud, skip, length, StandardCharsets.ISO_8859_1);
		}
		return new SmsPdu(smsc, destination, body);
	}

	/**
	 * 0 GSM 7-bit, 1 8-bit data, 2 UCS-2.
	 */
	private static int alphabet(int dcs) {
		if ((dcs & 0xf0) == 0xf0)
			return (dcs & 0x04) != 0 ? 1 : 0;
		if ((dcs & 0xc0) == 0x00 || (dcs & 0xc0) == 0x40) {
			int a = (dcs >> 2) & 0x03;
			return a == 3 ? 0 : a;
		}
		return 0;
	}

	/**
	 * Semi-octet digits, low nibble first; type 0x91 (international) gets a leading "+", type 0x50
	 * (alphanumeric) is 7-bit text.
	 */
	private static String address(int toa, byte[] bytes, int digits) {
		if ((toa & 0x70) == 0x50)
			return unpack7(bytes, 0, digits * 4 / 7);
		StringBuilder out = new StringBuilder();
		if ((toa & 0x70) == 0x10)
			out.append('+');
		for (int i = 0; i < bytes.length * 2 && i < digits; i++) {
			int nibble = i % 2 == 0 ? bytes[i / 2] & 0x0f : (bytes[i / 2] >> 4) & 0x0f;
			if (nibble == 0x0f)
				break;
			out.append("0123456789*#abc".charAt(nibble));
		}
		return out.toString();
	}

	private static String unpack7(byte[] bytes, int fromSeptet, int septets) {
		StringBuilder out = new StringBuilder();
		boolean escape = false;
		for (int s = fromSeptet; s < septets; s++) {
			int bit = s * 7;
			int index = bit / 8;
			if (index >= bytes.length)
				break;
			int value = (bytes[index] & 0xff) >> (bit % 8);
			if (bit % 8 > 1 && index + 1 < bytes.length)
				value |= (bytes[index + 1] & 0xff) << (8 - bit % 8);
			value &= 0x7f;
			if (escape) {
				int ext = GSM_EXT_CODES.indexOf((char) value);
				out.append(ext >= 0 ? GSM_EXT_CHARS.charAt(ext) : ' ');
				escape = false;
			} else if (value == 0x1b) {
				escape = true;
			} else {
				out.append(GSM_BASIC.charAt(value));
			}
		}
		return out.toString();
	}
}
