/*
 * Drives every IR remote screen with panel ids 1 to 19 through learning one key and sending it,
 * plus an IPTV case checking that two keys keep separate codes. clickables and firstKey find, by
 * trial taps, a key whose tap opens the study popup. learned counts the host's event 60 replies,
 * so a rise in that count marks a finished learning. After learning, tapping the key again must
 * make the host send a frame whose bytes 4-11 equal the code it reported.
 */
package com.garteno.GreenSmartDamao.activity.controldevice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.HostEntity;
import com.garteno.GreenSmartDamao.view.TwoClickImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Device;

/** Every IR remote screen (panels 1-19): its first key learns an IR code through the host, then sends it; IPTV keeps its keys apart. */
@RunWith(RobolectricTestRunner.class)
public class IrScreensTest extends ControlTestBase {

	/**
	 * Walks depth-first, collecting every visible, enabled view with a click listener. It skips
	 * the whole action bar subtree, so the bar's buttons are never tried as remote keys.
	 */
	private static void clickables(View v, List<View> out) {
		if (v.getId() == R.id.ation_bar) {
			return;
		}
		if (v.hasOnClickListeners() && v.isEnabled() && v.getVisibility() == View.VISIBLE) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				clickables(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** The first key whose tap asks how to learn it (the study popup). */
	private static View firstKey(Activity a) {
		List<View> views = new ArrayList<View>();
		// android.R.id.content is the root of the activity's own layout.
		clickables(a.findViewById(android.R.id.content), views);
		for (View v : views) {
			PopupWindow before = popup();
			v.performClick();
			idle();
			// popup() gives the latest popup, so a different object than before the tap means this
			// tap opened one. It counts only if it holds the first study choice.
			if (popup() != before && popup().getContentView().findViewById(R.id.tv_dialog_study_1) != null) {
				return v;
			}
		}
		// null when no key opens the study popup; the caller's assertNotNull then names the screen
		// class.
		return null;
	}

	private int learned() {
		int n = 0;
		for (EventEntity e : events) {
			// Each learned code arrives as one event 60.
			n += e.getEventId() == 60 ? 1 : 0;
		}
		return n;
	}

	@Test
	public void eachRemoteLearnsAKeyAndSendsIt() throws Exception {
		HostEntity host = host(HOST);
		List<DeviceEntity> remotes = new ArrayList<DeviceEntity>();
		for (int panel = 1; panel <= 19; panel++) {
			remotes.add(device(panel, null, host.getHostItem().getId(), "IR" + panel));
		}
		online(HOST);
		final Device device = stood(HOST);
		for (DeviceEntity remote : remotes) {
			// The panel id picks the screen class, so each of the 19 devices opens its own
			// activity.
			Class<? extends Activity> c = EventEntity.getPanelClassList().get(remote.getDeviceItem().getPanel_id());
			Activity s = open(c, remote, DeviceBaseActivity.TYPE_CTRL);
			View key = firstKey(s);
			assertNotNull(c.getSimpleName(), key);
			final int before = learned();
			popup().getContentView().findViewById(R.id.tv_dialog_study_1).performClick();
			waitFor(c.getSimpleName() + " learned", new Cond() {
				public boolean ok() {
					return learned() > before;
				}
			});
			idle();
			// A short pause lets the host's gap between two commands pass before the key is
			// tapped.
			Thread.sleep(50);
			final int sent = device.sent.size();
			key.performClick();
			waitFor(c.getSimpleName() + " sent", new Cond() {
				public boolean ok() {
					return device.sent.size() > sent;
				}
			});
			// The code learned at index before, the count taken before learning, must appear as
			// bytes 4 to 11 of the first frame sent after the tap.
			assertArrayEquals(c.getSimpleName(), device.learned.get(before), Arrays.copyOfRange(device.sent.get(sent), 4, 12));
		}
	}

	@Test
	public void iptvChannelDownIsLearnedApartFromDigitTwo() throws Exception {
		DeviceEntity remote = device(19, null, host(HOST).getHostItem().getId(), "IPTV");
		online(HOST);
		Device device = stood(HOST);
		IPTVActivity s = open(IPTVActivity.class, remote, DeviceBaseActivity.TYPE_CTRL);
		// The down half of the channel button is the key learned here.
		s.downOrRightOnClick((TwoClickImageButton) s.findViewById(R.id.ib_pingdao));
		idle();
		final int before = learned();
		popup().getContentView().findViewById(R.id.tv_dialog_study_1).performClick();
		waitFor("channel down learned", new Cond() {
			public boolean ok() {
				return learned() > before;
			}
		});
		idle();
		int sent = device.sent.size();
		// The finished learning closes the popup, so a popup showing later can only be a new one.
		assertFalse(popup().isShowing());
		s.findViewById(R.id.ib_num).performClick();
		idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.ib_num_2).performClick();
		idle();
		// The pause gives any send time to reach the host before the count is compared.
		Thread.sleep(300);
		// digit 2 is not learned yet: it asks how to learn it and sends nothing
		assertTrue(popup().isShowing());
		assertEquals(sent, device.sent.size());
	}
}
