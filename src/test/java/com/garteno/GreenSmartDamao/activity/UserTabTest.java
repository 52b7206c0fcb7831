/*
 * Robolectric tests of the user tab and the screens it leads to. They cover the counts, name and
 * avatar upload against a local AccountServer, the settings rows, language and skin changes, web
 * pages loaded from the server URLs, and the navigation shortcuts. Each test logs in through
 * JobTest's helpers and reaches screens by tapping views and opening the next started intent. A
 * server that a test starts is stopped after it, and the language test restores the default
 * locale.
 */
package com.garteno.GreenSmartDamao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.left.AboutActivity;
import com.garteno.GreenSmartDamao.activity.left.BackupActivity;
import com.garteno.GreenSmartDamao.activity.left.FeedbackActivity;
import com.garteno.GreenSmartDamao.activity.left.HelpListActivity;
import com.garteno.GreenSmartDamao.activity.left.LangActivity;
import com.garteno.GreenSmartDamao.activity.left.SettingActivity;
import com.garteno.GreenSmartDamao.activity.left.ShareActivity;
import com.garteno.GreenSmartDamao.activity.left.SkinActivity;
import com.garteno.GreenSmartDamao.fragment.UserFragment;
import com.garteno.GreenSmartDamao.util.HttpUrlUtils;
import com.garteno.GreenSmartDamao.util.SharedPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Locale;
import java.util.Properties;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.AccountServer;

