package com.dorterio.Smarthome.comm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Comm_InfoTest {

	@Test
	public void packedFrameParsesBack() {
		NewTimer_Info timer = NewTimer_Info.getNewTimer_Info(new byte[10]);
		Comm_Info info = new Comm_Info("A", "\u0003", "\u0001", "\u0002", "DTR-000001-ABCDE", "abcd", "", "lamp", timer, "value");
		byte[] buf = info.getbuf();
		assertEquals(Comm_Info.BUFFERSIZE, buf.length);
		assertEquals('l', buf[108]);
		Comm_Info back = Comm_Info.getComm_Info(buf);
		assertEquals("A", back.cmd);
		assertEquals("\u0003", back.type);
		assertEquals("DTR-000001-ABCDE", back.subID);
		assertEquals("abcd", back.sensorId);
		assertEquals("lamp", back.name);
		assertEquals("value", back.keyValue.substring(0, 5));
	}
}
