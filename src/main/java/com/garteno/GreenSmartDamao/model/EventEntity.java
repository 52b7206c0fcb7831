/*
 * Defines the integer event codes the app posts on a shared event bus, a small payload holder for
 * them, and a dispatcher that turns some of those events into Activity launches. Static send
 * helpers build an EventEntity with one code and at most two payload values, then post it to
 * EventBus.getDefault(). Receivers read the code with getEventId() and the payload with getObj()
 * or getObj2(). handlerEvent switches on the code and takes a DeviceItem from obj, either directly
 * or through a DeviceEntity. It picks a panel Activity from the panel id and the ending of the
 * device number, falls back to the table from getPanelClassList(), and starts that Activity with a
 * mode extra and the device id. Several codes share a value, so a receiver comparing codes cannot
 * tell those events apart.
 */
package com.garteno.GreenSmartDamao.model;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.activity.AddNewWifiProductActivity;
import com.garteno.GreenSmartDamao.activity.HostListActivity;
import com.garteno.GreenSmartDamao.activity.WifiProductTimerAddActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.AimingActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.AirCleanerActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.AirConditioningActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.AppleActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.CurtainActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.CustomPanelActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.DVDActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.DehumidifierActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.DoorSensorActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.ElectricCookerActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.FanActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.HeaterActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.HotPotActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.IPTVActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.InfraredSensorActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.MITVActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.MassageChairActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.OneWayFiveHoleOutletActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.OneWayLampOneActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.OneWayLampThreeActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.OneWayLampTwoActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.OneWayMiniFiveHoleOutletActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.OneWayThreeHoleOutletActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.OnewayAdaptor;
import com.garteno.GreenSmartDamao.activity.controldevice.ProjectorActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.SoundActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.SweepingActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.TVActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.TwoWayFiveHoleOutletActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.TwoWayLampOneActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.TwoWayLampThreeActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.TwoWayLampTwoActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.TwoWayOutlet6Acitivy;
import com.garteno.GreenSmartDamao.activity.controldevice.TwowayAdaptor;
import com.garteno.GreenSmartDamao.activity.controldevice.ValveSwitchActivity;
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
import com.garteno.GreenSmartDamao.activity.controldevice.WifiXXQActivity;
import com.garteno.GreenSmartDamao.activity.controldevice.pushCurActivtiy;
import com.garteno.GreenSmartDamao.db.table.DeviceItem;

public class EventEntity {
    /**
     * Has the same value, 200, as EVENT_HOST_STUDY_IRCOD_SUCCESS, so a receiver that tests for
     * either constant also matches the other event.
     */
    public static final int EVENT_REGISTER_SUCCESS = 200;

    /**
     * Maps panel id to Activity class. It stays null until getPanelClassList() fills it on the
     * first call. The field is public and static, so an assignment anywhere else replaces the
     * table that every later lookup in handlerEvent uses.
     */
    public static SparseArray<Class> panelClassList;

    /**
     * 打开设备面板
     * obj:DeviceItem
     */
    public static final int EVENT_DEVICE_ADD = 10;
    /**
     * Equal to EVENT_DEVICE_ADD (10). An event posted with this code lands in the EVENT_DEVICE_ADD
     * case of handlerEvent, which casts obj to DeviceItem, so it must carry the same payload type.
     */
    public static final int EVENT_RF_ADD = 10;

    /**
     * 打开设备控制面板
     * obj:DeviceEntity
     */
    public static final int EVENT_DEVICE_CONTROL = 11;

    /**
     * 最近发送设备事件：设备开关操作
     */
    public static final int EVENT_DEVICE_SWITCH = 12;// 设备开关

    /**
     * 最近发送设备事件：设备学习控制
     */
    public static final int EVENT_DEVICE_STUDY = 13;

    /**
     * 设备修改完毕
     */
    public static final int EVENT_DEVICE_EDIT_INFO_FINISH = 14;// 设备修改完毕


    /**
     * 添加DH成功
     */
    public static final int EVENT_HOST_ADD_SUCCESS = 15;// 添加DH成功

    /**
     * 用户信息修改完毕
     */
    public static final int EVENT_SETTING_CHANGER_NAME_SUCCESS = 16;


    /**
     * 设备状态更新Event
     */
    public static final int EVENT_DEVICE_UPDATE = 100;

    /**
     * For this code handlerEvent opens WifiProductTimerAddActivity, passes obj as a byte[] under
     * the extra "value", and returns false.
     */
    public static final int EVENT_HOST_WIFI_TIMER = 888; //定时
    /**
     * For this code handlerEvent expects a DeviceEntity in obj and opens that device's panel with
     * the extras "type" 2, "ttt" 6 and "deviceId".
     */
    public static final int EVENT_HOST_WIFI_ADD = 889;
    /**
     * Unlike the 888 code, handlerEvent passes this code's byte[] payload to
     * WifiProductTimerAddActivity under the extra "van", so the receiving screen must read that
     * key.
     */
    public static final int EVENT_LITTLE_HOST_WIFI_TIMER = 77; //定时
    /**
     * handlerEvent casts this code's payload to String and passes it to
     * WifiProductTimerAddActivity under "values". A byte[] payload here fails the cast.
     */
    public static final int EVENT_WIFI_ADD = 890; //定时
    /**
     * 场景状态更新Event
     *
     */
    public static final int EVENT_SCENE_UPDATE = 101;

    /**
     * 主页面 更新Event
     */
    public static final int EVENT_MAINSCENE_UPDATE = 102;

    /**
     * 场景列表 更新Event
     */
    public static final int EVENT_SCENESCENE_UPDATE = 103;

    /**
     * 场景指令返回
     */
    public static final int EVENT_SCENE_GET_CMD_RETURN = 105;

    /**
     * 语音指令动作
     * obj:DeviceEntity
     */
    public static final int EVENT_VOICE_GET_CMD_REQ = 106;

    /**
     * 设备 指令下发
     * obj:DeviceEntity
     */
    public static final int EVENT_DEVICE_GET_CMD_REQ = 114;

    /**
     * 设备 指令返回
     */
    public static final int EVENT_DEVICE_GET_CMD_RETURN = 115;

    /**
     * 场景设备指令信息更新
     */
    public static final int EVENT_SCENE_DEVICE_CMD_INFO_UPDATE = 116;


    /**
     * 传感器 设备 指令下发
     * obj:DeviceEntity
     */
    public static final int EVENT_SENSOR_DEVICE_GET_CMD_REQ = 117;

    /**
     * 传感器 设备 指令返回
     */
    public static final int EVENT_SENSOR_DEVICE_GET_CMD_RETURN = 118;

    /**
     * 语音指令完成
     */
    public static final int EVENT_VOICE_GET_CMD_RETURN = 111;
    /**
     * Voice关键字
     */
    public static final int EVENT_VOICE_UPDATE = 119;

