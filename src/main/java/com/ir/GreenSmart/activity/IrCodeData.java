/*
 * Builds a command byte array from a key press and per-yiemianid state kept in table kongtiaokey.
 * IrCodeCalculation parses a colon-separated config, loads the saved cOnoff, cMode, cTemp, cWind,
 * cWinddir and cKey, steps one of them, and folds the state into a 1-based line number. fileread
 * returns that line from a code file on external storage. Its comma-separated values fill the
 * config's template at set positions, a 24-character preamble is prepended, and the new state is
 * inserted or updated before the bytes are returned.
 */
package com.ir.GreenSmart.activity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class IrCodeData {
    SQLiteDatabase db;
    /**
     * These fields carry state only within one call: each call reloads them from the row or resets
     * them to 0.
     */
    Integer cOnoff = 0;
    Integer cMode = 0;
    Integer cTemp = 0;
    Integer cWind = 0;
    Integer cWinddir = 0;
    Integer cKey = 0;
    Integer index = 0;
    private Context context = null;

    /**
     * key picks the value to change, and the cKey parameter is either a direct value or 33 for
     * remapped keys (this.cKey is the stored field, a different value). Returns null when the code
     * line has too few values.
     */
    public byte[] IrCodeCalculation(int key, byte[] irconfig, Integer yiemianid, int cKey) {
        Integer a = 0;

        // The file is opened by absolute path on every call and closed on both return paths.
        db = SQLiteDatabase.openOrCreateDatabase(
                "/data/data/com.garteno.GreenSmartDamao/database/ir.db", null);
        /**
         * 插值数据
         */
        String irconfig1 = new String(irconfig);
        System.out.println("yiemianid.toString()---->" + irconfig1);
        // ir[1] is the layout value, ir[2] the '|'-separated start-count ranges, ir[3] the code
        // file number and ir[4] the comma-separated template; a config with fewer than five parts
        // throws.
        String[] ir = irconfig1.split(":");
        Integer irnumber = Integer.parseInt(ir[3]);
        Integer mkeqsquency = Integer.parseInt(ir[1]);
        String[] delivermode = ir[2].split("\\|");
        System.out.println("yiemianid.toString()---->" + yiemianid.toString());
        String[] keycmd = ir[4].split(",");

        Log.d("mkeqsquency------------------->", mkeqsquency.toString());
        // Only the first matching row is read.
        Cursor cursor = db.query("kongtiaokey", new String[]{"yemianid", "cOnoff", "cMode", "cTemp", "cWind", "cWinddir", "cKey"}, "yemianid=?", new String[]{yiemianid.toString()},
                null, null, null);

        Log.e("------------", "db=" + db);
        // Without a stored row, the fields start from 0.
        // a stays 0, so a new row is inserted below.
        if (cursor.moveToFirst()) {
            cOnoff = cursor.getInt(cursor.getColumnIndex("cOnoff"));
            cMode = cursor.getInt(cursor.getColumnIndex("cMode"));
            cTemp = cursor.getInt(cursor.getColumnIndex("cTemp"));
            cWind = cursor.getInt(cursor.getColumnIndex("cWind"));
            cWinddir = cursor.getInt(cursor.getColumnIndex("cWinddir"));
            this.cKey = cursor.getInt(cursor.getColumnIndex("cKey"));

            Log.d("cOnoff", cOnoff.toString());
            Log.d("cMode", cMode.toString());
            Log.d("cTemp", cTemp.toString());
            Log.d("cWind", cWind.toString());

            Log.d("cWinddir", cWinddir.toString());
            // a records that a row exists, which chooses update over insert at the end.
            a = 1;

        } else {
            cOnoff = 0;
            cMode = 0;
            cTemp = 0;
            cWind = 0;
            cWinddir = 0;
            this.cKey = 0;
        }

        // Any cKey but 33 clears cOnoff and writes cKey into the field key selects (1 cTemp, 2
        // cWind, 3 cWinddir, 4 cMode, otherwise cOnoff); the step below then moves that value, so
        // key 1 with cKey 5 ends at cTemp 6 under layout 3000 or 15000.
        if (cKey != 33) {
            cOnoff = 0;
            if (key == 1)
                cTemp = cKey;
            else if (key == 2)
                cWind = cKey;
            else if (key == 3)
                cWinddir = cKey;
            else if (key == 4)
                cMode = cKey;
            else
                cOnoff = cKey;
        } else {
            // With cKey 33, keys 1 to 5 become key 4 with cMode preset one below the target, so
            // under layout 3000 or 15000 the mode step lands on 0 to 4 in order: key 1 presets 4,
            // which wraps to 0, and key 3 presets 1, giving 2. Keys 6 to 10 become keys 1, 5, 2, 6
            // and 3.
            if (key == 1) {
                key = 4;
                cMode = 4;
            } else if (key == 2) {
                key = 4;
                cMode = 0;
            } else if (key == 3) {
                key = 4;
                cMode = 1;
            } else if (key == 4) {
                key = 4;
                cMode = 2;
            } else if (key == 5) {
                key = 4;
                cMode = 3;
            } else if (key == 6) {
                key = 1;
            } else if (key == 7) {
                key = 5;
            } else if (key == 8) {
                key = 2;
            } else if (key == 9) {
                key = 6;
            } else if (key == 10) {
                key = 3;
            }
        }
        // For any other layout value, or a key with no case, index stays 0, so no code line is
        // read.
        index = 0;
        switch (mkeqsquency) {
            case 3000:
                // Each case cycles one value with wraparound: cTemp 0 to 14, cWind 0 to 3,
                // cWinddir 0 to 4, cMode 0 to 4, while key 0 toggles cOnoff and keys 5 and 6 step
                // cTemp and cWind downward.
                switch (key) {
                    case 0:
                        Log.d("3000", "0");
                        if (cOnoff == 1)
                            cOnoff = 0;
                        else
                            cOnoff = 1;
                        // Reads the state as a mixed-radix number: 5 cWinddir values, 4 cWind
                        // values (weight 5), 15 cTemp values (weight 20), 5 cMode values (weight
                        // 300), 2 cOnoff values (weight 1500), plus 1, giving 1 to 3000 while each
                        // value stays in range. Example: cOnoff 1, cMode 2, cTemp 10, cWind 1,
                        // cWinddir 3 gives 1500+600+200+5+3+1 = 2309.
                        index = cOnoff * 1500 + cMode * 300 + cTemp * 20 + cWind * 5 + cWinddir + 1;
                        break;
                    case 1:
                        Log.d("3000", "1");
                        if (cTemp == 14)
                            cTemp = 0;
                        else {
                            cTemp++;
                        }
                        index = cOnoff * 1500 + cMode * 300 + cTemp * 20 + cWind * 5 + cWinddir + 1;
                        break;
                    case 2:
                        Log.d("3000", "2");
                        if (cWind == 3)
                            cWind = 0;
                        else
                            cWind++;
                        index = cOnoff * 1500 + cMode * 300 + cTemp * 20 + cWind * 5 + cWinddir + 1;
                        break;
                    case 3:
                        Log.d("3000", "3");
                        if (cWinddir == 4)
                            cWinddir = 0;
                        else
                            cWinddir++;
                        index = cOnoff * 1500 + cMode * 300 + cTemp * 20 + cWind * 5 + cWinddir + 1;
                        break;
                    case 4:
                        Log.d("3000", "4");
                        if (cMode == 4)
                            cMode = 0;
                        else
                            cMode++;
                        index = cOnoff * 1500 + cMode * 300 + cTemp * 20 + cWind * 5 + cWinddir + 1;
                        break;
                    case 5:
                        Log.d("3000", "5");
                        if (cTemp == 0)
                            cTemp = 14;
                        else {
                            cTemp--;
                        }
                        index = cOnoff * 1500 + cMode * 300 + cTemp * 20 + cWind * 5 + cWinddir + 1;
                        break;
                    case 6:
                        Log.d("15000", "6");
                        if (cWind == 0)
                            cWind = 3;
                        else
                            cWind--;
                        index = cOnoff * 1500 + cMode * 300 + cTemp * 20 + cWind * 5 + cWinddir + 1;
                        break;
                }
                break;
            case 15000:
                switch (key) {
                    case 0:
                        Log.d("15000", "0");
                        if (cOnoff == 1)
                            cOnoff = 0;
                        else
                            cOnoff = 1;
                        // Same as layout 3000 with every weight times 5 and this.cKey as the
                        // lowest digit, so this.cKey 0 to 4 spans 15000 lines. The example above
                        // with this.cKey 0 gives 7500+3000+1000+25+15+0+1 = 11541.
                        index = cOnoff * 1500 * 5 + cMode * 300 * 5 + cTemp * 20 * 5 + cWind * 5 * 5 + cWinddir * 5 + this.cKey + 1;
                        break;
                    case 1:
                        Log.d("15000", "1");
                        if (cTemp == 14)
                            cTemp = 0;
                        else {
                            cTemp++;
                        }
                        index = cOnoff * 1500 * 5 + cMode * 300 * 5 + cTemp * 20 * 5 + cWind * 5 * 5 + cWinddir * 5 + this.cKey + 1;
                        break;
                    case 2:
                        Log.d("15000", "2");
                        if (cWind == 3)
                            cWind = 0;
                        else
                            cWind++;
                        index = cOnoff * 1500 * 5 + cMode * 300 * 5 + cTemp * 20 * 5 + cWind * 5 * 5 + cWinddir * 5 + this.cKey + 1;
                        break;
                    case 3:
                        Log.d("15000", "3");
                        if (cWinddir == 4)
                            cWinddir = 0;
                        else
                            cWinddir++;
                        index = cOnoff * 1500 * 5 + cMode * 300 * 5 + cTemp * 20 * 5 + cWind * 5 * 5 + cWinddir * 5 + this.cKey + 1;
                        break;
                    case 4:
                        Log.d("15000", "4");
                        if (cMode == 4)
                            cMode = 0;
                        else
                            cMode++;
                        index = cOnoff * 1500 * 5 + cMode * 300 * 5 + cTemp * 20 * 5 + cWind * 5 * 5 + cWinddir * 5 + this.cKey + 1;
                        break;
                    case 5:
                        Log.d("15000", "5");
                        if (cTemp == 0)
                            cTemp = 14;
                        else {
                            cTemp--;
                        }
                        index = cOnoff * 1500 * 5 + cMode * 300 * 5 + cTemp * 20 * 5 + cWind * 5 * 5 + cWinddir * 5 + this.cKey + 1;
                        break;
                    case 6:
                        Log.d("15000", "6");
                        if (cWind == 0)
                            cWind = 3;
                        else
                            cWind--;
                        index = cOnoff * 1500 * 5 + cMode * 300 * 5 + cTemp * 20 * 5 + cWind * 5 * 5 + cWinddir * 5 + this.cKey + 1;
                        break;
                }
                break;
            // Layout 14 does no arithmetic on the state: each key maps to a fixed line, and the
            // fields are saved just as the branches above left them.
            case 14:
                switch (key) {
                    case 0:
                        index = 1;
                        break;
                    case 1:
                        index = 7;
                        break;
                    case 2:
                        index = 9;
                        break;
                    case 3:
                        index = 14;
                        break;
                    case 4:
                        index = 2;
                        break;
                    case 5:
                        index = 8;
                        break;
                }
        }
        Log.d("index", index.toString());
        String bytecmd = "";
        try {
            // index 0 makes fileread read no line and return the empty string.
            bytecmd = fileread(index, irnumber);
        } catch (IOException ezze) {
            ezze.printStackTrace();
        }
        // A missing file leaves bytecmd empty and a short one gives null: no values, nothing to send.
        String[] keycmd1 = bytecmd == null || bytecmd.isEmpty() ? new String[0] : bytecmd.split(",");
        int valueIndex = 0;
        // Each start-count range copies the next count code values, in order, into template
        // positions start to start+count-1, and every such position has to exist in keycmd.
        // Example: ranges 3-2|7-1 with line A,B,C set keycmd[3]=A, keycmd[4]=B, keycmd[7]=C;
        // values left over are ignored.
        for (int pair = 0; pair < delivermode.length; pair++) {
            String[] range = delivermode[pair].split("-");
            System.out.println("aa---->" + range[0]);
            System.out.println("4---->" + range[1]);
            int start = Integer.parseInt(range[0]);
            int count = Integer.parseInt(range[1]);
            for (int offset = 0; offset < count; offset++) {
                // Running out of values returns before the state is written, so the saved row
                // keeps its previous values.
                if (valueIndex >= keycmd1.length) {
                    cursor.close();
                    db.close();
                    return null;
                }
                keycmd[start + offset] = keycmd1[valueIndex++];
            }
        }


        /**
         * 发送命令数据
         */
        String PREAMBLE_CODE_IR = "000000000000000000000000";
        // The result is 24 '0' characters followed by the template entries joined with no
        // separator.
        for (int ccs = 0; ccs < keycmd.length; ccs++) {
            PREAMBLE_CODE_IR = PREAMBLE_CODE_IR + keycmd[ccs];
        }
        byte[] bytecmd2;
        // State is saved only after the template has been filled, as a new row for this yiemianid
        // or as an update of the row read above.
        if (a == 0) {

            db.execSQL("INSERT INTO kongtiaokey VALUES (?,?,?,?,?,?,?)", new Object[]{yiemianid, cOnoff, cMode, cTemp, cWind, cWinddir, this.cKey});
            System.out.println("4---->数据写入完成");

        } else {
            ContentValues values = new ContentValues();
            values.put("cOnoff", cOnoff);
            values.put("cMode", cMode);
            values.put("cTemp", cTemp);
            values.put("cWind", cWind);
            values.put("cWinddir", cWinddir);
            values.put("cKey", this.cKey);
            db.update("kongtiaokey", values, "yemianid = ?", new String[]{yiemianid.toString()});
            System.out.println("4---->数据更新完成");
        }

        cursor.close();
        db.close();
        System.out.println("bytecmd---->" + PREAMBLE_CODE_IR + "==============" + PREAMBLE_CODE_IR.length());


        bytecmd2 = PREAMBLE_CODE_IR.getBytes();

        // Only the first two preamble bytes are replaced; the other 22 stay as the character '0'.
        bytecmd2[0] = 0x01;
        bytecmd2[1] = (byte) 0xfc;


        return bytecmd2;
    }


    /**
     * Returns irconfig as passed, with no lookup and no state change.
     */
    public byte[] IrCodeTV(int procodeid, byte[] irconfig, Integer yiemianid) {
        return irconfig;
    }

    /**
     * Returns the index-th line of the file, counting from 1: index 3 reads three lines and
     * returns the third, index 0 returns "", and an index past the end returns null. A missing
     * file throws FileNotFoundException from FileReader.
     */
    public String fileread(int index, Integer filename) throws IOException {

        BufferedReader br = null;
        String outputFile = "";
        outputFile += Environment.getExternalStorageDirectory();
        // The path is the external storage root plus /DORTERIO/AC/codes/<filename>.txt, with one
        // comma-separated code per line.
        outputFile = outputFile + "/DORTERIO/AC/codes/" + filename.toString() + ".txt";
        File myFile = new File(outputFile);
        br = new BufferedReader(new FileReader(myFile));
        String line = "";
        for (int i1 = 0; i1 < index; i1++) {
            line = br.readLine();
            if (line == null)
                break;
        }
        br.close();
        System.out.println("bytecmd---->" + line);
        return line;
    }

}
