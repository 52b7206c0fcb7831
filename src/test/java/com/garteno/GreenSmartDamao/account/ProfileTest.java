/*
 * Covers the signed-in profile: renaming, changing the password and changing the avatar, each
 * reached from the user tab of HomeActivity. Results are checked both on APP.app's login and on
 * the server through login_if.do. userTab, account and passwordScreen build on one another, and
 * account also stores the UserFragment in the user field for later checks of the tab's name label.
 * Every test calls loggedIn with its own phone number, so no two tests here use the same account.
 */
package com.garteno.GreenSmartDamao.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.HomeActivity;
import com.garteno.GreenSmartDamao.activity.left.AccountManagementActivity;
import com.garteno.GreenSmartDamao.activity.left.ChangePwdActivity;
import com.garteno.GreenSmartDamao.fragment.UserFragment;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ProfileTest extends AccountTestBase {

	/**
	 * Opens HomeActivity and switches to the user tab with tv_anfang, so the UserFragment is in
	 * fl_content.
	 */
	private HomeActivity userTab() {
		HomeActivity home = open(HomeActivity.class);
		click(home, R.id.tv_anfang);
		return home;
	}

	/** the user tab that opened the account screen */
	private UserFragment user;

	private AccountManagementActivity account() {
		user = (UserFragment) userTab().getSupportFragmentManager().findFragmentById(R.id.fl_content);
		user.getView().findViewById(R.id.tv_name).performClick();
		return open(AccountManagementActivity.class, started(AccountManagementActivity.class));
	}

	/**
	 * Types the old password once and the new one into both fields. Callers retype et_new_pwd1 to
	 * make a mismatch.
	 */
	private ChangePwdActivity passwordScreen(String old, String password) {
		AccountManagementActivity account = account();
		click(account, R.id.layout_update_password);
		ChangePwdActivity change = open(ChangePwdActivity.class, started(ChangePwdActivity.class));
		type(change, R.id.et_old_pwd, old);
		type(change, R.id.et_new_pwd, password);
		type(change, R.id.et_new_pwd1, password);
		return change;
	}

	@Test
	public void rename() throws Exception {
		loggedIn("13800000011", "abc123", "Lea");
		AccountManagementActivity account = account();
		// imageView_bianji is clicked before et_nick is typed, and baocun then saves the nickname.
		click(account, R.id.imageView_bianji);
		type(account, R.id.et_nick, "Leah");
		click(account, R.id.baocun);
		waitForToast(str(R.string.change_suc));
		assertEquals("Leah", APP.app.getLogin().getName());
		// The user tab's label must show the new name without the tab being reopened.
		assertEquals("Leah", ((TextView) user.getView().findViewById(R.id.tv_name)).getText().toString());
		assertEquals("Leah", post("login_if.do", "username=13800000011&password=abc123").getString("name"));
	}

	@Test
	public void renameBackToTheFirstName() throws Exception {
		loggedIn("13800000015", "abc123", "Lea");
		AccountManagementActivity account = account();
		click(account, R.id.imageView_bianji);
		type(account, R.id.et_nick, "Leah");
		click(account, R.id.baocun);
		waitForToast(str(R.string.change_suc));
		// The second rename returns to the registered name, and both APP.app and the server must
		// end with Lea.
		click(account, R.id.imageView_bianji);
		type(account, R.id.et_nick, "Lea");
		click(account, R.id.baocun);
		waitForToast(str(R.string.change_suc));
		assertEquals("Lea", APP.app.getLogin().getName());
		assertEquals("Lea", post("login_if.do", "username=13800000015&password=abc123").getString("name"));
	}

	@Test
	public void changePassword() throws Exception {
		loggedIn("13800000012", "abc123", "Max");
		ChangePwdActivity change = passwordScreen("abc123", "xyz789");
		click(change, R.id.btn_commit);
		waitForFinish(change);
		waitForToast(str(R.string.change_suc));
		// The server must accept the new password, which proves the change went through.
		assertEquals("true", post("login_if.do", "username=13800000012&password=xyz789").getString("success"));
	}

	@Test
	public void wrongOldPasswordOrMismatchKeepsThePassword() throws Exception {
		loggedIn("13800000013", "abc123", "Ned");
		// The first attempt has a wrong old password and a mismatched confirmation. The test
		// expects the mismatch message, so the confirmation is checked first.
		ChangePwdActivity change = passwordScreen("abc124", "xyz789");
		type(change, R.id.et_new_pwd1, "xyz788");
		click(change, R.id.btn_commit);
		waitForToast(str(R.string.Please_enter_new_pwd));
		type(change, R.id.et_new_pwd1, "xyz789");
		click(change, R.id.btn_commit);
		// Once the confirmation matches, the wrong old password gives passwordError and the server
		// still accepts abc123.
		waitForToast(str(R.string.passwordError));
		assertEquals("true", post("login_if.do", "username=13800000013&password=abc123").getString("success"));
	}

	@Test
	public void emptyNewPasswordKeepsThePassword() throws Exception {
		loggedIn("13800000016", "abc123", "Pam");
		// An empty new password typed into both fields gets the same message as a mismatch.
		ChangePwdActivity change = passwordScreen("abc123", "");
		click(change, R.id.btn_commit);
		waitForToast(str(R.string.Please_enter_new_pwd));
		assertEquals("true", post("login_if.do", "username=13800000016&password=abc123").getString("success"));
	}

	@Test
	public void changeAvatarFromUserTab() throws Exception {
		loggedIn("13800000014", "abc123", "Oda");
		HomeActivity home = userTab();
		UserFragment user = (UserFragment) home.getSupportFragmentManager().findFragmentById(R.id.fl_content);
		user.getView().findViewById(R.id.civ_user).performClick();
		// Idling lets the image source dialog appear before the latest alert dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Gallery, camera
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		byte[] avatar = pickPicture(home);
		// The url is polled until it is longer than one character, because the upload completes
		// off the test thread.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return APP.app.getLogin().getUrl().length() > 1;
			}
		});
		// The stored url must serve the picked bytes, match the server's record and point at the
		// local test server's port.
		assertArrayEquals(avatar, get(APP.app.getLogin().getUrl()));
		assertEquals(APP.app.getLogin().getUrl(), post("login_if.do", "username=13800000014&password=abc123").getString("url"));
		assertTrue(APP.app.getLogin().getUrl().startsWith("http://127.0.0.1:" + server.getPort() + "/"));
	}
}
