package com.fr.listsildedel;

/**
 * A list row: its name and the letter it is sorted and indexed under.
 */
public class Content {

	private String letter;
	private String name;

	public Content(String letter, String name) {
		this.letter = letter;
		this.name = name;
	}

	public String getLetter() {
		return letter;
	}

	public String getName() {
		return name;
	}

}
