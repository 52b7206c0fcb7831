/*
 * Maps table classes to SQLite rows by reflection. The constructor opens the file, creates each
 * missing table from its class's stored fields, and seeds defaults when there are no device
 * classes. fields() picks the columns, values() turns an object into a row, and read() turns a row
 * back into an object; save, update and delete locate rows by the id field. The public methods are
 * thin per-table wrappers, and all of them go through the single instance from getInstance.
 */
package com.garteno.GreenSmartDamao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.pc.ioc.db.annotation.Table;
import com.android.pc.ioc.db.annotation.Transient;
import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.db.table.DeviceClassItem;
import com.garteno.GreenSmartDamao.db.table.DeviceCommandItem;
import com.garteno.GreenSmartDamao.db.table.DeviceItem;
import com.garteno.GreenSmartDamao.db.table.DeviceKeyNameItem;
import com.garteno.GreenSmartDamao.db.table.HostItem;
import com.garteno.GreenSmartDamao.db.table.IftttItem;
import com.garteno.GreenSmartDamao.db.table.IpCamItem;
import com.garteno.GreenSmartDamao.db.table.PanelItem;
import com.garteno.GreenSmartDamao.db.table.RoomItem;
import com.garteno.GreenSmartDamao.db.table.SceneCommandItem;
import com.garteno.GreenSmartDamao.db.table.SceneItem;
import com.garteno.GreenSmartDamao.db.table.SensorItem;
import com.garteno.GreenSmartDamao.db.table.VoiceItem;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's database, file sys.db: one table per @Table class, named by the annotation, one
 * column per field that is neither static nor @Transient, "id" the primary key. An id of 0
 * means "not stored yet": saving such an object lets the database pick the id and writes it
 * back into the object.
 */
public class SysDB {

    private static final Class<?>[] TABLES = {HostItem.class, RoomItem.class, DeviceClassItem.class,
            PanelItem.class, DeviceItem.class, DeviceKeyNameItem.class, DeviceCommandItem.class,
            SceneItem.class, SceneCommandItem.class, SensorItem.class, IftttItem.class,
            VoiceItem.class, IpCamItem.class};

    /**
     * Per class, its stored fields, filled on first use by fields(), which is static synchronized.
     */
    private static final Map<Class<?>, List<Field>> columns = new HashMap<Class<?>, List<Field>>();

    private static SysDB sysDB;

    private final SQLiteDatabase db;

