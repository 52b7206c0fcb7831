// Stand-in for com.blankj.utilcode.utils.ImageUtils (AndroidUtilCode 1.3), not the real library.
package com.blankj.utilcode.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class ImageUtils {
	/** Re-encodes the bitmap as JPEG at the given quality (0..100) and decodes it again. */
	public static Bitmap compressByQuality(Bitmap src, int quality, boolean recycle) {
		if (src == null || quality < 0 || quality > 100) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		src.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		byte[] bytes = baos.toByteArray();
		if (recycle && !src.isRecycled()) {
			src.recycle();
		}
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
