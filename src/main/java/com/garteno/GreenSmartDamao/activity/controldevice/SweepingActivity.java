/*
 * Shows a remote-control screen for a sweeping robot with nine buttons, each sending a fixed
 * command index from 0 to 8. onCreate inflates the layout, binds the buttons to this activity and
 * then sets up the title bar. On a click, the inherited field ttt chooses the route: 6 sends the
 * index through WifiIFClick, and any other value through panelOnClick. getDeviceEntity names the
 * device and gives panel id 16.
 */
package com.garteno.GreenSmartDamao.activity.controldevice;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.DeviceEntity;

/**
 * 扫地机器人
 */
public class SweepingActivity extends DeviceBaseActivity implements View.OnClickListener{
    /**
     * One listener, this activity, serves all nine buttons, and onClick tells them apart only by
     * view id.
     */
    private Button button_stop,button_top,button_left,button_center,button_right,button_bottom,button_time,button_home,button_mode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, because findViewById can only find views after the layout has
        // been set.
        setContentView(R.layout.activity_sweeping);
        initView();
        initTitleBar();
    }

    /**
     * Every id must exist in activity_sweeping; a missing one leaves a null field, and its
     * setOnClickListener call would throw.
     */
    private void initView() {
        button_stop= (Button) findViewById(R.id.button_stop);
        button_top= (Button) findViewById(R.id.button_top);
        button_left= (Button) findViewById(R.id.button_left);
        button_center= (Button) findViewById(R.id.button_center);
        button_right= (Button) findViewById(R.id.button_right);
        button_bottom= (Button) findViewById(R.id.button_bottom);
        button_time= (Button) findViewById(R.id.button_time);
        button_home= (Button) findViewById(R.id.button_home);
        button_mode= (Button) findViewById(R.id.button_mode);
        button_stop.setOnClickListener(this);
        button_top.setOnClickListener(this);
        button_left.setOnClickListener(this);
        button_center.setOnClickListener(this);
        button_right.setOnClickListener(this);
        button_bottom.setOnClickListener(this);
        button_time.setOnClickListener(this);
        button_home.setOnClickListener(this);
        button_mode.setOnClickListener(this);
    }

    @Override
    protected void leftClick() {
        // The left title-bar action closes this screen.
        finish();
    }

    @Override
    protected void rightClick() {
        // The right title-bar action is left to the inherited rightMenu.
        rightMenu();
    }

    @Override
    public void onClick(View v) {
        // ttt is read on each press; for example, the home button sends WifiIFClick(7) when ttt is
        // 6 and panelOnClick(7) otherwise.
        if(ttt==6)
        {
            // The indices follow the button grid: stop 0, then top 1, left 2, centre 3, right 4,
            // bottom 5, then time 6, home 7 and mode 8. The case order here differs from that
            // numbering.
            switch (v.getId()) {
                case R.id.button_stop:
                    WifiIFClick(0);
                    break;
                case R.id.button_top:
                    WifiIFClick(1);
                    break;
                case R.id.button_bottom:
                    WifiIFClick(5);
                    break;
                case R.id.button_left:
                    WifiIFClick(2);
                    break;
                case R.id.button_right:
                    WifiIFClick(4);
                    break;
                case R.id.button_center:
                    WifiIFClick(3);
                    break;
                case R.id.button_home:
                    WifiIFClick(7);
                    break;
                case R.id.button_time:
                    WifiIFClick(6);
                    break;
                case R.id.button_mode:
                    WifiIFClick(8);
                    break;
            }
        }else {
            // Mirrors the table above number for number, so both switches must change together.
            switch (v.getId()) {
                case R.id.button_stop:
                    panelOnClick(0);
                    break;
                case R.id.button_top:
                    panelOnClick(1);
                    break;
                case R.id.button_bottom:
                    panelOnClick(5);
                    break;
                case R.id.button_left:
                    panelOnClick(2);
                    break;
                case R.id.button_right:
                    panelOnClick(4);
                    break;
                case R.id.button_center:
                    panelOnClick(3);
                    break;
                case R.id.button_home:
                    panelOnClick(7);
                    break;
                case R.id.button_time:
                    panelOnClick(6);
                    break;
                case R.id.button_mode:
                    panelOnClick(8);
                    break;

            }
        }

    }
    @Override
    public DeviceEntity getDeviceEntity() {
        // A fresh entity is returned on every call, with only the name and panel id filled in.
        DeviceEntity entity = new DeviceEntity();
        entity.getDeviceItem().setName(getString(R.string.cleaning_boot));
        // Panel id 16 sets this entity apart from the projector and stereo entities, which use 6
        // and 5.
        entity.getDeviceItem().setPanel_id(16);
        return entity;
    }
}
