/*
 * Shows a menu with two rows: the device row opens ThenDeviceActivity and the scene row opens
 * ThenSceneActivity. The screen is registered on the EventBus for as long as it exists. When any
 * event with id 211 arrives, it closes itself, so this menu also goes away once a child screen
 * posts its result.
 */
package com.garteno.GreenSmartDamao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.DeviceList;
import com.garteno.GreenSmartDamao.model.EventEntity;

/**
 * then_add界面
 */
public class ThenAddActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    private LinearLayout ll_main;
    private RelativeLayout rl_device, rl_delay, rl_notify, rl_scene;
    private DeviceList deviceList = new DeviceList(3);


    /**
     * Wires only the device and scene rows to onClick. It must run after setContentView, because
     * findViewById needs the inflated layout.
     */
    private void iniView() {
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        rl_device = (RelativeLayout) findViewById(R.id.rl_device);
        rl_scene = (RelativeLayout) findViewById(R.id.rl_scene);

        rl_device.setOnClickListener(this);
        rl_scene.setOnClickListener(this);
    }

    @Override
    public void changeLang() {
        initTitlebar(getString(R.string.c), true, false, R.drawable.fanhui, -1, null, "");

    }

    @Override
    protected void leftClick() {
        finish();
    }

    @Override
    protected void rightClick() {

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {

            case R.id.rl_device:
                intent = new Intent(this, ThenDeviceActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_scene:
                intent = new Intent(this, ThenSceneActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_then_add);
        // Registering here lets an event 211 posted by a child screen reach onEventMainThread.
        // onDestroy undoes it.
        EventBus.getDefault().register(this);
        iniView();

    }

    /**
     * 事件委托
     */
    public void onEventMainThread(EventEntity event) {
        // Only id 211 is acted on; any other event id is ignored.
        switch (event.getEventId()) {
            case 211:
                //收参数关闭此页面
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
