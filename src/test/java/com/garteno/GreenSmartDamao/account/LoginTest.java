/*
 * Drives the login screen through Robolectric and checks three things: which screen follows a
 * login, what ends up on APP.app, and which message each bad input produces. Each test first
 * creates accounts with post on register_if.do or with loggedIn. It then fills and submits screens
 * through logIn, which types both fields before clicking. The server, APP.app's login and the
 * shared preferences carry state from one step to the next within a test. The failure tests assert
 * that getLogin stays null.
 */
package com.garteno.GreenSmartDamao.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.HomeActivity;
import com.garteno.GreenSmartDamao.activity.LoginActivity;
import com.garteno.GreenSmartDamao.activity.NavigationPageActivity;
import com.garteno.GreenSmartDamao.activity.left.AccountManagementActivity;
import com.garteno.GreenSmartDamao.fragment.UserFragment;
import com.garteno.GreenSmartDamao.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AccountTestBase {

	/**
	 * Types user and password, then clicks the login button. Empty strings are typed as they are,
	 * which lets the validation test leave one field blank.
	 */
	private void logIn(LoginActivity login, String user, String password) {
		type(login, R.id.et_username, user);
		type(login, R.id.et_password, password);
		click(login, R.id.login_button);
	}

	@Test
	public void firstLoginGoesToNavigationThenHome() throws Exception {
		// The userid returned by registration is kept so the test can check that login stores the
		// same id on APP.app.
		String id = post("register_if.do", "loginIdType=1&loginid=13800000001&password=abc123&name=Ann").getString("userid");
		// StartActivity opens the login with type 10 on a first run
		final LoginActivity first = open(LoginActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("type", 10));
		logIn(first, "13800000001", "abc123");
		// With type 10 the login must finish and start NavigationPageActivity rather than
		// HomeActivity, and afterwards the guide preference must hold OK.
		waitForFinish(first);
		started(NavigationPageActivity.class);
		assertEquals(id, APP.app.getLogin().getUserid());
		assertEquals("Ann", APP.app.getLogin().getName());
		assertEquals("OK", SharedPreferencesUtil.getByDefault(APP.app, "guide", ""));
		// the account is remembered and offered at the next login
		LoginActivity again = open(LoginActivity.class);
		assertEquals("13800000001", ((TextView) again.findViewById(R.id.et_username)).getText().toString());
		// A plain LoginActivity with no type extra must lead to HomeActivity for the same account.
		logIn(again, "13800000001", "abc123");
		waitForFinish(again);
		started(HomeActivity.class);
	}

	@Test
	public void wrongPasswordEmptyFieldsAndNoServerGetTheirMessages() throws Exception {
		post("register_if.do", "loginIdType=1&loginid=13800000002&password=abc123&name=Bo");
		LoginActivity login = open(LoginActivity.class);
		// Blank user name, blank password, two wrong passwords and an unknown number each raise a
		// dialog. abc12 and abc124 both differ from the registered abc123, yet they expect
		// different messages.
		logIn(login, "", "abc123");
		waitForDialog(str(R.string.Nick_name_not_null));
		logIn(login, "13800000002", "");
		waitForDialog(str(R.string.Password_not_null));
		logIn(login, "13800000002", "abc12");
		waitForDialog(str(R.string.pwd_erro));
		logIn(login, "13800000002", "abc124");
		waitForDialog(str(R.string.err));
		logIn(login, "13800000009", "abc123");
		waitForDialog(str(R.string.err));
		// Stopping the server makes correct credentials fail at the network step. That must show a
		// toast instead of a dialog, leave no login and keep the screen open.
		server.stop();
		logIn(login, "13800000002", "abc123");
		waitForToast(str(R.string.common_jsonnull_message));
		assertNull(APP.app.getLogin());
		assertTrue(!login.isFinishing());
	}

	@Test
	public void logOutFromAccountManagementAndLogInAgain() throws Exception {
		loggedIn("13800000003", "abc123", "Cy");
		HomeActivity home = open(HomeActivity.class);
		// tv_anfang switches to the user tab, whose fragment then sits in fl_content. Tapping the
		// name there starts AccountManagementActivity.
		click(home, R.id.tv_anfang);
		UserFragment user = (UserFragment) home.getSupportFragmentManager().findFragmentById(R.id.fl_content);
		user.getView().findViewById(R.id.tv_name).performClick();
		AccountManagementActivity account = open(AccountManagementActivity.class, started(AccountManagementActivity.class));
		click(account, R.id.button_login);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the confirmation before the asserts read
		// the login and the finishing state.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(APP.app.getLogin());
		assertTrue(account.isFinishing());
		assertTrue(home.isFinishing());
		// Logout must start LoginActivity, and logging in again restores the name Cy from the
		// server.
		LoginActivity login = open(LoginActivity.class, started(LoginActivity.class));
		logIn(login, "13800000003", "abc123");
		waitForFinish(login);
		started(HomeActivity.class);
		assertEquals("Cy", APP.app.getLogin().getName());
	}

	@Test
	public void weiboAndWechatLogInByTheirIds() throws Exception {
		// greensmart.share.user supplies the third-party account for both clicks in this test, and
		// the name Dee is expected from it.
		System.setProperty("greensmart.share.user", "wb42:Dee");
		final LoginActivity login = open(LoginActivity.class);
		click(login, R.id.ll_weibo);
		waitForFinish(login);
		started(HomeActivity.class);
		String weibo = APP.app.getLogin().getUserid();
		assertEquals("Dee", APP.app.getLogin().getName());
		// the same id on WeChat is another account
		LoginActivity wechat = open(LoginActivity.class);
		click(wechat, R.id.ll_weixin);
		waitForFinish(wechat);
		started(HomeActivity.class);
		// The same property on WeChat must yield a different userid, so the platform is part of
		// the account's identity.
		assertTrue(!APP.app.getLogin().getUserid().equals(weibo));
		// the user tab shows the account
		HomeActivity home = open(HomeActivity.class);
		click(home, R.id.tv_anfang);
		assertTrue(texts(home.getWindow().getDecorView()).contains("Dee"));
	}

	@Test
	public void thirdPartyLoginRefusedShowsError() throws Exception {
		// This test sets no greensmart.share.user itself. The weibo click is expected to end in
		// the show_er toast with no login stored.
		final LoginActivity login = open(LoginActivity.class);
		click(login, R.id.ll_weibo);
		waitForToast(str(R.string.show_er));
		assertNull(APP.app.getLogin());
	}
}
