// Stand-in for com.pgyersdk.javabean.AppBean (Pgyer SDK), not the real library.
package com.pgyersdk.javabean;

/** A published version of the app. */
public class AppBean {
	private final String versionName;
	private final String downloadURL;
	private final String releaseNote;

	public AppBean(String versionName, String downloadURL, String releaseNote) {
		this.versionName = versionName;
		this.downloadURL = downloadURL;
		this.releaseNote = releaseNote;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getDownloadURL() {
		return downloadURL;
	}

	public String getReleaseNote() {
		return releaseNote;
	}
}
