/*
 * Shows one room: its devices in a list, a header with counts of added, open and online devices,
 * the room picture, and a button that connects the room's P2P IP camera and plays its video in a
 * GL surface. onCreate finds the room by the "roomId" extra, builds the header and adapter, then
 * calls init, which loads the room and camera record and may start a camera login through
 * NativeCaller. Camera status callbacks enter through BSMsgNotifyData and are posted to
 * PPPPMsgHandler, which tracks cameraState and starts the live stream once online. Video frames
 * from callBackVideoData pass one at a time through mHandler to MyRender, gated by
 * bDisplayFinished. EventBus events 82 and 100 reload the room or the device list, and onDestroy
 * stops the camera and frees the native layer.
 */
package com.garteno.GreenSmartDamao.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.blankj.utilcode.utils.NetworkUtils;
import com.garteno.GreenSmartDamao.PanelRes;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.db.table.IpCamItem;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.DeviceList;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.IpCamEntity;
import com.garteno.GreenSmartDamao.model.RoomEntity;
import com.garteno.GreenSmartDamao.model.RoomList;
import com.garteno.GreenSmartDamao.service.BridgeService;
import com.garteno.GreenSmartDamao.util.ToastUtils;
import com.garteno.GreenSmartDamao.view.CircleImageView;
import com.ipcamera.util.MyRender;
import com.ipcamera.util.SystemValue;

import java.util.HashMap;
import java.util.Map;

import vstc2.nativecaller.NativeCaller;

/**
 * 房间界面
 *
 */
public class RoomActivity extends BaseFragmentActivity implements View.OnClickListener, BridgeService.IpcamClientInterface, BridgeService.PlayInterface {
    /**
     * Adapter for lv_device; besides listing the room's devices, its getCount writes the three
     * header counters, so every notifyDataSetChanged also refreshes those numbers.
     */
    RoomDeviceAdapter roomDeviceAdapter;
    ListView lv_device;
    /**
     * The room on screen, found in onCreate by matching id in RoomList and replaced by the object
     * carried in event 82.
     */
    RoomEntity roomEntity;
    /**
     * All devices loaded with DeviceList(3); the adapter and item click handler filter it by this
     * room's id, so it is rebuilt rather than filtered on reload.
     */
    DeviceList deviceList;
    ImageButton Ipcamera;
    TextView tv_dev_open;
    TextView tv_dev_online;
    TextView tv_dev_added;
    static  ImageView iv_pic;//房间图片
    /*ip camera【属性赋值】 开始*/
    public static RoomActivity m_inst = null;
    /**
     * 0xFFFF marks "not chosen yet"; done replaces it with 1 before it goes into the intent.
     */
    private int option = 0xFFFF;
    private int CameraType = 1;
    /**
     * Camera id taken from the room item in init; it keys reslutionlist and is the id stopped in
     * stopIpcam and streamed when the camera comes online.
     */
    private String strDID;
    private IpCamEntity ipCamEntity;
    private static final String p2p_pwd = "8888";
    /*ip camera【属性赋值】 结束*/
    private int cameraState = 0;//判断连线状态

    /**
     * Last frame buffer accepted by callBackVideoData and drawn by mHandler; only replaced while
     * bDisplayFinished is true, so it is not overwritten while a draw is pending.
     */
    private byte[] videodata = null;
    private int videoDataLen = 0;
    private boolean ismax = false;
    private boolean ishigh = false;
    private boolean isp720 = false;
    private boolean ismiddle = false;
    private boolean isqvga1 = false;
    private boolean isvga1 = false;
    private boolean isqvga = false;
    private boolean isvga = false;
    /**
     * Frame size passed to the renderer, updated only by H264 frames (h264Data == 1).
     */
    public int nVideoWidths = 0;
    public int nVideoHeights = 0;
    public boolean isH264 = false;
    /**
     * Index choosing which resolution name mHandler records for a camera: 0 max, 1 high, 2 middle,
     * 3 p720, 4 vga1, 5 qvga1; other values record nothing.
     */
    private int nResolution =  0;
    private String stqvga1 = "qvga1";
    private String stvga1 = "vga1";
    private String stp720 = "p720";
    private String sthigh = "high";
    private String stmiddle = "middle";
    private String stmax = "max";
    /**
     * Static, so it is shared across all RoomActivity instances; maps a camera id to a one-entry
     * map from resolution name to flag.
     */
    public static Map<String, Map<Object, Object>> reslutionlist = new HashMap<String, Map<Object, Object>>();
    /**
     * Frame gate: true means mHandler has finished with the previous frame and callBackVideoData
     * may hand over a new one.
     */
    private boolean bDisplayFinished = true;
    private GLSurfaceView surfaceview;
    private MyRender myRender;
    private float mPosX;
    private float mPosY;
    private float mCurrentPosX;
    private float mCurrentPosY;

