/*
 * Drives each Wi-Fi product's control screen. screen() stores a product with the given panel and
 * number and no host, gives it key names, marks it online and opens it in control mode. Each test
 * taps a control, then waitFor polls a Cond until the screen shows the device's answer. It then
 * reads the device object that stood returns to check the state that reached it. The wait helpers
 * wrap visibility, selection and text checks into Cond objects, so all the tests share one polling
 * loop.
 */
package com.garteno.GreenSmartDamao.activity.controldevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.DeviceEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import standin.Device;

/** Each Wi-Fi product's screen: a tap reaches the device, the device's new state comes back and shows. */
@RunWith(RobolectricTestRunner.class)
public class WifiProductsTest extends ControlTestBase {
	private static final String UID = "CD34EF56AB12";

	private DeviceEntity product;

	/** The stored product (number = UID, no host), online, and its screen as event 11 opens it. */
	private <T extends Activity> T screen(Class<T> c, int panel, String suffix) throws Exception {
		product = device(panel, UID + suffix, -1, "P" + suffix);
		// Key names by suffix: 0002 gets six, 0007 and 000A get three, 0009 gets two, and every
		// other suffix none. || binds tighter than ?:, so either 0007 or 000A reaches the 3.
		keyNames(product, suffix.equals("0002") ? 6 : suffix.equals("0007") || suffix.equals("000A") ? 3 : suffix.equals("0009") ? 2 : 0);
		online(UID + suffix);
		return open(c, product, DeviceBaseActivity.TYPE_CTRL);
	}

	/**
	 * Used where a screen shows a new state by making a different image view visible, not by
	 * changing text.
	 */
	private void waitVisible(final View v) {
		waitFor("state shown", new Cond() {
			public boolean ok() {
				return v.getVisibility() == View.VISIBLE;
			}
		});
	}

	/**
	 * Used where a screen marks a port on by selecting its view.
	 */
	private void waitShown(final View v, final boolean selected) {
		waitFor("state shown", new Cond() {
			public boolean ok() {
				return v.isSelected() == selected;
			}
		});
	}

	/**
	 * Resolves the string resource through the view's own context on each poll, so the text is
	 * compared in the locale the screen shows.
	 */
	private void waitText(final TextView v, final int text) {
		waitFor("text shown", new Cond() {
			public boolean ok() {
				return v.getText().toString().equals(v.getContext().getString(text));
			}
		});
	}

	@Test
	public void plugSwitchesOn() throws Exception {
		WifiOutletActivity s = screen(WifiOutletActivity.class, 3001, "0003");
		s.findViewById(R.id.imageView2).performClick();
		waitVisible(s.findViewById(R.id.imageView1));
		// The plug's on state is bit 0x20 of the status that reached the device.
		assertEquals(0x20, stood(UID + "0003").status);
	}

	@Test
	public void stripSwitchesOnePortAndAll() throws Exception {
		WifiTclActivity s = screen(WifiTclActivity.class, 3002, "0002");
		s.findViewById(R.id.iv_switch_03).performClick();
		waitText((TextView) s.findViewById(R.id.iv_switch_03), R.string.wifi_On);
		// Port 3 is bit 2 (0x04); the all-on key then sets ports 1 to 6, which is 0x3F.
		assertEquals(0x04, stood(UID + "0002").status);
		s.findViewById(R.id.tv_on).performClick();
		waitText((TextView) s.findViewById(R.id.iv_switch_06), R.string.wifi_On);
		assertEquals(0x3F, stood(UID + "0002").status);
	}

