/*
 * Lets the user pick the THEN action of a sensor rule, with two tabs that switch between a scene
 * list and a device list. Tapping a device posts event 117 carrying that DeviceEntity on the
 * default EventBus. An incoming event with id 118 stores a DeviceCommandEntity in sEntity. The
 * right title-bar action checks that sEntity is set, then hands the command's byte array back to
 * the caller under result code 4 and closes. Scene taps only toggle the highlight held in the
 * scene adapter's selPos; the save path reads only the device command.
 */
package com.garteno.GreenSmartDamao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.LangRes;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.DeviceCommandEntity;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.DeviceList;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.SceneCommandEntity;
import com.garteno.GreenSmartDamao.model.SceneCommandList;
import com.garteno.GreenSmartDamao.model.SceneEntity;
import com.garteno.GreenSmartDamao.model.SceneList;
import com.garteno.GreenSmartDamao.util.ZZToast;
import com.garteno.GreenSmartDamao.view.CircleImageView;

/**
 * 设备作为THEN
 *
 */

public class SensorThenDev extends BaseFragmentActivity implements View.OnClickListener{
    RelativeLayout rl_titlebar;
    ListView lv_scene, lv_device;
    LinearLayout ll_scene, ll_device,ll_main;
    SceneAdapter sceneAdapter;
    DeviceAdapter deviceAdapter;
    ImageView iv_scene,iv_device;
    EditText et_name;
    TextView tv_11,tv_22;
    SceneList sceneList = new SceneList(3);	//场景列表
    DeviceList deviceList = new DeviceList(3);	//设备列表	
    /**
     * Written only by onEventMainThread for event id 118; rightClick refuses to return while it is
     * still null.
     */
    DeviceCommandEntity sEntity;	//保存选择的设备
    String strcmd=null;
    /**
     * TYPE_DEFAULT has the same value as TYPE_ADD, so an activity that never changes this field is
     * in add mode.
     */
    int type = TYPE_DEFAULT;			//区分添加和管理界面

    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_ADD = 1;
    public static final int TYPE_EDIT = 2;

