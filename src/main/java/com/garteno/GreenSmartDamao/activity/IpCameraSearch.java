/*
 * Collects camera device UIDs reported by a P2P device search into a pinyin-sorted list with a
 * letter index bar. Tapping an entry stores that UID in the IpCameraUid table of a local SQLite
 * database, unless it is already there, and then closes the screen. onStart clears the list and
 * starts the search. OnRecvNewSehItem appends each new UID as results arrive. addUid must run
 * again to rebuild the adapter and show what has arrived. The static m_inst exposes the live
 * instance to outside code, and onDestroy shuts down the P2P layer, the overlay view and the
 * database opened in onCreate.
 */
package com.garteno.GreenSmartDamao.activity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.fr.listsildedel.Content;
import com.fr.listsildedel.MyAdapter;
import com.fr.listsildedel.PinyinComparator;
import com.fr.listsildedel.PinyinUtils;
import com.fr.listsildedel.SideBar;
import com.zenvonia.p2pComm.nvcP2PComm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IpCameraSearch extends BaseFragmentActivity implements View.OnClickListener {

    int sam = 0;
    /**
     * Search results shared by OnRecvNewSehItem, addUid and the click handler; the adapter is
     * built over this same list.
     */
    List<Content> list = new ArrayList<>();
    SQLiteDatabase db;
    /**
     * 快速索引
     */
    private SideBar indexBar;
    /**
     * 显示首字母
     */
    private TextView mDialogText;
    /**
     * 首字母显示用的
     */
    private WindowManager mWindowManager;

    private ListView mListView;

    MyAdapter adapter;

    /**
     * Set at the end of onCreate and cleared in onDestroy, so it is null before creation and after
     * destruction.
     */
    public static IpCameraSearch m_inst = null;
    public static IpCameraSearch getlnstance(){ return m_inst; }

    public String DWORDtoIPAddr(int IP) {
        return String.format("%d.%d.%d.%d",
                (IP >> 0) & 0xFF,
                (IP >> 8) & 0xFF,
                (IP >> 16) & 0xFF,
                (IP >> 24) & 0xFF
        );
    }

    /**
     * Swaps the two low bytes and drops everything above bit 15, e.g. 0x1F90 (8080) becomes 0x901F
     * (36895).
     */
    public int HostToNetS(int us) {
        return ((us >> 8) & 0xFF) | ((us & 0xFF) << 8);
    }

    private int flags = 0;

    /**
     * Adds the UID only if no entry with the same name exists, so repeated reports of one device
     * give one row. Only strDevUID is stored; the address and port values go only to the log.
     */
    public void OnRecvNewSehItem(String strDevUID, int nDevType, int nLocalIP, int nLocalPort, int nSvrIP, int nSvrPort, int nRate, int nConnected) {
        boolean isExit = false;

        if (null != list) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getName().equals(strDevUID)) {
                    isExit = true;
                }
            }
        }
        if (!isExit) {
            // The section key is the lowercased first character of the UID's first spell, which
            // PinyinComparator and the SideBar group by.
            Content content = new Content(PinyinUtils.getFirstSpell(strDevUID).substring(0, 1).toLowerCase(), strDevUID);
            list.add(content);
            Log.d("P2PCam", String.format("UID:%s, DevType:%d, 77889900%s:%d, 77gggytytytrterrere%s:%d \n", strDevUID, nDevType, DWORDtoIPAddr(nLocalIP), HostToNetS(nLocalPort), DWORDtoIPAddr(nSvrIP), HostToNetS(nSvrPort)));
        }

    }

    /**
     * Builds a fresh adapter over the current list after sorting it, then rebinds the index bar so
     * its letters match the new order.
     */
    public void addUid() {
        Collections.sort(list, new PinyinComparator());
        adapter = new MyAdapter(this, list);
        adapter.notifyDataSetChanged();
        mListView.setAdapter(adapter);
        indexBar.setListView(mListView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ir);
        mListView = (ListView) findViewById(R.id.list);
        indexBar = (SideBar) findViewById(R.id.sideBar);
        // Floating letter overlay shown by the SideBar while the user drags it; it stays hidden
        // until then.
        mDialogText = (TextView) LayoutInflater.from(this).inflate(R.layout.list_position, null);
        head = LayoutInflater.from(this).inflate(R.layout.head, null);

        // Added before the first setAdapter in addUid, which older Android versions require. The
        // header takes list position 0, so item positions are offset by one.
        mListView.addHeaderView(head);

        // 设置要使用的view
        mDialogText.setVisibility(View.INVISIBLE);
        mWindowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // Not focusable or touchable, so the overlay floats above the activity without taking
        // input.
        LayoutParams mLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_APPLICATION,
                LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);

        mWindowManager.addView(mDialogText, mLayoutParams);
        indexBar.setTextView(mDialogText);
        // Runs with whatever the list holds at this point; results that arrive later appear only
        // after addUid is called again.
        addUid();

        //创建或打开数据库
        String path = "/data/data/com.garteno.GreenSmartDamao/database/ir.db";//数据库路径
        db = SQLiteDatabase.openOrCreateDatabase(path, null);//该方法用来创建ir.db数据库

        initTitlebar(getString(R.string.Setting_camera), true, false, R.drawable.fanhui, -1, null, null);
        m_inst = this;

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                System.out.println("query+sam---->" + position);
                // 列表头不对应任何设备
                if (position < 1) {
                    return;
                }
                System.out.println("query+sam---->" + list.get(position - 1).getName());
                //查询+判断uid是否存在
                Cursor cursor = db.query("IpCameraUid", new String[]{"Uid"}, "Uid=?",
                        new String[]{list.get(position - 1).getName()}, null, null, null);
                Log.e("------------", "db=" + db);
                if (cursor.moveToFirst()) {
                    //有数据
                    Toast toast = Toast.makeText(IpCameraSearch.this.getApplicationContext(), getString(R.string.ip), Toast.LENGTH_LONG);
                    //设置toast显示的位置
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    //数据不存在，将数据写入数据库
                    db.execSQL("INSERT INTO IpCameraUid VALUES (?)", new Object[]{list.get(position - 1).getName()});
                    System.out.println("4---->数据写入完成");
                    //保存后跳转回上一个页面
                    Toast toast = Toast.makeText(IpCameraSearch.this.getApplicationContext(), getString(R.string.Add_suc), Toast.LENGTH_LONG);
                    //设置toast显示的位置
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // Event 203 tells subscribers a camera UID was added before this screen
                    // finishes.
                    EventEntity eventEntity = new EventEntity(203);
                    EventBus.getDefault().post(eventEntity);
                    finish();
                }
                cursor.close();
            }
        });
        // The P2P layer must be initialised here before onStart starts the device search.
        nvcP2PComm.InitP2PServer("mycamdns.com", "p2pcam.P2PLiveCam.com", "", "", (short) 10200, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        nvcP2PComm.DestoryP2PComm();
        // The overlay was added straight to the WindowManager in onCreate, so it has to be removed
        // by hand or the window leaks.
        mWindowManager.removeView(mDialogText);
        db.close();
        // Cleared only if it still points here, so a newer instance that already replaced it stays
        // reachable.
        if (m_inst == this) {
            m_inst = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clearing before each search drops stale devices; new results refill the list through
        // OnRecvNewSehItem.
        list.clear();//每次添加前先清空列表
        nvcP2PComm.StartSehP2PDeviceStatus();
    }

    @Override
    public void changeLang() {

    }

    @Override
    protected void leftClick() {
        finish();
    }


    @Override
    protected void rightClick() {
    }


    @Override
    public void onClick(View view) {

    }

    private View head;

    @Override
    public void onBackPressed() {
        finish();
    }
}