    /**
     * 摄像头相关
     */
    public static final int EVENT_ADD_IP_CAMERA = 203;
    /**
     * Has the value 222, which EVENT_WIFI_TIMER_DELALL also uses, so receivers of one code also
     * receive the other.
     */
    public static final int EVENT_FREASH_IP_CAMERA = 222;
    /**
     * The camera codes 230 to 232 form their own block apart from EVENT_ADD_IP_CAMERA (203).
     * handlerEvent handles none of them, so it returns false for them.
     */
    public static final int EVENT_IP_CAMERA_UID = 230;
    public static final int EVENT_IP_CAMERA_ITEM = 231;

    public static final int EVENT_IP_CAMERA_UPDATE = 232;

    //Wifi 状态
    public static final int EVENT_WIFI_STATUS = 299;

    /**
     * 网络、主机、MQTT连接状态
     */
    public static final int EVENT_NET_CONNECTED = 120;
    /**
     * Each code in this group, 120 to 124, 128 and 129, has a send helper below that posts it with
     * no payload. The one exception is EVENT_HOST_DISCONNECTED, which carries the host string in
     * obj.
     */
    public static final int EVENT_NET_DISCONNECTED = 121;
    public static final int EVENT_HOST_DISCONNECTED = 122;
    public static final int EVENT_NET_WIFI_CONNECTED = 123;
    public static final int EVENT_NET_WIFI_DISCONNECTED = 124;
    /**
     * The MQTT pair starts at 128, leaving 125 to 127 unused in this group.
     * sendMQTTDisconnectEvent and sendMQTTconnectEvent post these two codes.
     */
    public static final int EVENT_MQTT_DISSCONNECTED = 128;
    public static final int EVENT_MQTT_CONNECTED = 129;

    /**
     * 语言选择
     */
    public static final int EVENT_LANG = 170;
    /**
     * 显示MSG事件
     */
    public static final int EVENT_SHOW_MSG = 180;
    //rgb灯
    public static final int EVENT_WIFILIGHTRGB_STATUS = 181;
    /**
     * 皮肤选择
     */
    public static final int EVENT_SKIN = 160;
    /**
     * 传感器
     */
    public static final int EVENT_SENSOR = 150;
    /**
     * The status codes 188 and 190 to 199 are only declared here. handlerEvent has no case for
     * them and returns false through its default branch.
     */
    public static final int EVENT_WIFI_TIMER_STATUS = 188;
    public static final int EVENT_OUTLET6_STATUS = 190;
    public static final int EVENT_SWITCH_STATUS = 191;
    public static final int EVENT_WIFIPLUG_STATUS = 192;
    /**
     * Shares 192 with EVENT_WIFIPLUG_STATUS, so a receiver checking either constant reacts to
     * both.
     */
    public static final int EVENT_WIFIADPTOR_STATUS = 192;
    public static final int EVENT_WIFITCL_STATUS = 193;
    public static final int EVENT_TWOWAYPRODUCT_STATUS = 194;
    /**
     * The timer delete and add codes, 195 and 196, sit inside the status block. The related timer
     * codes 222 and 223 appear further down.
     */
    public static final int EVENT_WIFI_TIMER_DEL = 195;
    public static final int EVENT_WIFI_TIMER_ADD = 196;
    public static final int EVENT_WIFICUR_STATUS = 197;
    public static final int EVENT_WIFILIGHT_STATUS = 198;
    public static final int EVENT_WIFIFIVE_STATUS = 199;
    /**
     * 传感器添加成功
     */
    public static final int EVENT_SENSOR_ADD_SUCCESS = 220;
    /**
     * Has the value 222, which EVENT_FREASH_IP_CAMERA also uses, so a receiver checking either
     * code also sees the other event.
     */
    public static final int EVENT_WIFI_TIMER_DELALL = 222;
    public static final int EVENT_WIFI_TIMER_ALTER = 223;//定时更新
    public static final int EVENT_WIFIKEEP_STATUS = 224;

    /**
     * 成功添加iftttEvent
     */
    public static final int EVENT_IFTTT_ADD_SUCCESS = 212;

    /**
     * 更新ifttt
     */
    public static final int EVENT_IFTTT_UPDATE = 133;

    /**
     * 打开添加IFTTT时间活动的Event
     */
    public static final int EVENT_IFTTT_IF_TIME = 210;

    /**
     * Completes the IFTTT activity codes 210 to 212, next to EVENT_IFTTT_IF_TIME (210) and
     * EVENT_IFTTT_ADD_SUCCESS (212).
     */
    public static final int EVENT_IFTTT_THEN = 211;

    /**
     * 扫描主机成功
     */
    public static final int EVENT_HOST_SCAN_SUCCESS = 30;

    /**
     * 扫描主机失败
     */
    public static final int EVENT_HOST_SCAN_FAIL = 31;

    /**
     * 设置wifi密码_成功
     */
    public static final int EVENT_HOST_SET_WIFI_SUCCESS = 40;

    /**
     * 设置wifi密码_失败
     */
    public static final int EVENT_HOST_SET_WIFI_FAIL = 41;

    /**
     * Wifi插座设置wifi_成功
     */
    public static final int EVENT_WIFIPLUGSEAT_SET_WIFI_SUCCESS = 70;

    /**
     * Wifi插座设置wifi_失败
     */
    public static final int EVENT_WIFIPLUGSEAT_SET_WIFI_FAIL = 71;


    /**
     * 主机连接成功
     */
    public static final int EVENT_HOST_CONNECT_SUCCESS = 50;
    /**
     * 主机连接成功仅一次
     */
    public static final int EVENT_HOST_CONNECT_SUCCESS_ONCE = 51;
    /**
     * 433学习_success
     */
    public static final int EVENT_HOST_STUDY_433M_SUCCESS = 60;
    /**
     * 433学习_fail
     */
    public static final int EVENT_HOST_STUDY_433M_FAIL = 61;
    /**
     * 315学习_success
     */
    public static final int EVENT_HOST_STUDY_315M_SUCCESS = 60;
    /**
     * 315学习_fail
     */
    public static final int EVENT_HOST_STUDY_315M_FAIL = 61;
    /**
     * 红外学习_success
     */
    public static final int EVENT_HOST_STUDY_INFRARED_SUCCESS = 60;
    /**
     * 红外学习_fail
     */
    public static final int EVENT_HOST_STUDY_INFRARED_FAIL = 61;


    /**
     * 红外学习_SUCCESS
     */
    public static final int EVENT_HOST_STUDY_IRCOD_SUCCESS = 200;

    /**
     * 红外学习_fail
     */
    public static final int EVENT_HOST_STUDY_IRCOD_FAIL = 201;

    /**
     * 主机固件升级
     */
    public static final int EVENT_HOST_FW_UPDATE = 201;


    /**************************
     * 无线固件升级相关
     ********************************/
    /**
     * 固件升级
     */
    public static final int EVENT_WIFI_FW_UPDATE = 202;


    /**************************
     * 主机列表相关
     ********************************/

    /**
     * 主机列表更新
     */
    public static final int EVENT_HOSTLIST_UPDATE = 141;
    /**
     * 选择主机
     */
    public static final int EVENT_HOSTLIST_SEL = 140;

    /**************************
     * IFTTT相关
     ********************************/
    /**
     * 添加ITFFT
     */
    public static final int EVENT_IFTTT_ADD_REQ = 130;