public class UserTabTest extends JobTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Only the tests that need the server start it; otherwise the field stays null, which
	 * stopServer checks.
	 */
	AccountServer server;

	@After
	public void stopServer() {
		if (server != null)
			server.stop();
	}

	/** The user tab of the home screen. */
	static View userTab() throws Exception {
		HomeActivity home = open(HomeActivity.class);
		home.findViewById(R.id.tv_anfang).performClick();
		idle();
		// The tab's view comes from the attached UserFragment, and null is returned if there is
		// none.
		for (Fragment f : home.getSupportFragmentManager().getFragments())
			if (f instanceof UserFragment)
				return f.getView();
		return null;
	}

	/**
	 * Writes a 120x120 JPEG so that the gallery and crop results carry a real image file.
	 */
	static void jpeg(File file) throws Exception {
		try (FileOutputStream os = new FileOutputStream(file)) {
			Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
		}
	}

	@Test
	public void userTabShowsCountsAndNameAndChangesTheAvatar() throws Exception {
		File data = folder.newFolder();
		new File(data, "users").mkdirs();
		// User 1's stored profile holds the name the tab must show.
		Properties user = new Properties();
		user.setProperty("name", "Ann");
		try (FileOutputStream os = new FileOutputStream(new File(data, "users/1.properties"))) {
			user.store(os, null);
		}
		// Port 0 leaves the choice of port to the server, and getPort returns the port it took.
		// The greensmart.server property then points the app at it.
		server = AccountServer.start(0, data);
		System.setProperty("greensmart.server", "127.0.0.1:" + server.getPort());
		login();
		APP.app.setLoginId("13800000000");
		device(3001, "Desk plug", PLUG, -1);
		device(3009, "Strip", "AB12CD34EF56000B", -1);
		View tab = userTab();
		HomeActivity home = (HomeActivity) tab.getContext();
		// The counts are the three default rooms, the three default scenes and the two devices
		// added above.
		assertEquals("3", ((TextView) tab.findViewById(R.id.tv_room_sum)).getText());
		assertEquals("3", ((TextView) tab.findViewById(R.id.tv_scene_sum)).getText());
		assertEquals("2", ((TextView) tab.findViewById(R.id.tv_device_sum)).getText());
		assertEquals("Ann", ((TextView) tab.findViewById(R.id.tv_name)).getText());
		assertEquals("13800000000", ((TextView) tab.findViewById(R.id.tv_phone)).getText());

		// a new avatar from the gallery, cropped and sent to the account server
		tab.findViewById(R.id.civ_user).performClick();
		// Item 0 of the avatar dialog starts the gallery pick.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult gallery = shadowOf(home).getNextStartedActivityForResult();
		File photo = new File(app().getCacheDir(), "me.jpg");
		jpeg(photo);
		shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
		// The crop's output file gets a JPEG before the crop result is delivered.
		jpeg(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, null);
		// The upload finishes later than the tap. Once it does, the login URL points at the
		// server's image path for user 1, and one image file exists on the server.
		waitFor(() -> APP.app.getLogin().getUrl().startsWith("http://127.0.0.1:" + server.getPort() + "/greenp/img/1_"));
		assertEquals(1, new File(data, "img").list().length);
	}

	@Test
	public void settingsOpenLanguageSkinFeedbackAboutAndBackup() throws Exception {
		login();
		userTab().findViewById(R.id.tv_setting).performClick();
		SettingActivity settings = open(next());
		// Rows and expected screens are paired by index, and each tap's started intent is checked
		// in turn.
		int[] rows = { R.id.rl_lang, R.id.rl_skin, R.id.rl_feedback, R.id.rl_about, R.id.rl_backup };
		Class<?>[] screens = { LangActivity.class, SkinActivity.class, FeedbackActivity.class, AboutActivity.class,
				BackupActivity.class };
		for (int i = 0; i < rows.length; i++) {
			settings.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), next().getComponent().getClassName());
		}
	}

	@Test
	public void chosenLanguageShowsOnTheScreens() throws Exception {
		login();
		userTab().findViewById(R.id.tv_setting).performClick();
		// The settings screen is held as a controller so it can be taken through a return trip
		// after the language changes.
		ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class, next()).setup();
		settings.get().findViewById(R.id.rl_lang).performClick();
		Locale before = Locale.getDefault();
		try {
			LangActivity lang = open(next());
			lang.findViewById(R.id.rl_1).performClick();
			assertEquals(1, APP.app.getLang());
			assertEquals(View.VISIBLE, lang.findViewById(R.id.iv_1).getVisibility());
			assertEquals("语言", ((TextView) lang.findViewById(R.id.tv_titlebar_name)).getText());
			// back on the settings screen, its rows in the chosen language
			settings.pause().stop().restart().start().resume();
			assertEquals("语言", ((TextView) settings.get().findViewById(R.id.tv_lang)).getText());
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void skinChoiceRecoloursTheOpenScreens() throws Exception {
		login();
		// The home screen is opened before the skin change, to show that an already open screen is
		// recoloured.
		HomeActivity home = open(HomeActivity.class);
		SkinActivity skin = open(SkinActivity.class);
		skin.findViewById(R.id.rl_2).performClick();
		idle();
		assertEquals(2, APP.app.getSkin());
		// #2E7D32 is the expected title bar colour on the home screen for skin 2.
		assertEquals(Color.parseColor("#2E7D32"), ((ColorDrawable) home.findViewById(R.id.rl_titlebar).getBackground()).getColor());
		assertEquals(View.VISIBLE, skin.findViewById(R.id.iv_2).getVisibility());
	}

	@Test
	public void shareHelpAndShopShowTheServersPages() throws Exception {
		login();
		View tab = userTab();
		tab.findViewById(R.id.tv_fenxiang).performClick();
		ShareActivity share = open(next());
		// Each page URL is built with HttpUrlUtils.GetUrl and compared with the URL the WebView
		// last loaded.
		String page = HttpUrlUtils.GetUrl("get_config_webview_if.do?key=share_webview");
		assertEquals(page, shadowOf((WebView) share.findViewById(R.id.webview)).getLastLoadedUrl());
		share.findViewById(R.id.tv_titlebar_right).performClick();
		Intent sheet = next();
		assertEquals(Intent.ACTION_CHOOSER, sheet.getAction());
		// The share action starts a chooser whose wrapped intent carries text ending with the
		// share page URL.
		assertTrue(((Intent) sheet.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith(page));

		tab.findViewById(R.id.tv_about).performClick();
		HelpListActivity help = open(next());
		assertEquals(HttpUrlUtils.GetUrl("get_config_webview_if.do?key=help_webview"),
				shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());

		assertEquals(app().getString(R.string.shopping), ((TextView) tab.findViewById(R.id.tv_shopping)).getText());
		tab.findViewById(R.id.tv_shopping).performClick();
		ShopingActivity shop = open(next());
		assertEquals(HttpUrlUtils.GetUrl("get_config_webview_if.do?key=shopping_webview"),
				shadowOf((WebView) shop.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void navigationShortcutsOpenTheirScreens() throws Exception {
		login();
		// Clearing the navigation flag makes the launcher route to the navigation page.
		SharedPreferencesUtil.save(APP.app, "navigation", "");
		Robolectric.buildActivity(StartActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		NavigationPageActivity navigation = open(next());
		assertEquals("Ann", ((TextView) navigation.findViewById(R.id.tv_userName)).getText());
		navigation.findViewById(R.id.iv_device1).performClick();
		Intent guide = next();
		assertEquals(GuidePageActivity.class.getName(), guide.getComponent().getClassName());
		// iv_device1 opens the guide with devicePanel 3008.
		assertEquals(3008, guide.getIntExtra("devicePanel", 0));
		navigation.findViewById(R.id.tv_shopping).performClick();
		assertEquals(ShopingActivity.class.getName(), next().getComponent().getClassName());
		navigation.findViewById(R.id.tv_device3).performClick();
		assertEquals("small", next().getStringExtra("host_type"));
		navigation.findViewById(R.id.iv_device4).performClick();
		Intent host = next();
		assertEquals(SelectDeviceActivity.class.getName(), host.getComponent().getClassName());
		assertEquals("new", host.getStringExtra("host_type"));
		navigation.findViewById(R.id.tv_entry).performClick();
		assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());
		// Entering the home screen sets the navigation flag back to OK, the value
		// storedLoginGoesHomeWithRoomsTab uses to route past this page.
		assertEquals("OK", SharedPreferencesUtil.getByDefault(app(), "navigation", ""));
	}
}