	@Test
	public void lightBeltTakesColourEffectAndBrightness() throws Exception {
		final WifiLightBeltActivity s = screen(WifiLightBeltActivity.class, 3003, "0004");
		final SeekBar bright = (SeekBar) s.findViewById(R.id.sb_bright);
		// Set before the colour tap so that the colour command carries brightness 40.
		bright.setProgress(40);
		final Device belt = stood(UID + "0004");
		textView(s, R.string.red).performClick();
		waitFor("red at 40", new Cond() {
			public boolean ok() {
				return belt.red == 255 && belt.green == 0 && belt.brightness == 40 && belt.on;
			}
		});
		textView(s, R.string.seven_color_jump).performClick();
		waitFor("effect 4", new Cond() {
			public boolean ok() {
				return belt.effect == 4;
			}
		});
		// The wait passes only once the bar shows 40 again, the brightness the belt still holds.
		bright.setProgress(0);
		waitFor("brightness shown", new Cond() {
			public boolean ok() {
				return bright.getProgress() == 40;
			}
		});
	}

	@Test
	public void curtainOpens() throws Exception {
		WifiWindowCurtainsActivity s = screen(WifiWindowCurtainsActivity.class, 3004, "0005");
		s.findViewById(R.id.button_left).performClick();
		waitText((TextView) s.findViewById(R.id.tv_status), R.string.panel_curtain_open);
		assertEquals(100, stood(UID + "0005").position);
	}

	@Test
	public void valveOpens() throws Exception {
		WifiValveSwitchActivity s = screen(WifiValveSwitchActivity.class, 3005, "0006");
		s.findViewById(R.id.iv_switch_01).performClick();
		waitText((TextView) s.findViewById(R.id.iv_switch_01), R.string.wifi_On);
		assertEquals(0x20, stood(UID + "0006").status);
	}

	@Test
	public void fiveHoleOutletSwitchesOnePort() throws Exception {
		WifiFiveHoleOutletActivity s = screen(WifiFiveHoleOutletActivity.class, 3006, "0007");
		s.findViewById(R.id.iv_switch_02).performClick();
		waitShown(s.findViewById(R.id.iv_switch_02), true);
		// Port 2 is bit 2 (0x04), the same port-to-bit order the five-hole outlet's state frames
		// use.
		assertEquals(0x04, stood(UID + "0007").status);
		// two taps within 3 s, both answered: no time-out afterwards
		s.findViewById(R.id.iv_switch_01).performClick();
		s.findViewById(R.id.iv_switch_03).performClick();
		waitShown(s.findViewById(R.id.iv_switch_01), true);
		waitShown(s.findViewById(R.id.iv_switch_03), true);
		// Moves the main looper 5 s ahead, past the 3 s window, so a pending time-out would
		// already have shown its toast.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertNotEquals(s.getString(R.string.time_out), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void threeChannelAdaptor() throws Exception {
		WifiAdaptor s = screen(WifiAdaptor.class, 3007, "000A");
		s.findViewById(R.id.imageView4).performClick();
		waitVisible(s.findViewById(R.id.imageView3));
		// On the three-channel adaptor, tapping imageView4 sets 0x10.
		assertEquals(0x10, stood(UID + "000A").status);
		// code 6: every channel off at once
		APP.app.dorterioHost.wifiProduct(6, false);
		waitVisible(s.findViewById(R.id.imageView4));
		// Code 6 leaves the status at 0 and brings imageView4 back into view.
		assertEquals(0, stood(UID + "000A").status);
	}

	@Test
	public void twoChannelAdaptor() throws Exception {
		TwowayAdaptor s = screen(TwowayAdaptor.class, 3007, "0009");
		s.findViewById(R.id.imageView2).performClick();
		waitVisible(s.findViewById(R.id.imageView1));
		assertEquals(0x20, stood(UID + "0009").status);
	}

	@Test
	public void oneChannelAdaptor() throws Exception {
		OnewayAdaptor one = screen(OnewayAdaptor.class, 3007, "0008");
		one.findViewById(R.id.iv_switch_01).performClick();
		waitText((TextView) one.findViewById(R.id.iv_switch_01), R.string.wifi_On);
		assertEquals(0x10, stood(UID + "0008").status);
	}

