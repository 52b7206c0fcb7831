package com.garteno.GreenSmartDamao.activity.controldevice;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.util.ZZToast;

/**
 * Wi-Fi light belt (panel 3003).
 * Keys: 0 red to 6 white, 7 three-colour jump, 8 three-colour fade, 9 seven-colour jump, 10
 * seven-colour fade, 11 on, 12 off; the bar sets the brightness (0-100).
 */
public class WifiLightBeltActivity extends DeviceBaseActivity implements View.OnClickListener {

	// the RGB bulb sets its own layout and brightness way, and reads and sends its own frames
	int layout = R.layout.activity_wifi_light_belt;
	/**
	 * wifilinght's way for the brightness bar.
	 */
	int brightWay = 3;

	private static final int[] NAMES = {R.string.red, R.string.green, R.string.blue, R.string.purple,
			R.string.yellow, R.string.cyan, R.string.white, R.string.three_color_jump, R.string.three_color_jian,
			R.string.seven_color_jump, R.string.seven_color_jian, R.string.open, R.string.close};
	private static final int[] COLORS = {0xFF0000, 0x00FF00, 0x0000FF, 0xFF00FF, 0xFFFF00, 0x00FFFF, 0xFFFFFF};
	/**
	 * wifiSpecial effect for keys 7 to 10: 1 three-colour fade, 2 three-colour jump, 3 seven-colour
	 * fade, 4 seven-colour jump.
	 */
	private static final int[] EFFECTS = {2, 1, 4, 3};
	private TextView[] keys = new TextView[NAMES.length];
	private SeekBar sb_bright;
	private Runnable runnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		initTitleBar();
		GridLayout gl_keys = (GridLayout) findViewById(R.id.gl_keys);
		for (int i = 0; i < NAMES.length; i++) {
			keys[i] = new TextView(this);
			keys[i].setText(getString(NAMES[i]).trim());
			keys[i].setGravity(Gravity.CENTER);
			keys[i].setHeight((int) (48 * getResources().getDisplayMetrics().density));
			keys[i].setBackgroundColor(Color.parseColor("#E0E0E0"));
			keys[i].setTag(i);
			keys[i].setOnClickListener(this);
			GridLayout.LayoutParams lp = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
					GridLayout.spec(GridLayout.UNDEFINED, 1f));
			lp.width = 0;
			lp.setMargins(8, 8, 8, 8);
			gl_keys.addView(keys[i], lp);
		}
		sb_bright = (SeekBar) findViewById(R.id.sb_bright);
		sb_bright.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (type == TYPE_CTRL && deviceEntity.getDeviceItem().getChuan_id() != 0) {
					APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
					APP.app.dorterioHost.wifilinght(brightWay, seekBar.getProgress());
				}
			}
		});
		showOn(deviceEntity.getDeviceItem().getStatus() == 1);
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
	 * The on or the off key is highlighted.
	 */
	private void showOn(boolean on) {
		keys[11].setBackgroundColor(Color.parseColor(on ? "#A5D6A7" : "#E0E0E0"));
		keys[12].setBackgroundColor(Color.parseColor(on ? "#E0E0E0" : "#A5D6A7"));
	}

	/**
	 * The brightness event reports, when it is this device's state report; else null.
	 */
	Integer reportedBrightness(EventEntity event) {
		// Event 198 carries the device, its mode and its brightness.
		return event.getEventId() == 198 && deviceEntity == event.getObj() ? (Integer) event.getObj3() : null;
	}

	/**
	 * Switches on (mode 101, without a colour) or off at brightness l (mUID is set to the device).
	 */
	void sendOn(boolean on, int l) {
		APP.app.dorterioHost.wifiLightBelt(on, 0, on ? 101 : 0, l);
	}

	void sendColour(int rgb, int l) {
		APP.app.dorterioHost.wifiLightBeltLighting(rgb, l, 0);
	}

	@Override
	public void handleEvent(EventEntity event) {
		Integer brightness = reportedBrightness(event);
		if (brightness != null) {
			sb_bright.setProgress(brightness);
			showOn(deviceEntity.getDeviceItem().getStatus() == 1);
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
		int key = (Integer) v.getTag();
		if (deviceEntity.getDeviceItem().getChuan_id() == 0) {
			new ZZToast(APP.app).show(getString(R.string.host_offline1));
		} else if (type != TYPE_CTRL) {
			panelOnClick(key);
		} else {
			APP.app.vibrator();
			int l = sb_bright.getProgress();
			APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
			if (key == 11 || key == 12) {
				sendOn(key == 11, l);
			} else if (key < 7) {
				sendColour(COLORS[key], l);
			} else {
				APP.app.dorterioHost.wifiSpecial(EFFECTS[key - 7], 0, l);
			}
		}
	}

	@Override
	public DeviceEntity getDeviceEntity() {
		return null;
	}
}
