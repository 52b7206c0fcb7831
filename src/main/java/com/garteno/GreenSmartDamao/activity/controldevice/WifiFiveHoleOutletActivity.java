/*
 * Drives a three-switch Wi-Fi outlet screen. onCreate binds the views, fills the switch labels
 * from stored key names, optionally arms a 5-second loading timeout and asks the host for the
 * device state. Replies arrive through handleEvent, which decodes three status characters into the
 * selected state of the three switch images and the all-on/all-off labels, then cancels the
 * pending timeout. onClick either records a panel code in the command-capture modes or sends a
 * direct command, shows loading and arms a 3-second timeout that the next matching state reply
 * cancels. The shared runnable field is the single pending timeout that both paths post and
 * remove.
 */
package com.garteno.GreenSmartDamao.activity.controldevice;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.db.table.DeviceKeyNameItem;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.DeviceKeyNameList;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.util.ZZToast;

import java.util.List;

public class WifiFiveHoleOutletActivity extends DeviceBaseActivity implements View.OnClickListener {

    private TextView tv_on, tv_off;
    private TextView tv_name01, tv_name02, tv_name03;
    private ImageView iv_switch_01, iv_switch_02, iv_switch_03;
    private String uid;

    /**
     * Looks up the two group labels, three switch images and three name labels, and routes all
     * five clickable views to onClick; it relies on setContentView having run first, which
     * onCreate ensures.
     */
    private void initView() {
        tv_on = (TextView) findViewById(R.id.tv_on);
        tv_off = (TextView) findViewById(R.id.tv_off);
        iv_switch_01 = (ImageView) findViewById(R.id.iv_switch_01);
        iv_switch_02 = (ImageView) findViewById(R.id.iv_switch_02);
        iv_switch_03 = (ImageView) findViewById(R.id.iv_switch_03);
        tv_name01 = (TextView) findViewById(R.id.tv_name01);
        tv_name02 = (TextView) findViewById(R.id.tv_name02);
        tv_name03 = (TextView) findViewById(R.id.tv_name03);
        tv_on.setOnClickListener(this);
        tv_off.setOnClickListener(this);
        iv_switch_01.setOnClickListener(this);
        iv_switch_02.setOnClickListener(this);
        iv_switch_03.setOnClickListener(this);
    }

    @Override
    public DeviceEntity getDeviceEntity() {
        return null;
    }

    /**
     * 获取键值对，给各个键赋予不同的名称
     */
    private void showKeyName() {
        // Loads the stored names for this device id and applies each by key: keys 1, 2 and 3 go to
        // the first, second and third name label, other keys are ignored, and a label with no
        // stored item keeps its layout text.
        List<DeviceKeyNameItem> items = DeviceKeyNameList.getDeviceKeyNameItemListByDeviceId(deviceEntity.getDeviceItem().getId());
        for (DeviceKeyNameItem item : items) {
            switch (item.getKey()) {
                case 1:
                    tv_name01.setText(item.getName());
                    break;
                case 2:
                    tv_name02.setText(item.getName());
                    break;
                case 3:
                    tv_name03.setText(item.getName());
                    break;
            }
        }
    }

    /**
     * Last raw status string received with event 199, kept between events.
     */
    private String state = "";