    /**
     * 返回条件信息
     */
    public static final int EVENT_IFTTT_ADD_IF_RETURN = 131;
    /**
     * 返回动作信息
     */
    public static final int EVENT_IFTTT_ADD_THEN_RETURN = 132;


    /**
     * 组名称修改
     */
    public static final int EVENT_ROOM_EDIT = 82;
    /**
     * 组面板项目删除
     */
    public static final int EVENT_ROOM_DEL = 83;
    /**
     * 组添加
     */
    public static final int EVENT_ROOM_ADD_RETURN = 81;
    /**
     * Continues the room codes 81 to 83. Nothing in this class posts or handles it.
     */
    public static final int EVENT_ROOM_ADD_DEVICE = 84;


    /**
     * Builds the table on the first call, when the field is still null, and returns the same
     * instance on later calls. The keys fall in four blocks: 1 to 19, then 1000, 1002 and 1003,
     * then 2001 and 2002, then 3001 to 3012. SparseArray.get returns null for any other id. For
     * example, 1001 and 1004 return null, which is why handlerEvent gives those ids their own
     * branches.
     */
    public static SparseArray<Class> getPanelClassList() {
        if (panelClassList == null) {
            panelClassList = new SparseArray<Class>();

            /**
             * 各个panelId对应的控制面板
             */

            panelClassList.put(1, AirConditioningActivity.class);
            panelClassList.put(2, TVActivity.class);
            panelClassList.put(3, MITVActivity.class);
            panelClassList.put(4, AppleActivity.class);
            panelClassList.put(5, SoundActivity.class);
            panelClassList.put(6, ProjectorActivity.class);
            panelClassList.put(7, FanActivity.class);
            panelClassList.put(8, AimingActivity.class);
            panelClassList.put(9, MassageChairActivity.class);
            panelClassList.put(10, DehumidifierActivity.class);
            panelClassList.put(11, CurtainActivity.class);
            panelClassList.put(12, ElectricCookerActivity.class);
            panelClassList.put(13, HotPotActivity.class);
            panelClassList.put(14, ValveSwitchActivity.class);
            panelClassList.put(15, HeaterActivity.class);
            panelClassList.put(16, SweepingActivity.class);
            panelClassList.put(17, DVDActivity.class);
            panelClassList.put(18, AirCleanerActivity.class);
            panelClassList.put(19, IPTVActivity.class);

            // Panel 1003 maps to OneWayLampOneActivity here. The control, command, voice and
            // wifi-add cases pick a 1003 panel by the device number's suffix and never reach this
            // entry. Only the add, study and sensor cases use it.
            panelClassList.put(1003, OneWayLampOneActivity.class);
            panelClassList.put(1000, CustomPanelActivity.class);
            // The control case has no 1002 branch and reaches this class through the table
            // fallback. The command and voice cases name the same class directly.
            panelClassList.put(1002, TwoWayOutlet6Acitivy.class);

            //传感器
            panelClassList.put(2001, DoorSensorActivity.class);
            // Sensor panels 2001 and 2002 are reached through this table by the study,
            // sensor-command and add cases. The control and voice cases reach them through their
            // final fallback.
            panelClassList.put(2002, InfraredSensorActivity.class);
            //wifi
            panelClassList.put(3001, WifiOutletActivity.class);
            panelClassList.put(3002, WifiTclActivity.class);
            panelClassList.put(3003, WifiLightBeltActivity.class);
            panelClassList.put(3004, WifiWindowCurtainsActivity.class);
            panelClassList.put(3005, WifiValveSwitchActivity.class);
            panelClassList.put(3006, WifiFiveHoleOutletActivity.class);
            // Panel 3007 resolves to WifiAdaptor here. Before the table is used, handlerEvent
            // checks the number's last four characters ("000A", "0008", "0009"). For any other
            // suffix, the control, command and voice cases still fall back to this entry, while
            // the wifi-add case launches nothing.
            panelClassList.put(3007, WifiAdaptor.class);
            panelClassList.put(3008, WifiRGBBulubActivity.class);
            panelClassList.put(3009, WifiFullPowerStripActivity.class);
            panelClassList.put(3010, WifiMGlctivity.class);
            //计量插座
            panelClassList.put(3011, WifiMeasuringOutletActivity.class);
            // 3012 is the highest key. Wifi panel ids above it return null from the table.
            panelClassList.put(3012, WifiXXQActivity.class);

        }
        return panelClassList;
    }

    /**
     * The value -1 marks an unset code. The no-argument constructor leaves it, so such an event
     * reaches the default branch of handlerEvent and returns false unless setEventId is called
     * first.
     */
    int eventId = -1;
    /**
     * The three payload slots are untyped, and each event code decides what they hold.
     * handlerEvent casts obj without an instanceof check, so a payload of the wrong type throws
     * ClassCastException. handlerEvent never reads obj2 or obj3.
     */
    Object obj;
    Object obj2;
    Object obj3;

    /**
     * Sets only the code. The payload slots stay null until they are assigned directly or through
     * the setters.
     */
    public EventEntity(int eventId) {
        this.eventId = eventId;
    }

    public EventEntity() {
    }

    /**
     * 发送MQTT断开事件
     */
    public static void sendMQTTDisconnectEvent() {
        // Each send helper builds a new EventEntity for every post, so two posts from these
        // helpers never share a payload object.
        EventEntity eventEntity = new EventEntity(EVENT_MQTT_DISSCONNECTED);
        EventBus.getDefault().post(eventEntity);
    }

    /**
     * 发送MQTT连接事件
     */
    public static void sendMQTTconnectEvent() {
        EventEntity eventEntity = new EventEntity(EVENT_MQTT_CONNECTED);
        EventBus.getDefault().post(eventEntity);
    }

    /**
     * 发送网络刷新
     */
    public static void sendNetConnectEvent() {
        EventEntity eventEntity = new EventEntity(EVENT_NET_CONNECTED);
        EventBus.getDefault().post(eventEntity);
    }

    /**
     * Puts the message in obj and the duration in obj2. The int is autoboxed to Integer, so
     * receivers must cast obj2 to Integer. No doc comment names this code's payload, so this
     * helper is the place that defines it.
     */
    public static void sendShowMsgEvent(String msg, int duration) {
        EventEntity eventEntity = new EventEntity(EVENT_SHOW_MSG);
        eventEntity.obj = msg;
        // The duration is stored as Integer, so a cast of obj2 to Long or String in a receiver
        // fails.
        eventEntity.obj2 = duration;
        EventBus.getDefault().post(eventEntity);
    }

    /**
     * 发送网络刷新
     */
    public static void sendNetDisconnectEvent() {
        EventEntity eventEntity = new EventEntity(EVENT_NET_DISCONNECTED);
        EventBus.getDefault().post(eventEntity);
    }

    /**
     * 发送主机断开事件
     */
    public static void sendHostDisconnectEvent(String host) {
        EventEntity eventEntity = new EventEntity(EVENT_HOST_DISCONNECTED);
        // setObj has the same effect as the direct field writes in the other helpers. The host
        // string may be null, and it is posted unchanged.
        eventEntity.setObj(host);
        EventBus.getDefault().post(eventEntity);
    }

