/*
 * Controls a hot pot through a single toggle button. Its press becomes index 0, sent to
 * WifiIFClick when ttt is 6 and to panelOnClick otherwise. onCreate inflates activity_hot_pot,
 * binds the button and builds the title bar, and getDeviceEntity reports the boiler name with
 * panel id 13.
 */
package com.garteno.GreenSmartDamao.activity.controldevice;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.DeviceEntity;

/*
*   电热锅
* */
public class HotPotActivity extends DeviceBaseActivity implements View.OnClickListener {
    private Button button_open_close;

    private void initView() {
        button_open_close = (Button) findViewById(R.id.button_open_close);
        button_open_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Index 0 is the only value this screen sends, in either mode, and any view other than
        // button_open_close is ignored.
        if (ttt == 6) {//wifi模式控制
            switch (v.getId()) {
                case R.id.button_open_close:
                    WifiIFClick(0);
                    break;
            }
        } else {
            switch (v.getId()) {
                case R.id.button_open_close:
                    panelOnClick(0);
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
        setContentView(R.layout.activity_hot_pot);
        initView();
        initTitleBar();
    }

    @Override
    public DeviceEntity getDeviceEntity() {
        // A new entity is built per call, using the boiler string and panel id 13.
        DeviceEntity deviceEntity = new DeviceEntity();
        deviceEntity.getDeviceItem().setName(getString(R.string.boiler));
        deviceEntity.getDeviceItem().setPanel_id(13);
        return deviceEntity;
    }
}
