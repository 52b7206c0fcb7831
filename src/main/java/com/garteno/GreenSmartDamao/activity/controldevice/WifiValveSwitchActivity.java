package com.garteno.GreenSmartDamao.activity.controldevice;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.util.ZZToast;

/**
 * Wi-Fi valve (panel 3005). Its channel is channel 1, reported as the middle character of
 * event 191.
 * Picked commands are key 1 (on) and key 0 (off).
 */
public class WifiValveSwitchActivity extends DeviceBaseActivity implements View.OnClickListener {

	// the other single-switch Wi-Fi screens set their own layout, channel and state event
	int layout = R.layout.activity_wifi_valve_switch;
	/**
	 * The channel switched; its state is character 2 - channel of stateEvent's text.
	 */
	int channel = 1;
	int stateEvent = 191;
	private TextView iv_switch_01;
	PopupWindow pop_key;
	/**
	 * Posted while waiting for the first state and cancelled when it arrives.
	 */
	private Runnable runnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		initTitleBar();
		iv_switch_01 = (TextView) findViewById(R.id.iv_switch_01);
		iv_switch_01.setOnClickListener(this);
		showState(stored());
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

	private void showState(boolean on) {
		iv_switch_01.setSelected(on);
		iv_switch_01.setText(on ? R.string.wifi_On : R.string.wifi_Off);
	}

	/**
	 * The state stored with the device, shown until the device reports.
	 */
	boolean stored() {
		return deviceEntity.getDeviceItem().getStatus() == 1;
	}

	/**
	 * The state event reports, when it is this device's report; else null.
	 */
	Boolean reported(EventEntity event) {
		if (event.getEventId() == stateEvent && deviceEntity == event.getObj2()) {
			return ((String) event.getObj()).substring(2 - channel, 3 - channel).equals("1");
		}
		return null;
	}

	/**
	 * Switches the device (mUID is set to it).
	 */
	void send(boolean on) {
		APP.app.dorterioHost.wifiProduct(channel, on);
	}

	@Override
	public void handleEvent(EventEntity event) {
		Boolean on = reported(event);
		if (on != null) {
			showState(on);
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
		if (deviceEntity.getDeviceItem().getChuan_id() == 0) {
			new ZZToast(APP.app).show(getString(R.string.host_offline1));
		} else if (type == TYPE_CTRL && ttt != 6) {
			// The switch asks for the opposite of the state it shows.
			APP.app.vibrator();
			APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
			send(!v.isSelected());
		} else {
			showPopWin();
		}
	}

	private void showPopWin() {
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
					pick(true);
				}
			});
			tv_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pick(false);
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

	private void pick(boolean on) {
		pop_key.dismiss();
		// A Wi-Fi timer gets the channel bits as event 890.
		if (ttt == 6) {
			wifione(channel, on);
		} else {
			panelOnClick(on ? 1 : 0);
		}
	}

	@Override
	public DeviceEntity getDeviceEntity() {
		return null;
	}
}
