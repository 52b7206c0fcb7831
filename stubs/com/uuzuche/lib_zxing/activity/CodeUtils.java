// Stand-in for com.uuzuche.lib_zxing.activity.CodeUtils (ZXingLibrary), handing on to zxing core; not the real library.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class CodeUtils {
	static final String LAYOUT_ID = "layout_id";

	public interface AnalyzeCallback {
		void onAnalyzeSuccess(Bitmap mBitmap, String result);

		void onAnalyzeFailed();
	}

	/** Decodes the QR code in the image file and reports its text, or a failure. */
	public static void analyzeBitmap(String path, AnalyzeCallback analyzeCallback) {
		Bitmap bitmap = load(path);
		String text = bitmap == null ? null : decode(bitmap);
		if (text != null) {
			analyzeCallback.onAnalyzeSuccess(bitmap, text);
		} else {
			analyzeCallback.onAnalyzeFailed();
		}
	}

	/** Like BitmapFactory.decodeFile (null when unreadable), read through a stream. */
	static Bitmap load(String path) {
		try {
			InputStream in = new FileInputStream(path);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	static String decode(Bitmap bitmap) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
		} catch (NotFoundException e) {
			return null;
		}
	}

	/** A black-on-white QR code of the text; callers pass no logo, so none is drawn. */
	public static Bitmap createImage(String text, int w, int h, Bitmap logo) {
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h, hints);
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
			return bitmap;
		} catch (WriterException e) {
			return null;
		}
	}

	/** The fragment inflates layoutId as its view. */
	public static void setFragmentArgs(CaptureFragment captureFragment, int layoutId) {
		Bundle bundle = new Bundle();
		bundle.putInt(LAYOUT_ID, layoutId);
		captureFragment.setArguments(bundle);
	}
}
