package com.ir.GreenSmart.activity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens databases shipped as assets. On first use an asset is copied to DB_PATH, the folder the
 * IR readers (IrCodeData, AirConditioningActivity, ModelDbTool, FormatsDbTool) open by absolute
 * path, and later calls return the same open database.
 */
public class AssetsDatabaseManager {
    private static final String DB_PATH = "/data/data/com.garteno.GreenSmartDamao/database/";
    private static AssetsDatabaseManager manager = null;
    private final Context context;
    private final Map<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();

    private AssetsDatabaseManager(Context context) {
        this.context = context;
    }

    public static void initManager(Context context) {
        if (manager == null) {
            manager = new AssetsDatabaseManager(context);
        }
    }

    public static AssetsDatabaseManager getManager() {
        return manager;
    }

    /**
     * An existing copy is kept, since the readers write to it (kongtiaokey, IpCameraUid). Returns
     * null when the asset cannot be copied.
     */
    public SQLiteDatabase getDatabase(String assetName) {
        SQLiteDatabase db = databases.get(assetName);
        if (db != null) {
            return db;
        }
        File file = new File(DB_PATH + assetName);
        if (!file.exists()) {
            try {
                file.getParentFile().mkdirs();
                InputStream in = context.getAssets().open(assetName);
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int length;
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
                out.close();
                in.close();
            } catch (IOException e) {
                file.delete();
                return null;
            }
        }
        db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        databases.put(assetName, db);
        return db;
    }
}
