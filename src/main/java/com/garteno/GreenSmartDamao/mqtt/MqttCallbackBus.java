/*
 * Turns MQTT broker callbacks into host and device state changes, saved through
 * DeviceEntity.update or DeviceKeyNameList and announced to the rest of the app as EventEntity
 * posts on the EventBus. connectionLost marks hosts and host-less devices offline and removes
 * those devices' subscriptions, while messageArrived handles one topic and payload per call. The
 * third topic segment is looked up first as a device number in DeviceList(2) and otherwise matched
 * against the host uids in HostWrapper.hostUid. The payload loses its first six bytes and its last
 * byte; in the rest, byte 0 picks a frame family, byte 1 a command, and most state sits in the
 * bits of byte 2. Exceptions thrown while parsing the payload are logged and parsing stops.
 */
package com.garteno.GreenSmartDamao.mqtt;

import android.text.TextUtils;
import android.util.Log;

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.db.table.DeviceItem;
import com.garteno.GreenSmartDamao.db.table.DeviceKeyNameItem;
import com.garteno.GreenSmartDamao.db.table.WifiTimerItem;
import com.garteno.GreenSmartDamao.hardware.HostWrapper;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.DeviceKeyNameList;
import com.garteno.GreenSmartDamao.model.DeviceList;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.HostEntity;
import com.garteno.GreenSmartDamao.util.TimeUtil;
import com.fr.utiles.ByteUtil;
import com.dorterio.Smarthome.comm.DorterioUid;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Implements Paho's MqttCallback and keeps no state besides its log tag. All state it touches
 * lives in shared objects such as HostWrapper.hostUid, APP.app.dorterioHost and the stored device
 * tables.
 */
public class MqttCallbackBus implements MqttCallback {
    /**
     * Log tag for most Log calls in this class; a few calls pass their own literal tag instead.
     */
    private String TAG = "messageArrived";

    /**
     * Marks everything that depends on the broker as offline when the connection drops.
     */
    @Override
    public void connectionLost(Throwable cause) {
        Log.e(TAG, "connectionLost: " + cause.toString());
        // The disconnect event goes out before any device or host state is changed.
        EventEntity.sendMQTTDisconnectEvent();
        DeviceList wifiDeviceList = new DeviceList(2);
        List<DeviceEntity> list = wifiDeviceList.getList();
        for (DeviceEntity entity : list) {
            // Only devices with host_id -1 are handled here: chuan_id drops to 0, the change is
            // saved, and the device's topic subscription is removed.
            if (entity.getDeviceItem().getHost_id() == -1) {
                entity.getDeviceItem().setChuan_id(0);
                entity.update();
                // "+" is the MQTT single-level wildcard, so this filter covers the device number
                // under any first topic segment.
                MqttManager.getInstance().unsubscribe("/+/" + entity.getDeviceItem().getNo());
            }
        }
        // Every known host is set to state "0". nearHostState runs inside the loop, so three hosts
        // lead to three calls.
        for (DorterioUid host : HostWrapper.hostUid) {
            host.DorterioSetHostState("0");
            APP.app.dorterioHost.nearHostState();
        }
    }

    /**
     * Delivery tokens for published messages are ignored; this callback does nothing.
     */
    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {

    }

