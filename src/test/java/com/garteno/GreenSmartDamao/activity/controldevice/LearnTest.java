package com.garteno.GreenSmartDamao.activity.controldevice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.DeviceCommandList;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.DeviceList;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.HostEntity;
import com.garteno.GreenSmartDamao.view.custompanle.CustomPanelButtonBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;


/** Learning remote keys through the host (IR, 315 MHz, 433 MHz) and sending what was learned. */
@RunWith(RobolectricTestRunner.class)
public class LearnTest extends ControlTestBase {

	/** Taps an unlearned key, picks the kind of code in the study popup, waits for the host's code (event 60). */
	private byte[] learn(View key, int kind, final int learnedBefore) {
		key.performClick();
		popup().getContentView().findViewById(kind).performClick();
		waitFor("code learned", new Cond() {
			public boolean ok() {
				int n = 0;
				for (EventEntity e : events) {
					n += e.getEventId() == 60 ? 1 : 0;
				}
				return n > learnedBefore;
			}
		});
		idle();
		// a user's next tap comes later than HostApis' 10 ms gap between two host commands
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		return stood(HOST).learned.get(learnedBefore);
	}

	@Test
	public void keysLearnedAsIr315And433AreSent() throws Exception {
		HostEntity host = host(HOST);
		DeviceEntity fan = device(7, null, host.getHostItem().getId(), "Fan");
		online(HOST);
		FanActivity s = open(FanActivity.class, fan, DeviceBaseActivity.TYPE_CTRL);
		int[] keys = { R.id.ib_power, R.id.ib_moshi, R.id.ib_dingshi };
		int[] kinds = { R.id.tv_dialog_study_1, R.id.tv_dialog_study_2, R.id.tv_dialog_study_3 };
		int[] codes = { 0xFB, 0xFE, 0xFF };
		for (int i = 0; i < 3; i++) {
			byte[] code = learn(s.findViewById(keys[i]), kinds[i], i);
			final int sentBefore = stood(HOST).sent.size();
			s.findViewById(keys[i]).performClick();
			waitFor("learned code sent", new Cond() {
				public boolean ok() {
					return stood(HOST).sent.size() > sentBefore;
				}
			});
			// the host is told to send its own study reply with byte 0 set to 01
			byte[] sent = stood(HOST).sent.get(sentBefore);
			assertEquals(0x01, sent[0]);
			assertEquals(codes[i], sent[1] & 0xFF);
			assertArrayEquals(code, Arrays.copyOfRange(sent, 4, 12));
		}
		assertEquals(3, new DeviceCommandList(fan.getDeviceItem().getId()).getList().size());
	}

	@Test
	public void customPanelButtonsAreAddedLearnedSentAndRenamed() throws Exception {
		HostEntity host = host(HOST);
		DeviceEntity panel = device(1000, null, host.getHostItem().getId(), "Custom");
		online(HOST);
		CustomPanelActivity s = open(CustomPanelActivity.class, panel, DeviceBaseActivity.TYPE_CTRL);

		// menu, edit mode, add a button named "Lamp", OK
		s.findViewById(R.id.iv_menu).performClick();
		popup().getContentView().findViewById(R.id.tv_add_5).performClick();
		s.findViewById(R.id.ivadd).performClick();
		name("Lamp");
		s.findViewById(R.id.tv_ok).performClick();
		TextView lamp = text(s.getWindow().getDecorView(), "Lamp");

		// the new button learns first, then sends what it learned
		byte[] code = learn(lamp, R.id.tv_dialog_study_1, 0);
		CustomPanelButtonBean stored = new DeviceList(2).findEntityById(panel.getDeviceItem().getId())
				.getCustomPanelBean().getIcons().get(0);
		assertArrayEquals(code, Arrays.copyOfRange(stored.getCmdByte(), 4, 12));
		int before = stood(HOST).received.size();
		lamp.performClick();
		assertArrayEquals(stored.getCmdByte(), received(stood(HOST), before + 1));

		// edit mode: a tap renames the button
		s.findViewById(R.id.iv_menu).performClick();
		popup().getContentView().findViewById(R.id.tv_add_5).performClick();
		text(s.getWindow().getDecorView(), "Lamp").performClick();
		name("Hall lamp");
		s.findViewById(R.id.tv_ok).performClick();
		assertTrue(panel.getDeviceItem().getCustom_info().contains("Hall lamp"));
	}

	/** Types the name into the open name dialog and confirms. */
	private static void name(String name) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_content)).setText(name);
		d.findViewById(R.id.tv_update).performClick();
		idle();
	}
}
