package com.garteno.GreenSmartDamao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LangResTest {
	// the texts the app's screens pass to LangRes.getString
	private static final String[] KEYS = {"此按键未学习，开始学习", "添加传感器", "操作超时", "操作出错", "请填写名称",
			"请选择场景", "相册", "相机", "选择图片来源"};

	@Test
	public void chineseTextsFollowTheLanguage() {
		APP.app.setLang(1);
		for (String key : KEYS)
			assertEquals(key, LangRes.getString(key));
		APP.app.setLang(2);
		for (String key : KEYS)
			assertTrue(key, LangRes.getString(key).matches("[\\x20-\\x7e]+"));
		assertEquals("Album", LangRes.getString("相册"));
		// zh-TW and ru fall back to English
		APP.app.setLang(3);
		assertEquals("Album", LangRes.getString("相册"));
		APP.app.setLang(4);
		assertEquals("Operation timed out", LangRes.getString("操作超时"));
		// a text already in the language (from resources or the server) comes back as given
		assertEquals("Living room", LangRes.getString("Living room"));
	}
}
