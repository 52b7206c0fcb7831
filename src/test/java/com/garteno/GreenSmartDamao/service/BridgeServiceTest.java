/*
 * Starts BridgeService under Robolectric, with the cameras listed in greensmart.cameras as
 * ';'-separated entries that begin with DID, user and password. A listener turns each status
 * report and each user-params callback into a string on a queue. The test drives NativeCaller and
 * takes those strings in the order they arrive.
 */
package com.garteno.GreenSmartDamao.service;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vstc2.nativecaller.NativeCaller;

/** The camera SDK's status reports through BridgeService, connecting as CameraFragment does (user admin). */
@RunWith(RobolectricTestRunner.class)
public class BridgeServiceTest {
	private final BlockingQueue<String> reports = new LinkedBlockingQueue<String>();

	@Before
	public void startService() {
		System.setProperty("greensmart.cameras", "VSTA000001ABCDE:admin:secret:Door;CAM0002:admin:888888:Yard");
		Robolectric.buildService(BridgeService.class).create();
		NativeCaller.Init();
		BridgeService.setIpcamClientInterface(new BridgeService.IpcamClientInterface() {
			// Type 0 reports come as a 0 first and then the outcome: 2 when online, 8 for a wrong
			// password, 5 for an unknown DID.
			public void BSMsgNotifyData(String did, int type, int param) {
				reports.add(did + " " + type + ":" + param);
			}

			public void BSSnapshotNotify(String did, byte[] bImage, int len) {
			}

			public void CameraStatus(String did, int status) {
			}

			public void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3) {
				// Only the third user pair is recorded, since it is the admin login that the
				// assertion checks.
				reports.add(did + " admin " + user3 + ":" + pwd3);
			}
		});
	}

	@After
	public void stop() {
		// Clearing the listener and the property keeps a later test from seeing this camera list
		// or this queue.
		BridgeService.setIpcamClientInterface(null);
		System.clearProperty("greensmart.cameras");
	}

	private String next() throws InterruptedException {
		// Returns null after 5 s, so a missing report fails its assertEquals.
		return reports.poll(5, TimeUnit.SECONDS);
	}

	@Test
	public void rightPasswordGoesOnlineWrongOneReportsBadPassword() throws Exception {
		NativeCaller.StartPPPPExt("VSTA000001ABCDE", "admin", "secret", 1, "", "");
		assertEquals("VSTA000001ABCDE 0:0", next());
		assertEquals("VSTA000001ABCDE 0:2", next());
		// online: CameraFragment asks for the users (type 4)
		NativeCaller.PPPPGetSystemParams("VSTA000001ABCDE", 4);
		assertEquals("VSTA000001ABCDE admin admin:secret", next());
		NativeCaller.StopPPPP("VSTA000001ABCDE");

		NativeCaller.StartPPPP("CAM0002", "admin", "wrong", 1, "");
		assertEquals("CAM0002 0:0", next());
		assertEquals("CAM0002 0:8", next());
		// not online: no parameters come back
		NativeCaller.PPPPGetSystemParams("CAM0002", 4);
		// If CAM0002 had answered the request above, its admin line would be the next report
		// taken, and the assertion below would fail.
		NativeCaller.StartPPPP("NOSUCHCAM", "admin", "888888", 1, "");
		assertEquals("NOSUCHCAM 0:0", next());
		assertEquals("NOSUCHCAM 0:5", next());
	}
}
