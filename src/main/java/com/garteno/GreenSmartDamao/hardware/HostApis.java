/*
 * Builds byte frames for hosts and WiFi devices, delivers them by local UDP, MQTT or server
 * request, and turns replies into listener callbacks. Command methods fill a small array, usually
 * 24 bytes, and hand it to one of three paths: send or senddouble (UDP to a host in
 * HostWrapper.nearUidList, else MQTT), mqttsend or mqttsend1 directly, or getServerString as JSON.
 * ReadNearThread parses local replies and CheckDataThread parses server frames; both post to
 * MyHandle, which calls the matching listener if one is set. The send paths read host state from
 * HostWrapper.nearUidList and hostUid, which nearHostState, CheckDataThread and isHostclose
 * rewrite.
 */
package com.garteno.GreenSmartDamao.hardware;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.DeviceList;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.HostEntity;
import com.garteno.GreenSmartDamao.mqtt.MqttManager;
import com.fr.bean.SendDev;
import com.fr.bean.SendInfrared;
import com.fr.model.GetServerInfoListen;
import com.fr.model.IGetServerInfo;
import com.fr.modelimpl.GetServerInfoImpl;
import com.fr.utiles.ByteUtil;
import com.dorterio.IOTC.st_LanSearchInfo;
import com.dorterio.Smarthome.comm.NearUid;
import com.dorterio.Smarthome.comm.Translate;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * App 和设备 主机通信API<br>
 */
public class HostApis implements GetServerInfoListen {
    /**
     * Size of sendBuffer, so the frame sendTemp sends is 1234 bytes long rather than the 24 bytes
     * most other commands use.
     */
    private static final int BUFFERSIZE = 1234;
    /**
     * One pool of four threads shared by every instance, built once when the class is loaded by
     * the static block below.
     */
    private static ExecutorService mExecutorService;

    static {
        int threadNums = 4;
        mExecutorService = Executors.newFixedThreadPool(threadNums);
    }

    public static Boolean flag_WifiSeatSend = true;

    /**
     * Result of the send or senddouble call in progress. It is cleared at entry and set true once
     * a UDP datagram has gone out or an MQTT publish returned true. It is an instance field, so
     * calls running at the same time on one instance write the same flag.
     */
    boolean flash_conn;

    /**
     * -1 means no session or channel. HostConnRun keeps polling until mRDTChannelID is
     * non-negative, and destroyRDT puts both back to -1.
     */
    public int mSessionID = -1;
    public int mRDTChannelID = -1;
    /**
     * Picks the listener that send and senddouble install. true takes the learning path, which
     * accepts replies whose byte 6 is zero; false takes the normal path, which needs byte 6
     * non-zero. No method here sets it, so its value is whatever a caller last assigned.
     */
    public boolean isStudy = false;
    public boolean studySu = false;

    /**
     * Identifier of the target host or device. It is matched against HostWrapper.nearUidList and
     * hostUid entries and appended to the MQTT topic. On the app-wide instance held by APP.app,
     * sendAllstat and CheckDeviceThread overwrite it before each wifiProductState call.
     */
    public String mUID;

    /**
     * Filled by the setters near the end of the class and called by MyHandle; a listener left null
     * means the matching reply is dropped.
     */
    ListenerCallBackLearn mCallBackLearn;
    ListenerCallBackSwitchStatus mCallBackSwitchStatus;
    ListenerCallBackSensor mCallBackSensor;
    ListenerCallBackWifi mCallBackWifi;
    ListenerCallBackWifiSwitchStatus mCallBackWifiSwitchStatus;
    ListenerCallBackWifiStagTiming mCallBackWifiStagTiming;
    ListenerCallBackUpdate mCallBackUpdate;
    ListenerCallBackTemp mCallBackTemp;
    ListenerCallWifiStagtimingDel mCallBackWifiStagTimingDel;
    ListenerCallWifiStagtimingAdd mCallBackWifiStagTimingAdd;
    ListenerCallWifitimeDeleteAll mCallBackWifiStagTimingDelete;
    ListenerCallWifitimeAlter mCallbackAlter;
    ListenerCallBackTiming mCallBackTiming;
    ListenerCallBackWifiStagControll mCallBackWifiStagControll;

    /**
     * At most one connection loop per instance: connHost cancels the running HostConnRun before
     * storing a new one.
     */
    HostConnRun hostConnRun = null;
    DorterioHostConnRun funryhostConnRun = null;

    public CheckDeviceThread statCollectThread;
    int tries;
    /**
     * Last datagram seen by a UDP listener; receivedResponse says whether its source matched the
     * host the frame was sent to.
     */
    DatagramPacket receivePacket;
    boolean receivedResponse;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs this
     * object, so callbacks run on that thread and it must have a Looper.
     */
    Handler mHandle = new MyHandle();
    public boolean checkFlag = true;
    public boolean nearFlag = true;
    private boolean isConnected = false;
    public boolean isDorterioConnected = false;
    /**
     * While sendflags is 2, send and senddouble fall back to MQTT however little time has passed.
     * Those methods and sendWifiInfo set it to 0 when they take the remote path, and
     * CheckDataThread sets it back to 2 after handling a server frame.
     */
    public int readflags = 0;
    public int sendflags = 2;
    String wifi_ip;
    String wifi_id;
    String ssid_name;
    String ssid_pwd;
    int n = 0;
    int count = 0;

    /**
     * Server requests go through this helper with this object as its listener. The three listener
     * methods at the end of the class are empty, so replies to those requests are not acted on
     * here.
     */
    private IGetServerInfo getServerString = new GetServerInfoImpl(this);

    /**
     * Reports the ConfigThread result by arg1: 0 posts EventEntity 41 and 1 posts EventEntity 40.
     * Case 1 runs on into default, which does nothing more.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.arg1) {
                case 0:
                    System.out.println("---------fail-----------");
                    EventEntity e = new EventEntity(41);
                    EventBus.getDefault().post(e);
                    break;
                case 1:
                    System.out.println("---------success-----------");
                    EventEntity e1 = new EventEntity(40);
                    EventBus.getDefault().post(e1);
                default:
                    break;
            }
        }
    };

    /**
     * Builds an instance for a device addressed by IP and id; mUID stays null until assigned.
     */
    public HostApis(String wifi_ip, String wifi_id) {
        this.wifi_id = wifi_id;
        this.wifi_ip = wifi_ip;
    }

    /**
     * Builds an instance addressed by host uid, the identifier every send path matches on.
     */
    public HostApis(String uid) {
        mUID = uid;
    }

