package com.garteno.GreenSmartDamao.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.fragment.SensorFragment;

/**
 * Sensors of a host found by ScanHostActivity (extras host_uid, host_ip, port): the sensor list
 * (SensorFragment: rename, delete) and, from the title bar, pairing a new door or PIR sensor with
 * AddSecurityProductActivity, whose event 220 refreshes the list.
 */
public class SetupSensorActivity extends BaseFragmentActivity {

	private String host_uid, host_ip, port;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup_sensor);
		host_uid = getIntent().getStringExtra("host_uid");
		host_ip = getIntent().getStringExtra("host_ip");
		port = getIntent().getStringExtra("port");
		initTitlebar(getString(R.string.sensor), true, true, R.drawable.fanhui, R.drawable.tianjia, null, null);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fl_content, new SensorFragment()).commit();
		}
	}

	@Override
	public void changeLang() {

	}

	@Override
	protected void leftClick() {
		finish();
	}

	/**
	 * Asks door (0) or PIR (1), the securityType DeviceAddActivity gives the same screen.
	 */
	@Override
	protected void rightClick() {
		CharSequence[] items = {getString(R.string.door), getString(R.string.motion_sensor)};
		new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(SetupSensorActivity.this, AddSecurityProductActivity.class);
				intent.putExtra("host_uid", host_uid);
				intent.putExtra("host_ip", host_ip);
				intent.putExtra("port", port);
				intent.putExtra("type", which);
				startActivity(intent);
			}
		}).show();
	}
}
