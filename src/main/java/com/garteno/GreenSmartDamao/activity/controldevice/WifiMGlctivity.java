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
 * Wi-Fi US switch (panel 3010). Its channel is channel 1, reported as the middle character of
 * event 192.
 * Picked commands are key 1 (on) and key 0 (off).
 */
public class WifiMGlctivity extends DeviceBaseActivity implements View.OnClickListener {

	private TextView iv_switch_01;
	PopupWindow pop_key;
	/**
	 * Posted while waiting for the first state and cancelled when it arrives.
	 */
	private Runnable runnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_m_glctivity);
		initTitleBar();
		iv_switch_01 = (TextView) findViewById(R.id.iv_switch_01);
		iv_switch_01.setOnClickListener(this);
		showState(deviceEntity.getDeviceItem().getStatus() == 1);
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

	@Override
	public void handleEvent(EventEntity event) {
		if (event.getEventId() == 192 && deviceEntity == event.getObj2()) {
			showState(((String) event.getObj()).substring(1, 2).equals("1"));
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
			APP.app.dorterioHost.wifiProduct(1, !v.isSelected());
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
		panelOnClick(on ? 1 : 0);
	}

	@Override
	public DeviceEntity getDeviceEntity() {
		return null;
	}
}
