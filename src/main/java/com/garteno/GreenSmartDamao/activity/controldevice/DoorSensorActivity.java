/*
 * Sensor screen that shows the device's state and bell flag as icons, plus a list of its logged
 * records for one day. onCreate sets tv_date to today in yyyy-MM-dd form. showEvents then queries
 * SensorDataUtils with the device id and that date text, and show draws the two icons from the
 * inherited deviceEntity. Tapping the date opens a picker whose callback reloads the list, and
 * tapping the bell flips the stored flag. handleEvent keeps the screen current: event 100 reloads
 * the device and its icons, and EVENT_SENSOR reloads the list.
 */
package com.garteno.GreenSmartDamao.activity.controldevice;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.db.dataUtils.SensorDataUtils;
import com.garteno.GreenSmartDamao.db.table.SensorItem;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.SensorEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 门磁
 * 
 *
 */
public class DoorSensorActivity extends DeviceBaseActivity implements View.OnClickListener{
	private ListView lv;
	private TextView tv_date,tv_status,tv_bell;
	/** this sensor's records of the day tv_date shows, newest first */
	private List<SensorEntity> events = new ArrayList<>();
	
	private void initView() {
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_status=(TextView) findViewById(R.id.tv_status);
		tv_bell = (TextView) findViewById(R.id.tv_bell);
		lv = (ListView) findViewById(R.id.lv);
		
		tv_date.setOnClickListener(this);
		tv_status.setOnClickListener(this);
		tv_bell.setOnClickListener(this);
		
	}
	

	/**
	 * Returns null, unlike the other device screens; this screen reads the inherited deviceEntity
	 * instead.
	 */
	@Override
	public DeviceEntity getDeviceEntity() {
		return null;
	}

	@Override
	protected void leftClick() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_door_sensor);
		initView();
		initTitleBar();
		lv.setAdapter(new MyAdapter());
		// The date text doubles as the query key, so it must be set before showEvents, which reads
		// it back.
		tv_date.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		showEvents();
		
		show();
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * A stat of 1 selects panel_sensor_4 and any other value panel_sensor_3. A bell flag of 1
	 * selects panel_sensor_2, otherwise panel_sensor_1. Each drawable is drawn as the top icon of
	 * its TextView. deviceEntity must be non-null when this runs.
	 */
	void show() {
		Drawable drawable=getResources().getDrawable(R.drawable.panel_sensor_3);
		
		if (deviceEntity.getStat()==1) {
			drawable=getResources().getDrawable(R.drawable.panel_sensor_4);
		}
		tv_status.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
		
		Drawable drawable2=getResources().getDrawable(R.drawable.panel_sensor_1);
		if (deviceEntity.getDeviceItem().getSensor_bell()==1) {
			drawable2=getResources().getDrawable(R.drawable.panel_sensor_2);
		}
		tv_bell.setCompoundDrawablesWithIntrinsicBounds(null, drawable2, null, null);
	}
	
	void showEvents() {
		// Replaces the list object instead of filling it. The adapter reads the field on every
		// call, so notifyDataSetChanged is enough to show the new list.
		events = SensorDataUtils.getInstance().getSensorList(deviceEntity.getDeviceItem().getId(), tv_date.getText().toString());
		((BaseAdapter) lv.getAdapter()).notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_date:
				pickDateDialog(R.id.tv_date, new ListenerCallBackPickDateDialog() {
					
					@Override
					public void callBack() {
						showEvents();
					}
				});
				break;
		case R.id.tv_bell:
			// Toggles the flag: 1 becomes 0 and any other value becomes 1, then
			// deviceEntity.update() is called.
			if (deviceEntity!=null&&deviceEntity.getDeviceItem()!=null) {
				if (deviceEntity.getDeviceItem().getSensor_bell()==1) {
					deviceEntity.getDeviceItem().setSensor_bell(0);
				}else {
					deviceEntity.getDeviceItem().setSensor_bell(1);
				}
				deviceEntity.update();
			}
			break;
		default:
			break;
		}
		
	}
	
	@Override
	protected void rightClick() {
		rightMenu();
		
	}

	@Override
	public void handleEvent(EventEntity event) {
		if (event.getEventId()==100) {
			// findDevice runs first so that show reads the refreshed entity.
			findDevice();
			show();
		} else if (event.getEventId() == EventEntity.EVENT_SENSOR) {
			showEvents();
		}
	}
	
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return events.size();
		}

		@Override
		public Object getItem(int position) {
			return events.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; rows are addressed by position only.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled. A holder is created only for a new view, and its own constructor
			// attaches it as the tag, so getTag below finds it.
			if (convertView == null) {
				convertView = View.inflate(DoorSensorActivity.this, R.layout.item_door_sensor_list, null);
				new ViewHolder(convertView);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder != null) {
				SensorItem item = events.get(position).getSensorItem();
				holder.tv_1.setText(item.getTime());
				// tv_2 shows the opened string when the action equals ACTION_OPEN and the closed
				// string for any other value.
				holder.tv_2.setText(item.getAction() == SensorItem.ACTION_OPEN ? R.string.sensor_opened : R.string.sensor_closed);
				// Both connector views are reset first because a recycled row may still have one
				// hidden. Then the first row hides view_1 and the last row hides view_2: with one
				// record both are hidden, and with three, row 0 hides view_1 and row 2 hides
				// view_2.
				holder.view_1.setVisibility(View.VISIBLE);
				holder.view_2.setVisibility(View.VISIBLE);
				if (position==0) {
					holder.view_1.setVisibility(View.INVISIBLE);
				}
				if (position==getCount()-1) {
					holder.view_2.setVisibility(View.INVISIBLE);
				}
			}
			return convertView;
		}
		
		class ViewHolder {
			TextView tv_1, tv_2;
			ImageView iv;
			View view_1, view_2;
			
			// registers itself as the tag of the given view
			public ViewHolder(View convertView) {
				iv = (ImageView) convertView.findViewById(R.id.iv);
				tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
				tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
				view_1 = convertView.findViewById(R.id.view_1);
				view_2 = convertView.findViewById(R.id.view_2);
				convertView.setTag(this);
			}
		}
		
	}
	
	
}
