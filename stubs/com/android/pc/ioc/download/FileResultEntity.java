// Stand-in for LoonAndroid's com.android.pc.ioc.download.FileResultEntity, not the real library.
package com.android.pc.ioc.download;

import java.io.File;

/** A download's state, posted on the EventBus: 1 started, 2 failed, 3 finished (file complete). */
public class FileResultEntity {
	private final int status;
	private final File file;

	FileResultEntity(int status, File file) {
		this.status = status;
		this.file = file;
	}

	public int getStatus() {
		return status;
	}

	public File getFile() {
		return file;
	}
}
