package com.fr.model;

/**
 * Sends a JSON request of kind id (Contents.ID_*) to the cloud server.
 */
public interface IGetServerInfo {

	void getStringInfo(int id, String json);

}
