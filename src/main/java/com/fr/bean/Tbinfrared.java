/*
 * Bottom level of the tree: one infrared signal under a Tbkey, carrying the signal both as bytes
 * and as an int array, along with frequency, quality and priority. Unlike in Tb_infrared, the ids,
 * the type and the three settings are Strings here. Fields are public with plain accessors, and no
 * method checks, converts or copies a value.
 */
package com.fr.bean;

/**
 * 红外信号
 */
public class Tbinfrared {
	  public String id; // 红外信号ID主键
	  public String keyid; // 所属键ID
	  public String keytype; // 键类型ID
	  public String functiontype;//红外功能类型
	  /**
	   * Both arrays are kept and returned by reference. Nothing keeps infraredValue and intValue
	   * consistent with each other, so setting one leaves the other unchanged.
	   */
	  public byte[] infraredValue; // 红外值
	  public int[] intValue;
	  public String freq;
	  public String quality;
	  public String priority;

	  public String vr_markName;

	  public Tbinfrared() {
	  }


	  /**
	   * Takes ten positional arguments, most of them Strings. The two arrays sit fifth and sixth,
	   * between functiontype and freq.
	   */
	  public Tbinfrared(String id, String keyid, String keytype,
				String functiontype, byte[] infraredValue, int[] intValue,
				String freq, String quality, String priority, String vr_markName) {
			super();
			this.id = id;
			this.keyid = keyid;
			this.keytype = keytype;
			this.functiontype = functiontype;
			this.infraredValue = infraredValue;
			this.intValue = intValue;
			this.freq = freq;
			this.quality = quality;
			this.priority = priority;
			this.vr_markName = vr_markName;
		}


	public String getFreq() {
		return freq;
	}

	public String getFunctiontype() {
		return functiontype;
	}

	public String getId() {
		return id;
	}

	public byte[] getInfraredValue() {
		return infraredValue;
	}

	public int[] getIntValue() {
		return intValue;
	}

	public String getKeyid() {
		return keyid;
	}

	public String getKeytype() {
		return keytype;
	}

	public String getPriority() {
		return priority;
	}

	public String getQuality() {
		return quality;
	}

	public String getVr_markName() {
		return vr_markName;
	}

	public void setFreq(String freq) {
		this.freq = freq;
	}

	public void setFunctiontype(String functiontype) {
		this.functiontype = functiontype;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setInfraredValue(byte[] infraredValue) {
		this.infraredValue = infraredValue;
	}

	public void setIntValue(int[] intValue) {
		this.intValue = intValue;
	}

	public void setKeyid(String keyid) {
		this.keyid = keyid;
	}

	public void setKeytype(String keytype) {
		this.keytype = keytype;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public void setQuality(String quality) {
		this.quality = quality;
	}

	public void setVr_markName(String vr_markName) {
		this.vr_markName = vr_markName;
	}

}
