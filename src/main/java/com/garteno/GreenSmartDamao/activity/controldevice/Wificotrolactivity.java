/*
 * Shows one Wi-Fi switch device as two image buttons, and only one of them is visible at a time to
 * match the device's last reported state. onCreate points the app-wide host at this device and
 * asks for its state. The reply comes back as event 192 in handleEvent, which picks the visible
 * button. Clicks first check that the device is online, then branch on the mode inherited from
 * DeviceBaseActivity: a choice popup, a panel value, or a direct wifiProduct command.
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

public class Wificotrolactivity extends DeviceBaseActivity implements View.OnClickListener {

    /**
     * handleEvent chooses which one of these is visible from the reported state, and both use this
     * activity as their click listener.
     */
    private ImageView imageView1, imageView2;

    /**
     * handleEvent removes this runnable from the handler when a matching state event arrives.
     */
    private Runnable runnable;

    /**
     * Must run after setContentView, because findViewById only finds views in the layout that has
     * been set.
     */
    private void initView() {
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        imageView2 = (ImageView) findViewById(R.id.imageView2);
        imageView1.setOnClickListener(this);
        imageView2.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // A chuan_id of 0 blocks every mode, including the popup and voice paths: the user gets a
        // toast and no command is sent.
        if (deviceEntity.getDeviceItem().getChuan_id() == 0) {
            new ZZToast(APP.app).show(getString(R.string.host_offline1));
            return;
        }

        // In TYPE_GET_CMD mode both buttons open the same On/Off popup instead of acting directly.
        if (type == TYPE_GET_CMD) {
            showPopWin();
        } else if (type == TYPE_VOICE_CMD) {
            // imageView1 maps to panel value 1 and imageView2 to 0, the same values the popup uses
            // for On and Off.
            switch (view.getId()) {
                case R.id.imageView1:
                    panelOnClick(1);
                    break;
                case R.id.imageView2:
                    panelOnClick(0);
                    break;
            }
        } else {
            //开启振动
            APP.app.vibrator();
            switch (view.getId()) {
                case R.id.imageView1:
                    System.out.println("ss" + deviceEntity.getDeviceItem().getChuan_id());
                    // mUID lives on the shared host, so it is set right before each call to make
                    // the command carry this device's number.
                    APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
                    // Both buttons pass 1 as the first argument; imageView1 sends false and
                    // imageView2 sends true.
                    APP.app.dorterioHost.wifiProduct(1, false);
                    break;
                case R.id.imageView2:
                    APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
                    APP.app.dorterioHost.wifiProduct(1, true);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifiout);
        initView();
        initTitleBar();
        // The same shared-mUID pattern queries state once at creation; the answer arrives
        // asynchronously as event 192.
        APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
        APP.app.dorterioHost.wifiProductState();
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
    public DeviceEntity getDeviceEntity() {
        return null;
    }

    @Override
    public void handleEvent(EventEntity eventEntity) {

        //控制指令数据回调
        if (eventEntity.getEventId() == 192) {
            // For event 192, obj holds the state string and obj2 holds the device it belongs to.
            String result = (String) eventEntity.getObj();
            DeviceEntity dvce = (DeviceEntity) eventEntity.getObj2();

            Log.e("handleEvent44111", "handleEvent: " + result);

            // This is a reference comparison, so only events for this exact DeviceEntity instance
            // change the UI.
            if (deviceEntity == dvce) {
                // Only the second character is read. For example, "01" gives "1" and shows
                // imageView1, while any other character shows imageView2. A string shorter than
                // two characters throws StringIndexOutOfBoundsException.
                if (result.substring(1, 2).equals("1")) {
                    imageView1.setVisibility(View.VISIBLE);
                    imageView2.setVisibility(View.GONE);
                } else {
                    imageView1.setVisibility(View.GONE);
                    imageView2.setVisibility(View.VISIBLE);
                }
                // Once the state has arrived, the pending runnable is cancelled and the loading
                // indicator is hidden.
                handler.removeCallbacks(runnable);
                dismissLoading();
            }
        }
    }

    //弹出选择窗体
    PopupWindow pop_key;

    TextView tv_open_pop_tow_switch_panel = null;
    TextView tv_close_pop_tow_switch_panel = null;

    /**
     * The popup is built lazily once and cached in pop_key, so later calls only show it again with
     * the same listeners.
     */
    void showPopWin() {

        if (pop_key == null) {
            View popView = getLayoutInflater().inflate(R.layout.pop_two_switcher_panel, null);
            TextView tv_title = (TextView) popView.findViewById(R.id.tv_title);
            TextView tv_open = (TextView) popView.findViewById(R.id.tv_open_pop_tow_switch_panel);
            TextView tv_close = (TextView) popView.findViewById(R.id.tv_close_pop_tow_switch_panel);

            tv_title.setText(getString(R.string.On_Off));
            tv_open.setText(getString(R.string.On));
            tv_close.setText(getString(R.string.Off));

            tv_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    panelOnClick(1);
                }
            });

            tv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    panelOnClick(0);
                }
            });
            // The final true makes the popup focusable; popWidth and popHeight come from the base
            // class.
            pop_key = new PopupWindow(popView, popWidth, popHeight, true);
            // Touches that reach the popup's root view without a child consuming them dismiss it.
            // Returning false leaves the event unconsumed.
            popView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    pop_key.dismiss();
                    return false;
                }
            });
        }
        // The popup is anchored to the bottom of topLayou from the base class.
        pop_key.showAtLocation(topLayou, Gravity.BOTTOM, 0, 0);
    }
}
