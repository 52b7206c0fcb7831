/*
 * Looks up one model row by device id and model code in a SQLite file at a fixed absolute path,
 * copying its columns into a Model. The database is opened and closed within each call.
 */
package com.fr.utiles;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fr.bean.Model;

public class ModelDbTool {
	public static Model getModelByIdAndCode(int device_id, String m_code) {
		Model model = null;
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase("/data/data/com.garteno.GreenSmartDamao/database/ir.db", null);
        // m_code 作为绑定参数传入，避免拼接进 SQL
        Cursor cursor = db.rawQuery("select * from model where (device_id = "+device_id+") and (m_code = ?)", new String[]{String.valueOf(m_code)});
        // Each row overwrites the previous result, so the last matching row is returned, or null
        // if no row matches.
        while(cursor.moveToNext()) {
        	model = new Model();
        	model.setId(cursor.getInt(cursor.getColumnIndex("id")));
        	model.setDevice_id(cursor.getInt(cursor.getColumnIndex("device_id")));
        	model.setM_code(cursor.getString(cursor.getColumnIndex("m_code")));
        	model.setM_label(cursor.getString(cursor.getColumnIndex("m_label")));
        	model.setM_search_string(cursor.getString(cursor.getColumnIndex("m_search_string")));
        	model.setM_format_id(cursor.getString(cursor.getColumnIndex("m_format_id")));
        	model.setM_keyfile(cursor.getString(cursor.getColumnIndex("m_keyfile")));
        	model.setM_key_squency(cursor.getInt(cursor.getColumnIndex("m_key_squency")));
        }
        cursor.close();
        db.close();
		return model;
	}
}