    /**
     * Delivers one frame to the host named by mUID and returns 1 if it went out, 0 otherwise. A
     * near entry with this uid and state "1" gets the frame, wrapped by
     * ByteUtil.getNearDataBytes2, by UDP to its IP on port 20001. If no datagram went out, MQTT
     * through mqttsend is tried. That needs APP.app.socketid >= 0 and either more than 10 ms since
     * APP.app.curDate or sendflags equal to 2. A result of 1 stamps curDate with the current time.
     */
    private int send(byte[] buffer) {
        int ret = 0;
        flash_conn = false;
        String loginid = "123";
        if (APP.app.getLogin() != null) {
            loginid = APP.app.getLogin().getLoginid();
        }

        // Every near entry whose uid equals mUID and whose state is "1" gets its own datagram, so
        // a duplicated entry sends the frame twice.
        for (int i = 0; i < HostWrapper.nearUidList.size(); i++) {
            if (HostWrapper.nearUidList.get(i).getUid().equals(mUID)) {
                if (HostWrapper.nearUidList.get(i).getState().equals("1")) {//存在并连接
                    byte[] sendbuffer = ByteUtil.getNearDataBytes2(buffer, Contents.ID_SEND_TO_NEAR_DEV);
                    try {
                        InetAddress serverAddress = InetAddress.getByName(HostWrapper.nearUidList.get(i).getIp());
                        // A new socket per frame, closed after sending. Replies are not read from
                        // it; they arrive through the listener registered on APP.app.selcetWifi.
                        DatagramSocket socket = new DatagramSocket();
                        DatagramPacket sendPacket = new DatagramPacket(sendbuffer, sendbuffer.length, serverAddress, 20001);
                        // On the learning path the frame is sent first and the setGetInfo listener
                        // is installed afterwards. flash_conn becomes true once installation
                        // returns or throws, whether or not a reply ever comes.
                        if (isStudy) {//是学习时
                            studySu = false;
                            receivedResponse = false;
                            System.out.println("udp send study");
                            socket.send(sendPacket);
                            try {
                                APP.app.selcetWifi.setGetInfo(new selcetWifi.GetInfo() {

                                    @Override
                                    public void getInfo(DatagramPacket packet) {
                                        receivePacket = packet;
                                        // Compares the two addresses as strings; only a datagram
                                        // from the host's IP sets receivedResponse, which was
                                        // cleared before sending.
                                        if (receivePacket.getAddress().toString().equals(serverAddress.toString())) {
                                            receivedResponse = true;
                                        }
                                        if (receivedResponse) {
                                            byte[] receiveBuffer = receivePacket.getData();// //缓存
                                            byte[] arraytmp = new byte[2];
                                            arraytmp[0] = receiveBuffer[2];
                                            arraytmp[1] = receiveBuffer[3];
                                            int rawLen = Translate.vtolh(arraytmp);
                                            String pkgName = Integer.toHexString(rawLen);
                                            // Decodes the two length bytes: vtolh's result is
                                            // turned into hex text, every "ffffff" run is removed,
                                            // and the rest is parsed back as hex. A result of 28
                                            // gives "1c" and stays 28. A result of -15 gives
                                            // "fffffff1", which becomes "f1", so 241. A
                                            // sign-extended value thus turns into its low byte.
                                            pkgName = pkgName.replace("ffffff", "");
                                            int len = Integer.parseInt(pkgName, 16); //缓存长度
                                            System.out.println("udp length = " + (receiveBuffer.length) + " : " + rawLen);
                                            System.out.println("udp = " + receiveBuffer[4]);
                                            // The learning path passes only replies with byte 4
                                            // equal to 41 and byte 6 equal to zero. No bounds
                                            // check on len is made here; ReadNearThread does its
                                            // own.
                                            if (receiveBuffer[4] == 41 && receiveBuffer[6] == 0) {
                                                // The whole datagram buffer goes along with the
                                                // payload length; ReadNearThread copies the payload
                                                // from offset 6.
                                                readNearThread(receiveBuffer, len);
                                                System.out.println("udp = study success");
                                            }
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                flash_conn = true;
                            }
                            flash_conn = true;
                            Log.e("", "sendss: ");
                        } else {
                            tries = 0;
                            receivedResponse = false;
                            // listen before sending: a quick reply would find no listener
                            APP.app.selcetWifi.setGetInfos(new selcetWifi.GetInfos() {

                                @Override
                                public void getInfos(DatagramPacket packet) {
                                    receivePacket = packet;
                                    // InetAddress.equals compares IP addresses, so the host name
                                    // used in the lookup does not matter.
                                    if (!receivePacket.getAddress().equals(
                                            serverAddress)) {
                                        receivedResponse = false;
                                    } else {
                                        receivedResponse = true;
                                    }
                                    Log.e("udp", "getInfos: " + receivedResponse);
                                    if (receivedResponse) {
                                        byte[] receiveBuffer = receivePacket.getData();// //缓存
                                        byte[] arraytmp = new byte[2];
                                        arraytmp[0] = receiveBuffer[2];
                                        arraytmp[1] = receiveBuffer[3];
                                        int len = Translate.vtolh(arraytmp);
                                        String pkgName = Integer.toHexString(len);
                                        pkgName = pkgName.replace("ffffff", "");
                                        // Same length decoding as in the learning listener: a
                                        // sign-extended result is reduced to its low byte.
                                        len = Integer.parseInt(pkgName, 16); // 缓存长度
                                        System.out.println("udp length = "
                                                + (receiveBuffer.length) + " : " + len);
                                        System.out.println("udp Received: "
                                                + new String(receiveBuffer));
                                        System.out.println("udp = "
                                                + receiveBuffer[4] + "  " + 0x29);
                                        // getData returns the packet's whole backing array, so
                                        // receiveBuffer.length is the array size, not the byte
                                        // count received. This check only keeps len inside the
                                        // array after the 6-byte header. With a 1024-byte array,
                                        // len 241 passes (241 <= 1018) and len 1020 returns early.
                                        if (receiveBuffer.length < 7 || len < 0 || len > receiveBuffer.length - 6) {
                                            return;
                                        }
                                        byte[] data = new byte[len];
                                        System.arraycopy(receiveBuffer, 6, data, 0, len);
                                        for (int u = 0; u < len; u++) {
                                            System.out.print(data[u] + ",");
                                        }
                                        // Normal replies reach readNearThread only when byte 4 is
                                        // 41 and byte 6 is non-zero, the opposite byte 6 test from
                                        // the learning path.
                                        if (receiveBuffer[4] == 41 && receiveBuffer[6] != 0) {
                                            readNearThread(receiveBuffer, len);
                                        }
                                        Log.e("response", "send111: " + flash_conn);
                                    }
                                }
                            });
                            socket.send(sendPacket);
                            flash_conn = true;
                        }
                        socket.close();
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    } catch (SocketException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Any UDP send counts as delivery and stamps APP.app.curDate, the reference time for the
        // fallback's 10 ms test below.
        if (flash_conn) {
            ret = 1;
            System.out.println("");
            APP.app.curDate.setTime(System.currentTimeMillis());
        } else {
            if (APP.app.socketid >= 0) {
                Date date = new Date(System.currentTimeMillis());
                long beginTime = date.getTime();
                long timesub = beginTime - APP.app.curDate.getTime();
                Log.e(TAG, "send: send data cha timer=111==" + timesub);
                // timesub is milliseconds since the last success. With sendflags 0 and the last
                // success 5 ms ago, the method returns 0 without trying MQTT. At 15 ms, or with
                // sendflags 2, it goes on to publish.
                if (!(timesub > 10) && !(sendflags == 2)) {
                    ret = 0;
                } else {
                    Log.e(TAG, "send:外网主机发送成功 9999999999999");
                    // Clearing sendflags means a fallback within 10 ms of a success returns 0
                    // until CheckDataThread sets it back to 2.
                    sendflags = 0;
                    // Each hostUid entry matching mUID with state "1" is published to, and
                    // flash_conn keeps the result of the last publish.
                    for (int i = 0; i < HostWrapper.hostUid.size(); i++) {
                        if (HostWrapper.hostUid.get(i).DorterioGetHostUid().equals(mUID)) {
                            //存在且连接
                            if (HostWrapper.hostUid.get(i).DorterioGetState().equals("1")) {
                                flash_conn = mqttsend(buffer, mUID);
                                Log.e(TAG, "send:外网主机发送成功 9999999999999" + flash_conn);
                            }
                        }
                    }

                    if (flash_conn) {
                        ret = 1;
                        System.out.println("");
                        APP.app.curDate.setTime(System.currentTimeMillis());
                    } else {
                        ret = 0;
                        // Neither UDP nor any publish succeeded, so 0 is returned and curDate
                        // keeps its old time.
                        System.out.println("当前主机不在线===" + mUID);
                    }
                }
            } else {
                ret = 0;
                // Reached when APP.app.socketid is negative; no MQTT attempt is made and 0 is
                // returned.
                System.out.println("服务器链接断开" + isDorterioConnected);
            }
        }
        return ret;
    }

    /**
     * Same flow as send, with three differences. Frames are wrapped with Contents.ID_double. The
     * normal-path listener is installed through setGetDouInfo and accepts replies whose byte 4 is
     * 6. The MQTT fallback goes through mqttsend1.
     */
    private int senddouble(byte[] buffer) {
        int ret = 0;
        flash_conn = false;
        String loginid = "123";
        if (APP.app.getLogin() != null) {
            loginid = APP.app.getLogin().getLoginid();
        }

        for (int i = 0; i < HostWrapper.nearUidList.size(); i++) {
            if (HostWrapper.nearUidList.get(i).getUid().equals(mUID)) {
                if (HostWrapper.nearUidList.get(i).getState().equals("1")) {//存在并连接
                    byte[] sendbuffer = ByteUtil.getNearDataBytes2(buffer, Contents.ID_double);
                    try {
                        InetAddress serverAddress = InetAddress.getByName(HostWrapper.nearUidList.get(i).getIp());
                        DatagramSocket socket = new DatagramSocket();
                        DatagramPacket sendPacket = new DatagramPacket(sendbuffer, sendbuffer.length, serverAddress, 20001);
                        if (isStudy) {//是学习时
                            studySu = false;
                            receivedResponse = false;
                            System.out.println("udp send study");
                            socket.send(sendPacket);
                            try {
                                APP.app.selcetWifi.setGetInfo(new selcetWifi.GetInfo() {

                                    @Override
                                    public void getInfo(DatagramPacket packet) {
                                        receivePacket = packet;
                                        if (receivePacket.getAddress().toString().equals(serverAddress.toString())) {
                                            receivedResponse = true;
                                        }
                                        if (receivedResponse) {
                                            byte[] receiveBuffer = receivePacket.getData();// //缓存
                                            byte[] arraytmp = new byte[2];
                                            arraytmp[0] = receiveBuffer[2];
                                            arraytmp[1] = receiveBuffer[3];
                                            int rawLen = Translate.vtolh(arraytmp);
                                            String pkgName = Integer.toHexString(rawLen);
                                            pkgName = pkgName.replace("ffffff", "");
                                            int len = Integer.parseInt(pkgName, 16); //缓存长度
                                            System.out.println("udp length = " + (receiveBuffer.length) + " : " + rawLen);
                                            System.out.println("udp = " + receiveBuffer[4]);
                                            if (receiveBuffer[4] == 41 && receiveBuffer[6] == 0) {
                                                readNearThread(receiveBuffer, len);
                                                System.out.println("udp = study success");
                                            }
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                flash_conn = true;
                            }
                            flash_conn = true;
                            Log.e("", "sendss: ");
                        } else {
                            tries = 0;
                            receivedResponse = false;
                            // listen before sending: a quick reply would find no listener
                            APP.app.selcetWifi.setGetDouInfo(new selcetWifi.GetDouInfos() {

                                @Override
                                public void getDouInfos(DatagramPacket scnpacket) {
                                    receivePacket = scnpacket;
                                    if (!receivePacket.getAddress().equals(
                                            serverAddress)) {
                                        receivedResponse = false;
                                    } else {
                                        receivedResponse = true;
                                    }
                                    Log.e("udp", "getInfos: " + receivedResponse);
                                    if (receivedResponse) {
                                        byte[] receiveBuffer = receivePacket.getData();// //缓存
                                        byte[] arraytmp = new byte[2];
                                        arraytmp[0] = receiveBuffer[2];
                                        arraytmp[1] = receiveBuffer[3];
                                        int len = Translate.vtolh(arraytmp);
                                        String pkgName = Integer.toHexString(len);
                                        pkgName = pkgName.replace("ffffff", "");
                                        len = Integer.parseInt(pkgName, 16); // 缓存长度
                                        System.out.println("udp length = "
                                                + (receiveBuffer.length) + " : " + len);
                                        System.out.println("udp Received: "
                                                + new String(receiveBuffer));
                                        System.out.println("udp = "
                                                + receiveBuffer[4] + "  " + 0x29);
                                        if (receiveBuffer.length < 7 || len < 0 || len > receiveBuffer.length - 6) {
                                            return;
                                        }
                                        byte[] data = new byte[len];
                                        System.arraycopy(receiveBuffer, 6, data, 0, len);
                                        for (int u = 0; u < len; u++) {
                                            System.out.print(data[u] + ",");
                                        }
                                        // Byte 4 must be 6 here, where send's listener expects 41.
                                        if (receiveBuffer[4] == 6 && receiveBuffer[6] != 0) {
                                            readNearThread(receiveBuffer, len);
                                        }
                                        Log.e("response", "send111: " + flash_conn);
                                    }
                                }
                            });
                            socket.send(sendPacket);
                            flash_conn = true;
                        }
                        socket.close();
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    } catch (SocketException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (flash_conn) {
            ret = 1;
            System.out.println("");
            APP.app.curDate.setTime(System.currentTimeMillis());
        } else {
            if (APP.app.socketid >= 0) {
                Date date = new Date(System.currentTimeMillis());
                long beginTime = date.getTime();
                long timesub = beginTime - APP.app.curDate.getTime();
                Log.e(TAG, "send: send data cha timer=111==" + timesub);
                if (!(timesub > 10) && !(sendflags == 2)) {
                    ret = 0;
                } else {
                    Log.e(TAG, "send:外网主机发送成功 9999999999999");
                    sendflags = 0;
                    for (int i = 0; i < HostWrapper.hostUid.size(); i++) {
                        if (HostWrapper.hostUid.get(i).DorterioGetHostUid().equals(mUID)) {
                            //存在且连接
                            if (HostWrapper.hostUid.get(i).DorterioGetState().equals("1")) {
                                flash_conn = mqttsend1(buffer, mUID);
                                Log.e(TAG, "send:外网主机发送成功 9999999999999" + flash_conn);
                            }
                        }
                    }

                    if (flash_conn) {
                        ret = 1;
                        System.out.println("");
                        APP.app.curDate.setTime(System.currentTimeMillis());
                    } else {
                        ret = 0;
                        System.out.println("当前主机不在线===" + mUID);
                    }
                }
            } else {
                ret = 0;
                System.out.println("服务器链接断开" + isDorterioConnected);
            }
        }
        return ret;
    }

    /**
     * Reports a frame to the server as JSON instead of sending it to the host. It runs only while
     * APP.app.socketid is non-negative and either more than 1000 ms have passed since
     * APP.app.curDate or sendflags is 2. It returns 0 in every case; a match shows only as a
     * refreshed curDate.
     */
    private int sendWifiInfo(byte[] buffer) {
        int ret = 0;
        if (APP.app.socketid >= 0) {//服务器链接
            System.out.println(" check all state");
            String loginid = "123";
            if (APP.app.getLogin() != null) {
                loginid = APP.app.getLogin().getLoginid();
            }
            Date date = new Date(System.currentTimeMillis());
            long beginTime = date.getTime();
            long timesub = beginTime - APP.app.curDate.getTime();
            if (timesub > 1000 || sendflags == 2) {
                sendflags = 0;
                DeviceList list = new DeviceList(3);

                boolean isDorterioUid = false;
                for (DeviceEntity entity : list.getList()) {
                    // Entities with a number, or of panel 1003, are considered. The first branch
                    // takes panels 1003, 1001, 1004 and anything below 1000, so the else-if is
                    // only reached with getNo() non-null.
                    if (entity.getDeviceItem().getNo() != null
                            || entity.getDeviceItem().getPanel_id() == 1003) {//存在此主机
                        System.out.println("" + mUID + " " + entity.getDeviceItem().getNo());
                        if (entity.getDeviceItem().getPanel_id() == 1003
                                || entity.getDeviceItem().getPanel_id() == 1001
                                || entity.getDeviceItem().getPanel_id() == 1004
                                || entity.getDeviceItem().getPanel_id() < 1000) {
                            HostEntity hostEntity = HostEntity.getHostEntityById(entity.getDeviceItem().getHost_id());

                            // Sends once, for the first entity whose host uid equals mUID and
                            // whose status is not 3, then leaves the loop. The frame bytes go
                            // through ByteUtil.GetintBybyte into a SendDev with mUID and the login
                            // id.
                            if (hostEntity != null && hostEntity.getHostItem().getUid().equals(mUID) && entity.getDeviceItem().getStatus() != 3) {
                                isDorterioUid = true;
                                int[] data_info = ByteUtil.GetintBybyte(buffer);

                                String info = JSON.toJSONString(new SendDev(mUID, loginid, data_info));
                                Log.e(TAG, "sendWifiInfo: sendWifiInfo: 999133  " + hostEntity.getHostItem().getUid() + " == " + entity.getDeviceItem().getStatus());
                                getServerString.getStringInfo(Contents.ID_SNED_TO_DEV, info);
                                break;
                            }

                        } else if (entity.getDeviceItem().getNo().equals(mUID)
                                && entity.getDeviceItem().getChuan_id() == 1) {
                            System.out.println("" + mUID + " -11");
                            int[] data_info = ByteUtil.GetintBybyte(buffer);

                            String info = JSON.toJSONString(new SendDev(mUID, loginid, data_info));

                            Log.e("sendWifiInfodd", "sendWifiInfo: " + info);
                            getServerString.getStringInfo(Contents.ID_SNED_TO_DEV, info);
                            isDorterioUid = true;
                        }
                    }
                }
                if (isDorterioUid) {
                    System.out.println("");
                    // Refreshing curDate restarts the 1000 ms window, so another request inside it
                    // is skipped unless sendflags is back to 2.
                    APP.app.curDate.setTime(System.currentTimeMillis());
                } else {
                    System.out.println("当前主机不在线===" + mUID);
                }
            }
        } else {
            System.out.println("服务器链接断开" + isDorterioConnected);
        }
        return ret;
    }

    /**
     * 循环检测服务器连接
     */
    public void FunryconnHost() {
        if (funryhostConnRun == null) {
            funryhostConnRun = new DorterioHostConnRun(this);
            new Thread(funryhostConnRun).start();
        }
    }


    /**
     * 和主机建立长连接
     */
    public void connHost() {
        // Cancels any running loop first, then starts a new one on a thread named after mUID.
        connHostCancel();
        if (hostConnRun == null) {
            hostConnRun = new HostConnRun(this);
            Thread t = new Thread(hostConnRun);
            t.setName(mUID);
            t.start();
        }
    }

    public void connHostCancel() {
        if (hostConnRun != null) {
            // The old loop reads cancelConn at the top of each pass, so it stops within about its
            // one-second sleep. Dropping the reference lets connHost create a fresh one.
            hostConnRun.cancelConn = true;
            hostConnRun = null;
            Log.i("conn", "0000000000000000");
        }
    }

    public void createRDT() {
        if (mSessionID >= 0 || mSessionID < 0)
            return;
    }

    /**
     * Marks the link down, stops the connection loop and resets both ids to -1, so getIsConn
     * returns false afterwards.
     */
    public void destroyRDT() {
        isConnected = false;
        connHostCancel();
        mSessionID = -1;
        mRDTChannelID = -1;
    }

    /**
     * 检测Near主机状态
     */
    public void nearHostState() {
        // Refreshes HostWrapper.nearUidList from a LAN search. Only results whose UID ends in
        // "0000" or "0001" count. Every near entry is first marked "0", then set to "1" with the
        // found IP and port if its uid matches one of them.
        APP.app.selcetWifi.getWifiDevice(new selcetWifi.GetWifiDevice() {
            @Override
            public void getWifiDevice(ArrayList<st_LanSearchInfo> devicelist) {
                List<st_LanSearchInfo> tmpList = new ArrayList<st_LanSearchInfo>();
                List<st_LanSearchInfo> currentLanDevice = new ArrayList<st_LanSearchInfo>();
                try {
                    tmpList.addAll(devicelist);
                    if (tmpList.size() > 0) {
                        for (st_LanSearchInfo st_searchInfo : tmpList) {
                            // A UID shorter than four characters makes substring throw. The catch
                            // below ends the scan early, and event 100 is still posted after it.
                            String common = st_searchInfo.getUID().substring(st_searchInfo.getUID().length() - 4);
                            if (common.equals("0000") || common.equals("0001")) {
                                currentLanDevice.add(st_searchInfo);
                            }
                        }
                    }
                    // With no qualifying host, every near entry goes offline, so send skips UDP
                    // and uses only the MQTT fallback.
                    if (currentLanDevice.size() == 0) {
                        for (NearUid nearUid : HostWrapper.nearUidList) {
                            nearUid.setState("0");
                        }
                    } else {
                        for (NearUid nearUid : HostWrapper.nearUidList) {
                            nearUid.setState("0");
                            for (int i = 0; i < currentLanDevice.size(); i++) {
                                if (nearUid.getUid().equals(currentLanDevice.get(i).getUID())) {//存在此设备
                                    nearUid.setIp(currentLanDevice.get(i).getIP());
                                    nearUid.setPort(currentLanDevice.get(i).getPort() + "");
                                    nearUid.setState("1");
                                }
                            }
                        }
                        // When any host qualified, event 100 is posted here and again after the
                        // try block.
                        EventEntity e1 = new EventEntity(100);
                        EventBus.getDefault().post(e1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EventEntity e1 = new EventEntity(100);
                EventBus.getDefault().post(e1);
            }
        });
    }

    /**
     * Wraps the frame with Contents.ID_SEND_TO_NEAR_DEV and publishes it on a topic made of a
     * fixed prefix and uid, returning the publish result. It runs on the caller's thread; the
     * wifi* methods call it without starting a thread of their own.
     */
    boolean mqttsend(byte[] buffer, String uid) {
        byte[] sendbuffer = ByteUtil.getNearDataBytes2(buffer, Contents.ID_SEND_TO_NEAR_DEV);
        Log.e(TAG, "mqttsend: " + buffer.length + " " + uid);
        return MqttManager.getInstance().publish("/local/damao001:" + uid, 0, sendbuffer);
    }

    /**
     * Same as mqttsend but wraps with Contents.ID_double. Used by senddouble's fallback,
     * bindTwoWay and studyTwoWay.
     */
    boolean mqttsend1(byte[] buffer, String uid) {
        byte[] sendbuffer = ByteUtil.getNearDataBytes2(buffer, Contents.ID_double);
        Log.e(TAG, "mqttsend: " + buffer.length + " " + uid);
        return MqttManager.getInstance().publish("/local/damao001:" + uid, 0, sendbuffer);
    }

    /**
     * 获取连接
     *
     * @return
     */
    public boolean isConnect() {
        return true;
    }

    /**
     * 查询当前设备状态
     */
    public void checkDeviceStatus() {
        // getStatCollectThread makes a new Thread on each call, so repeated calls never start the
        // same Thread object twice.
        getStatCollectThread().start();
    }

    public void checkNearThread() {
        nearFlag = true;
        // Only a call that finds APP.app.nearid negative starts the loop, and it sets nearid to 1
        // first. Later calls, from any instance, only set nearFlag.
        if (APP.app.nearid < 0) {
            APP.app.nearid = 1;
            new Thread(new Runnable() {

                @Override
                public void run() {
                    System.out.println("check near host state---");
                    while (nearFlag) {
                        try {
                            Thread.sleep(15000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * 检测升级
     */
    public void checkUpdate() {
        // Zero-filled 24-byte frame with 0x04 0x10 in front, published straight to MQTT with no
        // UDP attempt; checkWifiUpdate sends the same bytes through sendBuff.
        byte[] buffer = new byte[24];

        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = 0;
        }
        buffer[0] = 0x04;
        buffer[1] = 0x10;
        mqttsend(buffer, mUID);
    }

    /**
     * 学习315M
     */
    public void study315M() {

        // Zero-filled 24-byte frame with 0xFE in byte 1. send does network I/O, which Android does
        // not allow on the main thread, so it runs on a new thread. Which UDP listener handles the
        // reply depends on isStudy when send runs.
        byte[] buffer = new byte[24];
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = 0;
        }
        buffer[0] = 0x00;
        buffer[1] = (byte) 0xFE;

        final byte[] sendbuffer = buffer;
        new Thread(new Runnable() {
            @Override
            public void run() {
                send(sendbuffer);
            }
        }).start();
    }

    /**
     * 学习433M
     */
    public void study433M() {
        // Same as study315M with 0xFF in byte 1.
        byte[] buffer = new byte[24];
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = 0;
        }
        buffer[0] = 0x00;
        buffer[1] = (byte) 0xFF;
        final byte[] sendbuffer = buffer;
        new Thread(new Runnable() {
            @Override
            public void run() {
                send(sendbuffer);
            }
        }).start();
    }

    /**
     * 学习红外
     */
    public void studyInfrared() {
        // Same as study315M with 0xFB in byte 1.
        byte[] buffer = new byte[24];
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = 0;
        }
        buffer[0] = 0x00;
        buffer[1] = (byte) 0xFB;
        final byte[] sendbuffer = buffer;
        new Thread(new Runnable() {
            @Override
            public void run() {
                send(sendbuffer);
            }
        }).start();
    }

    /**
     * 学习红外码
     */
    public void studyIrCode() {
        // Same as study315M with 0xFC in byte 1. Both parsers route a reply whose byte 1 is this
        // value (-4 as a signed byte) to STUDY_IRCODE rather than STUDY_YES.
        byte[] buffer = new byte[24];
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = 0;
        }
        buffer[0] = 0x00;
        buffer[1] = (byte) 0xFC;
        final byte[] sendbuffer = buffer;
        new Thread(new Runnable() {
            @Override
            public void run() {
                send(sendbuffer);
            }
        }).start();
    }

    /**
     * SP学习
     */
    public void studySP() {
        // Same as study315M with 0xF8 in byte 1.
        byte[] buffer = new byte[24];
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = 0;
        }
        buffer[0] = 0x00;
        buffer[1] = (byte) 0xF8;
        final byte[] sendbuffer = buffer;
        new Thread(new Runnable() {
            @Override
            public void run() {
                send(sendbuffer);
            }
        }).start();
    }

    /**
     * Writes the header into the caller's array in place, so the caller sees bytes 0 and 1
     * changed. The frame length is whatever was passed, and the array needs at least two elements.
     */
    public void studySP1(byte[] data) {
        data[0] = 0x00;
        data[1] = (byte) 0xF9;
        final byte[] sendbuffer = data;
        new Thread(new Runnable() {
            @Override
            public void run() {
                send(sendbuffer);
            }
        }).start();
    }

    /**
     * 传感器学习
     */
    public void studySensor() {
        // Same layout as study315M with 0xF0 in byte 1.
        byte[] buffer = new byte[24];
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = 0;
        }
        buffer[0] = 0x00;
        buffer[1] = (byte) 0xF0;
        final byte[] sendbuffer = buffer;
        new Thread(new Runnable() {
            @Override
            public void run() {
                send(sendbuffer);
            }
        }).start();
    }

    /**
     * 停止学习
     */
    public void studyOver() {
        String over = "1234567890";
        byte[] buffer = new byte[24];
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = 0;
        }
        // The frame is 24 zero bytes, with no command byte set.
        final byte[] sendbuffer = buffer;
        new Thread(new Runnable() {
            @Override
            public void run() {
                System.out.println("");
                send(sendbuffer);
            }
        }).start();
    }

    /**
     * 发送Wi-Fi配置信息
     *
     * @param ipaddress
     * @param port
     * @param ssid_name
     * @param ssid_pwd
     */
    public void lampSendWifi(String ipaddress, int port, String ssid_name, String ssid_pwd) {
        // Stores the credentials and serialises them as JSON in insertion order, which the
        // LinkedHashMap keeps. The bytes are wrapped with ByteUtil.getIftttDataBytes and code 33
        // and handed to ConfigThread, which sends them by TCP to ipaddress:port and reports
        // through handler. For ssid "home" and password "pw" the JSON is
        // {"ssid":"home","password":"pw"}.
        System.out.println("");
        this.ssid_name = ssid_name;
        this.ssid_pwd = ssid_pwd;
        Map<String, String> config = new LinkedHashMap<String, String>();
        config.put("ssid", ssid_name);
        config.put("password", ssid_pwd);
        byte[] sendBuff = JSON.toJSONString(config).getBytes();
        byte[] sendbuffer = ByteUtil.getIftttDataBytes(sendBuff, 33);
        System.out.println("------str length = " + sendbuffer.length);
        new ConfigThread(ipaddress, port, sendbuffer).start();
    }

    /**
     * LAMP开 关
     */
    public void lampSwitch(String mac, byte mark, boolean isOn) {
        // Byte 2 is 1 for on and 0 for off, bytes 4 to 13 hold the first ten bytes of mac, and
        // byte 14 holds mark.
        byte[] buffer = new byte[24];
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = 0;
        }
        buffer[0] = 0x01;
        buffer[1] = (byte) 0xFD;
        if (isOn) {
            buffer[2] = 0x01;
        } else {
            buffer[2] = 0x00;
        }
        final byte[] sendbuffer = buffer;
        byte[] data = mac.getBytes();
        // mac must encode to at least ten bytes in the default charset, or this copy throws
        // ArrayIndexOutOfBoundsException before any thread starts.
        for (int i = 0; i < 10; i++) {
            sendbuffer[i + 4] = data[i];
        }
        sendbuffer[14] = mark;
        new Thread(new Runnable() {
            @Override
            public void run() {
                send(sendbuffer);
            }
        }).start();
    }

    /**
     * LAMP 状态
     *
     * @param mac
     * @param isOn 0 off,else && 1 on
     */
    public void lampStatus(String mac, byte isOn) {
        byte[] buffer = new byte[24];
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = 0;
        }
        buffer[0] = 0x01;
        buffer[1] = (byte) 0xF5;
        final byte[] sendbuffer = buffer;
        byte[] data = mac.getBytes();
        for (int i = 0; i < 10; i++) {
            sendbuffer[i + 4] = data[i];
        }
        // Stores the state as an ASCII digit: isOn 1 gives 49 and 0 gives 48.
        sendbuffer[14] = (byte) (isOn + '0');
        System.out.println("");
        new Thread(new Runnable() {
            @Override
            public void run() {
                send(sendbuffer);
            }
        }).start();
    }

    /**
     * Same as checkUpdate except 0x11 in byte 1.
     */
    public void update() {
        byte[] buffer = new byte[24];
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = 0;
        }
        buffer[0] = 0x04;
        buffer[1] = 0x11;
        mqttsend(buffer, mUID);
    }

    public void wifilinght(int whatLamp, int brightness) {
        // sendBuff is one array per instance; every method that uses it zeroes it and rewrites it
        // in full before publishing.
        for (int i = 0; i < sendBuff.length; i++) {
            sendBuff[i] = 0;
        }
        sendBuff[0] = 0x02;
        sendBuff[1] = (byte) 0xFD;
        // whatLamp 1 to 6 puts 4, 5, 3, 7, 8 or 6 in byte 2. Only 3 and 6 also carry brightness in
        // byte 3, keeping its low eight bits. Any other whatLamp leaves byte 2 at zero.
        if (whatLamp == 1) {
            sendBuff[2] = 0x04;
        } else if (whatLamp == 2) {
            sendBuff[2] = 0x05;
        } else if (whatLamp == 3) {
            sendBuff[2] = 0x03;
            sendBuff[3] = (byte) brightness;
        } else if (whatLamp == 4) {
            sendBuff[2] = 0x07;
        } else if (whatLamp == 5) {
            sendBuff[2] = 0x08;
        } else if (whatLamp == 6) {
            sendBuff[2] = 0x06;
            sendBuff[3] = (byte) brightness;// 0-100
        }

        mqttsend(sendBuff, mUID);
    }

    /**
     * Frame 0x02 0xF5 with the rest zero, published to mUID; sendAllstat and CheckDeviceThread set
     * mUID on the app-wide instance before calling it.
     */
    public void wifiProductState() {
        for (int i = 0; i < sendBuff.length; i++) {
            sendBuff[i] = 0;
        }
        n++;
        sendBuff[0] = 0x02;
        sendBuff[1] = (byte) 0xF5;

        mqttsend(sendBuff, mUID);
    }

    public void wififive(byte a, boolean isChoose) {
        for (int i = 0; i < sendBuff.length; i++) {
            sendBuff[i] = 0;
        }
        sendBuff[0] = 0x02;
        sendBuff[1] = (byte) 0xFD;
        // Byte 2 is 1 or 0 from isChoose and byte 3 carries a.
        if (isChoose) {
            sendBuff[2] = 0x01;
        } else {
            sendBuff[2] = 0x00;
        }
        sendBuff[3] = a;

        mqttsend(sendBuff, mUID);
    }

    public void wifiProduct(int whatproduct) {
        StringBuilder sendstr = new StringBuilder("00000000");
        for (int i = 0; i < sendBuff.length; i++) {
            sendBuff[i] = 0;
        }
        sendBuff[0] = 0x02;
        sendBuff[1] = (byte) 0xFD;
        // whatproduct's low eight bits go into byte 2 unchanged.
        sendBuff[2] = (byte) whatproduct;

        mqttsend(sendBuff, mUID);
    }

    /**
     * Builds byte 2 from an eight-character bit string, most significant first. For channel k from
     * 0 to 3, character 7-k marks the channel as selected and character 3-k carries isChoose.
     * whatproduct 5 sets all eight bits, and any value other than 0 to 3, 5 and 6 leaves all
     * zeros.
     */
    public void wifiProduct(int whatproduct, boolean isChoose) {
        StringBuilder sendstr = new StringBuilder("00000000");
        for (int i = 0; i < sendBuff.length; i++) {
            sendBuff[i] = 0;
        }
        sendBuff[0] = 0x02;
        sendBuff[1] = (byte) 0xFD;
        if (whatproduct == 0) {
            sendstr.replace(7, 8, "1");
            if (isChoose) {
                sendstr.replace(3, 4, "1");
            } else {
                sendstr.replace(3, 4, "0");
            }
        } else if (whatproduct == 1) {
            sendstr.replace(6, 7, "1");
            if (isChoose) {
                sendstr.replace(2, 3, "1");
            } else {
                sendstr.replace(2, 3, "0");
            }
        } else if (whatproduct == 2) {
            sendstr.replace(5, 6, "1");
            if (isChoose) {
                sendstr.replace(1, 2, "1");
            } else {
                sendstr.replace(1, 2, "0");
            }
        } else if (whatproduct == 3) {
            sendstr.replace(4, 5, "1");
            if (isChoose) {
                sendstr.replace(0, 1, "1");
            } else {
                sendstr.replace(0, 1, "0");
            }
        } else if (whatproduct == 5) {
            sendstr.replace(0, 8, "11111111");
        } else if (whatproduct == 6) {
            // every channel chosen, each switched off (5 switches each on)
            sendstr.replace(0, 8, "00001111");
        }
        Log.e("", "wifiProduct: " + sendstr.toString());
        // parseInt yields 0 to 255, and the cast wraps values above 127. whatproduct 1 with
        // isChoose true gives "00100010", which is 34; whatproduct 5 gives "11111111", 255, stored
        // as -1.
        sendBuff[2] = (byte) Integer.parseInt(sendstr.toString(), 2);

        mqttsend(sendBuff, mUID);

    }

    /**
     * 发送wifi产品定时时间
     */
    public void sendWifitimer(byte[] sendbuffer) {
        // The frame is a 24-byte header (0x02 0xA0, then zeros) followed by the whole payload from
        // index 24; a 10-byte payload makes a 34-byte frame.
        byte[] sendbuff = new byte[24 + sendbuffer.length];
        for (int i = 0; i < sendbuff.length; i++) {
            sendbuff[i] = 0;
        }
        sendbuff[0] = 0x02;
        sendbuff[1] = (byte) 0XA0;
        for (int i = 0; i < sendbuffer.length; i++) {
            sendbuff[i + 24] = sendbuffer[i];
        }

        mqttsend(sendbuff, mUID);
    }

    /**
     * Builds the same bytes as sendWifitimer.
     */
    public void setWifiProductTimer(byte[] sendbuffer) {
        byte[] sendbuff = new byte[24 + sendbuffer.length];
        for (int i = 0; i < sendbuff.length; i++) {
            sendbuff[i] = 0;
        }
        sendbuff[0] = 0x02;
        sendbuff[1] = (byte) 0XA0;
        for (int i = 0; i < sendbuffer.length; i++) {
            sendbuff[i + 24] = sendbuffer[i];
        }

        mqttsend(sendbuff, mUID);
    }

    /**
     * Same layout as sendWifitimer with 0xA3 in byte 1.
     */
    public void AlterWifiTimer(byte[] sendbuffer) {
        Log.e("AlterWifiTimer", "AlterWifiTimer: " + sendbuffer.length);
        byte[] sendbuff = new byte[24 + sendbuffer.length];
        for (int i = 0; i < sendbuff.length; i++) {
            sendbuff[i] = 0;
        }
        sendbuff[0] = 0x02;
        sendbuff[1] = (byte) 0XA3;
        for (int i = 0; i < sendbuffer.length; i++) {
            sendbuff[i + 24] = sendbuffer[i];
        }

        mqttsend(sendbuff, mUID);
    }

    /**
     * 删除wifi 的定时
     */
    public void DeleteWifiTimer() {
        byte[] sendbuff = new byte[]{};
        for (int i = 0; i < sendbuff.length; i++) {
            sendbuff[i] = 0;
        }

        // This frame is just the two header bytes, not a padded 24-byte frame.
        mqttsend(new byte[]{0x02, (byte) 0xF2}, mUID);
    }

    /**
     * 删除一条wifi定时
     */
    public void DeleteWifi(int position) {
        // position travels as decimal ASCII after a 4-byte header. For example, 12 becomes "12",
        // giving the frame 0x02, 0xA2, 0, 0, 0x31, 0x32.
        String str = position + "";

        byte[] wifiposition = str.getBytes();

        byte[] posit = new byte[4 + wifiposition.length];
        for (int i = 0; i < posit.length; i++) {
            posit[i] = 0;
        }
        posit[0] = 0x02;
        posit[1] = (byte) 0XA2;
        for (int j = 0; j < wifiposition.length; j++) {
            posit[j + 4] = wifiposition[j];
        }
        mqttsend(posit, mUID);
    }

    public void wifiGetTimerList() {
        byte[] sendbuff = new byte[]{};
        for (int i = 0; i < sendbuff.length; i++) {
            sendbuff[i] = 0;
        }
        // A two-byte frame, like DeleteWifiTimer's.
        mqttsend(new byte[]{0x02, (byte) 0xA1}, mUID);
    }

    /**
     * Same bytes as checkUpdate, built in sendBuff.
     */
    public void checkWifiUpdate() {
        for (int i = 0; i < sendBuff.length; i++) {
            sendBuff[i] = 0;
        }
        sendBuff[0] = 0x04;
        sendBuff[1] = 0x10;
        mqttsend(sendBuff, mUID);
    }

    /**
     * Same bytes as update, built in sendBuff.
     */
    public void wifiUpdate() {
        for (int i = 0; i < sendBuff.length; i++) {
            sendBuff[i] = 0;
        }
        sendBuff[0] = 0x04;
        sendBuff[1] = 0x11;
        mqttsend(sendBuff, mUID);
    }

    public void Wifikeep(byte ok) {
        for (int i = 0; i < sendBuff.length; i++) {
            sendBuff[i] = 0;
        }
        // Frame 0x03 0xFD with ok in byte 9 and zeros elsewhere.
        sendBuff[0] = 0x03;
        sendBuff[1] = (byte) 0xFD;
        sendBuff[9] = ok;

        mqttsend(sendBuff, mUID);
    }

    public void wifiXxq(final int whatDevice) {
        byte[] sendbuffer = new byte[24];
        for (int i = 0; i < sendbuffer.length; i++) {
            sendbuffer[i] = 0;
        }
        // Pads the binary text to eight digits only when it has one to five digits. Values with
        // six or seven digits stay short and the length test drops them, as do negatives, whose
        // text has 32 digits. So 5 becomes "00000101" and is sent as 5; 200 already has eight
        // digits and is sent as -56 after the cast; 40 ("101000") sends nothing.
        String data = Integer.toBinaryString(whatDevice);
        if (data.length() == 1) {
            data = "0000000" + data;
        } else if (data.length() == 2) {
            data = "000000" + data;
        } else if (data.length() == 3) {
            data = "00000" + data;
        } else if (data.length() == 4) {
            data = "0000" + data;
        } else if (data.length() == 5) {
            data = "000" + data;
        }

        Log.e(TAG, "" + data);
        if (data.length() == 8) {
            sendbuffer[0] = 0x02;
            sendbuffer[1] = (byte) 0xFD;
            sendbuffer[2] = (byte) Integer.parseInt(data.toString(), 2);
            mqttsend(sendbuffer, mUID);

        }

    }

    public void wifiCurtains(final int handle) {
        for (int i = 0; i < sendBuff.length; i++) {
            sendBuff[i] = 0;
        }

        sendBuff[0] = 0x02;
        sendBuff[1] = (byte) 0xFD;
        // Byte 2 takes handle's low eight bits.
        sendBuff[2] = (byte) handle;
        mqttsend(sendBuff, mUID);

    }

    /**
     * Twelve-byte frame: header 0x00 0xF5, then the first eight characters of uid in bytes 4 to
     * 11. A uid shorter than eight characters makes substring throw on the caller's thread.
     * senddouble runs on a new thread.
     */
    public void twoWayPaoductState(String uid) {
        byte[] sendbuffer = new byte[12];
        for (int i = 0; i < sendbuffer.length; i++) {
            sendbuffer[i] = 0;
        }
        sendbuffer[0] = 0x00;
        sendbuffer[1] = (byte) 0xF5;
        byte[] data = uid.substring(0, 8).getBytes();
        for (int i = 0; i < 8; i++) {
            sendbuffer[i + 4] = data[i];
        }
        final byte[] sendbuffers = sendbuffer;
        new Thread(new Runnable() {
            @Override
            public void run() {
                senddouble(sendbuffers);
            }
        }).start();
    }

    /**
     * 对钮绑定终端
     */
    public void bindTwoWay(String uidss) {
        // Same layout as twoWayPaoductState with 0xF6, but published straight through mqttsend1 on
        // the caller's thread with no UDP attempt.
        byte[] sendbuffer = new byte[12];
        for (int i = 0; i < sendbuffer.length; i++) {
            sendbuffer[i] = 0;
        }
        sendbuffer[0] = 0x00;
        sendbuffer[1] = (byte) 0xF6;
        Log.e(TAG, "bindTwoWay: " + uidss);
        byte[] data = uidss.substring(0, 8).getBytes();
        for (int i = 0; i < 8; i++) {
            sendbuffer[i + 4] = data[i];
        }

        mqttsend1(sendbuffer, mUID);
    }

    /**
     * A three-byte frame, 0x00 0xFD 0x00, sent only over MQTT.
     */
    public void studyTwoWay() {
        byte[] sendbuffer = new byte[3];
        for (int i = 0; i < sendbuffer.length; i++) {
            sendbuffer[i] = 0;
        }
        sendbuffer[0] = 0x00;
        sendbuffer[1] = (byte) 0xFD;
        mqttsend1(sendbuffer, mUID);
    }

    /**
     * Unlike twoWayProduct11, this frame is 24 bytes with ten uid characters in bytes 4 to 13, and
     * it goes through send rather than senddouble. uid needs at least ten characters.
     */
    public void twoWayProduct(int statuss, String uid) {
        byte[] sendbuffer = new byte[24];
        for (int i = 0; i < sendbuffer.length; i++) {
            sendbuffer[i] = 0;
        }
        sendbuffer[0] = 0x01;
        sendbuffer[1] = (byte) 0xFD;
        sendbuffer[2] = (byte) statuss;
        byte[] data = uid.substring(0, 10).getBytes();
        for (int i = 0; i < 10; i++) {
            sendbuffer[i + 4] = data[i];
        }
        final byte[] sendbuffers = sendbuffer;
        new Thread(new Runnable() {

            @Override
            public void run() {
                send(sendbuffers);
            }
        }).start();
    }

    /**
     * Twelve-byte frame: 0x01 0xFD, statuss's low byte, a zero, then eight uid characters, sent
     * through senddouble on a new thread.
     */
    public void twoWayProduct11(int statuss, String uid, byte one) {
        byte[] sendbuffer = new byte[12];
        for (int i = 0; i < sendbuffer.length; i++) {
            sendbuffer[i] = 0;
        }
        sendbuffer[0] = 0x01;
        sendbuffer[1] = (byte) 0xFD;
        sendbuffer[2] = (byte) statuss;
        sendbuffer[3] = 0;
        byte[] data = uid.substring(0, 8).getBytes();
        for (int i = 0; i < 8; i++) {
            sendbuffer[i + 4] = data[i];
        }
        final byte[] sendbuffers = sendbuffer;
        new Thread(new Runnable() {
            @Override
            public void run() {
                senddouble(sendbuffers);
            }
        }).start();
    }

    /**
     * RGB 灯带
     *
     * @param onOff 灯带
     * @param color 颜色
     * @param mode  模式
     */
    public void wifiRGBBelt(boolean onOff, int color, int mode, int l) {
        // mode 101 sends only 0x02 in byte 2. Otherwise byte 2 is 1, byte 3 is mode and byte 7 is
        // l, and a colour fills bytes 4 to 6 with red, green and blue. Color.TRANSPARENT (0)
        // leaves those three zero and sets byte 8 to 0xFF. onOff false sends byte 2 as zero.
        for (int i = 0; i < sendBuff.length; i++) {
            sendBuff[i] = 0;
        }
        sendBuff[0] = 0x02;
        sendBuff[1] = (byte) 0xFD;
        if (onOff) {
            if (mode == 101) {
                sendBuff[2] = 0x02;
            } else {
                sendBuff[2] = 0x01;
                sendBuff[3] = (byte) mode;
                sendBuff[7] = (byte) l;
                if (color != Color.TRANSPARENT) {
                    int rcolor = color;
                    // The masks take the red, green and blue bytes and ignore alpha: 0xFF336699
                    // gives 51, 102 and 153, and 153 is stored as -103. Opaque black, 0xFF000000,
                    // is not TRANSPARENT, so it goes out as three zeros with byte 8 left zero.
                    int r = (rcolor & 0xFF0000) >> 16;
                    //rgb得到GREEN
                    int g = (rcolor & 0x00FF00) >> 8;
                    //rgb得到blue
                    int b = (rcolor & 0x0000FF);
                    System.out.println("rgb send =" + r + "" + g + "" + b);
                    sendBuff[4] = (byte) r;
                    sendBuff[5] = (byte) g;
                    sendBuff[6] = (byte) b;
                } else {
                    sendBuff[8] = (byte) 0xFF;
                }
            }
        } else {
            sendBuff[2] = 0x00;
        }

        mqttsend(sendBuff, mUID);
    }

    /**
     * Frame 0x02 0xF6 0x05, with mode in byte 3 and l in byte 7; colour handling is as in
     * wifiRGBBelt.
     */
    public void wifiRGBLighting(int color, int l, int mode) {
        for (int i = 0; i < sendBuff.length; i++) {
            sendBuff[i] = 0;
        }
        sendBuff[0] = 0x02;
        sendBuff[1] = (byte) 0xF6;
        sendBuff[2] = (byte) 0x05;
        sendBuff[3] = (byte) mode;
        sendBuff[7] = (byte) l;
        if (color != Color.TRANSPARENT) {
            int rcolor = color;
            int r = (rcolor & 0xFF0000) >> 16;
            //rgb得到GREEN
            int g = (rcolor & 0x00FF00) >> 8;
            //rgb得到blue
            int b = (rcolor & 0x0000FF);
            System.out.println("rgb send =" + r + "" + g + "" + b);
            sendBuff[4] = (byte) r;
            sendBuff[5] = (byte) g;
            sendBuff[6] = (byte) b;
        } else {
            sendBuff[8] = (byte) 0xFF;
        }
        mqttsend(sendBuff, mUID);

    }

    public void wifiSpecial(int effect, int mode, int l) {
        for (int i = 0; i < sendBuff.length; i++) {
            sendBuff[i] = 0;
        }
        sendBuff[0] = 0x02;
        sendBuff[1] = (byte) 0xF6;
        // effect 1 to 4 goes into byte 2 unchanged; any other value leaves it zero. Byte 8 is
        // always zero here.
        if (effect == 1) {
            sendBuff[2] = 0x01;
        } else if (effect == 2) {
            sendBuff[2] = 0x02;
        } else if (effect == 3) {
            sendBuff[2] = 0x03;
        } else if (effect == 4) {
            sendBuff[2] = 0x04;
        }
        sendBuff[3] = (byte) mode;
        sendBuff[7] = (byte) l;
        sendBuff[8] = 0x00;
        mqttsend(sendBuff, mUID);
    }

    /**
     * 单个 灯带
     */
    public void wifiLightBelt(boolean onOff, int color, int mode, int l) {
        for (int i = 0; i < sendBuff.length; i++) {
            sendBuff[i] = 0;
        }
        sendBuff[0] = 0x02;
        sendBuff[1] = (byte) 0xFD;
        if (onOff) {
            if (mode == 101) {
                sendBuff[2] = 0x02;
            } else {
                sendBuff[2] = 0x01;
                sendBuff[3] = (byte) mode;
                //rgb得到Red
                int r = 0;
                //rgb得到GREEN
                int g = 0;
                //rgb得到blue
                int b = 0;
                if (mUID.contains("0004") || color != Color.parseColor("")) {
                    r = (color & 0xFF0000) >> 16;
                    //rgb得到GREEN
                    g = (color & 0x00FF00) >> 8;
                    //rgb得到blue
                    b = (color & 0x0000FF);
                    sendBuff[8] = (byte) 0x00;
                } else {
                    sendBuff[8] = (byte) 0xFF;
                }
                sendBuff[4] = (byte) r;
                sendBuff[5] = (byte) g;
                sendBuff[6] = (byte) b;
                sendBuff[7] = (byte) l;
            }
        } else {
            sendBuff[2] = 0x00;
        }

        mqttsend(sendBuff, mUID);
    }

    /**
     * Uses the 1234-byte sendBuffer rather than sendBuff, with 0x04 0xFE in front, and goes
     * through send on a new thread. CheckDataThread routes a type 4 reply whose byte 1 is 0xFE
     * (-2) to the temperature listener.
     */
    public void sendTemp() {
        for (int i = 0; i < sendBuffer.length; i++) {
            sendBuffer[i] = 0;
        }

        sendBuffer[0] = 0x04;
        sendBuffer[1] = (byte) 0XFE;
        new Thread(new Runnable() {
            @Override
            public void run() {
                send(sendBuffer);
            }
        }).start();
    }

    /**
     * Frame 0x02 0xF6 0x05 with mode, colour and l laid out as in wifiLightBelt.
     */
    public void wifiLightBeltLighting(int color, int l, int mode) {
        for (int i = 0; i < sendBuff.length; i++) {
            sendBuff[i] = 0;
        }
        sendBuff[0] = 0x02;
        sendBuff[1] = (byte) 0xF6;
        sendBuff[2] = (byte) 0x05;
        sendBuff[3] = (byte) mode;
        //rgb得到Red
        int r = 0;
        //rgb得到GREEN
        int g = 0;
        //rgb得到blue
        int b = 0;
        if (mUID.contains("0004") || color != Color.parseColor("")) {
            r = (color & 0xFF0000) >> 16;
            //rgb得到GREEN
            g = (color & 0x00FF00) >> 8;
            //rgb得到blue
            b = (color & 0x0000FF);
            sendBuff[8] = (byte) 0x00;
        } else {
            sendBuff[8] = (byte) 0xFF;
        }
        sendBuff[4] = (byte) r;
        sendBuff[5] = (byte) g;
        sendBuff[6] = (byte) b;
        sendBuff[7] = (byte) l;
        mqttsend(sendBuff, mUID);

    }

    public void wifiTcl(byte brite, boolean b) {
        for (int i = 0; i < sendBuff.length; i++) {
            sendBuff[i] = 0;
        }
        sendBuff[0] = 0x02;
        sendBuff[1] = (byte) 0xFD;
        // Same frame as wififive, with brite in byte 3.
        if (b) {
            sendBuff[2] = 0x01;
        } else {
            sendBuff[2] = 0x00;
        }
        sendBuff[3] = brite;

        mqttsend(sendBuff, mUID);
    }

    public void DelwifiTimer(String id) {
        byte[] buffer = new byte[24];
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = 0;
        }
        buffer[0] = 0x02;
        buffer[1] = (byte) 0xFE;
        final byte[] sendbuff = buffer;
        byte[] deldata = id.getBytes();
        // Byte 4 holds 0xB0 and the id's bytes follow from index 5; an id shorter than 20 bytes is
        // copied whole.
        sendbuff[4] = (byte) 0xb0;
        if (deldata.length < 20) {
            System.arraycopy(deldata, 0, sendbuff, 5, deldata.length);
        } else {
            System.arraycopy(deldata, 0, sendbuff, 5, 20);
        }
        mqttsend(sendbuff, mUID);
    }

    public void bindApptoDev(String id) {
        String loginid = "123";
        if (APP.app.getLogin() != null) {
            loginid = APP.app.getLogin().getLoginid();
        }

        String code = " ";
        String tips = " ";
        // Registers id with the server as a SendInfrared record whose code and tips are single
        // spaces.
        String info = JSON.toJSONString(new SendInfrared(id, loginid, code, tips));
        getServerString.getStringInfo(Contents.ID_SAND_ZK_INFRARED, info);
    }

    /**
     * Sends the caller's array unchanged on a new thread. The thread reads the array later, so the
     * caller must not change it after the call.
     */
    public void oneWaySwitch(byte[] buffer) {
        Log.e("sss", "OneWaySwitch: ");
        final byte[] sendbuffer = buffer;
        new Thread(new Runnable() {
            @Override
            public void run() {
                send(sendbuffer);
            }
        }).start();
    }

    /**
     * A 24-byte frame 0x02 0xFE, published straight to MQTT.
     */
    public void sendelectric() {
        byte[] sendbuff = new byte[24];
        for (int i = 0; i < sendbuff.length; i++) {
            sendbuff[i] = 0;
        }
        sendbuff[0] = 0x02;
        sendbuff[1] = (byte) 0xFE;
        mqttsend(sendbuff, mUID);
    }

    /**
     * Same as oneWaySwitch without the log line; command is read when the thread runs.
     */
    public void sendCommand(byte[] command) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                send(command);
            }
        }).start();

    }

    /**
     * Requests status from every device whose host_id is -1 by pointing the app-wide instance held
     * by APP.app at each device number in turn. That instance's mUID is left at the last device's
     * number.
     */
    public void sendAllstat() {
        String loginid = "123";
        if (APP.app.getLogin() != null) {
            loginid = APP.app.getLogin().getLoginid();
        }
        List<Integer> hostId = new ArrayList<>();
        DeviceList list = new DeviceList(2);
        for (DeviceEntity entity : list.getList()) {
            if (entity.getDeviceItem().getHost_id() == -1) {
                APP.app.dorterioHost.mUID = entity.getDeviceItem().getNo();
                APP.app.dorterioHost.wifiProductState();
            }
        }
    }

    /**
     * Parses one server frame on its own thread. The command is the low byte of bytes 6 and 7, and
     * the payload is the len - 9 bytes starting at index 8. 0x88 carries one host status object,
     * 0xc9 an array of them, and 0x8a a binary reply dispatched on its first bytes.
     */
    class CheckDataThread extends Thread {
        public boolean stop = false;
        public BufferedReader reader;
        public BufferedWriter writer;
        byte[] data;
        int n = -1;
        int len = -1;
        int hostflags = 1;

        public CheckDataThread(int len, byte[] data) {
            this.data = data;
            this.len = len;
        }

        @Override
        public void run() {
            try {
                // len must be at least 9. A smaller value throws NegativeArraySizeException, which
                // neither catch handles, so the thread ends without resetting sendflags.
                byte[] buffer = new byte[len - 9];
                int headcmd = Translate.vtolh(new byte[]{data[6], data[7]}) & 0xff;
                System.out.println("" + headcmd);
                switch (headcmd) {
                    case 0x88: {
                        System.out.println("");
                        String str = new String(data, 8, len - 9, "");
                        JSONObject macm = new JSONObject(str);
                        System.out.println(str);
                        String mes = macm.getString("message");
                        Log.e("onlinessss", "run: " + mes);
                        String centralids = macm.getString("centralMac");
                        // A host counts as online only when centralMac ends in "0000" and message
                        // is "1". If it is in HostWrapper.hostUid, it is marked "1", a LAN search
                        // starts, event 51 carries its uid, and nearHostState refreshes the near
                        // list. An id not in hostUid changes nothing.
                        if (centralids.endsWith("0000") && mes.equals("1")) {//uid结尾是4个0
                            for (int i = 0; i < HostWrapper.hostUid.size(); i++) {
                                if (HostWrapper.hostUid.get(i).DorterioGetHostUid().equals(centralids)) {//存在此主机,有连接
                                    HostWrapper.hostUid.get(i).DorterioSetHostState("1");
                                    APP.app.selcetWifi.getDevice(0);//搜索设备

                                    hostflags = 0;
                                    EventEntity e = new EventEntity(51);
                                    e.setObj(centralids);
                                    EventBus.getDefault().post(e);
                                    nearHostState();
                                    break;
                                }
                            }
                        } else {
                            // Any other status, including message "1" from an id not ending in
                            // "0000", starts a LAN search, posts a disconnect event and refreshes
                            // the near list. Only an id ending in "0000" that is in hostUid is
                            // marked "0".
                            APP.app.selcetWifi.getDevice(0);//搜索设备
                            EventEntity.sendHostDisconnectEvent(centralids);
                            for (int i = 0; i < HostWrapper.hostUid.size(); i++) {
                                if (centralids.endsWith("0000") && HostWrapper.hostUid.get(i).DorterioGetHostUid().equals(centralids)) {//存在此主机没有连接设置中的
                                    APP.app.selcetWifi.getDevice(0);//搜索设备

                                    HostWrapper.hostUid.get(i).DorterioSetHostState("0");//设置主机不在线

                                    hostflags = 0;

                                    break;
                                }
                            }
                            nearHostState();
                        }
                        break;
                    }
                    // Each element is handled like a 0x88 object, except that event 51 is posted
                    // before the hostUid lookup and no LAN search or nearHostState refresh
                    // follows.
                    case 0xc9: {
                        String str = new String(data, 8, len - 9, "");
                        Log.e("", str);
                        JSONArray dedat = null;
                        dedat = new JSONArray(str);
                        System.out.println("" + dedat.length());
                        for (int n = 0; n < dedat.length(); n++) {

                            hostflags = 1;
                            JSONObject macm = (JSONObject) dedat.get(n);
                            String centralid = macm.getString("centralMac");
                            String mess = macm.getString("message");
                            System.out.println("macm.centralMac===" + centralid + "+" + mess);
                            if (centralid.endsWith("0000") && mess.equals("1")) {//uid结尾是4个0
                                EventEntity e = new EventEntity(51);
                                e.setObj(centralid);
                                EventBus.getDefault().post(e);
                                for (int i = 0; i < HostWrapper.hostUid.size(); i++) {
                                    if (HostWrapper.hostUid.get(i).DorterioGetHostUid().equals(centralid)) {//存在此主机有连接
                                        HostWrapper.hostUid.get(i).DorterioSetHostState("1");
                                        Log.e("DorterioSetHostState", "run: ");
                                        hostflags = 0;
                                        break;
                                    }
                                }
                            } else {
                                EventEntity.sendHostDisconnectEvent(centralid);
                                for (int i = 0; i < HostWrapper.hostUid.size(); i++) {
                                    if (centralid.endsWith("0000") && HostWrapper.hostUid.get(i).DorterioGetHostUid().equals(centralid)) {//存在此主机没有连接设置中的
                                        HostWrapper.hostUid.get(i).DorterioSetHostState("0");
                                        hostflags = 0;
                                        break;
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case 0x8a: {
                        System.arraycopy(data, 8, buffer, 0, len - 9);
                        Log.e("&&&", "run: " + buffer[0]);
                        n = len - 9;
                        // Study replies reach the learning listener with arg1 1 and byte 0 of the
                        // copy set to 1. The accepted byte 1 values -5, -2, -1, -7 and -8 are, as
                        // signed bytes, the 0xFB, 0xFE, 0xFF, 0xF9 and 0xF8 that the study methods
                        // put in byte 1. Other values are ignored.
                        if (buffer[0] == 0 && buffer[1] != -4) {

                            byte[] sendbuffer = new byte[buffer.length];
                            for (int i = 0; i < buffer.length; i++) {

                                sendbuffer[i] = buffer[i];
                            }
                            if (sendbuffer[1] == -5 || sendbuffer[1] == -2
                                    || sendbuffer[1] == -1 || sendbuffer[1] == -7 || sendbuffer[1] == -8) {
                                System.out.println("" + Integer.toHexString(sendbuffer[1]));
                                // Decoding bytes 4 to 14 needs a payload of at least 15 bytes. A
                                // shorter one throws an exception neither catch handles, ending
                                // the thread.
                                System.out.println("" + new String(sendbuffer, 4, 11));
                                sendbuffer[0] = 0x01;
                                android.os.Message msg = new android.os.Message();
                                msg.what = MyHandle.STUDY_YES;
                                msg.obj = sendbuffer;
                                msg.arg1 = 1;
                                mHandle.sendMessage(msg);
                            }
                        } else if (buffer[0] == 0 && buffer[1] == -4) {//红外学习返回1
                            byte[] sendbuffer = new byte[buffer.length];
                            for (int i = 0; i < buffer.length; i++) {
                                sendbuffer[i] = buffer[i];
                            }
                            System.out.println("STUDY_IR_YES 1111111111111 ");
                            sendbuffer[0] = 0x01;
                            android.os.Message msg = new android.os.Message();
                            msg.what = MyHandle.STUDY_IRCODE;
                            msg.obj = sendbuffer;
                            mHandle.sendMessage(msg);
                        }
                        // A sensor reply needs at least 28 payload bytes; bytes 24 to 27 are
                        // passed on.
                        if (buffer[0] == 5) {
                            byte[] sensor = new byte[]{buffer[24], buffer[25], buffer[26], buffer[27]};
                            android.os.Message msg = new android.os.Message();
                            msg.what = MyHandle.SENSOR;
                            msg.obj = sensor;
                            mHandle.sendMessage(msg);
                        }

                        // Type 6 goes to the switch-status listener; ReadNearThread uses type 1
                        // for that listener.
                        if (buffer[0] == 6) {
                            Log.d("", "length = " + n);
                            byte[] sendbuffer = new byte[n];
                            for (int i = 0; i < sendbuffer.length; i++) {

                                sendbuffer[i] = buffer[i];
                            }
                            System.out.println("");
                            android.os.Message msg = new android.os.Message();
                            msg.what = MyHandle.LAMP;
                            msg.obj = sendbuffer;
                            mHandle.sendMessage(msg);
                        }
                        if (buffer[0] == 4) {
                            System.out.println("updateupdateupdateupdate"
                                    + buffer[1]);
                            byte[] sendbuffer = new byte[n];
                            for (int i = 0; i < sendbuffer.length; i++) {
                                sendbuffer[i] = buffer[i];
                            }
                            // Type 4 replies split on byte 1: 16 goes to the update listener, -2
                            // to the temperature listener, and anything else to the WiFi listener.
                            if (buffer[1] == 16) {
                                android.os.Message msg = new android.os.Message();
                                msg.what = MyHandle.UPDATE;
                                msg.obj = sendbuffer;
                                mHandle.sendMessage(msg);
                            } else if (buffer[1] == -2) {
                                android.os.Message msg = new android.os.Message();
                                msg.what = MyHandle.TEMP;
                                msg.obj = sendbuffer;
                                mHandle.sendMessage(msg);
                            } else {
                                Log.e(TAG, "messa ");
                                android.os.Message msg = new android.os.Message();
                                msg.what = MyHandle.WIFI;
                                msg.obj = sendbuffer;
                                mHandle.sendMessage(msg);
                            }

                        }
                        break;
                    }
                    default:
                        break;
                }
                // Reached only when parsing did not throw; it re-opens the immediate MQTT fallback
                // in send and senddouble.
                sendflags = 2;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs listener calls on its Looper's thread. Each case casts msg.obj to the byte array built
     * by a parsing thread and passes it to the listener field for that what value, if set. Values
     * without a case are dropped.
     */
    class MyHandle extends Handler {
        final static int MSGTYPE_IOTC_ABORTDISCONN = 1;
        final static int MSGTYPE_LOG = 2;
        final static int STUDY_YES = 5;
        final static int LAMP_ON = 3;
        final static int LAMP_OFF = 4;
        final static int LAMP = 6;
        final static int WIFI = 7;
        final static int SENSOR = 8;
        final static int STUDY_IRCODE = 9;
        final static int WIFIPRODUCT = 10;//wifi灯
        final static int WIFITCL = 11;//wifi窗帘
        final static int WIFITIMER = 12;//wifi定时回他
        final static int UPDATE = 20;//升级
        final static int TEMP = 21;
        final static int DEl_WIFITIMER = 22;//删除wifi灯的定时
        final static int ADD_WIFITIMER = 23;//添加wifi灯的定时
        final static int ALTER_WIFITIMER = 98;//修改wifi定时
        final static int DeleteTimer = 99;

        MyHandle() {
            super();
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case STUDY_YES:
                    if (mCallBackLearn != null) {
                        mCallBackLearn.callBack(HostApis.this, (byte[]) msg.obj, msg.arg1);
                    }
                    break;
                case LAMP://普通控制
                    if (mCallBackSwitchStatus != null) {
                        mCallBackSwitchStatus.callBack((byte[]) msg.obj);
                    }
                    break;
                case WIFI:
                    if (mCallBackWifi != null) {
                        mCallBackWifi.callBack((byte[]) msg.obj);
                    }
                    break;
                case WIFIPRODUCT:
                    if (mCallBackWifiSwitchStatus != null) {
                        Log.i("4444444444", "66666666666666666666666666");
                        mCallBackWifiSwitchStatus.callBack((byte[]) msg.obj);
                    }
                    break;
                case ALTER_WIFITIMER://修改定时
                    if (mCallbackAlter != null) {
                        mCallbackAlter.callBack((byte[]) msg.obj);
                    }
                    break;
                case DeleteTimer:

                    if (mCallBackWifiStagTimingDelete != null) {
                        mCallBackWifiStagTimingDelete.callBack((byte[]) msg.obj);
                    }
                    break;
                case WIFITIMER://wifi查询定时信息
                    if (mCallBackWifiStagTiming != null) {
                        mCallBackWifiStagTiming.callBack((byte[]) msg.obj);
                    }
                    break;
                case UPDATE:
                    if (mCallBackUpdate != null) {
                        byte[] data = (byte[]) msg.obj;
                        mCallBackUpdate.callBack(data);
                    }
                    break;
                case TEMP:
                    if (mCallBackTemp != null) {
                        byte[] data = (byte[]) msg.obj;
                        mCallBackTemp.callBack(data);
                    }
                    break;
                case SENSOR:
                    if (mCallBackSensor != null) {
                        byte[] data = (byte[]) msg.obj;
                        mCallBackSensor.callBack(data);
                    }
                    break;
                case DEl_WIFITIMER:
                    if (mCallBackWifiStagTimingDel != null) {
                        byte[] data = (byte[]) msg.obj;
                        mCallBackWifiStagTimingDel.callBack(data);
                    }
                    break;
                case ADD_WIFITIMER:
                    if (mCallBackWifiStagTimingAdd != null) {
                        byte[] data = (byte[]) msg.obj;
                        mCallBackWifiStagTimingAdd.callBack(data);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Parses one local UDP reply on its own thread. It copies the len payload bytes from offset 6
     * and posts to mHandle by the first two bytes. The guard drops null data, payloads under two
     * bytes and lengths that would run past the array.
     */
    class ReadNearThread implements Runnable {
        private byte[] data;
        private int len;

        public ReadNearThread(byte[] data, int len) {
            this.data = data;
            this.len = len;
        }

        @Override
        public void run() {
            if (data == null || len < 2 || len > data.length - 6) {
                return;
            }
            byte[] temp = new byte[len];
            System.arraycopy(data, 6, temp, 0, len);
            System.out.println("#####");
            for (int u = 0; u < len; u++) {
                System.out.print(temp[u] + ",");
            }
            System.out.println("#####");

            // The accepted byte 1 values are the five codes the study methods other than
            // studySensor and studyIrCode send. These replies also need at least 15 bytes for the
            // decode below, or the thread ends with an exception.
            if (temp[0] == 0
                    && (temp[1] == -5 || temp[1] == -2 || temp[1] == -1 || temp[1] == ((byte) 0xF9) || temp[1] == ((byte) 0xF8))) {
                Log.e("", "run:udp ");
                byte[] sendbuffer = new byte[temp.length];
                for (int i = 0; i < temp.length; i++) {
                    sendbuffer[i] = temp[i];
                }
                System.out.println("STUDY_YES 1111111111111 ");
                System.out.println("STUDY_YES 1111111111111 " + sendbuffer[1]);
                System.out.println("" + Integer.toHexString(sendbuffer[1]));
                System.out.println("" + new String(sendbuffer, 4, 11));
                sendbuffer[0] = 0x01;
                android.os.Message msg = new android.os.Message();
                msg.what = MyHandle.STUDY_YES;
                msg.obj = sendbuffer;
                // arg1 0 marks a reply that came over local UDP; CheckDataThread uses 1.
                msg.arg1 = 0;
                mHandle.sendMessage(msg);

            } else if (temp[0] == 0 && temp[1] == -4) {//红外学习返回1
                byte[] sendbuffer = new byte[temp.length];
                for (int i = 0; i < temp.length; i++) {

                    sendbuffer[i] = temp[i];
                }
                System.out.println("STUDY_IR_YES 1111111111111 ");
                sendbuffer[0] = 0x01;
                android.os.Message msg = new android.os.Message();
                msg.what = MyHandle.STUDY_IRCODE;
                msg.obj = sendbuffer;
                mHandle.sendMessage(msg);
            }

            else if (temp[0] == 5 && temp.length >= 28) {
                byte[] sensor = new byte[]{temp[24], temp[25], temp[26], temp[27]};
                android.os.Message msg = new android.os.Message();
                msg.what = MyHandle.SENSOR;
                msg.obj = sensor;
                mHandle.sendMessage(msg);
            } else if (temp[0] == 1) {
                byte[] sendbuffer = new byte[temp.length];
                for (int i = 0; i < sendbuffer.length; i++) {

                    sendbuffer[i] = temp[i];
                }
                System.out.println("");
                android.os.Message msg = new android.os.Message();
                msg.what = MyHandle.LAMP;
                msg.obj = sendbuffer;
                mHandle.sendMessage(msg);
            }

            else if (temp[0] == 4) {
                byte[] sendbuffer = new byte[temp.length];
                for (int i = 0; i < sendbuffer.length; i++) {
                    sendbuffer[i] = temp[i];
                }
                if (temp[1] == 16) {
                    Log.e("runruns", "run: " + new String(sendbuffer));
                    android.os.Message msg = new android.os.Message();
                    msg.what = MyHandle.UPDATE;
                    msg.obj = sendbuffer;
                    mHandle.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Polls once a second, calling createRDT each pass, until mRDTChannelID is non-negative or
     * cancelConn is set. On success it marks the outer instance connected, posts events 50 and 51
     * carrying the uid, and ends. connHost passes the outer instance as hApi, so both refer to one
     * object.
     */
    public class HostConnRun implements Runnable {
        HostApis hApi;

        public HostConnRun(HostApis hApi) {
            this.hApi = hApi;
        }

        public boolean cancelConn = false;


        @Override
        public void run() {
            while (!cancelConn) {
                hApi.createRDT();
                if (hApi.mRDTChannelID < 0) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {

                        e.printStackTrace();
                    }
                } else {
                    isConnected = true;
                    EventEntity e = new EventEntity(50);
                    e.setObj(hApi.mUID);
                    EventBus.getDefault().post(e);
                    e = new EventEntity(51);
                    e.setObj(hApi.mUID);
                    EventBus.getDefault().post(e);
                    break;
                }
            }
        }

    }

    /**
     * Runs the connection check below every 15 seconds for as long as the process lives; an
     * interrupt only cuts the current sleep short.
     */
    public class DorterioHostConnRun implements Runnable {
        HostApis hApi;

        public DorterioHostConnRun(HostApis hApi) {
            this.hApi = hApi;
        }

        public boolean cancelConn = false;


        @Override
        public void run() {
            System.out.println("APP.app.socketid");
            while (true) {
                connDorterioHost();
                try {
                    Thread.sleep(15000);
                } catch (InterruptedException e2) {
                }
            }
        }

    }

    /**
     * When APP.app.socketid is negative, starts a LAN search and calls MqttManager's isConnect,
     * ignoring its result; otherwise it does nothing.
     */
    public void connDorterioHost() {
        String loginid = "123";
        if (APP.app.getLogin() != null) {
            loginid = APP.app.getLogin().getLoginid();
        }
        if (APP.app.socketid < 0) {//不存在
            System.out.println("APP.app.socketid = " + APP.app.socketid);
            System.out.println("" + loginid);

            APP.app.selcetWifi.getDevice(0);//搜索设备
            MqttManager.getInstance().isConnect();
        }
    }

    /**
     * 发送信息
     */
    byte[] sendBuffer = new byte[BUFFERSIZE];
    /**
     * Shared 24-byte frame for the wifi* methods. Like every field initialiser, it runs before
     * either constructor body even though it is declared here.
     */
    byte[] sendBuff = new byte[24];
    String TAG = "QQQQQQQQQQQQQQQQQQ";

    /**
     * XOR of every byte except the last, which TcpProcessAppData compares with that last byte. For
     * {1, 2, 3, 9}: 1^2 is 3 and 3^3 is 0, so 0 is compared with 9 and fails. An empty array
     * returns 0 without reading anything.
     */
    public byte GetResult(byte[] data) {
        byte result = 0;
        int i;
        for (i = 0; i < (data.length - 1); i++) {
            result = (byte) (result ^ data[i]);
        }

        return result;
    }

    /**
     * Checks a TCP frame. checklen is Translate.vtolh of bytes 2 to 5 plus 8. It returns null when
     * length is under 9, when byte 0 is not 0x42 and byte 1 is also not 0x43, or when checklen is
     * not below length. Otherwise it returns "123" if the XOR over the whole array, not just
     * length bytes, matches the array's last byte. A decoded 4 gives checklen 12, so a length of
     * 14 passes.
     */
    public String TcpProcessAppData(byte[] data, int length) {
        String uid = null;
        byte[] arraypkg = {data[2], data[3], data[4], data[5]};
        int checklen = Translate.vtolh(arraypkg) + 8;
        System.out.println("checklen = " + checklen + " : " + length);
        if (length < 9 || (data[0] != 0x42 && data[1] != 0x43) || checklen >= length) {
            return uid;
        }

        byte b = data[data.length - 1];
        if (GetResult(data) == b) {
            uid = "123";
        }

        return uid;
    }

    /**
     * 延时后查询各设备状态
     */
    public class CheckDeviceThread extends Thread {
        /**
         * Waits 1.5 s, or less if interrupted, then walks DeviceList(2). Panels 1001, 1002 and
         * 1004 with a host ask for two-way status. Panels 3001 to 3011 point the app-wide instance
         * held by APP.app at the device number and request WiFi status.
         */
        @Override
        public void run() {
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e1) {


            }
            DeviceList list = new DeviceList(2);
            for (DeviceEntity entity : list.getList()) {
                if (entity.getDeviceItem().getPanel_id() == 1001
                        || entity.getDeviceItem().getPanel_id() == 1002
                        || entity.getDeviceItem().getPanel_id() == 1004) {
                    if (entity.getHostEntity() != null) {
                        entity.getTwoWayPaoductState();
                    }
                }
                if (entity.getDeviceItem().getPanel_id() == 3001
                        || entity.getDeviceItem().getPanel_id() == 3009
                        || entity.getDeviceItem().getPanel_id() == 3002
                        || entity.getDeviceItem().getPanel_id() == 3004
                        || entity.getDeviceItem().getPanel_id() == 3003
                        || entity.getDeviceItem().getPanel_id() == 3005
                        || entity.getDeviceItem().getPanel_id() == 3007
                        || entity.getDeviceItem().getPanel_id() == 3006
                        || entity.getDeviceItem().getPanel_id() == 3008
                        || entity.getDeviceItem().getPanel_id() == 3010
                        || entity.getDeviceItem().getPanel_id() == 3011) {
                    APP.app.dorterioHost.mUID = entity.getDeviceItem().getNo();
                    APP.app.dorterioHost.wifiProductState();
                }

            }
        }

    }

    /**
     * Replaces statCollectThread with a new, unstarted thread on each call.
     */
    public CheckDeviceThread getStatCollectThread() {
        statCollectThread = new CheckDeviceThread();
        return statCollectThread;
    }

    public interface ListenerCallBackIrCode {
        public void callBack(HostApis host, byte[] data);
    }

    /**
     * isOK receives MyHandle's msg.arg1: 1 for replies parsed by CheckDataThread, 0 for those
     * parsed by ReadNearThread.
     */
    public interface ListenerCallBackLearn {
        public void callBack(HostApis host, byte[] data, int isOK);
    }

    public ListenerCallBackLearn getCallBackLearn() {
        return mCallBackLearn;
    }

    public ListenerCallBackSwitchStatus getCallBackSwitchStatus() {
        return mCallBackSwitchStatus;
    }

    public ListenerCallBackWifiSwitchStatus getCallBackWifiSwitchStatus() {
        return mCallBackWifiSwitchStatus;
    }

    public void setCallBackSwitchStatus(ListenerCallBackSwitchStatus callBackSwitchStatus) {
        mCallBackSwitchStatus = callBackSwitchStatus;
    }

    public void setCallBackLearn(ListenerCallBackLearn callBackLearn) {
        mCallBackLearn = callBackLearn;
    }

    public interface ListenerCallBackSwitchStatus {
        public void callBack(byte[] data);
    }

    public interface ListenerCallBackWifiSwitchStatus {
        public void callBack(byte[] data);
    }

    public interface ListenerCallBackSensor {
        public void callBack(byte[] data);
    }

    public interface ListenerCallBackWifi {
        public void callBack(byte[] data);
    }

    public interface ListenerCallBackUpdate {
        public void callBack(byte[] data);
    }

    public interface ListenerCallBackTemp {
        public void callBack(byte[] data);
    }

    public interface ListenerCallWifiStagtimingDel {
        public void callBack(byte[] data);
    }

    public interface ListenerCallWifitimeDeleteAll {
        public void callBack(byte[] data);
    }

    public interface ListenerCallBackTiming {
        public void callBack(byte[] data);
    }

    public interface ListenerCallBackWifiStagTiming {
        public void callBack(byte[] data);
    }

    public interface ListenerCallWifiStagtimingAdd {
        public void callBack(byte[] data);
    }

    public interface ListenerCallWifitimeAlter {
        public void callBack(byte[] data);
    }

    public interface ListenerCallBackWifiStagControll {
        public void callBack(byte[] data);
    }

    public void setCallBackWifiDeleteAll(
            ListenerCallWifitimeDeleteAll callBackWifiStagTimimgDel) {
        mCallBackWifiStagTimingDelete = callBackWifiStagTimimgDel;
    }

    public void setCallBackWifiTiming(ListenerCallBackWifiStagTiming callBackWifistagT) {
        mCallBackWifiStagTiming = callBackWifistagT;
    }

    public void setCallBackWifiSwitchStatus(
            ListenerCallBackWifiSwitchStatus callBackWifiSwitchStatus) {
        mCallBackWifiSwitchStatus = callBackWifiSwitchStatus;
    }

    public void setmCallBackAlter(ListenerCallWifitimeAlter callBackAlter) {
        mCallbackAlter = callBackAlter;
    }

    public void setCallBackSensor(ListenerCallBackSensor callBackSensor) {
        mCallBackSensor = callBackSensor;
    }

    public void setCallBackTiming(ListenerCallBackTiming callBackTiming) {
        this.mCallBackTiming = callBackTiming;
    }

    public void setCallBackUpdate(ListenerCallBackUpdate callBackUpdate) {
        this.mCallBackUpdate = callBackUpdate;
    }

    public void setCallBackTemp(ListenerCallBackTemp callBackTemp) {
        this.mCallBackTemp = callBackTemp;
    }

    public void setcallBackWifiTimingDel(
            ListenerCallWifiStagtimingDel callBackWifiStagTimimgDel) {
        mCallBackWifiStagTimingDel = callBackWifiStagTimimgDel;
    }

    public void setcallBackWifiTimingAdd(
            ListenerCallWifiStagtimingAdd callBackWifiStagTimimgAdd) {
        mCallBackWifiStagTimingAdd = callBackWifiStagTimimgAdd;
    }

    public void setCallBackWifi(ListenerCallBackWifi callBackWifi) {
        mCallBackWifi = callBackWifi;
    }

    public void readthreadstart(byte[] data, int len) {
        if (data.length <= 0) {
            return;
        }

    }

    /**
     * Starts one thread per reply, so two replies can be handled in either order.
     */
    public void readNearThread(byte[] data, int len) {
        ReadNearThread clientThread = new ReadNearThread(data, len);
        new Thread(clientThread).start();
    }

    /**
     * True from a successful HostConnRun pass until destroyRDT.
     */
    public boolean getIsConn() {
        return isConnected;
    }

    /**
     * 向设备发送配置数据并等待结果
     */
    class ConfigThread extends Thread {
        private String host_ip;
        private int port;
        private byte[] data;

        public ConfigThread(String ip, int port, byte[] data) {
            this.host_ip = ip;
            this.port = port;
            this.data = data;
        }

        /**
         * Connects by TCP, writes the whole frame once, then reads until ByteUtil.stream2Byte
         * returns a non-empty array. Byte 6 of that reply decides the message: 0 sets arg1 to 1
         * (success, event 40), while 31 or any other value leaves arg1 0 (failure, event 41). A
         * reply of six bytes or fewer throws and, like a connection error, is reported as failure.
         */
        public void run() {
            InputStream is = null;
            OutputStream os = null;
            Socket socket = null;
            try {
                socket = new Socket(host_ip, port);

                os = socket.getOutputStream();

                os.write(data);
                is = socket.getInputStream();
                while (true) {
                    byte[] resu = ByteUtil.stream2Byte(is);
                    if (resu.length > 0) {
                        System.out.println("result = " + resu[6]);
                        System.out.println("result = "
                                + new String(resu, 0, resu.length));
                        Message msg = new Message();
                        if (resu[6] == 0) {
                            msg.arg1 = 1;
                        } else if (resu[6] == 31) {
                            msg.arg1 = 0;
                        }
                        handler.sendMessage(msg);
                        break;
                    }
                }
                System.out.println("");
            } catch (Exception e) {
                e.printStackTrace();
                Message msg = new Message();
                msg.arg1 = 0;
                handler.sendMessage(msg);
            } finally {
                System.out.println("");
                try {
                    if (is != null)
                        is.close();
                    if (os != null)
                        os.close();
                    if (socket != null)
                        socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The three GetServerInfoListen callbacks do nothing, so replies to getServerString requests
     * are not handled in this class.
     */
    @Override
    public void getBytesInfoSuccess(byte[] obj) {

    }

    @Override
    public void getStringInfoSuccess(String obj) {

    }

    @Override
    public void getStringInfoFailed() {

    }

    /**
     * Marks every host in HostWrapper.hostUid offline and posts a disconnect event for each.
     */
    public void isHostclose() {
        for (int i = 0; i < HostWrapper.hostUid.size(); i++) {
            EventEntity.sendHostDisconnectEvent(HostWrapper.hostUid.get(i).DorterioGetHostUid());
            HostWrapper.hostUid.get(i).DorterioSetHostState("0");
        }

    }


}