    public static final int TAB_SCENE = 1;
    public static final int TAB_DEVICE = 2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy, so that events are not
        // delivered to a destroyed activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_ifttt_then);
        initTitlebar(getString(R.string.THAN), true, true, R.drawable.fanhui, -1, null, getString(R.string.Save));
        ll_device = (LinearLayout) findViewById(R.id.ll_device);
        ll_scene = (LinearLayout) findViewById(R.id.ll_scene);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        iv_device = (ImageView) findViewById(R.id.iv_device);
        iv_scene = (ImageView) findViewById(R.id.iv_scene);
        lv_device = (ListView) findViewById(R.id.lv_device);
        lv_scene = (ListView) findViewById(R.id.lv_scene);
        et_name = (EditText) findViewById(R.id.et_name);
        tv_11 = (TextView) findViewById(R.id.tv_11);
        tv_22 = (TextView) findViewById(R.id.tv_22);
        sceneAdapter = new SceneAdapter();
        deviceAdapter = new DeviceAdapter();
        lv_scene.setAdapter(sceneAdapter);
        lv_device.setAdapter(deviceAdapter);
        rl_titlebar = (RelativeLayout) findViewById(R.id.rl_titlebar);
        iv_device.setOnClickListener(this);
        iv_scene.setOnClickListener(this);
        //选择场景（再次点击取消选择）
        lv_scene.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping the selected row again clears the selection. With selPos 2, tapping row
                // 2 sets it to -1, while tapping row 4 sets it to 4.
                if (sceneAdapter.selPos == i) {
                    sceneAdapter.selPos = -1;
                } else {
                    sceneAdapter.selPos = i;
                }
                // A full redraw is needed because both the row losing the highlight and the row
                // gaining it must rebind.
                sceneAdapter.notifyDataSetChanged();
            }

        });
        //添加设备命令
        lv_device.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row object is read straight from deviceList because the adapter's getItem
                // returns null.
                Log.i("TAG", "" + deviceList.getList().get(i));
                addSceneCommand((DeviceEntity) deviceList.getList().get(i));
            }
        });


        // The screen opens on the scene tab.
        showTab(TAB_SCENE);
    }

    @Override
    public void changeLang() {
        et_name.setHint(getString(R.string.Name));
        tv_11.setText(getString(R.string.Scenes));
        tv_22.setText(getString(R.string.Devices));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    //保存选择的设备命令并返回
    @Override
    protected void rightClick() {
        // Indexing element 23 below requires the command byte array to hold at least 24 bytes.
        if (setThenDevice()) {
            byte[] ButtonID = sEntity.getDeviceCommandItem().getCmdByte();
            System.out.println("55555555555555sendBuffer[0].cmd---->>"+ButtonID[0]
                    +"\nsendBuffer[1].type-->>"+ButtonID[1]
                    +"\nsendBuffer[2].status-->>"+ButtonID[2]

                    +"\nsendBuffer[23].way-->>"+ButtonID[23]);
            Intent intent=new Intent();
            // The raw command bytes travel under the key "camerauid". The caller tells this result
            // apart by result code 4.
            intent.putExtra("camerauid", ButtonID);
            setResult(4,intent);
            finish();
        }
    }
    @Override
    protected void leftClick() {
        finish();
    }
    //tab
    int getTab(){
        // When neither panel is visible, the scene tab is reported as the current tab.
        if (ll_scene.getVisibility() == View.VISIBLE) {
            return TAB_SCENE;
        } else if (ll_device.getVisibility() == View.VISIBLE) {
            return TAB_DEVICE;
        } else {
            return TAB_SCENE;
        }
    }
    public void showTab(int tab) {
        // Both panels are hidden and both icons reset before one is turned back on, so exactly one
        // tab looks selected. An unknown tab value leaves both panels hidden.
        ll_device.setVisibility(View.GONE);
        ll_scene.setVisibility(View.GONE);
        iv_scene.setImageResource(R.drawable.ifttt_6);
        iv_device.setImageResource(R.drawable.ifttt_18);
        switch (tab) {
            case TAB_DEVICE:
                ll_device.setVisibility(View.VISIBLE);
                iv_device.setImageResource(R.drawable.ifttt_17);
                break;
            case TAB_SCENE:
                ll_scene.setVisibility(View.VISIBLE);
                iv_scene.setImageResource(R.drawable.ifttt_11);
                break;

            default:
                break;
        }

    }
    //设置THEDevice
    boolean setThenDevice(){
        boolean isSuccess = true;
        // An empty name does not fail the check; it is filled with "..." instead. Only a missing
        // device command makes this return false.
        if (et_name.getText().toString().length() < 1) {
            et_name.setText("...");
        }
        if (sEntity == null) {//未选择设备
            new ZZToast(this).show(getString(R.string.Select_Device), 2000);
            isSuccess = false;
        }
        return isSuccess;
    }
    //设置THEScene
    boolean setThenScene(){
        // Passes only when the name is non-empty and a scene row is selected (selPos not -1). The
        // name is checked first, so its toast wins when both are missing.
        boolean isSuccess = false;
        if (et_name.getText().toString().length() < 1) {
            new ZZToast(this).show(LangRes.getString("请填写名称"), 2000);
        } else if (sceneAdapter.selPos < 0) {
            new ZZToast(this).show(LangRes.getString("请选择场景"), 2000);
        } else {
            isSuccess = true;
        }
        return isSuccess;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_scene:
                showTab(TAB_SCENE);
                break;
            case R.id.iv_device:
                showTab(TAB_DEVICE);
                break;
        }
    }
    public void onEventMainThread(EventEntity event) {
        switch (event.getEventId()) {
            //接收选择的设备命令
            case 118:
                sEntity = (DeviceCommandEntity) event.getObj();
                break;

        }
    }

    /**
     * 发送添加设备命令的事件
     *  */
    void addSceneCommand(DeviceEntity entity) {
        // A null entity posts nothing.
        if (entity != null) {
            EventEntity event = new EventEntity(117);
            event.setObj(entity);
            EventBus.getDefault().post(event);
        }
    }


    /********************
     * 适配器
     * *****************************/
    public class DeviceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null deviceList shows zero rows.
            return deviceList != null ? deviceList.getList().size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            // The entity is read from deviceList by position, because getItem returns null.
            DeviceEntity entity = (DeviceEntity) deviceList.getList().get(position);
            LayoutInflater from = LayoutInflater.from(mContext);
            class ViewHolder {
                CircleImageView iv_icon;
                TextView tv_name;

                public ViewHolder(View v) {
                    iv_icon = (CircleImageView) v.findViewById(R.id.iv_icon);
                    tv_name = (TextView) v.findViewById(R.id.tv_name);

                    // The holder stores itself as the view's tag, so a recycled convertView gets
                    // its holder back through getTag without a second findViewById.
                    v.setTag(this);
                }
            }
            if (convertView == null) {
                convertView = from.inflate(
                        R.layout.item_ifttt_device_list, null);
                new ViewHolder(convertView);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // For a null entry the row is returned without rebinding, so a recycled view keeps
            // whatever it last showed.
            if (entity != null) {
                entity.showIcon(holder.iv_icon);
                holder.tv_name.setText(entity.getDeviceItem().getName());
            }


            return convertView;
        }
    }

    // 场景适配器
    public class SceneAdapter extends BaseAdapter {
        /**
         * Index of the highlighted scene row, or -1 when none is selected. It is changed by the
         * list's click listener.
         */
        public int selPos = -1;

        String getCmdListStr(SceneCommandList cmdList) {
            // Despite its name, this flag becomes true after the first command, so an arrow goes
            // before every command except the first. Commands A, B, C give the Scene_act label
            // plus ":A→B→C"; an empty list gives just the label and ":".
            boolean isFirst = false;
            String str = "";
            for (SceneCommandEntity sce : cmdList.getList()) {
                if (isFirst) {
                    str += "→";
                } else {
                    isFirst = true;
                }
                str += sce.getItem().getName();
            }
            return getString(R.string.Scene_act) + ":" + str;
        }
        @Override
        public int getCount() {
            return sceneList != null ? sceneList.getList().size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            SceneEntity entity = (SceneEntity) sceneList.getList().get(position);
            SceneCommandList cmdList = entity.getCommandList();
            LayoutInflater from = LayoutInflater.from(mContext);
            class ViewHolder {
                TextView tv_name, tv_scene_cmd_name;
                ImageView iv_right;

                public ViewHolder(View v) {
                    tv_name = (TextView) v.findViewById(R.id.tv_name);
                    tv_scene_cmd_name = (TextView) v.findViewById(R.id.tv_scene_cmd_name);
                    iv_right = (ImageView) v.findViewById(R.id.iv_right);
                    v.setTag(this);
                }
            }
            if (convertView == null) {
                convertView = from.inflate(
                        R.layout.item_ifttt_scene_list, null);
                new ViewHolder(convertView);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();

            if (entity != null) {

                // This label-only text is replaced by the full command chain when the row is
                // selected.
                holder.tv_scene_cmd_name.setText(getString(R.string.Scene_act) + ":");
                // Both branches set visibility and icon because a recycled row may still carry the
                // previous row's selected state. Only the selected row shows its command chain and
                // the ifttt_14 icon.
                if (position == selPos) {
                    holder.tv_scene_cmd_name.setVisibility(View.VISIBLE);
                    holder.tv_scene_cmd_name.setText(getCmdListStr(cmdList));
                    holder.iv_right.setImageResource(R.drawable.ifttt_14);
                } else {
                    holder.tv_scene_cmd_name.setVisibility(View.GONE);
                    holder.iv_right.setImageResource(R.drawable.ifttt_15);
                }
                holder.tv_name.setText(entity.getItem().getName());

            }
            return convertView;
        }
    }
}
