/*
 * Edits one device, loaded by the "deviceId" extra: its name, icon, background image, per-key
 * names and favourite flags, and its host, and it also shows a QR code and the firmware version.
 * Edits are held in fields (tv_name text, pic, custom_bg, updateName, favourite, hostEntity) until
 * the Save button calls saveDevice, which writes them to the device row, the key-name rows and
 * matching scene commands, then posts event 14. For a device with host_id -1, onCreate fetches the
 * latest firmware version over HTTP into mVersion. The version the device reports arrives as event
 * 202, and compareVersion decides whether updateFlag is set, which turns a tap on the version row
 * into an update prompt. A host picked in HostListActivity comes back as event 141. EventBus
 * registration and the MQTT subscription made in onCreate are both undone in onDestroy.
 */
package com.garteno.GreenSmartDamao.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.pc.ioc.event.EventBus;
import com.blankj.utilcode.utils.KeyboardUtils;
import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.Constant;
import com.garteno.GreenSmartDamao.PanelRes;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.db.table.DeviceKeyNameItem;
import com.garteno.GreenSmartDamao.db.table.SceneCommandItem;
import com.garteno.GreenSmartDamao.hardware.HostWrapper;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.DeviceKeyNameList;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.HostEntity;
import com.garteno.GreenSmartDamao.model.SceneCommandList;
import com.garteno.GreenSmartDamao.mqtt.MqttManager;
import com.garteno.GreenSmartDamao.util.BitmapFillet;
import com.garteno.GreenSmartDamao.util.HttpUrlUtils;
import com.garteno.GreenSmartDamao.util.ZZToast;
import com.garteno.GreenSmartDamao.view.CircleImageView;
import com.garteno.GreenSmartDamao.view.NoScrollListView;
import com.garteno.GreenSmartDamao.view.custompanle.dialogplus.DialogPlus;
import com.bm.afinal.FinalHttp;
import com.bm.afinal.http.AjaxCallBack;
import com.bm.afinal.http.AjaxParams;
import com.litesuits.common.utils.BitmapUtil;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnClickListener so that one onClick handles both the rows wired in initView and the
 * popup buttons wired in showPopMain.
 */
public class DeviceInfoEditActivity extends BaseFragmentActivity implements OnClickListener {

    int deviceId = -1;
    /**
     * Key-name rows of the device. They are loaded only for panel ids 1001, 1002, 1004, 3002, 3006
     * and 3007, and the field is null otherwise or when there are more than six rows. A row's
     * position in this list is the key used in updateName and favourite.
     */
    private List<DeviceKeyNameItem> list;

    /**
     * Null until event 141 delivers a host chosen in HostListActivity. saveDevice changes host_id
     * only when this is non-null.
     */
    private DeviceEntity deviceEntity;
    private HostEntity hostEntity;
    /**
     * Row labels by list position. The adapter reads strA[i], so positions 0 to 5 are the only
     * ones with a label.
     */
    private int[] strA = {R.string.one_name, R.string.two_name, R.string.three_name, R.string.for_name, R.string.five_name, R.string.six_name};
    private DeviceKeyNameAdapter deviceKeyNameAdapter;
    /**
     * List position mapped to a favourite flag, 0 or 1. It is seeded in onCreate, toggled by the
     * star icon in each row, and written back by saveDevice, which saves 0 for a position with no
     * entry.
     */
    private HashMap<Integer, Integer> favourite = new HashMap<Integer, Integer>();
    /**
     * List position mapped to the key name being edited. It is seeded from the stored names and
     * changed by showEditNameDialog.
     */
    private HashMap<Integer, String> updateName = new HashMap<Integer, String>();
    private LinearLayout ll_main, background, ll_version;
    private RelativeLayout rl_titlebar, rl_icon, rl_name, rl_host, rl_qr, rl_ba, rl_version;
    private TextView tv_ba, tv_icon_left, tv_name_left, tv_host_left, tv_qr_left, tv_update_left, tv_host_name;
    private TextView tv_version, tv_name;
    private CircleImageView iv_icon;
    private ImageView iv_ba;
    private DialogPlus dialogbg;
    private NoScrollListView listView;
    PopupWindow popupWindow;
    /**
     * Base64 icon picked by the user, or "" after Reset to Default. While it is null the stored
     * icon is left as it is, because saveDevice only calls setPic when it is non-null.
     */
    private String pic;
    /**
     * Base64 background image, or "" when there is none. saveDevice always writes it, so onCreate
     * must load it from the stored value before any save.
     */
    private String custom_bg;
    boolean pickingIcon;
    /**
     * Set once event 202 reports a device version lower than mVersion. No shown code clears it, so
     * it stays true for the life of the activity.
     */
    private boolean updateFlag;
    /**
     * Latest firmware version taken from the server reply in checkWifiUpdate. While it is empty,
     * event 202 only shows the reported version and does not compare.
     */
    private String mVersion;
    /**
     * Version the device itself reported through event 202. It is shown as the current version in
     * the update dialog.
     */
    private String wifiVersion;
    private boolean manualVersionCheck;
    /**
     * Passed as the "type" extra when opening HostListActivity from the host row.
     */
    public static final int TYPE_UPDATEHOST = 3;

