/*
 * Lists the devices whose panel id is 1001, 1002 or 1004, and turns a device key picked for one of
 * them into a two-way scene trigger value. The list is built once in init from DeviceList(2).
 * Tapping a row posts event 114 carrying that device on the EventBus, which is registered in
 * onCreate and unregistered in onDestroy. When event 115 brings back a SceneCommandEntity,
 * addDeviceComm packs the device number and key into a 13-byte frame. It stores that frame's
 * ByteUtil conversion as the if-value, posts event 210 and closes the screen.
 */
package com.garteno.GreenSmartDamao.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.db.table.IftttInfo;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.DeviceList;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.SceneCommandEntity;
import com.garteno.GreenSmartDamao.view.CircleImageView;
import com.fr.utiles.ByteUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 双向场景设备列表
 */
public class BothWayDeviceListActivity extends BaseFragmentActivity {

    private ListView listView;
    private BothWayDeviceAdapter adapter;
    /**
     * Filled by init before initView attaches the adapter, so adapter rows and click positions
     * index the same list.
     */
    private List<DeviceEntity> deviceEntityList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_both_way_device_list);

        EventBus.getDefault().register(this);

        initTitlebar(getString(R.string.Device_list), true, false, R.drawable.fanhui, -1, null,
                "");
        // initView must run before initListener, which uses the listView that initView looks up.
        init();
        initView();
        initListener();
    }

    @Override
    protected void rightClick() {

    }

    @Override
    protected void leftClick() {
        finish();
    }

    // 初始化
    private void init() {
        deviceEntityList = new ArrayList<>();
        DeviceList deviceList = new DeviceList(2);

        List<DeviceEntity> deviceEntities = deviceList.getList();
        // Keeps only panel ids 1001, 1002 and 1004, the three that addDeviceComm has encodings
        // for; every other panel is left out of the list.
        for (DeviceEntity entity : deviceEntities) {
            if (entity.getDeviceItem().getPanel_id() == 1001
                    || entity.getDeviceItem().getPanel_id() == 1002
                    || entity.getDeviceItem().getPanel_id() == 1004) {
                deviceEntityList.add(entity);
            }
        }

    }

    private void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes deviceEntityList directly because the adapter shows that list
                // in order; event 114 carries the tapped device out on the bus, and this screen
                // reacts again only to event 115.
                DeviceEntity entity = deviceEntityList.get(position);

                EventEntity eventEntity = new EventEntity(114);
                eventEntity.setObj(entity);
                EventBus.getDefault().post(eventEntity);
            }
        });
    }


    private void initView() {
        listView = (ListView) findViewById(R.id.rl_list);
        adapter = new BothWayDeviceAdapter();
        listView.setAdapter(adapter);
    }

    public void onEventMainThread(EventEntity event) {
        switch (event.getEventId()) {
            // Only event 115 is handled, and its object is cast to SceneCommandEntity, so whoever
            // posts 115 must put that type there.
            case 115:
                SceneCommandEntity deviceCommand =
                        (SceneCommandEntity) event.getObj();
                addDeviceComm(deviceCommand);
                break;
            default:
                break;
        }
    }

    // 获取选中设备的情景
    private void addDeviceComm(SceneCommandEntity deviceCommand) {
        // The command's device id is resolved back to a DeviceEntity, whose panel id chooses the
        // encoding below.
        int id = deviceCommand.getItem().getDevice_id();
        int key = deviceCommand.getItem().getKey();

        DeviceEntity entity = DeviceEntity.getDeviceEntityById(id);

        IftttInfo.IfDataEntity dataEntity = new IftttInfo.IfDataEntity();
        dataEntity.setIfName(deviceCommand.getItem().getName());

        // For a panel id other than 1001, 1002 or 1004 the switch falls to default, and event 210
        // is still posted with no object set.
        EventEntity eventEntity = new EventEntity(210);

        switch (entity.getDeviceItem().getPanel_id()) {
            case 1002:
                // Frame layout used by both branches: byte 0 is 0xFD, byte 1 the channel, byte 2
                // the on/off flag, and bytes 3 to 12 the device number's bytes.
                byte[] rgbDouble = new byte[13];

                // key is read as decimal digits: all but the last form the button number and the
                // last one is the state, e.g. key 52 gives realKey 5 and endNum 2. The key needs
                // at least two digits for the prefix to parse.
                String str = String.valueOf(key);
                int realKey = Integer.parseInt(str.substring(0, str.length() - 1));
                int endNum = Integer.parseInt(str.substring(str.length() - 1, str.length()));

                // Only a final digit of 2 means on; any other final digit, e.g. the 1 in key 31,
                // means off.
                boolean on = endNum == 2;

                byte[] rgbByte = entity.getDeviceItem().getNo().getBytes();
                // At most 10 bytes are copied, filling indices 3 to 12, and a shorter number
                // leaves the tail as 0; getBytes uses the platform default charset.
                for (int i = 0; i < 10 && i < rgbByte.length; i++) {
                    rgbDouble[i + 3] = rgbByte[i];
                }

                // Buttons pair into channels: 1-2 give 1, 3-4 give 2, 5-6 give 3, and 7-8 give -1,
                // which the byte cast below stores as 0xFF. A button outside 1 to 8 is kept as is.
                // Example: key 42 gives realKey 4, then channel 2 with on, so bytes 1 and 2 become
                // 2 and 1.
                switch (realKey) {
                    case 1:
                    case 2:
                        realKey = 1;
                        break;
                    case 3:
                    case 4:
                        realKey = 2;
                        break;
                    case 5:
                    case 6:
                        realKey = 3;
                        break;
                    case 7:
                    case 8:
                        realKey = -1;
                }

                rgbDouble[0] = (byte) 0xFD;
                rgbDouble[1] = (byte) realKey;
                if (on) {
                    rgbDouble[2] = (byte) 1;
                } else {
                    rgbDouble[2] = (byte) 0;
                }
                dataEntity.setIfValue(ByteUtil.GetintBybyte(rgbDouble));
                eventEntity.setObj(dataEntity);

                break;

            case 1001:
            case 1004:
                // 0x81/0x01 : ONE, 0x82/0x02 : TWO, 0x84/0x04 : THREE, 0x87/0x07 : ALL;
                // high bit set : open

                byte[] dooByte = new byte[13];
                String daomao = entity.getDeviceItem().getNo();

                // num starts as key, so a value matching none of the eight codes below is written
                // to byte 1 unchanged, with openDoor false.
                int num = key;
                boolean openDoor = false;

                // Example: key 0x84 (decimal 132) matches the third open branch and yields num 3
                // with openDoor true; the two ALL codes store num 255, which the cast into byte 1
                // keeps as 0xFF.
                if (key == Integer.parseInt("81", 16)) {
                    num = 1;
                    openDoor = true;
                } else if (key == Integer.parseInt("01", 16)) {
                    num = 1;
                    openDoor = false;
                } else if (key == Integer.parseInt("82", 16)) {
                    num = 2;
                    openDoor = true;
                } else if (key == Integer.parseInt("02", 16)) {
                    num = 2;
                    openDoor = false;
                } else if (key == Integer.parseInt("84", 16)) {
                    num = 3;
                    openDoor = true;
                } else if (key == Integer.parseInt("04", 16)) {
                    num = 3;
                    openDoor = false;
                } else if (key == Integer.parseInt("87", 16)) {
                    num = 255;
                    openDoor = true;
                } else if (key == Integer.parseInt("07", 16)) {
                    num = 255;
                    openDoor = false;
                }

                byte[] data = daomao.getBytes();
                // 1001 numbers have 9 characters and 1004 numbers 8: the rest stays 0
                for (int i = 0; i < 10 && i < data.length; i++) {
                    dooByte[i + 3] = data[i];
                }

                dooByte[0] = (byte) 0xFD;
                dooByte[1] = (byte) num;
                dooByte[2] = (byte) (openDoor ? 1 : 0);

                dataEntity.setIfValue(ByteUtil.GetintBybyte(dooByte));
                eventEntity.setObj(dataEntity);
                break;

            default:
                break;
        }

        // The activity closes after every handled 115 event, including the default case.
        EventBus.getDefault().post(eventEntity);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the destroyed activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void changeLang() {

    }

    class BothWayDeviceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Returns 0 while the list has not been built, so the ListView can be attached before
            // data exists.
            return deviceEntityList == null ? 0 : deviceEntityList.size();
        }

        @Override
        public Object getItem(int position) {
            return deviceEntityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DeviceEntity entity = deviceEntityList.get(position);
            System.out.println("BothWayDeviceListActivity "+entity.getDeviceItem().getName());
            ViewHolder holder;
            // Rows are recycled: a row is inflated only when convertView is null, and its views
            // are cached in a ViewHolder stored as the row's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getApplication(), R.layout.item_device_list, null);
                holder.iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            entity.showIcon(holder.iv_icon);
            holder.tv_name.setText(entity.getDeviceItem().getName());
            return convertView;
        }

        class ViewHolder {
            CircleImageView iv_icon;
            TextView tv_name;
        }
    }
}
