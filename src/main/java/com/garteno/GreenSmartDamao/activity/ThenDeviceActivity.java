/*
 * Lists the stored devices, minus those with excluded panel ids, and turns one chosen device
 * command into a THEN value. Tapping a row posts event 114 with that DeviceEntity. The screen then
 * waits on the EventBus for event 115, which carries a SceneCommandEntity. addDeviceComm builds
 * the value according to the device's panel id, posts it as event 211 and closes the screen. The
 * filter, the adapter and the click listener all share deviceList, so list positions match across
 * all three.
 */
package com.garteno.GreenSmartDamao.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.db.table.IftttInfo;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.DeviceList;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.SceneCommandEntity;
import com.garteno.GreenSmartDamao.view.CircleImageView;
import com.garteno.GreenSmartDamao.view.NoScrollListView;
import com.garteno.GreenSmartDamao.view.custompanle.CustomPanelButtonBean;
import com.fr.utiles.ByteUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * then的单个设备
 */
public class ThenDeviceActivity extends BaseFragmentActivity {
    private NoScrollListView mListView;
    private DeviceAdapter adapter;
    /**
     * Pruned in place by onCreate. The adapter and the item click listener then read rows from it
     * by position.
     */
    private DeviceList deviceList = new DeviceList(3);
    /**
     * Holds the entries to drop, so the list is not changed while the for-each loop walks it.
     */
    private List<DeviceEntity> flagList = new ArrayList<DeviceEntity>();

    private void initView() {
        mListView = (NoScrollListView) findViewById(R.id.lv_device);
    }

    @Override
    public void changeLang() {
        initTitlebar(getString(R.string.Device_list), true, false, R.drawable.fanhui, -1, null, "");

    }

    @Override
    protected void leftClick() {
        finish();
    }

