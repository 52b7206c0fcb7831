package com.fr.model;

/**
 * Answers of the cloud server.
 */
public interface GetServerInfoListen {

	void getBytesInfoSuccess(byte[] obj);

	void getStringInfoSuccess(String obj);

	void getStringInfoFailed();

}
