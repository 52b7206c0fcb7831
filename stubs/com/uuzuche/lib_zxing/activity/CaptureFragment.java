// Stand-in for com.uuzuche.lib_zxing.activity.CaptureFragment (ZXingLibrary), handing on to zxing core; not the real library.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The camera is a device, so while resumed this fragment "scans" the image file named by the
 * setting greensmart.qr.image: its QR text goes to onAnalyzeSuccess, an unreadable image to
 * onAnalyzeFailed. With no setting it sees nothing, like a camera with no code in view.
 */
public class CaptureFragment extends Fragment {
	private CodeUtils.AnalyzeCallback analyzeCallback;

	public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
		this.analyzeCallback = analyzeCallback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		if (args == null || !args.containsKey(CodeUtils.LAYOUT_ID)) {
			return new FrameLayout(inflater.getContext());
		}
		return inflater.inflate(args.getInt(CodeUtils.LAYOUT_ID), container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		final String path = System.getProperty("greensmart.qr.image");
		if (path == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = CodeUtils.load(path);
				final String text = bitmap == null ? null : CodeUtils.decode(bitmap);
				Log.i("CaptureFragment", "scanned " + path + ": " + text);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (analyzeCallback == null || !isResumed()) {
							return;
						}
						if (text != null) {
							analyzeCallback.onAnalyzeSuccess(bitmap, text);
						} else {
							analyzeCallback.onAnalyzeFailed();
						}
					}
				});
			}
		}).start();
	}
}
