package com.fr.listsildedel;

import java.util.Comparator;

/**
 * By letter, then by name; rows whose letter is not a-z go last.
 */
public class PinyinComparator implements Comparator<Content> {

	@Override
	public int compare(Content o1, Content o2) {
		boolean other1 = !o1.getLetter().matches("[a-zA-Z]");
		boolean other2 = !o2.getLetter().matches("[a-zA-Z]");
		if (other1 != other2) {
			return other1 ? 1 : -1;
		}
		int c = o1.getLetter().compareToIgnoreCase(o2.getLetter());
		return c != 0 ? c : o1.getName().compareTo(o2.getName());
	}

}
