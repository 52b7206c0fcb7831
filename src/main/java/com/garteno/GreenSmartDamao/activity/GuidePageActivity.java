/*
 * Walks the user through putting a smart device or host on the network as a five-page pager: two
 * instruction pages, a Wi-Fi form, a progress page and a failure page. The Wi-Fi form either
 * starts a SmartLink send of the SSID and password or, for panel 1001, a two-way bind with a
 * random code. Either way it then starts a once-per-second progress tick. Device numbers come back
 * through the shared handler or as EventBus event 10. Each is saved as a host or device, with
 * per-key names where the type needs them. The isComplete flag they share stops the progress tick
 * and the find polling once a result is handled or the page closes.
 */
package com.garteno.GreenSmartDamao.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.controldevice.TwoWayFiveHoleOutletActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.TwoWayLampOneActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.TwoWayLampThreeActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.TwoWayLampTwoActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.TwoWayOutlet6Acitivy;
import com.garteno.GreenSmartDamao.activity.helper.FindDeviceMacIp;
import com.garteno.GreenSmartDamao.activity.helper.SmartLinkExportObject;
import com.garteno.GreenSmartDamao.db.table.DeviceItem;
import com.garteno.GreenSmartDamao.db.table.DeviceKeyNameItem;
import com.garteno.GreenSmartDamao.db.table.HostItem;
import com.garteno.GreenSmartDamao.hardware.HostWrapper;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.DeviceKeyNameList;
import com.garteno.GreenSmartDamao.model.DeviceList;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.HostEntity;
import com.garteno.GreenSmartDamao.model.HostList;
import com.garteno.GreenSmartDamao.mqtt.MqttManager;
import com.garteno.GreenSmartDamao.util.ZZToast;
import com.garteno.GreenSmartDamao.view.CustomViewPager;
import com.garteno.GreenSmartDamao.view.RoundProgressBar;
import com.garteno.GreenSmartDamao.view.dialog.DialogActivity;
import com.garteno.GreenSmartDamao.wifi.WifiAdmin;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备引导页面
 */
public class GuidePageActivity extends BaseFragmentActivity {

    /***    配置相关   ***/
    private CustomViewPager customViewPager;
    /**
     * Page order is fixed by the order views are added: 0 and 1 from initView_device, then 2 Wi-Fi
     * form, 3 progress and 4 failure from initView. Every setCurrentItem index in this class
     * relies on that order.
     */
    private List<View> viewList = new ArrayList<>();
    /**
     * Serves the prebuilt views in viewList to the pager rather than inflating pages on demand.
     */
    private ViewPageAdatpter adatpter;
    /***    设备相关   ***/
    private int devicePanel;


    /***    主机相关    ***/
    private String Uid;