    /**
     * 发送网络刷新
     */
    public static void sendNetWifiConnectEvent() {
        EventEntity eventEntity = new EventEntity(EVENT_NET_WIFI_CONNECTED);
        EventBus.getDefault().post(eventEntity);
    }

    /**
     * 发送网络刷新
     */
    public static void sendNetWifiDisconnectEvent() {
        EventEntity eventEntity = new EventEntity(EVENT_NET_WIFI_DISCONNECTED);
        EventBus.getDefault().post(eventEntity);
    }

    /**
     * 发送更改语言
     */
    public static void sendLangEvent() {
        EventEntity eventEntity = new EventEntity(EVENT_LANG);
        EventBus.getDefault().post(eventEntity);
    }

    /**
     * Posts EVENT_IFTTT_UPDATE (133) with no payload.
     */
    public static void sendIftttStatUpdatedEvent() {
        EventEntity eventEntity = new EventEntity(EVENT_IFTTT_UPDATE);
        EventBus.getDefault().post(eventEntity);
    }

    /**
     * 发送传感器数据
     */
    public static void sendSensorEvent(SensorEntity sensorEntity) {
        EventEntity eventEntity = new EventEntity(EVENT_SENSOR);
        // The SensorEntity reference is stored as given. Receivers of EVENT_SENSOR cast obj back
        // to SensorEntity.
        eventEntity.obj = sensorEntity;
        EventBus.getDefault().post(eventEntity);
    }

    /**
     * 发送更改换肤
     */
    public static void sendSkinEvent() {
        EventEntity eventEntity = new EventEntity(EVENT_SKIN);
        EventBus.getDefault().post(eventEntity);
    }

    /**
     * 发送设备状态刷新事件，同时通知桌面小部件刷新
     */
    public static void sendDeviceStatUpdatedEvent() {
        // Bus receivers get EVENT_DEVICE_UPDATE first. Only after post returns is the widget
        // update broadcast sent.
        EventEntity eventEntity = new EventEntity(EVENT_DEVICE_UPDATE);
        EventBus.getDefault().post(eventEntity);

        // The Intent holds only the ACTION_APPWIDGET_UPDATE action, with no component and no
        // extras.
        Intent update = new Intent();
        update.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // Sent through the static APP.app, so that field must be set before this helper runs, or
        // the call throws NullPointerException.
        APP.app.sendBroadcast(update);
    }

    //    发送场景的刷新事件
    public static void sendSceneStatUpdatedEvent() {
        EventEntity eventEntity = new EventEntity(EVENT_SCENE_UPDATE);
        EventBus.getDefault().post(eventEntity);
    }

    /**
     * Returns -1 for an event built with the no-argument constructor and never given a code.
     */
    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    /**
     * Returns the raw payload. Callers cast it to the type their event code implies, as
     * handlerEvent does for obj.
     */
    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public Object getObj2() {
        return obj2;
    }

    public void setObj2(Object obj2) {
        this.obj2 = obj2;
    }

    public Object getObj3() {
        return obj3;
    }

    public void setObj3(Object obj3) {
        this.obj3 = obj3;
    }

