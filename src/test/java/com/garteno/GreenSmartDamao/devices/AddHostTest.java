/*
 * Adds hosts by UID through SteupCentroActivity, CaptureActivity and ScanHostActivity, each
 * working against the DeviceStandIn devices. The first three tests end in added(), which waits for
 * the host row to appear in the database and then checks that HomeActivity was started. The last
 * test instead checks the intent sent on to AddDeviceActivity. Online and near flags in
 * HostWrapper change on other threads, so they are waited for rather than asserted.
 */
package com.garteno.GreenSmartDamao.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.AddDeviceActivity;
import com.garteno.GreenSmartDamao.activity.HomeActivity;
import com.garteno.GreenSmartDamao.activity.ScanHostActivity;
import com.garteno.GreenSmartDamao.activity.SteupCentroActivity;
import com.garteno.GreenSmartDamao.activity.zxing.CaptureActivity;
import com.garteno.GreenSmartDamao.hardware.HostWrapper;
import com.garteno.GreenSmartDamao.model.HostEntity;
import com.garteno.GreenSmartDamao.mqtt.MqttManager;

import org.junit.Test;

/** A host added by its UID: found on the LAN, from a QR image, typed; and picked from a LAN scan. */
public class AddHostTest extends DevicesTestBase {

	/**
	 * Storing happens off the main thread, so waitFor polls; startedSince then consumes the
	 * started-activity queue up to a HomeActivity match.
	 */
	private void added(final String uid) throws Exception {
		waitFor("host " + uid + " stored", new Cond() {
			public boolean ok() {
				return HostEntity.getHostEntityByUid(uid) != null;
			}
		});
		assertTrue(startedSince(HomeActivity.class));
	}

	@Test
	public void steupCentroAddsTheBigHostFoundOnTheLanUnderTheTypedName() throws Exception {
		standIn(HOST, SMALL, PLUG);
		// With "big" 1 and three devices running, the spinner must hold exactly one entry, which
		// is then added under the typed name.
		SteupCentroActivity screen = start(SteupCentroActivity.class,
				new Intent(APP.app, SteupCentroActivity.class).putExtra("big", 1));
		final Spinner spinner = (Spinner) screen.findViewById(R.id.spinner);
		waitFor("hosts found", new Cond() {
			public boolean ok() {
				return spinner.getAdapter() != null;
			}
		});
		assertEquals(1, spinner.getCount());
		((EditText) screen.findViewById(R.id.et_name)).setText("Hall");
		screen.findViewById(R.id.btn_add_centro).performClick();
		added(HOST);
		// The typed name is kept in the host's ssid column.
		assertEquals("Hall", HostEntity.getHostEntityByUid(HOST).getHostItem().getSsid());
		waitFor("added host near", new Cond() {
			public boolean ok() {
				return HostWrapper.isNearOnline(HOST);
			}
		});
	}

	@Test
	public void qrImageOfTheHostUidAddsItAndItComesOnline() throws Exception {
		standIn("~" + HOST);
		// Connecting to the broker before scanning lets the host's heartbeat mark it online later;
		// qrImage sets the picture CaptureActivity reads.
		MqttManager.getInstance().creatConnect();
		qrImage(HOST);
		SteupCentroActivity screen = start(SteupCentroActivity.class);
		// rb_02 starts the capture screen with "key" 1, while the typed-UID test starts it with
		// "key" 0.
		screen.findViewById(R.id.rb_02).performClick();
		Intent scan = lastStarted();
		assertEquals(1, scan.getIntExtra("key", 0));
		start(CaptureActivity.class, scan);
		added(HOST);
		waitFor("host heartbeat", new Cond() {
			public boolean ok() {
				return HostWrapper.isOnline(HOST);
			}
		});
	}

	@Test
	public void typedUidOfASmallHostIsAdded() throws Exception {
		standIn(SMALL);
		CaptureActivity screen = start(CaptureActivity.class, new Intent(APP.app, CaptureActivity.class).putExtra("key", 0));
		// tv_btn_show reveals the UID field; tv_btn_ok submits what was typed.
		screen.findViewById(R.id.tv_btn_show).performClick();
		((EditText) screen.findViewById(R.id.et_num)).setText(SMALL);
		screen.findViewById(R.id.tv_btn_ok).performClick();
		added(SMALL);
	}

	@Test
	public void smallHostPickedFromTheLanScanGoesToWifiSetupWithItsAddress() throws Exception {
		standIn(HOST, SMALL);
		ScanHostActivity screen = start(ScanHostActivity.class,
				new Intent(APP.app, ScanHostActivity.class).putExtra("type", ScanHostActivity.TYPE_CONFIG_Small_HOST));
		// Answers the dialog ScanHostActivity shows first with its negative button before the list
		// is awaited.
		dialogButton(DialogInterface.BUTTON_NEGATIVE);
		final ListView list = (ListView) screen.findViewById(R.id.listview);
		waitFor("hosts listed", new Cond() {
			public boolean ok() {
				return list.getAdapter() != null;
			}
		});
		// Only one of the two hosts may be listed; its row must pass SMALL, the loopback address
		// and the device's TCP port as a string.
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		Intent next = lastStarted();
		assertEquals(AddDeviceActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(SMALL, next.getStringExtra("host_uid"));
		assertEquals("127.0.0.1", next.getStringExtra("host_ip"));
		assertEquals(devices.device(SMALL).tcpPort + "", next.getStringExtra("port"));
	}
}
