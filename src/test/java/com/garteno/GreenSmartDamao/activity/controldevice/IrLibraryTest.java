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
import com.ir.GreenSmart.activity.AssetsDatabaseManager;
import com.ir.GreenSmart.activity.IrPanelListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class IrLibraryTest extends ControlTestBase {

	@Test
	public void codesFromTheLibraryBecomeTheRemotesKeys() throws Exception {
		HostEntity host = host(HOST);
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
		int samsung = -1;
		for (int i = 0; i < 4; i++) {
			if (models.getAdapter().getItem(i).toString().startsWith("Samsung")) {
				samsung = i;
			}
		}
		shadowOf(models).performItemClick(samsung);
		idle();

		assertTrue(library.isFinishing());
		DeviceCommandEntity power = new DeviceCommandList(tv.getDeviceItem().getId()).getKey(0);
		assertNotNull(power);
		String cmd = new String(power.getDeviceCommandItem().getCmdByte());
		assertEquals(0x01, power.getDeviceCommandItem().getCmdByte()[0]);
		assertTrue(cmd, cmd.endsWith("02FD"));

		// the key now sends the library's code to the host
		screen.findViewById(R.id.ib_power).performClick();
		assertArrayEquals(power.getDeviceCommandItem().getCmdByte(), received(stood(HOST), 1));
	}

	@Test
	public void airConditionerKeysStepItsStateInTheCodeTable() throws Exception {
		// as HomeActivity does at the start: the shipped ir.db goes where the IR readers open it
		AssetsDatabaseManager.initManager(APP.app);
		AssetsDatabaseManager.getManager().getDatabase("ir.db");
		HostEntity host = host(HOST);
		DeviceEntity ac = device(1, null, host.getHostItem().getId(), "AC");
		AssetsDatabaseManager.getManager().getDatabase("ir.db").delete("kongtiaokey", "yemianid = ?",
				new String[] { "" + ac.getDeviceItem().getId() });
		online(HOST);
		AirConditioningActivity screen = open(AirConditioningActivity.class, ac, DeviceBaseActivity.TYPE_CTRL);
		IrPanelListActivity library = start(IrPanelListActivity.class, new Intent(APP.app, IrPanelListActivity.class)
				.putExtra("host_id", HOST).putExtra("panel_id", "1"));
		shadowOf((ListView) library.findViewById(R.id.lv_model)).performItemClick(0);
		idle();
		// no code file on the phone yet: the key sends nothing
		screen.findViewById(R.id.ib_zhileng).performClick();

		// the phone's code file of the first library model (Gree YAP0F: file 1002, one code per state)
		File codes = new File(Environment.getExternalStorageDirectory(), "DORTERIO/AC/codes/1002.txt");
		codes.getParentFile().mkdirs();
		StringBuilder lines = new StringBuilder();
		for (int i = 1; i <= 3000; i++) {
			lines.append("L").append(i).append(",1,2,3,4,5,6,7\n");
		}
		Files.write(codes.toPath(), lines.toString().getBytes());

		// cool: mode 0 -> 1, the code of state 301 (on, cool, 16 degrees, auto wind and direction)
		screen.findViewById(R.id.ib_zhileng).performClick();
		String mode = screen.getString(R.string.Mode) + "：" + screen.getString(R.string.cool);
		assertEquals(mode, ((TextView) screen.findViewById(R.id.tv_moshi)).getText().toString());
		assertTrue(new String(received(stood(HOST), 1)).contains("L301"));
		assertEquals(1, stood(HOST).received.size());
		AirConditioningActivity again = open(AirConditioningActivity.class, ac, DeviceBaseActivity.TYPE_CTRL);
		assertEquals(mode, ((TextView) again.findViewById(R.id.tv_moshi)).getText().toString());
	}
}
