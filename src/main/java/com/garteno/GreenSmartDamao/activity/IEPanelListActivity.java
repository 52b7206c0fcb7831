/*
 * Shows a list of infrared device types and, when one is tapped, turns it into a new device
 * template for the caller. onClick maps the tapped button to a panel type id, searches the
 * PanelList built in onCreate for the first panel with that id, and copies its name and id into a
 * fresh DeviceItem. The item is posted on the EventBus as event type 10 and the screen closes.
 * onCreate must create panelList before any click reaches onClick.
 */
package com.garteno.GreenSmartDamao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.db.table.DeviceItem;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.PanelEntity;
import com.garteno.GreenSmartDamao.model.PanelList;

/**
 * 红外设备面板选择列表
 */
public class IEPanelListActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private Button btn_air_conditioner;
	private Button btn_air_clearer;
	private Button btn_dvd;
	private Button btn_fan;
	private Button btn_tv;
	private Button btn_jidinghe;
	private Button btn_iptv;
	/**
	 * Created once in onCreate and only read in onClick; it must be non-null before a click
	 * arrives.
	 */
	private PanelList panelList;

	@Override
	protected void leftClick() {
		// The left title-bar action closes the list without posting any event.
		finish();
	}
	
	@Override
	protected void rightClick() {
		
	}
	
	@Override
	public void changeLang() {
		
	}

	/**
	 * Each of the seven buttons routes to onClick, so a new button needs both a lookup here and a
	 * case there.
	 */
	private void initView() {
		btn_tv = (Button) findViewById(R.id.btn_tv);
		btn_air_conditioner = (Button) findViewById(R.id.btn_air_conditioner);
		btn_iptv = (Button) findViewById(R.id.btn_iptv);
		btn_fan = (Button) findViewById(R.id.btn_fan);
		btn_air_clearer = (Button) findViewById(R.id.btn_air_clearer);
		btn_jidinghe = (Button) findViewById(R.id.btn_jidinghe);
		btn_dvd = (Button) findViewById(R.id.btn_dvd);

		btn_tv.setOnClickListener(this);
		btn_air_conditioner.setOnClickListener(this);
		btn_iptv.setOnClickListener(this);
		btn_fan.setOnClickListener(this);
		btn_air_clearer.setOnClickListener(this);
		btn_jidinghe.setOnClickListener(this);
		btn_dvd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		System.out.println("IEPanebtnistActivity onClick");
		// Stays -1 when the view matches no case, and then a panel is found only if one carries id
		// -1.
		int id = -1;// 面板类型id
		switch (v.getId()) {
		case R.id.btn_tv:
			id = 2;
			break;
		case R.id.btn_air_conditioner:
			id = 1;
			break;
		case R.id.btn_iptv:
			id = 19;
			break;
		case R.id.btn_fan:
			id = 7;
			break;
		case R.id.btn_air_clearer:
			id = 18;
			break;
		case R.id.btn_jidinghe:
			id = 3;
			break;
		case R.id.btn_dvd:
			id = 17;
			break;
		default:
			break;
		}
		DeviceItem deviceItem = null;
		// The first panel whose id matches wins because of the break; for example the fan button
		// gives 7 and selects the first entry with panel id 7. If none matches, deviceItem stays
		// null and null is still posted.
		for (int i = 0; i < panelList.getList().size(); i++) {
			if (((PanelEntity) panelList.getList().get(i)).getmPanelItem().getId() == id) {
				// The -1 ids mark the host, room and record id as not yet assigned, and 99999
				// places the item at the end of a sort.
				deviceItem = new DeviceItem();
				deviceItem.setFavourite(0);// 非收藏
				deviceItem.setId(-1);// id未定
				deviceItem.setHost_id(-1);// 主机id
				deviceItem.setName(((PanelEntity) panelList.getList().get(i)).getmPanelItem()
						.getName());// 面板名称
				deviceItem.setPanel_id(((PanelEntity) panelList.getList().get(i))
						.getmPanelItem().getId());// 面板id
				deviceItem.setRoom_id(-1);// 房间id
				deviceItem.setSort_num(99999);// 排序
				deviceItem.setStatus(1);
				break;
			}
		}
		// Receivers read the template with getObj; the screen finishes whether or not a panel was
		// found.
		EventEntity eventEntity = new EventEntity(10);
		eventEntity.setObj(deviceItem);
		EventBus.getDefault().post(eventEntity);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ie_panel_list);

		initTitlebar(getString(R.string.InfraRed) + getString(R.string.Devices),
				true, false, R.drawable.fanhui, -1, null, null);
		// Built before initView so the list is ready by the time any button can be clicked.
		panelList = new PanelList(1, 1000);
		initView();
	}
}
