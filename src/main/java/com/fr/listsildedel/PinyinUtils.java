package com.fr.listsildedel;

import com.garteno.GreenSmartDamao.util.CharacterParserUtil;

/**
 * 汉字转拼音首字母
 */
public class PinyinUtils {

	/**
	 * The first letter of each character's pinyin; other characters are kept as they are.
	 */
	public static String getFirstSpell(String text) {
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			String spell = c < 128 ? "" : CharacterParserUtil.getInstance().getSpelling(String.valueOf(c));
			sb.append(spell == null || spell.isEmpty() ? c : spell.charAt(0));
		}
		return sb.toString();
	}

}
