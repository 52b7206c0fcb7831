/*
 * Lists scenes and lets the user expand one row at a time to see its command chain. On Save, every
 * command of the chosen scene becomes a THEN value, posted one by one as event 211, and then the
 * screen closes. The adapter's selPos is the shared selection: the item listener toggles it,
 * getView reads it to expand a row, and rightClick reads it to pick the scene. The per-panel
 * conversion follows the same branches as addDeviceComm in ThenDeviceActivity.
 */
package com.garteno.GreenSmartDamao.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.db.table.IftttInfo;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.SceneCommandEntity;
import com.garteno.GreenSmartDamao.model.SceneCommandList;
import com.garteno.GreenSmartDamao.model.SceneEntity;
import com.garteno.GreenSmartDamao.model.SceneList;
import com.garteno.GreenSmartDamao.util.ZZToast;
import com.garteno.GreenSmartDamao.view.NoScrollListView;
import com.garteno.GreenSmartDamao.view.custompanle.CustomPanelButtonBean;
import com.fr.utiles.ByteUtil;

/**
 * then的scene界面
 */
public class ThenSceneActivity extends BaseFragmentActivity {

    /**
     * The adapter rows and rightClick both index this list by the same position.
     */
    private SceneList sceneList = new SceneList(3);
    private NoScrollListView lv_scene;
    private SceneAdapter sceneAdapter;

