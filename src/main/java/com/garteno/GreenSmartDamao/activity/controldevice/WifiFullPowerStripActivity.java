/*
 * Shows and toggles output 1 of a Wi-Fi power strip through two images, only one visible at a
 * time. onCreate binds them, optionally arms a 5-second loading timeout and requests the device
 * state; handleEvent with event 192 picks the visible image from the status and cancels that
 * timeout. onClick refuses devices with status 3, records panel code 1 or 0 in the command-capture
 * modes, and otherwise sends a direct on or off command whose result shows when the next 192 reply
 * arrives.
 */
package com.garteno.GreenSmartDamao.activity.controldevice;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.util.ZZToast;

public class WifiFullPowerStripActivity extends DeviceBaseActivity implements View.OnClickListener {
    private ImageView imageView1, imageView2;

    /**
     * Binds the two state images and routes both to onClick; runs after setContentView in
     * onCreate.
     */
    private void initView() {
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        imageView2 = (ImageView) findViewById(R.id.imageView2);
        imageView1.setOnClickListener(this);
        imageView2.setOnClickListener(this);
    }

    @Override
    public DeviceEntity getDeviceEntity() {
        return null;
    }

    private Runnable runnable;

    @Override
    public void handleEvent(EventEntity enty) {
        // Event 192 carries the status string in obj and the device in obj2; only replies for this
        // screen's device change the images.
        if (enty.getEventId() == 192) {
            String keyname = (String) enty.getObj();
            DeviceEntity deviceEntity = (DeviceEntity) enty.getObj2();
            Log.e("handleEvent44111", "handleEvent: " + keyname);
            if (this.deviceEntity == deviceEntity) {
                // "1" at index 1 shows imageView1 and hides imageView2, anything else does the
                // reverse, so exactly one image is visible. Example: status "01" shows imageView1.
                // The status needs at least two characters or substring throws.
                if (keyname.substring(1, 2).equals("1")) {//第一路接电判断
                    imageView1.setVisibility(View.VISIBLE);
                    imageView2.setVisibility(View.GONE);
                } else {
                    imageView1.setVisibility(View.GONE);
                    imageView2.setVisibility(View.VISIBLE);
                }
                // Removes the loading timeout armed in onCreate; direct commands on this screen
                // post no timeout of their own.
                handler.removeCallbacks(runnable);
                dismissLoading();
            }

        }
    }

    @Override
    protected void leftClick() {
        finish();
    }


    @Override
    public void onClick(View v) {
        // Status 3 blocks every mode with the offline toast.
        if (deviceEntity.getDeviceItem().getStatus() == 3) {//不在线时
            new ZZToast(APP.app).show(getString(R.string.host_offline1));
            return;
        } else {
            // TYPE_GET_CMD opens the on/off popup for either image; TYPE_VOICE_CMD records 1 for
            // imageView1 and 0 for imageView2.
            if (type == TYPE_GET_CMD) {
                showPopWin();
            } else if (type == TYPE_VOICE_CMD) {
                switch (v.getId()) {
                    case R.id.imageView1:
                        panelOnClick(1);
                        break;
                    case R.id.imageView2:
                        panelOnClick(0);
                        break;
                }
            } else {
                // Direct mode: clicking the visible image sends its opposite for output 1,
                // imageView1 sending false and imageView2 sending true. mUID is set before each
                // call so the host addresses this device.
                APP.app.vibrator();
                switch (v.getId()) {
                    case R.id.imageView1:
                        System.out.println("ss" + deviceEntity.getDeviceItem().getChuan_id());
                        APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
                        APP.app.dorterioHost.wifiProduct(1, false);
                        break;
                    case R.id.imageView2:
                        APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
                        APP.app.dorterioHost.wifiProduct(1, true);
                        break;
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.wifiout);
        initView();
        // 初始化title
        initTitleBar();
        // Only an explicit count of 0 skips the loading dialog; chuan_id 0 shows the offline toast
        // instead of waiting.
        if (getIntent().getIntExtra("count", 1) != 0) {
            showLoading();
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
        // The state request is sent in every case, and its 192 reply sets which image shows.
        APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
        APP.app.dorterioHost.wifiProductState();//发送读取状态指令
    }


    @Override
    protected void rightClick() {
        rightMenu();
    }

    TextView tv_open_pop_tow_switch_panel = null;
    TextView tv_close_pop_tow_switch_panel = null;
    PopupWindow pop_key;

    /**
     * 显示操作页面
     */
    void showPopWin() {
        // Built once and reused; On records 1 and Off records 0, matching the voice-mode codes of
        // the two images.
        if (pop_key == null) {
            View contentView = getLayoutInflater().inflate(R.layout.pop_two_switcher_panel, null);
            TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
            TextView tv_open_pop_tow_switch_panel = (TextView) contentView.findViewById(R.id.tv_open_pop_tow_switch_panel);
            TextView tv_close_pop_tow_switch_panel = (TextView) contentView.findViewById(R.id.tv_close_pop_tow_switch_panel);
            tv_title.setText(getString(R.string.On_Off));
            tv_open_pop_tow_switch_panel.setText(getString(R.string.On));
            tv_close_pop_tow_switch_panel.setText(getString(R.string.Off));
            tv_open_pop_tow_switch_panel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    panelOnClick(1);
                }
            });
            tv_close_pop_tow_switch_panel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    panelOnClick(0);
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
}
