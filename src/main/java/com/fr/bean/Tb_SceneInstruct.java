/*
 * Holds one scene instruction, linking a scene, a controller and a key, with its order and delay.
 * The constructor fills every field at once.
 */
package com.fr.bean;

/**
 * 场景指令表: one key of a controller in a scene.
 */
public class Tb_SceneInstruct {

	public String pk_sceneInstructID;
	public String fk_sceneID;
	public String fk_controllerID;
	public String fk_keyID;
	/**
	 * int_order and int_delay are held as Strings. Sorting or waiting by them needs parsing first,
	 * and the constructor checks neither value.
	 */
	public String int_order;
	public String int_delay;

	public Tb_SceneInstruct(String pk_sceneInstructID, String fk_sceneID, String fk_controllerID,
			String fk_keyID, String int_order, String int_delay) {
		this.pk_sceneInstructID = pk_sceneInstructID;
		this.fk_sceneID = fk_sceneID;
		this.fk_controllerID = fk_controllerID;
		this.fk_keyID = fk_keyID;
		this.int_order = int_order;
		this.int_delay = int_delay;
	}

}
