/*
 * Controls a water heater with three buttons. Stop maps to index 0, down to 1 and up to 2. Each
 * index goes to WifiIFClick when ttt is 6 and to panelOnClick otherwise. A temperature label is
 * filled in from resources, and getDeviceEntity reports panel id 13.
 */
package com.garteno.GreenSmartDamao.activity.controldevice;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.DeviceEntity;

/*
*   热水器
* */
public class HeaterActivity extends DeviceBaseActivity implements View.OnClickListener {
    private Button button_stop;
    private Button button_down;
    private Button button_up;
    private TextView tv_temperature;

    /**
     * Must follow setContentView, since every findViewById here reads the inflated activity_heater
     * layout.
     */
    private void initView() {
        button_stop = (Button) findViewById(R.id.button_stop);
        button_down = (Button) findViewById(R.id.button_down);
        button_up = (Button) findViewById(R.id.button_up);
        tv_temperature = (TextView) findViewById(R.id.tv_temperature);
        // The label is set to the static Temperature string only. No code in this class updates it
        // with a reading.
        tv_temperature.setText(getString(R.string.Temperature));
        button_stop.setOnClickListener(this);
        button_down.setOnClickListener(this);
        button_up.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both branches share the mapping stop 0, down 1, up 2, so a change to one switch must be
        // repeated in the other. Clicks from any other id do nothing.
        if (ttt == 6) {//wifi模式控制
            switch (v.getId()) {
                case R.id.button_stop:
                    WifiIFClick(0);
                    break;
                case R.id.button_down:
                    WifiIFClick(1);
                    break;
                case R.id.button_up:
                    WifiIFClick(2);
                    break;
            }
        } else {
            switch (v.getId()) {
                case R.id.button_stop:
                    panelOnClick(0);
                    break;
                case R.id.button_down:
                    panelOnClick(1);
                    break;
                case R.id.button_up:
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
        setContentView(R.layout.activity_heater);
        initView();
        initTitleBar();
    }

    @Override
    public DeviceEntity getDeviceEntity() {
        // Each call returns a new entity carrying the water-heater name and panel id 13.
        DeviceEntity deviceEntity = new DeviceEntity();
        deviceEntity.getDeviceItem().setName(getString(R.string.water_heater));
        deviceEntity.getDeviceItem().setPanel_id(13);
        return deviceEntity;
    }
}
