/*
 * A list of hosts from HostList, where each row shows the host's ssid, or its uid when the ssid is
 * empty. Tapping a row acts on the "type" extra and then closes the screen. Types 1 and 4 post
 * event 10 with a DeviceItem holding the panel id and the host id. Type 2 posts 140 and type 3
 * posts 141, each with the HostEntity. Type 5 opens GuidePageActivity with devicePanel 1001 and
 * the host uid. Any other type only closes.
 */
package com.garteno.GreenSmartDamao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.db.table.DeviceItem;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.HostEntity;
import com.garteno.GreenSmartDamao.model.HostList;

/**
 * 主机列表页
 * 
 */
public class HostListActivity extends BaseFragmentActivity {
	ListView lv_host;
	HostList hostList = new HostList();
	/**
	 * Panel to attach the chosen host to; it is -1 when the starting intent has no "panelId"
	 * extra.
	 */
	private int panelId;
	/**
	 * 默认ac进入的时候
	 */
	public static final int TYPE_DEFAULT = 1;
	/**
	 * 选择控制主机时
	 */
	public static final int TYPE_SELHOST = 2;
	/**
	 * 更新控制主机时
	 */
	public static final int TYPE_UPDATEHOST = 3;
	
	public static final int Rf=4;
	
	public static final int TYPE_DOUBLE=5;
	/**
	 * 存储该Ac的标记 有多种功能
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_host_list);
		initTitlebar(getString(R.string.Select_Control), true, false, R.drawable.fanhui, -1, null, null);
		panelId = getIntent().getIntExtra("panelId", -1);
		type=getIntent().getIntExtra("type", TYPE_DEFAULT);
		lv_host = (ListView) findViewById(R.id.lv_host);
		System.out.println("panel_id = " + panelId);
		lv_host.setAdapter(new MyAdapter());
		lv_host.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 将选择的传递回之前的面板activity
				switch (type) {
				case TYPE_DEFAULT:
					DeviceItem item = new DeviceItem();
					item.setPanel_id(panelId);
					item.setHost_id(((HostEntity) hostList.getList().get(position)).getHostItem().getId());
					EventEntity eventEntity = new EventEntity(10);
					eventEntity.setObj(item);
					EventBus.getDefault().post(eventEntity);
					break;
				case TYPE_SELHOST:
					EventEntity eventEntity1 = new EventEntity(140);
					eventEntity1.setObj(hostList.getList().get(position));
					EventBus.getDefault().post(eventEntity1);
					break;
				case TYPE_UPDATEHOST:
					EventEntity eventEntity2 = new EventEntity(141);
					eventEntity2.setObj(hostList.getList().get(position));
					EventBus.getDefault().post(eventEntity2);
					break;
				case Rf:
					DeviceItem item3 = new DeviceItem();
					item3.setPanel_id(panelId);
					item3.setHost_id(((HostEntity) hostList.getList().get(position)).getHostItem().getId());
					EventEntity eventEntity3 = new EventEntity(10);
					eventEntity3.setObj(item3);
					EventBus.getDefault().post(eventEntity3);
					break;
				case TYPE_DOUBLE:
					Intent ite=new Intent();
					ite.setClass(HostListActivity.this, GuidePageActivity.class);
					ite.putExtra("devicePanel", 1001);
					ite.putExtra("dev_NO", ((HostEntity) hostList.getList().get(position)).getHostItem().getUid());
					startActivity(ite);
					
					break;
				}
				// Runs after every type, including unknown ones, so the screen always closes after
				// one tap.
				finish();
			}

		});
	}

	@Override
	public void changeLang() {

	}

	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list is treated as empty, so the ListView shows no rows.
			return hostList.getList() == null ? 0 : hostList.getList().size();
		}

		@Override
		public Object getItem(int position) {
			return hostList.getList() == null ? null : (HostEntity) hostList.getList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled, and the ViewHolder kept in the tag saves calling findViewById
			// again.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_host_list, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			HostEntity entity = hostList.get(position);
			// Falls back to the uid when the ssid is null or empty.
			if (!TextUtils.isEmpty(entity.getHostItem().getSsid())) {
				holder.tv_name.setText(entity.getHostItem().getSsid());
			} else {
				holder.tv_name.setText(entity.getHostItem().getUid());
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_name;

			public ViewHolder(View view) {
				tv_name = (TextView) view.findViewById(R.id.tv_name);
			}
		}

	}

	@Override
	protected void leftClick() {
		// The title bar's left back icon closes the screen.
		finish();
	}

	@Override
	protected void rightClick() {

	}

}
