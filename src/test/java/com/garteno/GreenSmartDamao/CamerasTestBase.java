package com.garteno.GreenSmartDamao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.garteno.GreenSmartDamao.service.BridgeService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Camera and QR tests: a fresh database and event bus each test, the camera SDK stand-ins' cameras
 * (setting greensmart.cameras) and BridgeService created, as StartActivity starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CamerasTestBase {
	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@Before
	public void fresh() throws Exception {
		AppRestart.clearData();
		// a new setting each test (the last entry is no camera), so the stand-in forgets changed passwords
		System.setProperty("greensmart.cameras", "CAMA:admin:888888:Front;CAMB:admin:secret:Back;" + System.nanoTime());
		System.setProperty("greensmart.discovery", "127.0.0.1");
		System.setProperty("greensmart.device.ap", "127.0.0.1");
		Robolectric.buildService(BridgeService.class).create();
		unregisterCameraScreens();
	}

	/** Camera callbacks of an earlier test's screens (its SDK threads may still run) go nowhere. */
	private static void unregisterCameraScreens() {
		BridgeService.setAddCameraInterface(null);
		BridgeService.setIpcamClientInterface(null);
		BridgeService.setPlayInterface(null);
		BridgeService.setUserInterface(null);
	}

	@After
	public void stopAll() {
		for (int i = started.size() - 1; i >= 0; i--) {
			try {
				started.get(i).pause().stop().destroy();
			} catch (RuntimeException ignored) {
			}
		}
		unregisterCameraScreens();
		System.clearProperty("greensmart.cameras");
		System.clearProperty("greensmart.qr.image");
	}

	protected <T extends Activity> T start(Class<T> c, Intent intent) {
		// as on a device, the screens that finished are gone (and off the event bus)
		for (int i = started.size() - 1; i >= 0; i--) {
			if (started.get(i).get().isFinishing())
				started.remove(i).pause().stop().destroy();
		}
		ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
		started.add(controller);
		idle();
		return controller.get();
	}

	protected <T extends Activity> T start(Class<T> c) {
		return start(c, new Intent(APP.app, c));
	}

	/** Starts the activity that intent names. */
	protected Activity start(Intent intent) throws Exception {
		return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper (virtual time twice as fast as real time) until cond holds, at most 5 s. */
	protected static void waitFor(Callable<Boolean> cond) throws Exception {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (cond.call())
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** The most recently started activity (null if none), the older ones dropped. */
	protected static Intent lastStarted() {
		Intent last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
			;
		return last;
	}
}
