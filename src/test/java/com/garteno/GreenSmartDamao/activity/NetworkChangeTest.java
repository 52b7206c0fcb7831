/*
 * Checks the app's response to connectivity broadcasts: a toast at Home, a move to login when the
 * user is logged out, and the ids of the events each change posts. network sets both mobile and
 * Wi-Fi states, broadcasts the change and runs the main looper so receivers handle it.
 */
package com.garteno.GreenSmartDamao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.EventEntity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class NetworkChangeTest extends JobTest {

	/** The phone's networks change: the system tells the app's receiver. */
	static void network(boolean mobile, boolean wifi) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both types are set on every call, so no state carries over from an earlier call.
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			boolean up = type == ConnectivityManager.TYPE_WIFI ? wifi : mobile;
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
					: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, up ? NetworkInfo.State.CONNECTED
					: NetworkInfo.State.DISCONNECTED));
		}
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
	}

	@Test
	public void lostNetworkIsShownAtHomeAndAsksForLoginWhenLoggedOut() throws Exception {
		login();
		HomeActivity home = open(HomeActivity.class);
		network(false, false);
		assertEquals(home.getString(R.string.duan), ShadowToast.getTextOfLatestToast());
		// Once logged out, the next loss opens LoginActivity and finishes Home.
		APP.app.setLogin(null, true);
		network(false, false);
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(home.isFinishing());
	}

	/** Records the ids of the events posted. */
	public static class Events {
		/**
		 * Ids are kept in posting order.
		 */
		final List<Integer> ids = new ArrayList<Integer>();

		public void onEvent(EventEntity e) {
			ids.add(e.getEventId());
		}
	}

	@Test
	public void eachChangeTellsNetworkAndWifiState() throws Exception {
		Events events = new Events();
		EventBus.getDefault().register(events);
		network(true, false);
		network(false, true);
		network(false, false);
		// Three changes post six ids, two per change, in this order.
		assertEquals("[120, 124, 120, 123, 121, 124]", events.ids.toString());
	}
}