	@Test
	public void rgbBulbTakesAColour() throws Exception {
		WifiRGBBulubActivity s = screen(WifiRGBBulubActivity.class, 3008, "0014");
		((SeekBar) s.findViewById(R.id.sb_bright)).setProgress(70);
		textView(s, R.string.blue).performClick();
		final Device bulb = stood(UID + "0014");
		waitFor("blue", new Cond() {
			public boolean ok() {
				return bulb.blue == 255 && bulb.red == 0 && bulb.brightness == 70;
			}
		});
		textView(s, R.string.close).performClick();
		waitFor("off", new Cond() {
			public boolean ok() {
				return !bulb.on;
			}
		});
	}

	@Test
	public void fullPowerStripSwitchesOn() throws Exception {
		WifiFullPowerStripActivity s = screen(WifiFullPowerStripActivity.class, 3009, "000B");
		s.findViewById(R.id.imageView2).performClick();
		waitVisible(s.findViewById(R.id.imageView1));
		assertEquals(0x20, stood(UID + "000B").status);
	}

	@Test
	public void mgSwitchSwitchesOn() throws Exception {
		WifiMGlctivity s = screen(WifiMGlctivity.class, 3010, "000C");
		s.findViewById(R.id.iv_switch_01).performClick();
		waitText((TextView) s.findViewById(R.id.iv_switch_01), R.string.wifi_On);
		assertEquals(0x20, stood(UID + "000C").status);
	}

	@Test
	public void meteringPlugShowsItsReadings() throws Exception {
		WifiMeasuringOutletActivity s = screen(WifiMeasuringOutletActivity.class, 3011, "000D");
		Device plug = stood(UID + "000D");
		// Set on the device before the readings are requested; energy 7200000 shows as "2.0"
		// (divided by 3600000), and the voltage is expected as "220" without being set here.
		plug.power = 60;
		plug.energy = 7200000;
		s.findViewById(R.id.btn_measuing).performClick();
		// The metering button queues the info screen's intent, and the test starts the screen from
		// it.
		WifiMeasuringOutletInfoActivity info = start(WifiMeasuringOutletInfoActivity.class, nextStarted());
		waitText((TextView) info.findViewById(R.id.tv_powerDissipation), "60");
		assertEquals("2.0", ((TextView) info.findViewById(R.id.tv_electricQuantity)).getText().toString());
		assertEquals("220", ((TextView) info.findViewById(R.id.tv_voltage)).getText().toString());
	}

	@Test
	public void aromaDiffuserSwitchesOn() throws Exception {
		WifiXXQActivity s = screen(WifiXXQActivity.class, 3012, "000E");
		s.findViewById(R.id.iv_switch_01).performClick();
		waitText((TextView) s.findViewById(R.id.iv_switch_01), R.string.wifi_On);
		// The diffuser's on state is 1, not the 0x20 that the other switches use.
		assertEquals(1, stood(UID + "000E").status);
	}

	@Test
	public void genericSwitchScreen() throws Exception {
		Wificotrolactivity s = screen(Wificotrolactivity.class, 3001, "0003");
		s.findViewById(R.id.imageView2).performClick();
		waitVisible(s.findViewById(R.id.imageView1));
		// Only bit 0x20 is checked, so other status bits may be set.
		assertTrue((stood(UID + "0003").status & 0x20) != 0);
	}

	/**
	 * Overload that compares literal text, such as the metering screen's readings.
	 */
	private void waitText(final TextView v, final String text) {
		waitFor(text + " shown", new Cond() {
			public boolean ok() {
				return v.getText().toString().equals(text);
			}
		});
	}

	/** The key showing this text (the light screens build their keys in code). */
	private static TextView textView(Activity a, int text) {
		// Searches the whole window for the trimmed resource text, because these keys are built in
		// code and have no ids.
		return text(a.getWindow().getDecorView(), a.getString(text).trim());
	}
}
