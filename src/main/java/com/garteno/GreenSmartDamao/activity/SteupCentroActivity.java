/*
 * Screen for adding a host: it searches the local network for device numbers through
 * APP.app.selcetWifi and keeps only those whose last four characters match the kind chosen by the
 * "big" extra. It then removes duplicates and lists the numbers in a spinner, flagging whether
 * each is already stored. The search callback hands its result to the main-thread handler as
 * message 1, which closes the progress dialog and rebuilds the adapter. Tapping the header repeats
 * the search, while the QR option opens CaptureActivity with key 1 instead. The add button stores
 * the selected number as a new host, connects hosts, posts a host-added event and opens
 * HomeActivity.
 */
package com.garteno.GreenSmartDamao.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.zxing.CaptureActivity;
import com.garteno.GreenSmartDamao.db.table.HostItem;
import com.garteno.GreenSmartDamao.hardware.selcetWifi;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.HostEntity;
import com.garteno.GreenSmartDamao.model.HostList;
import com.garteno.GreenSmartDamao.util.BitmapFillet;
import com.dorterio.IOTC.st_LanSearchInfo;
import com.litesuits.common.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 添加主机模块
 */
public class SteupCentroActivity extends BaseActivity {
    private Spinner spinner;
    private RadioButton rb01;
    private RadioButton rb02;
    private ImageView ivBack;
    private EditText etHostName;
    private EditText etHostpass;
    private Button btnAdd;
    private ProgressDialog progressDialog;
    /**
     * Filtered, duplicate-free host numbers from the latest search; null until the first callback
     * arrives, which the adapter treats as an empty list.
     */
    private ArrayList<String> host_list;
    private RelativeLayout rl_head;
    private st_LanSearchInfo[] myHostList;

    /**
     * Taken from the "big" intent extra: 0 keeps numbers ending in "0001", and any other value
     * keeps numbers ending in "0000".
     */
    private int big = 0;
    /**
     * Set when an empty search has already dismissed the dialog, so the delayed dismissal for
     * message 1 does nothing.
     */
    boolean isout;

