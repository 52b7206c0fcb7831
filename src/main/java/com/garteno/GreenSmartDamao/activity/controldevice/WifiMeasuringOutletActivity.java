/*
 * Screen for a metering Wi-Fi outlet: two images show the switch state the host reports, and a
 * button opens the readings screen. Status events with id 192 arrive through handleEvent and
 * change which image is visible. The inherited type field routes clicks: they open an on/off
 * popup, record a choice through panelOnClick, or send wifiProduct straight to the host. Before
 * sending, the host's shared mUID is pointed at this device's number.
 */
package com.garteno.GreenSmartDamao.activity.controldevice;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.util.ZZToast;

public class WifiMeasuringOutletActivity extends DeviceBaseActivity implements OnClickListener{

	private ImageView imageView1;
	private ImageView imageView2;
	PopupWindow pop_key;
	TextView tv_open_pop_tow_switch_panel=null;
	TextView tv_close_pop_tow_switch_panel=null;
	private Button btn_measuing;

	/**
	 * Must run after setContentView, because every lookup reads the inflated layout; the activity
	 * itself handles all three clicks.
	 */
	private void initView() {
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		btn_measuing = (Button) findViewById(R.id.btn_measuing);

		imageView1.setOnClickListener(this);
		imageView2.setOnClickListener(this);
		btn_measuing.setOnClickListener(this);
	}

	@Override
	public DeviceEntity getDeviceEntity() {
		return null;
	}

	@Override
	public void handleEvent(EventEntity event) {
		// Only event id 192 is handled. The payload's second character picks the image, so "01"
		// shows imageView1 and "00" shows imageView2. The string needs at least two characters.
		if (event.getEventId() == 192) {
			String data = (String) event.getObj();
			DeviceEntity entity = (DeviceEntity) event.getObj2();
			// This is a reference comparison, so the event must carry the very instance held here.
			// Events for any other device leave the views and the loading state untouched.
			if (deviceEntity == entity){//判断是否同一台设备，
				String s1 = data.substring(1, 2);
				if (s1.equals("1")) {
					imageView1.setVisibility(View.VISIBLE);
					imageView2.setVisibility(View.GONE);
				} else {
					imageView1.setVisibility(View.GONE);
					imageView2.setVisibility(View.VISIBLE);
				}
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
		// A stat of 3 blocks every action with the offline toast; nothing is sent and no popup
		// opens.
		if (deviceEntity.getStat() == 3) {
			new ZZToast(APP.app).show(getString(R.string.host_offline1));
		} else {
			// In command-picking mode the measuring button only toasts, and either image opens the
			// on/off popup instead of acting at once.
			if (type == TYPE_GET_CMD) {
				if (v.getId() == R.id.btn_measuing) {
					ZZToast.showOnMainThread(getString(R.string.no_w));
				} else {
					showPopWin();
				}
			} else if (type == TYPE_VOICE_CMD) {
				switch (v.getId()) {
				case R.id.imageView1:
					panelOnClick(1);
					break;
				case R.id.imageView2:
					panelOnClick(0);
					break;
				case R.id.btn_measuing:
					ZZToast.showOnMainThread(getString(R.string.no_w));
					break;
				}
			} else {
				if (v.getId() == R.id.btn_measuing) {
					// The readings screen asks for the readings once it is registered.
					Intent intent=new Intent(this,WifiMeasuringOutletInfoActivity.class);
					intent.putExtra("no",deviceEntity.getDeviceItem().getNo());
					startActivity(intent);
				}

				// Runs for every direct-mode click, the measuring button included.
				APP.app.vibrator();
				switch (v.getId()) {
					case R.id.imageView1:
						// mUID is set right before each send; imageView1 sends false and
						// imageView2 sends true.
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
		setContentView(R.layout.activity_wifi_measuring_outlet);
		initView();
		initTitleBar();
		if (deviceEntity.getStat() == 3){
			ZZToast.showOnMainThread(getString(R.string.host_offline1));
		}
	}

	@Override
	protected void rightClick() {
		rightMenu();// 子设备 右上角跳出的menu
	}

	/**
	 * Builds the popup once and reuses it; On maps to panelOnClick(1) and Off to panelOnClick(0).
	 */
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
			tv_open_pop_tow_switch_panel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							panelOnClick(1);
						}
					});
			tv_close_pop_tow_switch_panel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							panelOnClick(0);
						}
					});
			pop_key = new PopupWindow(view, popWidth, popHeight, true);
			view.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					// Any touch on the popup's root closes it; returning false leaves the touch
					// unconsumed.
					pop_key.dismiss();
					return false;
				}
			});
		}
		pop_key.showAtLocation(topLayou, Gravity.BOTTOM, 0, 0);
	}
}