    /**
     * 处理EventEntity
     *
     * @param context
     * @return boolean true - 如果事件有反馈
     */
    public boolean handlerEvent(Context context) {
        // Logs every code under the tag "TAG" before dispatch, including codes that end in the
        // default branch.
        Log.i("TAG", "" + getEventId());
        switch (getEventId()) {
            // obj is a DeviceItem here, not a DeviceEntity as in the other device cases. For
            // example, panel 7 with host -1 opens HostListActivity with panelId 7, and panel 7
            // with host 3 opens FanActivity with hostId 3.
            case EVENT_DEVICE_ADD:
                DeviceItem deviceItem_add = ((DeviceItem) getObj());
                // The test is less than or equal, so panel 1000 takes this branch and opens
                // CustomPanelActivity, while 1001 and above take the branch further down.
                if (deviceItem_add.getPanel_id() <= 1000) {
                    // A host id of -1 opens HostListActivity with the panel id. Any other host id
                    // opens the panel class from the table with "hostId".
                    if (deviceItem_add.getHost_id() == -1) {
                        Intent intent = new Intent();
                        intent.setClass(context, HostListActivity.class);
                        intent.putExtra("panelId", deviceItem_add.getPanel_id());
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        // This uses the table, so ids with no entry, such as 1001 or 1004, give a
                        // null class to setClass.
                        intent.setClass(context, getPanelClassList().get(deviceItem_add.getPanel_id()));
                        intent.putExtra("hostId", deviceItem_add.getHost_id());
                        context.startActivity(intent);
                    }
                } else {
                    // Above 1000, only host id -1 starts anything (AddNewWifiProductActivity with
                    // the panel id). Any other host id launches nothing, and the case still
                    // returns true.
                    if (deviceItem_add.getHost_id() == -1) {
                        Intent intent = new Intent();
                        intent.setClass(context, AddNewWifiProductActivity.class);
                        intent.putExtra("panelId", deviceItem_add.getPanel_id());
                        context.startActivity(intent);
                    }
                }
                return true;
            // obj is a DeviceEntity here. Every panel this case opens gets "type" 2 and
            // "deviceId". Special panel ids are tested in this order: 1003, 1001, 1004, then the
            // three 3007 suffixes, and only after those does the table fallback run.
            case EVENT_DEVICE_CONTROL:
                DeviceItem deviceItem = ((DeviceEntity) getObj()).getDeviceItem();
                System.out.println(deviceItem.getPanel_id());
                // Panel 1003 is chosen by the last two characters of the device number. For
                // example, a number ending in "1C" opens OneWayLampOneActivity. A suffix outside
                // the seven listed launches nothing, yet the case returns true. The number needs
                // at least two characters, or substring throws StringIndexOutOfBoundsException.
                if (deviceItem.getPanel_id() == 1003) {
                    Intent intent = new Intent();
                    // Each else-if recomputes the same two-character suffix. A new suffix needs
                    // its own branch added in this case, the command case, the voice case and the
                    // wifi-add case.
                    if (deviceItem.getNo().substring(deviceItem.getNo().length() - 2).equals("1A")) {
                        intent.setClass(context, OneWayThreeHoleOutletActivity.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("deviceId", deviceItem.getId());
                        context.startActivity(intent);
                    } else if (deviceItem.getNo().substring(deviceItem.getNo().length() - 2).equals("1B")) {
                        intent.setClass(context, OneWayMiniFiveHoleOutletActivity.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("deviceId", deviceItem.getId());
                        context.startActivity(intent);
                    } else if (deviceItem.getNo().substring(deviceItem.getNo().length() - 2).equals("1D")) {
                        intent.setClass(context, OneWayFiveHoleOutletActivity.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("deviceId", deviceItem.getId());
                        context.startActivity(intent);
                    } else if (deviceItem.getNo().substring(deviceItem.getNo().length() - 2).equals("1C")) {
                        intent.setClass(context, OneWayLampOneActivity.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("deviceId", deviceItem.getId());
                        context.startActivity(intent);
                    } else if (deviceItem.getNo().substring(deviceItem.getNo().length() - 2).equals("3C")) {
                        intent.setClass(context, OneWayLampThreeActivity.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("deviceId", deviceItem.getId());
                        context.startActivity(intent);
                    } else if (deviceItem.getNo().substring(deviceItem.getNo().length() - 2).equals("2C")) {
                        intent.setClass(context, OneWayLampTwoActivity.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("deviceId", deviceItem.getId());
                        context.startActivity(intent);
                    } else if (deviceItem.getNo().substring(deviceItem.getNo().length() - 2).equals("1E")) {
                        intent.setClass(context, pushCurActivtiy.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("deviceId", deviceItem.getId());
                        context.startActivity(intent);
                    }

                } else if (deviceItem.getPanel_id() == 1001) {
                    // Only numbers exactly nine characters long are handled. The last character is
                    // parsed as the lamp count. For example, a nine-character number ending in "3"
                    // gives 3 and opens TwoWayLampThreeActivity. Counts 0 or 4 to 9 match no case,
                    // and other lengths launch nothing.
                    String s = deviceItem.getNo();
                    if (s.length() == 9) {
                        // A non-digit last character makes Integer.parseInt throw
                        // NumberFormatException, which leaves handlerEvent.
                        int lampCount = Integer.parseInt(s.substring(s.length() - 1, s.length()));
                        Log.e("handlerEvent", "handlerEvent: " + lampCount);
                        Intent intent = new Intent();
                        switch (lampCount) {
                            case 1:
                                intent.setClass(context, TwoWayLampOneActivity.class);
                                intent.putExtra("type", 2);
                                intent.putExtra("deviceId", deviceItem.getId());
                                context.startActivity(intent);
                                break;
                            case 2:
                                intent.setClass(context, TwoWayLampTwoActivity.class);
                                intent.putExtra("type", 2);
                                intent.putExtra("deviceId", deviceItem.getId());
                                context.startActivity(intent);
                                break;
                            case 3:
                                intent.setClass(context, TwoWayLampThreeActivity.class);
                                intent.putExtra("type", 2);
                                intent.putExtra("deviceId", deviceItem.getId());
                                context.startActivity(intent);
                                break;
                        }
                    }

                } else if (deviceItem.getPanel_id() == 1004) {
                    Intent intent = new Intent();
                    intent.setClass(context, TwoWayFiveHoleOutletActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("deviceId", deviceItem.getId());
                    context.startActivity(intent);
                } else if (deviceItem.getPanel_id() == 3007 && deviceItem.getNo().substring(deviceItem.getNo().length() - 4, deviceItem.getNo().length()).equals("000A")) {
                    Intent intent = new Intent();
                    intent.setClass(context, WifiAdaptor.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("deviceId", deviceItem.getId());
                    context.startActivity(intent);
                } else if (deviceItem.getPanel_id() == 3007 && deviceItem.getNo().substring(deviceItem.getNo().length() - 4, deviceItem.getNo().length()).equals("0008")) {
                    Intent intent = new Intent();
                    intent.setClass(context, OnewayAdaptor.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("deviceId", deviceItem.getId());
                    context.startActivity(intent);
                } else if (deviceItem.getPanel_id() == 3007 && deviceItem.getNo().substring(deviceItem.getNo().length() - 4, deviceItem.getNo().length()).equals("0009")) {
                    Intent intent = new Intent();
                    intent.setClass(context, TwowayAdaptor.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("deviceId", deviceItem.getId());
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, getPanelClassList().get(deviceItem.getPanel_id()));
                    intent.putExtra("type", 2);
                    intent.putExtra("deviceId", deviceItem.getId());
                    context.startActivity(intent);
                }
                return true;
            // The study mode always uses the table and sends "type" 1, with no suffix rules. A
            // 1003 device therefore always opens OneWayLampOneActivity, and 1001 or 1004 give a
            // null class.
            case EVENT_DEVICE_STUDY:
                DeviceItem deviceItemStudy = ((DeviceEntity) getObj()).getDeviceItem();
                Intent intentStudy = new Intent();
                intentStudy.setClass(context, getPanelClassList().get(deviceItemStudy.getPanel_id()));
                intentStudy.putExtra("type", 1);
                intentStudy.putExtra("deviceId", deviceItemStudy.getId());
                context.startActivity(intentStudy);
                return true;
            // Routes exactly like EVENT_DEVICE_CONTROL but sends "type" 3. It also has an explicit
            // 1002 branch, which opens the same class the table holds.
            case EVENT_DEVICE_GET_CMD_REQ:
                DeviceEntity deviceEntity = ((DeviceEntity) getObj());
                if (deviceEntity.getDeviceItem().getPanel_id() == 1003) {
                    Intent intent = new Intent();
                    // The same seven suffix rules as the control case. An unmatched suffix starts
                    // nothing, and the case still returns true.
                    if (deviceEntity.getDeviceItem().getNo().substring(deviceEntity.getDeviceItem().getNo().length() - 2).equals("1A")) {
                        intent.setClass(context, OneWayThreeHoleOutletActivity.class);
                        intent.putExtra("type", 3);
                        intent.putExtra("deviceId", deviceEntity.getDeviceItem().getId());
                        context.startActivity(intent);
                    } else if (deviceEntity.getDeviceItem().getNo().substring(deviceEntity.getDeviceItem().getNo().length() - 2).equals("1B")) {
                        intent.setClass(context, OneWayMiniFiveHoleOutletActivity.class);
                        intent.putExtra("type", 3);
                        intent.putExtra("deviceId", deviceEntity.getDeviceItem().getId());
                        context.startActivity(intent);
                    } else if (deviceEntity.getDeviceItem().getNo().substring(deviceEntity.getDeviceItem().getNo().length() - 2).equals("1D")) {
                        intent.setClass(context, OneWayFiveHoleOutletActivity.class);
                        intent.putExtra("type", 3);
                        intent.putExtra("deviceId", deviceEntity.getDeviceItem().getId());
                        context.startActivity(intent);
                    } else if (deviceEntity.getDeviceItem().getNo().substring(deviceEntity.getDeviceItem().getNo().length() - 2).equals("1C")) {
                        intent.setClass(context, OneWayLampOneActivity.class);
                        intent.putExtra("type", 3);
                        intent.putExtra("deviceId", deviceEntity.getDeviceItem().getId());
                        context.startActivity(intent);
                    } else if (deviceEntity.getDeviceItem().getNo().substring(deviceEntity.getDeviceItem().getNo().length() - 2).equals("3C")) {
                        intent.setClass(context, OneWayLampThreeActivity.class);
                        intent.putExtra("type", 3);
                        intent.putExtra("deviceId", deviceEntity.getDeviceItem().getId());
                        context.startActivity(intent);
                    } else if (deviceEntity.getDeviceItem().getNo().substring(deviceEntity.getDeviceItem().getNo().length() - 2).equals("2C")) {
                        intent.setClass(context, OneWayLampTwoActivity.class);
                        intent.putExtra("type", 3);
                        intent.putExtra("deviceId", deviceEntity.getDeviceItem().getId());
                        context.startActivity(intent);
                    } else if (deviceEntity.getDeviceItem().getNo().substring(deviceEntity.getDeviceItem().getNo().length() - 2).equals("1E")) {
                        intent.setClass(context, pushCurActivtiy.class);
                        intent.putExtra("type", 3);
                        intent.putExtra("deviceId", deviceEntity.getDeviceItem().getId());
                        context.startActivity(intent);
                    }
                } else if (deviceEntity.getDeviceItem().getPanel_id() == 1001) {
                    String s = deviceEntity.getDeviceItem().getNo();
                    Intent intent = new Intent();
                    // The Intent is created before the length check. For a number that is not nine
                    // characters long it is discarded without a launch.
                    if (s.length() == 9) {
                        int lampCount = Integer.parseInt(s.substring(s.length() - 1, s.length()));
                        switch (lampCount) {
                            case 1:
                                intent.setClass(context, TwoWayLampOneActivity.class);
                                intent.putExtra("type", 3);
                                intent.putExtra("deviceId", deviceEntity.getDeviceItem().getId());
                                context.startActivity(intent);
                                break;
                            case 2:
                                intent.setClass(context, TwoWayLampTwoActivity.class);
                                intent.putExtra("type", 3);
                                intent.putExtra("deviceId", deviceEntity.getDeviceItem().getId());
                                context.startActivity(intent);
                                break;
                            case 3:
                                intent.setClass(context, TwoWayLampThreeActivity.class);
                                intent.putExtra("type", 3);
                                intent.putExtra("deviceId", deviceEntity.getDeviceItem().getId());
                                context.startActivity(intent);
                                break;
                        }
                    }

                } else if (deviceEntity.getDeviceItem().getPanel_id() == 1002) {
                    Intent intent = new Intent();
                    intent.setClass(context, TwoWayOutlet6Acitivy.class);
                    intent.putExtra("type", 3);
                    intent.putExtra("deviceId", deviceEntity.getDeviceItem().getId());
                    context.startActivity(intent);
                } else if (deviceEntity.getDeviceItem().getPanel_id() == 1004) {
                    Intent intent = new Intent();
                    intent.setClass(context, TwoWayFiveHoleOutletActivity.class);
                    intent.putExtra("type", 3);
                    intent.putExtra("deviceId", deviceEntity.getDeviceItem().getId());
                    context.startActivity(intent);
                } else if (deviceEntity.getDeviceItem().getPanel_id() == 3007 && deviceEntity.getDeviceItem().getNo().substring(deviceEntity.getDeviceItem().getNo().length() - 4, deviceEntity.getDeviceItem().getNo().length()).equals("000A")) {
                    Intent intent = new Intent();
                    intent.setClass(context, WifiAdaptor.class);
                    intent.putExtra("type", 3);
                    intent.putExtra("deviceId", deviceEntity.getDeviceItem().getId());
                    context.startActivity(intent);
                } else if (deviceEntity.getDeviceItem().getPanel_id() == 3007 && deviceEntity.getDeviceItem().getNo().substring(deviceEntity.getDeviceItem().getNo().length() - 4, deviceEntity.getDeviceItem().getNo().length()).equals("0008")) {
                    Intent intent = new Intent();
                    intent.setClass(context, OnewayAdaptor.class);
                    intent.putExtra("type", 3);
                    intent.putExtra("deviceId", deviceEntity.getDeviceItem().getId());
                    context.startActivity(intent);
                } else if (deviceEntity.getDeviceItem().getPanel_id() == 3007 && deviceEntity.getDeviceItem().getNo().substring(deviceEntity.getDeviceItem().getNo().length() - 4, deviceEntity.getDeviceItem().getNo().length()).equals("0009")) {
                    Intent intent = new Intent();
                    intent.setClass(context, TwowayAdaptor.class);
                    intent.putExtra("type", 3);
                    intent.putExtra("deviceId", deviceEntity.getDeviceItem().getId());
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    // The last step for ids the branches above do not handle. An id missing from
                    // the table gives null to setClass.
                    intent.setClass(context, (getPanelClassList().get(deviceEntity.getDeviceItem().getPanel_id())));
                    intent.putExtra("type", 3);
                    intent.putExtra("deviceId", deviceEntity.getDeviceItem().getId());
                    context.startActivity(intent);
                }
                return true;
            // Sensor command requests skip all suffix rules and use only the table, with "type" 4.
            // The panel id is logged under "TAG1111" before the lookup, so a null-class failure
            // can be traced to its id.
            case EVENT_SENSOR_DEVICE_GET_CMD_REQ:
                DeviceEntity deviceEntitys = ((DeviceEntity) getObj());
                Log.i("TAG1111", "" + deviceEntitys.getDeviceItem().getPanel_id());
                Intent intent = new Intent();
                intent.setClass(context, getPanelClassList().get(deviceEntitys.getDeviceItem().getPanel_id()));
                intent.putExtra("type", 4);
                intent.putExtra("deviceId", deviceEntitys.getDeviceItem().getId());
                context.startActivity(intent);
                return true;
            // Routes exactly like EVENT_DEVICE_GET_CMD_REQ, branch for branch, but sends "type" 7.
            // A change to one of these two cases usually needs the same change in the other.
            case EVENT_VOICE_GET_CMD_REQ:
                DeviceEntity deviceEntity2 = ((DeviceEntity) getObj());
                if (deviceEntity2.getDeviceItem().getPanel_id() == 1003) {
                    Intent intent2 = new Intent();
                    if (deviceEntity2.getDeviceItem().getNo().substring(deviceEntity2.getDeviceItem().getNo().length() - 2).equals("1A")) {
                        intent2.setClass(context, OneWayThreeHoleOutletActivity.class);
                        intent2.putExtra("type", 7);
                        intent2.putExtra("deviceId", deviceEntity2.getDeviceItem().getId());
                        context.startActivity(intent2);
                    } else if (deviceEntity2.getDeviceItem().getNo().substring(deviceEntity2.getDeviceItem().getNo().length() - 2).equals("1B")) {
                        intent2.setClass(context, OneWayMiniFiveHoleOutletActivity.class);
                        intent2.putExtra("type", 7);
                        intent2.putExtra("deviceId", deviceEntity2.getDeviceItem().getId());
                        context.startActivity(intent2);
                    } else if (deviceEntity2.getDeviceItem().getNo().substring(deviceEntity2.getDeviceItem().getNo().length() - 2).equals("1D")) {
                        intent2.setClass(context, OneWayFiveHoleOutletActivity.class);
                        intent2.putExtra("type", 7);
                        intent2.putExtra("deviceId", deviceEntity2.getDeviceItem().getId());
                        context.startActivity(intent2);
                    } else if (deviceEntity2.getDeviceItem().getNo().substring(deviceEntity2.getDeviceItem().getNo().length() - 2).equals("1C")) {
                        intent2.setClass(context, OneWayLampOneActivity.class);
                        intent2.putExtra("type", 7);
                        intent2.putExtra("deviceId", deviceEntity2.getDeviceItem().getId());
                        context.startActivity(intent2);
                    } else if (deviceEntity2.getDeviceItem().getNo().substring(deviceEntity2.getDeviceItem().getNo().length() - 2).equals("3C")) {
                        intent2.setClass(context, OneWayLampThreeActivity.class);
                        intent2.putExtra("type", 7);
                        intent2.putExtra("deviceId", deviceEntity2.getDeviceItem().getId());
                        context.startActivity(intent2);
                    } else if (deviceEntity2.getDeviceItem().getNo().substring(deviceEntity2.getDeviceItem().getNo().length() - 2).equals("2C")) {
                        intent2.setClass(context, OneWayLampTwoActivity.class);
                        intent2.putExtra("type", 7);
                        intent2.putExtra("deviceId", deviceEntity2.getDeviceItem().getId());
                        context.startActivity(intent2);
                    } else if (deviceEntity2.getDeviceItem().getNo().substring(deviceEntity2.getDeviceItem().getNo().length() - 2).equals("1E")) {
                        intent2.setClass(context, pushCurActivtiy.class);
                        intent2.putExtra("type", 7);
                        intent2.putExtra("deviceId", deviceEntity2.getDeviceItem().getId());
                        context.startActivity(intent2);
                    }
                } else if (deviceEntity2.getDeviceItem().getPanel_id() == 1001) {
                    String s = deviceEntity2.getDeviceItem().getNo();
                    Intent intent2 = new Intent();
                    if (s.length() == 9) {
                        // The same nine-character, last-digit rule as the other 1001 branches. For
                        // example, a last digit of 1 opens TwoWayLampOneActivity.
                        int lampCount = Integer.parseInt(s.substring(s.length() - 1, s.length()));
                        switch (lampCount) {
                            case 1:
                                intent2.setClass(context, TwoWayLampOneActivity.class);
                                intent2.putExtra("type", 7);
                                intent2.putExtra("deviceId", deviceEntity2.getDeviceItem().getId());
                                context.startActivity(intent2);
                                break;
                            case 2:
                                intent2.setClass(context, TwoWayLampTwoActivity.class);
                                intent2.putExtra("type", 7);
                                intent2.putExtra("deviceId", deviceEntity2.getDeviceItem().getId());
                                context.startActivity(intent2);
                                break;
                            case 3:
                                intent2.setClass(context, TwoWayLampThreeActivity.class);
                                intent2.putExtra("type", 7);
                                intent2.putExtra("deviceId", deviceEntity2.getDeviceItem().getId());
                                context.startActivity(intent2);
                                break;
                        }
                    }

                } else if (deviceEntity2.getDeviceItem().getPanel_id() == 1002) {
                    Intent intent2 = new Intent();
                    intent2.setClass(context, TwoWayOutlet6Acitivy.class);
                    intent2.putExtra("type", 7);
                    intent2.putExtra("deviceId", deviceEntity2.getDeviceItem().getId());
                    context.startActivity(intent2);
                } else if (deviceEntity2.getDeviceItem().getPanel_id() == 1004) {
                    Intent intent2 = new Intent();
                    intent2.setClass(context, TwoWayFiveHoleOutletActivity.class);
                    intent2.putExtra("type", 7);
                    intent2.putExtra("deviceId", deviceEntity2.getDeviceItem().getId());
                    context.startActivity(intent2);
                } else if (deviceEntity2.getDeviceItem().getPanel_id() == 3007 && deviceEntity2.getDeviceItem().getNo().substring(deviceEntity2.getDeviceItem().getNo().length() - 4, deviceEntity2.getDeviceItem().getNo().length()).equals("000A")) {
                    Intent intent2 = new Intent();
                    intent2.setClass(context, WifiAdaptor.class);
                    intent2.putExtra("type", 7);
                    intent2.putExtra("deviceId", deviceEntity2.getDeviceItem().getId());
                    context.startActivity(intent2);
                } else if (deviceEntity2.getDeviceItem().getPanel_id() == 3007 && deviceEntity2.getDeviceItem().getNo().substring(deviceEntity2.getDeviceItem().getNo().length() - 4, deviceEntity2.getDeviceItem().getNo().length()).equals("0008")) {
                    Intent intent2 = new Intent();
                    intent2.setClass(context, OnewayAdaptor.class);
                    intent2.putExtra("type", 7);
                    intent2.putExtra("deviceId", deviceEntity2.getDeviceItem().getId());
                    context.startActivity(intent2);
                } else if (deviceEntity2.getDeviceItem().getPanel_id() == 3007 && deviceEntity2.getDeviceItem().getNo().substring(deviceEntity2.getDeviceItem().getNo().length() - 4, deviceEntity2.getDeviceItem().getNo().length()).equals("0009")) {
                    Intent intent2 = new Intent();
                    intent2.setClass(context, TwowayAdaptor.class);
                    intent2.putExtra("type", 7);
                    intent2.putExtra("deviceId", deviceEntity2.getDeviceItem().getId());
                    context.startActivity(intent2);
                } else {
                    // The table fallback for the voice case. An unknown panel id gives a null
                    // class here as well.
                    Intent intent2 = new Intent();
                    intent2.setClass(context, (getPanelClassList().get(deviceEntity2.getDeviceItem().getPanel_id())));
                    intent2.putExtra("type", 7);
                    intent2.putExtra("deviceId", deviceEntity2.getDeviceItem().getId());
                    context.startActivity(intent2);
                }
                return true;
            // The timer cases return false, unlike the device cases, even though they also start
            // an Activity.
            case EVENT_HOST_WIFI_TIMER ://定时
                // obj must be a byte[]. Any other payload throws ClassCastException before the
                // Activity starts.
                byte[] b = (byte[]) getObj();
                Intent intent_k = new Intent(context, WifiProductTimerAddActivity.class);
                intent_k.putExtra("value", b);
                context.startActivity(intent_k);
                return false;

            // "type" 2 is set before the class is known, so every panel this case opens gets both
            // "type" 2 and "ttt" 6, plus "deviceId". The tests run in this order: 1003, the 3007
            // suffixes, 3001, 3005, ids below 1000, 1001, 1004.
            case EVENT_HOST_WIFI_ADD:
                Intent intent1 = new Intent();
                intent1.putExtra("type", 2);
                // The DeviceEntity cast happens after the Intent is created. A payload of the
                // wrong type throws here and starts nothing.
                DeviceItem deviceItem1 = ((DeviceEntity) getObj()).getDeviceItem();
                System.out.println(deviceItem1.getPanel_id());
                Log.e("handlerEvent", "handlerEven333t: ");
                if (deviceItem1.getPanel_id() == 1003) {

                    // The same seven 1003 suffixes as the other device cases. For example, a
                    // number ending in "1E" opens pushCurActivtiy.
                    if (deviceItem1.getNo().substring(deviceItem1.getNo().length() - 2).equals("1A")) {
                        intent1.setClass(context, OneWayThreeHoleOutletActivity.class);
                        // This case passes its mode under the extra key "ttt" with value 6; "type"
                        // 2 only makes the panel load the stored device.
                        intent1.putExtra("ttt", 6);
                        intent1.putExtra("deviceId", deviceItem1.getId());
                        context.startActivity(intent1);
                    } else if (deviceItem1.getNo().substring(deviceItem1.getNo().length() - 2).equals("1B")) {
                        intent1.setClass(context, OneWayMiniFiveHoleOutletActivity.class);
                        intent1.putExtra("ttt", 6);
                        intent1.putExtra("deviceId", deviceItem1.getId());
                        context.startActivity(intent1);
                    } else if (deviceItem1.getNo().substring(deviceItem1.getNo().length() - 2).equals("1D")) {
                        intent1.setClass(context, OneWayFiveHoleOutletActivity.class);
                        intent1.putExtra("ttt", 6);
                        intent1.putExtra("deviceId", deviceItem1.getId());
                        context.startActivity(intent1);
                    } else if (deviceItem1.getNo().substring(deviceItem1.getNo().length() - 2).equals("1C")) {
                        intent1.setClass(context, OneWayLampOneActivity.class);
                        intent1.putExtra("ttt", 6);
                        intent1.putExtra("deviceId", deviceItem1.getId());
                        context.startActivity(intent1);
                    } else if (deviceItem1.getNo().substring(deviceItem1.getNo().length() - 2).equals("3C")) {
                        intent1.setClass(context, OneWayLampThreeActivity.class);
                        intent1.putExtra("ttt", 6);
                        intent1.putExtra("deviceId", deviceItem1.getId());
                        context.startActivity(intent1);
                    } else if (deviceItem1.getNo().substring(deviceItem1.getNo().length() - 2).equals("2C")) {
                        intent1.setClass(context, OneWayLampTwoActivity.class);
                        intent1.putExtra("ttt", 6);
                        intent1.putExtra("deviceId", deviceItem1.getId());
                        context.startActivity(intent1);
                    } else if (deviceItem1.getNo().substring(deviceItem1.getNo().length() - 2).equals("1E")) {
                        intent1.setClass(context, pushCurActivtiy.class);
                        intent1.putExtra("ttt", 6);
                        intent1.putExtra("deviceId", deviceItem1.getId());
                        context.startActivity(intent1);
                    }

                } else if (deviceItem1.getPanel_id() == 3007 && deviceItem1.getNo().substring(deviceItem1.getNo().length() - 4, deviceItem1.getNo().length()).equals("000A")) {
                    // In this case a 3007 number with a suffix other than "000A", "0008" or "0009"
                    // matches no later branch and launches nothing, because there is no table
                    // fallback at the end.
                    intent1.setClass(context, WifiAdaptor.class);
                    intent1.putExtra("ttt", 6);
                    intent1.putExtra("deviceId", deviceItem1.getId());
                    context.startActivity(intent1);
                } else if (deviceItem1.getPanel_id() == 3007 && deviceItem1.getNo().substring(deviceItem1.getNo().length() - 4, deviceItem1.getNo().length()).equals("0008")) {
                    intent1.setClass(context, OnewayAdaptor.class);
                    intent1.putExtra("ttt", 6);
                    intent1.putExtra("deviceId", deviceItem1.getId());
                    context.startActivity(intent1);
                } else if (deviceItem1.getPanel_id() == 3007 && deviceItem1.getNo().substring(deviceItem1.getNo().length() - 4, deviceItem1.getNo().length()).equals("0009")) {
                    intent1.setClass(context, TwowayAdaptor.class);
                    intent1.putExtra("ttt", 6);
                    intent1.putExtra("deviceId", deviceItem1.getId());
                    context.startActivity(intent1);
                } else if (deviceItem1.getPanel_id() == 3001) {
                    // Panels 3001 and 3005 are matched by exact id and open the same classes the
                    // table holds for them. No other id from 3002 to 3012 is handled here.
                    intent1.setClass(context, WifiOutletActivity.class);
                    intent1.putExtra("ttt", 6);
                    intent1.putExtra("deviceId", deviceItem1.getId());
                    context.startActivity(intent1);
                } else if (deviceItem1.getPanel_id() == 3005) {
                    intent1.setClass(context, WifiValveSwitchActivity.class);
                    intent1.putExtra("ttt", 6);
                    intent1.putExtra("deviceId", deviceItem1.getId());
                    context.startActivity(intent1);
                } else if (deviceItem1.getPanel_id() < 1000) {
                    // Only ids strictly below 1000 use the table. That leaves 1000, 1002, 2001,
                    // 2002 and the unlisted 30xx ids with no matching branch, so they launch
                    // nothing.
                    intent1.setClass(context, getPanelClassList().get(deviceItem1.getPanel_id()));
                    intent1.putExtra("ttt", 6);
                    intent1.putExtra("deviceId", deviceItem1.getId());
                    context.startActivity(intent1);
                } else if (deviceItem1.getPanel_id() == 1001) {
                    // Unlike the other 1001 branches, this one compares the last character as text
                    // and does not require nine characters. For example, "…2" opens
                    // TwoWayLampTwoActivity. An empty number makes substring throw.
                    if (deviceItem1.getNo().substring(deviceItem1.getNo().length() - 1).equals("1")) {
                        intent1.setClass(context, TwoWayLampOneActivity.class);
                        intent1.putExtra("ttt", 6);
                        intent1.putExtra("deviceId", deviceItem1.getId());
                        context.startActivity(intent1);
                    } else if (deviceItem1.getNo().substring(deviceItem1.getNo().length() - 1).equals("2")) {
                        intent1.setClass(context, TwoWayLampTwoActivity.class);
                        intent1.putExtra("ttt", 6);
                        intent1.putExtra("deviceId", deviceItem1.getId());
                        context.startActivity(intent1);
                    } else if (deviceItem1.getNo().substring(deviceItem1.getNo().length() - 1).equals("3")) {
                        intent1.setClass(context, TwoWayLampThreeActivity.class);
                        intent1.putExtra("ttt", 6);
                        intent1.putExtra("deviceId", deviceItem1.getId());
                        context.startActivity(intent1);
                    }
                } else if (deviceItem1.getPanel_id() == 1004) {
                    intent1.setClass(context, TwoWayFiveHoleOutletActivity.class);
                    intent1.putExtra("ttt", 6);
                    intent1.putExtra("deviceId", deviceItem1.getId());
                    context.startActivity(intent1);
                }
                // Returns true even when no branch matched and nothing was launched.
                return true;
            case EVENT_LITTLE_HOST_WIFI_TIMER ://定时
                // The byte[] goes under "van", not the "value" key the 888 case uses. The same
                // Activity receives both.
                byte[] b1 = (byte[]) getObj();
                Intent intent11 = new Intent(context, WifiProductTimerAddActivity.class);
                intent11.putExtra("van", b1);
                context.startActivity(intent11);
                return false;

            case EVENT_WIFI_ADD:
                // obj must be a String here. It is passed on under "values", and the case returns
                // false.
                String b2 = (String) getObj();
                Intent intent12 = new Intent(context, WifiProductTimerAddActivity.class);
                intent12.putExtra("values", b2);
                context.startActivity(intent12);
                return false;

            // Every code without a case returns false and starts nothing. This covers an unset -1
            // and all the status, connection, scene and IFTTT codes.
            default:
                return false;
        }
    }


}
