/*
 * Drives a fan from eighteen ordinary buttons plus one two-part speed button. Ordinary clicks
 * reach onClick, and the speed button reports through the TwoClickImageButton callbacks. Every
 * control maps to an index, and together they use each index from 0 to 19 exactly once. When ttt
 * is 6 the index goes to WifiIFClick; otherwise it goes to panelOnClick. The touch callbacks also
 * swap the speed button's image, so the pressed half is shown while a finger is down.
 */
package com.garteno.GreenSmartDamao.activity.controldevice;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.view.TwoClickImageButton;

/*
*   风扇
* */
public class FanActivity extends DeviceBaseActivity implements View.OnClickListener, TwoClickImageButton.TowOnClickListener {
    /**
     * All fields are assigned in initView after the layout is set. The ImageButton and Button
     * types must match the view types declared in activity_fan, or the casts fail.
     */
    private ImageButton ib_power;
    private Button ib_moshi;
    private Button ib_fenglei;
    private Button ib_nuanfeng;
    private Button ib_lengfeng;
    private Button ib_jiashi;
    private Button ib_fulizi;
    private Button ib_jiankangfeng;
    private Button ib_shengdian;
    private Button ib_deng;
    private Button ib_yaotou;
    private Button ib_menu;
    private Button ib_dingshi;
    private ImageButton ib_centre;
    private ImageButton ib_top;
    private ImageButton ib_botton;
    private ImageButton ib_left;
    private ImageButton ib_right;
    private TwoClickImageButton ib_fengsu;

    /**
     * Runs after setContentView so the ids resolve. Note that ib_fengsu does not get a normal
     * click listener: it is registered through setTowOnClickListener, so its two halves arrive as
     * separate callbacks and never reach onClick.
     */
    private void initView() {
        ib_power = (ImageButton) findViewById(R.id.ib_power);
        ib_moshi = (Button) findViewById(R.id.ib_moshi);
        ib_fenglei = (Button) findViewById(R.id.ib_fenglei);
        ib_nuanfeng = (Button) findViewById(R.id.ib_nuanfeng);
        ib_lengfeng = (Button) findViewById(R.id.ib_lengfeng);
        ib_jiashi = (Button) findViewById(R.id.ib_jiashi);
        ib_fulizi = (Button) findViewById(R.id.ib_fulizi);
        ib_jiankangfeng = (Button) findViewById(R.id.ib_jiankangfeng);
        ib_shengdian = (Button) findViewById(R.id.ib_shengdian);
        ib_deng = (Button) findViewById(R.id.ib_deng);
        ib_yaotou = (Button) findViewById(R.id.ib_yaotou);
        ib_menu = (Button) findViewById(R.id.ib_menu);
        ib_dingshi = (Button) findViewById(R.id.ib_dingshi);
        ib_centre = (ImageButton) findViewById(R.id.ib_centre);
        ib_top = (ImageButton) findViewById(R.id.ib_top);
        ib_botton = (ImageButton) findViewById(R.id.ib_botton);
        ib_left = (ImageButton) findViewById(R.id.ib_left);
        ib_right = (ImageButton) findViewById(R.id.ib_right);
        ib_fengsu = (TwoClickImageButton) findViewById(R.id.ib_fengsu);
        ib_power.setOnClickListener(this);
        ib_moshi.setOnClickListener(this);
        ib_fenglei.setOnClickListener(this);
        ib_nuanfeng.setOnClickListener(this);
        ib_lengfeng.setOnClickListener(this);
        ib_jiashi.setOnClickListener(this);
        ib_fulizi.setOnClickListener(this);
        ib_jiankangfeng.setOnClickListener(this);
        ib_shengdian.setOnClickListener(this);
        ib_deng.setOnClickListener(this);
        ib_yaotou.setOnClickListener(this);
        ib_menu.setOnClickListener(this);
        ib_dingshi.setOnClickListener(this);
        ib_centre.setOnClickListener(this);
        ib_top.setOnClickListener(this);
        ib_botton.setOnClickListener(this);
        ib_left.setOnClickListener(this);
        ib_right.setOnClickListener(this);
        ib_fengsu.setTowOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The indices do not follow the order of the buttons on screen. For example ib_yaotou
        // sends 2, ib_jiashi sends 4 and ib_jiankangfeng sends 5. Indices 3 and 8 are absent here
        // because they belong to the two halves of ib_fengsu. Any unlisted id is ignored.
        if (ttt == 6) {//wifi模式控制
            switch (v.getId()) {
                case R.id.ib_power:
                    WifiIFClick(0);
                    break;
                case R.id.ib_fenglei:
                    WifiIFClick(1);
                    break;
                case R.id.ib_jiashi:
                    WifiIFClick(4);
                    break;
                case R.id.ib_fulizi:
                    WifiIFClick(6);
                    break;
                case R.id.ib_dingshi:
                    WifiIFClick(7);
                    break;
                case R.id.ib_moshi:
                    WifiIFClick(9);
                    break;
                case R.id.ib_nuanfeng:
                    WifiIFClick(10);
                    break;
                case R.id.ib_lengfeng:
                    WifiIFClick(11);
                    break;
                case R.id.ib_shengdian:
                    WifiIFClick(12);
                    break;
                case R.id.ib_jiankangfeng:
                    WifiIFClick(5);
                    break;
                case R.id.ib_deng:
                    WifiIFClick(13);
                    break;
                case R.id.ib_menu:
                    WifiIFClick(14);
                    break;
                case R.id.ib_centre:
                    WifiIFClick(15);
                    break;
                case R.id.ib_top:
                    WifiIFClick(16);
                    break;
                case R.id.ib_botton:
                    WifiIFClick(17);
                    break;
                case R.id.ib_left:
                    WifiIFClick(18);
                    break;
                case R.id.ib_right:
                    WifiIFClick(19);
                    break;
                case R.id.ib_yaotou:
                    WifiIFClick(2);
                    break;
            }
        } else {
            // The panel branch repeats the wifi mapping case for case, so changing an index for
            // one button means editing both switches and keeping them equal.
            switch (v.getId()) {
                case R.id.ib_power:
                    panelOnClick(0);
                    break;
                case R.id.ib_fenglei:
                    panelOnClick(1);
                    break;
                case R.id.ib_jiashi:
                    panelOnClick(4);
                    break;
                case R.id.ib_fulizi:
                    panelOnClick(6);
                    break;
                case R.id.ib_dingshi:
                    panelOnClick(7);
                    break;
                case R.id.ib_moshi:
                    panelOnClick(9);
                    break;
                case R.id.ib_nuanfeng:
                    panelOnClick(10);
                    break;
                case R.id.ib_lengfeng:
                    panelOnClick(11);
                    break;
                case R.id.ib_shengdian:
                    panelOnClick(12);
                    break;
                case R.id.ib_jiankangfeng:
                    panelOnClick(5);
                    break;
                case R.id.ib_deng:
                    panelOnClick(13);
                    break;
                case R.id.ib_menu:
                    panelOnClick(14);
                    break;
                case R.id.ib_centre:
                    panelOnClick(15);
                    break;
                case R.id.ib_top:
                    panelOnClick(16);
                    break;
                case R.id.ib_botton:
                    panelOnClick(17);
                    break;
                case R.id.ib_left:
                    panelOnClick(18);
                    break;
                case R.id.ib_right:
                    panelOnClick(19);
                    break;
                case R.id.ib_yaotou:
                    panelOnClick(2);
                    break;
            }
        }
    }

