/*
 * Encodes bytes as standard Base64 text, using the alphabet A-Z, a-z, 0-9, '+' and '/' with '='
 * padding. The 64-entry encodeTable built in the static block drives the encoding. decodeTable
 * holds the reverse mapping for ASCII codes, with -1 for characters outside the alphabet. Null
 * input returns null and empty input returns "".
 */
package com.sollavex.utils;

public class Base64Codec {
	private static final byte[] decodeTable;
	private static final char[] encodeTable;

	public static String encode(byte[] data) {
		if (data == null)
			return null;
		int bitLength = data.length * 8;
		if (bitLength == 0)
			return "";
		int remainder = bitLength % 24;
		// Four chars per started 3-byte group: 4 bytes is 32 bits, which is one full group plus
		// remainder 8, so (1 + 1) * 4 = 8 chars.
		char[] output = new char[((bitLength / 24) + (remainder == 0 ? 0 : 1)) * 4];
		int input = 0, output_off = 0;
		byte b1, b2, b3, value1, value2, value3, value4, value5;

		for (int i = 0; i < bitLength / 24; i++) {
			b1 = data[input++];
			b2 = data[input++];
			b3 = data[input++];

			value4 = (byte) (b2 & 0x0F);
			value5 = (byte) (b1 & 0x03);

			// right shifts of negative bytes drop the sign-extended bits
			value1 = (byte) ((b1 & 0xFFFFFF80) == 0 ? b1 >> 2 : (b1 >> 2) ^ 0xC0);
			// Example: b2 = (byte) 0xF0 shifts to -1, XOR 0xF0 gives 0x...0F, and the byte cast
			// leaves 15, the true high nibble.
			value2 = (byte) ((b2 & 0xFFFFFF80) == 0 ? b2 >> 4 : (b2 >> 4) ^ 0xF0);
			value3 = (byte) ((b3 & 0xFFFFFF80) == 0 ? b3 >> 6 : (b3 >> 6) ^ 0xFC);

			output[output_off++] = encodeTable[value1];
			// The second char joins b1's low 2 bits (value5), moved up 4 places, with b2's high
			// nibble.
			output[output_off++] = encodeTable[(value5 << 4) | value2];
			output[output_off++] = encodeTable[(value4 << 2) | value3];
			// The fourth char is b3's low 6 bits.
			output[output_off++] = encodeTable[b3 & 0x3F];
		}

		// Remainder 8 means one byte is left: two data chars, then two '=' pads.
		if (remainder == 8) {
			b1 = data[input++];
			value2 = (byte) (b1 & 0x03);
			value1 = (byte) ((b1 & 0xFFFFFF80) == 0 ? b1 >> 2 : (b1 >> 2) ^ 0xC0);

			output[output_off++] = encodeTable[value1];
			output[output_off++] = encodeTable[value2 << 4];
			output[output_off++] = '=';
			output[output_off++] = '=';
		} else if (remainder == 16) {
			b1 = data[input++];
			b2 = data[input++];
			value3 = (byte) (b2 & 0x0F);
			value5 = (byte) (b1 & 0x03);
			value1 = (byte) ((b1 & 0xFFFFFF80) == 0 ? b1 >> 2 : (b1 >> 2) ^ 0xC0);
			value2 = (byte) ((b2 & 0xFFFFFF80) == 0 ? b2 >> 4 : (b2 >> 4) ^ 0xF0);

			output[output_off++] = encodeTable[value1];
			output[output_off++] = encodeTable[value2 | (value5 << 4)];
			output[output_off++] = encodeTable[value3 << 2];
			output[output_off++] = '=';
		}

		return new String(output);
	}

	static {
		decodeTable = new byte[128];
		for (int i = 0; i < 128; i++) {
			decodeTable[i] = (byte) -1;
		}
		for (int i = 'Z'; i >= 'A'; i--) {
			decodeTable[i] = (byte) (i - 65);
		}
		for (int i = 'z'; i >= 'a'; i--) {
			decodeTable[i] = (byte) (i - 97 + 26);
		}
		for (int i = '9'; i >= '0'; i--) {
			decodeTable[i] = (byte) (i - 48 + 52);
		}
		decodeTable[43] = (byte) 62;
		decodeTable[47] = (byte) 63;
		encodeTable = new char[64];
		for (int i = 0; i <= 25; i++)
			encodeTable[i] = (char) ('A' + i);
		for (int i = 26, j = 0; i <= 51; i++, j++)
			encodeTable[i] = (char) ('a' + j);
		for (int i = 52, j = 0; i <= 61; i++, j++)
			encodeTable[i] = (char) ('0' + j);
		encodeTable[62] = (char) '+';
		encodeTable[63] = (char) '/';
	}
}