    private SysDB(File file) {
        // The directory is created first because opening the database creates only the file, not
        // its folders.
        file.getParentFile().mkdirs();
        db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // a restored backup may lack tables added later
        for (Class<?> c : TABLES) {
            // For fields id, name (String) and sort_num (int) this builds "CREATE TABLE IF NOT
            // EXISTS <table> (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, sort_num INTEGER)".
            // A table that already exists is left as it is, so a new field on an existing table
            // needs addColumn.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(c)
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : fields(c)) {
                // id is already declared as the primary key, so it is skipped here to avoid a
                // duplicate column.
                if (!f.getName().equals("id")) {
                    sql.append(", ").append(f.getName()).append(' ').append(type(f.getType()));
                }
            }
            db.execSQL(sql.append(')').toString());
        }
        // The device classes mark a seeded database, so a restored backup that has them is not
        // seeded again.
        if (list(DeviceClassItem.class).isEmpty()) {
            seed();
        }
    }

    public static synchronized SysDB getInstance() {
        if (sysDB == null) {
            // Created on the first call only. The method is synchronized, so two threads cannot
            // open the file twice.
            sysDB = new SysDB(APP.getContext().getDatabasePath("sys.db"));
        }
        return sysDB;
    }

    /**
     * Where a backup to restore is downloaded to (BackupListActivity).
     */
    public static String getDBTempFilename() {
        return APP.getContext().getDatabasePath("sys_temp.db").getPath();
    }

    /**
     * First start: the device classes, the panels of the devices the app knows (3005..3012 are
     * added by StartActivity), three rooms and three scenes.
     */
    private void seed() {
        Context context = APP.getContext();
        String[] classNames = {"Hub", "Control center", "Lighting", "Home experience", "Security",
                "Remote", "Wi-Fi"};
        for (int i = 0; i < classNames.length; i++) {
            ContentValues values = new ContentValues();
            // Class ids are set explicitly to 1 through 7 in array order, so "Lighting" gets 3.
            values.put("id", i + 1);
            values.put("name", classNames[i]);
            db.insert(table(DeviceClassItem.class), null, values);
        }
        int[][] panels = {{1, 6}, {2, 6}, {3, 6}, {4, 6}, {5, 6}, {6, 6}, {7, 6}, {8, 6}, {9, 6},
                {10, 6}, {11, 6}, {12, 6}, {13, 6}, {14, 6}, {15, 6}, {16, 6}, {17, 6}, {18, 6},
                {19, 6}, {1000, 6}, {1001, 3}, {1002, 3}, {1003, 3}, {1004, 3}, {2001, 5},
                {2002, 5}, {10009, 5}, {3001, 7}, {3002, 7}, {3003, 7}, {3004, 7}, {10000, 1}};
        // The panel ids here are non-zero, so save keeps each given id instead of taking a new
        // one.
        for (int[] p : panels) {
            // the name shown comes from PanelItem.getName by id
            save(new PanelItem(p[0], p[1], ""));
        }
        int[] rooms = {R.string.room1, R.string.room2, R.string.room3};
        int[] scenes = {R.string.sence1, R.string.sence2, R.string.sence3};
        // Rooms and scenes are made in pairs by index, and pic_res_id and sort_num take 0, 1 and
        // 2. Their ids start at 0, so save assigns new ones.
        for (int i = 0; i < 3; i++) {
            RoomItem room = new RoomItem();
            room.setName(context.getString(rooms[i]));
            room.setPic("");
            room.setPic_res_id(i);
            room.setSort_num(i);
            room.setIpcamera("");
            save(room);
            SceneItem scene = new SceneItem();
            scene.setName(context.getString(scenes[i]));
            scene.setPic_res_id(i);
            scene.setSort_num(i);
            scene.setFavourite(SceneItem.FAVOURITE_YES);
            save(scene);
        }
    }

    private static String table(Class<?> c) {
        return c.getAnnotation(Table.class).name();
    }

    private static String type(Class<?> t) {
        // Booleans are stored as INTEGER: values() writes 1 or 0, and read() turns any non-zero
        // value into true.
        if (t == int.class || t == long.class || t == short.class || t == byte.class || t == boolean.class) {
            return "INTEGER";
        }
        if (t == double.class || t == float.class) {
            return "REAL";
        }
        if (t == String.class) {
            return "TEXT";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        // null marks a type with no column; fields() leaves out fields of such types, so they are
        // neither stored nor read.
        return null;
    }

    /**
     * The stored fields of a table class (types the table cannot hold are left out).
     */
    private static synchronized List<Field> fields(Class<?> c) {
        List<Field> list = columns.get(c);
        if (list == null) {
            list = new ArrayList<Field>();
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !f.isAnnotationPresent(Transient.class)
                        && type(f.getType()) != null) {
                    // Needed because the fields are read and written directly, whether they are
                    // private or not.
                    f.setAccessible(true);
                    list.add(f);
                }
            }
            columns.put(c, list);
        }
        return list;
    }

    private static Field idField(Class<?> c) {
        for (Field f : fields(c)) {
            if (f.getName().equals("id")) {
                return f;
            }
        }
        // Every table class must have a stored field named id.
        throw new IllegalArgumentException("field 'id' not found in " + c.getName());
    }

    /**
     * With withId false, id is left out, so an UPDATE never rewrites the key and an INSERT lets
     * SQLite choose it.
     */
    private static ContentValues values(Object o, boolean withId) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(o.getClass())) {
                String name = f.getName();
                Object v = f.get(o);
                if (name.equals("id") && !withId) {
                    continue;
                }
                if (v == null) {
                    values.putNull(name);
                } else if (v instanceof String) {
                    values.put(name, (String) v);
                } else if (v instanceof byte[]) {
                    values.put(name, (byte[]) v);
                } else if (v instanceof Boolean) {
                    // true is written as 1 and false as 0.
                    values.put(name, (Boolean) v ? 1 : 0);
                } else if (v instanceof Double || v instanceof Float) {
                    values.put(name, ((Number) v).doubleValue());
                } else {
                    // The remaining types, such as int, long, short and byte, are widened to long.
                    values.put(name, ((Number) v).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /**
     * A new object through the constructor with the fewest parameters (SensorItem has no no-arg
     * one), given zeros and nulls, then filled from the row by field name.
     */
    private static <T> T read(Class<T> c, Cursor cursor) throws Exception {
        // Picks the constructor with the fewest parameters. Among equal counts, the first one
        // returned by reflection wins.
        Constructor<?> ctor = null;
        for (Constructor<?> k : c.getDeclaredConstructors()) {
            if (ctor == null || k.getParameterTypes().length < ctor.getParameterTypes().length) {
                ctor = k;
            }
        }
        Class<?>[] types = ctor.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            // Arguments are zero for numeric primitives, false for boolean, and null for object
            // types.
            args[i] = types[i] == boolean.class ? Boolean.FALSE : (types[i].isPrimitive() ? (Object) 0 : null);
        }
        ctor.setAccessible(true);
        T o = c.cast(ctor.newInstance(args));
        for (Field f : fields(c)) {
            int i = cursor.getColumnIndex(f.getName());
            Class<?> t = f.getType();
            // A column missing from the row is skipped. A NULL in a primitive field keeps the
            // value the constructor gave.
            if (i < 0 || (cursor.isNull(i) && t.isPrimitive())) {
                continue;
            }
            if (t == int.class) {
                f.setInt(o, cursor.getInt(i));
            } else if (t == long.class) {
                f.setLong(o, cursor.getLong(i));
            } else if (t == short.class) {
                f.setShort(o, cursor.getShort(i));
            } else if (t == byte.class) {
                // The byte is the low 8 bits of the stored int.
                f.setByte(o, (byte) cursor.getInt(i));
            } else if (t == boolean.class) {
                f.setBoolean(o, cursor.getInt(i) != 0);
            } else if (t == double.class) {
                f.setDouble(o, cursor.getDouble(i));
            } else if (t == float.class) {
                f.setFloat(o, cursor.getFloat(i));
            } else if (t == String.class) {
                f.set(o, cursor.getString(i));
            } else {
                // Given type(), only byte[] fields remain at this point.
                f.set(o, cursor.getBlob(i));
            }
        }
        return o;
    }

    private synchronized <T> List<T> query(Class<T> c, String selection, String[] args) {
        List<T> list = new ArrayList<T>();
        // Rows come back in ascending id order.
        Cursor cursor = db.query(table(c), null, selection, args, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                list.add(read(c, cursor));
            }
        } catch (Exception e) {
            // Reflection and cursor errors are rethrown as unchecked exceptions; the cursor is
            // closed in every case.
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private <T> List<T> list(Class<T> c) {
        return query(c, null, null);
    }

    /**
     * Inserts the object, or replaces the row with its id; an id of 0 gets a new one.
     */
    private synchronized void save(Object o) {
        try {
            Field idField = idField(o.getClass());
            int id = idField.getInt(o);
            String table = table(o.getClass());
            // With id 5 and an existing row, one UPDATE and done. With id 5 and no row, the update
            // changes 0 rows and the insert below keeps id 5. With id 0, the insert leaves id out.
            if (id != 0 && db.update(table, values(o, false), "id=?", new String[]{String.valueOf(id)}) > 0) {
                return;
            }
            // insertOrThrow throws on a constraint failure instead of returning -1.
            long rowId = db.insertOrThrow(table, null, values(o, id != 0));
            if (id == 0) {
                // With an INTEGER PRIMARY KEY the rowid is the id column, so the object now holds
                // its row's id.
                idField.setInt(o, (int) rowId);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes the object over the row with its id; nothing happens when there is none.
     */
    private synchronized void update(Object o) {
        try {
            int id = idField(o.getClass()).getInt(o);
            // When no row has this id, nothing changes and no error is raised, unlike save, which
            // would insert.
            db.update(table(o.getClass()), values(o, false), "id=?", new String[]{String.valueOf(id)});
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized void delete(Object o) {
        try {
            int id = idField(o.getClass()).getInt(o);
            db.delete(table(o.getClass()), "id=?", new String[]{String.valueOf(id)});
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized void saveAll(List<?> list) {
        // One transaction for the whole list: if any save throws, none of the list is committed.
        db.beginTransaction();
        try {
            for (Object o : list) {
                save(o);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private synchronized void updateAll(List<?> list) {
        db.beginTransaction();
        try {
            for (Object o : list) {
                update(o);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private synchronized void deleteAll(List<?> list) {
        // Each delete runs on its own, with no shared transaction, so a failure partway keeps the
        // earlier deletes.
        for (Object o : list) {
            delete(o);
        }
    }

    // ---- raw table helpers (StartActivity) ----

    public synchronized boolean checkColumnExist1(String tableName, String columnName) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
        try {
            while (cursor.moveToNext()) {
                if (cursor.getString(cursor.getColumnIndex("name")).equals(columnName)) {
                    return true;
                }
            }
            return false;
        } finally {
            cursor.close();
        }
    }

    public synchronized void addColumn(String tableName, String columnName) {
        // Columns added this way are always TEXT.
        db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " TEXT");
    }

    // ---- hosts ----

    public List<HostItem> getHostList() {
        return list(HostItem.class);
    }

    /**
     * Gets the whole host cache: every host is inserted or written over its row.
     */
    public void saveHostList(List<HostItem> list) {
        saveAll(list);
    }

    public void updateHost(HostItem item) {
        update(item);
    }

    public void deleteHostItem(HostItem item) {
        delete(item);
    }

    // ---- rooms ----

    public List<RoomItem> getRoomList() {
        return list(RoomItem.class);
    }

    public void saveRoom(RoomItem item) {
        save(item);
    }

    public void updateRoom(RoomItem item) {
        update(item);
    }

    public void delRoom(RoomItem item) {
        delete(item);
    }

    // ---- device classes and panels ----

    public List<DeviceClassItem> getDeviceClassList() {
        return list(DeviceClassItem.class);
    }

    public List<PanelItem> getPanelList() {
        return list(PanelItem.class);
    }

    /**
     * The panel with this id, or null.
     */
    public PanelItem getPanelList(int id) {
        // A lookup by primary key returns zero rows or one.
        List<PanelItem> list = query(PanelItem.class, "id=?", new String[]{String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Writes the panel, inserting it when its id is not stored yet.
     */
    public void updatePanel(PanelItem item) {
        save(item);
    }

    // ---- devices ----

    public List<DeviceItem> getDeviceList() {
        return list(DeviceItem.class);
    }

    public void insertDevice(DeviceItem item) {
        // An item with id 0 is inserted, and the new id is written back into it.
        save(item);
    }

    public void updateDevice(DeviceItem item) {
        // Changes only an existing row; an id with no row is ignored.
        update(item);
    }

    public void updateDeviceList(List<DeviceItem> list) {
        updateAll(list);
    }

    public void delDevice(DeviceItem item) {
        delete(item);
    }

    // ---- device key names ----

    public List<DeviceKeyNameItem> getDeviceKeyNameList() {
        return list(DeviceKeyNameItem.class);
    }

    public void insertAllDeviceKeyName(List<DeviceKeyNameItem> list) {
        saveAll(list);
    }

    public void updateDeviceKeyName(DeviceKeyNameItem item) {
        update(item);
    }

    public void updateDeviceKeyNameList(List<DeviceKeyNameItem> list) {
        updateAll(list);
    }

    public void deleteDeviceKeyNameList(List<DeviceKeyNameItem> list) {
        deleteAll(list);
    }

    // ---- device commands ----

    public List<DeviceCommandItem> getDeviceCommandList() {
        return list(DeviceCommandItem.class);
    }

    public void saveDeviceCommandList(List<DeviceCommandItem> list) {
        saveAll(list);
    }

    public void updateDeviceCommandList(List<DeviceCommandItem> list) {
        updateAll(list);
    }

    public void deleteDeviceCommandList(List<DeviceCommandItem> list) {
        deleteAll(list);
    }

    // ---- scenes and scene commands ----

    public List<SceneItem> getSceneList() {
        return list(SceneItem.class);
    }

    public void saveScene(SceneItem item) {
        save(item);
    }

    public void updateScene(SceneItem item) {
        update(item);
    }

    public void updateSceneList(List<SceneItem> list) {
        updateAll(list);
    }

    public void delScene(SceneItem item) {
        delete(item);
    }

    public List<SceneCommandItem> getSceneCommandList() {
        return list(SceneCommandItem.class);
    }

    public void saveSceneCommandList(List<SceneCommandItem> list) {
        saveAll(list);
    }

    public void updateSceneCommand(SceneCommandItem item) {
        update(item);
    }

    public void updateSceneCommandList(List<SceneCommandItem> list) {
        updateAll(list);
    }

    public void delSceneCommandList(List<SceneCommandItem> list) {
        deleteAll(list);
    }

    // ---- sensor records ----

    public List<SensorItem> getSensorList() {
        return list(SensorItem.class);
    }

    public void saveSensor(SensorItem item) {
        save(item);
    }

    // ---- IFTTT rules ----

    public List<IftttItem> getIftttList() {
        return list(IftttItem.class);
    }

    public void saveIfttt(IftttItem item) {
        save(item);
    }

    public void saveIftttList(List<IftttItem> list) {
        saveAll(list);
    }

    public void updateIfttt(IftttItem item) {
        update(item);
    }

    public void deleteIfttt(IftttItem item) {
        delete(item);
    }

    // ---- voice keywords ----

    public List<VoiceItem> getVOiceList() {
        return list(VoiceItem.class);
    }

    public void insertVoice(VoiceItem item) {
        save(item);
    }

    /**
     * Gets the whole set: rows not in the list are deleted.
     */
    public synchronized void saveVoiceList(List<VoiceItem> list) {
        // The delete and the save run in one synchronized call, so no other call on this instance
        // sees the table empty. The delete sits outside saveAll's transaction.
        db.delete(table(VoiceItem.class), null, null);
        saveAll(list);
    }

    public void updateVoiceList(List<VoiceItem> list) {
        updateAll(list);
    }

    public void delVoice(VoiceItem item) {
        delete(item);
    }

    // ---- IP cameras ----

    public List<IpCamItem> getAllIpCamera() {
        return list(IpCamItem.class);
    }

    public void insertIpCamera(IpCamItem item) {
        save(item);
    }

    public void updateIpCamera(IpCamItem item) {
        update(item);
    }

    public void deleteIpCamera(IpCamItem item) {
        delete(item);
    }

}
