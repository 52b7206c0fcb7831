package com.garteno.GreenSmartDamao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garteno.GreenSmartDamao.activity.StartActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.AcCodeFiles;
import standin.AccountServer;
import standin.DeviceStandIn;

/**
 * The program's start (README, build-tools/start.sh): launches StartActivity as the launcher does, follows
 * every activity it starts, and writes each screen as a PNG and its visible texts under target/start/.
 * Not a test of its own: surefire's default includes skip it; the start command names it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartProgram {

	@Test
	public void start() throws Exception {
		for (String key : new String[] { "greensmart.discovery", "greensmart.device.ap" })
			System.setProperty(key, System.getProperty(key, "127.0.0.1"));
		File dir = new File("target/start");
		dir.mkdirs();
		// the stand-ins: the account server and a host with a Wi-Fi plug
		AccountServer server = AccountServer.start(0, new File(dir, "account"));
		System.setProperty("greensmart.server", "127.0.0.1:" + server.getPort());
		DeviceStandIn devices = DeviceStandIn.start("AB12CD34EF560000", "AB12CD34EF560003");
		// the phone's storage: the air conditioners' code files
		AcCodeFiles.write(RuntimeEnvironment.getApplication(), Environment.getExternalStorageDirectory());
		try {
			follow(dir);
		} finally {
			devices.stop();
			server.stop();
		}
	}

	private void follow(File dir) throws Exception {
		Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		for (int n = 0; activity != null && n < 10; n++) {
			shadowOf(Looper.getMainLooper()).idle();
			save(activity, new File(dir, n + "-" + activity.getClass().getSimpleName()));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			// Robolectric runs no started service: create them as the system would (BridgeService)
			Intent service;
			while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
				Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class),
						service).create();
			// the most recently started activity comes first
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
				;
			if (next == null)
				break;
			System.out.println("started " + next.getComponent().getClassName());
			activity = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
	}

	private static void save(Activity activity, File base) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		root.draw(canvas);
		try (FileOutputStream os = new FileOutputStream(base.getPath() + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		try (PrintWriter w = new PrintWriter(base.getPath() + ".txt", "UTF-8")) {
			texts(root, w);
		}
		System.out.println("screen " + base.getPath() + ".png");
	}

	private static void texts(View v, PrintWriter w) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			w.println(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), w);
	}
}
