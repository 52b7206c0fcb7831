/*
 * Tests DeviceInfoEditActivity as reached from a control screen's menu: renaming a device and its
 * keys, marking favourites, moving it to another host, its QR code, resetting and keeping its
 * icon, and firmware updates. Each change is committed by the title bar's right button and then
 * read back from the entity or from storage. The firmware test also starts an AccountServer
 * serving a versions file and brings the plug online, so the screen can compare the server's
 * version with the plug's own.
 */
package com.garteno.GreenSmartDamao.activity.controldevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.DeviceInfoEditActivity;
import com.garteno.GreenSmartDamao.activity.HostListActivity;
import com.garteno.GreenSmartDamao.db.table.DeviceKeyNameItem;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.DeviceKeyNameList;
import com.garteno.GreenSmartDamao.model.HostEntity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import standin.AccountServer;
import standin.Device;

/** A device's edit screen, opened from its control screen's menu (Edit). */
@RunWith(RobolectricTestRunner.class)
public class DeviceEditTest extends ControlTestBase {
	/**
	 * Holds the versions file for the firmware test; JUnit deletes the folder after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Set only by the firmware test, so stopServer does nothing after the other tests.
	 */
	private AccountServer server;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * The menu's first entry, ll_add_1, asks for the edit screen; the test starts it itself from
	 * the next started intent.
	 */
	private DeviceInfoEditActivity edit(DeviceBaseActivity screen) {
		screen.findViewById(R.id.iv_menu).performClick();
		popup().getContentView().findViewById(R.id.ll_add_1).performClick();
		return start(DeviceInfoEditActivity.class, nextStarted());
	}

	/** Types into the open name dialog and confirms. */
	private static void type(String text) {
		// The name dialog is the latest one shown; the idle afterwards runs posted work so the new
		// name is in place before the next step.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_content)).setText(text);
		d.findViewById(R.id.tv_update).performClick();
		idle();
	}

