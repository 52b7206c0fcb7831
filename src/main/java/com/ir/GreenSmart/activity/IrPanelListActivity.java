package com.ir.GreenSmart.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.BaseFragmentActivity;
import com.garteno.GreenSmartDamao.model.EventEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the brands and models of the IR code library (ir.db) for the panel in "panel_id"; the
 * chosen model's commands go back to the study popup's screen as event 200 (List of IrCmdData).
 * A command is 0x01 0xFC, then text: for an air conditioner (panel 1) the ":"-separated
 * configuration IrCodeData.IrCodeCalculation reads (key sequence, code-file slots, code file,
 * frame fields), the same for every key; for other panels 22 zero digits, the frame fields and
 * the key's code.
 */
public class IrPanelListActivity extends BaseFragmentActivity {
    private SQLiteDatabase db;
    private List<String> modelIds = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ir_panel_list);
        initTitlebar(getString(R.string.Infrared_code), true, false, R.drawable.fanhui, -1, null, null);
        AssetsDatabaseManager.initManager(getApplication());
        db = AssetsDatabaseManager.getManager().getDatabase("ir.db");
        List<String> names = new ArrayList<String>();
        Cursor cursor = db.rawQuery("select id, m_label, m_code from model where device_id = ? order by m_label, m_code",
                new String[]{getIntent().getStringExtra("panel_id")});
        while (cursor.moveToNext()) {
            modelIds.add(cursor.getString(0));
            names.add(cursor.getString(1) + "  " + cursor.getString(2));
        }
        cursor.close();
        ListView lv_model = (ListView) findViewById(R.id.lv_model);
        lv_model.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        lv_model.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventEntity event = new EventEntity(200);
                event.setObj(getCommands(modelIds.get(position)));
                EventBus.getDefault().post(event);
                finish();
            }
        });
    }

    private List<IrCmdData> getCommands(String modelId) {
        List<IrCmdData> cmds = new ArrayList<IrCmdData>();
        Cursor cursor = db.rawQuery("select m.device_id, m.m_keyfile, m.m_key_squency, f.format_string, f.c3rv"
                + " from model m, formats f where m.id = ? and f.fid = m.m_format_id and f.device_id = m.device_id",
                new String[]{modelId});
        if (cursor.moveToFirst()) {
            String keyfile = cursor.getString(1);
            String frame = cursor.getString(3);
            if (cursor.getInt(0) == 1) {
                byte[] cmd = ("00:" + cursor.getInt(2) + ":" + cursor.getString(4) + ":" + keyfile + ":" + frame).getBytes();
                for (int key = 0; key <= 10; key++) {
                    cmds.add(new IrCmdData(key, mark(cmd.clone())));
                }
            } else {
                // m_keyfile holds "key=code" pairs separated by ";".
                for (String pair : keyfile.split(";")) {
                    String[] kv = pair.split("=");
                    cmds.add(new IrCmdData(Integer.parseInt(kv[0]),
                            mark(("000000000000000000000000" + frame.replace(",", "") + kv[1]).getBytes())));
                }
            }
        }
        cursor.close();
        return cmds;
    }

    private static byte[] mark(byte[] cmd) {
        cmd[0] = 0x01;
        cmd[1] = (byte) 0xfc;
        return cmd;
    }

    @Override
    protected void leftClick() {
        finish();
    }

    @Override
    protected void rightClick() {
    }

    @Override
    public void changeLang() {
    }
}
