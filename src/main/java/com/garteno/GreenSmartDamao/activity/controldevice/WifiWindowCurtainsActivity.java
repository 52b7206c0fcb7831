/*
 * Shows a curtain motor's last handle and sends open, stop or close, with each button's position
 * in IDS giving its key. On start the stored status is shown, the device is asked for its state
 * with mUID set to its number, and a loading dialog waits up to 5 s unless the "count" extra is 0.
 * Event 197 for this device redraws the status and cancels the timeout. In control mode a button
 * drives the motor; otherwise its key goes to panelOnClick as a picked command.
 */
package com.garteno.GreenSmartDamao.activity.controldevice;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.util.ZZToast;

/**
 * Wi-Fi curtain motor (panel 3004). Keys and wifiCurtains handles are 1 open, 2 stop and 3 close,
 * as on the IR curtain. Event 197 carries the device, whose status is the motor's last handle.
 */
public class WifiWindowCurtainsActivity extends DeviceBaseActivity implements View.OnClickListener {

	/**
	 * Index 0 is key 1, so this order must stay in step with the handle numbers and with NAMES.
	 */
	private static final int[] IDS = {R.id.button_left, R.id.button_center, R.id.button_right};
	/**
	 * Read with status - 1, so entry 0 names handle 1.
	 */
	private static final int[] NAMES = {R.string.panel_curtain_open, R.string.panel_stop, R.string.panel_curtain_close};
	private TextView tv_status;
	/**
	 * Posted while waiting for the first state and cancelled when it arrives.
	 */
	private Runnable runnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_window_curtains);
		initTitleBar();
		for (int id : IDS) {
			findViewById(id).setOnClickListener(this);
		}
		tv_status = (TextView) findViewById(R.id.tv_status);
		// The stored status shows until the device reports.
		showState();
		// A missing extra counts as 1; with 0 no dialog is shown, but the state is still asked for
		// below.
		if (getIntent().getIntExtra("count", 1) != 0) {
			showLoading();
			// A chuan_id of 0 shows the offline toast and closes the dialog at once, with no
			// timeout posted.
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
		// mUID must be set first, since the state request goes to the host's current mUID.
		APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
		APP.app.dorterioHost.wifiProductState();
	}

	private void showState() {
		int s = deviceEntity.getDeviceItem().getStatus();
		// Example: status 2 shows panel_stop, while 0 or any value above 3 shows empty text.
		tv_status.setText(s >= 1 && s <= 3 ? getString(NAMES[s - 1]) : "");
	}

	@Override
	public void handleEvent(EventEntity event) {
		// Identity test on obj, not obj2: only the very object this screen holds matches.
		if (event.getEventId() == 197 && deviceEntity == event.getObj()) {
			showState();
			handler.removeCallbacks(runnable);
			dismissLoading();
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
		// Key is the clicked button's 1-based place in IDS; button_right gives 3.
		int key = 1;
		while (IDS[key - 1] != v.getId()) {
			key++;
		}
		if (deviceEntity.getDeviceItem().getChuan_id() == 0) {
			new ZZToast(APP.app).show(getString(R.string.host_offline1));
		} else if (type != TYPE_CTRL) {
			panelOnClick(key);
		} else {
			APP.app.vibrator();
			APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
			APP.app.dorterioHost.wifiCurtains(key);
		}
	}

	@Override
	public DeviceEntity getDeviceEntity() {
		return null;
	}
}
