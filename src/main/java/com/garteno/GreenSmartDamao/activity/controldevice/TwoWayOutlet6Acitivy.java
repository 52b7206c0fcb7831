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
 * Six-port two-way outlet on a host (panel 1002). In control mode a port toggles through the
 * base's outlet command and all on/off run its one-port-at-a-time sequence; the screen asks the
 * host for the ports' state when it opens, and the host reports them as event 194.
 * A picked command for port N is key N*10+2 (on) or N*10+1 (off); all on is 72 and all off 81.
 */
public class TwoWayOutlet6Acitivy extends DeviceBaseActivity implements View.OnClickListener {

	private static final int[] IDS = {R.id.iv_switch_01, R.id.iv_switch_02, R.id.iv_switch_03,
			R.id.iv_switch_04, R.id.iv_switch_05, R.id.iv_switch_06};
	private static final int[] NAME_IDS = {R.id.tv_name01, R.id.tv_name02, R.id.tv_name03,
			R.id.tv_name04, R.id.tv_name05, R.id.tv_name06};
	PopupWindow pop_key;
	private int popPort;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_two_way_outlet6_acitivy);
		initTitleBar();
		for (int id : IDS) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.tv_on).setOnClickListener(this);
		findViewById(R.id.tv_off).setOnClickListener(this);
		showKeyName();
		HostEntity host = deviceEntity.getHostEntity();
		if (host != null) {
			APP.app.dorterioHost.mUID = host.getHostItem().getUid();
			APP.app.dorterioHost.twoWayPaoductState(deviceEntity.getDeviceItem().getNo());
		}
	}

	/**
	 * Key name items 1 to 6 label ports 1 to 6 and hold their last reported state (1 on).
	 */
	private void showKeyName() {
		for (DeviceKeyNameItem item : DeviceKeyNameList.getDeviceKeyNameItemListByDeviceId(deviceEntity.getDeviceItem().getId())) {
			if (item.getKey() >= 1 && item.getKey() <= 6) {
				((TextView) findViewById(NAME_IDS[item.getKey() - 1])).setText(item.getName());
				showState(item.getKey(), item.getStatus() == 1);
			}
		}
	}

	private void showState(int port, boolean on) {
		TextView tv = (TextView) findViewById(IDS[port - 1]);
		tv.setSelected(on);
		tv.setText(on ? R.string.wifi_On : R.string.wifi_Off);
	}

	/**
	 * bits holds the state byte as 8 binary digits, bit 7 first; port N is bit N-1.
	 */
	private void showBits(String bits) {
		for (int port = 1; port <= 6; port++) {
			showState(port, bits.charAt(8 - port) == '1');
		}
	}

	@Override
	public void handleEvent(EventEntity event) {
		if (event.getEventId() == 194
				&& ((String) event.getObj2()).startsWith(deviceEntity.getDeviceItem().getNo().substring(0, 8))) {
			showBits((String) event.getObj());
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
		if (v.getId() == R.id.tv_on || v.getId() == R.id.tv_off) {
			boolean on = v.getId() == R.id.tv_on;
			if (type == TYPE_CTRL) {
				APP.app.vibrator();
				sendOutlet6Switch(on);
			} else {
				panelOnClick(on ? 72 : 81);
			}
			return;
		}
		int port = 1;
		while (IDS[port - 1] != v.getId()) {
			port++;
		}
		if (type == TYPE_CTRL) {
			APP.app.vibrator();
			sendOutlet6Switch(port);
		} else {
			showPopWin(port);
		}
	}

	private void showPopWin(int port) {
		popPort = port;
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
					pop_key.dismiss();
					panelOnClick(popPort * 10 + 2);
				}
			});
			tv_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pop_key.dismiss();
					panelOnClick(popPort * 10 + 1);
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

	@Override
	public DeviceEntity getDeviceEntity() {
		return null;
	}
}
