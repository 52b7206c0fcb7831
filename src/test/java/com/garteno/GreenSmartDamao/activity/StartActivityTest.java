/*
 * Robolectric tests of where the launcher sends a user. They run on their own runner rather than
 * on JobTest: a first run goes to login, a renamed room survives a second start, and a stored
 * login with the guide and navigation flags set lands on the home screen's rooms tab.
 */
package com.garteno.GreenSmartDamao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.fragment.RoomPageFragment;
import com.garteno.GreenSmartDamao.model.RoomList;
import com.garteno.GreenSmartDamao.model.http.LoginEntity;
import com.garteno.GreenSmartDamao.util.SharedPreferencesUtil;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	/** Starts the launcher as a user does and returns the one screen it routes to (nothing under it). */
	private Intent start() {
		// Two seconds of main-looper time let the launcher's delayed routing run. Exactly one
		// started activity is then expected.
		Robolectric.buildActivity(StartActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		return next;
	}

	@Test
	public void firstRunGoesToLogin() {
		Intent next = start();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// On a first run, login is reached with type 10.
		assertEquals(10, next.getIntExtra("type", 0));
	}

	@Test
	public void renamedRoomKeepsItsNameOnTheNextStart() {
		start();
		RoomList rooms = new RoomList();
		rooms.get(0).getRoomItem().setName("Den");
		rooms.update();
		// The second start must not overwrite the renamed room with the default names.
		start();
		assertEquals("Den", new RoomList().get(0).getRoomItem().getName());
	}

	@Test
	public void storedLoginGoesHomeWithRoomsTab() {
		SharedPreferencesUtil.save(APP.app, "guide", "OK");
		// Both flags are set to OK and a login is stored with true, so the launcher skips the
		// guide, navigation and login screens.
		SharedPreferencesUtil.save(APP.app, "navigation", "OK");
		LoginEntity login = new LoginEntity();
		login.setUserid("1");
		APP.app.setLogin(login, true);

		Intent next = start();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// After its fragment work is drained, the home screen's content frame holds the rooms
		// page.
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof RoomPageFragment);
	}
}