    /*
  * 登录 camera 其他参数
  */
    private static final String STR_DID = "did";
    private static final String STR_MSG_PARAM = "msgparam";
    /**
     * Set in init from NetworkUtils; 1 allows the automatic login, -1 shows the no-network toast
     * and blocks the button click, any other value shows a different toast.
     */
    private int netType;
    private boolean isPTZPrompt;
    /**
     * Replaces whatever entry strDID had with a new single-entry map, e.g. addReslution("max",
     * true) with strDID "A" leaves reslutionlist holding A -> {max=true}; entries for other
     * cameras are kept.
     */
    private void addReslution(String reslution, boolean reslutionbool) {
        if (reslutionlist.size() != 0) {
            if (reslutionlist.containsKey(strDID)) {
                reslutionlist.remove(strDID);
            }
        }
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put(reslution, reslutionbool);
        reslutionlist.put(strDID, map);
    }

    /**
     * Starts a camera login: returns early on an empty id, stores the name "admin", the id and the
     * given password in SystemValue for startCameraPPPP to read, then initialises NativeCaller and
     * connects on a new thread; strUser is not used.
     */
    private void done(String strUser, String strPwd) {
        final Intent rintent = new Intent();
        if (strDID.length() == 0) {
            return;
        }
        if (option == 0xFFFF) {
            option = 1;
        }
        rintent.putExtra("camera_option", option);
        rintent.putExtra("cameraid", strDID);
        rintent.putExtra("camera_user", "admin");
        rintent.putExtra("camera_pwd", strPwd);
        rintent.putExtra("camera_type", CameraType);
        SystemValue.deviceName = "admin";
        SystemValue.deviceId = strDID;
        SystemValue.devicePass = strPwd;
        // Registered before the connect starts so the status callbacks of this login reach
        // BSMsgNotifyData.
        BridgeService.setIpcamClientInterface(this);
        NativeCaller.Init();
        new Thread(new StartPPPPThread()).start();
    }

    /**
     * Asks the native layer for the camera's system parameters with type 2; called on login
     * success and for every frame message.
     */
    private void getCameraParams() {
        NativeCaller.PPPPGetSystemParams(strDID, 2);
    }

    /**
     * Frees the native layer when run; onCreate removes any pending copy from PPPPMsgHandler.
     */
    private Runnable exitRunnable = new Runnable() {

        @Override
        public void run() {
            NativeCaller.Free();
        }
    };

    public static RoomActivity getlnstance() {
        return m_inst;
    }

