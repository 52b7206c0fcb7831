/*
 * Holds one row of the formats table in package-visible fields, each filled through its own setter
 * with no checking or conversion of the value passed in.
 */
package com.fr.bean;

/**
 * A row of ir.db table formats.
 */
public class Formats {

	/**
	 * Until its setter runs, each int field reads 0 and each String field null.
	 */
	int id;
	int fid;
	int device_id;
	String format_name;
	String format_string;
	String c3rv;
	String matchs;

	public void setId(int id) {
		this.id = id;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public void setDevice_id(int device_id) {
		this.device_id = device_id;
	}

	public void setFormat_name(String format_name) {
		this.format_name = format_name;
	}

	public void setFormat_string(String format_string) {
		this.format_string = format_string;
	}

	public void setC3rv(String c3rv) {
		this.c3rv = c3rv;
	}

	public void setMatchs(String matchs) {
		this.matchs = matchs;
	}

}
