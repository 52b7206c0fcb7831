package com.fr.modelimpl;

import com.dorterio.IOTC.IOTCAPIs;
import com.fr.model.GetServerInfoListen;
import com.fr.model.IGetServerInfo;
import com.fr.utiles.ByteUtil;
import com.garteno.GreenSmartDamao.APP;

/**
 * Writes the request as a "BC" frame on the cloud connection (APP.app.socketid). Replies come
 * through IOTCAPIs' receive callback; a failed write is reported to the listener.
 */
public class GetServerInfoImpl implements IGetServerInfo {

	private GetServerInfoListen listen;

	public GetServerInfoImpl(GetServerInfoListen listen) {
		this.listen = listen;
	}

	@Override
	public void getStringInfo(int id, String json) {
		byte[] frame = ByteUtil.getIftttDataBytes(json.getBytes(), id);
		if (IOTCAPIs.IOTC_Write(APP.app.socketid, frame, frame.length) < 0) {
			listen.getStringInfoFailed();
		}
	}

}
