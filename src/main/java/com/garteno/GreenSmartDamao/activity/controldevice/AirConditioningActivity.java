/*
 * Drives an air-conditioner remote that keeps its own copy of the unit's state. onCreate loads the
 * saved power, mode, temperature, fan speed and direction for this device from a local SQLite
 * table and fills the labels from them. Button presses then go out as numbered key indexes,
 * through WifiIFClick when ttt is 6 and through panelOnClick otherwise. Only the panelOnClick path
 * also updates the local fields and labels, so on the WifiIFClick path the labels keep their
 * loaded values. Temperature and fan speed use two-part buttons whose halves step the value up or
 * down with wraparound.
 */
package com.garteno.GreenSmartDamao.activity.controldevice;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.view.TwoClickImageButton;

public class AirConditioningActivity extends DeviceBaseActivity implements
		View.OnClickListener, TwoClickImageButton.TowOnClickListener {

	private TextView tv_wendu, tv_moshi, tv_power, tv_fengsu, tv_fengxiang;

	private Button ib_dingshi, ib_zhileng, ib_zhire, ib_zidong, ib_chushi,
			ib_tongfeng;
	private ImageButton ib_power;

	private TwoClickImageButton ib_wendu, ib_fengsu;
	/**
	 * State codes loaded in onCreate; each stays 0 when no row matches. cOnoff 0 shows the On
	 * string and 1 shows the Off string, cTemp 0 to 14 stands for 16 to 30 degrees, and cWind 0 to
	 * 3 selects self, weak, middle and powerful.
	 */
	Integer cOnoff = 0;
	Integer cMode = 0;
	Integer cTemp = 0;
	Integer cWind = 0;
	Integer cWinddir = 0;
	Integer cKey = 0;
	/**
	 * Opened and closed within onCreate only.
	 */
	SQLiteDatabase db;
	Integer index = 0;

	@Override
	protected void leftClick() {
		this.finish();
	}

	@Override
	protected void rightClick() {
		rightMenu();
	}

	/**
	 * Each plain button and both two-part buttons report to this activity, which routes them by
	 * view id.
	 */
	private void initView() {
		tv_wendu = (TextView) findViewById(R.id.tv_wendu);
		tv_moshi = (TextView) findViewById(R.id.tv_moshi);
		tv_power = (TextView) findViewById(R.id.tv_power);
		tv_fengsu = (TextView) findViewById(R.id.tv_fengsu);
		tv_fengxiang = (TextView) findViewById(R.id.tv_fengxiang);

		ib_dingshi = (Button) findViewById(R.id.ib_dingshi);
		ib_power = (ImageButton) findViewById(R.id.ib_power);
		ib_zhileng = (Button) findViewById(R.id.ib_zhileng);
		ib_zhire = (Button) findViewById(R.id.ib_zhire);
		ib_zidong = (Button) findViewById(R.id.ib_zidong);
		ib_chushi = (Button) findViewById(R.id.ib_chushi);
		ib_tongfeng = (Button) findViewById(R.id.ib_tongfeng);

		ib_wendu = (TwoClickImageButton) findViewById(R.id.ib_wendu);
		ib_fengsu = (TwoClickImageButton) findViewById(R.id.ib_fengsu);

		ib_wendu.setOrientation(TwoClickImageButton.Orientation.VERTICAL);
		ib_fengsu.setOrientation(TwoClickImageButton.Orientation.VERTICAL);

		ib_dingshi.setOnClickListener(this);
		ib_power.setOnClickListener(this);
		ib_zhileng.setOnClickListener(this);
		ib_zhire.setOnClickListener(this);
		ib_zidong.setOnClickListener(this);
		ib_chushi.setOnClickListener(this);
		ib_tongfeng.setOnClickListener(this);

		ib_wendu.setTowOnClickListener(this);
		ib_fengsu.setTowOnClickListener(this);

	}

	/**
	 * Turns the mode, timer, temperature and fan controls on or off together; ib_power is left out
	 * so the power button stays usable while the rest are off.
	 */
	private void setEnable(boolean enable) {
		ib_dingshi.setEnabled(enable);
		ib_zhileng.setEnabled(enable);
		ib_zhire.setEnabled(enable);
		ib_zidong.setEnabled(enable);
		ib_chushi.setEnabled(enable);
		ib_tongfeng.setEnabled(enable);

		ib_wendu.setEnabled(enable);
		ib_fengsu.setEnabled(enable);
	}

	@Override
	public DeviceEntity getDeviceEntity() {
		DeviceEntity deviceEntity = new DeviceEntity();
		deviceEntity.getDeviceItem().setName(
				getString(R.string.air).toString());
		deviceEntity.getDeviceItem().setPanel_id(1);
		return deviceEntity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_air_conditioning);
		initView();
		initTitleBar();
		// The device id from the inherited deviceEntity selects the saved row through the yemianid
		// column.
		Integer id = deviceEntity.getDeviceItem().getId();
		Log.d("id", "id = " + id);
		db = SQLiteDatabase.openOrCreateDatabase(
				"/data/data/com.garteno.GreenSmartDamao/database/ir.db", null);
		Cursor cursor = db.query("kongtiaokey", new String[] { "yemianid",
				"cOnoff", "cMode", "cTemp", "cWind", "cWinddir", "cKey" },
				"yemianid=?", new String[] { id.toString() }, null, null, null);
		// The break makes this loop read at most the first matching row; with no match,
		// moveToFirst is false and every field keeps its default of 0.
		while (cursor.moveToFirst()) {
			cOnoff = cursor.getInt(cursor.getColumnIndex("cOnoff"));
			cMode = cursor.getInt(cursor.getColumnIndex("cMode"));
			cTemp = cursor.getInt(cursor.getColumnIndex("cTemp"));
			cWind = cursor.getInt(cursor.getColumnIndex("cWind"));
			cWinddir = cursor.getInt(cursor.getColumnIndex("cWinddir"));
			cKey = cursor.getInt(cursor.getColumnIndex("cKey"));
			Log.d("cOnoff", cOnoff.toString());
			Log.d("cMode", cMode.toString());
			Log.d("cTemp", cTemp.toString());
			Log.d("cWind", cWind.toString());
			Log.d("cWinddir", cWinddir.toString());
			Log.d("cKey", cKey.toString());
			break;
		}
		cursor.close();
		db.close();
		// Copies the loaded fan speed onto the shared entity.
		deviceEntity.fengsu = cWind;
		if (cOnoff == 0) {
			tv_power.setText(getString(R.string.On));
		}

		if (cOnoff == 1) {
			tv_power.setText(getString(R.string.Off));
		}
		// Mode codes map 0 to self, 1 to cool, 2 to dehumi, 3 to feng and 4 to hot; any other
		// value leaves the label as laid out.
		if (cMode == 0) {
			tv_moshi
					.setText(getString(R.string.Mode) + "："
							+ getString(R.string.self));
		}
		if (cMode == 1) {
			tv_moshi
					.setText(getString(R.string.Mode) + "："
							+ getString(R.string.cool));
		}
		if (cMode == 2) {
			tv_moshi
					.setText(getString(R.string.Mode) + "："
							+ getString(R.string.dehumi));
		}
		if (cMode == 3) {
			tv_moshi.setText(getString(R.string.Mode) + "："
					+ getString(R.string.feng));
		}
		if (cMode == 4) {
			tv_moshi
					.setText(getString(R.string.Mode) + "："
							+ getString(R.string.hot));
		}

		// Shows 16 plus cTemp degrees, so cTemp 4 shows 20℃; a value outside 0 to 14 leaves the
		// label unchanged.
		for (int i = 0; i < 15; i++) {
			if (cTemp == i) {
				tv_wendu.setText((16 + i) + "℃");
			}
		}
		if (cWind == 0) {
			tv_fengsu.setText(getString(R.string.Speed) + "："
					+ getString(R.string.self));
		}
		if (cWind == 1) {
			tv_fengsu.setText(getString(R.string.Speed) + "："
					+ getString(R.string.weak));
		}
		if (cWind == 2) {
			tv_fengsu.setText(getString(R.string.Speed) + "："
					+ getString(R.string.middle));
		}
		if (cWind == 3) {
			tv_fengsu.setText(getString(R.string.Speed) + "："
					+ getString(R.string.powerful));
		}
		// Direction codes 0 to 4 show either the self string or the wind string followed by the
		// code; this label is set only here.
		if (cWinddir == 0) {
			tv_fengxiang.setText(getString(R.string.wind) + "："
					+ getString(R.string.self));
		}
		if (cWinddir == 1) {
			tv_fengxiang.setText(getString(R.string.wind) + "："
					+ getString(R.string.wind) + "1");
		}
		if (cWinddir == 2) {
			tv_fengxiang.setText(getString(R.string.wind) + "："
					+ getString(R.string.wind) + "2");
		}
		if (cWinddir == 3) {
			tv_fengxiang.setText(getString(R.string.wind) + "："
					+ getString(R.string.wind) + "3");
		}
		if (cWinddir == 4) {
			tv_fengxiang.setText(getString(R.string.wind) + "："
					+ getString(R.string.wind) + "4");
		}

	}

	/**
	 * Shows the label for the speed one step above cWind, wrapping back to auto: 0 shows weak, 1
	 * middle, 2 powerful, 3 auto. Both speed keys call it with cWind one below the speed to show.
	 */
	private void fengshu() {
		if (cWind == 0) {
			tv_fengsu.setText(getString(R.string.Speed) + "："
					+ getString(R.string.weak));
		} else if (cWind == 1) {
			tv_fengsu.setText(getString(R.string.Speed) + "："
					+ getString(R.string.middle));
		} else if (cWind == 2) {
			tv_fengsu.setText(getString(R.string.Speed) + "："
					+ getString(R.string.powerful));
		} else if (cWind == 3) {
			tv_fengsu.setText(getString(R.string.Speed) + "："
					+ getString(R.string.self));
		}
	}

	@Override
	public void onClick(View view) {
		if (ttt == 6) {
			switch (view.getId()) {
			case R.id.ib_power:
				WifiIFClick(0);
				break;
			case R.id.ib_dingshi:
				WifiIFClick(10);
				break;
			case R.id.ib_zhileng:
				WifiIFClick(2);
				break;
			case R.id.ib_zhire:
				WifiIFClick(5);
				break;
			case R.id.ib_zidong:
				WifiIFClick(1);
				break;
			case R.id.ib_chushi:
				WifiIFClick(3);
				break;
			case R.id.ib_tongfeng:
				WifiIFClick(4);
				break;
			default:
				break;
			}
		} else {
			switch (view.getId()) {
			case R.id.ib_power:
				// Toggles the cached power flag before sending index 0. Going to 1 shows Off and
				// disables the other controls; going back to 0 re-enables them.
				if (cOnoff == 0) {
					cOnoff = 1;
					tv_power.setText(getString(R.string.Off));
					ib_power.setImageResource(R.drawable.power_select);
					setEnable(false);
				} else if (cOnoff == 1) {
					cOnoff = 0;
					tv_power.setText(getString(R.string.On));
					ib_power.setImageResource(R.drawable.power);
					setEnable(true);
				}
				panelOnClick(0);
				break;
			case R.id.ib_dingshi:
				panelOnClick(10);
				break;
			case R.id.ib_zhileng:
				tv_moshi.setText(getString(R.string.Mode) + "："
						+ getString(R.string.cool));
				panelOnClick(2);
				break;
			case R.id.ib_zhire:
				tv_moshi.setText(getString(R.string.Mode) + "："
						+ getString(R.string.hot));
				panelOnClick(5);
				break;
			case R.id.ib_zidong:
				tv_moshi.setText(getString(R.string.Mode) + "："
						+ getString(R.string.self));
				panelOnClick(1);
				break;
			case R.id.ib_chushi:
				tv_moshi.setText(getString(R.string.Mode) + "："
						+ getString(R.string.dehumi));
				panelOnClick(3);
				break;
			case R.id.ib_tongfeng:
				tv_moshi.setText(getString(R.string.Mode) + "："
						+ getString(R.string.feng));
				panelOnClick(4);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onTouchUp(TwoClickImageButton twoClickImageImageButton) {
		switch (twoClickImageImageButton.getId()) {
		case R.id.ib_wendu:
			twoClickImageImageButton.setImageResource(R.drawable.air_wendu);
			break;
		case R.id.ib_fengsu:
			twoClickImageImageButton.setImageResource(R.drawable.fengsu);
			break;
		default:
			break;
		}
	}

	@Override
	public void downOrRightOnTouchDown(
			TwoClickImageButton twoClickImageImageButton) {
		switch (twoClickImageImageButton.getId()) {
		case R.id.ib_wendu:
			twoClickImageImageButton.setImageResource(R.drawable.air_wendu_xia);
			break;
		case R.id.ib_fengsu:
			twoClickImageImageButton.setImageResource(R.drawable.fengsu_xia);
			break;
		default:
			break;
		}
	}

	@Override
	public void upOrLeftOnClick(TwoClickImageButton twoClickImageImageButton) {
		switch (twoClickImageImageButton.getId()) {
		case R.id.ib_wendu:
			if (ttt == 6) {
				WifiIFClick(6);
			} else {
				// Steps the temperature up with wraparound, so cTemp 14 (30℃) becomes 0 and shows
				// 16℃, then sends index 6.
				cTemp++;
				if (cTemp > 14)
					cTemp = 0;
				tv_wendu.setText((16 + cTemp) + "℃");
				panelOnClick(6);
			}
			break;
		case R.id.ib_fengsu:
			if (ttt == 6) {
				WifiIFClick(8);
			} else {
				// fengshu runs before the increment so the label already shows the new speed:
				// cWind 0 (self) shows weak and then becomes 1.
				fengshu();
				panelOnClick(8);
				cWind++;
				if (cWind == 4)
					cWind = 0;
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void upOrLeftOnTouchDown(TwoClickImageButton twoClickImageImageButton) {
		switch (twoClickImageImageButton.getId()) {
		case R.id.ib_wendu:
			twoClickImageImageButton.setImageResource(R.drawable.air_wendu_shang);
			break;
		case R.id.ib_fengsu:
			twoClickImageImageButton.setImageResource(R.drawable.fengsu_shang);
			break;
		default:
			break;
		}
	}

	@Override
	public void downOrRightOnClick(TwoClickImageButton twoClickImageImageButton) {
		switch (twoClickImageImageButton.getId()) {
		case R.id.ib_wendu:
			if (ttt == 6) {
				WifiIFClick(7);
			} else {
				// Steps down with wraparound, so cTemp 0 (16℃) becomes 14 and shows 30℃, then
				// sends index 7.
				cTemp--;
				if (cTemp < 0)
					cTemp = 14;
				tv_wendu.setText((16 + cTemp) + "℃");
				panelOnClick(7);
			}
			break;
		case R.id.ib_fengsu:
			if (ttt == 6) {
				WifiIFClick(9);
			} else {
				// cWind first goes two below, so fengshu() shows one below the old speed.
				cWind = (cWind + 2) % 4;
				// Example: cWind 0 (self) became 2 above, so powerful is shown and cWind ends at
				// 3.
				fengshu();
				panelOnClick(9);
				// cWind then steps up to the shown speed, so overall it steps downward and wraps from 0 to 3.
				cWind++;
				if (cWind == 4)
					cWind = 0;
			}
			break;
		default:
			break;
		}

	}

}
