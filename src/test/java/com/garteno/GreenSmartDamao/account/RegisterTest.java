/*
 * Covers account creation in three forms: phone registration with a chosen country code, SMS code
 * and avatar; email registration through RegisterActivity and PhoneRegisterLoginActivity; and
 * refusals for a taken name, a wrong code and a malformed address. Each success is confirmed by
 * logging in through login_if.do and comparing the name and the avatar bytes fetched from the
 * returned url. smsCode reads codes from the SMSSDK log, so it depends on the format of those log
 * lines.
 */
package com.garteno.GreenSmartDamao.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.LoginActivity;
import com.garteno.GreenSmartDamao.activity.register.CountrySortModel;
import com.garteno.GreenSmartDamao.activity.register.PhoneRegisterActivity;
import com.garteno.GreenSmartDamao.activity.register.PhoneRegisterLoginActivity;
import com.garteno.GreenSmartDamao.activity.register.RegisterActivity;
import com.garteno.GreenSmartDamao.activity.register.countryNum;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AccountTestBase {

	/** The code the SMS stand-in sent to +country phone (it writes it to the log). */
	private static String smsCode(String country, String phone) {
		// Scans every SMSSDK entry and keeps the last one containing "+country phone: ", taking
		// its final four characters. With several requests for one number the latest code wins.
		// With none, the assert fails and names the number.
		String code = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK"))
			if (item.msg.contains("+" + country + " " + phone + ": "))
				code = item.msg.substring(item.msg.length() - 4);
		assertNotNull("no code for +" + country + " " + phone, code);
		return code;
	}

	/** Picks the row of the image source dialog (camera, gallery). */
	private static void chooseItem(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
		// Clicks the row by position on the latest dialog's list, then idles the looper so the
		// chosen action runs before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private PhoneRegisterActivity openPhoneRegister() {
		// Registration is entered from the login screen's tv_register link.
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.tv_register);
		return open(PhoneRegisterActivity.class, started(PhoneRegisterActivity.class));
	}

	@Test
	public void phoneWithCountryCodeSmsCodeAndAvatar() throws Exception {
		PhoneRegisterActivity reg = openPhoneRegister();
		click(reg, R.id.country_select);
		// The country picker is started for a result, and its intent is reused both to open
		// countryNum and to deliver the result.
		Intent pickCountry = shadowOf(reg).getNextStartedActivityForResult().intent;
		countryNum countries = open(countryNum.class, pickCountry);
		ListView list = (ListView) countries.findViewById(R.id.list_country);
		// Clicks the row whose countryNumber is +852. If no row has it, the finish assert below
		// fails.
		for (int i = 0; i < list.getCount(); i++)
			if (((CountrySortModel) list.getItemAtPosition(i)).countryNumber.equals("+852"))
				list.performItemClick(null, i, i);
		assertTrue(countries.isFinishing());
		// The picker's result code and intent are handed back with receiveResult, after which the
		// selector shows +852.
		shadowOf(reg).receiveResult(pickCountry, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
		assertEquals("+852", ((TextView) reg.findViewById(R.id.country_select)).getText().toString());

		click(reg, R.id.changehead);
		chooseItem(1);
		byte[] avatar = pickPicture(reg);
		type(reg, R.id.et_nick, "Eve");
		type(reg, R.id.phonenum, "51234567");
		type(reg, R.id.password, "abc123");
		click(reg, R.id.havecode);
		// The country is given without the plus, because smsCode adds it when it builds the
		// pattern.
		type(reg, R.id.code, smsCode("852", "51234567"));
		click(reg, R.id.register);
		waitForFinish(reg);
		waitForToast(str(R.string.Registration_success));

		// The account logs in with the national number alone, without the country code.
		JSONObject user = post("login_if.do", "username=51234567&password=abc123");
		assertEquals("Eve", user.getString("name"));
		assertArrayEquals(avatar, get(user.getString("url")));
	}

	@Test
	public void emailThroughRegisterActivityWithAvatar() throws Exception {
		PhoneRegisterActivity reg = openPhoneRegister();
		click(reg, R.id.mailregister);
		RegisterActivity first = open(RegisterActivity.class, started(RegisterActivity.class));
		click(first, R.id.iv_camera);
		chooseItem(1);
		byte[] avatar = pickPicture(first);
		type(first, R.id.et_username, "Fay");
		type(first, R.id.et_password, "abc123");
		click(first, R.id.rl_next);
		PhoneRegisterLoginActivity mail = open(PhoneRegisterLoginActivity.class, started(PhoneRegisterLoginActivity.class));
		type(mail, R.id.tv_mail, "fay@example.org");
		click(mail, R.id.tv_ok);
		waitForFinish(mail);
		waitForToast(str(R.string.Registration_success));
		// Finishing the mail step must also finish RegisterActivity and PhoneRegisterActivity.
		assertTrue(first.isFinishing());
		assertTrue(reg.isFinishing());

		JSONObject user = post("login_if.do", "username=fay@example.org&password=abc123");
		assertEquals("Fay", user.getString("name"));
		assertArrayEquals(avatar, get(user.getString("url")));
	}

	@Test
	public void emailWithDotAndSubdomainRegisters() throws Exception {
		// Opened without the earlier steps. Here et_country takes the name and et_phone the
		// password, as the login check below shows.
		Activity mail = open(PhoneRegisterLoginActivity.class);
		type(mail, R.id.et_country, "Fay");
		type(mail, R.id.et_phone, "abc123");
		// An address with a dot in the local part and a subdomain must be accepted.
		type(mail, R.id.tv_mail, "fay.b@mail.example.org");
		click(mail, R.id.tv_ok);
		waitForFinish(mail);
		waitForToast(str(R.string.Registration_success));
		assertEquals("Fay", post("login_if.do", "username=fay.b@mail.example.org&password=abc123").getString("name"));
	}

	@Test
	public void takenNameWrongCodeAndBadAddressRegisterNobody() throws Exception {
		// Gus is registered first so the same nickname is refused below.
		post("register_if.do", "loginIdType=1&loginid=13800000004&password=abc123&name=Gus");
		PhoneRegisterActivity reg = openPhoneRegister();
		type(reg, R.id.et_nick, "Gus");
		type(reg, R.id.phonenum, "13800000004");
		type(reg, R.id.password, "abc123");
		click(reg, R.id.havecode);
		type(reg, R.id.code, smsCode("86", "13800000004"));
		click(reg, R.id.register);
		// The taken name must give alreadyUserName and keep the screen open.
		waitForToast(str(R.string.alreadyUserName));
		assertFalse(reg.isFinishing());

		type(reg, R.id.phonenum, "13800000005");
		click(reg, R.id.havecode);
		// An x in front of the real code makes it wrong for the second number.
		type(reg, R.id.code, "x" + smsCode("86", "13800000005"));
		click(reg, R.id.register);
		// Only the ending of this toast's text is checked, and havecode must be visible again.
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" 468"));
		assertEquals(View.VISIBLE, reg.findViewById(R.id.havecode).getVisibility());

		Activity mail = open(PhoneRegisterLoginActivity.class);
		type(mail, R.id.et_country, "Hal");
		type(mail, R.id.et_phone, "abc123");
		// hal@ has no domain and must be refused with mail_filed.
		type(mail, R.id.tv_mail, "hal@");
		click(mail, R.id.tv_ok);
		waitForToast(str(R.string.mail_filed));
		assertFalse(mail.isFinishing());
		// 13800000005 has no account, because its only attempt used a wrong code.
		assertEquals("false", post("login_if.do", "username=13800000005&password=abc123").getString("success"));
	}
}
