/*
 * Collects the network the host should join and its password. It passes them, with the host's uid,
 * ip and port, to AddDeviceConfigActivity, and closes when that screen reports success. onCreate
 * reads the extras before initWifi, because initWifi uses mac to order the networks, and initWifi
 * must run before initView, which binds the list it builds to the spinner.
 */
package com.garteno.GreenSmartDamao.activity;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import com.garteno.GreenSmartDamao.Constant;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.view.dialog.DialogActivity;
import com.garteno.GreenSmartDamao.wifi.WifiAdmin;

import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi name and password for a host found in AP mode (extras host_uid, host_ip, mac, port from
 * SelectAPDeviceActivity/ScanHostActivity), handed to AddDeviceConfigActivity, which pushes them
 * to the host. The Wi-Fi form is APGuidePageActivity's first page.
 */
public class AddDeviceActivity extends BaseFragmentActivity {

	/**
	 * Each field is null when its extra is missing. A null mac matches no SSID, so the scan order
	 * is kept as is. mac only orders the list and is not forwarded.
	 */
	private String host_ip, host_uid, port, mac;
	private ArrayAdapter<String> wifiListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_device);
		initTitlebar(getString(R.string.Setup_Devices), true, false,
				R.drawable.fanhui, -1, null, null);
		host_ip = getIntent().getStringExtra("host_ip");
		host_uid = getIntent().getStringExtra("host_uid");
		port = getIntent().getStringExtra("port");
		mac = getIntent().getStringExtra("mac");
		// Reversing these two calls would give the spinner a null adapter.
		initWifi();
		initView();
	}

	private void initView() {
		final Spinner spinner_wifi = (Spinner) findViewById(R.id.spinner_wifi);
		spinner_wifi.setAdapter(wifiListAdapter);
		final EditText et_password = (EditText) findViewById(R.id.editText);
		findViewById(R.id.tv_wifi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the label opens the spinner's dropdown.
				spinner_wifi.performClick();
			}
		});
		CheckBox cb_password = (CheckBox) findViewById(R.id.cb_password);
		cb_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// 144 visible password, 129 hidden password
				et_password.setInputType(isChecked ? 144 : 129);
				Editable text = et_password.getText();
				// Puts the cursor back at the end of the password after its input type changes.
				Selection.setSelection(text, text.length());
			}
		});
		findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getSelectedItem returns null when the scan found no networks. TextUtils.isEmpty
				// treats that like an empty name and shows the Wi-Fi message.
				String ssid = (String) spinner_wifi.getSelectedItem();
				String pwd = et_password.getEditableText().toString();
				// Both values must be non-empty. They are checked in this order, so when both are
				// missing only the Wi-Fi message appears.
				if (TextUtils.isEmpty(ssid)) {
					showDialog(getString(R.string.Please_check_wifi));
				} else if (TextUtils.isEmpty(pwd)) {
					showDialog(getString(R.string.please_input));
				} else {
					Intent intent = new Intent(AddDeviceActivity.this, AddDeviceConfigActivity.class);
					intent.putExtra("ssid", ssid);
					intent.putExtra("ssid_pwd", pwd);
					intent.putExtra("host_uid", host_uid);
					intent.putExtra("host_ip", host_ip);
					intent.putExtra("port", port);
					// The request code matches the result code that onActivityResult checks, but
					// that method tests only resultCode.
					startActivityForResult(intent, Constant.DEVICE_RESULT_CODE);
				}
			}
		});
	}

	private void showDialog(String msg) {
		DialogActivity dialogActivity = new DialogActivity(this, R.style.YesOrNoDialog, msg);
		// The dialog stays until the user closes it through its own controls.
		dialogActivity.setCanceledOnTouchOutside(false);
		dialogActivity.show();
	}

	/**
	 * Scans for Wi-Fi networks, the host's own network (named like its mac) first.
	 */
	private void initWifi() {
		WifiAdmin wifiAdmin = new WifiAdmin(this);
		// 1: wifi已关闭
		if (wifiAdmin.checkState() == 1) {
			wifiAdmin.openWifi();
		}
		// The networks are read right after the scan request, and the list is built once. It is
		// not refreshed later.
		wifiAdmin.startScan();
		List<String> list = new ArrayList<String>();
		for (ScanResult scanResult : wifiAdmin.getWifiList()) {
			// A match is inserted at index 0. For example, a scan of [X, mac, Y] gives [mac, X,
			// Y]. If several SSIDs match, the last one ends up first.
			if (scanResult.SSID.equals(mac)) {
				list.add(0, scanResult.SSID);
			} else {
				list.add(scanResult.SSID);
			}
		}
		wifiListAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		wifiListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	/**
	 * AddDeviceConfigActivity answers Constant.DEVICE_RESULT_CODE once the host joined the network.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only resultCode is tested, so any child screen returning 100 closes this one as well.
		if (resultCode == Constant.DEVICE_RESULT_CODE) {
			finish();
		}
	}

	@Override
	public void changeLang() {

	}

	@Override
	protected void leftClick() {
		// The title bar's left button closes the screen.
		finish();
	}

	@Override
	protected void rightClick() {

	}
}
