/*
 * Runs the screen shown while a host or Wi‑Fi device is being set up. onCreate reads the target's
 * Wi‑Fi name, password, uid, address and port from the Intent and passes them to
 * HostWrapper.setWifi. It then starts a background thread that fills a round progress bar for
 * about 60 seconds and shows a timeout dialog if nothing has succeeded by then. Results arrive as
 * EventEntity events in onEventMainThread, which stores the uid as a host or as a typed Wi‑Fi
 * device, re-sends the Wi‑Fi settings, or stores a supplied device. The volatile fields addResult
 * and cancel link the timer thread to the main thread, and showDialog chooses its text from
 * addResult and then finishes the screen through myFinish. A separate chain of HostSocketApis
 * callbacks (connect, sensorStudy, sensorAdd, hostListenOpen) stores door or motion sensors that
 * the host reports.
 */
package com.garteno.GreenSmartDamao.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.Constant;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.SkinRes;
import com.garteno.GreenSmartDamao.activity.controldevice.OnewayAdaptor;
import com.garteno.GreenSmartDamao.activity.controldevice.TwowayAdaptor;
import com.garteno.GreenSmartDamao.activity.controldevice.WifiAdaptor;
import com.garteno.GreenSmartDamao.activity.controldevice.WifiFiveHoleOutletActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.WifiFullPowerStripActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.WifiLightBeltActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.WifiMGlctivity;
import com.garteno.GreenSmartDamao.activity.controldevice.WifiMeasuringOutletActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.WifiOutletActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.WifiRGBBulubActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.WifiTclActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.WifiValveSwitchActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.WifiWindowCurtainsActivity;
import com.garteno.GreenSmartDamao.db.table.DeviceKeyNameItem;
import com.garteno.GreenSmartDamao.db.table.HostItem;
import com.garteno.GreenSmartDamao.hardware.HostSocketApis;
import com.garteno.GreenSmartDamao.hardware.HostWrapper;
import com.garteno.GreenSmartDamao.model.DeviceCommandList;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.DeviceKeyNameList;
import com.garteno.GreenSmartDamao.model.DeviceList;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.HostEntity;
import com.garteno.GreenSmartDamao.model.HostList;
import com.garteno.GreenSmartDamao.mqtt.MqttManager;
import com.garteno.GreenSmartDamao.util.BitmapFillet;
import com.garteno.GreenSmartDamao.util.ZZToast;
import com.garteno.GreenSmartDamao.view.RoundProgressBar;
import com.litesuits.common.utils.BitmapUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements View.OnClickListener only for the cancel button, so any click handled here goes to
 * myFinish, which also stops the progress thread.
 */
public class AddDeviceConfigActivity extends BaseFragmentActivity implements View.OnClickListener {
    private RoundProgressBar roundProgressBar;

    Handler handlerMainThread;

    /**
     * Counts 100 ms ticks of the progress thread; the loop runs while it is at most 600, so it
     * ends at 601 after roughly 60 seconds.
     */
    int progress = 0;

    private AlertDialog myDialog;

    /**
     * Holds one of the ADD_* codes. It is written on the main thread and read by the progress
     * thread, and volatile makes each write visible to that thread.
     */
    private volatile int addResult = ADD_FAIL;// 默认添加失败

    /**
     * The ADD_* codes select the dialog text in showDialog. Only ADD_HOST_SUCC and
     * ADD_WIFI_PLUG_SEAT_SUCC stop the progress thread early and suppress the timeout dialog.
     */
    public static final int ADD_FAIL = 0;

    public static final int ADD_HOST_SUCC = 1;

    public static final int ADD_WIFI_PLUG_SEAT_SUCC = 2;

    public static final int ADD_TIMEOUT = 3;

    public static final int ADD_DOOR_SENSOR_SUCC = 4;

    public static final int ADD_INFRARED_SENSOR_SUCC = 5;

    /**
     * 添加主机
     */
    public static final int TYPE_HOST = 1;

    /**
     * 添加WIFI插座
     */
    public static final int TYPE_WIFI_PLUG = 2;

    /**
     * 添加红外传感器
     */
    public static final int TYPE_INFRARED_SENSOR = 3;

    /**
     * 添加门磁传感器
     */
    public static final int TYPE_DOOR_SENSOR = 4;


    private RelativeLayout main;

    private Button buttonCancel;

    private ImageView animImageView;

    /**
     * Selects the branch in sensorAdd's switch. Nothing in this class reassigns it after this
     * initializer, so that switch reaches its default case while it stays TYPE_HOST.
     */
    private int type = TYPE_HOST;// 默认添加主机

