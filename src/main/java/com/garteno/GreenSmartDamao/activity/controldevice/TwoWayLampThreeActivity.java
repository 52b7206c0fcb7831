package com.garteno.GreenSmartDamao.activity.controldevice;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.db.table.DeviceKeyNameItem;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.DeviceKeyNameList;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.HostEntity;

/**
 * Two-way lamp with three gangs on a host (panel 1001, No = 8-character code + "3").
 * A channel's key is its bit mask (0x01, 0x02, 0x04) with 0x80 added for on. The host reports the
 * states as event 194, where mask 1 << n is bit 4 + n of the state byte.
 */
public class TwoWayLampThreeActivity extends DeviceBaseActivity implements View.OnClickListener {

	// the one- and two-gang lamps set their own layout, channels and name labels; the five-hole
	// outlet its own layout, all on and off, and icons
	int layout = R.layout.activity_two_way_lamp_three;
	int[] IDS = {R.id.iv_switch_01, R.id.iv_switch_02, R.id.iv_switch_03};
	int[] MASKS = {0x01, 0x02, 0x04};
	/**
	 * Keys of the DeviceKeyNameItems whose names label the channels.
	 */
	int[] NAME_KEYS = {1, 2, 3};
	int[] NAME_IDS = {R.id.tv_name01, R.id.tv_name02, R.id.tv_name03};
	PopupWindow pop_key;
	private int popMask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		initTitleBar();
		for (int id : IDS) {
			findViewById(id).setOnClickListener(this);
		}
		showKeyName();
		HostEntity host = deviceEntity.getHostEntity();
		if (host != null) {
			APP.app.dorterioHost.mUID = host.getHostItem().getUid();
			APP.app.dorterioHost.twoWayPaoductState(deviceEntity.getDeviceItem().getNo());
		}
	}

	private void showKeyName() {
		for (DeviceKeyNameItem item : DeviceKeyNameList.getDeviceKeyNameItemListByDeviceId(deviceEntity.getDeviceItem().getId())) {
			for (int i = 0; i < NAME_KEYS.length; i++) {
				if (item.getKey() == NAME_KEYS[i]) {
					((TextView) findViewById(NAME_IDS[i])).setText(item.getName());
				}
			}
		}
	}

	/**
	 * Selected means on, shown as the switch's text.
	 */
	void showState(int i, boolean on) {
		TextView v = (TextView) findViewById(IDS[i]);
		v.setSelected(on);
		v.setText(on ? R.string.wifi_On : R.string.wifi_Off);
	}

	@Override
	public void handleEvent(EventEntity event) {
		if (event.getEventId() == 194) {
			// obj2 is the reporting switch's 8-character code followed by its type digit; obj is
			// the state byte as 8 binary digits, bit 7 first.
			if (((String) event.getObj2()).startsWith(deviceEntity.getDeviceItem().getNo().substring(0, 8))) {
				String bits = (String) event.getObj();
				for (int i = 0; i < MASKS.length; i++) {
					showState(i, bits.charAt(3 - Integer.numberOfTrailingZeros(MASKS[i])) == '1');
				}
			}
		} else if (event.getEventId() == 14) {
			showKeyName();
		}
	}

	@Override
	protected void leftClick() {
		finish();
	}

	@Override
	protected void rightClick() {
		rightMenu();
	}

	@Override
	public void onClick(View v) {
		int i = 0;
		while (IDS[i] != v.getId()) {
			i++;
		}
		if (type == TYPE_CTRL && ttt != 6) {
			// A switch that shows on is switched off, and the other way round.
			APP.app.vibrator();
			send(v.isSelected() ? MASKS[i] : MASKS[i] | 0x80);
		} else {
			showPopWin(MASKS[i]);
		}
	}

	void send(int status) {
		HostEntity host = deviceEntity.getHostEntity();
		if (host != null) {
			String no = deviceEntity.getDeviceItem().getNo();
			APP.app.dorterioHost.mUID = host.getHostItem().getUid();
			APP.app.dorterioHost.twoWayProduct11(status, no, (byte) Integer.parseInt(no.substring(8)));
		}
	}

	/**
	 * On/off choice when a command is picked rather than sent.
	 */
	private void showPopWin(int mask) {
		popMask = mask;
		if (pop_key == null) {
			View pop = getLayoutInflater().inflate(R.layout.pop_two_switcher_panel, null);
			TextView tv_title = (TextView) pop.findViewById(R.id.tv_title);
			TextView tv_open = (TextView) pop.findViewById(R.id.tv_open_pop_tow_switch_panel);
			TextView tv_close = (TextView) pop.findViewById(R.id.tv_close_pop_tow_switch_panel);
			tv_title.setText(getString(R.string.On_Off));
			tv_open.setText(getString(R.string.On));
			tv_close.setText(getString(R.string.Off));
			tv_open.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pick(popMask | 0x80);
				}
			});
			tv_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pick(popMask);
				}
			});
			pop_key = new PopupWindow(pop, popWidth, popHeight, true);
			pop.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					pop_key.dismiss();
					return false;
				}
			});
		}
		pop_key.showAtLocation(topLayou, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * A Wi-Fi timer gets the command as event 77; the other pick modes go through panelOnClick.
	 */
	void pick(int key) {
		if (pop_key != null) {
			pop_key.dismiss();
		}
		if (ttt == 6) {
			twoWayWifiProduct(key, deviceEntity.getDeviceItem().getNo());
		} else {
			panelOnClick(key);
		}
	}

	@Override
	public DeviceEntity getDeviceEntity() {
		return null;
	}
}
