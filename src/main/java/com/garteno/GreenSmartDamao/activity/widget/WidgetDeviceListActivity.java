/*
 * Configuration screen for a home-screen app widget. It lists devices and, on a tap, saves the
 * widget id mapped to the device id, returns RESULT_OK and sends a widget update broadcast.
 * onCreate first copies the devices that pass a panel-id filter from deviceList_temp into
 * deviceList, then presets a canceled result so that leaving without a choice cancels. The adapter
 * rows and the click handler both index deviceList, so a position means the same device in each.
 */
package com.garteno.GreenSmartDamao.activity.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.DeviceList;
import com.garteno.GreenSmartDamao.util.SharedPreferencesUtil;
import com.garteno.GreenSmartDamao.view.CircleImageView;

public class WidgetDeviceListActivity extends Activity {

	/**
	 * Source list scanned once in onCreate; only the entries that pass the filter reach
	 * deviceList, which backs the adapter.
	 */
	DeviceList deviceList_temp=new DeviceList(2);
	DeviceList deviceList=new DeviceList();

	private void initView(){

		ListView listview = (ListView) findViewById(R.id.lv_device);
		DeviceAdapter mAdapter = new DeviceAdapter();
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Same index the adapter used in getView, so it picks the tapped device.
				DeviceEntity entity=(DeviceEntity) deviceList.getList().get(position);
				entity.getDeviceItem().getId();
				onCompletedConfigure(entity.getDeviceItem().getId());
				
			}
		});


	}


	/**
	 * Returns without a result or finish if the intent has no extras, so the screen stays open. A
	 * missing widget id falls back to -1. The mapping is saved as strings, so widget 57 and device
	 * 12 store "12" under key "57".
	 */
	private void onCompletedConfigure(int deviceId) {
		Bundle extras = getIntent().getExtras();//沿着intent接受activity传过来的值 得到Bundle
		if (extras == null) {
			return;
		}
		int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);//表示此次创建的id以区别出不同的widget

		Intent resultValue = new Intent();//返回值;
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		resultValue.putExtra("DeviceId",deviceId);
		SharedPreferencesUtil.save(APP.app,""+appWidgetId,""+deviceId);

		Log.e(appWidgetId+"",deviceId+"");

		// Replaces the canceled result set in onCreate; it must come before finish for the host to
		// receive it.
		setResult(RESULT_OK, resultValue);
		Intent intent = new Intent();
		intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
		// Sent after the mapping is saved, so any receiver that handles this action can already
		// read the new preference.
		APP.app.sendBroadcast(intent);

		System.out.println("result ok");

		finish();
		System.out.println("finish ok");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 过滤掉不可作为小部件的设备类型
		for(DeviceEntity t:deviceList_temp.getList()){
			// Filtering ends before setContentView and initView, so the adapter's count reflects
			// only the kept devices.
			if(t.getDeviceItem().getPanel_id()==2001 || t.getDeviceItem().getPanel_id()==2002|| t.getDeviceItem().getPanel_id()==1002)
            continue;
			deviceList.addDevice(t);
		}
		Bundle extras = getIntent().getExtras();// 沿着intent接受activity传过来的值
		if (extras != null) {
			int appWidgetId = extras.getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,//表示给出的是哪个WIDGET
					-1);
		//先把返回值设置为CANCEL，如果新建失败以后就不重建这个WIDGET了。
			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
					appWidgetId);
			// Pressing back leaves this canceled result in place; only onCompletedConfigure
			// replaces it.
			setResult(RESULT_CANCELED, resultValue);
			System.out.println("result cancel");
		}
		setContentView(R.layout.activity_widget_device_list);
		initView();

	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	public class DeviceAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Counts by walking the list, which gives the list size; a null deviceList gives 0.
			int i=0;
			if(deviceList!=null){
				for(DeviceEntity t:deviceList.getList()){

					i++;
				}
			}
			return i;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row and ignores convertView, so rows are never reused.
			DeviceEntity item = (DeviceEntity) deviceList.getList().get(position);

				LayoutInflater inflater = LayoutInflater
						.from(WidgetDeviceListActivity.this);
				convertView = inflater.inflate(R.layout.item_panel_list, null);

			CircleImageView iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			// A null entry leaves the inflated row with the layout's default icon and name.
			if (item!=null) {

				item.showIcon(iv_icon);
				tv_name.setText(item.getDeviceItem().getName());
			}
			return convertView;
		}

	}

}
