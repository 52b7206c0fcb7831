/*
 * Looks up one IR format row by fid and device id in a SQLite file at a fixed absolute path,
 * opening and closing the database on each call.
 */
package com.fr.utiles;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fr.bean.Formats;

public class FormatsDbTool {
	public static Formats getFormatsById(int fid, int deviceId) {
		Formats formats = null;
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase("/data/data/com.garteno.GreenSmartDamao/database/ir.db", null);
        Cursor cursor = db.rawQuery("select * from formats where fid = "+fid+" and device_id = "+deviceId, null);
        // Each row replaces the previous object, so the last matching row wins, and with no match
        // the method returns null.
        while(cursor.moveToNext()) {
        	formats = new Formats();
        	formats.setId(cursor.getInt(cursor.getColumnIndex("id")));
        	formats.setFid(cursor.getInt(cursor.getColumnIndex("fid")));
        	formats.setDevice_id(cursor.getInt(cursor.getColumnIndex("device_id")));
        	formats.setFormat_name(cursor.getString(cursor.getColumnIndex("format_name")));
        	formats.setFormat_string(cursor.getString(cursor.getColumnIndex("format_string")));
        	formats.setC3rv(cursor.getString(cursor.getColumnIndex("c3rv")));
        	formats.setMatchs(cursor.getString(cursor.getColumnIndex("matchs")));
        }
        cursor.close();
        db.close();
		return formats;
	}
}
