/*
 * Turns a string into lower-case pinyin without tones, one char at a time: a Han character goes
 * through the ICU transliterator, and any other is copied as is, so "北京a" gives "beijinga".
 */
package com.garteno.GreenSmartDamao.util;

import android.icu.text.Transliterator;

/**
 * Chinese characters to pinyin (lower case, no tones); other characters are kept.
 */
public class CharacterParserUtil {
	private static CharacterParserUtil instance;
	/**
	 * The chain turns Han into Latin with tone marks, strips the marks to ASCII, then lowers the
	 * case.
	 */
	private final Transliterator toPinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Any-Lower");

	public static synchronized CharacterParserUtil getInstance() {
		if (instance == null)
			instance = new CharacterParserUtil();
		return instance;
	}

	/**
	 * A null chs throws at chs.length().
	 */
	public String getSpelling(String chs) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			// Surrogate halves are not HAN, so they are copied unchanged.
			if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN)
				sb.append(toPinyin.transliterate(String.valueOf(c)));
			else
				sb.append(c);
		}
		return sb.toString();
	}
}
