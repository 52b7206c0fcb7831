/*
 * Resolves a gallery image Uri to a file path: a file Uri gives its own path, a media-documents
 * Uri is first turned into a MediaStore image Uri, and content Uris are looked up for their DATA
 * column.
 */
package com.garteno.GreenSmartDamao.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * File path of an image picked from the gallery.
 */
public class ImageUtil {
	public static String getImageAbsolutePath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme()))
			return uri.getPath();
		if (DocumentsContract.isDocumentUri(context, uri)
				&& "com.android.providers.media.documents".equals(uri.getAuthority())) {
			// "image:<id>"
			String id = DocumentsContract.getDocumentId(uri).split(":")[1];
			uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id));
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		// Null when the resolver cannot run the query; an empty result also gives null below.
		if (cursor == null)
			return null;
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