    @Override
    protected void rightClick() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_then_device);
        // 注册此界面为事件响应页面
        EventBus.getDefault().register(this);
        initView();
        // 过滤掉不支持的设备
        for (DeviceEntity se : deviceList.getList())
            if (se.getDeviceItem().getPanel_id() >= 10000
                    || se.getDeviceItem().getPanel_id() == 3001 || se.getDeviceItem().getPanel_id() == 3002 || se.getDeviceItem().getPanel_id() == 3003 || se.getDeviceItem().getPanel_id() == 3004
                    || se.getDeviceItem().getPanel_id() == 3006 || se.getDeviceItem().getPanel_id() == 3008 || se.getDeviceItem().getPanel_id() == 3012 || se.getDeviceItem().getPanel_id() == 3011
                    || se.getDeviceItem().getPanel_id() == 3009 || se.getDeviceItem().getPanel_id() == 3010 || se.getDeviceItem().getPanel_id() == 3005 || se.getDeviceItem().getPanel_id() == 3007) {
                flagList.add(se);
            }
        deviceList.getList().removeAll(flagList);
        mListView.setFocusable(false);

        adapter = new DeviceAdapter();
        mListView.setAdapter(adapter);
        initListener();
    }

    private void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the filtered list, which is the same list the adapter
                // shows. The screen stays open here and only closes after event 115 is handled.
                DeviceEntity deviceEntity = deviceList.getList().get(position);
                EventEntity evt = new EventEntity(114);
                evt.setObj(deviceEntity);
                EventBus.getDefault().post(evt);

            }
        });

    }

    class DeviceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list shows as an empty list rather than failing.
            return deviceList.getList() == null ? 0 : deviceList.getList().size();
        }

        @Override
        public Object getItem(int position) {
            return deviceList.getList() == null ? null : deviceList.getList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates and caches a row only when there is no recycled view; otherwise it reuses
            // the holder stored in the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(ThenDeviceActivity.this).inflate(R.layout.item_then_device_list, null);
                holder = new ViewHolder();
                holder.iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            DeviceEntity device = deviceList.getList().get(position);
            device.showIcon(holder.iv_icon);
            holder.tv_name.setText(device.getDeviceItem().getName());
            return convertView;
        }

        class ViewHolder {
            CircleImageView iv_icon;
            TextView tv_name;
        }
    }

    /**
     * 事件委托
     */
    public void onEventMainThread(EventEntity event) {
        // Only id 115 is handled. Its object is cast to SceneCommandEntity without a check.
        switch (event.getEventId()) {

            case 115:
                SceneCommandEntity  sceneCommandEntity= (SceneCommandEntity) event.getObj();
                addDeviceComm(sceneCommandEntity);
                break;

            default:
                break;
        }
    }

    /**
     * 设备
     */
    private void addDeviceComm(SceneCommandEntity sceneCommandEntity) {
        // The device id resolves to the entity through DeviceEntity.getDeviceEntityById, and the
        // key selects one command of that device.
        int itemId = sceneCommandEntity.getItem().getDevice_id();// 设备ID
        int itemKey = sceneCommandEntity.getItem().getKey();// 指令ID
        DeviceEntity entity = DeviceEntity.getDeviceEntityById(itemId);
        IftttInfo.ThenDataEntity mThenDataEntity = new IftttInfo.ThenDataEntity();
        mThenDataEntity.setThenName(sceneCommandEntity.getItem().getName());
        EventEntity eventEntity = new EventEntity(211);

        // The panel id chooses how the value is built. Ids below 1000, and 1003, use the stored
        // command bytes for the key. 1000 searches the custom panel buttons. 1001, 1004 and 1002
        // build a 15-byte frame. For any other id, the event is posted without an object.
        if (entity.getDeviceItem().getPanel_id() < 1000) {
            mThenDataEntity.setThenValue(ByteUtil.GetintBybyte(entity.getCommandList().getKey(itemKey).getDeviceCommandItem().getCmdByte()));
            eventEntity.setObj(mThenDataEntity);
        } else if (entity.getDeviceItem().getPanel_id() == 1000) {// 自定义遥控器
            // The loop does not stop at a match, so if several buttons share the key the last one
            // wins; if none match, no value is set.
            for (CustomPanelButtonBean mCustomPanelButtonBean : entity.getCustomPanelBean().getIcons()) {
                if (mCustomPanelButtonBean.getId() == itemKey) {
                    byte[] cmdBytes = mCustomPanelButtonBean.getCmdByte();
                    mThenDataEntity.setThenValue(ByteUtil.GetintBybyte(cmdBytes));
                }
            }
            eventEntity.setObj(mThenDataEntity);
        } else if (entity.getDeviceItem().getPanel_id() == 1001 || entity.getDeviceItem().getPanel_id() == 1004) {// 多模式插座1路
            // Builds a 15-byte frame. Bytes 0–1 are fixed, byte 2 holds the key, and bytes 4–13
            // hold the first 10 bytes of the device number. Bytes 3 and 14 stay zero.
            byte cmdByte[] = new byte[15];
            // String.getBytes uses the platform default charset, and at most ten bytes are copied.
            byte[] noBytes = entity.getDeviceItem().getNo().getBytes();
            // 1001 numbers have 9 characters and 1004 numbers 8: the rest stays 0
            for (int i = 0; i < 10 && i < noBytes.length; i++) {
                cmdByte[i + 4] = noBytes[i];
            }
            cmdByte[0] = (byte) 0x01;
            cmdByte[1] = (byte) 0xfd;
            cmdByte[2] = (byte) itemKey;
            mThenDataEntity.setThenValue(ByteUtil.GetintBybyte(cmdByte));
            eventEntity.setObj(mThenDataEntity);
        } else if (entity.getDeviceItem().getPanel_id() == 1002) {// 多模式插座2路
            // Same frame layout as above, except byte 2 holds an on/off flag and byte 14 holds the
            // channel.
            byte cmdByte[] = new byte[15];
            // The key needs at least two digits: all but the last digit form throughKey, and the
            // last digit is the operation. For example, 32 gives throughKey 3 and operation 2, so
            // byte 2 becomes 0x01 and byte 14 becomes 3.
            String key = String.valueOf(itemKey);
            int throughKey = Integer.parseInt(key.substring(0,
                    key.length() - 1));
            int operation = Integer.parseInt(key.substring(
                    key.length() - 1, key.length()));
            int opera = 0;
            if (operation == 2) {
                opera = 1;
            }
            byte[] noBytes = entity.getDeviceItem().getNo().getBytes();
            for (int i = 0; i < 10 && i < noBytes.length; i++) {
                cmdByte[i + 4] = noBytes[i];
            }
            // Channel 7 becomes 0xff and channel 8 becomes 0x00; any other value is copied as is.
            // Key 71 gives 0xff in byte 14 and 0x00 in byte 2.
            if (throughKey == 7) {
                cmdByte[14] = (byte) 0xff;
            } else if (throughKey == 8) {
                cmdByte[14] = (byte) 0x00;
            } else {
                cmdByte[14] = (byte) throughKey;
            }
            cmdByte[0] = (byte) 0x01;
            cmdByte[1] = (byte) 0xfd;
            // Only an operation digit of 2 sets byte 2 to 1; every other last digit leaves it 0.
            if (opera != 0) {
                cmdByte[2] = (byte) 0x01;
            } else {
                cmdByte[2] = (byte) 0x00;
            }
            mThenDataEntity.setThenValue(ByteUtil.GetintBybyte(cmdByte));
            eventEntity.setObj(mThenDataEntity);
        } else if (entity.getDeviceItem().getPanel_id() == 1003) {// k2多模式插座一路
            mThenDataEntity.setThenValue(ByteUtil.GetintBybyte(entity.getCommandList().getKey(itemKey).getDeviceCommandItem().getCmdByte()));
            eventEntity.setObj(mThenDataEntity);
        }
        // 发送数据
        EventBus.getDefault().post(eventEntity);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
