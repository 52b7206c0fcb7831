/*
 * Checks Translate's conversions: little-endian int packing and unpacking, short round trips,
 * byte-to-text reads that end at a zero byte or a length, and int-to-dotted-IP formatting.
 */
package com.dorterio.Smarthome.comm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TranslateTest {

	@Test
	public void littleEndianLengthsRoundTrip() {
		// HostApis reads frame lengths with vtolh; tolh writes them
		assertArrayEquals(new byte[]{0x34, 0x12, 0, 0}, Translate.tolh(0x1234));
		assertEquals(0x1234, Translate.vtolh(Translate.tolh(0x1234)));
		// A two-byte array still reads as 0x7f, so vtolh accepts input shorter than four bytes.
		assertEquals(0x7f, Translate.vtolh(new byte[]{0x7f, 0}));
		assertEquals((short) 0x0102, Translate.bytesToShort(Translate.shortToBytes((short) 0x0102)));
	}

	@Test
	public void textStopsAtZeroByteOrLimit() {
		assertEquals("ab", Translate.toStr(new byte[]{'a', 'b', 0, 'c'}, 4));
		assertEquals("a", Translate.toStr(new byte[]{'a', 'b'}, 1));
		// Read high byte first, C0, A8, 64 and 01 give 192, 168, 100 and 1.
		assertEquals("192.168.100.1", Translate.intToIP(0xC0A86401));
	}
}
