package com.garteno.GreenSmartDamao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.fr.utiles.ByteUtil;
import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.util.ZZToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Adds a timer on the device or host whose uid APP.app.dorterioHost.mUID holds (the timer list
 * sets it). The command to run comes as "value" (RF bytes, event 888), "van" (IR or two-way bytes,
 * event 77) or "values" (Wi-Fi channel bits as 8 binary digits, event 890).
 */
public class WifiProductTimerAddActivity extends BaseFragmentActivity implements View.OnClickListener {

	private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	private TextView tv_state_left;// 定时开关状态
	private TextView tv_start_time;// 开始时间
	private TextView tv_repeat;// 重复状态
	private TextView tv_last_check_left;// 断电记忆
	private boolean state = true;
	private boolean repeat = false;
	private boolean keep = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_wifi_product_timer_add);
		initTitlebar(getString(R.string.Timer), true, true, R.drawable.fanhui, -1, null, getString(R.string.Save));
		initView();
	}

	/**
	 * Only a start time is used, so the preselect and end-time rows are hidden.
	 */
	private void initView() {
		tv_state_left = (TextView) findViewById(R.id.tv_state_left);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_repeat = (TextView) findViewById(R.id.tv_repeat);
		tv_last_check_left = (TextView) findViewById(R.id.tv_last_check_left);
		findViewById(R.id.tv_preselect_left).setVisibility(View.GONE);
		findViewById(R.id.tv_end_time_left).setVisibility(View.GONE);
		findViewById(R.id.tv_end_time).setVisibility(View.GONE);
		tv_state_left.setOnClickListener(this);
		tv_start_time.setOnClickListener(this);
		tv_repeat.setOnClickListener(this);
		tv_last_check_left.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_start_time_left)).setText(R.string.panel_timer_time);
		((TextView) findViewById(R.id.tv_repeat_left)).setText(R.string.Repeat);
		tv_start_time.setText(FORMAT.format(new Date()));
		showTexts();
	}

	private void showTexts() {
		tv_state_left.setText(getString(R.string.panel_timer_state) + ": " + getString(state ? R.string.wifi_On : R.string.wifi_Off));
		tv_repeat.setText(repeat ? R.string.Repeat : R.string.norepeat);
		tv_last_check_left.setText(getString(R.string.panel_keep_state) + ": " + getString(keep ? R.string.wifi_On : R.string.wifi_Off));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_state_left:
				state = !state;
				showTexts();
				break;
			case R.id.tv_start_time:
				pickDateTime(R.id.tv_start_time);
				break;
			case R.id.tv_repeat:
				repeat = !repeat;
				showTexts();
				break;
			case R.id.tv_last_check_left:
				// The device answers with event 224, which shows the kept setting.
				APP.app.dorterioHost.Wifikeep((byte) (keep ? 0 : 1));
				break;
		}
	}

	/**
	 * A timer as the device stores it (37 bytes): name 0-19, state 21 (1 on), switch 22, week 23
	 * (0x7F every day), repeat 24 (1 repeat), sta 25-28, id 29-32, time 33-36 in seconds.
	 */
	static byte[] getTimerBytes(String name, int state, int switc, int week, boolean repeat, int[] sta, int id, long millis) {
		byte[] b = new byte[37];
		byte[] n = name.getBytes();
		System.arraycopy(n, 0, b, 0, Math.min(n.length, 20));
		b[21] = (byte) state;
		b[22] = (byte) switc;
		b[23] = (byte) week;
		b[24] = (byte) (repeat ? 1 : 0);
		for (int i = 0; i < 4 && sta != null; i++) {
			b[25 + i] = (byte) sta[i];
		}
		System.arraycopy(ByteUtil.integerToBytes(id, 4), 0, b, 29, 4);
		System.arraycopy(ByteUtil.integerToBytes((int) (millis / 1000), 4), 0, b, 33, 4);
		return b;
	}

	/**
	 * Saves the timer: Wi-Fi channel bits go in the switch byte, host commands follow the record.
	 * The time text names the timer; a new id is the current second.
	 */
	@Override
	protected void rightClick() {
		String name = tv_start_time.getText().toString();
		long millis;
		try {
			millis = FORMAT.parse(name).getTime();
		} catch (ParseException e) {
			millis = System.currentTimeMillis();
		}
		int id = (int) (System.currentTimeMillis() / 1000);
		String values = getIntent().getStringExtra("values");
		if (values != null) {
			APP.app.dorterioHost.setWifiProductTimer(getTimerBytes(name, state ? 1 : 0, Integer.parseInt(values, 2),
					repeat ? 0x7F : 0, repeat, null, id, millis));
		} else {
			byte[] cmd = getIntent().getByteArrayExtra("value");
			if (cmd == null) {
				cmd = getIntent().getByteArrayExtra("van");
			}
			byte[] record = getTimerBytes(name, state ? 1 : 0, 1, repeat ? 0x7F : 0, repeat, null, id, millis);
			byte[] timer = new byte[record.length + cmd.length];
			System.arraycopy(record, 0, timer, 0, record.length);
			System.arraycopy(cmd, 0, timer, record.length, cmd.length);
			APP.app.dorterioHost.sendWifitimer(timer);
		}
	}

	/**
	 * 196: the timer was added. 224: the power-loss memory setting (obj Byte, 1 kept).
	 */
	public void onEventMainThread(EventEntity event) {
		if (event.getEventId() == 196) {
			new ZZToast(mContext).show(getString(R.string.Add_suc));
			finish();
		} else if (event.getEventId() == 224) {
			keep = (Byte) event.getObj() == 1;
			showTexts();
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void changeLang() {
	}

	@Override
	protected void leftClick() {
		finish();
	}
}