    @Override
    protected void rightClick() {
        rightMenu();
    }

    @Override
    protected void leftClick() {
        this.finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fan);
        initView();
        initTitleBar();
    }

    @Override
    public DeviceEntity getDeviceEntity() {
        // Panel id 7 and the localized fan name identify this device. A fresh entity is created on
        // each call.
        DeviceEntity deviceEntity = new DeviceEntity();
        deviceEntity.getDeviceItem().setName(getString(R.string.fans));
        deviceEntity.getDeviceItem().setPanel_id(7);
        return deviceEntity;
    }


    @Override
    public void upOrLeftOnClick(TwoClickImageButton id) {
        // Only ib_fengsu is registered for these callbacks, but the id is still checked, so any
        // other TwoClickImageButton would be ignored. A press on the upper or left half sends
        // index 3 in either mode.
        if (id.getId() == R.id.ib_fengsu) {
            if (ttt == 6) {
                WifiIFClick(3);
            } else {
                panelOnClick(3);
            }
        }
    }

    @Override
    public void upOrLeftOnTouchDown(TwoClickImageButton id) {
        if (id.getId() == R.id.ib_fengsu) {
            // The pressed-half image is shown on touch down and stays until onTouchUp restores the
            // plain fengsu image.
            id.setImageResource(R.drawable.fengsu_shang);
        }
    }

    @Override
    public void downOrRightOnClick(TwoClickImageButton id) {
        // A press on the lower or right half sends index 8. Together with index 3 from the other
        // half, this leaves the speed control with its own pair of indices.
        if (id.getId() == R.id.ib_fengsu) {
            if (ttt == 6) {
                WifiIFClick(8);
            } else {
                panelOnClick(8);
            }
        }
    }

    @Override
    public void downOrRightOnTouchDown(TwoClickImageButton id) {
        if (id.getId() == R.id.ib_fengsu) {
            // Mirrors upOrLeftOnTouchDown with the lower-half image, so the image shows which half
            // is held.
            id.setImageResource(R.drawable.fengsu_xia);
        }
    }

    @Override
    public void onTouchUp(TwoClickImageButton id) {
        if (id.getId() == R.id.ib_fengsu) {
            // Called when the finger lifts from either half. It resets the image regardless of
            // which half was pressed, which keeps the button from staying in a pressed look.
            id.setImageResource(R.drawable.fengsu);
        }
    }
}