    private void initListener() {
        lv_scene.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the selected row clears the selection to -1, and tapping another row
                // moves it there. The redraw keeps at most one row expanded.
                if (sceneAdapter.selPos == position) {
                    sceneAdapter.selPos = -1;
                } else {
                    sceneAdapter.selPos = position;
                }
                sceneAdapter.notifyDataSetChanged();

            }
        });

    }

    private void initView() {
        lv_scene = (NoScrollListView) findViewById(R.id.lv_scene);
        lv_scene.setFocusable(false);
    }

    @Override
    public void changeLang() {
        // The right-hand Save entry of the title bar calls rightClick.
        initTitlebar(getString(R.string.Scenes), true, true, R.drawable.fanhui, -1, null, getString(R.string.Save));
    }

    @Override
    protected void leftClick() {
        finish();
    }

    @Override
    protected void rightClick() {
        // With no selection, it shows a toast and the screen stays open.
        if (sceneAdapter.selPos == -1) {
            Toast.makeText(this, getString(R.string.choose_), Toast.LENGTH_SHORT).show();
            return;
        }
        // 从场景列表中获取场景中指令列表
        SceneEntity sceneEntity = sceneList.get(sceneAdapter.selPos);
        // Looks the scene up again by id and uses that copy's command list, not the list entry's
        // own.
        SceneCommandList sceneCmdList = SceneEntity.getSceneEntityById(sceneEntity.getItem().getId()).getCommandList();
        // An empty scene shows a toast and closes without posting anything.
        if (0 == sceneCmdList.getList().size()) {
            ZZToast.showOnMainThread("此场景未添加指令");
            finish();
            return;
        }
        // This check covers every command before anything is posted. If any command targets panel
        // 3001 through 3012, nothing is posted and the screen stays open. Commands without a
        // device entity pass the check.
        for (SceneCommandEntity se : sceneCmdList.getList()) {
            if (se.getDeviceEntity() != null && (se.getDeviceEntity().getDeviceItem().getPanel_id() == 3001
                    || se.getDeviceEntity().getDeviceItem().getPanel_id() == 3002
                    || se.getDeviceEntity().getDeviceItem().getPanel_id() == 3003
                    || se.getDeviceEntity().getDeviceItem().getPanel_id() == 3004
                    || se.getDeviceEntity().getDeviceItem().getPanel_id() == 3005
                    || se.getDeviceEntity().getDeviceItem().getPanel_id() == 3006
                    || se.getDeviceEntity().getDeviceItem().getPanel_id() == 3007
                    || se.getDeviceEntity().getDeviceItem().getPanel_id() == 3008
                    || se.getDeviceEntity().getDeviceItem().getPanel_id() == 3009
                    || se.getDeviceEntity().getDeviceItem().getPanel_id() == 3011
                    || se.getDeviceEntity().getDeviceItem().getPanel_id() == 3012
                    || se.getDeviceEntity().getDeviceItem().getPanel_id() == 3010)) {
                ZZToast.showOnMainThread("Wifi设备暂不支持此功能");
                return;
            }
        }
        // Posts one event per command, in scene order, so the receiver gets as many 211 events as
        // the scene has commands.
        for (int k = 0; k < sceneCmdList.getList().size(); k++) {
            SceneCommandEntity sce = sceneCmdList.get(k);
            IftttInfo.ThenDataEntity mThenDataEntity = new IftttInfo.ThenDataEntity();
            EventEntity evt = new EventEntity(211);
            // A command without a device entity still posts an event, with no name and no object.
            if (sce.getDeviceEntity() != null) {
                int panelId = sce.getDeviceEntity().getDeviceItem().getPanel_id();
                mThenDataEntity.setThenName(sce.getItem().getName());
                // Below 1000, and for 1003, the value is the stored command bytes for the
                // command's key.
                if (panelId < 1000) {
                    mThenDataEntity.setThenValue(ByteUtil.GetintBybyte(sce.getDeviceEntity().getCommandList().getKey(sce.getItem().getKey()).getDeviceCommandItem().getCmdByte()));
                    evt.setObj(mThenDataEntity);
                } else if (panelId == 1000) {// 自定义遥控器
                    // Like addDeviceComm, the last button with a matching id wins, and no match
                    // leaves the value unset.
                    for (CustomPanelButtonBean mCustomPanelButtonBean : sce.getDeviceEntity().getCustomPanelBean().getIcons()) {
                        if (mCustomPanelButtonBean.getId() == sce.getItem().getKey()) {
                            byte[] cmdBytes = mCustomPanelButtonBean.getCmdByte();
                            mThenDataEntity.setThenValue(ByteUtil.GetintBybyte(cmdBytes));
                        }
                    }
                    evt.setObj(mThenDataEntity);
                } else if (panelId == 1001 || panelId == 1004) {// 多模式插座1路
                    // Same 15-byte frame as ThenDeviceActivity: fixed bytes 0–1, key in byte 2,
                    // device number in bytes 4–13. Both copies must change together.
                    byte cmdByte[] = new byte[15];
                    String no = sce.getDeviceEntity().getDeviceItem().getNo();
                    int key = sce.getItem().getKey();
                    // Default-charset bytes, of which at most the first ten land in bytes 4 to 13.
                    byte[] noBytes = no.getBytes();
                    // 1001 numbers have 9 characters and 1004 numbers 8: the rest stays 0
                    for (int i = 0; i < 10 && i < noBytes.length; i++) {
                        cmdByte[i + 4] = noBytes[i];
                    }
                    cmdByte[0] = (byte) 0x01;
                    cmdByte[1] = (byte) 0xfd;
                    cmdByte[2] = (byte) key;
                    mThenDataEntity.setThenValue(ByteUtil.GetintBybyte(cmdByte));
                    evt.setObj(mThenDataEntity);
                } else if (panelId == 1002) {// 多模式插座2路
                    byte cmdByte[] = new byte[15];
                    // The last digit is the operation and the rest is the channel. Key 32 gives
                    // byte 2 = 0x01 and byte 14 = 3, while key 71 gives byte 2 = 0x00 and byte 14
                    // = 0xff. The key needs at least two digits.
                    String key = String.valueOf(sce.getItem().getKey());
                    int throughKey = Integer.parseInt(key.substring(0,
                            key.length() - 1));
                    int operation = Integer.parseInt(key.substring(
                            key.length() - 1, key.length()));
                    int opera = 0;
                    if (operation == 2) {
                        opera = 1;
                    }
                    String no = sce.getDeviceEntity().getDeviceItem().getNo();
                    byte[] noBytes = no.getBytes();
                    for (int i = 0; i < 10 && i < noBytes.length; i++) {
                        cmdByte[i + 4] = noBytes[i];
                    }
                    // Channels 7 and 8 map to 0xff and 0x00; other channel numbers are copied as
                    // is.
                    if (throughKey == 7) {
                        cmdByte[14] = (byte) 0xff;
                    } else if (throughKey == 8) {
                        cmdByte[14] = (byte) 0x00;
                    } else {
                        cmdByte[14] = (byte) throughKey;
                    }
                    cmdByte[0] = (byte) 0x01;
                    cmdByte[1] = (byte) 0xfd;
                    // Only an operation digit of 2 yields 0x01.
                    if (opera != 0) {
                        cmdByte[2] = (byte) 0x01;
                    } else {
                        cmdByte[2] = (byte) 0x00;
                    }
                    mThenDataEntity.setThenValue(ByteUtil.GetintBybyte(cmdByte));
                    evt.setObj(mThenDataEntity);
                } else if (panelId == 1003) {// k2多模式插座一路
                    mThenDataEntity.setThenValue(ByteUtil.GetintBybyte(sce.getDeviceEntity().getCommandList().getKey(sce.getItem().getKey()).getDeviceCommandItem().getCmdByte()));
                    evt.setObj(mThenDataEntity);
                }
            }
            EventBus.getDefault().post(evt);

        }
        // Closing after the posts leaves ThenAddActivity to close on its own when it receives 211.
        finish();
    }

    class SceneAdapter extends BaseAdapter {
        /**
         * -1 means no row is selected, which is also the state rightClick rejects.
         */
        public int selPos = -1;

        /**
         * Joins the command names with arrows after the scene label. Commands A, B and C give
         * "label:A→B→C", and an empty list gives only "label:".
         */
        String getCmdListStr(SceneCommandList sceneCmdList) {
            String cmdListStr = "";
            boolean isFirst = false;
            for (SceneCommandEntity sce : sceneCmdList.getList()) {
                // The flag turns true after the first name, so arrows appear only between names.
                if (isFirst) {
                    cmdListStr += "→";
                } else {
                    isFirst = true;
                }
                cmdListStr += sce.getItem().getName();
            }
            return getString(R.string.Scene_act) + ":" + cmdListStr;
        }

        @Override
        public int getCount() {
            return sceneList.getList() == null ? 0 : sceneList.getList().size();
        }

        @Override
        public Object getItem(int position) {
            return sceneList.getList() == null ? null : sceneList.getList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // Inflates a row only when there is no recycled view; otherwise it reuses the holder
            // from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ifttt_scene_list, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SceneEntity sceneEntity = sceneList.getList().get(position);
            SceneCommandList sceneCmdList = sceneEntity.getCommandList();
            // Reset on every bind, because a recycled view may still carry another row's expanded
            // text.
            holder.tv_scene_cmd_name.setText(getString(R.string.Scene_act) + ":");
            // Only the selected row shows its command chain and the alternate arrow icon; all
            // other rows hide the text.
            if (position == selPos) {
                holder.tv_scene_cmd_name.setVisibility(View.VISIBLE);
                holder.tv_scene_cmd_name.setText(getCmdListStr(sceneCmdList));
                holder.iv_right.setImageResource(R.drawable.ifttt_14);
            } else {
                holder.tv_scene_cmd_name.setVisibility(View.GONE);
                holder.iv_right.setImageResource(R.drawable.ifttt_15);
            }
            holder.tv_name.setText(sceneEntity.getItem().getName());
            return convertView;
        }

        class ViewHolder {
            TextView tv_name, tv_scene_cmd_name;
            ImageView iv_right;

            public ViewHolder(View view) {
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_scene_cmd_name = (TextView) view.findViewById(R.id.tv_scene_cmd_name);
                iv_right = (ImageView) view.findViewById(R.id.iv_right);
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_then_scene);
        initView();
        sceneAdapter = new SceneAdapter();
        lv_scene.setAdapter(sceneAdapter);
        initListener();
    }
}
