package com.garteno.GreenSmartDamao.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.AppRestart;
import com.garteno.GreenSmartDamao.db.SysDB;
import com.garteno.GreenSmartDamao.model.http.LoginEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AccountServer;

/** The account server stand-in in-process on a free port, greensmart.server pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountTestBase {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	protected AccountServer server;
	protected File data;
	/**
	 * Holds the controllers built by open, which stopServer destroys in the order they were
	 * opened.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@Before
	public void startServer() throws Exception {
		// this test's sys.db, opened as the program's start opens it
		AppRestart.clearData();
		// Opens the database now, as the program's start does, before any screen or the server
		// touches it.
		SysDB.getInstance();
		// A new folder per test under the TemporaryFolder rule, so users and backups on the server
		// never carry over between tests.
		data = tmp.newFolder("server");
		server = AccountServer.start(0, data);
		System.setProperty("greensmart.server", "127.0.0.1:" + server.getPort());
	}

	@After
	public void stopServer() {
		for (ActivityController<?> c : opened) {
			try {
				// An activity already finished and destroyed throws here. That is ignored so the
				// remaining controllers are still torn down.
				c.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already finished and destroyed
			}
		}
		server.stop();
		// Clears properties some tests set, so they do not reach the next test.
		System.clearProperty("greensmart.share.user");
		System.clearProperty("greensmart.update");
	}

	/** Starts the activity the intent names, as the system does for the app. */
	protected <T extends Activity> T open(Class<T> c, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
		opened.add(controller);
		// Runs what setup posted to the main looper before the caller inspects the screen.
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	protected <T extends Activity> T open(Class<T> c) {
		return open(c, new Intent(RuntimeEnvironment.getApplication(), c));
	}

	/** The activity last started, which must be c; the others started before it are dropped. */
	protected Intent started(Class<?> c) {
		// Takes the first entry, then drains the queue, so a later call sees only activities
		// started after this one.
		Intent last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
			;
		assertNotNull("nothing started, wanted " + c.getSimpleName(), last);
		assertEquals(c.getName(), last.getComponent().getClassName());
		return last;
	}

	/** Runs the main looper until the condition holds (the server answers on another thread). */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		// Bounded by real time, about 5 s. It idles the main looper every 10 ms so replies posted
		// from the server's thread get handled, and fails with "timed out" if the bound runs out.
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
		}
		fail("timed out");
	}

	protected void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Looks only at the latest toast's text, so an older toast with the same text
				// satisfies it until ShadowToast is reset.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// the next wait needs a new toast
		ShadowToast.reset();
	}

	protected void waitForDialog(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// The text may be in any TextView under the latest dialog's decor view, and the
				// dialog must still be showing.
				return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(text);
			}
		});
		// the user closes it
		ShadowDialog.getLatestDialog().dismiss();
	}

	protected void waitForFinish(final Activity a) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	/**
	 * Collects text depth-first in child order, including empty and hidden views.
	 */
	protected static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		if (v instanceof TextView)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	protected static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * Idles after the click so handlers the click posted run before the caller continues.
	 */
	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A request straight to the server, as the app sends it; the parsed reply. */
	protected JSONObject post(String name, String form) throws Exception {
		// The form string is sent exactly as given, so callers must pass values already
		// form-encoded. The reply body is read as UTF-8 JSON.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/greenp/" + name).openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		return JSON.parseObject(new String(read(c.getInputStream()), "UTF-8"));
	}

	protected static byte[] get(String url) throws Exception {
		return read(new URL(url).openStream());
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		// Stops at the first read that returns no bytes. With this 8192-byte buffer that is end of
		// stream (-1).
		for (int n; (n = in.read(buf)) > 0; )
			bytes.write(buf, 0, n);
		in.close();
		return bytes.toByteArray();
	}

	/** A user registered on the server and logged in on the app; returns the userid. */
	protected String loggedIn(String loginid, String password, String name) throws Exception {
		// Registers with loginIdType 1 and keeps the server's userid. The login reply is then
		// reparsed by the app's own parser into a LoginEntity and saved, as a login on the screen
		// would leave it.
		String id = post("register_if.do", "loginIdType=1&loginid=" + loginid + "&password=" + password + "&name=" + name)
				.getString("userid");
		LoginEntity login = APP.app.g.fromJson(post("login_if.do", "username=" + loginid + "&password=" + password).toJSONString(),
				LoginEntity.class);
		APP.app.setLogin(login, true);
		return id;
	}

	/**
	 * Answers the picture requests of getPicture/getPictureFromPhoto as the gallery and the crop
	 * tool do: the gallery returns a picture, the crop tool writes it, cropped, to the file asked for.
	 */
	protected static byte[] pickPicture(Activity a) throws Exception {
		File dir = Environment.getExternalStorageDirectory();
		dir.mkdirs();
		File picked = new File(dir, "picked.jpg");
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// Makes a blank 200×200 bitmap, compressed to JPEG at quality 90. The same bytes serve as
		// both the picked and the cropped picture, and they are returned for the caller to
		// compare.
		Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		write(picked, jpeg.toByteArray());
		// The first request for a result must be the gallery pick, and it receives the Uri of the
		// written file.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		// The second request must be the crop. Its EXTRA_OUTPUT names the file the crop tool
		// writes the picture to.
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		write(new File(out.getPath()), jpeg.toByteArray());
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
		// Lets the screen handle the crop result before returning.
		shadowOf(Looper.getMainLooper()).idle();
		return jpeg.toByteArray();
	}

	private static void write(File f, byte[] b) throws Exception {
		OutputStream out = new FileOutputStream(f);
		out.write(b);
		out.close();
	}
}