    @Override
    public void handleEvent(EventEntity enty) {
        // Event 199 carries the status string in obj and the device in obj2; the reference check
        // leaves this screen untouched by replies for other devices.
        if (enty.getEventId() == 199) {
            if (deviceEntity == enty.getObj2()) {
                state = (String) enty.getObj();
                // Characters 5 to 7 of the status hold the switches in reverse order: s[2] is
                // switch 1, s[1] switch 2, s[0] switch 3. The status needs at least eight
                // characters or substring throws. Example: if those characters are "011", switches
                // 1 and 2 become selected and switch 3 does not.
                String s = state.substring(5, 8);
                // Both group labels are cleared first, so a mixed state such as "011" leaves
                // neither selected; only "111" selects tv_on and only "000" selects tv_off.
                tv_on.setSelected(false);
                tv_off.setSelected(false);
                if (s.substring(2, 3).equals("1")) {
                    iv_switch_01.setSelected(true);
                } else {
                    iv_switch_01.setSelected(false);
                }
                if (s.substring(1, 2).equals("1")) {
                    iv_switch_02.setSelected(true);
                } else {
                    iv_switch_02.setSelected(false);
                }
                if (s.substring(0, 1).equals("1")) {
                    iv_switch_03.setSelected(true);
                } else {
                    iv_switch_03.setSelected(false);
                }
                if (s.substring(0, 1).equals("1") && s.substring(1, 2).equals("1") && s.substring(2, 3).equals("1")) {
                    tv_on.setSelected(true);
                    tv_off.setSelected(false);
                } else if (s.substring(0, 1).equals("0") && s.substring(1, 2).equals("0") && s.substring(2, 3).equals("0")) {
                    tv_on.setSelected(false);
                    tv_off.setSelected(true);
                }
                // A matching reply counts as the answer to the last command or to the initial
                // state request, so the pending timeout is removed and the loading dialog closed.
                handler.removeCallbacks(runnable);
                dismissLoading();
            }
        } else if (enty.getEventId() == 14) {
            showKeyName();
        }
    }


    @Override
    protected void leftClick() {
        finish();
    }

    @Override
    protected void rightClick() {
        rightMenu();
    }

