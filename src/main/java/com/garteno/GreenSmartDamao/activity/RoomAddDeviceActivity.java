/*
 * Lists the devices whose room id is -1 so that one can be put into the room named by the "roomId"
 * intent extra. onCreate looks up that room in a fresh RoomList, filters a DeviceList into notList
 * and binds the list through UnaddedDeviceAdapter. A tap writes the room id into the chosen
 * device, saves it with update(), posts event 84 carrying the room and closes the screen.
 */
package com.garteno.GreenSmartDamao.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.DeviceList;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.RoomEntity;
import com.garteno.GreenSmartDamao.model.RoomList;
import com.garteno.GreenSmartDamao.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 功能：房间添加设备列表
 */
public class RoomAddDeviceActivity extends BaseFragmentActivity {

	private ListView listView;

	/**
	 * Room whose id matches the extra, found in onCreate; it stays null when no room in the
	 * RoomList has that id.
	 */
	private RoomEntity roomEntity;

	/**
	 * Filled once in onCreate. The adapter and the click listener both index this list, so a list
	 * position maps straight to a device.
	 */
	private List<DeviceEntity> notList = new ArrayList<DeviceEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_add_device_layout);
		initTitlebar(getString(R.string.addDevices), true, false,
				R.drawable.fanhui, -1, null, null);
		// A missing extra gives -1.
		int roomId = getIntent().getIntExtra("roomId", -1);
		RoomList roomList = new RoomList();
		List<RoomEntity> list = roomList.getList();
		for (RoomEntity roomEntity : list) {
			if (roomEntity.getRoomItem().getId() == roomId) {
				this.roomEntity = roomEntity;
				break;
			}
		}
		listView = (ListView) findViewById(R.id.listView);
		initListener();
		DeviceList dl = new DeviceList(2);
		List<DeviceEntity> dlList = dl.getList();
		for (DeviceEntity deviceEntity : dlList) {
			// Keeps devices with room id -1 and leaves out those whose panel id is 2001 or 2002.
			if (deviceEntity.getDeviceItem().getRoom_id() == -1 && deviceEntity.getDeviceItem().getPanel_id() != 2001 && deviceEntity.getDeviceItem().getPanel_id() != 2002) {
				notList.add(deviceEntity);
			}
		}
		UnaddedDeviceAdapter adapter = new UnaddedDeviceAdapter();
		listView.setAdapter(adapter);
	}

	/**
	 * 
	 * 功能：设置监听
	 */
	private void initListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is the same index the adapter used, because both read notList.
				DeviceEntity deviceEntity = notList.get(position);
				deviceEntity.getDeviceItem().setRoom_id(
						roomEntity.getRoomItem().getId());
				// The device is saved with its new room id before event 84 goes out and the
				// activity finishes.
				deviceEntity.update();
				EventEntity eventEntity = new EventEntity(84);
				eventEntity.setObj(roomEntity);
				EventBus.getDefault().post(eventEntity);
				RoomAddDeviceActivity.this.finish();
			}

		});
	}

	@Override
	public void changeLang() {

	}

	@Override
	protected void leftClick() {
		finish();
	}

	@Override
	protected void rightClick() {

	}

	public class UnaddedDeviceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return notList == null ? 0 : notList.size();
		}

		@Override
		public Object getItem(int position) {
			return notList == null ? null : notList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DeviceEntity deviceEntity = notList.get(position);
			ViewHolder holder;
			// The inflated row keeps its ViewHolder in its tag, so recycled rows skip the
			// findViewById lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_panel_list, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			deviceEntity.showIcon(holder.iv_icon);
			holder.tv_name.setText(deviceEntity.getDeviceItem().getName());
			return convertView;
		}

		class ViewHolder {
			CircleImageView iv_icon;
			TextView tv_name;

			public ViewHolder(View convertView) {
				iv_icon = (CircleImageView) convertView
						.findViewById(R.id.iv_icon);
				tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			}
		}

	}

}