    /**
     * Handles frame messages from callBackVideoData: what 1 is an H264 frame to draw, what 2 any
     * other frame that is not drawn but still releases the frame gate.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {

            if (msg.what == 1 || msg.what == 2) {
                getCameraParams();
            }
            if (!isPTZPrompt) {
                isPTZPrompt = true;
            }

            switch (msg.what) {

                // For an H264 frame, records a resolution for this camera when none is stored yet,
                // or restores the flag from the stored entry through getReslution, then draws the
                // frame.
                case 1:
                    // Empty map: derive the name from nResolution, e.g. nResolution 2 sets
                    // ismiddle and stores strDID -> {middle=true}.
                    if (reslutionlist.size() == 0) {
                        if (nResolution == 0) {
                            ismax = true;
                            ismiddle = false;
                            ishigh = false;
                            isp720 = false;
                            isqvga1 = false;
                            isvga1 = false;
                            addReslution(stmax, ismax);
                        } else if (nResolution == 1) {
                            ismax = false;
                            ismiddle = false;
                            ishigh = true;
                            isp720 = false;
                            isqvga1 = false;
                            isvga1 = false;
                            addReslution(sthigh, ishigh);
                        } else if (nResolution == 2) {
                            ismax = false;
                            ismiddle = true;
                            ishigh = false;
                            isp720 = false;
                            isqvga1 = false;
                            isvga1 = false;
                            addReslution(stmiddle, ismiddle);
                        } else if (nResolution == 3) {
                            ismax = false;
                            ismiddle = false;
                            ishigh = false;
                            isp720 = true;
                            isqvga1 = false;
                            isvga1 = false;
                            addReslution(stp720, isp720);
                            nResolution = 3;
                        } else if (nResolution == 4) {
                            ismax = false;
                            ismiddle = false;
                            ishigh = false;
                            isp720 = false;
                            isqvga1 = false;
                            isvga1 = true;
                            addReslution(stvga1, isvga1);
                        } else if (nResolution == 5) {
                            ismax = false;
                            ismiddle = false;
                            ishigh = false;
                            isp720 = false;
                            isqvga1 = true;
                            isvga1 = false;
                            addReslution(stqvga1, isqvga1);
                        }
                    } else {
                        // Other cameras have entries; only this camera's own entry is read back,
                        // otherwise a new one is recorded the same way as above.
                        if (reslutionlist.containsKey(strDID)) {
                            getReslution();
                        } else {
                            if (nResolution == 0) {
                                ismax = true;
                                ismiddle = false;
                                ishigh = false;
                                isp720 = false;
                                isqvga1 = false;
                                isvga1 = false;
                                addReslution(stmax, ismax);
                            } else if (nResolution == 1) {
                                ismax = false;
                                ismiddle = false;
                                ishigh = true;
                                isp720 = false;
                                isqvga1 = false;
                                isvga1 = false;
                                addReslution(sthigh, ishigh);
                            } else if (nResolution == 2) {
                                ismax = false;
                                ismiddle = true;
                                ishigh = false;
                                isp720 = false;
                                isqvga1 = false;
                                isvga1 = false;
                                addReslution(stmiddle, ismiddle);
                            } else if (nResolution == 3) {
                                ismax = false;
                                ismiddle = false;
                                ishigh = false;
                                isp720 = true;
                                isqvga1 = false;
                                isvga1 = false;
                                addReslution(stp720, isp720);
                                nResolution = 3;
                            } else if (nResolution == 4) {
                                ismax = false;
                                ismiddle = false;
                                ishigh = false;
                                isp720 = false;
                                isqvga1 = false;
                                isvga1 = true;
                                addReslution(stvga1, isvga1);
                            } else if (nResolution == 5) {
                                ismax = false;
                                ismiddle = false;
                                ishigh = false;
                                isp720 = false;
                                isqvga1 = true;
                                isvga1 = false;
                                addReslution(stqvga1, isqvga1);
                            }
                        }
                    }

                    // Draws the buffer kept by callBackVideoData at the size of the last H264
                    // frame.
                    myRender.writeSample(videodata, nVideoWidths, nVideoHeights);
                    break;
                default:
                    break;
            }

            // Reopens the gate after any frame message; without it every frame after the first
            // would be dropped by callBackVideoData.
            if (msg.what == 1 || msg.what == 2) {
                bDisplayFinished = true;
            }
        }
    };
    /**
     * Checks the stored names in the fixed order qvga, vga, qvga1, vga1, p720, high, middle, max
     * and sets only the first match to true; other flags keep their earlier values.
     */
    private void getReslution() {
        if (reslutionlist.containsKey(strDID)) {
            Map<Object, Object> map = reslutionlist.get(strDID);
            if (map.containsKey("qvga")) {
                isqvga = true;
            } else if (map.containsKey("vga")) {
                isvga = true;
            } else if (map.containsKey("qvga1")) {
                isqvga1 = true;
            } else if (map.containsKey("vga1")) {
                isvga1 = true;
            } else if (map.containsKey("p720")) {
                isp720 = true;
            } else if (map.containsKey("high")) {
                ishigh = true;
            } else if (map.containsKey("middle")) {
                ismiddle = true;
            } else if (map.containsKey("max")) {
                ismax = true;
            }
        }
    }

