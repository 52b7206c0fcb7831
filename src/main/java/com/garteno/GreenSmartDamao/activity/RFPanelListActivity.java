/*
 * Lists six fixed RF device kinds and, once the user has picked one and a host, creates and stores
 * that device with its RF command frames. A row tap saves the row's two-character code in pickedNo
 * and opens HostListActivity. A later EventBus event with id 10 carrying a DeviceItem reaches
 * onEventMainThread, which puts six random digits in front of pickedNo and passes the result to
 * addDevice. addDevice saves the device under the next free id, adds 8-byte commands built by
 * addCmd, opens the matching control screen and finishes this one. pickedNo is the only state
 * carried between the tap and the event.
 */
package com.garteno.GreenSmartDamao.activity;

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

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.controldevice.OneWayFiveHoleOutletActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.OneWayLampOneActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.OneWayLampThreeActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.OneWayLampTwoActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.OneWayThreeHoleOutletActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.pushCurActivtiy;
import com.garteno.GreenSmartDamao.db.table.DeviceItem;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.DeviceList;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.PanelList;
import com.garteno.GreenSmartDamao.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class RFPanelListActivity extends BaseFragmentActivity {

	private ListView mListView;
	/**
	 * Six display rows built in onCreate; a row's list position is the index that both the click
	 * listener and the adapter use into this list.
	 */
	List<DeviceEntity> entities;
	PanelList panelList;
	/**
	 * Two-character code of the last tapped row, such as "1C"; it stays null until a row is tapped
	 * and is read when the event arrives.
	 */
	String pickedNo;
	@Override
	public void changeLang() {

	}

	@Override
	protected void leftClick() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_product_panel_list);
		// Registering here lets onEventMainThread receive events; onDestroy undoes it.
		EventBus.getDefault().register(this);
		getIntent();
		
		initTitlebar("RF" + getString(R.string.Devices), true, false, R.drawable.fanhui, -1,
				null, null);
		
		entities = new ArrayList<DeviceEntity>();
		
		
		// Each pass builds one row. The adapter shows its name, and its No code (1C, 2C, 3C, 1D,
		// 1A or 1E) is what addDevice later matches as the last two characters. Every row gets
		// panel id 1003, and id and host id are -1 because nothing is saved here.
		for (int i = 0; i < 6; i++) {
			DeviceEntity entity = new DeviceEntity();
			DeviceItem item = entity.getDeviceItem();
			item.setFavourite(0);
			item.setId(-1);
			item.setHost_id(-1);

				if (i == 0) {
					item.setName(getString(R.string.one_way));
					item.setPanel_id(1003);
					item.setNo("1C");
				}else
					if (i == 1) {
						item.setName(getString(R.string.two_way));
						item.setPanel_id(1003);
						item.setNo("2C");
					}else
						if (i == 2) {
							item.setName(getString(R.string.three_way_));
							item.setNo("3C");
							item.setPanel_id(1003);
						}else
							if (i == 3) {
								item.setName(getString(R.string.five_hole));
								item.setPanel_id( 1003);
								item.setNo("1D");
							}else
								if (i == 4) {
									item.setName(getString(R.string.one_mini));
									item.setPanel_id(1003);
									item.setNo("1A");
								}else
									if (i == 5) {
										item.setName(getString(R.string.push_cur));
										item.setPanel_id(1003);
										item.setNo("1E");
									}
				

			// These fields are the same for all six rows and are set after the per-row branch.
			item.setRoom_id(-1);
			item.setSort_num(99999);
			item.setStatus(1);
			entities.add(entity);
			panelList=null;
		}

		// The adapter reads entities, so it is attached only after the list is filled.
		mListView = (ListView) findViewById(R.id.listview);
		MyAdapter myAdapter =new MyAdapter();
		mListView.setAdapter(myAdapter);
		initListener();
	}

	/**
	 * Returns six decimal digits from 100000 to 999999: Math.random() lies in [0,1), so the
	 * product lies in [100000, 1000000) before truncation. For example, 0.5 gives (4.5+1)*100000 =
	 * 550000. Decimal digits are also valid hex digits, which addCmd needs when it parses this
	 * prefix.
	 */
	private String Random() {		
		return (int)((Math.random()*9+1)*100000)+"";
	}
	private void initListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the row's No code is taken; the panel id passed to selHost is 1003 whatever
				// row was tapped.
				DeviceItem item = entities.get(position).getDeviceItem();
				selHost(1003);				
				// startActivity only queues the host screen, so pickedNo is set before any host event
				// can arrive.
				pickedNo=item.getNo();
			}
		});
	}
	
	/**
	 * Opens the host picker with the panel id and type 4 as extras; startActivity returns no
	 * result here, and the follow-up is handled in onEventMainThread.
	 */
	private void selHost(int panelId) {
		Intent intent = new Intent();
		intent.setClass(RFPanelListActivity.this, HostListActivity.class);
		intent.putExtra("panelId", panelId);
		intent.putExtra("type", 4);
		startActivity(intent);
	}

	/**
	 * Serves entities to the ListView; a null list counts as empty, and the position doubles as
	 * the item id.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return entities == null ? 0 : entities.size();
		}

		@Override
		public Object getItem(int position) {
			return entities == null ? null : entities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates the row once and caches its two views in a ViewHolder tag, so recycled rows
			// skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(RFPanelListActivity.this.mContext).inflate(R.layout.item_panel_list, null);
				viewHolder = new ViewHolder();
				viewHolder.iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			entities.get(position).showOpenIcon(viewHolder.iv_icon);
			viewHolder.tv_name.setText(entities.get(position).getDeviceItem().getName());
			return convertView;
		}

		class ViewHolder {
			CircleImageView iv_icon;
			TextView tv_name;
		}
	}

	@Override
	protected void rightClick() {

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Only event id 10 is acted on, and its obj must be a DeviceItem or the cast throws. The new
	 * device takes the event device's host id and its panel id, which must be 1003 to get this
	 * far.
	 */
	public void onEventMainThread(EventEntity event) {
		if (event.getEventId() == 10) {
			DeviceItem device = (DeviceItem) event.getObj();			
			if (device.getPanel_id()==1003) {		
				// If no row was clicked, pickedNo is null and the number becomes "123456null". That is
				// 10 characters, so addDevice adds nothing.
				addDevice(device.getPanel_id(), device.getHost_id(),Random()+pickedNo);
			}
		}
	}
	/**
	 * 面板添加设备
	 * @param panelId
	 * @param hostId
	 * @param NO
	 */
	private void addDevice(int panelId,int hostId,String NO) {
		// Only panel 1003 and numbers of exactly eight characters are handled: six digits from
		// Random plus a two-character code. Any other input, including an unmatched code, saves
		// nothing and leaves this screen open.
		if (panelId == 1003) {
			DeviceList d = new DeviceList(3);
			if (NO.length() == 8) {
				// noPrefix is the six-digit prefix that starts every command of the new device.
				String noPrefix=NO.substring(0, NO.length()-2);
				// The last two characters pick the device kind; for example, "5500001C" gives
				// noPrefix "550000" and txt "1C".
				String txt=NO.substring(NO.length()-2, NO.length());
				Log.e("addDevice", "addDevice: "+NO );
				DeviceEntity entity = new DeviceEntity();
				// The id is set first so that every command added below is stored under the new
				// device's id.
				entity.getDeviceItem().setId(getNewId());
				entity.getDeviceItem().setPanel_id(panelId);;
				entity.getDeviceItem().setNo(NO);
				entity.getDeviceItem().setHost_id(hostId);

				// Each branch names the device, adds it through d, and appends one command per
				// slot index: the slot number, then an 8-byte frame from addCmd, then the device
				// id. It then saves the command list, opens that kind's control screen with type 2
				// and the new device id, and finishes. This kind uses slots 2 and 3 with suffixes
				// 41 and 40.
				if (txt.equals("1C")) {
					entity.getDeviceItem().setName(getString(R.string.one_way));
					d.addNew(entity);
					entity.getCommandList().addCommand(2, addCmd((noPrefix+"41").getBytes()), entity.getDeviceItem().getId());
					entity.getCommandList().addCommand(3, addCmd((noPrefix+"40").getBytes()), entity.getDeviceItem().getId());
					entity.getCommandList().save();
					Intent intent = new Intent();
					intent.setClass(RFPanelListActivity.this, OneWayLampOneActivity.class);
					intent.putExtra("type", 2);
					intent.putExtra("deviceId", entity.getDeviceItem().getId());
					startActivity(intent);
					finish();
				}else					
					if (txt.equals("2C")) {
						entity.getDeviceItem().setName(getString(R.string.two_way));
						d.addNew(entity);
						entity.getCommandList().addCommand(0, addCmd((noPrefix+"81").getBytes()), entity.getDeviceItem().getId());
						entity.getCommandList().addCommand(1, addCmd((noPrefix+"80").getBytes()), entity.getDeviceItem().getId());
						entity.getCommandList().addCommand(4, addCmd((noPrefix+"21").getBytes()), entity.getDeviceItem().getId());
						entity.getCommandList().addCommand(5, addCmd((noPrefix+"20").getBytes()), entity.getDeviceItem().getId());
						entity.getCommandList().addCommand(6, addCmd((noPrefix+"A1").getBytes()), entity.getDeviceItem().getId());
						entity.getCommandList().addCommand(7, addCmd((noPrefix+"A0").getBytes()), entity.getDeviceItem().getId());
						entity.getCommandList().save();
						Intent intent = new Intent();
						intent.setClass(RFPanelListActivity.this, OneWayLampTwoActivity.class);
						intent.putExtra("type", 2);
						intent.putExtra("deviceId", entity.getDeviceItem().getId());
						startActivity(intent);
						finish();
					} else if (txt.equals("3C")) {
						entity.getDeviceItem().setName(getString(R.string.three_way_));
						d.addNew(entity);
						entity.getCommandList().addCommand(0, addCmd((noPrefix+"81").getBytes()), entity.getDeviceItem().getId());
						entity.getCommandList().addCommand(1, addCmd((noPrefix+"80").getBytes()), entity.getDeviceItem().getId());
						entity.getCommandList().addCommand(2, addCmd((noPrefix+"41").getBytes()), entity.getDeviceItem().getId());
						entity.getCommandList().addCommand(3, addCmd((noPrefix+"40").getBytes()), entity.getDeviceItem().getId());
						entity.getCommandList().addCommand(4, addCmd((noPrefix+"21").getBytes()), entity.getDeviceItem().getId());
						entity.getCommandList().addCommand(5, addCmd((noPrefix+"20").getBytes()), entity.getDeviceItem().getId());
						entity.getCommandList().addCommand(6, addCmd((noPrefix+"E1").getBytes()), entity.getDeviceItem().getId());
						entity.getCommandList().addCommand(7, addCmd((noPrefix+"E0").getBytes()), entity.getDeviceItem().getId());
						entity.getCommandList().save();
						
						Intent intent = new Intent();
						intent.setClass(RFPanelListActivity.this, OneWayLampThreeActivity.class);
						intent.putExtra("type", 2);
						intent.putExtra("deviceId", entity.getDeviceItem().getId());
						startActivity(intent);
						finish();
					}else if (txt.equals("1E")) {
						entity.getDeviceItem().setName(getString(R.string.push_cur));
						d.addNew(entity);
						entity.getCommandList().addCommand(0, addCmd((noPrefix+"81").getBytes()), entity.getDeviceItem().getId());
						entity.getCommandList().addCommand(2, addCmd((noPrefix+"41").getBytes()), entity.getDeviceItem().getId());
						entity.getCommandList().addCommand(4, addCmd((noPrefix+"21").getBytes()), entity.getDeviceItem().getId());
						entity.getCommandList().save();
						
						Intent intent = new Intent();
						intent.setClass(RFPanelListActivity.this, pushCurActivtiy.class);
						intent.putExtra("type", 2);
						intent.putExtra("deviceId", entity.getDeviceItem().getId());
						startActivity(intent);
						finish();
					} 
					else 
						if (txt.equals("1D")) {
							// All eight slots, with suffix pairs 81/80, 41/40, 21/20 and E1/E0.
							entity.getDeviceItem().setName(getString(R.string.five_hole));
							d.addNew(entity);
							entity.getCommandList().addCommand(0, addCmd((noPrefix+"81").getBytes()), entity.getDeviceItem().getId());
							entity.getCommandList().addCommand(1, addCmd((noPrefix+"80").getBytes()), entity.getDeviceItem().getId());
							entity.getCommandList().addCommand(2, addCmd((noPrefix+"41").getBytes()), entity.getDeviceItem().getId());
							entity.getCommandList().addCommand(3, addCmd((noPrefix+"40").getBytes()), entity.getDeviceItem().getId());
							entity.getCommandList().addCommand(4, addCmd((noPrefix+"21").getBytes()), entity.getDeviceItem().getId());
							entity.getCommandList().addCommand(5, addCmd((noPrefix+"20").getBytes()), entity.getDeviceItem().getId());
							entity.getCommandList().addCommand(6, addCmd((noPrefix+"E1").getBytes()), entity.getDeviceItem().getId());
							entity.getCommandList().addCommand(7, addCmd((noPrefix+"E0").getBytes()), entity.getDeviceItem().getId());
							entity.getCommandList().save();
							Intent intent = new Intent();
							intent.setClass(RFPanelListActivity.this, OneWayFiveHoleOutletActivity.class);
							intent.putExtra("type", 2);
							intent.putExtra("deviceId", entity.getDeviceItem().getId());
							startActivity(intent);
							finish();
						} else if (txt.equals("1A")) {
							entity.getDeviceItem().setName(getString(R.string.one_mini));
							d.addNew(entity);
							entity.getCommandList().addCommand(0, addCmd((noPrefix+"41").getBytes()), entity.getDeviceItem().getId());
							entity.getCommandList().addCommand(1, addCmd((noPrefix+"40").getBytes()), entity.getDeviceItem().getId());
							entity.getCommandList().save();
							Intent intent = new Intent();
							intent.setClass(RFPanelListActivity.this, OneWayThreeHoleOutletActivity.class);
							intent.putExtra("type", 2);
							intent.putExtra("deviceId", entity.getDeviceItem().getId());
							startActivity(intent);
							finish();
						}
			}
			
			
		}
	}
	
	/**
	 * Scans every device from new DeviceList(2) and returns the largest id plus one; an empty
	 * list, or one whose ids are all 0 or below, gives 1.
	 */
	private int getNewId() {
		List<DeviceEntity> list = new DeviceList(2).getList();
		int max = 0;
		for (DeviceEntity entity : list) {
			max = entity.getDeviceItem().getId() > max ? entity.getDeviceItem().getId() : max;
		}
		return max + 1;
	}
	/**
	 * Builds an 8-byte frame from an ASCII string of at least eight hex digits. Bytes 0 and 1 are
	 * fixed, bytes 2 and 3 stay 0, and bytes 4 to 7 are the four hex pairs, with bytes 4 to 6
	 * bit-reversed. Non-hex text throws NumberFormatException, and a shorter string throws
	 * StringIndexOutOfBoundsException. Example: "55000041" gives 01 FA 00 00 AA 00 00 41.
	 */
	public byte[] addCmd(byte[] datas) {
		String str = new String(datas, 0, datas.length);
		byte[] A = new byte[8];
		byte temp = 0;
		System.out.println("str = " + new String(datas, 0, datas.length));
		for (int i = 0; i < A.length; i++) {
			A[i] = 0; // 确保数组的值都是零
		}
		A[0] = 0x01;// 每条命令的帧头都是0x01节
		A[1] = (byte) 0xFA;// 帧头都是0xFA
		// Each pair of characters is read as one hex byte; "55" gives 0x55, and values above 7F
		// wrap to negative bytes.
		A[4] = (byte) Integer.parseInt(str.substring(0, 2), 16);
		A[5] = (byte) Integer.parseInt(str.substring(2, 4), 16);
		A[6] = (byte) Integer.parseInt(str.substring(4, 6), 16);
		A[7] = (byte) Integer.parseInt(str.substring(6, 8), 16);

		
		// Reverses the bit order of bytes 4, 5 and 6 only; byte 7 stays as parsed. Each pass moves
		// the lowest bit of A[j] into temp and shifts both, so 0x55 (01010101) becomes 0xAA
		// (10101010). The sign-extending shift of a negative byte does no harm, because only bits
		// 0 to 7 ever reach temp.
		for (int j = 4; j < 7; j++) {
			temp = 0;
			for (int i = 0; i < 8; i++) {
				temp = (byte) (temp | (A[j] & 1)); // 赋值
				if (i < 7) {
					temp = (byte) (temp << 1);
					A[j] = (byte) (A[j] >> 1);
				}
			}
			A[j] = temp;
		}
		System.out
				.println("4==" + Integer.toHexString(A[4]) + "=5==" + Integer.toHexString(A[5]) + "=6==" + Integer.toHexString(A[6]) + "=7==" + Integer.toHexString(A[7]));
		// A negative byte prints as eight hex digits led by "ffffff"; removing them leaves the two
		// low digits. So 0xAA becomes "ffffffaa", then "aa", then 170, which casts back to byte
		// 0xAA. Non-negative bytes print without that prefix and parse back unchanged.
		A[4] = (byte) Integer.parseInt(Integer.toHexString(A[4]).replace("ffffff", ""), 16);
		A[5] = (byte) Integer.parseInt(Integer.toHexString(A[5]).replace("ffffff", ""), 16);
		A[6] = (byte) Integer.parseInt(Integer.toHexString(A[6]).replace("ffffff", ""), 16);
		A[7] = (byte) Integer.parseInt(Integer.toHexString(A[7]).replace("ffffff", ""), 16);
		return A;
	}
}