    @Override
    public void onClick(View v) {
        // A device with chuan_id 0 gets the timeout toast and no command, whatever the mode.
        if (deviceEntity.getDeviceItem().getChuan_id() == 0) {
            new ZZToast(APP.app).show(getString(R.string.time_out));
            return;
        }
        // In TYPE_GET_CMD the group labels record the fixed codes 72 and 81, while each switch
        // opens the on/off popup so its code is chosen there.
        if (type == TYPE_GET_CMD) {
            switch (v.getId()) {
                case R.id.tv_on:
                    panelOnClick(Integer.parseInt("72"));
                    break;
                case R.id.tv_off:
                    panelOnClick(Integer.parseInt("81"));
                    break;
                case R.id.iv_switch_01:
                    showPopWin(1);
                    break;
                case R.id.iv_switch_02:
                    showPopWin(2);
                    break;
                case R.id.iv_switch_03:
                    showPopWin(3);
                    break;
            }
        } else if (type == TYPE_VOICE_CMD) {
            switch (v.getId()) {
                case R.id.tv_on:
                    panelOnClick(Integer.parseInt("72"));
                    break;
                case R.id.tv_off:
                    panelOnClick(Integer.parseInt("81"));
                    break;
                case R.id.iv_switch_01:
                    panelOnClick(Integer.parseInt("12"));
                    break;
                case R.id.iv_switch_02:
                    panelOnClick(Integer.parseInt("22"));
                    break;
                case R.id.iv_switch_03:
                    panelOnClick(Integer.parseInt("32"));
                    break;
            }
        } else {
            // Direct control: any earlier timeout is removed before a new one is posted, so at
            // most one is pending.
            handler.removeCallbacks(runnable);
            switch (v.getId()) {
                case R.id.tv_on:
                    // 0xff with true addresses all switches for on; 0x00 with false below is used
                    // for all off.
                    APP.app.dorterioHost.wififive((byte) 0xff, true);
                    showLoading();
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            ZZToast.showOnMainThread(getString(R.string.time_out));
                        }
                    };
                    handler.postDelayed(runnable, 3000);
                    break;
                case R.id.tv_off:
                    APP.app.dorterioHost.wififive((byte) 0x00, false);
                    showLoading();
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            ZZToast.showOnMainThread(getString(R.string.time_out));
                        }
                    };
                    handler.postDelayed(runnable, 3000);
                    break;
                case R.id.iv_switch_01:
                    // Toggles switch 1: a selected image sends false and an unselected one sends
                    // true; the image itself changes only when the next 199 reply arrives.
                    if (iv_switch_01.isSelected()) {
                        APP.app.dorterioHost.wififive((byte) 0x01, false);
                    } else {
                        APP.app.dorterioHost.wififive((byte) 0x01, true);
                    }
                    // If no matching reply arrives within 3000 ms, the runnable closes the loading
                    // dialog and shows the timeout toast.
                    showLoading();
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            ZZToast.showOnMainThread(getString(R.string.time_out));
                        }
                    };
                    handler.postDelayed(runnable, 3000);
                    break;
                case R.id.iv_switch_02:
                    if (iv_switch_02.isSelected()) {
                        APP.app.dorterioHost.wififive((byte) 0x02, false);
                    } else {
                        APP.app.dorterioHost.wififive((byte) 0x02, true);
                    }
                    showLoading();
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            ZZToast.showOnMainThread(getString(R.string.time_out));
                        }
                    };
                    handler.postDelayed(runnable, 3000);
                    break;
                case R.id.iv_switch_03:
                    if (iv_switch_03.isSelected()) {
                        APP.app.dorterioHost.wififive((byte) 0x03, false);
                    } else {
                        APP.app.dorterioHost.wififive((byte) 0x03, true);
                    }
                    showLoading();
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            ZZToast.showOnMainThread(getString(R.string.time_out));
                        }
                    };
                    handler.postDelayed(runnable, 3000);
                    break;
            }
            // Vibrates only in direct-control mode, after the command is sent.
            APP.app.vibrator();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /***
     * 弹出对话框窗口
     **/
    PopupWindow pop_key;
    /**
     * Key of the switch whose popup is open; the popup's listeners are built once and read this
     * field, so reusing the cached popup for another switch still records that switch's code.
     */
    private int popKey;

    /**
     * 显示操作页面
     */
    private void showPopWin(final int key) {
        popKey = key;
        // The popup is inflated and wired only on first use, then reused for every switch.
        if (pop_key == null) {
            View contentView = getLayoutInflater().inflate(R.layout.pop_two_switcher_panel, null);
            TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
            TextView tv_open_pop_win = (TextView) contentView.findViewById(R.id.tv_open_pop_tow_switch_panel);
            TextView tv_close_pop_win = (TextView) contentView.findViewById(R.id.tv_close_pop_tow_switch_panel);
            tv_title.setText(getString(R.string.On_Off));
            tv_open_pop_win.setText(getString(R.string.On));
            tv_close_pop_win.setText(getString(R.string.Off));
            tv_open_pop_win.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The code is the key followed by 2 for on, e.g. key 3 gives 32; off below
                    // appends 1, giving 31.
                    panelOnClick(Integer.parseInt(popKey + "2"));
                }
            });
            tv_close_pop_win.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    panelOnClick(Integer.parseInt(popKey + "1"));
                }
            });
            pop_key = new PopupWindow(contentView, popWidth, popHeight, true);
            // A touch that reaches the panel itself dismisses the popup; returning false leaves
            // the event unconsumed.
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    pop_key.dismiss();
                    return false;
                }
            });
        }
        pop_key.showAtLocation(topLayou, Gravity.BOTTOM, 0, 0);
    }

    private Runnable runnable;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_two_way_five_hole_outlet);
        initView();
        // 初始化title
        initTitleBar();
        showKeyName();
        // The count extra defaults to 1, so only an explicit 0 skips the loading dialog and its
        // timeout.
        if (getIntent().getIntExtra("count", 1) != 0) {
            showLoading();
            // With chuan_id 0 the offline toast replaces the wait; otherwise a 5000 ms timeout is
            // armed, which handleEvent removes on the first matching reply.
            if (deviceEntity.getDeviceItem().getChuan_id() == 0) {
                ZZToast.showOnMainThread(getString(R.string.host_offline1));
                dismissLoading();
            } else {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        ZZToast.showOnMainThread(getString(R.string.time_out));
                        dismissLoading();
                    }
                };
                handler.postDelayed(runnable, 5000);
            }
        }
        // mUID is set to this device's number before the state request, and the request is sent
        // even when count is 0 or chuan_id is 0.
        APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
        APP.app.dorterioHost.wifiProductState();//发送读取状态指令
    }
}
