/*
 * Tests the screens behind SettingActivity, reached through the user tab: feedback submission, the
 * about page and the update check on Wi-Fi. Results are checked outside the UI: in the feedback
 * file found under data, in the URL the WebView loaded and the bytes served for it, and in the
 * intent the update dialog starts.
 */
package com.garteno.GreenSmartDamao.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.HomeActivity;
import com.garteno.GreenSmartDamao.activity.left.AboutActivity;
import com.garteno.GreenSmartDamao.activity.left.FeedbackActivity;
import com.garteno.GreenSmartDamao.activity.left.SettingActivity;
import com.garteno.GreenSmartDamao.fragment.UserFragment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class SettingsTest extends AccountTestBase {

	/** SettingActivity, as the user tab opens it. */
	private SettingActivity settings() {
		// Opens the user tab of HomeActivity and taps tv_setting there, then opens the
		// SettingActivity it started.
		HomeActivity home = open(HomeActivity.class);
		click(home, R.id.tv_anfang);
		UserFragment user = (UserFragment) home.getSupportFragmentManager().findFragmentById(R.id.fl_content);
		user.getView().findViewById(R.id.tv_setting).performClick();
		return open(SettingActivity.class, started(SettingActivity.class));
	}

	@Test
	public void sendFeedback() throws Exception {
		// loggedIn returns the userid, which the stored feedback must contain.
		String id = loggedIn("13800000031", "abc123", "Sam");
		SettingActivity settings = settings();
		click(settings, R.id.rl_feedback);
		FeedbackActivity feedback = open(FeedbackActivity.class, started(FeedbackActivity.class));
		type(feedback, R.id.et_name, "Sam");
		type(feedback, R.id.et_phone, "13800000031");
		type(feedback, R.id.et_email, "sam@example.org");
		type(feedback, R.id.et_content, "The lamp timer works.");
		click(feedback, R.id.btn_commit);
		waitForFinish(feedback);
		waitForToast("Submitted");
		// The first feedback is read as UTF-8 from feedback/1.properties. The whole file is the
		// assert message, so a failure shows what was kept.
		String kept = new String(Files.readAllBytes(new File(data, "feedback/1.properties").toPath()), "UTF-8");
		assertTrue(kept, kept.contains("msgContent=The lamp timer works.") && kept.contains("userid=" + id)
				&& kept.contains("email=sam@example.org"));
	}

	@Test
	public void openAboutPage() throws Exception {
		loggedIn("13800000032", "abc123", "Tea");
		File pages = new File(data, "pages");
		pages.mkdirs();
		// The page body is written under data/pages before the screen opens, and it must come back
		// from the URL the WebView loaded.
		Files.write(new File(pages, "aboutus_webview.html").toPath(), "<html><body>About us</body></html>".getBytes("UTF-8"));
		click(settings(), R.id.rl_about);
		AboutActivity about = open(AboutActivity.class, started(AboutActivity.class));
		String url = shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals("http://127.0.0.1:" + server.getPort() + "/greenp/get_config_webview_if.do?key=aboutus_webview", url);
		assertEquals("<html><body>About us</body></html>", new String(get(url), "UTF-8"));
	}

	@Test
	public void updateCheckOnWifiInBothAnswers() throws Exception {
		loggedIn("13800000033", "abc123", "Uma");
		ConnectivityManager cm = (ConnectivityManager) APP.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network is made active before any HomeActivity opens, so each open
		// below runs with it.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		open(HomeActivity.class);
		// Without greensmart.update set here, opening home shows no dialog.
		assertNull(ShadowDialog.getLatestDialog());
		// the app's own version (versionName 1.0) is no update
		System.setProperty("greensmart.update", "1.0:http://127.0.0.1/app.apk");
		open(HomeActivity.class);
		assertNull(ShadowDialog.getLatestDialog());

		// 2.1.0 is newer than 1.0, so this open must show the update dialog.
		System.setProperty("greensmart.update", "2.1.0:http://127.0.0.1/app.apk");
		HomeActivity home = open(HomeActivity.class);
		Dialog update = ShadowDialog.getLatestDialog();
		assertTrue(update.isShowing());
		// The label joins the update string, a full-width colon and the version.
		assertEquals(str(R.string.update) + "：2.1.0", ((TextView) update.findViewById(R.id.tv_version)).getText().toString());
		assertEquals(str(R.string.update_now), ((TextView) update.findViewById(R.id.tv_update)).getText().toString());
		// Tapping update must start an ACTION_VIEW intent for the apk URL and close the dialog.
		update.findViewById(R.id.tv_update).performClick();
		Intent download = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://127.0.0.1/app.apk", download.getDataString());
		assertTrue(!update.isShowing());
	}
}
