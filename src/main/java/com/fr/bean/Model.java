/*
 * Holds one row of the model table in package-visible fields, each filled through its own setter,
 * which stores the value exactly as given.
 */
package com.fr.bean;

/**
 * A row of ir.db table model.
 */
public class Model {

	int id;
	int device_id;
	String m_code;
	String m_label;
	String m_search_string;
	/**
	 * m_format_id is held as a String while the int ids are ints, so matching it against an int id
	 * means converting one side first.
	 */
	String m_format_id;
	String m_keyfile;
	/**
	 * Reads 0 until setM_key_squency runs, so an unset row cannot be told apart from one that
	 * stored 0.
	 */
	int m_key_squency;

	public void setId(int id) {
		this.id = id;
	}

	public void setDevice_id(int device_id) {
		this.device_id = device_id;
	}

	public void setM_code(String m_code) {
		this.m_code = m_code;
	}

	public void setM_label(String m_label) {
		this.m_label = m_label;
	}

	public void setM_search_string(String m_search_string) {
		this.m_search_string = m_search_string;
	}

	public void setM_format_id(String m_format_id) {
		this.m_format_id = m_format_id;
	}

	public void setM_keyfile(String m_keyfile) {
		this.m_keyfile = m_keyfile;
	}

	public void setM_key_squency(int m_key_squency) {
		this.m_key_squency = m_key_squency;
	}

}
