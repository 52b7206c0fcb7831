/*
 * Shows a projector remote-control screen where each of eleven buttons sends a fixed command index
 * to the device. onCreate inflates the layout, registers every button with this activity as its
 * click listener, then sets up the title bar. On each press, onClick reads the inherited field
 * ttt: when it equals 6 the index goes to WifiIFClick, otherwise to panelOnClick. getDeviceEntity
 * describes this screen's device with a name and panel id 6.
 */
package com.garteno.GreenSmartDamao.activity.controldevice;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.DeviceEntity;

/**
 * 投影仪界面
 */
public class ProjectorActivity extends DeviceBaseActivity implements View.OnClickListener{
    /**
     * All eleven buttons share this activity as their listener, so onClick tells them apart only
     * by view id.
     */
    private Button button_lianjie,button_stop,button_fanhui,button_set,button_ok,button_top,button_bottom,button_left,button_right,button_plus,button_add;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView runs, because findViewById searches the content
        // view and would return null here, making the setOnClickListener calls throw.
        setContentView(R.layout.activity_projector);
        initView();
        initTitleBar();
    }

    /**
     * Each button is looked up and then registered; if an id were missing from activity_projector,
     * the matching setOnClickListener call would throw a NullPointerException.
     */
    private void initView() {
        button_lianjie= (Button) findViewById(R.id.button_lianjie);
        button_stop= (Button) findViewById(R.id.button_stop);
        button_fanhui= (Button) findViewById(R.id.button_fanhui);
        button_set= (Button) findViewById(R.id.button_set);
        button_ok= (Button) findViewById(R.id.button_ok);
        button_top= (Button) findViewById(R.id.button_top);
        button_bottom= (Button) findViewById(R.id.button_bottom);
        button_left= (Button) findViewById(R.id.button_left);
        button_plus= (Button) findViewById(R.id.button_plus);
        button_add= (Button) findViewById(R.id.button_add);
        button_right= (Button) findViewById(R.id.button_right);
        button_lianjie.setOnClickListener(this);
        button_stop.setOnClickListener(this);
        button_fanhui.setOnClickListener(this);
        button_set.setOnClickListener(this);
        button_ok.setOnClickListener(this);
        button_top.setOnClickListener(this);
        button_bottom.setOnClickListener(this);
        button_left.setOnClickListener(this);
        button_plus.setOnClickListener(this);
        button_add.setOnClickListener(this);
        button_right.setOnClickListener(this);
    }

    @Override
    protected void leftClick() {
        // The left title-bar action just closes this screen.
        finish();
    }

    @Override
    protected void rightClick() {
        // The right title-bar action goes straight to the inherited rightMenu, with nothing
        // projector-specific added.
        rightMenu();
    }

    @Override
    public void onClick(View v) {
        // ttt is checked on every click, so the send path is chosen per press and not fixed at
        // creation; for example, pressing OK with ttt equal to 6 calls WifiIFClick(4), otherwise
        // panelOnClick(4).
        if(ttt==6)
        {
            // Indices run from 0 to 10, one per button, and both switches use the same numbers, so
            // changing a button's index means editing both tables; a view id not listed sends
            // nothing.
            switch (v.getId()) {
                case R.id.button_lianjie:
                    WifiIFClick(1);
                    break;
                case R.id.button_stop:
                    WifiIFClick(0);
                    break;
                case R.id.button_fanhui:
                    WifiIFClick(7);
                    break;
                case R.id.button_set:
                    WifiIFClick(8);
                    break;
                case R.id.button_ok:
                    WifiIFClick(4);
                    break;
                case R.id.button_top:
                    WifiIFClick(2);
                    break;
                case R.id.button_bottom:
                    WifiIFClick(6);
                    break;
                case R.id.button_left:
                    WifiIFClick(3);
                    break;
                case R.id.button_plus:
                    WifiIFClick(9);
                    break;
                case R.id.button_add:
                    WifiIFClick(10);
                    break;
                case R.id.button_right:
                    WifiIFClick(5);
                    break;
            }
        }else {
            switch (v.getId()) {
                case R.id.button_lianjie:
                    panelOnClick(1);
                    break;
                case R.id.button_stop:
                    panelOnClick(0);
                    break;
                case R.id.button_fanhui:
                    panelOnClick(7);
                    break;
                case R.id.button_set:
                    panelOnClick(8);
                    break;
                case R.id.button_ok:
                    panelOnClick(4);
                    break;
                case R.id.button_top:
                    panelOnClick(2);
                    break;
                case R.id.button_bottom:
                    panelOnClick(6);
                    break;
                case R.id.button_left:
                    panelOnClick(3);
                    break;
                case R.id.button_plus:
                    panelOnClick(9);
                    break;
                case R.id.button_add:
                    panelOnClick(10);
                    break;
                case R.id.button_right:
                    panelOnClick(5);
                    break;
            }
        }

    }
    @Override
    public DeviceEntity getDeviceEntity() {
        // A new entity is built on every call and not cached; only the name and panel id are set,
        // and all other fields keep whatever the constructor gave them.
        DeviceEntity entity = new DeviceEntity();
        entity.getDeviceItem().setName(getString(R.string.projector));
        // Panel id 6 is what separates this screen's entity from the sibling screens, which use 5
        // and 16.
        entity.getDeviceItem().setPanel_id(6);
        return entity;
    }
}
