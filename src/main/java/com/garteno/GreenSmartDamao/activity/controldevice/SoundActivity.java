/*
 * Shows a sound-system remote-control screen with fifteen buttons, each sending a fixed command
 * index from 0 to 14. onCreate inflates the layout, then initView binds every button to this
 * activity and sets four button captions from string resources, and only then is the title bar set
 * up. A click is routed by the inherited field ttt: when it equals 6 the index goes to
 * WifiIFClick, otherwise to panelOnClick. getDeviceEntity reports the stereo name with panel id 5.
 */
package com.garteno.GreenSmartDamao.activity.controldevice;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.DeviceEntity;

/**
 * 音响界面
 */
public class SoundActivity extends DeviceBaseActivity implements View.OnClickListener{
    /**
     * The fifteen buttons share one listener, this activity, so onClick can tell them apart only
     * by their view ids.
     */
    private Button button_jingyin,button_stop,button_top,button_bottom,button_left,button_right,button_center,button_plus,button_add,button_cancel,button_back,button_caidan,button_set,button_sound,button_more;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView has to come first: before it, findViewById finds nothing, and initView
        // would throw when registering listeners.
        setContentView(R.layout.activity_sound);
        initView();
        initTitleBar();
    }

    /**
     * The lookups and registrations assume every id exists in activity_sound; a missing one would
     * fail at its setOnClickListener call.
     */
    private void initView() {
        button_jingyin= (Button) findViewById(R.id.button_jingyin);
        button_stop= (Button) findViewById(R.id.button_stop);
        button_top= (Button) findViewById(R.id.button_top);
        button_bottom= (Button) findViewById(R.id.button_bottom);
        button_left= (Button) findViewById(R.id.button_left);
        button_right= (Button) findViewById(R.id.button_right);
        button_center= (Button) findViewById(R.id.button_center);
        button_plus= (Button) findViewById(R.id.button_plus);
        button_add= (Button) findViewById(R.id.button_add);
        button_cancel= (Button) findViewById(R.id.button_cancel);
        button_back= (Button) findViewById(R.id.button_back);
        button_caidan= (Button) findViewById(R.id.button_caidan);
        button_set= (Button) findViewById(R.id.button_set);
        button_sound= (Button) findViewById(R.id.button_sound);
        button_more= (Button) findViewById(R.id.button_more);
        button_jingyin.setOnClickListener(this);
        button_stop.setOnClickListener(this);
        button_top.setOnClickListener(this);
        button_bottom.setOnClickListener(this);
        button_left.setOnClickListener(this);
        button_right.setOnClickListener(this);
        button_center.setOnClickListener(this);
        button_plus.setOnClickListener(this);
        button_add.setOnClickListener(this);
        button_cancel.setOnClickListener(this);
        button_back.setOnClickListener(this);
        button_caidan.setOnClickListener(this);
        button_set.setOnClickListener(this);
        button_sound.setOnClickListener(this);
        button_more.setOnClickListener(this);
        // These four captions are set in code after inflation, so they replace whatever text the
        // layout gives these buttons; note that button_sound is labelled with the Channel string.
        button_set.setText(getString(R.string.Settings));
        button_caidan.setText(getString(R.string.Menu));
        button_sound.setText(getString(R.string.Channel));
        button_more.setText(getString(R.string.More));
    }

    @Override
    protected void leftClick() {
        // Closes this screen from the left title-bar action.
        finish();
    }

    @Override
    protected void rightClick() {
        // The right title-bar action delegates to the inherited rightMenu unchanged.
        rightMenu();
    }

    @Override
    public void onClick(View v) {
        // The branch is decided per press by reading ttt; for example, tapping the centre button
        // with ttt equal to 6 calls WifiIFClick(4), and with any other value calls
        // panelOnClick(4).
        if(ttt==6)
        {
            // The index follows the button and not its place in this list: stop is 0, mute is 1,
            // the arrows are 2, 3, 5 and 6 around centre 4, and the remaining buttons run 7 to 14.
            switch (v.getId()) {
                case R.id.button_jingyin:
                    WifiIFClick(1);
                    break;
                case R.id.button_stop:
                    WifiIFClick(0);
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
                case R.id.button_right:
                    WifiIFClick(5);
                    break;
                case R.id.button_center:
                    WifiIFClick(4);
                    break;
                case R.id.button_plus:
                    WifiIFClick(7);
                    break;
                case R.id.button_add:
                    WifiIFClick(8);
                    break;
                case R.id.button_cancel:
                    WifiIFClick(9);
                    break;
                case R.id.button_back:
                    WifiIFClick(10);
                    break;
                case R.id.button_caidan:
                    WifiIFClick(11);
                    break;
                case R.id.button_set:
                    WifiIFClick(12);
                    break;
                case R.id.button_sound:
                    WifiIFClick(13);
                    break;
                case R.id.button_more:
                    WifiIFClick(14);
                    break;
            }
        }else {
            // Holds the same numbers as the WifiIFClick table above, so an index change must be
            // made in both switches to keep the two paths consistent.
            switch (v.getId()) {
                case R.id.button_jingyin:
                    panelOnClick(1);
                    break;
                case R.id.button_stop:
                    panelOnClick(0);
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
                case R.id.button_right:
                    panelOnClick(5);
                    break;
                case R.id.button_center:
                    panelOnClick(4);
                    break;
                case R.id.button_plus:
                    panelOnClick(7);
                    break;
                case R.id.button_add:
                    panelOnClick(8);
                    break;
                case R.id.button_cancel:
                    panelOnClick(9);
                    break;
                case R.id.button_back:
                    panelOnClick(10);
                    break;
                case R.id.button_caidan:
                    panelOnClick(11);
                    break;
                case R.id.button_set:
                    panelOnClick(12);
                    break;
                case R.id.button_sound:
                    panelOnClick(13);
                    break;
                case R.id.button_more:
                    panelOnClick(14);
                    break;

            }
        }

    }
    @Override
    public DeviceEntity getDeviceEntity() {
        // Builds a new entity on each call, setting only the display name and panel id; the other
        // fields are left as the constructor made them.
        DeviceEntity entity = new DeviceEntity();
        entity.getDeviceItem().setName(getString(R.string.stereo));
        // Panel id 5 separates this stereo entity from the projector (6) and the sweeper (16).
        entity.getDeviceItem().setPanel_id(5);
        return entity;
    }
}