    /**
     * Loads the current roomEntity into the header and camera state; it uses views created in
     * onCreate, so it must run after them, and it runs again on event 82.
     */
    private void init() {
        //加载view
        initTitlebar(roomEntity.getRoomItem().getName(),true,true, R.drawable.fanhui,-1,null,getString(R.string.Edit1));
        // Reloading the list and notifying the adapter also updates the header counters through
        // getCount.
        deviceList = new DeviceList(3);
        roomDeviceAdapter.notifyDataSetChanged();
        // A room with a custom picture shows that bitmap; otherwise the built-in picture for its
        // resource id is used.
        if(!TextUtils.isEmpty(roomEntity.getRoomItem().getPic())){
            iv_pic.setImageBitmap(roomEntity.getRoomItem().getPicBitmap());
        }else{
            iv_pic.setImageBitmap(BaseFragmentActivity.getPic_Res(roomEntity.getRoomItem().getPic_res_id()));
        }
        strDID = roomEntity.getRoomItem().getIpcamera();//拿到该房间的IP 摄像机的id
        ipCamEntity = IpCamEntity.getIpCameraByUid(strDID);//根据摄像机Id得到IP摄像机信息
        System.out.println("ipCamera = " + strDID);
        //隐藏SurfaceView
        surfaceview.setVisibility(View.GONE);
        // ip camera 开始
        netType = NetworkUtils.getNetworkType(this);
        // Without a camera id or a stored camera record the camera button is hidden and no login
        // is attempted.
        if (TextUtils.isEmpty(strDID) || ipCamEntity == null) {
            this.Ipcamera.setVisibility(View.GONE);
        } else {
            final String strUser = ipCamEntity.getIpCamItem().getUsername();
            final String strPwd = ipCamEntity.getIpCamItem().getPwd();
            // Only network type 1 logs in automatically; stored name and password are both needed,
            // otherwise the login dialog opens.
            if (1 == netType) {
                if (!TextUtils.isEmpty(strUser) && !TextUtils.isEmpty(strPwd)) {
                    // Posted 100 ms later on PPPPMsgHandler; the native layer is set up with its
                    // server string before done starts the connect.
                    PPPPMsgHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            NativeCaller.PPPPInitialOther("ADCBBFAOPPJAHGJGBBGLFLAGDBJJHNJGGMBFBKHIBBNKOKLDHOBHCBOEHOKJJJKJBPMFLGCPPJMJAPDOIPNL");
                            done(strUser, strPwd);
                        }
                    }, 100);
                } else {
                    showLoginDialog(false);
                }
            }else if (-1 == netType) {
                ToastUtils.showLongToastSafe(this, getString(R.string.common_jsonnull_message));
            }else {
                ToastUtils.showLongToastSafe(this, getString(R.string.yidong));
            }
            // The button is shown for any network type once the camera exists, so a later click
            // can still connect.
            this.Ipcamera.setVisibility(View.VISIBLE);
        }
        // ip camera 结束

        this.Ipcamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A click connects only while idle or failed (cameraState 0) and a network is present.
                // Clicks during connecting or online are ignored.
                if ((cameraState == 0) && (-1 != netType)) {
                    // Credentials are read from the stored record on each click, so values saved
                    // by the login dialog are used.
                    String strUser = RoomActivity.this.ipCamEntity.getIpCamItem().getUsername();
                    String strPwd = RoomActivity.this.ipCamEntity.getIpCamItem().getPwd();
                    if (!TextUtils.isEmpty(strUser) && !TextUtils.isEmpty(strPwd)) {
                        done(strUser, strPwd);
                    } else {
                        showLoginDialog(false);
                    }
                }
            }
        });

    }

    /**
     * 摄像机登录对话框
     * @param b
     */
    private void showLoginDialog(boolean b) {
        // Asks for camera credentials; b true hides the name field, as used for status 8 (wrong
        // password) where only the password is re-entered.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_ip_camera_login_layout, null);
        final EditText edName = (EditText) view.findViewById(R.id.et_name);
        final EditText etPass = (EditText) view.findViewById(R.id.et_pass);
        CheckBox cbShow = (CheckBox) view.findViewById(R.id.cb_show);
        edName.setText(this.ipCamEntity.getIpCamItem().getUsername());
        if (b) {
            edName.setVisibility(View.GONE);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getString(R.string.ss));
        builder.setView(view);
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Starts the login with the typed values first, then saves them to the stored
                // camera record and posts event 203.
                done(edName.getEditableText().toString(), etPass.getEditableText().toString());
                IpCamItem item = IpCamEntity.getIpCameraByUid(strDID).getIpCamItem();
                item.setUsername(edName.getEditableText().toString());
                item.setPwd(etPass.getEditableText().toString());
                new IpCamEntity(item).update();
                EventEntity eventEntity = new EventEntity(203);
                EventBus.getDefault().post(eventEntity);
                dialog.dismiss();
            }
        });
        builder.show();
        // Attached after show; toggles the password between plain and masked and moves the cursor
        // to the end of the text.
        cbShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                etPass.setSelection(etPass.getEditableText().toString().length());
            }
        });

    }


    /**
     * Runs the connect off the calling thread after a 100 ms wait; any exception, including an
     * interrupt, is swallowed.
     */
    class StartPPPPThread implements Runnable {

        @Override
        public void run() {
            try {
                Thread.sleep(100);
                startCameraPPPP();
            } catch (Exception e) {
            }
        }

    }

    /**
     * Waits another 100 ms, then connects with the values done stored in SystemValue; ids starting
     * with "vsta" in any case use StartPPPPExt with an extra string, all others StartPPPP.
     */
    private void startCameraPPPP() {
        try {
            Thread.sleep(100);
        } catch (Exception e) {
        }
        if (SystemValue.deviceId.toLowerCase().startsWith("vsta")) {
            NativeCaller.StartPPPPExt(SystemValue.deviceId,
                    SystemValue.deviceName, SystemValue.devicePass, 1, "",
                    "EFGFFBBOKAIEGHJAEDHJFEEOHMNGDCNJCDFKAKHLEBJHKEKMCAFCDLLLHAOCJPPMBHMNOMCJKGJEBGGHJHIOMFBDNPKNFEGCEGCBGCALMFOHBCGMFK");
        } else {
            NativeCaller.StartPPPP(SystemValue.deviceId,
                    SystemValue.deviceName, SystemValue.devicePass, 1, "");
        }
    }


    /**
     * Does nothing for a null or empty id; the live stream is stopped before the P2P session.
     */
    private void stopIpcam(String strdid) {
        if (!TextUtils.isEmpty(strdid)) {
            NativeCaller.StopPPPPLivestream(strdid);
            NativeCaller.StopPPPP(strdid);
        }
    }
    /**
     * Receives camera status messages packed by BSMsgNotifyData; it also runs the delayed login
     * posted by init.
     */
    private Handler PPPPMsgHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle bd = msg.getData();
            int msgParam = bd.getInt(STR_MSG_PARAM);
            int msgType = msg.what;
            Log.i("aaa","===="+msgType+"--msgParam:"+msgParam);
            String did = bd.getString(STR_DID);
            switch (msgType) {
                // Only message type 0 (connection status) is handled; msgParam is the status code.
                case 0:
                    // cameraState drives the camera button. 0 means idle or failed, and a click may start
                    // a connect. 2 means connecting or initialising. 1 means online.
                    int resID;
                    switch (msgParam) {
                        case 0:
                            resID = R.string.pppp_status_connecting;
                            cameraState = 2;
                            break;
                        case 1:
                            resID = R.string.pppp_status_initialing;
                            cameraState = 2;
                            break;
                        case 5:
                            resID = R.string.pppp_status_invalid_id;
                            cameraState = 0;
                            break;
                        case 3:
                            resID = R.string.pppp_status_connect_failed;
                            cameraState = 0;
                            break;
                        case 4:
                            resID = R.string.pppp_status_disconnect;
                            cameraState = 0;
                            break;
                        // Online: sends a get_status request with the stored password, marks the
                        // camera online, registers for frames so callBackVideoData is called,
                        // starts the stream for strDID, shows the surface and switches the button
                        // to the green LED.
                        case 2:
                            resID = R.string.pppp_status_online_success;
                            NativeCaller.TransferMessage(did,
                                    "get_status.cgi?" + "loginuse=admin&loginpas="
                                            + SystemValue.devicePass + "&user=admin&pwd="
                                            + SystemValue.devicePass, 1);
                            cameraState = 1;
                            BridgeService.setPlayInterface(RoomActivity.this);//设置可以播放
                            NativeCaller.StartPPPPLivestream(RoomActivity.this.strDID, 10, 1);//开始播放视频
                            getCameraParams();
                            RoomActivity.this.surfaceview.setVisibility(View.VISIBLE);
                            Ipcamera.setBackgroundResource(R.drawable.header_green_led);
                            break;
                        case 6:
                            cameraState = 0;
                            resID = R.string.device_not_on_line;
                            break;
                        case 7:
                            cameraState = 0;
                            resID = R.string.pppp_status_connect_timeout;
                            break;
                        case 8:
                            resID = R.string.pppp_status_pwd_error;
                            cameraState = 0;
                            showLoginDialog(true);
                            break;
                        default:
                            resID = R.string.pppp_status_unknown;
                    }
                    // Every status, known or not, is shown as a short toast.
                    ToastUtils.showShortToastSafe(RoomActivity.this,getResources().getString(resID));
                    // On status 2 a second parameter request with type 4 follows the one in case
                    // 2.
                    if(2==msgParam){
                        NativeCaller.PPPPGetSystemParams(did, 4);
                    }
                    // Terminal failures (invalid id, failed, not online, timeout, wrong password)
                    // stop the P2P session. Status 4 resets cameraState but does not call StopPPPP.
                    if (msgParam == 5
                            || msgParam == 3
                            || msgParam == 6
                            || msgParam == 7
                            || msgParam == 8) {
                        NativeCaller.StopPPPP(did);
                    }

                    break;
                default:
                    break;
            }
        }

    };


    @Override
    public void BSMsgNotifyData(String did, int type, int param) {
        Log.d("ip", "type:" + type + " param:" + param);
        Bundle bd = new Bundle();
        Message msg = PPPPMsgHandler.obtainMessage();
        msg.what = type;
        bd.putInt(STR_MSG_PARAM, param);
        bd.putString(STR_DID, did);
        msg.setData(bd);
        PPPPMsgHandler.sendMessage(msg);
    }

    @Override
    public void BSSnapshotNotify(String did, byte[] bImage, int len) {

    }

    @Override
    public void CameraStatus(String did, int status) {
    }

    @Override
    public void callBackAudioData(byte[] audioData, int len) {
    }

    @Override
    public void callBackCameraParamNotify(String did, int resolution,
                                          int brightness, int contrast, int hue, int saturaction, int mode,
                                          int flip) {
    }

    @Override
    public void callBackH264Data(byte[] h264Data, int type, int size) {
    }

    @Override
    public void callBackMessageNotify(String did, int msgType, int param) {
    }

    @Override
    public void callBackUserParams(String did, String user1, String pwd1,
                                   String user2, String pwd2, String user3, String pwd3) {
    }

    /**
     * Accepts a frame only while the gate is open and closes it until mHandler is done, so at most
     * one frame waits; e.g. if frames A and B arrive before mHandler runs, A is kept and B is
     * dropped.
     */
    @Override
    public void callBackVideoData(byte[] buf, int h264Data, int len,
                                  int width, int height) {

        Log.d("底层返回数据", "videobuf:" + buf + "--h264Data" + h264Data + "len" + len + "width" + width + "height" + height);

        if (bDisplayFinished) {
            bDisplayFinished = false;
            videodata = buf;
            videoDataLen = len;
            // A new Message is sent to mHandler for every accepted frame, and both what values
            // reopen the gate there.
            Message msg = new Message();
            // Only H264 frames (h264Data == 1) update the size and set what to 1. Any other frame
            // is sent with what 2, which mHandler does not draw but uses to reset
            // bDisplayFinished.
            if (h264Data == 1) {
                nVideoWidths = width;
                nVideoHeights = height;
                isH264 = true;
                msg.what = 1;
            } else {
                msg.what = 2;
            }
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void changeLang() {
    }

    /**
     * The title bar's left button closes the room.
     */
    @Override
    protected void leftClick() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_titlebar_left:
                finish();
                break;
        }
    }

    /**
     * Registers with EventBus before super.onCreate so events 82 and 100 reach onEventMainThread;
     * then resolves the room, builds the list header and calls init.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //注册订阅者
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room);
        PPPPMsgHandler.removeCallbacks(exitRunnable);//取消待执行的退出任务
        // A missing extra gives 0; the first room in RoomList with the matching id is used.
        final int roomId = getIntent().getIntExtra("roomId",0);//获取房间ID
        for(RoomEntity e:new RoomList().getList()){
            if(e.getRoomItem().getId() == roomId){
                roomEntity = e;
                break;
            }
        }
        lv_device = (ListView) findViewById(R.id.lv_device);
        // The header holds the counters, camera button, video surface and room picture; it takes
        // list position 0.
        View headview = getLayoutInflater().inflate(R.layout.activity_room_head, null);
        tv_dev_open = (TextView) headview.findViewById(R.id.tv_dev_open);
        tv_dev_online = (TextView) headview.findViewById(R.id.tv_dev_online);
        tv_dev_added = (TextView) headview.findViewById(R.id.tv_dev_added);
        Ipcamera = (ImageButton) headview.findViewById(R.id.ImageButton01);
        Ipcamera.setBackgroundResource(R.drawable.header_red_led);
        surfaceview = (GLSurfaceView) headview.findViewById(R.id.surfaceview);
        myRender = new MyRender(surfaceview);
        surfaceview.setRenderer(myRender);
        TextView tv_11 = (TextView) headview.findViewById(R.id.tv_11);
        TextView tv_22 = (TextView) headview.findViewById(R.id.tv_22);
        TextView tv_33 = (TextView) headview.findViewById(R.id.tv_33);
        tv_11.setText(getString(R.string.OnDevices));
        tv_22.setText(getString(R.string.Connected_dev));
        tv_33.setText(getString(R.string.addedDevices));
        iv_pic = (ImageView) headview.findViewById(R.id.iv_pic);
        lv_device.addHeaderView(headview);
        roomDeviceAdapter = new RoomDeviceAdapter();
        lv_device.setAdapter(roomDeviceAdapter);
        lv_device.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 位置从1开始, 因为第0项是头部视图
                int i = 1;
                DeviceEntity ee = null;
                // Walks this room's devices in list order; e.g. a click at position 2 selects the
                // second device of this room.
                for(DeviceEntity e:deviceList.getList()){
                    if(e.getDeviceItem().getRoom_id() != roomEntity.getRoomItem().getId()){
                        continue;
                    }
                    if(position == i){
                        ee = e;
                        break;
                    }
                    i++;
                }
                // The chosen device is posted as event 11; clicks on the header or on no matching
                // device post nothing.
                if(ee!=null) {
                    EventEntity eventEntity = new EventEntity();
                    eventEntity.setEventId(11);
                    eventEntity.setObj(ee);
                    EventBus.getDefault().post(eventEntity);
                }
            }
        });
        m_inst = this;
        init();
    }

    /**
     * Unregisters from EventBus, stops the camera for strDID and frees the native layer.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        stopIpcam(strDID);
        NativeCaller.Free();
        super.onDestroy();
    }

    @Override
    protected void rightClick() {
        // Opens RoomAddActivity in edit mode (type 1) for this room's id.
        Intent i = new Intent();
        i.setClass(this,RoomAddActivity.class);
        i.putExtra("type",1);//修改房间
        i.putExtra("roomId",roomEntity.getRoomItem().getId());
        startActivity(i);
    }

    /**
     * Handles EventBus events: 82 carries a changed room, 100 a change in the devices.
     */
    public void onEventMainThread(EventEntity event){
        switch(event.getEventId()){
            // Stops the old camera and resets the button to red before init; if the room now names
            // a different camera, the native layer is freed and set up again before the new login.
            case 82://房间发生改变
                roomEntity = (RoomEntity) event.getObj();
                stopIpcam(strDID);
                cameraState = 0;
                Ipcamera.setBackgroundResource(R.drawable.header_red_led);
                if(strDID != null && !strDID.equals(roomEntity.getRoomItem().getIpcamera())){
                    NativeCaller.Free();
                    NativeCaller.PPPPInitialOther("ADCBBFAOPPJAHGJGBBGLFLAGDBJJHNJGGMBFBKHIBBNKOKLDHOBHCBOEHOKJJJKJBPMFLGCPPJMJAPDOIPNL");
                }
                init();
                break;
            case 100://设备发生改变
                deviceList = new DeviceList(3);
                roomDeviceAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Lists only the devices whose room id equals this room's id, in DeviceList order; getItem and
     * getItemId return fixed values.
     */
    public class RoomDeviceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            int count = 0;
            int open_cnt = 0;
            int online_cnt = 0;
            if(deviceList!=null) {
                for (DeviceEntity e : deviceList.getList()) {
                    if (e.getDeviceItem().getRoom_id() != roomEntity.getRoomItem().getId()) {
                        continue;
                    }
                    count++;
                    switch(e.getStat()){
                        case 1:
                            open_cnt++;
                            online_cnt++;
                            break;
                        case 2:
                            online_cnt++;
                            break;
                    }
                }
            }
            tv_dev_added.setText(""+count);
            tv_dev_open.setText(""+open_cnt);
            tv_dev_online.setText(""+online_cnt);
            return count;
        }
        @Override
        public Object getItem(int position) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int i =0;
            DeviceEntity ee = null;
            for(DeviceEntity e:deviceList.getList()){
                if(e.getDeviceItem().getRoom_id() != roomEntity.getRoomItem().getId()){
                    continue;
                }
                if(position == i){
                    ee = e;
                    break;
                }
                i++;
            }
            LayoutInflater inflater = LayoutInflater.from(RoomActivity.this.mContext);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_room_device_list, null);
                // The ViewHolder constructor stores itself as the view's tag, which the next line
                // reads back.
                new ViewHolder(convertView);
            }
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            // The device is kept on the switch button's tag so the click handler acts on the
            // device the recycled row shows now.
            viewHolder.iv_right.setTag(ee);
            if(ee==null){
              return convertView;
            }
            viewHolder.iv_icon.setImageResource(PanelRes.getPannelRes(ee.getDeviceItem().getPanel_id()).open);
            viewHolder.tv_name.setText(ee.getDeviceItem().getName());
            ee.showIcon(viewHolder.iv_icon);
            //显示状态
            switch(ee.getStat()){
                case 1:
                    viewHolder.tv_online.setText(getString(R.string.pppp_status_online));
                    viewHolder.iv_right.setImageResource(R.drawable.room_2_2);
                    viewHolder.tv_online.setTextColor(Color.parseColor("#3B8E62"));
                    break;
                case 2:
                    viewHolder.tv_online.setText(getString(R.string.pppp_status_online));
                    viewHolder.tv_online.setTextColor(Color.parseColor("#3B8E62"));
                    viewHolder.iv_right.setImageResource(R.drawable.room_2_1);
                    break;
                case 3:
                    viewHolder.tv_online.setText(getString(R.string.Offline));
                    viewHolder.tv_online.setTextColor(Color.parseColor("#9F9999"));
                    viewHolder.iv_right.setImageResource(R.drawable.room_2_1);
                    break;
                default:
                    viewHolder.tv_online.setText(getString(R.string.pppp_status_online));
                    viewHolder.tv_online.setTextColor(Color.parseColor("#3B8E62"));
                    viewHolder.iv_right.setImageResource(R.drawable.room_2_1);
                    break;
            }
            if(ee.getStat() == 2){//判断是否在线
                viewHolder.iv_right.setImageResource(R.drawable.room_2_1);
            }else if(ee.getStat() == 1){//开启状态
                viewHolder.iv_right.setImageResource(R.drawable.room_2_2);
            }
            // Sends a switch command for the tagged device and redraws the list and header
            // counters.
            viewHolder.iv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeviceEntity e = (DeviceEntity) v.getTag();
                    if(e!=null){
                        e.sendCommandSwitch();
                        roomDeviceAdapter.notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }
        /**
         * Holds a row's views; created once per inflated row and found again through the row's
         * tag.
         */
        class ViewHolder{
            CircleImageView iv_icon;
            ImageView iv_right;
            TextView tv_name;
            TextView tv_online;
            public ViewHolder(View convertView){
                iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
                iv_right = (ImageView) convertView.findViewById(R.id.iv_right);
                tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                tv_online = (TextView) convertView.findViewById(R.id.tv_online);
                convertView.setTag(this);
            }
        }
    }
}
