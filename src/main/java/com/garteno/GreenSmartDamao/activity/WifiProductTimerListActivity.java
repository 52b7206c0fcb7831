package com.garteno.GreenSmartDamao.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.db.table.WifiTimerItem;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.HostEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Timers of a Wi-Fi device ("device_id"), or of the small host (uid ending "0001") that an RF, IR
 * or two-way device belongs to. A tap switches a timer on or off, a long press deletes it, the
 * title's add picks a command on the device's own screen (event 889) and tvqk clears every timer.
 */
public class WifiProductTimerListActivity extends BaseFragmentActivity {

	private DeviceEntity deviceEntity;
	/**
	 * The uid the timers live on: the device number, or the host uid.
	 */
	private String uid;
	private List<WifiTimerItem> timers = new ArrayList<WifiTimerItem>();
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_product_timer_list);
		initTitlebar(getString(R.string.Timer), true, true, R.drawable.fanhui, -1, null, getString(R.string.panel_timer_add));
		deviceEntity = DeviceEntity.getDeviceEntityById(getIntent().getIntExtra("device_id", -1));
		if (deviceEntity.getDeviceItem().getHost_id() == -1) {
			uid = deviceEntity.getDeviceItem().getNo();
		} else {
			uid = HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id()).getHostItem().getUid();
		}
		tvqk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				APP.app.dorterioHost.mUID = uid;
				APP.app.dorterioHost.DeleteWifiTimer();
			}
		});
		ListView lv_timer = (ListView) findViewById(R.id.lv_timer);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return timers.size();
			}

			@Override
			public Object getItem(int position) {
				return timers.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
				}
				WifiTimerItem item = timers.get(position);
				((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getName());
				((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getTime() + "  " + item.getTime_repeat()
						+ "  " + getString(item.getState() == 1 ? R.string.wifi_On : R.string.wifi_Off));
				return convertView;
			}
		};
		lv_timer.setAdapter(adapter);
		lv_timer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WifiTimerItem t = timers.get(position);
				APP.app.dorterioHost.mUID = uid;
				APP.app.dorterioHost.AlterWifiTimer(WifiProductTimerAddActivity.getTimerBytes(t.getName(),
						t.getState() == 1 ? 0 : 1, t.getSwitc(), t.getWeek(), getString(R.string.Repeat).equals(t.getTime_repeat()),
						t.getSta(), t.getId(), t.getTimer()));
			}
		});
		lv_timer.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				APP.app.dorterioHost.mUID = uid;
				APP.app.dorterioHost.DeleteWifi(timers.get(position).getId());
				return true;
			}
		});
		EventBus.getDefault().register(this);
	}

	/**
	 * The list is read again whenever the screen shows, so a timer added meanwhile appears.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		APP.app.dorterioHost.mUID = uid;
		APP.app.dorterioHost.wifiGetTimerList();
	}

	/**
	 * Replies name the device by its number, or a host by a stand-in entity holding the uid.
	 */
	private boolean isMine(Object obj) {
		return obj instanceof DeviceEntity && (uid.equals(((DeviceEntity) obj).getDeviceItem().getNo())
				|| uid.equals(((DeviceEntity) obj).getDeviceItem().getUid()));
	}

	/**
	 * 188 list, 222 all cleared; 195 (deleted), 196 (added) and 223 (altered) read the list again,
	 * since the list 195 carries has no timer value and other repeat texts.
	 */
	public void onEventMainThread(EventEntity event) {
		switch (event.getEventId()) {
			case 188:
				if (isMine(event.getObj2())) {
					timers = (List<WifiTimerItem>) event.getObj();
					adapter.notifyDataSetChanged();
				}
				break;
			case 222:
				if (isMine(event.getObj2())) {
					timers.clear();
					adapter.notifyDataSetChanged();
				}
				break;
			case 195:
			case 196:
			case 223:
				if (isMine(event.getEventId() == 196 ? event.getObj() : event.getObj2())) {
					APP.app.dorterioHost.mUID = uid;
					APP.app.dorterioHost.wifiGetTimerList();
				}
				break;
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void leftClick() {
		finish();
	}

	@Override
	protected void rightClick() {
		EventEntity event = new EventEntity(889);
		event.setObj(deviceEntity);
		EventBus.getDefault().post(event);
	}

	@Override
	public void changeLang() {
	}
}
