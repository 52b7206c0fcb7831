/*
 * Supplies a prebuilt SQLite database named by DB_NAME that comes from the app's assets, not from
 * SQL run in onCreate. createDataBase tests whether the file at DB_PATH + DB_NAME opens and, if
 * not, copies the asset there byte for byte. openDataBase then opens that file read-only into
 * myDataBase, and close releases it before the helper's own connection, so createDataBase has to
 * run first.
 */
package com.ir.GreenSmart.activity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper {
    private final Context myContext;
    private static String DB_PATH = "/data/data/com.garteno.GreenSmartDamao/databases/";
    private static String DB_NAME = "ir";

    private static final int VERSON = 1;
    private SQLiteDatabase myDataBase;

    /**
     * 构造方法
     *
     * @param context
     */
    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, VERSON);
        this.myContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * 判断数据库是否存在
     *
     * @return false or true
     */
    private boolean checkDataBase() {
        SQLiteDatabase checkDataBase = null;
        // A failed open throws SQLiteException and leaves checkDataBase null; a handle that did
        // open is closed at once, so the check keeps no connection.
        try {
            //不需要复制数据库则采用OPEN_READONLY方式打开
            checkDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME,
                    null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {

        }
        if (checkDataBase != null) {
            checkDataBase.close();
        }
        return checkDataBase == null ? false : true;
    }

    /**
     * 复制数据库到手机指定的文件夹下
     */
    private void copyDataBase() throws IOException {
        // Copies in 1024-byte chunks, replacing any file already at the target; the nested finally
        // blocks close each stream even when a later step throws.
        InputStream myInput = myContext.getAssets().open(DB_NAME);
        try {
            String outFileName = DB_PATH + DB_NAME;
            OutputStream myOutput = new FileOutputStream(outFileName);
            try {
                byte[] buffer = new byte[1024];
                int length;//读到buffer中
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }
                myOutput.flush();
            } finally {
                myOutput.close();
            }
        } finally {
            myInput.close();
        }
    }

    public void createDataBase() {
        boolean dbExist = checkDataBase();
        if (!dbExist) {
            // The helper's own database is opened first, which creates it if absent, before the
            // asset copy writes to DB_PATH + DB_NAME.
            this.getReadableDatabase();
            try {
                this.copyDataBase();
            } catch (IOException e) {
                // The IOException is rethrown as an unchecked Error, so callers need no try block.
                throw new Error("Error copying database");
            }
        }

    }


    public void openDataBase() {
        String path = DB_PATH + DB_NAME;
        myDataBase = SQLiteDatabase.openDatabase(path, null,
                SQLiteDatabase.OPEN_READONLY);
    }

    @Override
    public synchronized void close() {
        if (myDataBase != null)
            myDataBase.close();
        super.close();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
