// Stands in for the air-conditioner code files that a phone holds on its storage, outside the app, for the
// IR library's AC models (IrCodeData reads <external storage>/DORTERIO/AC/codes/<file>.txt). Made here, not copied.
package standin;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Writes one code file per AC model (device 1) of the app's ir.db: m_key_squency lines, line n holding the
 * codes of state index n (as IrCodeData counts it) as comma-separated values, as many as the model's format
 * takes (the counts of formats.c3rv, "3-6|12-2" = 8). Each value is computed from the file number, the index
 * and its place, so every state has its own line.
 */
public class AcCodeFiles {

	public static void write(Context context, File storage) throws IOException {
		File db = File.createTempFile("ir-models", ".db");
		try (InputStream in = context.getAssets().open("ir.db")) {
			Files.copy(in, db.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		SQLiteDatabase ir = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = ir.rawQuery("select m.m_keyfile, m.m_key_squency, f.c3rv from model m, formats f"
				+ " where m.device_id = ? and f.fid = m.m_format_id and f.device_id = m.device_id", new String[] { "1" });
		File dir = new File(storage, "DORTERIO/AC/codes");
		dir.mkdirs();
		while (c.moveToNext()) {
			int file = Integer.parseInt(c.getString(0));
			int values = 0;
			for (String slot : c.getString(2).split("\\|")) {
				values += Integer.parseInt(slot.split("-")[1]);
			}
			try (PrintWriter out = new PrintWriter(new File(dir, file + ".txt"), StandardCharsets.US_ASCII.name())) {
				for (int index = 1; index <= c.getInt(1); index++) {
					out.println(line(file, index, values));
				}
			}
		}
		c.close();
		ir.close();
		db.delete();
	}

	/** The codes of state index in code file file: values bytes, in decimal. */
	static String line(int file, int index, int values) {
		StringBuilder s = new StringBuilder();
		for (int k = 0; k < values; k++) {
			s.append(k == 0 ? "" : ",").append((index * (2 * k + 1) + file) % 256);
		}
		return s.toString();
	}
}