    String ssid;

    String ssid_pwd;

    private String uid;

    /**
     * Set by myFinish and polled by the progress thread and its timeout runnable. Volatile makes
     * the write visible across those threads.
     */
    volatile boolean cancel = false;

    HostSocketApis hostSocketApi;

    /**
     * Sensor address stored by sensorStudy or sensorAddCommand and sent to the host by sensorAdd.
     */
    byte[] sensorCodeAddr;

    /**
     * Fixed 80-byte buffer passed to sensorCommitToHost. sensorAddCommand overwrites only its
     * first four bytes, so the rest keep their earlier contents.
     */
    byte[] sensorCmdAddr = new byte[80];

    private String host_ip;

    /**
     * The 20000 default only matters until onCreate replaces it with the "port" extra.
     */
    private int port = 20000;

    /**
     * Counts event-41 failures so that case 41 re-sends the Wi‑Fi settings at most four times in a
     * row.
     */
    int errNo = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 注册eventbus
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_config);
        // 标题
        initTitlebar(getString(R.string.set_host), true, true, R.drawable.fanhui, -1,
                null, null);
        roundProgressBar = (RoundProgressBar) this.findViewById(R.id.roundProgressBar);
        animImageView = (ImageView) findViewById(R.id.animation_view);
        buttonCancel = (Button) findViewById(R.id.button_cancel);
        main = (RelativeLayout) findViewById(R.id.main);

        buttonCancel.setOnClickListener(this);
        Drawable drawable = BitmapUtil.bitmapToDrawable(BitmapFillet
                .readBitMap(mContext, R.drawable.di_device));
        main.setBackgroundDrawable(drawable);

        buttonCancel.setBackgroundResource(SkinRes.getDrawableID(2));
        // Created on the main thread, so the progress thread's post and showDialog's delayed task
        // run on the UI thread.
        handlerMainThread = new Handler();
        // 用户主机wifi 名字
        ssid = getIntent().getStringExtra("ssid");
        // 用户主机wifi 密码
        ssid_pwd = getIntent().getStringExtra("ssid_pwd");
        // 要添加主机uid
        uid = getIntent().getStringExtra("host_uid");
        host_ip = getIntent().getStringExtra("host_ip");
        // Integer.parseInt throws NumberFormatException when the "port" extra is missing or not a
        // decimal number, which stops onCreate before the Wi‑Fi settings are sent.
        port = Integer.parseInt(getIntent().getStringExtra("port"));
        // Sends the Wi‑Fi settings; case 41 in onEventMainThread calls this again with the same
        // four fields.
        HostWrapper.setWifi(host_ip, port, ssid, ssid_pwd);

        Animation operatingAnim = AnimationUtils.loadAnimation(this,
                R.anim.activity_add_device);
        animImageView.startAnimation(operatingAnim);
        // The progress thread. The loop ends on cancel, on either success code, or when progress
        // passes 600, and only the last of these leads to the timeout dialog.
        new Thread(new Runnable() {
            public void run() {
                // Other success codes, such as ADD_DOOR_SENSOR_SUCC, do not stop this loop; a
                // sensor success is followed by showDialog and myFinish, which sets cancel.
                while (cancel == false && progress <= 600 && addResult != ADD_HOST_SUCC
                        && addResult != ADD_WIFI_PLUG_SEAT_SUCC) {
                    progress++;
                    roundProgressBar.setProgress(progress);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Nothing is left to do when the user cancelled or a success already showed its
                // own dialog.
                if (cancel || addResult == ADD_HOST_SUCC || addResult == ADD_WIFI_PLUG_SEAT_SUCC) {

                } else {
                    handlerMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the main thread because an event may have set a
                            // success code or cancel between the loop ending and this runnable
                            // running.
                            if (cancel || addResult == ADD_HOST_SUCC
                                    || addResult == ADD_WIFI_PLUG_SEAT_SUCC) {
                                return;
                            }
                            addResult = ADD_TIMEOUT;
                            // 超时，要添加主机失败
                            showDialog();
                        }
                    });
                }
            }
        }).start();

        // Sets the cancel button label from the current language's strings.
        changeLang();
        // Raises the cancel button above the other views in the layout so it stays visible and
        // clickable.
        buttonCancel.bringToFront();
    }

    /**
     * 打开主机监听
     */
    public void hostListenOpen() {
        // Needs hostSocketApi to be set. Its only caller is sensorAdd's callback, which is reached
        // only after that object exists.
        hostSocketApi.hostListenOpen(new HostSocketApis.HostSocketSensorHostListenOpenCallBack() {

            @Override
            public void callBack() {
                Log.i("Host", "sensor listen open");
            }
        });
    }

    /**
     * 连接主机
     */
    public void hostSocketConn(String host_ip) {
        // Replaces any earlier socket wrapper; when the connection callback fires, it starts
        // sensor learning, which drives the rest of the sensor chain.
        hostSocketApi = new HostSocketApis(host_ip);
        hostSocketApi.connect(new HostSocketApis.HostSocketConnectCallBack() {

            @Override
            public void callBack() {
                sensorStudy();
            }
        });

    }

    /**
     * 传感器学习
     */
    public void sensorStudy() {
        if (hostSocketApi != null) {
            hostSocketApi.sensorStudy(new HostSocketApis.HostSocketSensorStudyCallBack() {

                @Override
                public void callBack(byte[] sersorCodeAddr) {
                    // Replies shorter than four bytes are ignored, so the sensor is neither stored
                    // nor committed, and the progress thread may later time out.
                    if (sersorCodeAddr.length >= 4) {
                        sensorCodeAddr = sersorCodeAddr;
                        sensorAdd();
                    }
                }
            });
        }
    }

    /**
     * 传感器添加指令（获得编码）
     */
    public void sensorAddCommand(final byte[] sersorCodeAddr) {
        // Returns before contacting the host when DeviceCommandList(4) has no entries; otherwise
        // only the first entry's command bytes are sent.
        DeviceCommandList deviceCommandList = new DeviceCommandList(4);
        if (deviceCommandList.getList().size() < 1) {
            return;
        }

        sensorCodeAddr = sersorCodeAddr;

        if (hostSocketApi != null) {
            hostSocketApi.sensorAndTimeAddCommand(new HostSocketApis.HostSocketSensorAndTimeAddCommandCallBack() {

                @Override
                public void callBack(byte[] sersorCmdAddr) {
                    // The reply must hold at least four bytes; a shorter array throws
                    // ArrayIndexOutOfBoundsException here, before sensorAdd runs.
                    sensorCmdAddr[0] = sersorCmdAddr[0];
                    sensorCmdAddr[1] = sersorCmdAddr[1];
                    sensorCmdAddr[2] = sersorCmdAddr[2];
                    sensorCmdAddr[3] = sersorCmdAddr[3];

                    // Once the command address is copied in, commits the sensor with both stored
                    // addresses.
                    sensorAdd();
                }
            }, deviceCommandList.getList().get(0).getDeviceCommandItem().getCmdByte());
        }
    }

    /**
     * 传感器添加
     */
    public void sensorAdd() {
        if (hostSocketApi != null) {
            // Sends the stored code address, the 80-byte command buffer and a fixed label to the
            // host. The callback stores the device by type, shows the result dialog and then opens
            // host listening.
            hostSocketApi.sensorCommitToHost(new HostSocketApis.HostSocketSensorOrTimeCommitCallBack() {
                @Override
                public void callBack(byte[] sensorTime) {
                    // A door sensor sets ADD_DOOR_SENSOR_SUCC and a motion sensor sets
                    // ADD_INFRARED_SENSOR_SUCC. Any other type leaves addResult unchanged, so the
                    // dialog that follows reflects whatever code it already held, by default
                    // ADD_FAIL.
                    switch (type) {
                        case TYPE_DOOR_SENSOR:
                            addDoorSensorDevice(sensorTime);
                            break;

                        case TYPE_INFRARED_SENSOR:
                            addInfraredSensorDevice(sensorTime);
                            break;

                        default:
                            break;
                    }
                    // 显示对话框
                    showDialog();
                    // 开始主机监听
                    hostListenOpen();
                }
            }, sensorCodeAddr, sensorCmdAddr, "senser1");
        }
    }

    /**
     * 门磁传感器删除
     */
    public void sensorDelete() {
        if (hostSocketApi != null) {
            // Asks the host to delete the sensor at the fixed four-byte address below; the
            // callback only logs.
            hostSocketApi.sensorDelete(new HostSocketApis.HostSocketSensorAndTimeDeleteCallBack() {

                @Override
                public void callBack() {
                    System.out.println("sersorCodeAddr--->>" + "delete");

                }
            }, new byte[] {
                    (byte) 0xA1, 0x023, 0x11, 0x00
            });
        }
    }

    /**
     * 门磁传感器获得列表
     */
    public void sensorGetList() {
        if (hostSocketApi != null) {
            hostSocketApi.sensorGetList(new HostSocketApis.HostSocketSensorGetListCallBack() {

                @Override
                public void callBack(byte[] sersorAddrList) {
                    try {
                        // Reads the first four bytes as four characters, one per byte. Fewer than
                        // four bytes throws StringIndexOutOfBoundsException. ISO-8859-1 must be
                        // supported by every Java platform, so the catch is not expected to run.
                        String iD = new String(sersorAddrList, 0, 4, "ISO-8859-1");
                        System.out.println("sersorCodeAddr--->>" + iD);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void callBackEnd() {
                    System.out.println("sersorCodeAddr--->>" + "end");
                }
            });
        }
    }

    /**
     * 显示dialog
     */
    private void showDialog() {
        // Skips the dialog once the activity is finishing, for example after a cancel, so a late
        // timeout or callback does not show a window on a closing screen.
        if (!isFinishing()) {
            myDialog = new AlertDialog.Builder(this).create();
            myDialog.show();
            myDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            // Set after show() because an AlertDialog installs its own layout the first time it is
            // shown, which would replace content set earlier.
            myDialog.getWindow().setContentView(R.layout.dialog_device_config);
            TextView txt_main = (TextView) myDialog.findViewById(R.id.hint);
            TextView txt_hint = (TextView) myDialog.findViewById(R.id.hint_text);
            // Door and motion sensor successes share the success heading and differ only in the
            // hint; ADD_FAIL and ADD_TIMEOUT share the retry hint.
            switch (addResult) {
                case ADD_HOST_SUCC:
                    txt_main.setText(getString(R.string.Setup_suc));
                    txt_hint.setText(getString(R.string.Pairing_Suc));
                    break;
                case ADD_WIFI_PLUG_SEAT_SUCC:
                    txt_main.setText(getString(R.string.Setup_suc));
                    txt_hint.setText(getString(R.string.Pairing_Suc));
                    break;
                case ADD_FAIL:
                    txt_main.setText(getString(R.string.Setup_Failed));
                    txt_hint.setText(getString(R.string.Setup_failed_Re));
                    break;
                case ADD_TIMEOUT:
                    txt_main.setText(getString(R.string.Setup_time_out));
                    txt_hint.setText(getString(R.string.Setup_failed_Re));
                    break;
                case ADD_DOOR_SENSOR_SUCC:
                    txt_main.setText(getString(R.string.Setup_suc));
                    txt_hint.setText(getString(R.string.Door_add_suc));
                    break;
                case ADD_INFRARED_SENSOR_SUCC:
                    txt_main.setText(getString(R.string.Setup_suc));
                    txt_hint.setText(getString(R.string.add_sen_));
                    break;
                default:
                    break;

            }
            // After 100 ms the dialog is dismissed and the activity finishes, so the result text
            // is on screen only briefly.
            Handler h = new Handler();
            h.postDelayed(new splashhandler(), 100);
        }
    }

    /**
     * Closes the result dialog and ends the screen. It reports Constant.DEVICE_RESULT_CODE to the
     * caller only for ADD_HOST_SUCC.
     */
    class splashhandler implements Runnable {

        public void run() {

            myDialog.dismiss();

            if (addResult == ADD_HOST_SUCC) {
                setResult(Constant.DEVICE_RESULT_CODE);
            }
            // Goes through myFinish so that cancel is set and the progress thread stops.
            myFinish();

        }

    }

    // 添加门磁传感器
    private void addDoorSensorDevice(byte[] sensorTime) {
        // Builds a door sensor record with panel 2001 and the bytes returned by the host as its
        // number, then saves it through DeviceList.
        DeviceEntity deviceEntity = new DeviceEntity();
        deviceEntity.getDeviceItem().setName(this.getString(R.string.door));
        deviceEntity.getDeviceItem().setPanel_id(2001);
        deviceEntity.getDeviceItem().setNo(sensorTime);
        // Gets 0 when no host matches uid, so the sensor is still saved, with host id 0.
        int host_Id = getHostId(uid);
        deviceEntity.getDeviceItem().setHost_id(host_Id);
        DeviceList deviceList = new DeviceList(2);
        deviceList.addNew(deviceEntity);
        addResult = ADD_DOOR_SENSOR_SUCC;
    }

    // 添加红外传感器
    private void addInfraredSensorDevice(byte[] noByte) {
        // Same as addDoorSensorDevice but for a motion sensor, with panel 2002.
        DeviceEntity deviceEntity = new DeviceEntity();
        deviceEntity.getDeviceItem().setName(this.getString(R.string.motion_sensor));
        deviceEntity.getDeviceItem().setPanel_id(2002);
        deviceEntity.getDeviceItem().setNo(noByte);
        int host_Id = getHostId(uid);
        deviceEntity.getDeviceItem().setHost_id(host_Id);
        DeviceList deviceList = new DeviceList(2);
        deviceList.addNew(deviceEntity);
        addResult = ADD_INFRARED_SENSOR_SUCC;
    }

    // 添加Wifi智能插座
    private void addWifiPlugSeatDevice(DeviceEntity deviceEntity) {
        // A null entity is skipped without an error, but case 70 still reports success afterwards.
        DeviceList deviceList = new DeviceList(2);

        if (deviceEntity != null) {
            deviceList.addNew(deviceEntity);
        }
    }

    /**
     * Returns one more than the largest stored device id, or 1 when the list is empty or every id
     * is 0 or below. For example, ids 3, 7 and 5 give 8.
     */
    private int getNewId() {
        int newId = 0;

        DeviceList deviceList = new DeviceList(2);
        Iterator<DeviceEntity> iterator = deviceList.getList().iterator();
        while (iterator.hasNext()) {
            DeviceEntity deviceEntity = iterator.next();
            if (deviceEntity.getDeviceItem().getId() > newId) {
                newId = deviceEntity.getDeviceItem().getId();
            }
        }
        return newId + 1;
    }

    private void toBack(View view) {
        myFinish();
    }

    @Override
    protected void rightClick() {

    }

    @Override
    protected void leftClick() {
        // Unlike myFinish, this does not set cancel, so the progress thread keeps counting until
        // it reaches its own limit; the timeout dialog it then posts is skipped by the isFinishing
        // check in showDialog.
        finish();
    }

    private void toCancel(View view) {
        myFinish();
    }

    @Override
    public void onClick(View v) {
        myFinish();
    }

    /**
     * Every cancel, back and dialog-close path except leftClick ends here, so the progress thread
     * always sees cancel on these exits.
     */
    public void myFinish() {
        finish();
        cancel = true;
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the EventBus registration made in onCreate, so no further EventEntity
        // reaches this finished activity.
        super.onDestroy();
        // 注销eventbus
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void changeLang() {
        buttonCancel.setText(getString(R.string.Cancel));
    }

    /**
     * Returns 0 when no host is stored for uid; otherwise returns that host's stored id.
     */
    int getHostId(String uid) {
        HostEntity hostEntity = HostEntity.getHostEntityByUid(uid);
        if (hostEntity == null) {
            return 0;
        } else {
            return hostEntity.getHostItem().getId();
        }

    }

    /**
     * Receives each EventEntity posted on EventBus. Event 40 stores the added uid, event 41
     * retries the Wi‑Fi settings and event 70 stores a device passed in the event. Other ids are
     * ignored.
     */
    public void onEventMainThread(EventEntity event) {
        switch (event.getEventId()) {
            case 40:
                // 添加主机成功
                boolean mustAdd = true;
                // Uses the last four characters of uid as a type code; for example "ABCD12340003"
                // gives "0003". A uid shorter than four characters throws
                // StringIndexOutOfBoundsException.
                String s = uid.substring(uid.length() - 4, uid.length());

                // Codes "0000" and "0001" mean a host; every other code is looked up as a Wi‑Fi
                // device.
                if (s.equals("0000") || s.equals("0001")) {

                    HostList hostList = new HostList();

                    HostEntity hostEntity = null;
                    // Looks for a stored host with the same uid. A match breaks out with
                    // hostEntity set; otherwise hostEntity is cleared on each pass, so it ends up
                    // null when none matches.
                    Iterator<HostEntity> iterator = hostList.getList().iterator();
                    while (iterator.hasNext()) {
                        hostEntity = iterator.next();
                        if (hostEntity.getHostItem().getUid().equals(uid)) {
                            break;
                        }
                        hostEntity = null;
                    }
                    // For a new host, the host is saved, all hosts are reconnected and state is
                    // requested, and only then does the success path below run.
                    if (hostEntity == null) {
                        HostItem hostItem = new HostItem();
                        hostItem.setUid(uid);
                        hostItem.setSsid(ssid);
                        hostList.addNew(hostItem);
                        hostList.saveHostList();
                        HostList.connectAll();
                        APP.app.dorterioHost.sendAllstat();
                        APP.app.dorterioHost.nearHostState();
                    } else {
                        // A host that is already stored only gets a toast, then the same success
                        // steps as a new one, and the method returns before the mustAdd block.
                        mustAdd = false;
                        Toast.makeText(this, getString(R.string.added_host), Toast.LENGTH_SHORT)
                                .show();
                        addResult = ADD_HOST_SUCC;
                        showDialog();
                        // 通知UI，刷新数据
                        EventEntity eventEntity = new EventEntity(15);
                        EventBus.getDefault().post(eventEntity);
                        APP.app.exitNavigation();
                        // Subscribes with QoS 1 to "/+/" plus uid. The MQTT "+" wildcard matches
                        // any single topic level, so "/+/X0000" matches "/a/X0000" and "/b/X0000".
                        MqttManager.getInstance().subscribe("/+/" + uid, 1);
                        startActivity(new Intent(this, HomeActivity.class));
                        finish();
                        return;
                    }
                    if (mustAdd) {
                        Toast.makeText(this, getString(R.string.host_add_suc),
                                Toast.LENGTH_LONG).show();
                        addResult = ADD_HOST_SUCC;
                        showDialog();
                        // 通知UI，刷新数据
                        EventEntity eventEntity = new EventEntity(15);
                        EventBus.getDefault().post(eventEntity);
                        APP.app.exitNavigation();
                        MqttManager.getInstance().subscribe("/+/" + uid, 1);
                        startActivity(new Intent(this, HomeActivity.class));
                        finish();
                    }

                } else {
                    // 添加wifi设备
                    DeviceList deviceList = new DeviceList(2);
                    DeviceEntity deviceEntity = new DeviceEntity();

                    // 生成新的Id
                    deviceEntity.getDeviceItem().setId(getNewId());
                    // Maps the type code to a panel id and a name. Unknown codes show an error
                    // toast and return before anything is saved. For example, "0003" gives panel
                    // 3001 and the wifi_plug name.
                    if (s.equals("0002")) {
                        deviceEntity.getDeviceItem().setPanel_id(3002);
                        deviceEntity.getDeviceItem().setName(getString(R.string.wifi_tcl));
                    } else if (s.equals("0003")) {
                        deviceEntity.getDeviceItem().setPanel_id(3001);
                        deviceEntity.getDeviceItem().setName(getString(R.string.wifi_plug));
                    } else if (s.equals("0004")) {
                        deviceEntity.getDeviceItem().setPanel_id(3003);
                        deviceEntity.getDeviceItem().setName(getString(R.string.Wifi_light));
                    } else if (s.equals("0005")) {
                        deviceEntity.getDeviceItem().setPanel_id(3004);
                        deviceEntity.getDeviceItem().setName(getString(R.string.Wifi_cur));
                    } else if (s.equals("0006")) {
                        deviceEntity.getDeviceItem().setPanel_id(3005);
                        deviceEntity.getDeviceItem().setName(getString(R.string.Wifi_valve));
                    } else if (s.equals("0007")) {
                        deviceEntity.getDeviceItem().setPanel_id(3006);
                        deviceEntity.getDeviceItem().setName(getString(R.string.Wifi_hole));
                    } else if (s.equals("000A")) {
                        deviceEntity.getDeviceItem().setPanel_id(3007);
                        deviceEntity.getDeviceItem().setName(getString(R.string.Wifi_ado));
                    } else if (s.equals("0008")) {
                        deviceEntity.getDeviceItem().setPanel_id(3007);
                        deviceEntity.getDeviceItem().setName(getString(R.string.Wifi_ado));
                    } else if (s.equals("0009")) {
                        deviceEntity.getDeviceItem().setPanel_id(3007);
                        deviceEntity.getDeviceItem().setName(getString(R.string.Wifi_ado));
                    } else if (s.equals("0014")) {
                        deviceEntity.getDeviceItem().setPanel_id(3008);
                        deviceEntity.getDeviceItem().setName(getString(R.string.Wifi_RGBBulub));
                    } else if (s.equals("000B")) {
                        deviceEntity.getDeviceItem().setPanel_id(3009);
                        deviceEntity.getDeviceItem().setName(
                                getString(R.string.Wifi_fullPowerStrip));
                    } else if (s.equals("000C")) { // MG灯
                        deviceEntity.getDeviceItem().setPanel_id(3010);
                        deviceEntity.getDeviceItem().setName(getString(R.string.Wifi_MG));
                    } else if (s.equals("000D")) { // 计量插座
                        deviceEntity.getDeviceItem().setPanel_id(3011);
                        deviceEntity.getDeviceItem().setName(getString(R.string.Wifi_MeasuringOutlet));
                    } else {
                        ZZToast.showOnMainThread(getString(R.string.code_error));
                        return;
                    }
                    // The full uid becomes the device number, which is the key used by the
                    // duplicate check below. Host id -1 marks the device as not belonging to a
                    // host.
                    deviceEntity.getDeviceItem().setNo(uid);
                    deviceEntity.getDeviceItem().setHost_id(-1);
                    deviceEntity.getDeviceItem().setChuan_id(0);

                    // When any stored device already has this uid as its number, the user is sent
                    // home and nothing new is saved; this check runs before addNew.
                    Iterator<DeviceEntity> iterator2 = deviceList.getList().iterator();
                    while (iterator2.hasNext()) {
                        DeviceEntity isAvailableWifiDeviceEntity = iterator2.next();
                        if (isAvailableWifiDeviceEntity.getDeviceItem().getNo()
                                .equals(deviceEntity.getDeviceItem().getNo())) {
                            ZZToast.showOnMainThread(getString(R.string.Added_Device));
                            startActivity(new Intent(this, HomeActivity.class));
                            finish();
                            return;
                        }
                    }
                    // Saved only after the duplicate check passes, so each uid is stored at most
                    // once through this path.
                    deviceList.addNew(deviceEntity);

                    // 如果是TCL设备,库里添加数据
                    if (deviceEntity.getDeviceItem().getPanel_id() == 3002) {
                        List<DeviceKeyNameItem> deviceKeyNameItemList = new ArrayList<DeviceKeyNameItem>();
                        // Creates six key rows with keys 1 to 6. Their names do not follow key
                        // order: key 2 gets port3 and key 4 gets port2, giving port1, port3,
                        // port5, port2, port4, port6.
                        for (int i = 1; i < 7; i++) {
                            DeviceKeyNameItem item = new DeviceKeyNameItem();
                            item.setDevice_id(deviceEntity.getDeviceItem().getId());
                            item.setKey(i);
                            if (i == 1) {
                                item.setName(getString(R.string.port1));
                            } else if (i == 2) {
                                item.setName(getString(R.string.port3));
                            } else if (i == 3) {
                                item.setName(getString(R.string.port5));
                            } else if (i == 4) {
                                item.setName(getString(R.string.port2));
                            } else if (i == 5) {
                                item.setName(getString(R.string.port4));
                            } else {
                                item.setName(getString(R.string.port6));
                            }
                            item.setFavourite(0);
                            item.setNo_device(deviceEntity.getDeviceItem().getNo());
                            item.setStatus(2);// 空闲状态
                            item.setPic(6002);
                            deviceKeyNameItemList.add(item);
                        }
                        DeviceKeyNameList.saveDeviceKeyNameItemList(deviceKeyNameItemList);
                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 3006) { // 有线插座
                        List<DeviceKeyNameItem> deviceKeyNameItemList = new ArrayList<DeviceKeyNameItem>();
                        // Creates three key rows: key 1 two_hole, key 2 the literal "USB" and key
                        // 3 tway.
                        for (int i = 1; i < 4; i++) {
                            DeviceKeyNameItem item = new DeviceKeyNameItem();
                            item.setDevice_id(deviceEntity.getDeviceItem().getId());
                            item.setKey(i);
                            switch (i) {
                                case 1:
                                    item.setName(getString(R.string.two_hole));
                                    break;

                                case 2:
                                    item.setName("USB");
                                    break;
                                case 3:
                                    item.setName(getString(R.string.tway));
                                    break;
                            }
                            item.setFavourite(0);
                            item.setNo_device(deviceEntity.getDeviceItem().getNo());
                            item.setStatus(2);// 空闲状态
                            item.setPic(6003);
                            deviceKeyNameItemList.add(item);
                        }
                        DeviceKeyNameList.saveDeviceKeyNameItemList(deviceKeyNameItemList);
                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 3007) {
                        // Within panel 3007, code "000A" gets three keys named port1 to port3 and
                        // "0009" gets two; "0008" gets no key rows.
                        if (s.equals("000A")) {
                            List<DeviceKeyNameItem> deviceKeyNameItemList = new ArrayList<DeviceKeyNameItem>();
                            for (int i = 1; i < 4; i++) {
                                DeviceKeyNameItem item = new DeviceKeyNameItem();
                                item.setDevice_id(deviceEntity.getDeviceItem().getId());
                                item.setKey(i);
                                switch (i) {
                                    case 1:
                                        item.setName(getString(R.string.port1));
                                        break;

                                    case 2:
                                        item.setName(getString(R.string.port2));
                                        break;
                                    case 3:
                                        item.setName(getString(R.string.port3));
                                        break;
                                }
                                item.setFavourite(0);
                                item.setNo_device(deviceEntity.getDeviceItem().getNo());
                                item.setStatus(2);// 空闲状态
                                item.setPic(6004);
                                deviceKeyNameItemList.add(item);
                            }
                            DeviceKeyNameList.saveDeviceKeyNameItemList(deviceKeyNameItemList);
                        } else if (s.equals("0009")) {
                            List<DeviceKeyNameItem> deviceKeyNameItemList = new ArrayList<DeviceKeyNameItem>();
                            for (int i = 1; i < 3; i++) {
                                DeviceKeyNameItem item = new DeviceKeyNameItem();
                                item.setDevice_id(deviceEntity.getDeviceItem().getId());
                                item.setKey(i);
                                switch (i) {
                                    case 1:
                                        item.setName(getString(R.string.port1));
                                        break;

                                    case 2:
                                        item.setName(getString(R.string.port2));
                                        break;
                                }
                                item.setFavourite(0);
                                item.setNo_device(deviceEntity.getDeviceItem().getNo());
                                item.setStatus(2);// 空闲状态
                                item.setPic(6004);
                                deviceKeyNameItemList.add(item);
                            }
                            DeviceKeyNameList.saveDeviceKeyNameItemList(deviceKeyNameItemList);
                        }
                    }
                    Toast.makeText(this, getString(R.string.Add_suc), Toast.LENGTH_LONG).show();
                    Intent intent = new Intent();
                    // Chooses a control screen class from the panel id, and within 3007 also from
                    // the type code.
                    if (deviceEntity.getDeviceItem().getPanel_id() == 3001) {
                        intent.setClass(this, WifiOutletActivity.class);
                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 3002) {
                        intent.setClass(this, WifiTclActivity.class);
                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 3003) {
                        intent.setClass(this, WifiLightBeltActivity.class);
                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 3004) {
                        intent.setClass(this, WifiWindowCurtainsActivity.class);
                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 3005) {
                        intent.setClass(this, WifiValveSwitchActivity.class);
                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 3006) {
                        intent.setClass(this, WifiFiveHoleOutletActivity.class);
                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 3007 && s.equals("0008")) {
                        intent.setClass(this, OnewayAdaptor.class);
                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 3007 && s.equals("0009")) {
                        intent.setClass(this, TwowayAdaptor.class);
                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 3007 && s.equals("000A")) {
                        intent.setClass(this, WifiAdaptor.class);
                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 3008) {
                        intent.setClass(this, WifiRGBBulubActivity.class);
                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 3009) {
                        intent.setClass(this, WifiFullPowerStripActivity.class);
                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 3010) { // MG灯
                        intent.setClass(this, WifiMGlctivity.class);
                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 3011) { // 计量插座
                        intent.setClass(this, WifiMeasuringOutletActivity.class);
                    } else {
                        ZZToast.showOnMainThread(getString(R.string.code_erro));
                        return;
                    }
                    // Uses ADD_HOST_SUCC for Wi‑Fi devices too, which stops the progress thread
                    // and makes splashhandler report DEVICE_RESULT_CODE.
                    addResult = ADD_HOST_SUCC;
                    showDialog();
                    // 通知UI，刷新数据
                    EventEntity eventEntity = new EventEntity(15);
                    EventBus.getDefault().post(eventEntity);
                    // Subscribes to the device's topic the same way as for a host, then leaves for
                    // the home screen.
                    MqttManager.getInstance().subscribe("/+/" + uid, 1);
                    APP.app.exitNavigation();
                    startActivity(new Intent(this, HomeActivity.class));
                    finish();
                }
                break;
            case 41:
                // With four failures the settings are re-sent each time. On the fifth, errNo goes
                // back to 0 and only a log line is written, so the next event 41 begins a new
                // cycle of four retries.
                errNo++;
                if (errNo == 5) {
                    errNo = 0;
                    System.out.println("连接失败！");
                } else {
                    System.out.println("host wifiTimerBean set fail!");
                    System.out.println("---------re-----------");
                    HostWrapper.setWifi(host_ip, port, ssid, ssid_pwd);
                }
                break;
            case 70:
                // The event object is cast to DeviceEntity, so any other type throws
                // ClassCastException. A null object is still reported as a success.
                DeviceEntity deviceEntity = (DeviceEntity) event.getObj();
                addWifiPlugSeatDevice(deviceEntity);
                addResult = ADD_WIFI_PLUG_SEAT_SUCC;
                showDialog();
                break;
        }
    }

}
