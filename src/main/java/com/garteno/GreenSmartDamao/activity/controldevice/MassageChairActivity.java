/*
 * Remote-control screen for a massage chair: each of seventeen buttons sends a fixed integer key
 * code from 0 to 16. When the inherited field ttt equals 6 the code goes to WifiIFClick, and
 * otherwise to panelOnClick, with identical codes on both paths. After the layout is inflated,
 * initView binds the buttons to this activity as their click listener. It also overwrites several
 * labels with localized strings. getDeviceEntity describes the device as panel id 9 under the
 * massage chair name.
 */
package com.garteno.GreenSmartDamao.activity.controldevice;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.DeviceEntity;

/**
 * 按摩椅遥控器
 */
public class MassageChairActivity extends DeviceBaseActivity implements View.OnClickListener {

    /**
     * Each button is kept as a field only so initView can attach the listener and set labels;
     * onClick identifies presses by view id, not by these references.
     */
    private Button button_stop;//待机
    private Button button_auto;// 自动
    private Button button_mode;//模式
    private Button button_back_up;//背部上升
    private Button button_back_down;//背部下降
    private Button button_vibration;//震动
    private Button button_massage;//推拿
    private Button button_pressure;//气压
    private Button button_knead;//揉捏
    private Button button_back;//背部
    private Button button_calf;//小腿
    private Button button_pygal;//前臂
    private Button button_arm;//手臂
    private Button button_intensity_plus;//推拿力度+
    private Button button_intensity_reduction;//推拿力度-
    private Button button_speed_plus;//推拿速度+
    private Button button_speed_reduction;//推拿速度-

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setContentView has to come before initView, since initView looks up every button in this
        // layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_massage_chair);
        initView();
        initTitleBar();
    }

    private void initView() {
        button_stop = (Button) findViewById(R.id.button_stop);
        button_auto = (Button) findViewById(R.id.button_auto);
        button_mode = (Button) findViewById(R.id.button_mode);
        button_back_up = (Button) findViewById(R.id.button_back_up);
        button_back_down = (Button) findViewById(R.id.button_back_down);
        button_vibration = (Button) findViewById(R.id.button_vibration);
        button_massage = (Button) findViewById(R.id.button_massage);
        button_pressure = (Button) findViewById(R.id.button_pressure);
        button_knead = (Button) findViewById(R.id.button_knead);
        button_back = (Button) findViewById(R.id.button_back);
        button_calf = (Button) findViewById(R.id.button_calf);
        button_pygal = (Button) findViewById(R.id.button_pygal);
        button_arm = (Button) findViewById(R.id.button_arm);
        button_intensity_plus = (Button) findViewById(R.id.button_intensity_plus);
        button_intensity_reduction = (Button) findViewById(R.id.button_intensity_reduction);
        button_speed_plus = (Button) findViewById(R.id.button_speed_plus);
        button_speed_reduction = (Button) findViewById(R.id.button_speed_reduction);

        // One shared listener means every press arrives in onClick, where the view id picks the
        // key code.
        button_stop.setOnClickListener(this);
        button_auto.setOnClickListener(this);
        button_mode.setOnClickListener(this);
        button_back_up.setOnClickListener(this);
        button_back_down.setOnClickListener(this);
        button_vibration.setOnClickListener(this);
        button_massage.setOnClickListener(this);
        button_pressure.setOnClickListener(this);
        button_knead.setOnClickListener(this);
        button_back.setOnClickListener(this);
        button_calf.setOnClickListener(this);
        button_pygal.setOnClickListener(this);
        button_arm.setOnClickListener(this);
        button_intensity_plus.setOnClickListener(this);
        button_intensity_reduction.setOnClickListener(this);
        button_speed_plus.setOnClickListener(this);
        button_speed_reduction.setOnClickListener(this);

        // These two labels are looked up only to set their text once, so they are locals rather
        // than fields.
        TextView textView = (TextView) findViewById(R.id.tv_lidu);
        TextView textView1 = (TextView) findViewById(R.id.tv_sudu);

        // Text from the layout is replaced at runtime with string resources, so the shown labels
        // follow the device locale. The stop, auto and four intensity/speed buttons are not
        // relabelled and keep whatever the layout gives them.
        button_back_up.setText(getString(R.string.Back_Rise));
        button_mode.setText(getString(R.string.Mode));
        button_vibration.setText(getString(R.string.Shock));
        button_massage.setText(getString(R.string.Massage));
        button_pressure.setText(getString(R.string.Pressure));
        button_knead.setText(getString(R.string.Kneading));

        button_back.setText(getString(R.string.Back_));
        button_calf.setText(getString(R.string.Calf));
        button_pygal.setText(getString(R.string.Forearm));
        button_arm.setText(getString(R.string.Arm));
        button_back_down.setText(getString(R.string.Lower));

        // The two captions over the intensity and speed button pairs are set here from Power and
        // Speed3.
        textView.setText(getString(R.string.Power));
        textView1.setText(getString(R.string.Speed3));
    }


    @Override
    public DeviceEntity getDeviceEntity() {
        // A new entity is created on each call, carrying the massage chair name and the fixed
        // panel id 9.
        DeviceEntity entity = new DeviceEntity();
        entity.getDeviceItem().setName(getString(R.string.massage_chair));
        entity.getDeviceItem().setPanel_id(9);
        return entity;
    }

    @Override
    protected void leftClick() {
        // Tapping the title bar's left side simply closes this screen.
        finish();
    }

    @Override
    protected void rightClick() {
        // The right side defers to rightMenu from the base class.
        rightMenu();
    }

    @Override
    public void onClick(View view) {
        // The branch is chosen on every click, so a change to ttt affects the next press without
        // rebinding any listener.
        if (ttt == 6) {
            switch (view.getId()) {
                // The case order differs from the codes: knead sends 7 while the back-up button
                // beside it sends 2, so any change must keep the code next to the id, not the
                // position.
                case R.id.button_stop://待机
                    WifiIFClick(0);
                    break;
                case R.id.button_mode://模式
                    WifiIFClick(3);
                    break;
                case R.id.button_knead://揉捏
                    WifiIFClick(7);
                    break;
                case R.id.button_auto://自动
                    WifiIFClick(1);
                    break;
                case R.id.button_back_up://背部上升
                    WifiIFClick(2);
                    break;
                case R.id.button_vibration://震动
                    WifiIFClick(4);
                    break;
                case R.id.button_massage://推拿
                    WifiIFClick(5);
                    break;
                case R.id.button_pressure://气压
                    WifiIFClick(6);
                    break;
                case R.id.button_back://背部
                    WifiIFClick(8);
                    break;
                case R.id.button_calf://小腿
                    WifiIFClick(9);
                    break;
                case R.id.button_pygal://前臂
                    WifiIFClick(10);
                    break;
                case R.id.button_arm://手臂
                    WifiIFClick(11);
                    break;
                case R.id.button_back_down://背部下降
                    WifiIFClick(12);
                    break;
                // The intensity and speed controls use consecutive pairs, with plus then minus:
                // intensity 13 and 14, speed 15 and 16.
                case R.id.button_intensity_plus://推拿力度+
                    WifiIFClick(13);
                    break;
                case R.id.button_intensity_reduction://推拿力度-
                    WifiIFClick(14);
                    break;
                case R.id.button_speed_plus://推拿速度+
                    WifiIFClick(15);
                    break;
                case R.id.button_speed_reduction://推拿速度-
                    WifiIFClick(16);
                    break;
            }
        } else {
            // Mirrors the table above exactly; a change to one code must be made in both switches
            // or the two transports will disagree.
            switch (view.getId()) {
                case R.id.button_stop://待机
                    panelOnClick(0);
                    break;
                case R.id.button_mode://模式
                    panelOnClick(3);
                    break;
                case R.id.button_knead://揉捏
                    panelOnClick(7);
                    break;
                case R.id.button_auto://自动
                    panelOnClick(1);
                    break;
                case R.id.button_back_up://背部上升
                    panelOnClick(2);
                    break;
                case R.id.button_vibration://震动
                    panelOnClick(4);
                    break;
                case R.id.button_massage://推拿
                    panelOnClick(5);
                    break;
                case R.id.button_pressure://气压
                    panelOnClick(6);
                    break;
                case R.id.button_back://背部
                    panelOnClick(8);
                    break;
                case R.id.button_calf://小腿
                    panelOnClick(9);
                    break;
                case R.id.button_pygal://前臂
                    panelOnClick(10);
                    break;
                case R.id.button_arm://手臂
                    panelOnClick(11);
                    break;
                case R.id.button_back_down://背部下降
                    panelOnClick(12);
                    break;
                case R.id.button_intensity_plus://推拿力度+
                    panelOnClick(13);
                    break;
                case R.id.button_intensity_reduction://推拿力度-
                    panelOnClick(14);
                    break;
                case R.id.button_speed_plus://推拿速度+
                    panelOnClick(15);
                    break;
                case R.id.button_speed_reduction://推拿速度-
                    panelOnClick(16);
                    // Ids without a case fall through both switches and send nothing.
                    break;
            }
        }
    }
}
