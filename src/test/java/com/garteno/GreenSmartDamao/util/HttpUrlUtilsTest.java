/*
 * Checks that HttpUrlUtils.GetUrl reads greensmart.server at each call, using a default host when
 * the property is unset.
 */
package com.garteno.GreenSmartDamao.util;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpUrlUtilsTest {

	private final String setting = System.getProperty("greensmart.server");

	@After
	public void restoreSetting() {
		System.setProperty("greensmart.server", setting);
	}

	@Test
	public void urlFollowsServerSettingAtEachCall() {
		System.clearProperty("greensmart.server");
		assertEquals("http://203.0.113.10:8085/greenp/login_if.do", HttpUrlUtils.GetUrl("login_if.do"));
		System.setProperty("greensmart.server", "127.0.0.1:18080");
		assertEquals("http://127.0.0.1:18080/greenp/get_backup_if.do", HttpUrlUtils.GetUrl("get_backup_if.do"));
	}
}