    /**
     * Created with the activity on the main thread, so search results sent from the Wi-Fi callback
     * are applied to views on the UI thread, whatever thread the callback runs on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            isout = false;
            switch (msg.what) {
                case 1: {
                    // An empty result shows a toast and closes the dialog at once; a non-empty one
                    // leaves the dialog up for another 1.5 s. Either way the spinner adapter is
                    // rebuilt, so an empty search also clears old entries.
                    if (host_list.size() <= 0) {
                        Toast.makeText(SteupCentroActivity.this, getString(R.string.Not_Search_host), Toast
                                .LENGTH_LONG).show();
                        host_list.clear();
                        isout = true;
                        progressDialog.dismiss();
                    }
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isout) {
                                progressDialog.dismiss();
                            }

                        }
                    }, 1500);
                    initAdapter();
                }
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_steup_centro);
        Intent intent = getIntent();
        big = intent.getIntExtra("big", 0);
        if (Build.VERSION.SDK_INT >= 19) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 透明状态栏
        }
        initView();
        Bitmap bb = BitmapFillet.readBitMap(mContext, R.drawable.bg02);
        Drawable dd = BitmapUtil.bitmapToDrawable(bb);
        // The header background is a bitmap loaded from bg02 through BitmapFillet and wrapped as a
        // Drawable.
        rl_head.setBackgroundDrawable(dd);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.Search_host));
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        // The dialog is shown before the search starts, so it covers the wait until message 1
        // arrives; Back can cancel it, but a touch outside cannot.
        progressDialog.show();
        getHostList();
        changeLang();
        initListener();
    }

    @Override
    public void changeLang() {
        rb01.setText(getString(R.string.Search_new));
        rb02.setText(getString(R.string.QR1));
        etHostName.setHint(getString(R.string.Host_name));
        etHostpass.setHint(getString(R.string.pwd));
        btnAdd.setText(getString(R.string.AddCebtrol));
    }

    private void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rb02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SteupCentroActivity.this, CaptureActivity.class);
                intent.putExtra("key", 1);
                startActivity(intent);
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveuid();
            }
        });
        // Tapping the header starts a fresh search with a new progress dialog; the field now
        // points to the new dialog, and that one is what the handler dismisses.
        rl_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                APP.app.selcetWifi.getDevice(0);
                progressDialog = new ProgressDialog(SteupCentroActivity.this);
                progressDialog.setMessage(getString(R.string.Search_host));
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                getHostList();
            }
        });
    }

    private void initAdapter() {
        MyAdapter m = new MyAdapter();
        spinner.setAdapter(m);
    }

    private void initView() {
        spinner = (Spinner) findViewById(R.id.spinner);
        rb01 = (RadioButton) findViewById(R.id.rb_01);
        rb02 = (RadioButton) findViewById(R.id.rb_02);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        etHostName = (EditText) findViewById(R.id.et_name);
        etHostpass = (EditText) findViewById(R.id.et_password);
        btnAdd = (Button) findViewById(R.id.btn_add_centro);
        rl_head = (RelativeLayout) findViewById(R.id.rl_head);
        rb01.setChecked(true);
    }

    /**
     * The callback rebuilds host_list from scratch on every search, so results of an earlier
     * search do not build up.
     */
    private void getHostList() {
        APP.app.selcetWifi.getWifiDeviceNo(new selcetWifi.GetWifiDiviceNo() {
            @Override
            public void getDeviceNo(ArrayList<String> deviceList) {
                host_list = new ArrayList<String>();
                ArrayList<String> newdevList = new ArrayList<String>();
                for (String devno : deviceList) {
                    if (big == 0) {
                        // Compares the last four characters of each number, which requires every
                        // number to be at least four characters long.
                        if (devno.substring(devno.length() - 4).equals("0001")) {
                            host_list.add(devno);
                        }
                    } else {
                        if (devno.substring(devno.length() - 4).equals("0000")) {
                            host_list.add(devno);
                        }
                    }
                }
                // 去除重复的主机编号
                for (int i = 0; i < host_list.size() - 1; i++) {
                    for (int j = host_list.size() - 1; j > i; j--) {
                        if (host_list.get(j).equals(host_list.get(i))) {
                            host_list.remove(j);
                        }
                    }
                }
                // Message 1 is the only code the handler acts on.
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 跳转homeactivity
     */
    private void homeactivity() {
        // The intent is built with the application object as its context, but it is started from
        // this activity.
        Intent i = new Intent();
        i.setClass(getApplication(), HomeActivity.class);
        startActivity(i);
    }

    /**
     * Spinner adapter over host_list; each row shows a host number and whether a stored host has
     * the same uid.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return host_list == null ? 0 : host_list.size();
        }

        @Override
        public Object getItem(int position) {
            return host_list == null ? null : host_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Rows are inflated once and their two text views cached in a ViewHolder tag; recycled
            // rows reuse them.
            if (convertView == null) {
                convertView = LayoutInflater.from(SteupCentroActivity.this).inflate(R.layout.item_add_host_spinner,
                        null);
                viewHolder = new ViewHolder();
                viewHolder.tvHostCode = (TextView) convertView.findViewById(R.id.tv_host_code);
                viewHolder.tvFlag = (TextView) convertView.findViewById(R.id.tv_flag);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tvHostCode.setText(host_list.get(position));
            // The stored host list is loaded again for every row drawn, so the added/not-added
            // flag reflects the store at drawing time.
            List<HostEntity> hostList = new HostList().getList();
            HostEntity entity = null;
            for (HostEntity i : hostList) {
                if (i.getHostItem().getUid().equals(host_list.get(position))) {
                    entity = i;
                    Log.i("HostId==", "-->" + entity);
                    System.out.println("host-hose===" + entity);
                    break;
                }
            }
            if (entity == null) {
                viewHolder.tvFlag.setText(getString(R.string.not_add));
            } else {
                viewHolder.tvFlag.setText(getString(R.string.host_added));
            }
            return convertView;
        }

        class ViewHolder {
            private TextView tvHostCode;
            private TextView tvFlag;
        }
    }

    /**
     * Adds the spinner's current number as a new host unless a stored host already has that uid.
     */
    private void saveuid() {
        HostList hostList = new HostList();
        String str = (String) spinner.getSelectedItem();
        HostEntity entity = null;
        for (HostEntity i : hostList.getList()) {
            if (i.getHostItem().getUid().equals(str)) {
                entity = i;
                break;
            }
        }
        if (entity == null) {
            // A new uid must be exactly 16 characters; a null selection, as when the spinner is
            // empty, is rejected with the same message.
            if (str == null || str.length() != 16) {
                Toast.makeText(getApplicationContext(), getString(R.string.Illegal), Toast.LENGTH_LONG).show();
                return;
            }
            HostItem hostItem = new HostItem();
            // The name field is optional: when it is blank after trimming, no ssid is set on the
            // item.
            if (!TextUtils.isEmpty(etHostName.getEditableText().toString().trim())) {
                hostItem.setSsid(etHostName.getEditableText().toString().trim());
            }
            hostItem.setUid(str);
            // Order: the host is added and saved first, then hosts are connected and their states
            // requested, and only then are listeners notified and HomeActivity opened.
            hostList.addNew(hostItem);
            hostList.saveHostList();
            HostList.connectAll();
            APP.app.selcetWifi.getDevice(0);
            APP.app.dorterioHost.sendAllstat();
            APP.app.dorterioHost.nearHostState();
            Toast.makeText(SteupCentroActivity.this, getString(R.string.host_add_suc), Toast.LENGTH_LONG).show();
            // EventBus subscribers receive EVENT_HOST_ADD_SUCCESS before this screen opens
            // HomeActivity and finishes.
            EventBus.getDefault().post(new EventEntity(EventEntity.EVENT_HOST_ADD_SUCCESS));
            homeactivity();
            finish();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.added_host), Toast.LENGTH_LONG).show();
        }
    }
}
