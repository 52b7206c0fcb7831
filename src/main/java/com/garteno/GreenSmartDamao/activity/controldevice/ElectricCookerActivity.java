/*
 * Drives an electric cooker from a screen of eight buttons. onCreate inflates the layout, then
 * initView binds the buttons, then the title bar is built. Each press maps to a fixed index from 0
 * to 7. When the inherited ttt field is 6 the index goes to WifiIFClick; otherwise it goes to
 * panelOnClick. getDeviceEntity describes the device as the cooker with panel id 12.
 */
package com.garteno.GreenSmartDamao.activity.controldevice;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.DeviceEntity;

/*
*   电饭锅
* */

public class ElectricCookerActivity extends DeviceBaseActivity implements View.OnClickListener {

    /**
     * Every button field is assigned only in initView, so each stays null until onCreate has set
     * the content view and called it.
     */
    private Button button_stop;
    private Button button_keep_warm;
    private Button button_cook_congee;
    private Button button_simmer;
    private Button button_fast;
    private Button button_hot;
    private Button button_time_up;
    private Button button_time_down;

    /**
     * Must run after setContentView, because findViewById searches the inflated layout. An id
     * missing from that layout would return null, and the setOnClickListener call below would then
     * throw.
     */
    private void initView() {
        button_stop = (Button) findViewById(R.id.button_stop);
        button_keep_warm = (Button) findViewById(R.id.button_keep_warm);
        button_cook_congee = (Button) findViewById(R.id.button_cook_congee);
        button_simmer = (Button) findViewById(R.id.button_simmer);
        button_fast = (Button) findViewById(R.id.button_fast);
        button_hot = (Button) findViewById(R.id.button_hot);
        button_time_up = (Button) findViewById(R.id.button_time_up);
        button_time_down = (Button) findViewById(R.id.button_time_down);

        // The activity itself is the one listener for all eight buttons, so onClick tells them
        // apart only by view id.
        button_stop.setOnClickListener(this);
        button_keep_warm.setOnClickListener(this);
        button_cook_congee.setOnClickListener(this);
        button_simmer.setOnClickListener(this);
        button_fast.setOnClickListener(this);
        button_hot.setOnClickListener(this);
        button_time_up.setOnClickListener(this);
        button_time_down.setOnClickListener(this);

        // The stop button is not relabelled here and keeps whatever text the layout gives it. The
        // button with id button_time_up shows the Hour string, and button_time_down shows the
        // Minute string.
        button_keep_warm.setText(getString(R.string.Keep_warm));
        button_cook_congee.setText(getString(R.string.Congee));
        button_simmer.setText(getString(R.string.fine_Cook));
        button_fast.setText(getString(R.string.Quick_Cook));
        button_hot.setText(getString(R.string.Heat_up));
        button_time_up.setText(getString(R.string.Hour));
        button_time_down.setText(getString(R.string.Minute));
    }

    @Override
    public void onClick(View v) {
        // Both branches give each button the same index, for example button_simmer is 3 in either
        // mode, and only the method receiving it differs. A view with any other id matches no case
        // and the click is ignored.
        if (ttt == 6) {//wifi模式控制
            switch (v.getId()) {
                case R.id.button_stop:
                    WifiIFClick(0);
                    break;
                case R.id.button_keep_warm:
                    WifiIFClick(1);
                    break;
                case R.id.button_cook_congee:
                    WifiIFClick(2);
                    break;
                case R.id.button_simmer:
                    WifiIFClick(3);
                    break;
                case R.id.button_fast:
                    WifiIFClick(4);
                    break;
                case R.id.button_hot:
                    WifiIFClick(5);
                    break;
                case R.id.button_time_up:
                    WifiIFClick(6);
                    break;
                case R.id.button_time_down:
                    WifiIFClick(7);
                    break;
            }
        } else {
            switch (v.getId()) {
                case R.id.button_stop:
                    panelOnClick(0);
                    break;
                case R.id.button_keep_warm:
                    panelOnClick(1);
                    break;
                case R.id.button_cook_congee:
                    panelOnClick(2);
                    break;
                case R.id.button_simmer:
                    panelOnClick(3);
                    break;
                case R.id.button_fast:
                    panelOnClick(4);
                    break;
                case R.id.button_hot:
                    panelOnClick(5);
                    break;
                case R.id.button_time_up:
                    panelOnClick(6);
                    break;
                case R.id.button_time_down:
                    panelOnClick(7);
                    break;
            }
        }
    }

    @Override
    protected void rightClick() {
        // The right title-bar action only delegates to rightMenu.
        rightMenu();
    }

    @Override
    protected void leftClick() {
        // The left title-bar action closes this screen.
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electric_cooker);
        initView();
        initTitleBar();
    }

    @Override
    public DeviceEntity getDeviceEntity() {
        // A new entity is built on every call, filled with the localized cooker name and panel id
        // 12; nothing is cached between calls.
        DeviceEntity deviceEntity = new DeviceEntity();
        deviceEntity.getDeviceItem().setName(getString(R.string.Cooker));
        deviceEntity.getDeviceItem().setPanel_id(12);
        return deviceEntity;
    }
}
