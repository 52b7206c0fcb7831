package com.fr.utiles;

import java.io.IOException;
import java.io.InputStream;

/**
 * Byte helpers and the two frames the app sends. Multi-byte numbers are little-endian, as in
 * com.dorterio.Smarthome.comm.Translate.
 */
public class ByteUtil {

	/**
	 * Near/MQTT frame: 'B' 'C', body length (2 bytes), id, 0, body, XOR of all bytes before.
	 */
	public static byte[] getNearDataBytes2(byte[] buffer, int id) {
		byte[] frame = new byte[buffer.length + 7];
		frame[0] = 0x42;
		frame[1] = 0x43;
		frame[2] = (byte) buffer.length;
		frame[3] = (byte) (buffer.length >> 8);
		frame[4] = (byte) id;
		System.arraycopy(buffer, 0, frame, 6, buffer.length);
		frame[frame.length - 1] = xor(frame);
		return frame;
	}

	/**
	 * TCP "BC" frame: 'B' 'C', body length (4 bytes), cmd (2 bytes), body, XOR of all bytes
	 * before.
	 */
	public static byte[] getIftttDataBytes(byte[] data, int cmd) {
		byte[] frame = new byte[data.length + 9];
		frame[0] = 0x42;
		frame[1] = 0x43;
		System.arraycopy(integerToBytes(data.length, 4), 0, frame, 2, 4);
		frame[6] = (byte) cmd;
		frame[7] = (byte) (cmd >> 8);
		System.arraycopy(data, 0, frame, 8, data.length);
		frame[frame.length - 1] = xor(frame);
		return frame;
	}

	private static byte xor(byte[] frame) {
		byte result = 0;
		for (int i = 0; i < frame.length - 1; i++) {
			result ^= frame[i];
		}
		return result;
	}

	/** The bytes as unsigned values, one int each. */
	public static int[] GetintBybyte(byte[] b) {
		int[] values = new int[b.length];
		for (int i = 0; i < b.length; i++) {
			values[i] = b[i] & 0xFF;
		}
		return values;
	}

	public static byte[] integerToBytes(int value, int len) {
		byte[] b = new byte[len];
		for (int i = 0; i < len && i < 4; i++) {
			b[i] = (byte) (value >> (8 * i));
		}
		return b;
	}

	public static int bytesToInt(byte[] b, int offset) {
		int value = 0;
		for (int i = 0; i < 4 && offset + i < b.length; i++) {
			value |= (b[offset + i] & 0xFF) << (8 * i);
		}
		return value;
	}

	/**
	 * Up to 8 bytes as an unsigned number.
	 */
	public static long bytesToLong(byte[] b) {
		long value = 0;
		for (int i = 0; i < b.length && i < 8; i++) {
			value |= (long) (b[i] & 0xFF) << (8 * i);
		}
		return value;
	}

	/**
	 * What one read of the stream gets (it waits for data); empty at the end of the stream.
	 */
	public static byte[] stream2Byte(InputStream in) throws IOException {
		byte[] b = new byte[8192];
		int n = in.read(b);
		if (n <= 0) {
			return new byte[0];
		}
		byte[] result = new byte[n];
		System.arraycopy(b, 0, result, 0, n);
		return result;
	}

}