    /***    WiFi相关    ***/
    private ArrayAdapter<String> wifiListAdapter;
    // 用于查找硬件的mac与ip
    public FindDeviceMacIp findDevice = new FindDeviceMacIp();
    /***    配置百分比      ***/
    private RoundProgressBar progressBar;
    /**
     * Shows the same 0–100 value as progressBar with a percent sign.
     */
    private TextView tv_progress;
    /**
     * Seconds elapsed in the current setup attempt, reset to 0 by startTimer and used as the
     * progress percentage.
     */
    private int timer;
    /**
     * Progress ticks once per second from 0 to 100, so a setup that never completes reaches the
     * failure page after about 100 seconds. Rescheduling stops as soon as isComplete is true.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Only reached on the tick after timer has been raised to 100. At that point this tick
            // shows the failure toast and jumps to page 4 without rescheduling.
            if (timer >= 100) {
                ZZToast.showOnMainThread(getString(R.string.Setup_Failed));
                customViewPager.setCurrentItem(4);
                return;
            } else {
                timer++;
                progressBar.setProgress(timer);
                tv_progress.setText(timer + "%");
                // A success path that sets isComplete between ticks lets the already-posted tick
                // run once more, bumping the displayed percentage by one before the chain stops.
                if (!isComplete)
                    handler.postDelayed(runnable, 1000);
            }
        }
    };
    /**
     * What value FIND_DEVICE has does not matter, as long as it differs from the -123654
     * found-device case in the same switch.
     */
    private static final int FIND_DEVICE = 999;
    /**
     * Remaining find polls. showcomplete sets it to -1 so the count > 0 test fails and no further
     * poll is scheduled.
     */
    int count = 15;
    /**
     * Shared stop flag read by the progress runnable and the FIND_DEVICE poll. It is set by every
     * success or already-added path and by finish.
     */
    boolean isComplete = false;
    /**
     * Created as a field, so it is bound to the looper of the thread that builds the activity, the
     * main thread. Messages and posted runnables here can touch views directly.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 查找硬件ip与mac成功
                case -123654:
                    // Loaded fresh for each found message, so the duplicate check below sees
                    // devices saved by earlier messages.
                    DeviceList deviceList1 = new DeviceList(2);
                    // Expected to be the device number as a String. A non-String obj would throw
                    // ClassCastException here.
                    String no2 = (String) msg.obj;
                    // 检验所获取的mac是否合法
                    if (no2.matches("^[0-9A-Z]+$") && no2.length() == 16) {
                        // The last four characters pick the device type. For example
                        // "0123456789AB0004" gives "0004", which maps to panel 3003 below.
                        String name = no2.substring(no2.length() - 4, no2.length());
                        DeviceEntity entity;
                        //把所有(0000,0001)设备添加为主机添加
                        if (name.equals("0000") || name.equals("0001")) {
                            // Looks for an existing host with the same uid so a host found twice
                            // is reported as already added rather than saved again.
                            HostList list = new HostList();
                            HostEntity hostEntity = null;
                            for (HostEntity item : list.getList()) {
                                if (item.getHostItem().getUid().equals(no2)) {
                                    hostEntity = item;
                                    break;
                                }
                            }
                            if (hostEntity == null) {


                                if (no2 == null || no2.length() != 16)
                                    return;
                                // New host record keyed by the full 16-character number. Its ssid
                                // is filled with a localized size label chosen from the suffix,
                                // not a network name.
                                HostItem hostItem = new HostItem();
                                hostItem.setUid(no2);
                                if (name.equals("0000")) {
                                    hostItem.setSsid(getString(R.string.Large));
                                } else {
                                    hostItem.setSsid(getString(R.string.Small));
                                }
                                // Saves the list before connectAll so the reconnect includes the
                                // new host, then subscribes to every topic ending in this number
                                // at QoS 1.
                                list.addNew(hostItem);
                                list.saveHostList();
                                HostList.connectAll();
                                //主题订阅
                                MqttManager.getInstance().subscribe("/+/" + no2, 1);
                                // Leaves navigation mode and posts event 15 to other subscribers
                                // before the success dialog is shown.
                                APP.app.exitNavigation();
                                EventEntity event = new EventEntity(15);
                                EventBus.getDefault().post(event);
                                isComplete = true;
                                // Shows the success dialog 200 ms later on a new main-thread
                                // handler, after the steps above have run.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.e("dasdas11133", "run: ");
                                        showcomplete(getString(R.string.Setup_suc));

                                    }
                                }, 200);


                            } else {
                                // Already-known host: the attempt still counts as complete,
                                // stopping the progress ticks, and the topic subscription is
                                // renewed.
                                isComplete = true;
                                showcomplete(getString(R.string.host_added));
                                //主题订阅
                                MqttManager.getInstance().subscribe("/+/" + no2, 1);
                            }


                        } else {
                            // The id is taken before the type is known, so an unknown suffix just
                            // discards this entity.
                            entity = new DeviceEntity();
                            entity.getDeviceItem().setId(getNewId());
                            // Maps the suffix to a panel id and display name. 0008, 0009 and 000A
                            // all share panel 3007 and one name, and differ only in the key names
                            // saved further down.
                            if (name.equals("0002")) {
                                entity.getDeviceItem().setPanel_id(3002);
                                entity.getDeviceItem().setName(getString(R.string.Wifi_tcl));
                            } else if (name.equals("0003")) {
                                entity.getDeviceItem().setPanel_id(3001);
                                entity.getDeviceItem().setName(getString(R.string.Wifi_out));
                            } else if (name.equals("0004")) {
                                entity.getDeviceItem().setPanel_id(3003);
                                entity.getDeviceItem().setName(getString(R.string.Wifi_light));
                            } else if (name.equals("0005")) {
                                entity.getDeviceItem().setPanel_id(3004);
                                entity.getDeviceItem().setName(getString(R.string.Wifi_cur));
                            } else if (name.equals("0006")) {
                                entity.getDeviceItem().setPanel_id(3005);
                                entity.getDeviceItem().setName(getString(R.string.Wifi_valve));
                            } else if (name.equals("0007")) {
                                entity.getDeviceItem().setPanel_id(3006);
                                entity.getDeviceItem().setName(getString(R.string.Wifi_hole));
                            } else if (name.equals("000A")) {
                                entity.getDeviceItem().setPanel_id(3007);
                                entity.getDeviceItem().setName(getString(R.string.Wifi_ado));

                            } else if (name.equals("0008")) {
                                entity.getDeviceItem().setPanel_id(3007);
                                entity.getDeviceItem().setName(getString(R.string.Wifi_ado));

                            } else if (name.equals("0009")) {
                                entity.getDeviceItem().setPanel_id(3007);
                                entity.getDeviceItem().setName(getString(R.string.Wifi_ado));
                            } else if (name.equals("0014")) {
                                entity.getDeviceItem().setPanel_id(3008);
                                entity.getDeviceItem().setName(getString(R.string.Wifi_RGBBulub));
                            } else if (name.equals("000B")) {
                                entity.getDeviceItem().setPanel_id(3009);
                                entity.getDeviceItem().setName(getString(R.string.Wifi_fullPowerStrip));
                            } else if (name.equals("000C")) {
                                entity.getDeviceItem().setPanel_id(3010);
                                entity.getDeviceItem().setName(getString(R.string.Wifi_USSwitch));
                            } else if (name.equals("000D")) {
                                entity.getDeviceItem().setPanel_id(3011);
                                entity.getDeviceItem().setName(getString(R.string.Wifi_MeasuringOutlet));
                            } else if (name.equals("0003")) {
                                entity.getDeviceItem().setPanel_id(3012);
                                entity.getDeviceItem().setName(getString(R.string.Wifi_Xxq));
                            } else {
                                // An unrecognised suffix leaves the switch without saving anything
                                // or setting isComplete, so the progress timer keeps running
                                // toward the failure page.
                                break;
                            }
                            // Devices found this way are stored with host_id -1 and chuan_id 1,
                            // and their number is the full 16-character string.
                            entity.getDeviceItem().setNo(no2);
                            entity.getDeviceItem().setHost_id(-1);
                            entity.getDeviceItem().setChuan_id(1);
                            // Set before the duplicate check so an already-added device also stops
                            // the progress ticks and find polling.
                            isComplete = true;
                            boolean alreadyAdded = false;
                            // A device counts as already added when any stored device has the same
                            // number. The return then skips saving, key names and the
                            // subscription.
                            for (DeviceEntity deviceEntity : deviceList1.getList()) {
                                if (deviceEntity.getDeviceItem().getNo().equals(no2)) {
                                    showcomplete(getString(R.string.Added_Device));
                                    alreadyAdded = true;
                                    break;
                                }
                            }
                            if (alreadyAdded)
                                return;
                            // The device is saved before its key names, and each key record points
                            // back to it through device_id and no_device.
                            deviceList1.addNew(entity);
                            // Panel 3002 gets six keys. The keys run 1 to 6 but are named port1,
                            // port3, port5, port2, port4, port6, so key 2 shows as port3 and key 4
                            // as port2.
                            if (entity.getDeviceItem().getPanel_id() == 3002) {
                                List<DeviceKeyNameItem> dkList = new ArrayList<>();
                                for (int k = 1; k < 7; k++) {
                                    DeviceKeyNameItem dk = new DeviceKeyNameItem();
                                    dk.setDevice_id(entity.getDeviceItem().getId());
                                    dk.setKey(k);
                                    if (k == 1) {
                                        dk.setName(getString(R.string.port1));
                                    } else if (k == 2) {
                                        dk.setName(getString(R.string.port3));
                                    } else if (k == 3) {
                                        dk.setName(getString(R.string.port5));
                                    } else if (k == 4) {
                                        dk.setName(getString(R.string.port2));
                                    } else if (k == 5) {
                                        dk.setName(getString(R.string.port4));
                                    } else {
                                        dk.setName(getString(R.string.port6));
                                    }
                                    dk.setFavourite(0);
                                    dk.setNo_device(entity.getDeviceItem().getNo());
                                    dk.setStatus(2);
                                    dk.setPic(6002);
                                    dkList.add(dk);
                                }

                                DeviceKeyNameList.saveDeviceKeyNameItemList(dkList);
                            }
                            // Panel 3006 gets three keys named two-hole, the literal "USB" and the
                            // third-way label, all with pic 6003.
                            if (entity.getDeviceItem().getPanel_id() == 3006) {
                                List<DeviceKeyNameItem> dkList = new ArrayList<>();
                                for (int k = 1; k < 4; k++) {
                                    DeviceKeyNameItem dk = new DeviceKeyNameItem();
                                    dk.setDevice_id(entity.getDeviceItem().getId());
                                    dk.setKey(k);
                                    switch (k) {
                                        case 1:
                                            dk.setName(getString(R.string.two_hole));
                                            break;
                                        case 2:
                                            dk.setName("USB");
                                            break;
                                        case 3:
                                            dk.setName(getString(R.string.tway));
                                            break;
                                    }
                                    dk.setFavourite(0);
                                    dk.setNo_device(entity.getDeviceItem().getNo());
                                    dk.setStatus(2);
                                    dk.setPic(6003);
                                    dkList.add(dk);
                                }

                                DeviceKeyNameList.saveDeviceKeyNameItemList(dkList);
                            } else if (entity.getDeviceItem().getPanel_id() == 3007 && name.equals("000A")) {
                                List<DeviceKeyNameItem> dkList = new ArrayList<>();
                                for (int k = 1; k < 4; k++) {
                                    DeviceKeyNameItem dk = new DeviceKeyNameItem();
                                    dk.setDevice_id(entity.getDeviceItem().getId());
                                    dk.setKey(k);
                                    switch (k) {
                                        case 1:
                                            dk.setName(getString(R.string.port1));
                                            break;
                                        case 2:
                                            dk.setName(getString(R.string.port2));
                                            break;
                                        case 3:
                                            dk.setName(getString(R.string.port3));
                                            break;
                                    }
                                    dk.setFavourite(0);
                                    dk.setNo_device(entity.getDeviceItem().getNo());
                                    dk.setStatus(2);
                                    dk.setPic(6004);
                                    dkList.add(dk);
                                }

                                DeviceKeyNameList.saveDeviceKeyNameItemList(dkList);
                            } else if (entity.getDeviceItem().getPanel_id() == 3007 && name.equals("0009")) {
                                List<DeviceKeyNameItem> dkList = new ArrayList<>();
                                for (int k = 1; k < 3; k++) {
                                    DeviceKeyNameItem dk = new DeviceKeyNameItem();
                                    dk.setDevice_id(entity.getDeviceItem().getId());
                                    dk.setKey(k);
                                    switch (k) {
                                        case 1:
                                            dk.setName(getString(R.string.port1));
                                            break;
                                        case 2:
                                            dk.setName(getString(R.string.port2));
                                            break;
                                    }
                                    dk.setFavourite(0);
                                    dk.setNo_device(entity.getDeviceItem().getNo());
                                    dk.setStatus(2);
                                    dk.setPic(6004);
                                    dkList.add(dk);
                                }

                                DeviceKeyNameList.saveDeviceKeyNameItemList(dkList);
                            }
                            // Common tail for a newly saved device: the HostWrapper Wi-Fi call,
                            // topic subscription, leaving navigation, event 15, then the delayed
                            // success dialog.
                            HostWrapper.DorterioWifiset();
                            isComplete = true;
                            MqttManager.getInstance().subscribe("/+/" + no2, 1);
                            APP.app.exitNavigation();
                            EventEntity event = new EventEntity(15);
                            EventBus.getDefault().post(event);
                            // As in the host branch, the success dialog waits 200 ms after the
                            // event post.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {

                                    showcomplete(getString(R.string.Setup_suc));
                                }
                            }, 200);

                        }
                    }
                    break;
                case FIND_DEVICE:
                    // Polls the finder at most 15 times at one-second intervals, and stops early
                    // once isComplete is true.
                    if (count > 0 && !isComplete) {
                        // Each poll both starts a find command with this handler and schedules the
                        // next poll one second later, so polls stop only through count or
                        // isComplete.
                        count--;
                        findDevice.startFindCommand(GuidePageActivity.this, handler);
                        handler.sendEmptyMessageDelayed(FIND_DEVICE, 1000);
                    }
                    break;
            }
        }
    };



    /***    初始化 UI   ***/
    private void initView_device() {

        // Page 0: instruction text and animation. Its next button moves to page 1.
        View v1 = View.inflate(this, R.layout.view_guide_1, null);
        TextView tv_1_1 = (TextView) v1.findViewById(R.id.tv_text);
        ImageView image_1 = (ImageView) v1.findViewById(R.id.imageView);
        TextView tv_1_2 = (TextView) v1.findViewById(R.id.tv_ap);
        View tv_next_1 = v1.findViewById(R.id.tv_next);
        tv_next_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customViewPager.setCurrentItem(1);
            }
        });
        viewList.add(v1);

        // Page 1: second instruction. Next goes to the Wi-Fi form at page 2, and the tv_ap text
        // switches to the AP flow.
        View v2 = View.inflate(this, R.layout.view_guide_2, null);
        TextView tv_2_1 = (TextView) v2.findViewById(R.id.tv_text);
        ImageView image_2 = (ImageView) v2.findViewById(R.id.imageView);
        TextView tv_2_2 = (TextView) v2.findViewById(R.id.tv_ap);
        View tv_next_2 = v2.findViewById(R.id.tv_next);
        tv_next_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customViewPager.setCurrentItem(2);
            }
        });
        // Opens the AP device selection and closes this guide, which also sets isComplete through
        // the finish override.
        tv_2_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ap();
                finish();
            }
        });
        viewList.add(v2);

        // Only panels 3001 and 3008 get their own texts and animations. Any other panel keeps the
        // layout defaults on pages 0 and 1, which are still added.
        switch (devicePanel) {
            case 3001:// 设备3001的界面
                tv_1_1.setText(R.string.guide_3001_1_1);
                tv_1_2.setVisibility(View.GONE);
                tv_2_1.setText(R.string.guide_3001_2_1);
                tv_2_2.setText(R.string.guide_3001_2_2);
                // Each frame animation must be started explicitly after it is set on its
                // ImageView, or only its first frame shows.
                AnimationDrawable guide_3001 = (AnimationDrawable) getResources().getDrawable(R.drawable.guide_3001);
                image_1.setImageDrawable(guide_3001);
                guide_3001.start();
                AnimationDrawable guide_1005 = (AnimationDrawable) getResources().getDrawable(R.drawable.guide_onekey_3001);
                image_2.setImageDrawable(guide_1005);
                guide_1005.start();
                break;
            case 3008: // RGB配网，共两个Page
                tv_1_1.setText(R.string.guide_3008_1_1);
                tv_1_2.setText(R.string.guide_3008_1_2);
                tv_2_1.setText(R.string.guide_3008_2_1);
                tv_2_2.setText(R.string.guide_3008_2_2);
                AnimationDrawable guide_3008 = (AnimationDrawable) getResources().getDrawable(R.drawable.guide_3008);
                image_1.setImageDrawable(guide_3008);
                guide_3008.start();
                AnimationDrawable guide_rgb = (AnimationDrawable) getResources().getDrawable(R.drawable.guide_onekey_3008);
                image_2.setImageDrawable(guide_rgb);
                guide_rgb.start();
                break;
            default:
                break;
        }

    }

    /**
     * Builds pages 2 to 4 and appends them to viewList after the two instruction pages, so their
     * indices are 2, 3 and 4.
     */
    private void initView() {

        // Runs first because the spinner below needs wifiListAdapter to exist.
        initWifi();
        View view = View.inflate(this, R.layout.view_guide_wifi, null);
        final Spinner spinner_wifi = (Spinner) view.findViewById(R.id.spinner_wifi);
        spinner_wifi.setAdapter(wifiListAdapter);
        final EditText et_password = (EditText) view.findViewById(R.id.editText);
        View tv_wifi = view.findViewById(R.id.tv_wifi);
        // Tapping the Wi-Fi label opens the spinner's drop-down list.
        tv_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner_wifi.performClick();
            }
        });
        // Toggles the password field between shown and masked text.
        CheckBox cb = (CheckBox) view.findViewById(R.id.cb_password);
        cb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // isChecked为true，设置为可见状态
                    et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    // Puts the cursor back at the end of the text after the input type changes, in
                    // both branches.
                    Editable etable = et_password.getText();
                    Selection.setSelection(etable, etable.length());
                } else {
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable etable = et_password.getText();
                    Selection.setSelection(etable, etable.length());
                }
            }
        });

        // Starts a setup attempt. Panel 1001 binds over the host, and every other panel runs the
        // SmartLink send after the checks below.
        View tv_next_wifi = view.findViewById(R.id.tv_next);
        tv_next_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Panel 1001 skips every Wi-Fi check. It binds through dorterioHost with the Uid from
                // the intent and a fresh random code, then goes straight to the progress page.
                if (devicePanel == 1001) {
                    APP.app.dorterioHost.mUID = Uid;
                    APP.app.dorterioHost.bindTwoWay(Random());
                    customViewPager.setCurrentItem(3);
                    startTimer();
                } else {

                    // 没有扫描到wifi时提示检查wifi
                    if (wifiListAdapter.getCount() == 0) {
                        // No scanned networks: a dialog asks the user to check Wi-Fi, and the page
                        // does not advance.
                        DialogActivity dialogActivity = new DialogActivity(GuidePageActivity.this, R.style.YesOrNoDialog, getString(R.string.Please_check_wifi));
                        dialogActivity.setCanceledOnTouchOutside(false);
                        dialogActivity.show();
                        return;
                    }
                    String ssid = (String) spinner_wifi.getSelectedItem();
                    String password = et_password.getEditableText().toString();
                    if (TextUtils.isEmpty(ssid)) {
                        DialogActivity dialogActivity = new DialogActivity(GuidePageActivity.this, R.style.YesOrNoDialog, getString(R.string.Please_check_wifi));
                        dialogActivity.setCanceledOnTouchOutside(false);
                        dialogActivity.show();
                        return;
                    }
                    // An empty password is refused, so a network with no password cannot be
                    // entered through this form.
                    if (TextUtils.isEmpty(password)) {
                        DialogActivity dialogActivity = new DialogActivity(GuidePageActivity.this, R.style.YesOrNoDialog, getString(R.string.please_input));
                        dialogActivity.setCanceledOnTouchOutside(false);
                        dialogActivity.show();
                        return;
                    }

                    // Moves to the progress page first, then sends the trimmed SSID and password
                    // with the shared handler and starts the tick from 0.
                    customViewPager.setCurrentItem(3);
                    new SmartLinkExportObject(GuidePageActivity.this).connectWithSSID(ssid.trim(), password.trim(), handler);
                    startTimer();
                }
            }
        });

        viewList.add(view);


        // Page 3: progress ring and percentage text driven by the runnable.
        view = View.inflate(this, R.layout.view_guide_configuration, null);
        progressBar = (RoundProgressBar) view.findViewById(R.id.progress_bar);
        tv_progress = (TextView) view.findViewById(R.id.tv_progress);
        viewList.add(view);


        // Page 4, reached when the timer runs out. It offers a retry from page 0 or a switch to
        // the AP flow.
        view = View.inflate(this, R.layout.view_guide_defeated, null);
        View tv_next = view.findViewById(R.id.tv_next);
        tv_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Retry only returns to page 0. The timer and count are not reset here; startTimer
                // resets timer on the next attempt.
                customViewPager.setCurrentItem(0);
            }
        });
        View tv_ap = view.findViewById(R.id.tv_ap);
        tv_ap.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ap();
                finish();
            }
        });
        viewList.add(view);


    }

    /***    初始化 数据   ***/
    private void initWifi() {
        // Fills wifiListAdapter with SSIDs for the spinner on page 2.
        WifiAdmin admin = new WifiAdmin(this);
        /***判断Wifi是否开启 **/
        if (admin.checkState() == 1) {
            admin.openWifi();
        }
        final List<String> wifiNameList = new ArrayList<>();
        admin.startScan();
        List<ScanResult> wifiList = admin.getWifiList();
        // Adds one entry per scan result without removing duplicates. An empty SSID is accepted
        // here but refused later by the TextUtils.isEmpty check.
        for (ScanResult s : wifiList) {
            wifiNameList.add(s.SSID);
        }

        // An empty result list still gives a valid adapter with count 0, which the next button and
        // page-2 selection check.
        wifiListAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, wifiNameList);
        // 设置下拉列表的风格
        wifiListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Starts SelectAPDeviceActivity with extra type 5. Both callers then finish this activity.
     */
    private void ap() {
        Intent intent = new Intent();
        intent.setClass(GuidePageActivity.this, SelectAPDeviceActivity.class);
        intent.putExtra("type", 5);
        startActivity(intent);
    }

    /**
     * Math.random() lies in [0, 1), so the product lies in [10000000, 100000000) and the result is
     * always 8 digits. For example 0.5 gives 5.5 × 10000000 = 55000000.
     */
    private String Random() {
        return (int) ((Math.random() * 9 + 1) * 10000000) + "";
    }

    /**
     * Reminder dialog shown when page 2 is selected with no scanned networks, except for panel
     * 1001.
     */
    private void showADialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.Reminder));
        alert.setMessage(getString(R.string.near));
        alert.setPositiveButton(getString(R.string.OK), new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Resets the counter and posts the first tick at once, so progress shows 1% right away and
     * then climbs about one percent per second.
     */
    private void startTimer() {
        timer = 0;
        handler.post(runnable);
    }

    /**
     * Also sets isComplete, so a pending progress tick or poll does not reschedule after the page
     * closes.
     */
    @Override
    public void finish() {
        super.finish();
        isComplete = true;
    }


    /**
     * Reads the panel and device number from the intent, sets the title, builds all pages, then
     * attaches the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_page);
        // Registration is needed for onEventMainThread to receive events. It is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        /**初始化*/
        viewList.clear();


            // devicePanel defaults to -1 when the extra is absent, which takes the default title
            // and the default instruction texts.
            devicePanel = getIntent().getIntExtra("devicePanel", -1);
            Uid = getIntent().getStringExtra("dev_NO");



            /** titlebar*/
            switch (devicePanel) {

                // Panels 3001 and 3008 get a titled setup caption, and every other panel gets the
                // generic setup title.
                case 3001:
                    initTitlebar(getString(R.string.allocation) + getString(R.string.Wifi_SPP), true, true, R.drawable.fanhui, -1, null, null);
                    break;
                case 3008:
                    initTitlebar(getString(R.string.allocation) + getString(R.string.Wifi_RGBBulub), true, true, R.drawable.fanhui, -1, null, null);
                    break;
                default:
                    initTitlebar(getString(R.string.Setup_Devices), true, true, R.drawable.fanhui, -1, null, null);
                    break;
            }

            /** 初始化View*/
        initView_device();
        // Must follow initView_device so the instruction pages come first in viewList.
        initView();
        // Looked up after the pages are built. The listeners only read this field when clicked or
        // ticked, by which time it is set.
        customViewPager = (CustomViewPager) findViewById(R.id.customViewPager);
        customViewPager.setScanScroll(false);
        customViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // 进入wifi配置页且没有扫描到wifi时弹出提示框
                if (devicePanel != 1001) {
                    // Page 2 is the Wi-Fi form. The reminder dialog appears only when its adapter
                    // is empty.
                    if (position == 2) {
                        if (wifiListAdapter.getCount() == 0)
                            showADialog();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Attached last, when viewList already holds all five pages.
        adatpter = new ViewPageAdatpter();
        customViewPager.setAdapter(adatpter);


    }


    @Override
    protected void onDestroy() {
        // Matches the register call in onCreate so this destroyed activity stops receiving events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The title bar's left button closes the guide through the finish override.
     */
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

    /**
     * Handles only event 10, whose object must be a DeviceItem. Items with any panel other than
     * 1001, 1002 or 1004 are ignored.
     */
    public void onEventMainThread(EventEntity entity) {
        int eventId = entity.getEventId();
        if (eventId == 10) {
            DeviceItem item = (DeviceItem) entity.getObj();

            if (item.getPanel_id() == 1001 || item.getPanel_id() == 1002 || item.getPanel_id() == 1004)
                addDevice(item.getPanel_id(), item.getHost_id(), item.getNo());
        }
    }


    /** 添加双路设备,设备id是自增 **/
    private void addDevice(int panel_id, int host_id, String no) {
        // Two-way device added through the host. It is refused as a duplicate if any device in
        // DeviceList(3) already has this number.
        if (panel_id == 1001) {
            DeviceList deviceList = new DeviceList(3);
            boolean alreadyAdded = false;
            List<DeviceEntity> list = deviceList.getList();
            DeviceEntity device;
            for (DeviceEntity entity : list) {
                if (no.equals(entity.getDeviceItem().getNo())) {
                    alreadyAdded = true;
                    break;
                }
            }

            // Duplicate: a short toast, then the guide closes without saving anything.
            if (alreadyAdded) {
                Toast.makeText(this, getString(R.string.product_added), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // Numbers that are not exactly 9 characters are dropped without a message, and
            // isComplete stays unset.
            if (no.length() != 9)
                return;
            // The 9th character picks the model. For example "abcdefgh2" gives 2, the two-gang
            // lamp. It must be a digit or parseInt throws NumberFormatException.
            int Code = Integer.parseInt(no.substring(8));
            Intent intent = new Intent();
            device = new DeviceEntity();
            device.getDeviceItem().setId(getNewId());
            device.getDeviceItem().setPanel_id(panel_id);
            device.getDeviceItem().setNo(no);
            device.getDeviceItem().setHost_id(host_id);
            // Codes other than 1, 2 and 3 match no case, so nothing is saved and the progress
            // timer keeps running.
            switch (Code) {
                case 1:
                    device.getDeviceItem().setName(getString(R.string.two_way_one));
                    deviceList.addNew(device);
                    intent.setClass(this, TwoWayLampOneActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("deviceId", device.getDeviceItem().getId());
                    startActivity(intent);
                    isComplete = true;
                    showcomplete(getString(R.string.Setup_suc));
                    break;

                case 2:
                    device.getDeviceItem().setName(getString(R.string.two_way_two));
                    deviceList.addNew(device);

                    // Two-gang keys are stored as key 1 and key 3, named port1 and port2, so key 2
                    // is never used.
                    List<DeviceKeyNameItem> dkList1 = new ArrayList<>();
                    for (int k = 1; k < 3; k++) {
                        DeviceKeyNameItem dk = new DeviceKeyNameItem();
                        dk.setDevice_id(device.getDeviceItem().getId());
                        dk.setPic(1001);
                        switch (k) {
                            case 1:
                                dk.setKey(1);
                                dk.setName(getString(R.string.port1));
                                break;
                            case 2:
                                dk.setKey(3);
                                dk.setName(getString(R.string.port2));
                                break;

                        }
                        dk.setFavourite(0);
                        dk.setNo_device(no);
                        dk.setStatus(2);
                        dkList1.add(dk);
                        Log.e("callBack:", "addDevice: " + dkList1.size());
                    }

                    DeviceKeyNameList.saveDeviceKeyNameItemList(dkList1);
                    intent.setClass(this, TwoWayLampTwoActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("deviceId", device.getDeviceItem().getId());
                    startActivity(intent);
                    isComplete = true;
                    showcomplete(getString(R.string.Setup_suc));


                    break;

                // Three-gang lamp: keys 1 to 3 named port1 to port3, pic 1001, then its control
                // page opens.
                case 3:
                    device.getDeviceItem().setName(getString(R.string.two_way_three));
                    deviceList.addNew(device);


                    List<DeviceKeyNameItem> dkList = new ArrayList<>();
                    for (int k = 1; k < 4; k++) {
                        DeviceKeyNameItem dk = new DeviceKeyNameItem();
                        dk.setDevice_id(device.getDeviceItem().getId());
                        dk.setKey(k);
                        switch (k) {
                            case 1:
                                dk.setName(getString(R.string.port1));
                                break;
                            case 2:
                                dk.setName(getString(R.string.port2));
                                break;
                            case 3:
                                dk.setName(getString(R.string.port3));
                                break;
                        }
                        dk.setPic(1001);
                        dk.setFavourite(0);
                        dk.setNo_device(no);
                        dk.setStatus(2);
                        dkList.add(dk);
                    }

                    DeviceKeyNameList.saveDeviceKeyNameItemList(dkList);
                    intent.setClass(this, TwoWayLampThreeActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("deviceId", device.getDeviceItem().getId());
                    startActivity(intent);
                    isComplete = true;
                    showcomplete(getString(R.string.Setup_suc));
                    break;
            }
        } else if (panel_id == 1004) {
            // Panel 1004 gets the number as the host reports it, the 8-character code + type digit
            // 4 (for example "aaaaaaaa4"), the one its status frames are looked up by.
            if (no.length() == 9) {
                // For panel 1004 a 9-character number not ending in "4" is ignored, and so is any
                // other length.
                DeviceList deviceList = new DeviceList(3);
                // Five-hole outlet: device plus three keys (two-hole, the literal "USB",
                // third-way), pic 1004, then its control page opens.
                if (no.endsWith("4")) {

                    DeviceEntity device = new DeviceEntity();
                    device.getDeviceItem().setId(getNewId());
                    device.getDeviceItem().setName(getString(R.string.two_way_five));
                    device.getDeviceItem().setPanel_id(panel_id);
                    device.getDeviceItem().setNo(no);
                    device.getDeviceItem().setHost_id(host_id);
                    deviceList.addNew(device);


                    List<DeviceKeyNameItem> dkList = new ArrayList<>();
                    for (int k = 1; k < 4; k++) {
                        DeviceKeyNameItem dk = new DeviceKeyNameItem();
                        dk.setDevice_id(device.getDeviceItem().getId());
                        dk.setKey(k);
                        switch (k) {
                            case 1:
                                dk.setName(getString(R.string.two_hole));
                                break;
                            case 2:
                                dk.setName("USB");
                                break;
                            case 3:
                                dk.setName(getString(R.string.tway));
                                break;
                        }
                        dk.setPic(1004);
                        dk.setFavourite(0);
                        dk.setNo_device(no);
                        dk.setStatus(2);
                        dkList.add(dk);
                    }

                    DeviceKeyNameList.saveDeviceKeyNameItemList(dkList);
                    Intent intent = new Intent();
                    intent.setClass(this, TwoWayFiveHoleOutletActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("deviceId", device.getDeviceItem().getId());
                    startActivity(intent);
                    isComplete = true;
                    showcomplete(getString(R.string.Setup_suc));
                }
            } else {
                return;
            }
        } else if (panel_id == 1002) {
            // Panel 1002 is saved with no length or duplicate check on the number.
            DeviceList deviceList = new DeviceList(3);
            // The number as the host reports it (8-character code + type digit), the one its status
            // frames are looked up by.
            String de_no = no;

            DeviceEntity device = new DeviceEntity();
            device.getDeviceItem().setId(getNewId());
            device.getDeviceItem().setName(getString(R.string.two_way_f));
            device.getDeviceItem().setPanel_id(panel_id);
            device.getDeviceItem().setNo(de_no);
            device.getDeviceItem().setHost_id(host_id);
            deviceList.addNew(device);

            List<DeviceKeyNameItem> dkList = new ArrayList<>();
            // Six keys, 1 to 6 named port1 to port6 in order, with pic 6005.
            for (int k = 1; k < 7; k++) {
                DeviceKeyNameItem dk = new DeviceKeyNameItem();
                dk.setDevice_id(device.getDeviceItem().getId());
                dk.setKey(k);
                switch (k) {
                    case 1:
                        dk.setName(getString(R.string.port1));
                        break;
                    case 2:
                        dk.setName(getString(R.string.port2));
                        break;
                    case 3:
                        dk.setName(getString(R.string.port3));
                        break;
                    case 4:
                        dk.setName(getString(R.string.port4));
                        break;
                    case 5:
                        dk.setName(getString(R.string.port5));
                        break;
                    case 6:
                        dk.setName(getString(R.string.port6));
                        break;
                }
                dk.setFavourite(0);
                dk.setNo_device(de_no);
                dk.setPic(6005);
                dk.setStatus(2);
                dkList.add(dk);
            }

            DeviceKeyNameList.saveDeviceKeyNameItemList(dkList);
            Intent intent = new Intent();
            intent.setClass(this, TwoWayOutlet6Acitivy.class);
            intent.putExtra("type", 2);
            intent.putExtra("deviceId", device.getDeviceItem().getId());
            startActivity(intent);
            isComplete = true;
            showcomplete(getString(R.string.Setup_suc));

        }
    }

    /**
     * Shows the result dialog only while this window has focus; otherwise the message is dropped.
     * Confirming goes to HomeActivity and closes the guide.
     */
    private void showcomplete(String s) {
        if (this.hasWindowFocus()) {
            View view = View.inflate(this, R.layout.item_dialog, null);
            final AlertDialog create = new AlertDialog.Builder(this).setView(view).create();
            Button yes = (Button) view.findViewById(R.id.yes_button);
            TextView hint_text = (TextView) view.findViewById(R.id.hint_text);
            hint_text.setText(s);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    create.dismiss();
                    // Setting count to -1 makes the FIND_DEVICE count > 0 check fail, so any poll
                    // still queued stops without rescheduling.
                    count = -1;
                    Intent intent = new Intent();
                    intent.setClass(GuidePageActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish();


                }
            });
            create.show();

        }

    }

    /**
     * Serves the same View objects from viewList each time. instantiateItem adds a page to the
     * container and destroyItem removes it.
     */
    class ViewPageAdatpter extends PagerAdapter {

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the View itself as the page key, which is why isViewFromObject compares by
            // identity.
            View view = viewList.get(position);
            container.addView(view);
            return view;
        }
    }

    /**
     * Returns one more than the largest id in DeviceList(2), or 1 when it is empty. For example
     * stored ids 3, 7 and 5 give 8.
     */
    private int getNewId() {
        int id = 0;
        DeviceList deviceList = new DeviceList(2);
        for (DeviceEntity entity : deviceList.getList()) {
            if (entity.getDeviceItem().getId() > id) {
                id = entity.getDeviceItem().getId();
            }
        }

        return id + 1;
    }
}
