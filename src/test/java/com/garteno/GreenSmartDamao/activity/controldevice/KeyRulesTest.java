/*
 * Checks the byte frames the app's host API builds for Wi-Fi device commands, and the IR code
 * frames IrCodeCalculation builds for air conditioner keys. The Wi-Fi test opens a WifiAdaptor
 * screen, points HostApis at the adaptor and compares the first bytes of each received frame,
 * counted from n. The AC test writes a 3000-line code file and steps one state through six keys.
 */
package com.garteno.GreenSmartDamao.activity.controldevice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.os.Environment;

import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.hardware.HostApis;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.ir.GreenSmart.activity.AssetsDatabaseManager;
import com.ir.GreenSmart.activity.IrCodeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import standin.Device;

/** Keys to the command bodies the devices get. */
@RunWith(RobolectricTestRunner.class)
public class KeyRulesTest extends ControlTestBase {
	private static final String ADAPTOR = "CD34EF56AB12000A";

	private byte[] next(Device d, int n) {
		byte[] b = received(d, n);
		// Frames are compared on at most their first nine bytes, enough for every expectation
		// here; shorter frames are kept whole.
		return Arrays.copyOf(b, Math.min(b.length, 9));
	}

	private static byte[] b(int... v) {
		byte[] r = new byte[v.length];
		for (int i = 0; i < v.length; i++) {
			r[i] = (byte) v[i];
		}
		return r;
	}

	@Test
	public void wifiKeysAndTimerCommands() throws Exception {
		DeviceEntity adaptor = device(3007, ADAPTOR, -1, "Adaptor");
		online(ADAPTOR);
		Device d = stood(ADAPTOR);
		int n = d.received.size();
		HostApis host = APP.app.dorterioHost;
		// Sets the API's target uid to the adaptor so the commands below go to it.
		host.mUID = ADAPTOR;

		// channel p selected by bit p, its state in bit p + 4; a timer picks the same byte (event 890)
		WifiAdaptor screen = open(WifiAdaptor.class, adaptor, DeviceBaseActivity.TYPE_CTRL);
		// n is read again after the screen opens because opening may already send frames. Each
		// later command is then frame ++n.
		n = d.received.size();
		// Each row holds channel, on flag and expected byte: channel 0 on gives 0x01 | 0x10 =
		// 0x11, channel 1 off gives 0x02, channel 2 on gives 0x04 | 0x40 = 0x44.
		int[][] channels = { { 0, 1, 0x11 }, { 1, 0, 0x02 }, { 2, 1, 0x44 } };
		for (int[] c : channels) {
			host.wifiProduct(c[0], c[1] == 1);
			assertArrayEquals(b(0x02, 0xFD, c[2]), Arrays.copyOf(next(d, ++n), 3));
			screen.wifione(c[0], c[1] == 1);
			// The timer's byte is stored as a binary string, hence the parse in base 2.
			assertEquals(c[2], Integer.parseInt((String) last(890).getObj(), 2));
		}
		host.wififive((byte) 2, true);
		assertArrayEquals(b(0x02, 0xFD, 0x01, 0x02), Arrays.copyOf(next(d, ++n), 4));
		host.wifiRGBLighting(0x123456, 50, 0);
		// The colour's three bytes sit at 4-6 and the 50 at 7.
		assertArrayEquals(b(0x02, 0xF6, 0x05, 0, 0x12, 0x34, 0x56, 50, 0), next(d, ++n));
		host.wifiRGBLighting(Color.TRANSPARENT, 50, 0);
		// A transparent colour marks byte 8 with 0xFF, where a real colour leaves 0.
		assertEquals((byte) 0xFF, next(d, ++n)[8]);
		host.wifiRGBBelt(true, 0x00FF00, 2, 30);
		assertArrayEquals(b(0x02, 0xFD, 0x01, 2, 0, 0xFF, 0, 30, 0), next(d, ++n));
		host.wifiSpecial(3, 0, 10);
		assertArrayEquals(b(0x02, 0xF6, 0x03, 0, 0, 0, 0, 10, 0), next(d, ++n));

		host.wifiGetTimerList();
		assertArrayEquals(b(0x02, 0xA1), next(d, ++n));
		host.DeleteWifiTimer();
		assertArrayEquals(b(0x02, 0xF2), next(d, ++n));
		host.DeleteWifi(77);
		// The id 77 is sent as its two ASCII digits.
		assertArrayEquals(b(0x02, 0xA2, 0, 0, '7', '7'), next(d, ++n));
	}

	@Test
	public void airConditionerKeysStepTheCodeTableState() throws Exception {
		AssetsDatabaseManager.initManager(APP.app);
		// Removes rows kept for page id 9999, the id passed to IrCodeCalculation below, so the
		// steps start from the same state on every run.
		AssetsDatabaseManager.getManager().getDatabase("ir.db").delete("kongtiaokey", "yemianid = ?", new String[] { "9999" });
		File codes = new File(Environment.getExternalStorageDirectory(), "DORTERIO/AC/codes/1001.txt");
		codes.getParentFile().mkdirs();
		StringBuilder lines = new StringBuilder();
		for (int i = 1; i <= 3000; i++) {
			// Each line starts with L and its number, so the chosen line can be read from the code
			// text.
			lines.append("L").append(i).append(",1,2,3,4,5,6,7\n");
		}
		Files.write(codes.toPath(), lines.toString().getBytes());
		byte[] config = "00:3000:3-6|12-2:1001:38,9000,4500,0,0,0,0,0,0,0,0,0,0,0,0,0,0".getBytes();
		// The first two bytes are overwritten with raw values. The text check below starts at byte
		// 2 and never reads them.
		config[0] = 0x01;
		config[1] = (byte) 0xFC;

		// power on, temperature up, wind up, heat, temperature down twice (16 wraps to 30):
		// line = on*1500 + mode*300 + temperature*20 + wind*5 + direction + 1
		int[] keys = { 0, 6, 8, 5, 7, 7 };
		// Trace: power on gives 1501. Temperature up adds 20 (1521), wind up adds 5 (1526) and
		// heat adds 4 × 300 (2726). Temperature down takes 20 (2706), and the next down wraps
		// index 0 to 14: 1501 + 1200 + 14 × 20 + 5 = 2986.
		int[] lines1 = { 1501, 1521, 1526, 2726, 2706, 2986 };
		for (int i = 0; i < keys.length; i++) {
			// config.clone() hands each call a fresh copy, so a change one call makes to the array
			// cannot leak into the next.
			byte[] code = new IrCodeData().IrCodeCalculation(keys[i], config.clone(), 9999, 33);
			String text = new String(code, 2, code.length - 2);
			// the frame with the line's values in fields 3-8 and 12-13
			assertEquals("0000000000000000000000" + "3890004500L" + lines1[i] + "12345" + "000" + "67" + "000", text);
		}
	}
}