	@Test
	public void renameKeyNamesFavouriteAndAnotherHostAreSaved() throws Exception {
		HostEntity first = host(HOST);
		HostEntity second = host(SMALL);
		DeviceEntity outlet = device(1004, "876543214", first.getHostItem().getId(), "Outlet");
		keyNames(outlet, 3);
		// Three key names give the key list the rows 0 and 1 used below.
		TwoWayFiveHoleOutletActivity control = open(TwoWayFiveHoleOutletActivity.class, outlet, DeviceBaseActivity.TYPE_CTRL);
		DeviceInfoEditActivity s = edit(control);

		s.findViewById(R.id.rl_name).performClick();
		type("Desk");
		ListView keys = (ListView) s.findViewById(R.id.listView);
		// Tapping key row 0 opens the same name dialog, so this type renames the key, not the
		// device.
		keys.performItemClick(keys.getChildAt(0), 0, 0);
		type("Lamp");
		keys.getChildAt(1).findViewById(R.id.iv_favourite).performClick();
		s.findViewById(R.id.rl_host).performClick();
		HostListActivity hosts = start(HostListActivity.class, nextStarted());
		ListView hostList = (ListView) hosts.findViewById(R.id.lv_host);
		// Row 1 of the host list is the second host stored, SMALL; choosing it returns to the edit
		// screen, which shows its uid before any save.
		hostList.performItemClick(null, 1, 0);
		assertEquals(SMALL, ((TextView) s.findViewById(R.id.tv_host_name)).getText().toString());
		s.findViewById(R.id.tv_titlebar_right).performClick();

		// The entity object itself carries the new name and host after the save, while the key
		// names are read back from storage.
		assertEquals("Desk", outlet.getDeviceItem().getName());
		assertEquals(second.getHostItem().getId(), outlet.getDeviceItem().getHost_id());
		List<DeviceKeyNameItem> names = DeviceKeyNameList.getDeviceKeyNameItemListByDeviceId(outlet.getDeviceItem().getId());
		assertEquals("Lamp", names.get(0).getName());
		assertEquals(1, names.get(1).getFavourite());
		// event 14: the control screen shows the new name
		assertEquals("Desk", ((TextView) control.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void favouriteQrCodeAndDefaultIcon() throws Exception {
		DeviceEntity plug = device(3001, "CD34EF56AB120003", -1, "Plug");
		WifiOutletActivity control = open(WifiOutletActivity.class, plug, DeviceBaseActivity.TYPE_CTRL);
		control.findViewById(R.id.iv_menu).performClick();
		// The menu's second entry sets the favourite directly, without the edit screen.
		popup().getContentView().findViewById(R.id.ll_add_2).performClick();
		assertEquals(1, plug.getDeviceItem().getFavourite());

		DeviceInfoEditActivity s = edit(control);
		s.findViewById(R.id.rl_qr).performClick();
		ImageView qr = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.iv_qr_image);
		assertEquals(300, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
		s.findViewById(R.id.rl_icon).performClick();
		popup().getContentView().findViewById(R.id.tv_pop_default).performClick();
		s.findViewById(R.id.tv_titlebar_right).performClick();
		// Choosing the default icon and saving clears the stored picture to null.
		assertNull(plug.getDeviceItem().getPic());
	}

	@Test
	public void renameKeepsTheCustomIcon() throws Exception {
		DeviceEntity plug = device(3001, "CD34EF56AB120003", -1, "Plug");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An 80 by 80 bitmap is compressed to PNG and Base64-encoded to serve as the custom icon.
		Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		String icon = Base64.encodeToString(png.toByteArray(), Base64.DEFAULT);
		plug.getDeviceItem().setPic(icon);
		plug.update();
		DeviceInfoEditActivity s = edit(open(WifiOutletActivity.class, plug, DeviceBaseActivity.TYPE_CTRL));
		s.findViewById(R.id.rl_name).performClick();
		type("Desk");
		s.findViewById(R.id.tv_titlebar_right).performClick();
		DeviceEntity stored = DeviceEntity.getDeviceEntityById(plug.getDeviceItem().getId());
		assertEquals("Desk", stored.getDeviceItem().getName());
		// The device is read back from storage by id, so the saved rename kept the icon string
		// unchanged.
		assertEquals(icon, stored.getDeviceItem().getPic());
	}

	@Test
	public void firmwareIsCheckedAgainstTheServerAndUpdated() throws Exception {
		File dir = folder.newFolder();
		Files.write(new File(dir, "versions.properties").toPath(), "mini_socket_version=1.0.1\n".getBytes());
		// The server's actual port is read back with getPort and written into greensmart.server.
		server = AccountServer.start(0, dir);
		System.setProperty("greensmart.server", "127.0.0.1:" + server.getPort());
		String uid = "CD34EF56AB120003";
		DeviceEntity plug = device(3001, uid, -1, "Plug");
		online(uid);
		final Device device = stood(uid);
		// The update below counts as done once this device's version reads 101.
		device.update = "101";
		WifiOutletActivity control = open(WifiOutletActivity.class, plug, DeviceBaseActivity.TYPE_CTRL);

		// opening asks the server for the newest version and the plug for its own (04 10 on /V)
		final DeviceInfoEditActivity s = edit(control);
		waitFor("newer version offered", new Cond() {
			public boolean ok() {
				return ((TextView) s.findViewById(R.id.tv_version)).getText().toString()
						.equals(s.getString(R.string.new_Version));
			}
		});
		// The plug's reported version, 1.0.0, is stored on the entity; it is older than the
		// server's 1.0.1, so the screen offers the new version.
		assertEquals("1.0.0", plug.getDeviceItem().getVersion());
		s.findViewById(R.id.rl_version).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(confirm);
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("update installed", new Cond() {
			public boolean ok() {
				return device.version.equals("101");
			}
		});
		// After the update the version row is disabled, so a second update cannot be started from
		// it.
		assertTrue(!s.findViewById(R.id.rl_version).isEnabled());
	}
}
