/*
 * Checks that remote keys can take their codes from the bundled IR code library instead of
 * learning them. The TV case follows the study popup's library choice into IrPanelListActivity,
 * picks a model, then checks the stored key and the frame it sends. The air conditioner case
 * rebuilds ir.db from the assets, picks a model and places the phone's AC code files. It then
 * checks that each key sends the code of the state its tap leads to, matched against lines of code
 * file 1002 through sentState.
 */
package com.garteno.GreenSmartDamao.activity.controldevice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.DeviceCommandEntity;
import com.garteno.GreenSmartDamao.model.DeviceCommandList;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.HostEntity;
import com.garteno.GreenSmartDamao.view.TwoClickImageButton;
import com.ir.GreenSmart.activity.AssetsDatabaseManager;
import com.ir.GreenSmart.activity.IrPanelListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import standin.AcCodeFiles;

@RunWith(RobolectricTestRunner.class)
public class IrLibraryTest extends ControlTestBase {

	@Test
	public void codesFromTheLibraryBecomeTheRemotesKeys() throws Exception {
		HostEntity host = host(HOST);
		// Panel 2 with no code of its own, attached to the host; this panel id is what the library
		// screen later receives as panel_id.
		DeviceEntity tv = device(2, null, host.getHostItem().getId(), "TV");
		online(HOST);
		TVActivity screen = open(TVActivity.class, tv, DeviceBaseActivity.TYPE_CTRL);

		// an unlearned key offers the study choices; the last but one is the code library
		screen.findViewById(R.id.ib_power).performClick();
		popup().getContentView().findViewById(R.id.tv_dialog_study_4).performClick();
		Intent next = nextStarted();
		assertEquals(IrPanelListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("panel_id"));

		IrPanelListActivity library = start(IrPanelListActivity.class, next);
		ListView models = (ListView) library.findViewById(R.id.lv_model);
		assertEquals(4, models.getAdapter().getCount());
		// The model is found by its label rather than by its row, so the test does not depend on
		// the order in which the library lists its models.
		int samsung = -1;
		for (int i = 0; i < 4; i++) {
			if (models.getAdapter().getItem(i).toString().startsWith("Samsung")) {
				samsung = i;
			}
		}
		shadowOf(models).performItemClick(samsung);
		idle();

		// Picking a model closes the library and stores the code as key 0, the key that power
		// sends. It is read back through a new DeviceCommandList, so the check sees what was
		// saved.
		assertTrue(library.isFinishing());
		DeviceCommandEntity power = new DeviceCommandList(tv.getDeviceItem().getId()).getKey(0);
		assertNotNull(power);
		String cmd = new String(power.getDeviceCommandItem().getCmdByte());
		assertEquals(0x01, power.getDeviceCommandItem().getCmdByte()[0]);
		assertTrue(cmd, cmd.endsWith("02FD"));

		// the key now sends the library's code to the host
		screen.findViewById(R.id.ib_power).performClick();
		// The first frame the host got is exactly the stored bytes, which also shows that the
		// earlier tap that opened the popup sent nothing.
		assertArrayEquals(power.getDeviceCommandItem().getCmdByte(), received(stood(HOST), 1));
	}

	/** The code sent for AC state index n of code file 1002 holds that line's first six values (IrCodeData's slots 3-8). */
	private static String sentState(byte[] sent, File codes, int n) throws Exception {
		// n is a 1-based state index, so state 1501 is list entry 1500. The line's first six
		// comma-separated values are then joined without separators.
		String[] values = Files.readAllLines(codes.toPath()).get(n - 1).split(",");
		// The state number is the assertion message, so a mismatch names the state.
		assertTrue(n + "", new String(sent).contains(String.join("", Arrays.copyOf(values, 6))));
		return new String(sent);
	}

	@Test
	public void airConditionerKeysSendTheCodesOfItsState() throws Exception {
		// the shipped ir.db, as a first start copies it (the copy's fixed path outlives a run)
		new File("/data/data/com.garteno.GreenSmartDamao/database/ir.db").delete();
		// AssetsDatabaseManager keeps a static singleton. Setting it to null lets initManager
		// build a new one, which after the delete above copies ir.db from the assets again.
		ReflectionHelpers.setStaticField(AssetsDatabaseManager.class, "manager", null);
		AssetsDatabaseManager.initManager(APP.app);
		// Opening the database here makes the copy before any screen reads the code tables.
		AssetsDatabaseManager.getManager().getDatabase("ir.db");
		HostEntity host = host(HOST);
		DeviceEntity ac = device(1, null, host.getHostItem().getId(), "AC");
		online(HOST);
		AirConditioningActivity screen = open(AirConditioningActivity.class, ac, DeviceBaseActivity.TYPE_CTRL);
		// panel_id 1 matches the panel 1 given to the AC device above.
		IrPanelListActivity library = start(IrPanelListActivity.class, new Intent(APP.app, IrPanelListActivity.class)
				.putExtra("host_id", HOST).putExtra("panel_id", "1"));
		// the first model, Gree YAP0F: code file 1002, 3000 states
		shadowOf((ListView) library.findViewById(R.id.lv_model)).performItemClick(0);
		idle();
		// no code file on the phone yet: the key sends nothing
		screen.findViewById(R.id.ib_power).performClick();

		// the phone's code files, as the start program places them
		AcCodeFiles.write(APP.app, Environment.getExternalStorageDirectory());
		File codes = new File(Environment.getExternalStorageDirectory(), "DORTERIO/AC/codes/1002.txt");
		// power: on (state 1501), cool: mode 1 (1801), temperature up: 17 degrees (1821)
		Set<String> sent = new HashSet<String>();
		screen.findViewById(R.id.ib_power).performClick();
		// Each tap adds exactly one frame, so the code of the k-th tap that counts is received
		// frame k.
		sent.add(sentState(received(stood(HOST), 1), codes, 1501));
		screen.findViewById(R.id.ib_zhileng).performClick();
		sent.add(sentState(received(stood(HOST), 2), codes, 1801));
		String mode = screen.getString(R.string.Mode) + "：" + screen.getString(R.string.cool);
		assertEquals(mode, ((TextView) screen.findViewById(R.id.tv_moshi)).getText().toString());
		// upOrLeftOnClick is called directly with the two-part button, standing for a tap on its
		// up half.
		screen.upOrLeftOnClick((TwoClickImageButton) screen.findViewById(R.id.ib_wendu));
		sent.add(sentState(received(stood(HOST), 3), codes, 1821));
		// speed down from auto: powerful (cWind 3, state 1836), shown as sent
		screen.downOrRightOnClick((TwoClickImageButton) screen.findViewById(R.id.ib_fengsu));
		// 1836 is 1821 plus 3 × 5, the wind moving to speed 3 at five lines per step.
		sent.add(sentState(received(stood(HOST), 4), codes, 1836));
		assertEquals(screen.getString(R.string.Speed) + "：" + screen.getString(R.string.powerful),
				((TextView) screen.findViewById(R.id.tv_fengsu)).getText().toString());
		assertEquals(4, stood(HOST).received.size());
		// Four distinct texts show that every tap moved to a new state rather than sending the
		// last code again.
		assertEquals(4, sent.size());
		// A new screen for the same device shows cool again, so the mode is kept beyond the first
		// activity.
		AirConditioningActivity again = open(AirConditioningActivity.class, ac, DeviceBaseActivity.TYPE_CTRL);
		assertEquals(mode, ((TextView) again.findViewById(R.id.tv_moshi)).getText().toString());
	}
}
