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
import com.garteno.GreenSmartDamao.util.ZZToast;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.DeviceKeyNameList;
import com.garteno.GreenSmartDamao.model.EventEntity;

/**
 * Wi-Fi power strip with six ports (panel 3002). Ports are switched with wifiTcl and reported
 * as event 193.
 * A picked command for port N is key N*10+2 (on) or N*10+1 (off); all on is 72 and all off 81.
 */
public class WifiTclActivity extends DeviceBaseActivity implements View.OnClickListener {

	// the two-way six-port outlet sets its own layout, and asks, reads and switches through its host
	int layout = R.layout.activity_wifi_tcl;
	private static final int[] IDS = {R.id.iv_switch_01, R.id.iv_switch_02, R.id.iv_switch_03,
			R.id.iv_switch_04, R.id.iv_switch_05, R.id.iv_switch_06};
	private static final int[] NAME_IDS = {R.id.tv_name01, R.id.tv_name02, R.id.tv_name03,
			R.id.tv_name04, R.id.tv_name05, R.id.tv_name06};
	PopupWindow pop_key;
	private int popPort;
	/**
	 * Posted while waiting for a state and cancelled when it arrives.
	 */
	private Runnable runnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		initTitleBar();
		for (int id : IDS) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.tv_on).setOnClickListener(this);
		findViewById(R.id.tv_off).setOnClickListener(this);
		showKeyName();
		askState();
	}

	/**
	 * Asks the device for the ports' state, with a loading dialog that times out after 5 s.
	 */
	void askState() {
		if (getIntent().getIntExtra("count", 1) != 0) {
			showLoading();
			if (deviceEntity.getDeviceItem().getChuan_id() == 0) {
				ZZToast.showOnMainThread(getString(R.string.host_offline1));
				dismissLoading();
			} else {
				runnable = new Runnable() {
					@Override
					public void run() {
						ZZToast.showOnMainThread(getString(R.string.time_out));
						dismissLoading();
					}
				};
				handler.postDelayed(runnable, 5000);
			}
		}
		APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
		APP.app.dorterioHost.wifiProductState();
	}

	/**
	 * Key name items 1 to 6 label ports 1 to 6.
	 */
	void showKeyName() {
		for (DeviceKeyNameItem item : DeviceKeyNameList.getDeviceKeyNameItemListByDeviceId(deviceEntity.getDeviceItem().getId())) {
			if (item.getKey() >= 1 && item.getKey() <= 6) {
				((TextView) findViewById(NAME_IDS[item.getKey() - 1])).setText(item.getName());
			}
		}
	}

	void showState(int port, boolean on) {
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

	/**
	 * Whether event is this device's state report (its obj the state byte's binary digits).
	 */
	boolean isState(EventEntity event) {
		return event.getEventId() == 193 && deviceEntity == event.getObj2();
	}

	/**
	 * False, with a toast, when the device is offline.
	 */
	boolean online() {
		if (deviceEntity.getDeviceItem().getChuan_id() == 0) {
			new ZZToast(APP.app).show(getString(R.string.host_offline1));
			return false;
		}
		return true;
	}

	/**
	 * Switches every port (mUID is set to the device).
	 */
	void sendAll(boolean on) {
		APP.app.dorterioHost.wifiTcl(on ? (byte) 0xff : (byte) 0x00, on);
	}

	void sendPort(int port, boolean on) {
		APP.app.dorterioHost.wifiTcl((byte) port, on);
	}

	@Override
	public void handleEvent(EventEntity event) {
		if (isState(event)) {
			showBits((String) event.getObj());
			handler.removeCallbacks(runnable);
			dismissLoading();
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
		if (!online()) {
			return;
		}
		APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
		if (v.getId() == R.id.tv_on || v.getId() == R.id.tv_off) {
			boolean on = v.getId() == R.id.tv_on;
			if (type == TYPE_CTRL) {
				APP.app.vibrator();
				sendAll(on);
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
			sendPort(port, !v.isSelected());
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
