/*
 * Exercises both forgot-password routes from the login popup, by phone with an SMS code and by
 * email, each ending in PhoneFindPasswordTwoActivity. Each route is proved by logging in with the
 * new password. forgotPassword reaches the popup through LoginActivity's private pop field.
 * newPassword drives the second step and returns its result code, so the caller can deliver it to
 * the first step. A third test checks that a bad code starts nothing and that a commit for an
 * unregistered phone leaves the old password working.
 */
package com.garteno.GreenSmartDamao.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;

import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.Constant;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.HomeActivity;
import com.garteno.GreenSmartDamao.activity.LoginActivity;
import com.garteno.GreenSmartDamao.activity.findpassword.EmailFindPasswordActivity;
import com.garteno.GreenSmartDamao.activity.findpassword.PhoneFindPasswordActivity;
import com.garteno.GreenSmartDamao.activity.findpassword.PhoneFindPasswordTwoActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class PasswordResetTest extends AccountTestBase {

	/** Opens the login's forget-password popup and taps one of its buttons. */
	private void forgotPassword(LoginActivity login, int button) throws Exception {
		click(login, R.id.tv_forget_password);
		// pop is read by reflection, so renaming that field in LoginActivity makes this helper
		// throw NoSuchFieldException.
		Field f = LoginActivity.class.getDeclaredField("pop");
		f.setAccessible(true);
		PopupWindow pop = (PopupWindow) f.get(login);
		// The popup must be showing after the tap and must be dismissed once one of its buttons is
		// clicked.
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(button).performClick();
		assertFalse(pop.isShowing());
	}

	/** The second step: the new password twice; returns the step's result code. */
	private int newPassword(Intent intent, String password) throws Exception {
		PhoneFindPasswordTwoActivity two = open(PhoneFindPasswordTwoActivity.class, intent);
		type(two, R.id.et_new_pwd, password);
		type(two, R.id.et_new_pwd1, password);
		click(two, R.id.btn_commit);
		// The step must finish and show the change_suc toast before its result code is read from
		// the shadow.
		waitForFinish(two);
		waitForToast(str(R.string.change_suc));
		return shadowOf(two).getResultCode();
	}

	/**
	 * Checks the stored loginid rather than the name, so one helper serves both phone and email
	 * accounts.
	 */
	private void logInWorks(String user, String password) throws Exception {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.et_username, user);
		type(login, R.id.et_password, password);
		click(login, R.id.login_button);
		waitForFinish(login);
		started(HomeActivity.class);
		assertEquals(user, APP.app.getLogin().getLoginid());
	}

	@Test
	public void byPhoneWithSmsCodeThenLogIn() throws Exception {
		post("register_if.do", "loginIdType=1&loginid=13800000006&password=old123&name=Ida");
		forgotPassword(open(LoginActivity.class), R.id.phone);
		PhoneFindPasswordActivity one = open(PhoneFindPasswordActivity.class, started(PhoneFindPasswordActivity.class));
		type(one, R.id.phone_number, "13800000006");
		click(one, R.id.code_identifying);
		// The code is the last four characters of the most recent SMSSDK log message, so it must
		// be read right after the request.
		String log = ShadowLog.getLogsForTag("SMSSDK").get(ShadowLog.getLogsForTag("SMSSDK").size() - 1).msg;
		type(one, R.id.code, log.substring(log.length() - 4));
		click(one, R.id.next_button);
		// next_button starts step two for a result, and its intent must carry the number under
		// phone.
		Intent next = shadowOf(one).getNextStartedActivityForResult().intent;
		assertEquals("13800000006", next.getStringExtra("phone"));
		int result = newPassword(next, "new123");
		// Step two's result code is handed to step one with receiveResult, after which step one
		// must finish.
		shadowOf(one).receiveResult(next, result, null);
		assertTrue(one.isFinishing());
		logInWorks("13800000006", "new123");
	}

	@Test
	public void byEmailThenLogIn() throws Exception {
		post("register_if.do", "loginIdType=2&loginid=jo@example.org&password=old123&name=Jo");
		forgotPassword(open(LoginActivity.class), R.id.email);
		EmailFindPasswordActivity one = open(EmailFindPasswordActivity.class, started(EmailFindPasswordActivity.class));
		type(one, R.id.email_number, "jo@example.org");
		click(one, R.id.next_button);
		// Here step two is opened from the intent the email step started, and its result code must
		// equal Constant.find_password_success.
		assertEquals(Constant.find_password_success, newPassword(started(PhoneFindPasswordTwoActivity.class), "new456"));
		logInWorks("jo@example.org", "new456");
	}

	@Test
	public void wrongSmsCodeOrUnknownAccountChangesNothing() throws Exception {
		post("register_if.do", "loginIdType=1&loginid=13800000007&password=old123&name=Kai");
		PhoneFindPasswordActivity one = open(PhoneFindPasswordActivity.class);
		type(one, R.id.phone_number, "13800000007");
		click(one, R.id.code_identifying);
		// 12345 is not the code that was sent, so next_button must start no activity for result.
		type(one, R.id.code, "12345");
		click(one, R.id.next_button);
		assertEquals(null, shadowOf(one).getNextStartedActivityForResult());

		// Step two is opened directly for 13800000008, which this test never registered. Commit
		// must show change_Failed and keep the screen open.
		PhoneFindPasswordTwoActivity two = open(PhoneFindPasswordTwoActivity.class,
				new Intent(one, PhoneFindPasswordTwoActivity.class).putExtra("phone", "13800000008"));
		type(two, R.id.et_new_pwd, "new123");
		type(two, R.id.et_new_pwd1, "new123");
		click(two, R.id.btn_commit);
		waitForToast(str(R.string.change_Failed));
		assertFalse(two.isFinishing());
		// The registered account still logs in with old123, so neither failure changed it.
		assertEquals("true", post("login_if.do", "username=13800000007&password=old123").getString("success"));
	}
}
