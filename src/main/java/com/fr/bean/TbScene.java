/*
 * Pairs a scene's ids and name with its list of instructions, filled at construction and
 * replaceable later through setSceneInstruct.
 */
package com.fr.bean;

import java.util.List;

/**
 * 场景表 with its instructions.
 */
public class TbScene {

	public String pk_sceneID;
	public String fk_user_id;
	public String nvr_name;
	public List<Tb_SceneInstruct> sceneInstruct;

	public TbScene(String pk_sceneID, String fk_user_id, String nvr_name, List<Tb_SceneInstruct> sceneInstruct) {
		this.pk_sceneID = pk_sceneID;
		this.fk_user_id = fk_user_id;
		this.nvr_name = nvr_name;
		// The constructor and setSceneInstruct store the caller's list reference itself, so later
		// edits to that list show through this scene.
		this.sceneInstruct = sceneInstruct;
	}

	public void setSceneInstruct(List<Tb_SceneInstruct> sceneInstruct) {
		this.sceneInstruct = sceneInstruct;
	}

}
