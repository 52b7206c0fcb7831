package com.garteno.GreenSmartDamao;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's own Chinese texts in the current language. Chinese (1) gives the text as is; the
 * other languages get the English text. A text not in the map (already localized) comes back as given.
 */
public class LangRes {
	private static final Map<String, String> EN = new HashMap<String, String>();

	static {
		EN.put("此按键未学习，开始学习", "This key is not learned yet, start learning");
		EN.put("添加传感器", "Add sensor");
		EN.put("操作超时", "Operation timed out");
		EN.put("操作出错", "Operation failed");
		EN.put("请填写名称", "Please enter a name");
		EN.put("请选择场景", "Please select a scene");
		EN.put("相册", "Album");
		EN.put("相机", "Camera");
		EN.put("选择图片来源", "Choose picture source");
		// the account server's feedback reply (FeedbackActivity)
		EN.put("提交成功", "Submitted");
	}

	public static String getString(String key) {
		if (APP.app.getLang() == 1)
			return key;
		String s = EN.get(key);
		return s == null ? key : s;
	}
}