    private static final int COMPLETED = 0;

    TextView tvs;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == COMPLETED) {
            }
        }
    };


    /**
     * Runs on a background thread started by showUpdateDialog. It sleeps in one-second steps while
     * T counts down from 20, then posts back to re-enable rl_version, so the version row stays
     * disabled for about 20 seconds after an update is sent.
     */
    class MyCountDownTimer implements Runnable {

        Button btnUpdate;
        private int position;
        public int T = 20;
        /**
         * Created when the timer object is constructed. showUpdateDialog constructs it on the main
         * thread, so this handler posts to the main looper.
         */
        private Handler mHandler = new Handler();

        @Override
        public void run() {

            // An interrupt is caught and the count still goes down, so it only cuts one step short
            // and does not end the loop.
            while (T > 0) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                T--;
            }
            // Views may only be touched on the main thread, so re-enabling the row goes through
            // mHandler rather than happening on this worker thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    rl_version.setEnabled(true);
                }
            });
            // Resetting T lets the same instance count a full 20 seconds again if run a second
            // time.
            T = 20;
        }

        public void setBtnUpdate(Button btnUpdate, int position) {
            this.btnUpdate = btnUpdate;
            this.position = position;
        }

    }


    /**
     * Picks the request "key" from the panel id and posts it to get_version_if.do. On success it
     * stores the reply field of the same name in mVersion, then asks HostWrapper to check the
     * device's firmware by its number. Panel ids 3001 to 3011 each have a key, and any other id
     * sends no key. It is called from onCreate for directly connected devices and again when the
     * version row is tapped while updateFlag is false.
     */
    private void checkWifiUpdate() {

        AjaxParams params = new AjaxParams();

        // For example, panel 3004 sends key=curtain_version, and the reply is later read from its
        // curtain_version field.
        if (deviceEntity.getDeviceItem().getPanel_id() == 3001) {
            params.put("key", "mini_socket_version");
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 3002) {
            params.put("key", "power_strip_version");
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 3004) {
            params.put("key", "curtain_version");
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 3003) {
            params.put("key", "strip_light");
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 3007) {
            params.put("key", "adapter_version");
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 3006) {
            params.put("key", "five_hole_socket");
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 3005) {
            params.put("key", "wifi_valve_version");
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 3008) {
            params.put("key", "low_lamp");
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 3009) {
            params.put("key", "jack1");
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 3010) {
            params.put("key", "switch");
        }else if(deviceEntity.getDeviceItem().getPanel_id()== 3011){
            params.put("key", "metering");
        }

        new FinalHttp().post(HttpUrlUtils.GetUrl("get_version_if.do"), params, new AjaxCallBack<String>(mContext) {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // A failed request only reaches the base callback, so mVersion keeps its earlier
                // value and no version check is started.
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(String t) {
                System.out.println("checkWifiUpdate  " + t);
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(t);
                if (jsonObject != null) {
                    // Any reply whose "success" value differs from Constant.http_success, or a
                    // body that does not parse into an object, leaves mVersion unchanged.
                    if (Constant.http_success.equals(jsonObject.getString("success"))) {

                        // This chain must name the same field for each panel id as the request
                        // chain above. A panel id added to only one of them leaves mVersion null.
                        if (deviceEntity.getDeviceItem().getPanel_id() == 3001) {
                            mVersion = jsonObject.getString("mini_socket_version");
                        } else if (deviceEntity.getDeviceItem().getPanel_id() == 3002) {
                            mVersion = jsonObject.getString("power_strip_version");
                        } else if (deviceEntity.getDeviceItem().getPanel_id() == 3004) {
                            mVersion = jsonObject.getString("curtain_version");
                        } else if (deviceEntity.getDeviceItem().getPanel_id() == 3003) {
                            mVersion = jsonObject.getString("strip_light");
                        } else if (deviceEntity.getDeviceItem().getPanel_id() == 3007) {
                            mVersion = jsonObject.getString("adapter_version");
                        } else if (deviceEntity.getDeviceItem().getPanel_id() == 3006) {
                            mVersion = jsonObject.getString("five_hole_socket");
                        } else if (deviceEntity.getDeviceItem().getPanel_id() == 3005) {
                            mVersion = jsonObject.getString("wifi_valve_version");
                        } else if (deviceEntity.getDeviceItem().getPanel_id() == 3008) {
                            mVersion = jsonObject.getString("low_lamp");
                        } else if (deviceEntity.getDeviceItem().getPanel_id() == 3009) {
                            mVersion = jsonObject.getString("jack1");
                        } else if (deviceEntity.getDeviceItem().getPanel_id() == 3010) {
                            mVersion = jsonObject.getString("switch");
                        }else if(deviceEntity.getDeviceItem().getPanel_id()== 3011){
                            mVersion = jsonObject.getString("metering");
                        }
                        //http请求成功，判断固件mqtt返回的版本，如果小于mVersion，修改相应状态值
                        HostWrapper.checkWifiUpdate(deviceEntity.getDeviceItem().getNo());
                    }
                }
            }
        });
    }


    /**
     * Writes every pending edit. The device row goes first, then the key-name rows, then the scene
     * commands, whose names are built from the device name just set. Last it posts event 14 with
     * the updated entity. Only Save calls this; the back button finishes without saving.
     */
    private void saveDevice() {

        // A blank or whitespace-only name keeps the stored name. Otherwise the text is stored
        // untrimmed.
        if (tv_name.getText().toString().trim().length() > 0) {
            deviceEntity.getDeviceItem().setName(tv_name.getText().toString());
        }
        if (pic != null) {
            deviceEntity.getDeviceItem().setPic(pic);
        }
        // Written every time, so "" clears the background and an unchanged value is written back
        // as it was.
        deviceEntity.getDeviceItem().setCustom_bg(custom_bg);
        if (hostEntity != null) {
            deviceEntity.getDeviceItem().setHost_id(hostEntity.getHostItem().getId());
        }
        deviceEntity.update();

        // Null for panels without key rows, and also when onCreate dropped a list longer than six.
        if (list != null) {

            // Each row takes its flag from favourite, or 0 when the position is missing, and its
            // name from updateName. Both maps are keyed by the same list position.
            for (int i = 0; i < list.size(); i++) {
                if (favourite.get(i) != null) {
                    list.get(i).setFavourite(favourite.get(i));
                } else {
                    list.get(i).setFavourite(0);
                }
                list.get(i).setName(updateName.get(i));
            }

            DeviceKeyNameList.updateDeviceKeyNameItemList(list);
        }

        // Same panel ids that load key rows in onCreate. Only these get their scene command names
        // rebuilt.
        if (deviceEntity.getDeviceItem().getPanel_id() == 1001
                || deviceEntity.getDeviceItem().getPanel_id() == 1002
                || deviceEntity.getDeviceItem().getPanel_id() == 1004
                || deviceEntity.getDeviceItem().getPanel_id() == 3002
                || deviceEntity.getDeviceItem().getPanel_id() == 3006
                || deviceEntity.getDeviceItem().getPanel_id() == 3007) {
            SceneCommandList sceneCommandList = SceneCommandList.getSceneCommandListByDeviceID(deviceEntity.getDeviceItem().getId());
            for (int i = 0; i < sceneCommandList.size(); i++) {
                SceneCommandItem sceneCommandItem = sceneCommandList.get(i).getItem();
                // A command tied to a key row is renamed to the device name followed by the key
                // name. For example, device "Hall" and key "Left" give "HallLeft".
                for (DeviceKeyNameItem deviceKeyNameItem : list) {//有更名要更新
                    if (deviceKeyNameItem.getId() == sceneCommandItem.getDevice_key_id()) {
                        sceneCommandItem.setName(deviceEntity.getDeviceItem().getName() + deviceKeyNameItem.getName());
                    }
                }

                // A command whose device_key_id is 0 matches no key row and takes the plain device
                // name.
                if (sceneCommandItem.getDevice_key_id() == 0) {
                    sceneCommandItem.setName(deviceEntity.getDeviceItem().getName());
                }
            }

            sceneCommandList.update();
        }

        // Event 14 carries the saved DeviceEntity over EventBus.
        EventEntity eventEntity = new EventEntity(14);
        eventEntity.setObj(deviceEntity);
        EventBus.getDefault().post(eventEntity);
    }

    /**
     * 设置默认头像
     */
    private void setDefaultPic() {
        // Works out the PanelRes lookup id from the panel id and the device number. For panel
        // 1001, a number starting with "a" keeps 1001; otherwise the id is 10010 plus the last
        // character read as a digit, so a number ending in "3" gives 10010 + 3 = 10013. Panel 1003
        // is resolved from the number in the branch below, and every other panel id is used as it
        // is.
        int panel_type = deviceEntity.getDeviceItem().getPanel_id();
        if (panel_type == 1001) {
            if (deviceEntity.getDeviceItem().getNo().startsWith("a")) {
                panel_type = 1001;
            } else {
                panel_type = 1001 * 10
                        + Integer.valueOf(deviceEntity.getDeviceItem().getNo().substring(deviceEntity.getDeviceItem().getNo().length() - 1)).intValue();
            }
        } else if (panel_type == 1003) {

            // An 8-character number is judged by its last two characters. "1D" maps to 1004, "1E"
            // to 10013, and otherwise the first of the two is read as a digit and added to 10010,
            // so a number ending in "2F" gives 10012. Other lengths test the whole number the same
            // way, and an empty number keeps 1003.
            if (deviceEntity.getDeviceItem().getNo().length() == 8) {
                // 图标由编号的后两位决定
                String device_id = deviceEntity.getDeviceItem().getNo().substring(deviceEntity.getDeviceItem().getNo().length() - 2);
                if (device_id.equals("1D")) {
                    panel_type = 1004;
                } else if (device_id.equals("1E")) {
                    panel_type = 10013;
                } else if (deviceEntity.getDeviceItem().getNo().length() != 0) {
                    panel_type = 10010 + Integer.valueOf(device_id.substring(0, 1)).intValue();
                }
            } else {
                if (deviceEntity.getDeviceItem().getNo().equals("1D")) {
                    panel_type = 1004;
                } else if (deviceEntity.getDeviceItem().getNo().equals("1E")) {
                    panel_type = 10013;
                } else if (deviceEntity.getDeviceItem().getNo().length() != 0) {
                    panel_type = 10010 + Integer.valueOf(deviceEntity.getDeviceItem().getNo().substring(0, 1)).intValue();
                }
            }
        }

        // Only the on-screen icon changes here. The caller sets pic to "" so that saveDevice
        // stores the reset.
        iv_icon.setImageBitmap(BitmapFillet.readBitMap(APP.getContext(), PanelRes.getPannelRes(panel_type).open));
    }


    /**
     * Edits the device name when i is -1, and otherwise the key name at list position i. The
     * result goes to tv_name or updateName and is kept only in memory until saveDevice. Blank
     * input shows the input_error toast and keeps the old value. The dialog is dismissed before
     * the input is checked, so a rejected entry needs the dialog opened again.
     */
    private void showEditNameDialog(final int i) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();//提示框
        // Showing first lets AlertDialog build its window. setContentView then replaces that
        // content with the custom layout, and the findViewById calls below read from that layout.
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);//解决输入法不能弹出的问题
        dialog.getWindow().setContentView(R.layout.dialog_edit_infor_device);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        final EditText et_content = (EditText) dialog.findViewById(R.id.et_content);
        TextView tv_update = (TextView) dialog.findViewById(R.id.tv_update);
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);

        tv_title.setText(getString(R.string.Modify));
        tv_update.setText(getString(R.string.Confirm));
        tv_cancel.setText(getString(R.string.cancel));

        if (-1 == i) {
            if (!TextUtils.isEmpty(deviceEntity.getDeviceItem().getName())) {
                et_content.setText(deviceEntity.getDeviceItem().getName());
                et_content.setSelection(deviceEntity.getDeviceItem().getName().length());
            }
        } else {
            // Starts from the name currently pending for that key, with the cursor placed after
            // its last character.
            et_content.setText(updateName.get(i));
            et_content.setSelection(et_content.getText().length());
        }

        tv_update.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String str = et_content.getEditableText().toString().trim();
                if (TextUtils.isEmpty(str)) {
                    Toast.makeText(DeviceInfoEditActivity.this, getString(R.string.input_error), Toast.LENGTH_LONG).show();
                } else {
                    if (i == -1) {
                        tv_name.setText(str);
                    } else {
                        updateName.put(i, str);
                        // Redraws the list so the row shows the new name right away.
                        deviceKeyNameAdapter.notifyDataSetChanged();
                    }
                }

                KeyboardUtils.hideSoftInput(DeviceInfoEditActivity.this);
            }
        });
        tv_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                KeyboardUtils.hideSoftInput(DeviceInfoEditActivity.this);
            }
        });
    }

    /**
     * Save button: writes the edits, then closes the screen.
     */
    @Override
    protected void rightClick() {
        saveDevice();
        finish();
        hideKeyboard();
    }


    /**
     * Builds a 300x300 QR code. A directly connected device (host_id -1) encodes its own number. A
     * hub device encodes its own number when it is panel 1003 with 8 characters or panel 1001 with
     * 9; otherwise it encodes the uid of the host found by host_id, and no image is set if that
     * host is not found. The title texts change only for the listed panel ids; others keep the
     * layout's text.
     */
    private void showQRImage() {//显示二维码
        final AlertDialog dialog = new AlertDialog.Builder(this).create();//提示框
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);//解决输入法不能弹出的问题
        dialog.getWindow().setContentView(R.layout.dialog_create_qr_image);
        TextView txt1 = (TextView) dialog.findViewById(R.id.text_id);// 标题
        TextView txt2 = (TextView) dialog.findViewById(R.id.text_id1);// 标题
        LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.ll_qr);
        ImageView iv_qr_image = (ImageView) dialog.findViewById(R.id.iv_qr_image);
        dialog.setCancelable(true);//点击外边关闭dialog
        if (deviceEntity.getDeviceItem().getPanel_id() == 1003
                || deviceEntity.getDeviceItem().getPanel_id() == 3001
                || deviceEntity.getDeviceItem().getPanel_id() == 3002
                || deviceEntity.getDeviceItem().getPanel_id() == 3003
                || deviceEntity.getDeviceItem().getPanel_id() == 3004
                || deviceEntity.getDeviceItem().getPanel_id() == 3005
                || deviceEntity.getDeviceItem().getPanel_id() == 3006
                || deviceEntity.getDeviceItem().getPanel_id() == 3007
                || deviceEntity.getDeviceItem().getPanel_id() == 3008
                || deviceEntity.getDeviceItem().getPanel_id() == 3009
                || deviceEntity.getDeviceItem().getPanel_id() == 3010
                || deviceEntity.getDeviceItem().getPanel_id() == 3011
                || deviceEntity.getDeviceItem().getPanel_id() == 3012) {
            txt1.setText(getString(R.string.Share_QR));
            txt2.setText(getString(R.string.sweep_add));
        }

        if (deviceEntity.getDeviceItem().getHost_id() == -1) {//直连
            iv_qr_image.setImageBitmap(CodeUtils.createImage(deviceEntity.getDeviceItem().getNo(), 300, 300, null));
        } else {
            if (deviceEntity.getDeviceItem().getPanel_id() == 1003 && deviceEntity.getDeviceItem().getNo().length() == 8) {
                iv_qr_image.setImageBitmap(CodeUtils.createImage(deviceEntity.getDeviceItem().getNo(), 300, 300, null));
            } else if (deviceEntity.getDeviceItem().getPanel_id() == 1001 && deviceEntity.getDeviceItem().getNo().length() == 9) {
                iv_qr_image.setImageBitmap(CodeUtils.createImage(deviceEntity.getDeviceItem().getNo(), 300, 300, null));
            } else {
                HostEntity hostEntity = HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id());
                if (hostEntity != null) {
                    iv_qr_image.setImageBitmap(CodeUtils.createImage(hostEntity.getHostItem().getUid(), 300, 300, null));
                }
            }
        }


        // A tap inside the QR area closes the dialog, and the dialog is also cancelable from
        // outside.
        ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows the reported version and the latest one. OK sends the update command through
     * HostWrapper.wifiUpdate by device number, then disables the version row and starts
     * MyCountDownTimer to re-enable it about 20 seconds later.
     */
    private void showUpdateDialog() {

        new AlertDialog.Builder(DeviceInfoEditActivity.this).setTitle(getString(R.string.Reminder))
                .setMessage(getString(R.string.now) + "：v" + wifiVersion+ "，" + getString(R.string.new1) + " v" + mVersion + "，" + getString(R.string.download))
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }
                }).setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                HostWrapper.wifiUpdate(deviceEntity.getDeviceItem().getNo());
                dialog.dismiss();
                Toast.makeText(DeviceInfoEditActivity.this, getString(R.string.updating), Toast.LENGTH_LONG).show();

                // Disabling the row before the thread starts keeps a second tap from sending
                // another update during the countdown.
                rl_version.setEnabled(false);
                Thread downLoadThread = new Thread(new MyCountDownTimer());
                downLoadThread.start();

            }
        }).show();

    }

    /**
     * Back button: closes without calling saveDevice, so all pending edits are dropped.
     */
    @Override
    protected void leftClick() {
        finish();
        hideKeyboard();
    }

    /**
     * initView must run before any view is touched. EventBus is registered before checkWifiUpdate
     * so the 202 reply and a later 141 can reach this activity. When no device is found, the toast
     * and finish happen and the else branch skips all setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_device_info);
        EventBus.getDefault().register(this);
        initView();

        changeLang();

        // A missing extra gives -1, which is passed straight to the lookup.
        deviceEntity = DeviceEntity.getDeviceEntityById(getIntent().getIntExtra("deviceId", -1));

        if (deviceEntity == null) {

            ZZToast zzToast = new ZZToast(DeviceInfoEditActivity.this);
            zzToast.show(getString(R.string.not_found), 3000);
            finish();
        } else {

            // Subscribes at QoS 1 to "/+/<number>/V", where + is the MQTT single-level wildcard.
            // onDestroy unsubscribes the same string, so the two must change together.
            MqttManager.getInstance().subscribe("/+/" + deviceEntity.getDeviceItem().getNo() + "/V", 1);
            Log.e("onCreate11", "onCreate: "+deviceEntity.getCustomPanelBean());

            if (deviceEntity.getDeviceItem().getHost_id() == -1) {
                tv_host_left.setText(getString(R.string.Devices) + "ID");
            } else {
                tv_host_left.setText(getString(R.string.control_hub));
            }

            tv_name.setText(deviceEntity.getDeviceItem().getName());

            // The background row is shown and wired only for panel 1000. Other panels never open
            // the popup for a background.
            if (deviceEntity.getDeviceItem().getPanel_id() == 1000) {
                background.setVisibility(View.VISIBLE);

                rl_ba.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopMain(false);
                    }
                });


            }

            if (deviceEntity.getDeviceItem().getPanel_id() == 1001
                    || deviceEntity.getDeviceItem().getPanel_id() == 1002
                    || deviceEntity.getDeviceItem().getPanel_id() == 1004
                    || deviceEntity.getDeviceItem().getPanel_id() == 3002
                    || deviceEntity.getDeviceItem().getPanel_id() == 3006
                    || deviceEntity.getDeviceItem().getPanel_id() == 3007) {

                list = DeviceKeyNameList.getDeviceKeyNameItemListByDeviceId(deviceEntity.getDeviceItem().getId());

                // strA holds only six row labels, so a device with more than six key names leaves
                // onCreate here. The adapter, item click listener, background, icon and version
                // row are then never set up, and Save keeps the key names and background as stored.
                if (list.size() > 6) {
                    list = null;
                    custom_bg = deviceEntity.getDeviceItem().getCustom_bg();
                    return;
                }

                // Reorders six rows so that display positions 0 to 5 take stored rows 0, 3, 1, 4,
                // 2 and 5. saveDevice writes each row object with its own id, so this changes only
                // the display order and which label from strA each row gets.
                if (deviceEntity.getDeviceItem().getPanel_id() == 3002) {//智能插排

                    List<DeviceKeyNameItem> newList = new ArrayList<DeviceKeyNameItem>();
                    newList.add(list.get(0));
                    newList.add(list.get(3));
                    newList.add(list.get(1));
                    newList.add(list.get(4));
                    newList.add(list.get(2));
                    newList.add(list.get(5));
                    list.clear();
                    list.addAll(newList);
                }

                // Seeds both maps for every position so that the adapter and saveDevice find a
                // value at each index.
                for (int i = 0; i < list.size(); i++) {
                    updateName.put(i, list.get(i).getName());
                    favourite.put(i, list.get(i).getFavourite());
                }

                deviceKeyNameAdapter = new DeviceKeyNameAdapter();
                listView.setAdapter(deviceKeyNameAdapter);//刷新list
            }

            // A stored background is decoded from base64 only to show a preview. The same string
            // is kept in custom_bg so that saving without a change writes it back unchanged.
            if (!TextUtils.isEmpty(deviceEntity.getDeviceItem().getCustom_bg())) {
                byte[] bitmapArray = Base64.decode(deviceEntity.getDeviceItem().getCustom_bg(), Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                iv_ba.setImageBitmap(bitmap);

                custom_bg = deviceEntity.getDeviceItem().getCustom_bg();

            } else {
                custom_bg = "";
            }

            deviceEntity.showIcon(iv_icon);
            iv_icon.setBorderWidth(0);
            // A directly connected device shows the version row, disables the host row, and puts
            // its own number in the host field. A hub device hides the version row and shows the
            // host's SSID, or its uid when the SSID is empty.
            if (deviceEntity.getDeviceItem().getHost_id() == -1) {//直连
                checkWifiUpdate();
                ll_version.setVisibility(View.VISIBLE);
                rl_host.setEnabled(false);
                tv_host_name.setText("" + deviceEntity.getDeviceItem().getNo());
            } else {
                ll_version.setVisibility(View.GONE);
                rl_host.setEnabled(true);
                HostEntity hostEntity = HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id());
                if(hostEntity != null && hostEntity.getHostItem()!=null){
                    if (!TextUtils.isEmpty(hostEntity.getHostItem().getSsid())) {
                        tv_host_name.setText("" + hostEntity.getHostItem().getSsid());
                    } else {
                        tv_host_name.setText("" + hostEntity.getHostItem().getUid());
                    }
                }

            }

            // Clicking a row edits the key name at that position. The listener is set for every
            // panel, but the list has rows only when the adapter was created.
            listView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    showEditNameDialog(position);
                }
            });
        }
    }

    /**
     * Handles event 141, a host chosen in HostListActivity, and event 202, a device version
     * report. Any other event id is ignored.
     */
    public void onEventMainThread(EventEntity eventEntity) {

        switch (eventEntity.getEventId()) {
            case 141:
                // Stored so that saveDevice moves the device to this host. The host field shows
                // the SSID, or the uid when the SSID is empty.
                hostEntity = (HostEntity) eventEntity.getObj();

                if (!TextUtils.isEmpty(hostEntity.getHostItem().getSsid())) {
                    tv_host_name.setText(hostEntity.getHostItem().getSsid());
                } else {
                    tv_host_name.setText(hostEntity.getHostItem().getUid());
                }
                break;
            case 202:

                DeviceEntity de = (DeviceEntity) eventEntity.getObj();

                // Only reports for this device's number are used, and a report with no version is
                // ignored.
                if (de != null && !TextUtils.isEmpty(de.getDeviceItem().getNo()) && de.getDeviceItem().getNo().equals(deviceEntity.getDeviceItem().getNo())) {

                    if (!TextUtils.isEmpty(de.getDeviceItem().getVersion())) {

                        wifiVersion = de.getDeviceItem().getVersion();

                        // For example, a reported "1.2.3" against a latest "1.3.0" compares 2 < 3
                        // and gives -1, so updateFlag is set and the row shows new_Version.
                        if (!TextUtils.isEmpty(mVersion) && compareVersion(wifiVersion, mVersion) < 0) {
                            updateFlag = true;
                            tv_version.setText(getString(R.string.new_Version));
                            tv_version.setTextColor(Color.parseColor("#cc4125"));
                        } else {
                            tv_version.setText(de.getDeviceItem().getVersion());
                            tv_version.setTextColor(Color.parseColor("#999999"));
                            // manualVersionCheck is set only after a manual tap on the version row, so the
                            // "latest version" toast is not shown for the automatic check on open.
                            if (manualVersionCheck) {
                                Toast.makeText(DeviceInfoEditActivity.this, getString(R.string.late_version), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Looks up the views and labels, then routes the five row taps to onClick. rl_ba is wired
     * separately in onCreate, and only for panel 1000.
     */
    private void initView() {

        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        ll_version = (LinearLayout) findViewById(R.id.ll_version);
        rl_titlebar = (RelativeLayout) findViewById(R.id.rl_titlebar);
        rl_icon = (RelativeLayout) findViewById(R.id.rl_icon);
        rl_name = (RelativeLayout) findViewById(R.id.rl_name);
        rl_host = (RelativeLayout) findViewById(R.id.rl_host);
        rl_qr = (RelativeLayout) findViewById(R.id.rl_qr);
        background = (LinearLayout) findViewById(R.id.background);
        rl_ba = (RelativeLayout) findViewById(R.id.rl_ba);
        rl_version = (RelativeLayout) findViewById(R.id.rl_version);
        tv_icon_left = (TextView) findViewById(R.id.tv_icon_left);
        tv_name_left = (TextView) findViewById(R.id.tv_name_left);
        tv_host_left = (TextView) findViewById(R.id.tv_host_left);
        tv_qr_left = (TextView) findViewById(R.id.tv_qr_left);
        tv_update_left = (TextView) findViewById(R.id.tv_update_left);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_host_name = (TextView) findViewById(R.id.tv_host_name);
        tv_version = (TextView) findViewById(R.id.tv_version);
        iv_icon = (CircleImageView) findViewById(R.id.iv_icon);
        listView = (NoScrollListView) findViewById(R.id.listView);

        initTitlebar(getString(R.string.Edit), true, true, R.drawable.fanhui, -1, null, getString(R.string.Save));

        tv_ba = (TextView) findViewById(R.id.tv_ba);
        iv_ba = (ImageView) findViewById(R.id.iv_ba);

        tv_icon_left.setText(getString(R.string.Photo));
        tv_name_left.setText(getString(R.string.name));
        tv_qr_left.setText(getString(R.string.QR));
        tv_update_left.setText(getString(R.string.Firmware_Version));
        tv_ba.setText(getString(R.string.change));

        rl_icon.setOnClickListener(this);
        rl_name.setOnClickListener(this);
        rl_host.setOnClickListener(this);
        rl_qr.setOnClickListener(this);
        rl_version.setOnClickListener(this);
    }

    /**
     * Runs after the base class has produced the picked image at the inherited bitmapUri. It
     * stores the image as base64 in pic for the icon or in custom_bg for the background, following
     * pickingIcon.
     */
    @Override
    public void getPicFinish() {
        super.getPicFinish();

            if(pickingIcon){
                pic = BitmapUtil.bitmapToString(bitmapUri);//转成base64 保存到数据库
            }else{
                custom_bg = BitmapUtil.bitmapToString(bitmapUri);//转成base64 保存到数据库
            }
    }

    /**
     * Binds each list position to its label in strA, its pending name in updateName and its flag
     * in favourite. Nothing is written to storage here; saveDevice reads the maps.
     */
    class DeviceKeyNameAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list == null ? null : list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int i, View view, ViewGroup parent) {

            ViewHolder holder;
            // Views are recycled through a ViewHolder kept in the view tag, so the lookups run
            // only when a row view is first inflated.
            if (view == null) {
                view = LayoutInflater.from(DeviceInfoEditActivity.this).inflate(R.layout.item_device_key_name_layout, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.tv_name_left.setText(strA[i]);
            holder.tv_name.setText(updateName.get(i));

            // Compares the unboxed flag, which relies on onCreate having seeded favourite for
            // every position.
            if (favourite.get(i) == 1) {
                holder.iv_favourite.setSelected(true);
            } else {
                holder.iv_favourite.setSelected(false);
            }
            // The listener is rebuilt on every bind and captures i, so a recycled row view always
            // toggles its current position. A toggle changes only the map and the icon's selected
            // state until Save.
            holder.iv_favourite.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (favourite.get(i) == 1) {//如果页面的值是是收藏
                        favourite.put(i, Integer.valueOf(0));
                        v.setSelected(false);
                    } else {

                        favourite.put(i, Integer.valueOf(1));
                        v.setSelected(true);
                    }
                }
            });
            return view;
        }

        class ViewHolder {
            TextView tv_name_left, tv_name;
            ImageView iv_favourite;

            public ViewHolder(View v) {
                tv_name_left = (TextView) v.findViewById(R.id.tv_name_left);
                tv_name = (TextView) v.findViewById(R.id.tv_name);
                iv_favourite = (ImageView) v.findViewById(R.id.iv_favourite);
            }
        }
    }

    @Override
    public void changeLang() {
    }


    /**
     * Unsubscribes only when a device was loaded, matching the subscription made in onCreate. Then
     * it unregisters from EventBus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (deviceEntity != null) {
            MqttManager.getInstance().unsubscribe("/+/" + deviceEntity.getDeviceItem().getNo() + "/V");
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles the row taps from initView and the popup buttons from showPopMain.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_icon:
                showPopMain(true);
                break;
            case R.id.rl_name:
                showEditNameDialog(-1);
                break;
            case R.id.rl_host:
                Intent intent = new Intent(this, HostListActivity.class);
                intent.putExtra("type", TYPE_UPDATEHOST);
                startActivity(intent);
                break;
            case R.id.rl_qr:
                //生成二维码显示的地方
                showQRImage();

                break;
            case R.id.rl_version:
                //更新硬件版本号

                if (updateFlag) {
                    showUpdateDialog();
                } else {
                    // With no update known yet, the server is asked again. manualVersionCheck
                    // stays true afterwards, so every later matching report shows the late_version
                    // toast.
                    manualVersionCheck = true;
                    checkWifiUpdate();
                }
                break;
            // An empty pic makes saveDevice store an empty icon, while setDefaultPic shows the
            // panel's default image. This option is visible only when picking the icon.
            case R.id.tv_pop_default:
                pic="";
                setDefaultPic();
                dismissPopMain();
                break;
            case R.id.tv_pop_camera:
                // this.pickingIcon, set by showPopMain, decides the target. true means the 80x80 icon,
                // false means the 360x480 background.
                if(pickingIcon){
                    getPictureFromCamera(1, iv_icon, 80, 80,100);
                }else{
                    getPictureFromCamera(1, iv_ba, 360, 480,100);
                }
                dismissPopMain();
                break;
            case R.id.tv_pop_sel:
                if(pickingIcon){
                    getPictureFromPhoto(1, iv_icon, 80, 80,100);
                }else{
                    getPictureFromPhoto(1, iv_ba, 360, 480,100);
                }
                dismissPopMain();
                break;
            case R.id.tv_pop_cancel:
                dismissPopMain();
                break;

        }
    }

    /**
     * The popup is built once and reused. pickingIcon is stored on the activity because getPicFinish
     * and the camera and gallery buttons read it after the popup closes. Reset to default is
     * offered only for the icon.
     */
    void showPopMain(boolean pickingIcon) {
        // The popup is built on first use. tvs is kept in a field because its visibility is
        // switched on every show. The touch listener closes the popup and returns false, which
        // leaves the event unconsumed.
        if (popupWindow == null) {
            View vPopMain = getLayoutInflater().inflate(R.layout.pop_menu_bottom, null);
            popupWindow = new PopupWindow(vPopMain, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setAnimationStyle(R.style.Animation_Popup);
            ColorDrawable dw = new ColorDrawable(0x50000000);
            popupWindow.setBackgroundDrawable(dw);
            tvs = (TextView) vPopMain.findViewById(R.id.tv_pop_default);
            tvs.setOnClickListener(this);
            tvs.setText(getString(R.string.Reset_to_Default));
            TextView tvFromAlbum = (TextView) vPopMain.findViewById(R.id.tv_pop_sel);
            tvFromAlbum.setOnClickListener(this);
            tvFromAlbum.setText(getString(R.string.Gallery));
            TextView tvFromCamera = (TextView) vPopMain.findViewById(R.id.tv_pop_camera);
            tvFromCamera.setOnClickListener(this);
            tvFromCamera.setText(getString(R.string.camera));
            TextView tvCancel = (TextView) vPopMain.findViewById(R.id.tv_pop_cancel);
            tvCancel.setOnClickListener(this);
            tvCancel.setText(getString(R.string.cancel));
            vPopMain.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    popupWindow.dismiss();
                    return false;
                }
            });
        }


        if (pickingIcon) {
            tvs.setVisibility(View.VISIBLE);

            this.pickingIcon =true;
        } else {
            tvs.setVisibility(View.GONE);

            this.pickingIcon = false;
        }

        // Shown anchored to the bottom of ll_main.
        popupWindow.showAtLocation(ll_main, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Checks for null because the popup only exists once showPopMain has run.
     */
    public void dismissPopMain() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }


    /**
     * Joins the first three dot-separated parts as digits, so "1.2.3" becomes "123", which is 123.
     * A string with no dot returns 0.
     */
    public int stringtonum(String str) {
        int num = 0;
        if (str.contains(".")) {
            String[] arr = str.split("\\.");
            num = Integer.parseInt(arr[0] + arr[1] + arr[2]);
        } else {
            num = 0;

        }
        return num;

    }

    /**
     * Compares dot-separated versions part by part as numbers. A missing part counts as 0.
     */
    private int compareVersion(String a, String b) {
        // Compares numerically, so "1.10" against "1.9" gives 10 > 9 and returns 1, and "1.2"
        // against "1.2.0" returns 0 because the missing part counts as 0. Each part is trimmed and
        // then parsed with Integer.parseInt.
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int p = k < x.length ? Integer.parseInt(x[k].trim()) : 0;
            int q = k < y.length ? Integer.parseInt(y[k].trim()) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

}
