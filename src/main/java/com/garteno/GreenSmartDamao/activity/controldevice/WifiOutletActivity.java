/*
 * Controls a two-state Wi-Fi outlet. On open it may show a loading state guarded by a five-second
 * timeout, then asks the host for the outlet's state. A status event with id 192 for this device's
 * instance picks which image shows and cancels the timeout. Clicks are blocked while chuan_id is
 * 0; otherwise they open an on/off popup, record a choice through panelOnClick, or send
 * wifiProduct straight to the host.
 */
package com.garteno.GreenSmartDamao.activity.controldevice;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.util.ZZToast;

public class WifiOutletActivity extends DeviceBaseActivity implements OnClickListener{

	private ImageView imageView1;
	private ImageView imageView2;
	PopupWindow pop_key;
	TextView tv_open_pop_tow_switch_panel=null;
	TextView tv_close_pop_tow_switch_panel=null;
	private Runnable runnable;
	private void initView() {
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		imageView1.setOnClickListener(this);
		imageView2.setOnClickListener(this);
	}

	@Override
	public DeviceEntity getDeviceEntity() {
		return null;
	}

	@Override
	public void handleEvent(EventEntity event) {
		if (event.getEventId() == 192) {
			String s = (String) event.getObj();
			DeviceEntity entity = (DeviceEntity) event.getObj2();
			if (deviceEntity == entity){
				// A second character of "1" shows imageView1 and anything else shows imageView2;
				// the string needs at least two characters.
				String s1 = s.substring(1, 2);
				if (s1.equals("1")) {
					imageView1.setVisibility(View.VISIBLE);
					imageView2.setVisibility(View.GONE);
				} else {
					imageView1.setVisibility(View.GONE);
					imageView2.setVisibility(View.VISIBLE);
				}
				// Cancelling the pending timeout stops a stale time-out toast after a real reply.
				handler.removeCallbacks(runnable);
				dismissLoading();
			}
		}
	}
	@Override
	protected void leftClick() {
		finish();
	}
	@Override
	public void onClick(View v) {
		// Here a chuan_id of 0 counts as offline, not the stat value the metering screen checks.
		if (deviceEntity.getDeviceItem().getChuan_id() == 0) {
			new ZZToast(APP.app).show(getString(R.string.host_offline1));
		} else {
			// A Wi-Fi timer (ttt 6) picks on or off in the same popup.
			if (type == TYPE_GET_CMD || ttt == 6) {
				showPopWin();
			} else if (type == TYPE_VOICE_CMD) {
				switch (v.getId()) {
				case R.id.imageView1:
					panelOnClick(1);
					break;
				case R.id.imageView2:
					panelOnClick(0);
					break;
				}
			} else {
				// Direct mode sets mUID to the device number before each wifiProduct; imageView1
				// sends false and imageView2 sends true.
				APP.app.vibrator();
				switch (v.getId()) {
				case R.id.imageView1:
					System.out.println( "ss"+deviceEntity.getDeviceItem().getChuan_id());
					APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
					APP.app.dorterioHost.wifiProduct(1, false);
					break;
				case R.id.imageView2:
					APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
					APP.app.dorterioHost.wifiProduct(1, true);
					break;
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.wifiout);
		initView();
		initTitleBar();
		// count defaults to 1, so only a caller passing 0 skips the loading state and the timeout.
		int i=getIntent().getIntExtra("count",1);
		if (i != 0) {
		showLoading();
		// When offline, warn and close the loading state at once, with no timeout posted.
		if (deviceEntity.getDeviceItem().getChuan_id() == 0) {
			ZZToast.showOnMainThread(getString(R.string.host_offline1));
			dismissLoading();
		} else {
			// 超时未收到状态则提示并关闭加载框
			runnable = new Runnable() {
				@Override
				public void run() {
					ZZToast.showOnMainThread(getString(R.string.time_out));
					dismissLoading();
				}
			};
			// The delay is in milliseconds; handleEvent's removeCallbacks cancels it when status
			// arrives first.
			handler.postDelayed(runnable, 5000);
		}
	}
		// The state request goes out on every open, even when offline or when count is 0.
		APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
		APP.app.dorterioHost.wifiProductState();
	}
	
	
	@Override
	protected void rightClick() {
		rightMenu();// 子设备 右上角跳出的menu
	}
	void showPopWin() {
		if (pop_key == null) {
			View view = getLayoutInflater().inflate(
					R.layout.pop_two_switcher_panel, null);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			TextView tv_open_pop_tow_switch_panel = (TextView) view
					.findViewById(R.id.tv_open_pop_tow_switch_panel);
			TextView tv_close_pop_tow_switch_panel = (TextView) view
					.findViewById(R.id.tv_close_pop_tow_switch_panel);
			tv_title.setText(getString(R.string.On_Off));
			tv_open_pop_tow_switch_panel.setText(getString(R.string.On));
			tv_close_pop_tow_switch_panel.setText(getString(R.string.Off));
			tv_open_pop_tow_switch_panel
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// When ttt is 6, the choice goes to wifione, with true for On and
							// false for Off, instead of panelOnClick.
							if (ttt == 6) {
								wifione(1, true);
							} else {
								panelOnClick(1);
							}
						}
					});
			tv_close_pop_tow_switch_panel
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (ttt == 6) {
								wifione(1, false);
							} else {
								panelOnClick(0);
							}
						}
					});
			// Built once and reused; touching the popup's root closes it without consuming the
			// touch.
			pop_key = new PopupWindow(view, popWidth, popHeight, true);
			view.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					pop_key.dismiss();
					return false;
				}
			});
		}
		pop_key.showAtLocation(topLayou, Gravity.BOTTOM, 0, 0);
	}

}
