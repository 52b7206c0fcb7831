/*
 * Lets the user pick one sensor from the devices with panel id 2001 or 2002 and returns that
 * choice as an IFTTT condition. onCreate loads the list and binds SensorAdapter, whose radio
 * buttons act as a single-choice group through a map keyed by position. The save button finds the
 * checked row, packs that device's number into a five-byte frame, posts it as event 210 on the
 * EventBus and closes the screen.
 */
package com.garteno.GreenSmartDamao.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.db.table.IftttInfo;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.DeviceList;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.view.NoScrollListView;
import com.fr.utiles.ByteUtil;

import java.util.HashMap;

public class SecurityProductListActivity extends BaseFragmentActivity {

	private NoScrollListView lv_security;
	private Button btn_save;
	private DeviceList sDeviceList;
	/**
	 * Byte 0 holds 0xF5 and bytes 1 to 4 the device number; every byte is rewritten on each save.
	 */
	private byte[] sendData = new byte[5];

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_security_product_list);
		initView();
		// Both panel ids share one list; getView labels 2001 rows with the door text and all
		// others as motion sensors.
		sDeviceList = DeviceList.getUserDeviceListByPanelId(2001, 2002);
		SensorAdapter sensoradpter = new SensorAdapter(sDeviceList);
		lv_security.setAdapter(sensoradpter);
		initListener();
	}

	private void initListener() {
		btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String seluid = null;
				// Row views are read by child index, so index i must match position i in
				// sDeviceList; the adapter keeps at most one row checked.
				for (int i = 0; i < lv_security.getCount(); i++) {
					if (((RadioButton) lv_security.getChildAt(i).findViewById(R.id.radio_btn)).isChecked()) {
						seluid = ((DeviceEntity) sDeviceList.getList().get(i)).getDeviceItem().getNo();
					}
				}
				// seluid stays null when no radio is checked, and isEmpty treats null and ""
				// alike, so the screen only shows a toast and stays open.
				if (TextUtils.isEmpty(seluid)) {
					Toast.makeText(mContext, getString(R.string.choose_sens), Toast.LENGTH_LONG).show();
				} else {
					// The device number is read as hexadecimal, e.g. "1A" becomes 26, and ByteUtil
					// splits it into four bytes; the String.valueOf round-trip leaves the value
					// unchanged.
					byte[] devicehd = ByteUtil.integerToBytes(Integer.parseInt(String.valueOf(Integer.parseInt(seluid, 16))), 4);
					sendData[0] = (byte) 0xF5;
					System.arraycopy(devicehd, 0, sendData, 0 + 1, 4);
					IftttInfo.IfDataEntity entity = new IftttInfo.IfDataEntity();
					entity.setIfName(getString(R.string.sec));
					entity.setIfValue(ByteUtil.GetintBybyte(sendData));
					EventEntity eventEntity = new EventEntity(210);
					eventEntity.setObj(entity);
					EventBus.getDefault().post(eventEntity);
					finish();
				}
			}
		});
	}

	private void initView() {
		lv_security = (NoScrollListView) findViewById(R.id.lv_security);
		btn_save = (Button) findViewById(R.id.btn_save);
		setSkinBackgroundDrawable(btn_save, 8);
	}

	@Override
	public void changeLang() {
		initTitlebar(getString(R.string.sec), true, false, R.drawable.fanhui, -1, null, "");
	}

	@Override
	protected void leftClick() {
		finish();
	}

	@Override
	protected void rightClick() {
		
	}

	class SensorAdapter extends BaseAdapter {
		/**
		 * Maps a row position, as a string, to whether its radio is checked; a missing key means
		 * unchecked.
		 */
		HashMap<String, Boolean> states = new HashMap<>();
		private DeviceList deviceList;

		public SensorAdapter(DeviceList dList) {
			deviceList = dList;
		}

		@Override
		public int getCount() {
			return deviceList.getList() == null ? 0 : deviceList.getList().size();
		}

		@Override
		public Object getItem(int position) {
			return deviceList.getList() == null ? null : deviceList.getList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sensor_radiobutton, null);
				viewHolder = new ViewHolder();
				viewHolder.tvSensorName = (TextView) convertView.findViewById(R.id.tv_sensor_name);
				viewHolder.type = (TextView) convertView.findViewById(R.id.tv_sensor_type);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final RadioButton radio = (RadioButton) convertView.findViewById(R.id.radio_btn);
			viewHolder.rdBtn = radio;
			viewHolder.tvSensorName.setText(((DeviceEntity) deviceList.getList().get(position)).getDeviceItem().getName());
			if (((DeviceEntity) deviceList.getList().get(position)).getDeviceItem().getPanel_id() == 2001) {
				viewHolder.type.setText(getString(R.string.door));
			} else {
				viewHolder.type.setText(getString(R.string.motion_sensor));
			}
			viewHolder.rdBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing every known key before storing the clicked row's state makes the
					// radios exclusive: with row 0 checked, clicking row 2 leaves {0:false,
					// 2:true}, and notifyDataSetChanged redraws every row from the map.
					for (String key : states.keySet()) {
						states.put(key, false);
					}
					states.put(String.valueOf(position), radio.isChecked());
					SensorAdapter.this.notifyDataSetChanged();
				}
			});
			boolean res = false;
			// A row never seen before is recorded as false so the reset loop in the click handler
			// covers it later.
			if (states.get(String.valueOf(position)) == null || states.get(String.valueOf(position)) == false) {
				res = false;
				states.put(String.valueOf(position), false);
			} else
				res = true;
			viewHolder.rdBtn.setChecked(res);
			return convertView;
		}

		class ViewHolder {
			private TextView tvSensorName;
			private TextView type;
			private RadioButton rdBtn;
		}
	}
}
