/*
 * Each method builds one bean filled with fixed literal values and returns it serialized by
 * fastjson's JSON.toJSONString. The methods share no state and can be called in any order. The
 * scene and trigger-time methods also show how a child list is attached to its parent object
 * before serialization.
 */
package com.fr.utiles;

import com.alibaba.fastjson.JSON;
import com.fr.bean.Relay;
import com.fr.bean.SendInfrared;
import com.fr.bean.Senduser;
import com.fr.bean.TbScene;
import com.fr.bean.TbTriggerMapping;
import com.fr.bean.TbTriggertime;
import com.fr.bean.Tb_SceneInstruct;
import com.fr.bean.Tb_key;
import com.fr.bean.Tb_user;
import com.fr.bean.Tb_user_central;
import com.fr.bean.Tbcheckup;
import com.fr.bean.Tbcontroller;
import com.fr.bean.Tbinfrared;

import java.util.ArrayList;
import java.util.List;

/**
 * @summary 将bean对象转换为json格式
 *
 */
public class GetObjectJson {

	/**
	 * bean对象Senduser转json
	 * 
	 * @return
	 */
	public static String getAddZKJson() {
		// Every field gets the same literal, so the output carries "120" under each property name
		// that fastjson derives from the bean getters.
		Senduser senduser = new Senduser();
		senduser.setPk_centralID("120");
		senduser.setNvr_name("120");
		senduser.setVr_mac("120");
		senduser.setVr_displayImg_path("120");
		senduser.setFk_user_id("120");
		senduser.setPk_user_centralID("120");

		return JSON.toJSONString(senduser);

	}

	/**
	 * bean对象TbScene转为json，注意层级关系
	 * 
	 * @return
	 */
	public static String getTbSceneJson() {
		TbScene tbScene = new TbScene("120", "120", "120", null);
		// 当有这两类bean对象时需要设置层级关系
		List<Tb_SceneInstruct> list = new ArrayList<>();
		list.add(new Tb_SceneInstruct("120", "120", "120", "120", "120", "120"));
		// The instruct list replaces the null passed to the constructor and serializes as a JSON
		// array nested inside the scene object.
		tbScene.setSceneInstruct(list);

		return JSON.toJSONString(tbScene);
	}

	/**
	 * bean对象TbTriggertime转为json，注意层级关系
	 * 
	 * @return
	 */
	public static String geTtbTriggertimeJson() {
		TbTriggertime triggertime = new TbTriggertime();
		triggertime.setPk_TriggerTime_ID("120");
		triggertime.setFk_userid("120");
		triggertime.setDtm_triggerTime(1L);
		triggertime.setInt_scope(1);

		// 当有这两类bean对象时需要设置层级关系
		List<TbTriggerMapping> list = new ArrayList<TbTriggerMapping>();
		TbTriggerMapping tbTriggerMapping = new TbTriggerMapping();
		tbTriggerMapping.setPk_executeMotion_ID("120");
		tbTriggerMapping.setFk_triggerID("120");
		tbTriggerMapping.setFk_triggerTypeID("7012A573FC32E2734045BC49A8942093");

		tbTriggerMapping.setFk_executeID("45");
		// This second call overwrites the "120" set above, so the serialized mapping carries "12".
		tbTriggerMapping.setPk_executeMotion_ID("12");
		tbTriggerMapping.setFk_executeTypid("1BD05D151FB697EA7EA7E80E03BBE0083E6");
		tbTriggerMapping.setFk_executemotion("120");

		// With the scene left null, fastjson's default settings omit that property from the
		// output.
		tbTriggerMapping.setScene(null);

		list.add(tbTriggerMapping);

		// The single mapping is attached to the trigger time, so the JSON holds it as a
		// one-element array inside the parent.
		triggertime.setTriggerMapping(list);
		return JSON.toJSONString(triggertime);
	}

	/**
	 * bean对象Tb_user转为json
	 * 
	 * @return
	 */
	public static String getLoginUserInfoJson() {
		Tb_user user = new Tb_user("250", 120, "120", "120");
		return JSON.toJSONString(user);
	}

	/**
	 * bean对象Tb_user_central转为json
	 * 
	 * @return
	 */
	public static String getTbUserCentral() {
		Tb_user_central user_central = new Tb_user_central();
		user_central.setPk_user_centralID("250");
		user_central.setNvr_centralName("250");
		user_central.setFk_central_id("250");
		user_central.setFk_central_id("250");
		return JSON.toJSONString(user_central);

	}
	
	/**
	 * bean对象 Tbinfrared转为json
	 * @return
	 */
	public static String getInfraredJson() {
		Tbinfrared tbinfrared = new Tbinfrared();
		tbinfrared.setId("250");
		tbinfrared.setKeyid("250");
		tbinfrared.setFunctiontype("250");
		tbinfrared.setInfraredValue(new byte[]{1,2});
		tbinfrared.setIntValue(new int[]{3,4});
		tbinfrared.setFreq("1");
		tbinfrared.setQuality("1");
		tbinfrared.setPriority("1");
		tbinfrared.setVr_markName("250");
		return JSON.toJSONString(tbinfrared);
		
		
	}

	/**
	 * bean对象SendInfrared转为json
	 * @return
	 */
	public static String getSendInfrared() {
		SendInfrared sendInfrared = new SendInfrared("250", null,"250","100");
		
		return JSON.toJSONString(sendInfrared);
		
	}
	
	/**
	 * Serializes a controller bean with every string field set to "120".
	 */
	public static String getAddController() {
		Tbcontroller controller = new Tbcontroller();
		controller.setId("120");
		controller.setName("120");
		controller.setSignaltype("120");
		controller.setDisplayimg("120");
		controller.setCentalID("120");
		controller.setControllerModelID("120");
		controller.setControllerSoureID("120");
		controller.setMachineID("120");
		return JSON.toJSONString(controller);
		
	}
	
	/**
	 * Serializes a key bean that mixes string fields with two int fields, key type id and
	 * protocol, both set to 1.
	 */
	public static String getAddKey() {
		Tb_key key = new Tb_key();
		key.setPk_keyID("250");
		key.setFk_controller_id("250");
		key.setInt_controller_src_id("0");
		key.setNvr_name("250");
		key.setFk_keyType_id(1);
		key.setNvr_displayText("1");
		key.setNvr_remarks("1");
		key.setInt_protocol(1);
		return JSON.toJSONString(key);
		
	}

	/**
	 * bean对象 Relay转为json
	 * @return
	 */
	public static String getRelayJson() {
		Relay relay = new Relay("250", null,new int[]{1});
		return JSON.toJSONString(relay);
		
	}
	
	/**
	 * Serializes a checkup bean with numeric id 11 and version 2 alongside two string fields.
	 */
	public static String getTbcheckupJson() {
		Tbcheckup tbcheckup = new Tbcheckup();
		tbcheckup.setPk_checkUpdate_id(11);
		tbcheckup.setVr_appType("123");
		tbcheckup.setInt_version(2);
		tbcheckup.setVr_filePath("1213213");
		return JSON.toJSONString(tbcheckup);
	}
	
	

}
