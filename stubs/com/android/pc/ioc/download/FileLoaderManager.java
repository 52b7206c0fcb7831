// Stand-in for LoonAndroid's com.android.pc.ioc.download.FileLoaderManager, not the real library.
package com.android.pc.ioc.download;

import android.util.Log;

import com.android.pc.ioc.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads a URL to a file on a background thread and posts FileResultEntity on the EventBus. */
public class FileLoaderManager {
	public static void download(final String url, final String path) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(path);
				EventBus.getDefault().post(new FileResultEntity(1, file));
				int status = 3;
				try {
					HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
					if (c.getResponseCode() / 100 != 2) {
						throw new IOException("HTTP " + c.getResponseCode() + " for " + url);
					}
					InputStream in = c.getInputStream();
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) > 0; ) {
							out.write(buf, 0, n);
						}
					} finally {
						out.close();
						in.close();
					}
				} catch (IOException e) {
					Log.e("FileLoaderManager", "download failed", e);
					status = 2;
				}
				EventBus.getDefault().post(new FileResultEntity(status, file));
			}
		}).start();
	}
}
