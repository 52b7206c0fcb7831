/*
 * Holds one panel row of the "panel" table: an id, a type id in class_id, a stored name and an
 * optional custom background kept as raw bytes. The no-argument constructor and the setters let an
 * instance be built empty and filled field by field. The three-argument constructor sets id,
 * class_id and name, and leaves custom_background null. getName is the only method with logic: for
 * a fixed set of ids it replaces the stored name with a localized string read through the
 * application context.
 */
package com.garteno.GreenSmartDamao.db.table;

import com.android.pc.ioc.db.annotation.Table;
import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;

/**
 * 机械面板实体类
 */
@Table(name="panel")
public class PanelItem {
	//Attributes
	int id;
	String name;
	int class_id;
	/**
	 * Raw image bytes for a custom background. The field is null until setCustom_background is
	 * called, because neither constructor sets it.
	 */
	byte[] custom_background;
	
	public PanelItem() {
		
	}
	
	public PanelItem(int id, int class_id, String name) {
		this.id = id;
		this.class_id = class_id;
		this.name = name;
	}
	public int getClass_id() {
		return class_id;
	}
	public byte[] getCustom_background() {
		return custom_background;
	}
	public int getId() {
		return id;
	}
	/**
	 * 已知面板类型返回本地化名称，其余返回保存的名称
	 */
	public String getName() {
		// Starts from the stored name, so any id not listed below falls to the default branch and
		// returns that name unchanged, which may be null.
		String name = this.name;
	    // The switch keys on id, not class_id. For a listed id such as 2, getName returns the
	    // localized tv string whatever setName stored.
	    switch (id) {
		case 1:{
			 // Each lookup needs APP.getContext() to return a usable context at the moment getName
			 // runs. The string follows the current locale, so the same row can read differently
			 // after a language change.
			 name = APP.getContext().getResources().getString(R.string.air);
		}
		break;
		case 2:{
			name = APP.getContext().getResources().getString(R.string.tv);
		}
		break;
		case 5:{
			name = APP.getContext().getResources().getString(R.string.stereo);
		}
		break;
		case 6:{
			name = APP.getContext().getResources().getString(R.string.projector);
		}
		break;
		case 8:{
			name = APP.getContext().getResources().getString(R.string.change_light);
		}
		break;
		case 7:{
			name = APP.getContext().getResources().getString(R.string.fans);
		}
		break;
		case 9:{
			name = APP.getContext().getResources().getString(R.string.cleaning_boot);
		}
		break;
		case 11:{
			name = APP.getContext().getResources().getString(R.string.massage_chair);
		}
		break;
		case 4:{
			name = APP.getContext().getResources().getString(R.string.apple_tv);
		}
		break;
		case 13:{
			name = APP.getContext().getResources().getString(R.string.boiler);
		}
		break;
		case 15:{
			name = APP.getContext().getResources().getString(R.string.water_heater);
		}
		break;
		case 10:{
			name = APP.getContext().getResources().getString(R.string.curtains);
		}
		break;
		case 19:{
			name = APP.getContext().getResources().getString(R.string.IPTV);
		}break;
		case 3:{
			name = APP.getContext().getResources().getString(R.string.mi_tv);
		}break;
		case 17:{
			name = APP.getContext().getResources().getString(R.string.DVD);
		}break;
		// Ids are matched as exact values, not ranges. 10000, 10009 and the 1000s, 2000s and 3000s
		// below are separate single cases, so an unlisted id such as 3008 returns the stored name.
		case 10000:{
			name = APP.getContext().getResources().getString(R.string.control_hub);
		}break;
		case 12:{
			name = APP.getContext().getResources().getString(R.string.Cooker);
		}break;
		// Ids 9 and 16 resolve to the same string, so panels with either id display the same name.
		case 16:{
			name = APP.getContext().getResources().getString(R.string.cleaning_boot);
		}break;
		case 14:{
			name = APP.getContext().getResources().getString(R.string.value);
		}break;
		case 18:{
			name = APP.getContext().getResources().getString(R.string.Air_purifier);
		}break;
		case 1003:{
			name = APP.getContext().getResources().getString(R.string.one_way);
		}break;
		case 1004:{
			name = APP.getContext().getResources().getString(R.string.two_way_five);
		}break;
		case 1001:{
			name = APP.getContext().getResources().getString(R.string.double_lighting);
		}break;
		case 10009:{
			name = APP.getContext().getResources().getString(R.string.sensor);
		}break;
		
		case 2001:{
			name = APP.getContext().getResources().getString(R.string.door);
		}break;
		case 2002:{
			name = APP.getContext().getResources().getString(R.string.motion_sensor);
		}break;
		case 1002:{
			name = APP.getContext().getResources().getString(R.string.power_tcl);
		}break;
		case 3001:{
			name = APP.getContext().getResources().getString(R.string.wifi_plug);
		}break;
		case 3002:{
			name = APP.getContext().getResources().getString(R.string.wifi_tcl);
		}break;
		case 3003:{
			name = APP.getContext().getResources().getString(R.string.Wifi_light);
		}break;
		case 3004:{
			name = APP.getContext().getResources().getString(R.string.Wifi_cur);
		}break;
		case 3005:{
			name = APP.getContext().getResources().getString(R.string.Wifi_valve);
		}break;
		case 3006:{
			name = APP.getContext().getResources().getString(R.string.Wifi_hole);
		}break;
		case 3007:{
			name = APP.getContext().getResources().getString(R.string.Wifi_ado);
		}break;
		case 1000:{
			name = APP.getContext().getResources().getString(R.string.custom);
		}break;
		
		
		default:
			break;
		}
	    
	    return name;
	    
	}
	public void setClass_id(int class_id) {
		this.class_id = class_id;
	}
	public void setCustom_background(byte[] custom_background) {
		this.custom_background = custom_background;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	

	
	
	
}
