// Stand-in for afinal's com.bm.afinal.FinalHttp, not the real library.
package com.bm.afinal;

import android.os.Handler;
import android.os.Looper;

import com.bm.afinal.http.AjaxCallBack;
import com.bm.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** HTTP POST on a background thread; the callback runs on the main thread. */
public class FinalHttp {
	private static final int TIMEOUT = 10 * 1000; // afinal's default socket timeout

	public void post(final String url, final AjaxParams params, final AjaxCallBack<String> callBack) {
		// Each request gets its own new thread here; afinal runs requests on a shared thread pool.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				int status = 0;
				Throwable error = null;
				try {
					HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
					c.setConnectTimeout(TIMEOUT);
					c.setReadTimeout(TIMEOUT);
					c.setRequestMethod("POST");
					params.writeTo(c);
					status = c.getResponseCode();
					if (status / 100 != 2) {
						throw new IOException(status + " " + c.getResponseMessage());
					}
					InputStream in = c.getInputStream();
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0; ) {
						bytes.write(buf, 0, n);
					}
					in.close();
					body = bytes.toString("UTF-8");
				} catch (IOException e) {
					error = e;
				}
				final String result = body;
				final int errorNo = status;
				final Throwable t = error;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (t == null) {
							callBack.onSuccess(result);
						} else {
							callBack.onFailure(t, errorNo, t.getMessage());
						}
					}
				});
			}
		}).start();
	}
}
