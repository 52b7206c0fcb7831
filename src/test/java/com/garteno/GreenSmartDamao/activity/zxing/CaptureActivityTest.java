/*
 * Tests the QR scanner's add-device flow. A code is either drawn as an image the camera reads,
 * through the greensmart.qr.image system property, or typed into the manual field. Each test
 * checks what gets stored and which screen starts next: home after a host code, the control screen
 * after a Wi-Fi product code, and the host list after an RF or two-way code, followed by the
 * device's screen once a host is picked. Refused codes start nothing and show a toast, and stored
 * devices are read back through DeviceList(2).
 */
package com.garteno.GreenSmartDamao.activity.zxing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.CamerasTestBase;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.DeviceAddActivity;
import com.garteno.GreenSmartDamao.activity.DeviceInfoEditActivity;
import com.garteno.GreenSmartDamao.activity.HomeActivity;
import com.garteno.GreenSmartDamao.activity.HostListActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.OneWayLampOneActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.TwoWayFiveHoleOutletActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.TwoWayLampTwoActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.TwoWayOutlet6Acitivy;
import com.garteno.GreenSmartDamao.activity.controldevice.WifiOutletActivity;
import com.garteno.GreenSmartDamao.db.table.HostItem;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.DeviceList;
import com.garteno.GreenSmartDamao.model.HostEntity;
import com.garteno.GreenSmartDamao.model.HostList;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CaptureActivityTest extends CamerasTestBase {
	/**
	 * A 16-character host code; saveHost stores a host with this uid so that pickHost has a row to
	 * pick.
	 */
	private static final String HOST = "AB12CD34EF560000";

	/** The image the camera sees (setting greensmart.qr.image). */
	private static void inView(Bitmap qr) throws Exception {
		// Written as a PNG into the app's cache, and the property then points the scanner's camera
		// at this file.
		File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
		FileOutputStream os = new FileOutputStream(image);
		qr.compress(Bitmap.CompressFormat.PNG, 100, os);
		os.close();
		System.setProperty("greensmart.qr.image", image.getPath());
	}

	/** The add-device screen's QR button, then the scanner with code in view; returns the next screen. */
	private Intent scan(String code) throws Exception {
		DeviceAddActivity add = start(DeviceAddActivity.class);
		add.findViewById(R.id.iv_qr).performClick();
		// With a null code, the image set by the previous inView call stays in view, as the
		// shared-code test needs.
		if (code != null)
			inView(CodeUtils.createImage(code, 300, 300, null));
		// Starts the scanner screen that the QR button launched.
		start(lastStarted());
		final Intent[] next = new Intent[1];
		// Waits until the scanner has started another screen or shown a toast; for a refused code,
		// badCodeIsRefused expects null back.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = lastStarted();
				return next[0] != null || ShadowToast.getTextOfLatestToast() != null;
			}
		});
		return next[0];
	}

	/**
	 * Stores one host with the HOST uid and returns its id.
	 */
	private static int saveHost() {
		HostItem item = new HostItem();
		item.setUid(HOST);
		HostList hosts = new HostList();
		HostEntity host = hosts.addNew(item);
		hosts.saveHostList();
		return host.getHostItem().getId();
	}

	/** The host list the scanner opened for panel: picks the host; returns the device screen opened. */
	private Intent pickHost(Intent hostList, int panel) throws Exception {
		assertEquals(HostListActivity.class.getName(), hostList.getComponent().getClassName());
		// getIntExtra gives 0 when panelId is missing, so a missing extra fails this check.
		assertEquals(panel, hostList.getIntExtra("panelId", 0));
		ListView hosts = (ListView) start(hostList).findViewById(R.id.lv_host);
		// Picks the first host row; after idle, the newest started intent is the device's screen.
		hosts.performItemClick(hosts.getChildAt(0), 0, 0);
		idle();
		return lastStarted();
	}

	private static DeviceEntity stored(String no) {
		return new DeviceList(2).findEntityByNo(no);
	}

	private static void opened(Class<?> screen, DeviceEntity device, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("type", 0));
		assertEquals(device.getDeviceItem().getId(), intent.getIntExtra("deviceId", 0));
	}

	@Test
	public void hostCodeAddsHost() throws Exception {
		Intent home = scan(HOST);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		HostEntity host = HostEntity.getHostEntityByUid(HOST);
		assertEquals("大主机", host.getHostItem().getSsid());
	}

	@Test
	public void wifiProductCodeAddsAndOpensIt() throws Exception {
		Intent screen = scan("AB12CD34EF560003");
		DeviceEntity plug = stored("AB12CD34EF560003");
		// Suffix 0003 gives panel 3001, and host id -1 stores the product without a host.
		assertEquals(3001, plug.getDeviceItem().getPanel_id());
		assertEquals(-1, plug.getDeviceItem().getHost_id());
		opened(WifiOutletActivity.class, plug, screen);
	}

	@Test
	public void rfCodeAddsDeviceOnPickedHost() throws Exception {
		int hostId = saveHost();
		Intent screen = pickHost(scan("1234561C"), 1003);
		// The command built from "1234561C" holds each of 12 34 56 bit-reversed: 0x12 (00010010)
		// becomes 0x48, 0x34 becomes 0x2C and 0x56 becomes 0x6A.
		DeviceEntity lamp = stored("1234561C");
		assertEquals(hostId, lamp.getDeviceItem().getHost_id());
		opened(OneWayLampOneActivity.class, lamp, screen);
		// on: the code's bytes bit-reversed, then 41
		assertArrayEquals(new byte[] {1, (byte) 0xFA, 0, 0, 0x48, 0x2C, 0x6A, 0x41},
				lamp.getCommandList().getKey(2).getDeviceCommandItem().getCmdByte());
	}

	@Test
	public void typedRfCodeReversesEachByteAlone() throws Exception {
		saveHost();
		pickHost(typed(0, "8C12341C"), 1003);
		// 0x8C becomes 0x31 and 0x12 still 0x48: no bit of one byte carries into the next
		assertArrayEquals(new byte[] {1, (byte) 0xFA, 0, 0, 0x31, 0x48, 0x2C, 0x41},
				stored("8C12341C").getCommandList().getKey(2).getDeviceCommandItem().getCmdByte());
	}

	@Test
	public void twoWayCodesAddDeviceOnPickedHost() throws Exception {
		saveHost();
		Intent screen = pickHost(scan("123456782"), 1001);
		opened(TwoWayLampTwoActivity.class, stored("123456782"), screen);
		screen = pickHost(scan("876543216"), 1002);
		opened(TwoWayOutlet6Acitivy.class, stored("876543216"), screen);
		// The 14-character form is stored under "ABCDEFGH4", not under the scanned text.
		screen = pickHost(scan("ABCDEFGHIJ:3DD"), 1004);
		opened(TwoWayFiveHoleOutletActivity.class, stored("ABCDEFGH4"), screen);
	}

	@Test
	public void badCodeIsRefused() throws Exception {
		// No next screen, the code_error toast, and nothing stored.
		assertNull(scan("HELLO"));
		assertEquals(APP.app.getString(R.string.code_error), ShadowToast.getTextOfLatestToast());
		assertEquals(0, new DeviceList(2).getList().size());
	}

	@Test
	public void sharedDeviceCodeReadsBack() throws Exception {
		DeviceEntity plug = new DeviceEntity();
		plug.getDeviceItem().setPanel_id(3001);
		plug.getDeviceItem().setNo("AB12CD34EF560003");
		plug.getDeviceItem().setHost_id(-1);
		new DeviceList(2).addNew(plug);
		DeviceInfoEditActivity edit = start(DeviceInfoEditActivity.class,
				new Intent(APP.app, DeviceInfoEditActivity.class).putExtra("deviceId", plug.getDeviceItem().getId()));
		edit.findViewById(R.id.rl_qr).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's QR bitmap becomes the image the camera sees.
		inView(((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.iv_qr_image)).getDrawable()).getBitmap());
		// Removes the only stored device, so the later scan has to add it back.
		new DeviceList(2).del(0);
		// on another phone: the scanned code adds the same device
		scan(null);
		assertEquals(3001, stored("AB12CD34EF560003").getDeviceItem().getPanel_id());
	}

	/** Typed into the scanner's manual field (the same check as a scanned code). */
	private Intent typed(int type, String code) {
		// Cleared so that refused reads the toast from this attempt, not one left by an earlier
		// attempt.
		ShadowToast.reset();
		CaptureActivity capture = start(CaptureActivity.class,
				new Intent(APP.app, CaptureActivity.class).putExtra("key", 0).putExtra("type", type));
		((EditText) capture.findViewById(R.id.et_num)).setText(code);
		capture.findViewById(R.id.tv_btn_ok).performClick();
		idle();
		return lastStarted();
	}

	private void refused(int type, String code, int message) {
		// The code is the assertion message, so a failure names the code that broke.
		assertNull(code, typed(type, code));
		assertEquals(code, APP.app.getString(message), ShadowToast.getTextOfLatestToast());
	}

	private void picksHostFor(String code, int panel) {
		Intent next = typed(0, code);
		assertEquals(code, HostListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(code, panel, next.getIntExtra("panelId", 0));
	}

	@Test
	public void codeLengthsDecideWhatIsAdded() throws Exception {
		// Eight characters: lowercase passes in the first six, but a G there, or a lowercase c in
		// the last two, is refused.
		picksHostFor("ABCDEF1A", 1003);
		picksHostFor("abcdef3C", 1003);
		refused(0, "ABCDEG1C", R.string.code_error);
		refused(0, "ABCDEF1c", R.string.code_error);
		// Nine characters: a last digit of 1 or 3 gives panel 1001, 6 gives 1002, and 4 is
		// refused.
		picksHostFor("123456781", 1001);
		picksHostFor("123456783", 1001);
		picksHostFor("123456786", 1002);
		refused(0, "123456784", R.string.code_error);
		// Fourteen characters need ':' as the eleventh character and "3DD" at the end.
		picksHostFor("ABCDEFGHIJ:3DD", 1004);
		refused(0, "ABCDEFGHIJK3DD", R.string.code_error);
		refused(0, "ABCDEFGHIJ:3DE", R.string.code_error);
		// Sixteen characters ending in FFFF, and seventeen characters under type 0, are refused.
		refused(0, "AB12CD34EF56FFFF", R.string.code_error);
		refused(0, "AB12CD34EF5600030", R.string.code_error);
		// a camera's UID (type 1) must be 17 characters
		refused(1, "VSTA123456ABCDE", R.string.QR_C);
	}
}
