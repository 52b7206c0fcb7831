package com.garteno.GreenSmartDamao.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import vstc2.nativecaller.NativeCaller;

/**
 * Bridge from the IP-camera SDK (vstc2 NativeCaller) to the app. It registers itself as the SDK's
 * callback context; the SDK calls its public methods on the SDK's thread, and they pass the data on
 * to the screens registered through the static setters.
 */
public class BridgeService extends Service {
	private static AddCameraInterface addCameraInterface;
	private static IpcamClientInterface ipcamClientInterface;
	private static PlayInterface playInterface;
	private static UserInterface userInterface;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		NativeCaller.PPPPSetCallbackContext(this);
	}

	/** SDK: a camera found by StartSearch. */
	public void SearchResult(int cameraType, String strMac, String strName, String strDeviceID, String strIpAddr, int port) {
		AddCameraInterface i = addCameraInterface;
		if (i != null) i.callBackSearchResultData(cameraType, strMac, strName, strDeviceID, strIpAddr, port);
	}

	/** SDK: a message; type 0 carries the connection status in param. */
	public void PPPPMsgNotify(String did, int type, int param) {
		IpcamClientInterface i = ipcamClientInterface;
		if (i != null) i.BSMsgNotifyData(did, type, param);
		UserInterface u = userInterface;
		if (u != null) u.callBackPPPPMsgNotifyData(did, type, param);
	}

	/** SDK: a live-view frame; h264Data 1 means decoded YUV420 data of width x height. */
	public void VideoData(String did, byte[] buf, int h264Data, int len, int width, int height) {
		PlayInterface i = playInterface;
		if (i != null) i.callBackVideoData(buf, h264Data, len, width, height);
	}

	/** SDK: camera parameters (PPPPGetSystemParams type 2). */
	public void CallBack_CameraParams(String did, int resolution, int brightness, int contrast, int hue, int saturation, int mode, int flip) {
		PlayInterface i = playInterface;
		if (i != null) i.callBackCameraParamNotify(did, resolution, brightness, contrast, hue, saturation, mode, flip);
	}

	/** SDK: users (PPPPGetSystemParams type 4): visitor, operator, admin. */
	public void CallBack_UserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3) {
		IpcamClientInterface i = ipcamClientInterface;
		if (i != null) i.callBackUserParams(did, user1, pwd1, user2, pwd2, user3, pwd3);
		UserInterface u = userInterface;
		if (u != null) u.callBackUserParams(did, user1, pwd1, user2, pwd2, user3, pwd3);
	}

	/** SDK: result of a setting, 1 = done, 0 = failed. */
	public void CallBack_SetSystemParamsResult(String did, int paramType, int result) {
		UserInterface u = userInterface;
		if (u != null) u.callBackSetSystemParamsResult(did, paramType, result);
	}

	public static void setAddCameraInterface(AddCameraInterface i) {
		addCameraInterface = i;
	}

	public static void setIpcamClientInterface(IpcamClientInterface i) {
		ipcamClientInterface = i;
	}

	public static void setPlayInterface(PlayInterface i) {
		playInterface = i;
	}

	public static void setUserInterface(UserInterface i) {
		userInterface = i;
	}

	public interface AddCameraInterface {
		void callBackSearchResultData(int cameraType, String strMac, String strName, String strDeviceID, String strIpAddr, int port);
	}

	public interface IpcamClientInterface {
		void BSMsgNotifyData(String did, int type, int param);

		void BSSnapshotNotify(String did, byte[] bImage, int len);

		void CameraStatus(String did, int status);

		void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3);
	}

	public interface PlayInterface {
		void callBackCameraParamNotify(String did, int resolution, int brightness, int contrast, int hue, int saturation, int mode, int flip);

		void callBackVideoData(byte[] buf, int h264Data, int len, int width, int height);

		void callBackMessageNotify(String did, int msgType, int param);

		void callBackAudioData(byte[] data, int len);

		void callBackH264Data(byte[] data, int type, int size);
	}

	public interface UserInterface {
		void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3);

		void callBackSetSystemParamsResult(String did, int paramType, int resultId);

		void callBackPPPPMsgNotifyData(String did, int type, int param);
	}
}