    /**
     * Handles one message. It resolves the topic identifier to a device or host, applies the
     * online or offline state, and then dispatches on readBuffer[0] and readBuffer[1] to decode
     * and post device state.
     */
    @Override
    public void messageArrived(String topic, MqttMessage message) {
        // A topic such as "/a/ABC" splits into "", "a" and "ABC", so arrs[2] holds the identifier.
        // Topics with fewer than three segments are ignored.
        String[] arrs = topic.split("/");
        if (arrs.length < 3) {
            return;
        }
        boolean hostonline = false;
        // The list is built for each message. A null entity means arrs[2] is not a device number
        // in this list, so it may be a host uid.
        DeviceList wifiDeviceList = new DeviceList(2);
        DeviceEntity entity = wifiDeviceList.findEntityByNo(arrs[2]);
        byte[] WriteBuffer = message.getPayload();
        // Payloads shorter than seven bytes are ignored completely, offline notices included,
        // because the offline check sits inside this block.
        if (WriteBuffer.length >= 7) {
            try {
                byte[] readBuffer = new byte[WriteBuffer.length - 7];

                // The data part drops the six header bytes and the final byte. For example, a
                // 12-byte payload yields a 5-byte readBuffer holding payload bytes 6 to 10.
                System.arraycopy(WriteBuffer, 6, readBuffer, 0, WriteBuffer.length - 7);
                // MqttMessage.toString renders the payload as text, so any payload containing
                // "offline" anywhere counts as an offline notice.
                if (message.toString().contains("offline")) {
                    if (entity == null) {
                        // An offline notice for a host sets that host's state to "0", sets
                        // sendflags to 2 and calls nearHostState for each matching host.
                        for (DorterioUid host : HostWrapper.hostUid) {
                            if (host.DorterioGetHostUid().equals(arrs[2])) {
                                host.DorterioSetHostState("0");
                                APP.app.dorterioHost.sendflags = 2;
                                APP.app.dorterioHost.nearHostState();
                            }
                        }
                    } else {

                        // A known device that goes offline only gets chuan_id 0 saved; no event is
                        // posted for it.
                        entity.getDeviceItem().setChuan_id(0);
                        entity.update();
                    }
                } else {
                    // When no device matches, each host whose uid equals the identifier is marked
                    // online ("1") and flagged in hostonline.
                    if (entity == null) {

                        for (DorterioUid host : HostWrapper.hostUid) {
                            if (host.DorterioGetHostUid().equals(arrs[2])) {
                                host.DorterioSetHostState("1");
                                // Payload byte 4 belongs to the stripped header. When it is 0x07,
                                // the first two data bytes are stored as signed decimal text for
                                // temperature and signal, so a byte -3 becomes "-3".
                                if (WriteBuffer[4] == 0x07) {
                                    host.setTemp(readBuffer[0] + "");
                                    host.setSignal(readBuffer[1] + "");
                                }
                                // Event 51 carries the host uid and is posted once for each
                                // matching host.
                                EventEntity event=new EventEntity(51);
                                event.setObj(host.DorterioGetHostUid());
                                EventBus.getDefault().post(event);
                                hostonline = true;
                                APP.app.dorterioHost.sendflags = 2;
                            }
                        }
                        // nearHostState runs once after the scan, whether or not any host matched.
                        APP.app.dorterioHost.nearHostState();
                        // When the identifier matches neither a device nor a host, nothing further
                        // is parsed.
                        if (!hostonline) {
                            return;
                        }
                    }
                    // This log reads data bytes 0 and 1, so a frame with fewer than two data bytes
                    // throws here and ends in the outer catch.
                    Log.e(TAG, "messageArrived: " + readBuffer[0] + "   " + readBuffer[1]);
                    // Together with the log above, this check means only frames with at least
                    // three data bytes reach the dispatch below.
                    if (readBuffer.length != 1 && readBuffer.length != 2) {

                        // Family 3 commands: 0xA1 and 0xA2 carry timer lists, 0xA0, 0xA3 and 0xF2
                        // carry one status byte, and 0xFD, 0xF6 and 0xFE carry panel state decoded
                        // by panel id.
                        if (readBuffer[0] == 0x03) {


                            // Commands are compared as signed Java bytes. (byte)(0xa1 & 0xff) is
                            // -95, which is the value a received 0xA1 holds in readBuffer.
                            if (readBuffer[1] == (byte) (0xa1 & 0xff)) {
                                // 0xA1 frames need at least 24 data bytes; the first 24 form a
                                // header that comes before the 37-byte timer records.
                                if (readBuffer.length >= 24) {

                                    byte[] UserName = new byte[16];
                                    for (int i = 0; i < 16; i++) {
                                        UserName[i] = readBuffer[i + 4];

                                    }

                                    // Integer division counts whole records. A 98-byte readBuffer
                                    // gives (98 - 24) / 37 = 2 records, at offsets 24 and 61, and
                                    // a partial trailing record is not counted.
                                    String recordCount = ((readBuffer.length - 24) / 37) + "";
                                    if (recordCount.equals(Integer.parseInt(recordCount) + "")) {
                                        // An identifier ending in "0001" gets a fresh DeviceEntity
                                        // that carries only that uid, and it replaces any stored
                                        // device that was found. Every other identifier needs the
                                        // looked-up entity.
                                        if (arrs[2].endsWith("0001")) {
                                            entity = new DeviceEntity();
                                            entity.getDeviceItem().setUid(arrs[2]);
                                        }
                                        // Without a matched device or the "0001" substitute, no
                                        // event is posted.
                                        if (entity == null || entity.getDeviceItem() == null)
                                            return;
                                        List<WifiTimerItem> wifi = new ArrayList<WifiTimerItem>();
                                        // One 37-byte buffer is reused for every record. Each
                                        // field is copied out of it before the next arraycopy
                                        // overwrites it.
                                        byte[] by = new byte[37];
                                        // The bound j + 37 <= length stops before a trailing
                                        // partial record, so a stray byte after the last full
                                        // record is ignored.
                                        for (int j = 24; j + 37 <= readBuffer.length; j += 37) {
                                            System.arraycopy(readBuffer, j, by, 0, 37);
                                            WifiTimerItem wifiTimerItem = new WifiTimerItem();
                                            byte[] nameBytes = new byte[20];
                                            System.arraycopy(by, 0, nameBytes, 0, nameBytes.length);
                                            // nameHex is the uppercase hex form of the 20 name
                                            // bytes and is used only by the filter below.
                                            String nameHex = Bytes2HexString(nameBytes);
                                            // The name decodes the same 20 bytes with the platform
                                            // default charset; zero padding survives until trim
                                            // removes it.
                                            String name = new String(by, 0, 20);
                                            // A record is kept only if its trimmed name is not
                                            // blank, its first three bytes are not all zero, and
                                            // its name hex lacks "FFFFFFF", which runs of 0xFF
                                            // bytes produce.
                                            if (!name.trim().equals("") && !(by[0] == 0 && by[1] == 0 && by[2] == 0) && !nameHex.contains("FFFFFFF")) {

                                                wifiTimerItem.setName(name.trim());
                                                // Record layout: bytes 0-19 name, then bytes 21, 22
                                                // and 23 go to setState, setSwitc and setWeek, byte
                                                // 24 sets the repeat text, 25-28 sta, 29-32 id and
                                                // 33-36 time. Byte 20 is not read.
                                                wifiTimerItem.setState(by[21]);
                                                wifiTimerItem.setSwitc(by[22]);
                                                wifiTimerItem.setWeek(by[23]);
                                                // A byte 24 equal to 1 selects the R.string.Repeat
                                                // text; any other value selects R.string.norepeat.
                                                wifiTimerItem.setTime_repeat(by[24] == 1 ? APP.getContext().getResources().getString(R.string.Repeat) + "" : APP.getContext().getResources().getString(R.string.norepeat) + "");
                                                // sta takes bytes 25 to 28 as signed ints, so a byte
                                                // 0xFF becomes -1.
                                                int[] sta = new int[4];
                                                for (int k = 0; k < 4; k++) {
                                                    sta[k] = by[k + 25];
                                                }
                                                wifiTimerItem.setSta(sta);
                                                byte[] idBytes = new byte[4];
                                                for (int k = 0; k < idBytes.length; k++) {
                                                    idBytes[k] = by[k + 29];
                                                }
                                                // The id is assembled from record bytes 29 to 32 by
                                                // ByteUtil.bytesToInt, reading from offset 0 of the
                                                // copy.
                                                wifiTimerItem.setId(ByteUtil.bytesToInt(idBytes, 0));
                                                byte[] timeBytes = new byte[4];
                                                for (int k = 0; k < timeBytes.length; k++) {
                                                    timeBytes[k] = by[k + 33];
                                                }
                                                // The four time bytes are multiplied by 1000 before
                                                // use, so both the date text and setTimer get
                                                // milliseconds; 60 becomes 60000.
                                                Long timer = ByteUtil.bytesToLong(timeBytes);
                                                wifiTimerItem.setTime(TimeUtil.stampToDate(timer * 1000));
                                                wifiTimerItem.setTimer(timer * 1000);
                                                wifi.add(wifiTimerItem);
                                            }
                                        }
                                        // Event 188 is posted even when no record passed the
                                        // filter, with the possibly empty list in obj and the
                                        // entity in obj2.
                                        EventEntity event = new EventEntity();
                                        event.setEventId(188);
                                        event.setObj(wifi);
                                        event.setObj2(entity);
                                        EventBus.getDefault().post(event);
                                        Log.e("callBack", "callBackffff: 111********");
                                    }

                                }


                            } else if (readBuffer[1] == (byte) (0xa0 & 0xff)) {


                                byte[] UserName = new byte[16];
                                for (int i = 0; i < 16; i++) {
                                    UserName[i] = readBuffer[i + 4];

                                }
                                // 0xA0 resolves its entity the same way as 0xA1, including the
                                // "0001" substitute.
                                if (arrs[2].endsWith("0001")) {
                                    entity = new DeviceEntity();
                                    entity.getDeviceItem().setUid(arrs[2]);
                                }
                                if (entity == null || entity.getDeviceItem() == null)
                                    return;
                                // Event 196 puts the entity in obj and byte 2, boxed as Integer,
                                // in obj2. This is the reverse of the slot order used by events
                                // 222 and 223.
                                EventEntity event = new EventEntity(196);
                                event.setObj2((int) readBuffer[2]);
                                event.setObj(entity);
                                EventBus.getDefault().post(event);


                            } else if (readBuffer[1] == (byte) (0xa3 & 0xff)) {
                                System.out.println("修改成功******");
                                byte[] UserName = new byte[16];
                                for (int i = 0; i < 16; i++) {
                                    UserName[i] = readBuffer[i + 4];

                                }
                                String ll = new String(UserName);
                                System.out.println(new String(UserName, 0, UserName.length));
                                // 0xA3 uses the same "0001" substitution and null check as 0xA0.
                                if (arrs[2].endsWith("0001")) {
                                    entity = new DeviceEntity();
                                    entity.getDeviceItem().setUid(arrs[2]);
                                }
                                if (entity == null || entity.getDeviceItem() == null)
                                    return;
                                System.out.println("******");
                                // Event 223 carries byte 2 as an Integer in obj and the entity in
                                // obj2.
                                EventEntity event = new EventEntity();
                                event.setEventId(223);
                                event.setObj((int) readBuffer[2]);
                                event.setObj2(entity);
                                EventBus.getDefault().post(event);
                            } else if (readBuffer[1] == (byte) (0xfd & 0xff) || readBuffer[1] == (byte) (0xf6 & 0xff) || readBuffer[1] == (byte) (0xfe & 0xff)) {
                                // Status frames set chuan_id to 1, the opposite of the 0 written
                                // by offline notices and connectionLost. The value is saved by the
                                // update after the panel branches.
                                entity.getDeviceItem().setChuan_id(1);
                                // The panel id picks the decoding. Panels 3001, 3009 and 3010
                                // share this one.
                                if (entity.getDeviceItem().getPanel_id() == 3001 || entity.getDeviceItem().getPanel_id() == 3009 || entity.getDeviceItem().getPanel_id() == 3010) {
                                    System.out.println("wifi插座");
                                    // Integer.toBinaryString drops leading zeros, so this chain
                                    // pads to eight characters with index 0 holding bit 7: 5 gives
                                    // "101", then "00000101". A negative byte sign-extends to 32
                                    // characters, matches no length and leaves str empty.
                                    String hex = Integer.toBinaryString(readBuffer[2]);
                                    String str = "";
                                    if (hex.length() == 1) {
                                        str = "0000000" + hex;
                                    }
                                    if (hex.length() == 2) {
                                        str = "000000" + hex;
                                    }
                                    if (hex.length() == 3) {
                                        str = "00000" + hex;
                                    }
                                    if (hex.length() == 4) {
                                        str = "0000" + hex;
                                    }
                                    if (hex.length() == 5) {
                                        str = "000" + hex;
                                    }
                                    if (hex.length() == 6) {
                                        str = "00" + hex;
                                    }
                                    if (hex.length() == 7) {
                                        str = "0" + hex;
                                    }
                                    if (hex.length() == 8) {
                                        str = hex;
                                    }
                                    // An empty str means byte 2 was negative, and the method
                                    // returns without saving or posting.
                                    if (str.length() == 0) {
                                        return;
                                    }

                                    // resStr holds bits 6, 5 and 4. For 0x20, str is "00100000"
                                    // and resStr is "010".
                                    String resStr = str.substring(1, 4);
                                    System.out.println("wifi转接器 = ==== str = =" + str + " res == " + resStr);
                                    // The middle character of resStr, which is bit 5, alone
                                    // decides the status: 1 when set, 2 otherwise. So 0x20 gives
                                    // 1.
                                    if (resStr.substring(1, 2).equals("1")) {
                                        entity.getDeviceItem().setStatus(1);
                                    } else {
                                        entity.getDeviceItem().setStatus(2);
                                    }
                                    // Event 192 carries the three-bit resStr and the entity.
                                    EventEntity event = new EventEntity();
                                    event.setEventId(192);
                                    event.setObj(resStr);
                                    event.setObj2(entity);
                                    EventBus.getDefault().post(event);


                                    //wifi计量插座
                                } else if (entity.getDeviceItem().getPanel_id() == 3011) {
                                    System.out.println("wifi计量插座222222");

                                    // Frames of at most 24 data bytes carry a status byte decoded
                                    // exactly as for 3001. Longer frames carry text from offset
                                    // 24, which is posted unparsed.
                                    if (readBuffer.length <= 24) {


                                        String hex = Integer.toBinaryString(readBuffer[2]);
                                        String str = "";
                                        if (hex.length() == 1) {
                                            str = "0000000" + hex;
                                        }
                                        if (hex.length() == 2) {
                                            str = "000000" + hex;
                                        }
                                        if (hex.length() == 3) {
                                            str = "00000" + hex;
                                        }
                                        if (hex.length() == 4) {
                                            str = "0000" + hex;
                                        }
                                        if (hex.length() == 5) {
                                            str = "000" + hex;
                                        }
                                        if (hex.length() == 6) {
                                            str = "00" + hex;
                                        }
                                        if (hex.length() == 7) {
                                            str = "0" + hex;
                                        }
                                        if (hex.length() == 8) {
                                            str = hex;
                                        }
                                        if (str.length() == 0) {
                                            return;
                                        }

                                        String resStr = str.substring(1, 4);
                                        System.out.println("wifi转接器 = ==== str = =" + str + " res == " + resStr);

                                        if (resStr.substring(1, 2).equals("1")) {
                                            entity.getDeviceItem().setStatus(1);
                                        } else {
                                            entity.getDeviceItem().setStatus(2);
                                        }
                                        EventEntity event = new EventEntity();
                                        event.setEventId(192);
                                        event.setObj(resStr);
                                        event.setObj2(entity);
                                        EventBus.getDefault().post(event);
                                    } else {
                                        // Everything from data byte 24 to the end becomes one
                                        // string in the platform default charset.
                                        String getstr = new String(readBuffer, 24, readBuffer.length - 24);
                                        System.out.println("测试  untieWifiMeasuringOutlet  " + getstr);
                                        EventEntity event = new EventEntity();
                                        event.setEventId(192);
                                        event.setObj(getstr);
                                        event.setObj2(entity);
                                        EventBus.getDefault().post(event);
                                    }

                                } else if (entity.getDeviceItem().getPanel_id() == 3002 || entity.getDeviceItem().getPanel_id() == 6002) {
                                    //wifi插座
                                    String hex = Integer.toBinaryString(readBuffer[2]);
                                    // Same eight-character padding as the 3001 branch; a negative
                                    // byte returns below.
                                    String str = "";
                                    System.out.println("udp = " + hex);
                                    if (hex.length() == 1) {
                                        str = "0000000" + hex;
                                    }
                                    if (hex.length() == 2) {
                                        str = "000000" + hex;
                                    }
                                    if (hex.length() == 3) {
                                        str = "00000" + hex;
                                    }
                                    if (hex.length() == 4) {
                                        str = "0000" + hex;
                                    }
                                    if (hex.length() == 5) {
                                        str = "000" + hex;
                                    }
                                    if (hex.length() == 6) {
                                        str = "00" + hex;
                                    }
                                    if (hex.length() == 7) {
                                        str = "0" + hex;
                                    }
                                    if (hex.length() == 8) {
                                        str = hex;
                                    }
                                    if (str.length() == 0) {
                                        return;
                                    }
                                    // resStr holds bits 5 down to 0. For 0x03, str is "00000011"
                                    // and resStr is "000011".
                                    String resStr = str.substring(2, 8);
                                    if (resStr.indexOf("1") != -1) {
                                        entity.getDeviceItem().setStatus(1);
                                    } else {
                                        entity.getDeviceItem().setStatus(2);
                                    }
                                    // Key entries are fetched by device id, and their list order
                                    // sets which bit each entry receives.
                                    List<DeviceKeyNameItem> list = DeviceKeyNameList.getDeviceKeyNameItemListByDeviceId(entity.getDeviceItem().getId());
                                    for (int i = 0; i < resStr.length(); i++) {
                                        if (5 - i < 0)
                                            return;
                                        // Character i goes to key entry 5 - i. With "000011",
                                        // entries 0 and 1 get status 1 and entries 2 to 5 get 2. A
                                        // list with fewer than six entries makes get throw into
                                        // the outer catch.
                                        DeviceKeyNameItem item = list.get(5 - i);
                                        if (resStr.charAt(i) == '1') {
                                            item.setStatus(1);
                                        } else {
                                            item.setStatus(2);
                                        }

                                        list.set(5 - i, item);
                                    }
                                    // Key statuses are saved before the event is posted. The
                                    // device status is saved later by the update after the
                                    // branches.
                                    DeviceKeyNameList.updateDeviceKeyNameItemList(list);

                                    // Event 193 carries the full eight-character str, not the
                                    // six-bit resStr.
                                    EventEntity event = new EventEntity();
                                    event.setEventId(193);
                                    event.setObj(str);
                                    event.setObj2(entity);
                                    EventBus.getDefault().post(event);
                                } else if (entity.getDeviceItem().getPanel_id() == 3003) {
                                    System.out.println("wifi灯带");
                                    // Panel 3003 frames shorter than 24 data bytes return before
                                    // any change is made.
                                    if (readBuffer.length < 24) {
                                        return;
                                    }
                                    // uid joins data bytes 20 to 22 as signed decimals, so 10, -1
                                    // and 0 give "10:-1:0". The result is stored in the ip field
                                    // at the end of this branch.
                                    String uid = readBuffer[20] + ":" + readBuffer[21] + ":" + readBuffer[22];
                                    int bright = 0;
                                    // Under 0xF6, byte 2 is the brightness as a signed value and
                                    // the device counts as on. Under 0xFE, brightness stays 0 and
                                    // the status is left as stored.
                                    if (readBuffer[1] == (byte) (0xf6 & 0xff)) {
                                        bright = readBuffer[2];
                                        entity.getDeviceItem().setStatus(1);
                                    } else if (readBuffer[1] == (byte) (0xfd & 0xff)) {
                                        String hex = Integer.toBinaryString(readBuffer[2]);
                                        String str = "";
                                        if (hex.length() == 1) {
                                            str = "0000000" + hex;
                                        }
                                        if (hex.length() == 2) {
                                            str = "000000" + hex;
                                        }
                                        if (hex.length() == 3) {
                                            str = "00000" + hex;
                                        }
                                        if (hex.length() == 4) {
                                            str = "0000" + hex;
                                        }
                                        if (hex.length() == 5) {
                                            str = "000" + hex;
                                        }
                                        if (hex.length() == 6) {
                                            str = "00" + hex;
                                        }
                                        if (hex.length() == 7) {
                                            str = "0" + hex;
                                        }
                                        if (hex.length() == 8) {
                                            str = hex;
                                        }
                                        // Unlike the 3001 decoding, a negative byte is kept here.
                                        // Its 32-character form is cut to the last eight
                                        // characters, which are the byte's unsigned bits.
                                        if (hex.length() > 8) {
                                            str = hex.substring(hex.length() - 8, hex.length());
                                        }

                                        // Bit 4 (index 3) is the on flag, and clearing it leaves
                                        // the brightness. For example, 0x96 gives "10010110", bit
                                        // 4 is set, and "10000110" gives 134.
                                        if (str.substring(3, 4).equals("1")) {
                                            StringBuilder cpy = new StringBuilder(str);//如果是可变CharSequence,可以直接进行修改
                                            cpy = cpy.replace(3, 4, "0");
                                            bright = Integer.parseInt(cpy.toString(), 2);
                                            entity.getDeviceItem().setStatus(1);
                                        } else {
                                            // With bit 4 clear, brightness and the uid triple are
                                            // zeroed and the status becomes 2.
                                            bright = 0;
                                            uid = "0" + ":" + "0" + ":" + "0";
                                            entity.getDeviceItem().setStatus(2);
                                            System.out.println("zzzzz = " + str);
                                        }
                                    }
                                    // mode joins data bytes 3 and 23 as signed decimals, for
                                    // example "2:0".
                                    String mode = readBuffer[3] + ":" + readBuffer[23];
                                    entity.getDeviceItem().setIp(uid);
                                    EventEntity event = new EventEntity();
                                    // Event 198 carries the entity in obj, mode in obj2 and the
                                    // brightness in obj3.
                                    event.setEventId(198);
                                    event.setObj(entity);
                                    event.setObj2(mode);
                                    event.setObj3(bright);
                                    EventBus.getDefault().post(event);
                                } else if (entity.getDeviceItem().getPanel_id() == 3008) {
                                    System.out.println("wifirgb灯带");
                                    // Panel 3008 also needs 24 data bytes, because it reads bytes
                                    // 20 to 23.
                                    if (readBuffer.length < 24) {
                                        return;
                                    }
                                    String uid = readBuffer[20] + ":" + readBuffer[21] + ":" + readBuffer[22];
                                    int bright = 0;
                                    int value = 0;
                                    // Under 0xF6, byte 2 is padded the same way as for 3003,
                                    // negative bytes included, and the device is marked on
                                    // whatever the bits say.
                                    if (readBuffer[1] == (byte) (0xf6 & 0xff)) {
                                        String hex = Integer.toBinaryString(readBuffer[2]);
                                        String str = "";
                                        if (hex.length() == 1) {
                                            str = "0000000" + hex;
                                        }
                                        if (hex.length() == 2) {
                                            str = "000000" + hex;
                                        }
                                        if (hex.length() == 3) {
                                            str = "00000" + hex;
                                        }
                                        if (hex.length() == 4) {
                                            str = "0000" + hex;
                                        }
                                        if (hex.length() == 5) {
                                            str = "000" + hex;
                                        }
                                        if (hex.length() == 6) {
                                            str = "00" + hex;
                                        }
                                        if (hex.length() == 7) {
                                            str = "0" + hex;
                                        }
                                        if (hex.length() == 8) {
                                            str = hex;
                                        }
                                        if (hex.length() > 8) {
                                            str = hex.substring(hex.length() - 8, hex.length());
                                        }
                                        // When bit 5 (index 2) is set, value becomes 1 and
                                        // clearing bits 5 and 4 leaves the brightness. For
                                        // example, 0x2A gives "00101010", value 1 and "00001010" =
                                        // 10.
                                        if (str.substring(2, 3).endsWith("1")) {

                                            StringBuilder cpy = new StringBuilder(str);//如果是可变CharSequence,可以直接进行修改
                                            cpy = cpy.replace(2, 4, "00");
                                            bright = Integer.parseInt(cpy.toString(), 2);
                                            value = 1;

                                        } else if (str.substring(2, 3).endsWith("0")) {
                                            StringBuilder cpy = new StringBuilder(str);//如果是可变CharSequence,可以直接进行修改
                                            cpy = cpy.replace(2, 4, "00");
                                            bright = Integer.parseInt(str, 2);

                                        }
                                        Log.e(TAG, "messageArrived: arrdd1 " + str + " " + bright);

                                        entity.getDeviceItem().setStatus(1);
                                    } else if (readBuffer[1] == (byte) (0xfd & 0xff)) {
                                        String hex = Integer.toBinaryString(readBuffer[2]);
                                        String str = "";
                                        if (hex.length() == 1) {
                                            str = "0000000" + hex;
                                        }
                                        if (hex.length() == 2) {
                                            str = "000000" + hex;
                                        }
                                        if (hex.length() == 3) {
                                            str = "00000" + hex;
                                        }
                                        if (hex.length() == 4) {
                                            str = "0000" + hex;
                                        }
                                        if (hex.length() == 5) {
                                            str = "000" + hex;
                                        }
                                        if (hex.length() == 6) {
                                            str = "00" + hex;
                                        }
                                        if (hex.length() == 7) {
                                            str = "0" + hex;
                                        }
                                        if (hex.length() == 8) {
                                            str = hex;
                                        }
                                        if (hex.length() > 8) {
                                            str = hex.substring(hex.length() - 8, hex.length());
                                        }
                                        Log.e(TAG, "messageArrived: arrdd2 " + str);

                                        // Under 0xFD, bit 5 sets value and bit 4 is the on flag.
                                        if (str.substring(2, 3).equals("1")) {
                                            value = 1;
                                        } else {
                                            value = 0;
                                        }

                                        // With the on flag set, clearing bits 5 and 4 gives the
                                        // brightness. For example, 0x3A gives "00111010", value 1,
                                        // on, and "00001010" = 10.
                                        if (str.substring(3, 4).equals("1")) {
                                            StringBuilder cpy = new StringBuilder(str);//如果是可变CharSequence,可以直接进行修改
                                            cpy = cpy.replace(2, 4, "00");
                                            bright = Integer.parseInt(cpy.toString(), 2);
                                            entity.getDeviceItem().setStatus(1);
                                        } else {
                                            // Off is marked by brightness -1, a zeroed triple and
                                            // status 2, while value still reflects bit 5.
                                            bright = -1;
                                            uid = "0" + ":" + "0" + ":" + "0";
                                            entity.getDeviceItem().setStatus(2);
                                            System.out.println("zzzzz = " + str);
                                        }
                                    }
                                    // The ip field ends as six colon-joined numbers: the triple,
                                    // bytes 3 and 23, then the brightness. For example:
                                    // "10:-1:0:2:0:10".
                                    uid = uid + ":" + (readBuffer[3] + ":" + readBuffer[23]);
                                    uid = uid + ":" + bright;
                                    entity.getDeviceItem().setIp(uid);
                                    // Event 181 carries only value, with no entity attached. The
                                    // new ip and status reach storage through the update after the
                                    // branches.
                                    EventEntity event = new EventEntity();
                                    event.setObj(value);
                                    event.setEventId(181);
                                    EventBus.getDefault().post(event);


                                } else if (entity.getDeviceItem().getPanel_id() == 3004) {
                                    System.out.println("wifi窗帘");
                                    // Byte 2 is stored as the status without decoding, so 3 stays
                                    // 3.
                                    entity.getDeviceItem().setStatus(readBuffer[2]);

                                    EventEntity event = new EventEntity();
                                    event.setEventId(197);
                                    event.setObj(entity);
                                    EventBus.getDefault().post(event);
                                } else if (entity.getDeviceItem().getPanel_id() == 3005) {
                                    System.out.println("wifi阀门");
                                    // Panel 3005 is decoded like 3001: eight padded bits, resStr
                                    // as bits 6 to 4, status from bit 5, and a return on a
                                    // negative byte.
                                    String hex = Integer.toBinaryString(readBuffer[2]);
                                    String str = "";
                                    if (hex.length() == 1) {
                                        str = "0000000" + hex;
                                    }
                                    if (hex.length() == 2) {
                                        str = "000000" + hex;
                                    }
                                    if (hex.length() == 3) {
                                        str = "00000" + hex;
                                    }
                                    if (hex.length() == 4) {
                                        str = "0000" + hex;
                                    }
                                    if (hex.length() == 5) {
                                        str = "000" + hex;
                                    }
                                    if (hex.length() == 6) {
                                        str = "00" + hex;
                                    }
                                    if (hex.length() == 7) {
                                        str = "0" + hex;
                                    }
                                    if (hex.length() == 8) {
                                        str = hex;
                                    }
                                    if (str.length() == 0) {
                                        return;
                                    }
                                    String resStr = str.substring(1, 4);
                                    System.out.println("wifi转接器 = ====" + resStr + str);

                                    if (resStr.substring(1, 2).equals("1")) {
                                        entity.getDeviceItem().setStatus(1);
                                    } else {
                                        entity.getDeviceItem().setStatus(2);
                                    }
                                    EventEntity event = new EventEntity();
                                    // Event 191 carries resStr and the entity.
                                    event.setEventId(191);
                                    event.setObj(resStr);
                                    event.setObj2(entity);
                                    EventBus.getDefault().post(event);
                                } else if (entity.getDeviceItem().getPanel_id() == 3007 || entity.getDeviceItem().getPanel_id() == 6004) {

                                    System.out.println("wifi转接器");
                                    // Panels 3007 and 6004 pad byte 2 like 3001 and take resStr as
                                    // bits 6 to 4. How those bits are applied depends on the
                                    // device number.
                                    String hex = Integer.toBinaryString(readBuffer[2]);
                                    String str = "";
                                    System.out.println("wifi转接器 = " + hex);
                                    if (hex.length() == 1) {
                                        str = "0000000" + hex;
                                    }
                                    if (hex.length() == 2) {
                                        str = "000000" + hex;
                                    }
                                    if (hex.length() == 3) {
                                        str = "00000" + hex;
                                    }
                                    if (hex.length() == 4) {
                                        str = "0000" + hex;
                                    }
                                    if (hex.length() == 5) {
                                        str = "000" + hex;
                                    }
                                    if (hex.length() == 6) {
                                        str = "00" + hex;
                                    }
                                    if (hex.length() == 7) {
                                        str = "0" + hex;
                                    }
                                    if (hex.length() == 8) {
                                        str = hex;
                                    }
                                    if (str.length() == 0) {
                                        return;
                                    }
                                    String resStr = str.substring(1, 4);
                                    System.out.println("wifi转接器 = ====" + resStr);
                                    // The last four characters of the device number choose the key
                                    // layout; a number shorter than four characters makes
                                    // substring throw into the outer catch.
                                    if (entity.getDeviceItem().getNo().substring(entity.getDeviceItem().getNo().length() - 4, entity.getDeviceItem().getNo().length()).equals("0008")) {
                                        // For "0008", only bit 4 (index 2 of resStr) decides the
                                        // status, and no key entries are touched.
                                        if (resStr.substring(2, 3).equals("1")) {
                                            entity.getDeviceItem().setStatus(1);
                                        } else {
                                            entity.getDeviceItem().setStatus(2);
                                        }
                                    } else if (entity.getDeviceItem().getNo().substring(entity.getDeviceItem().getNo().length() - 4, entity.getDeviceItem().getNo().length()).equals("0009")) {
                                        // For "0009", keyStr is bits 5 and 4. Character i goes to
                                        // key entry 1 - i, so bit 4 drives entry 0.
                                        String keyStr = resStr.substring(1, 3);
                                        if (keyStr.indexOf("1") != -1) {
                                            entity.getDeviceItem().setStatus(1);
                                        } else {
                                            entity.getDeviceItem().setStatus(2);
                                        }
                                        List<DeviceKeyNameItem> list = DeviceKeyNameList.getDeviceKeyNameItemListByDeviceId(entity.getDeviceItem().getId());
                                        for (int i = 0; i < list.size(); i++) {
                                            if (1 - i < 0)
                                                return;
                                            DeviceKeyNameItem item = list.get(1 - i);
                                            if (keyStr.charAt(i) == '1') {
                                                item.setStatus(1);
                                            } else {
                                                item.setStatus(2);
                                            }

                                            list.set(1 - i, item);
                                        }
                                        DeviceKeyNameList.updateDeviceKeyNameItemList(list);
                                    } else {
                                        // Other numbers use all three bits, with character i
                                        // updating entry 2 - i. For example, 0x50 gives "01010000"
                                        // and resStr "101", so entries 2 and 0 get status 1.
                                        if (resStr.indexOf("1") != -1) {
                                            entity.getDeviceItem().setStatus(1);
                                        } else {
                                            entity.getDeviceItem().setStatus(2);
                                        }
                                        List<DeviceKeyNameItem> list = DeviceKeyNameList.getDeviceKeyNameItemListByDeviceId(entity.getDeviceItem().getId());
                                        for (int i = 0; i < list.size(); i++) {
                                            if (2 - i < 0)
                                                return;
                                            DeviceKeyNameItem item = list.get(2 - i);
                                            if (resStr.charAt(i) == '1') {
                                                item.setStatus(1);
                                            } else {
                                                item.setStatus(2);
                                            }

                                            list.set(2 - i, item);
                                        }
                                        DeviceKeyNameList.updateDeviceKeyNameItemList(list);
                                    }

                                    // Event 192 carries the three-bit resStr in all three
                                    // numbering cases.
                                    EventEntity event = new EventEntity();
                                    event.setEventId(192);
                                    event.setObj(resStr);
                                    event.setObj2(entity);
                                    EventBus.getDefault().post(event);
                                } else if (entity.getDeviceItem().getPanel_id() == 3006 || entity.getDeviceItem().getPanel_id() == 6003) {
                                    System.out.println("wifi五孔插");
                                    //wifi五孔插
                                    String hex = "";
                                    System.out.println(readBuffer[2]);
                                    // Panels 3006 and 6003 remap small values before padding, so
                                    // str here is the unpadded binary text.
                                    String str = Integer.toBinaryString(readBuffer[2]);
                                    System.out.println("udp = " + str);
                                    // Values 0 to 7 have their low three bits rotated right by
                                    // one: 1 becomes "00000100", 2 "00000001", 4 "00000010", 3
                                    // "00000101", 5 "00000110" and 6 "00000011", while 0 and 7
                                    // keep their pattern.
                                    if (str.length() == 1) {
                                        hex = readBuffer[2] == 0 ? "00000000" : "00000100";
                                    }
                                    if (str.length() == 2) {
                                        hex = readBuffer[2] == 2 ? "0000000" + str.substring(0, 1) : "00000101";
                                    }
                                    if (str.length() == 3) {
                                        hex = readBuffer[2] == 4 ? "000000" + str.substring(0, 1) + "0" : readBuffer[2] == 5 ? "00000110" : readBuffer[2] == 6 ? "00000011" : "00000" + str;
                                    }
                                    // Values 8 to 127 are only padded to eight characters, with no
                                    // remapping.
                                    if (str.length() == 4) {
                                        hex = "0000" + str;
                                    }
                                    if (str.length() == 5) {
                                        hex = "000" + str;
                                    }
                                    if (str.length() == 6) {
                                        hex = "00" + str;
                                    }
                                    if (str.length() == 7) {
                                        hex = "0" + str;
                                    }
                                    if (str.length() == 8) {
                                        hex = str;
                                    }

                                    // A negative byte leaves hex empty, and the method returns
                                    // without saving.
                                    if (hex.length() == 0)
                                        return;
                                    // res is the low three bits after remapping. Character i
                                    // updates key entry 2 - i, so the list needs at least three
                                    // entries.
                                    String res = hex.substring(5, 8);

                                    System.out.println("res == " + res + " " + hex);
                                    if (res.indexOf("1") != -1) {
                                        entity.getDeviceItem().setStatus(1);
                                    } else {
                                        entity.getDeviceItem().setStatus(2);
                                    }
                                    List<DeviceKeyNameItem> list = DeviceKeyNameList.getDeviceKeyNameItemListByDeviceId(entity.getDeviceItem().getId());
                                    for (int i = 0; i < res.length(); i++) {
                                        DeviceKeyNameItem item = list.get(2 - i);
                                        if (res.charAt(i) == '1') {
                                            item.setStatus(1);
                                        } else {
                                            item.setStatus(2);
                                        }

                                        list.set(2 - i, item);
                                    }
                                    DeviceKeyNameList.updateDeviceKeyNameItemList(list);
                                    EventEntity event = new EventEntity();
                                    // Event 199 carries the full remapped eight-character string,
                                    // not res.
                                    event.setEventId(199);
                                    event.setObj(hex);
                                    event.setObj2(entity);
                                    EventBus.getDefault().post(event);
                                } else if (entity.getDeviceItem().getPanel_id() == 3012) {
                                    Log.e(TAG, "香薰器: " + readBuffer[2]);
                                    // Byte 2 becomes the status unchanged, as for 3004, and event
                                    // 299 carries only the entity.
                                    entity.getDeviceItem().setStatus(readBuffer[2]);
                                    EventEntity event = new EventEntity();
                                    event.setEventId(299);
                                    event.setObj(entity);
                                    EventBus.getDefault().post(event);
                                }
                                // This saves the entity after whichever panel branch ran,
                                // including chuan_id 1. Panel ids that match no branch still get
                                // this save, but branches that returned early skip it.
                                entity.update();


                            } else if (readBuffer[1] == (byte) (0xf2 & 0xff)) {
                                System.out.println("清空成功******");
                                byte[] UserName = new byte[16];
                                for (int i = 0; i < 16; i++) {
                                    UserName[i] = readBuffer[i + 4];

                                }
                                // 0xF2 resolves its entity the same way as the 0xA0 and 0xA3
                                // replies.
                                if (arrs[2].endsWith("0001")) {
                                    entity = new DeviceEntity();
                                    entity.getDeviceItem().setUid(arrs[2]);
                                }
                                if (entity == null || entity.getDeviceItem() == null)
                                    return;
                                System.out.println("******");
                                EventEntity event = new EventEntity();
                                // Event 222 carries byte 2 as an Integer in obj and the entity in
                                // obj2.
                                event.setEventId(222);
                                event.setObj((int) readBuffer[2]);
                                event.setObj2(entity);
                                EventBus.getDefault().post(event);
                            } else if (readBuffer[1] == (byte) (0xa2 & 0xff) && readBuffer.length >= 24) {
                                // 0xA2 needs at least 24 data bytes. This loop prints every data
                                // byte as signed decimals without separators.
                                for (int i = 0; i < readBuffer.length; i++) {
                                    System.out.print("" + readBuffer[i]);
                                }
                                byte[] UserName = new byte[16];
                                for (int i = 0; i < 16; i++) {
                                    UserName[i] = readBuffer[i + 4];

                                }
                                if (arrs[2].endsWith("0001")) {
                                    entity = new DeviceEntity();
                                    entity.getDeviceItem().setUid(arrs[2]);
                                }
                                if (entity == null || entity.getDeviceItem() == null)
                                    return;
                                List<WifiTimerItem> wifi = new ArrayList<WifiTimerItem>();
                                System.out.println("xiabiaoss  = 24 " + WriteBuffer.length);
                                byte[] by = new byte[37];
                                for (int j = 24; j + 37 <= readBuffer.length; j += 37) {
                                    System.arraycopy(readBuffer, j, by, 0, 37);
                                    WifiTimerItem wifiTimerItem = new WifiTimerItem();
                                    String name = new String(by, 0, 20);
                                    // The 0xA2 records use the same 37-byte layout as 0xA1 and the
                                    // same blank-name and zero-prefix checks, but without the
                                    // "FFFFFFF" check.
                                    if (!name.trim().equals("") && !(by[0] == 0 && by[1] == 0 && by[2] == 0)) {

                                        wifiTimerItem.setName(name.trim());
                                        wifiTimerItem.setState(by[21]);
                                        wifiTimerItem.setSwitc(by[22]);
                                        wifiTimerItem.setWeek(by[23]);
                                        // The repeat text here comes from fixed string literals
                                        // rather than string resources.
                                        wifiTimerItem.setTime_repeat(by[24] == 1 ? "重复 " : "不重复 ");
                                        int[] sta = new int[4];
                                        for (int k = 0; k < 4; k++) {
                                            sta[k] = by[k + 25];
                                        }
                                        wifiTimerItem.setSta(sta);
                                        byte[] idBytes = new byte[4];
                                        for (int k = 0; k < idBytes.length; k++) {
                                            idBytes[k] = by[k + 29];
                                        }
                                        wifiTimerItem.setId(ByteUtil.bytesToInt(idBytes, 0));
                                        byte[] timeBytes = new byte[4];
                                        for (int k = 0; k < timeBytes.length; k++) {
                                            timeBytes[k] = by[k + 33];
                                        }
                                        // Only the formatted date is set here; unlike 0xA1,
                                        // setTimer is not called.
                                        wifiTimerItem.setTime(TimeUtil.stampToDate(ByteUtil.bytesToLong(timeBytes) * 1000L));
                                        wifi.add(wifiTimerItem);
                                    }
                                }
                                EventEntity event = new EventEntity();
                                // Event 195 puts byte 2 in obj, the entity in obj2 and the timer
                                // list in obj3.
                                event.setEventId(195);
                                event.setObj((int) readBuffer[2]);
                                event.setObj2(entity);
                                event.setObj3(wifi);
                                EventBus.getDefault().post(event);
                            }


                        } else if (readBuffer[0] == 4) {


                            // Family 4, command 0x10, carries a 20-byte text at data offset 4 of
                            // the form identifier:version.
                            if (readBuffer[1] == 0x10) {
                                // All 20 bytes become part of the string, so trailing padding
                                // stays in the version part. The version is used only when exactly
                                // three characters follow the colon.
                                String msg = new String(readBuffer, 4, 20);
                                if (msg.indexOf(":") != -1) {
                                    // A text with more than one colon splits into more than two
                                    // parts and is ignored.
                                    String[] v = msg.split(":");
                                    if (v.length == 2) {
                                        String ui = v[0];
                                        String version = "";
                                        // A three-character version such as "105" becomes "1.0.5".
                                        if (v[1].length() == 3) {
                                            version = v[1].substring(0, 1) + "." + v[1].substring(1, 2) + "." + v[1].substring(2, 3);
                                            System.out.println("ui = " + ui + " version = " + version);
                                            DorterioUid fun = null;
                                            // All hosts are scanned, and the last one whose uid
                                            // matches wins.
                                            for (DorterioUid host : HostWrapper.hostUid) {
                                                System.out.println("DorterioUid = " + host.DorterioGetHostUid());
                                                if (host.DorterioGetHostUid().equals(ui)) {
                                                    fun = host;
                                                    System.out.println("uid = " + host.DorterioGetHostUid());
                                                }
                                            }
                                            // A matching host gets the version and event 201 with
                                            // no payload. Otherwise the devices of DeviceList(3)
                                            // are searched by number, and a match gets the version
                                            // and event 202.
                                            if (fun != null) {
                                                fun.setVersion(version);
                                                EventEntity event = new EventEntity(201);
                                                EventBus.getDefault().post(event);
                                            } else {
                                                DeviceEntity entity2 = null;
                                                DeviceList wifiList = new DeviceList(3);
                                                List<DeviceEntity> list = wifiList.getList();
                                                for (DeviceEntity device : list) {
                                                    if (device.getDeviceItem().getNo() != null) {
                                                        // Devices with a null number are skipped, and the
                                                        // last matching device wins.
                                                        if (device.getDeviceItem().getNo().equals(ui)) {
                                                            entity2 = device;
                                                        }
                                                    }
                                                }
                                                if (entity2 != null) {
                                                    entity2.getDeviceItem().setVersion(version);
                                                    EventEntity event = new EventEntity(202);
                                                    event.setObj(entity2);
                                                    EventBus.getDefault().post(event);
                                                }
                                            }

                                        }
                                    }
                                }
                            } else if (readBuffer[1] == (byte) (0xfd & 0xff)) {
                                // Event 224 passes data byte 9, boxed as Byte, in obj, and the
                                // topic's entity in obj2. That entity is null when the topic named
                                // a host.
                                EventEntity event = new EventEntity();
                                event.setEventId(224);
                                event.setObj(readBuffer[9]);
                                event.setObj2(entity);
                                EventBus.getDefault().post(event);
                                Log.e("545555555", "messageArrived: 有返回"+readBuffer[9]);
                            }


                        } else if (readBuffer[0] == 1) {

                            // Family 1: data bytes 4 to 11 hold an eight-character id. With type
                            // byte 3 appended in decimal it forms a device number, so "ABCDEFGH"
                            // and 5 give "ABCDEFGH5".
                            byte[] UserName = new byte[8];

                            for (int i = 0; i < 8; i++) {
                                UserName[i] = readBuffer[i + 4];

                            }
                            // The id is decoded with the platform default charset.
                            String uid = new String(UserName);


                            // The composed number is looked up in the same list as the topic
                            // identifier; unknown numbers are dropped silently.
                            DeviceEntity wymEntity = wifiDeviceList.findEntityByNo(uid + readBuffer[3]);
                            Log.e(TAG, "messageArrived: " + wymEntity);
                            if (wymEntity != null) {

                                // Same eight-character padding as the family 3 panels.
                                String hex = Integer.toBinaryString(readBuffer[2]);
                                String str = "";
                                System.out.println("udp = " + hex);
                                if (hex.length() == 1) {
                                    str = "0000000" + hex;
                                }
                                if (hex.length() == 2) {
                                    str = "000000" + hex;
                                }
                                if (hex.length() == 3) {
                                    str = "00000" + hex;
                                }
                                if (hex.length() == 4) {
                                    str = "0000" + hex;
                                }
                                if (hex.length() == 5) {
                                    str = "000" + hex;
                                }
                                if (hex.length() == 6) {
                                    str = "00" + hex;
                                }
                                if (hex.length() == 7) {
                                    str = "0" + hex;
                                }
                                if (hex.length() == 8) {
                                    str = hex;
                                }

                                // str is empty when byte 2 was negative, and then nothing is
                                // updated.
                                if (!TextUtils.isEmpty(str)) {
                                    String res;


                                    // Byte 3 picks which bits count as keys: 5 takes bits 5 to 0,
                                    // 4 takes bits 6 to 4, 1 takes bit 5 only, 2 takes bits 6 and
                                    // 4, and any other value takes bits 6 to 4.
                                    if (readBuffer[3] == (byte) 05) {
                                        res = str.substring(2, 8);
                                    } else if (readBuffer[3] == (byte) 04) {
                                        res = str.substring(1, 4);
                                    } else if (readBuffer[3] == (byte) 01) {
                                        res = str.substring(2, 3);
                                    } else if (readBuffer[3] == (byte) 02) {
                                        res = str.substring(1, 2) + str.substring(3, 4);
                                    } else {
                                        res = str.substring(1, 4);
                                    }
                                    // The device is on when any selected bit is set.
                                    if (res.indexOf("1") != -1) {
                                        wymEntity.getDeviceItem().setStatus(1);
                                    } else {
                                        wymEntity.getDeviceItem().setStatus(2);

                                    }
                                    List<DeviceKeyNameItem> list = DeviceKeyNameList.getDeviceKeyNameItemListByDeviceId(wymEntity.getDeviceItem().getId());
                                    // Without key entries, the device is saved and event 194 is
                                    // posted with the padded str and the composed device number.
                                    if (list.size() == 0) {
                                        wymEntity.update();
                                        EventEntity event = new EventEntity();
                                        event.setEventId(194);
                                        event.setObj(str);
                                        event.setObj2(uid + readBuffer[3]);
                                        EventBus.getDefault().post(event);
                                        APP.app.dorterioHost.sendflags = 2;
                                    } else {
                                        Log.e("callBack3311f", "callBack: " + res.length());
                                        // lastKey is the highest key index, one less than the number
                                        // of selected bits. Character i maps to entry lastKey-i, so
                                        // the last character (the lowest bit) always drives entry
                                        // 0.
                                        int lastKey = 0;
                                        // A one-character result (type 1) keeps lastKey at 0, so
                                        // its only character updates entry 0.
                                        if (res.length() == 2) {
                                            lastKey = 1;
                                        } else if (res.length() == 3) {
                                            lastKey = 2;
                                        } else if (res.length() == 6) {
                                            lastKey = 5;
                                        }

                                        for (int i = 0; i < res.length(); i++) {
                                            // Characters whose entry index is beyond the list are
                                            // skipped instead of throwing.
                                            if (list.size() <= lastKey - i) {
                                                continue;
                                            }

                                            // With three characters, the first one (bit 6) is
                                            // skipped. Bits 5 and 4 update entries 1 and 0, and
                                            // entry 2 keeps its stored status.
                                            if (lastKey == 2) {
                                                if (i == 0) {
                                                    continue;
                                                }
                                            }
                                            Log.e("callBack", "callBack: " + lastKey + " " + i);
                                            DeviceKeyNameItem item = list.get(lastKey - i);
                                            if (res.charAt(i) == '1') {
                                                item.setStatus(1);
                                            } else {
                                                item.setStatus(2);
                                            }

                                            list.set(lastKey - i, item);
                                        }
                                        // Key statuses are saved before the event, so subscribers
                                        // can read them back.
                                        DeviceKeyNameList.updateDeviceKeyNameItemList(list);
                                        EventEntity event = new EventEntity();
                                        event.setEventId(194);
                                        event.setObj(str);
                                        event.setObj2(uid + readBuffer[3]);
                                        EventBus.getDefault().post(event);
                                        // Here the event is posted before the device is saved, the
                                        // reverse of the no-key path above.
                                        wymEntity.update();
                                        APP.app.dorterioHost.sendflags = 2;
                                    }


                                }
                            }
                        } else if (readBuffer[0] == 0 && (readBuffer[1] == (byte) (0xfd & 0xff)|| readBuffer[1] == (byte) (0xfb & 0xff) || readBuffer[1] == (byte) (0xfe & 0xff) || readBuffer[1] == (byte) (0xff & 0xff)||readBuffer[1] == (byte) (0xf9 & 0xff)||readBuffer[1] == (byte) (0xf8 & 0xff))) {
                            // Family 0 with 0xFD describes a new device. Its number is built from
                            // the eight-byte id at offset 4 plus type byte 3, as in family 1.
                            if(readBuffer[1] == (byte) (0xfd & 0xff)){
                                byte[] UserName = new byte[8];

                                for (int i = 0; i < 8; i++) {
                                    UserName[i] = readBuffer[i + 4];

                                }
                                String uid = new String(UserName);
                                Log.e(TAG, "messageArrived: readBuffer " + uid + "  " + readBuffer[3]);
                                DeviceItem item = new DeviceItem();
                                item.setNo(uid + readBuffer[3]);
                                int panel_id = 1001;
                                // The host id comes from the HostEntity whose uid is the topic
                                // identifier.
                                item.setHost_id(HostEntity.getHostEntityByUid(arrs[2]).getHostItem().getId());
                                // The panel id defaults to 1001; type byte 5 gives 1002 and type
                                // byte 4 gives 1004.
                                if (readBuffer[3] == (byte) 05) {
                                    panel_id = 1002;
                                } else if (readBuffer[3] == (byte) 04) {
                                    panel_id = 1004;
                                }
                                item.setPanel_id(panel_id);
                                // The item is only built and posted with event 10; this method
                                // does not save it.
                                EventEntity event = new EventEntity(10);
                                event.setObj(item);
                                EventBus.getDefault().post(event);
                            }else {
                                // The other family 0 codes (0xFB, 0xFE, 0xFF, 0xF9, 0xF8) post the
                                // whole data buffer under event 60, with obj2 set to 0.
                                EventEntity event = new EventEntity(60);
                                // Byte 0 is overwritten with 1 before posting, so subscribers see
                                // 1 at position 0 of the array they receive.
                                readBuffer[0]=0x01;
                                event.setObj(readBuffer);
                                event.setObj2(0);
                                EventBus.getDefault().post(event);
                                Log.e("getDefault", "getDefault: 学习成功 ");
                            }



                            // Both family 0 paths set sendflags to 2 once the event is posted.
                            APP.app.dorterioHost.sendflags = 2;
                        }else {
                            // Unrecognised families are only logged, showing data byte 3.
                            Log.e(TAG, "getDefault: "+readBuffer[3]);
                        }
                    }

                }
            }catch (Exception e){
                // Any exception in parsing, such as an index past the end of a short frame, is
                // logged with its message. State changed before the throw stays changed.
                Log.e(TAG, "Exception: " + e.getMessage());
            }

        }

    }

    public interface lost {
        void onlost(String aa);
    }


    /**
     * Renders bytes as uppercase hex with two digits per byte: {0x0A, (byte) 0xFF} gives "0AFF",
     * and an empty array gives "".
     */
    public static String Bytes2HexString(byte[] b) {
        String ret = "";
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF stops sign extension; without it, byte -1 would print as
            // "ffffffff".
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                // Values below 16 get a leading zero, so 0x0A becomes "0a" before upper-casing.
                hex = '0' + hex;
            }
            ret += hex.toUpperCase();
        }
        return ret;
    }
}
