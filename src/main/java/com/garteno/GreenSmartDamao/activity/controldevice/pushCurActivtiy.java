/*
 * Controls a device that has left, pause and right commands, sent as the values 0, 2 and 4 on
 * every path. Clicks branch by mode. TYPE_GET_CMD hands the value to panelOnClick, and ttt equal
 * to 6 sends it through WifioneWayClick. Otherwise the click vibrates, sends oneWayClick and locks
 * the other two controls for three seconds behind a loading indicator. Left and right also record
 * a status on the device entity and persist it.
 */
package com.garteno.GreenSmartDamao.activity.controldevice;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.DeviceEntity;

public class pushCurActivtiy extends DeviceBaseActivity implements View.OnClickListener {

    /**
     * iv1 is the left control, iv2 is pause and iv3 is the right control; the selected state marks
     * whichever was pressed last.
     */
    private TextView iv1, iv2, iv3;

    private void initView() {

        iv1 = (TextView) findViewById(R.id.tv_one_left);
        iv2 = (TextView) findViewById(R.id.pause);
        iv3 = (TextView) findViewById(R.id.tv_one_right);

        iv1.setOnClickListener(this);
        iv2.setOnClickListener(this);
        iv3.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_cur);
        initTitleBar();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
    public void onClick(View view) {
        Log.e("onClick44", "onClick: " + view.getId());
        // Modes are checked in order: TYPE_GET_CMD first, then ttt == 6, then direct control.
        if (type == TYPE_GET_CMD) {
            switch (view.getId()) {
                case R.id.tv_one_left:
                    panelOnClick(0);
                    break;
                case R.id.tv_one_right:
                    panelOnClick(4);
                    break;
                case R.id.pause:
                    panelOnClick(2);
                    break;
            }
        } else if (ttt == 6) {
            switch (view.getId()) {
                case R.id.tv_one_left:
                    WifioneWayClick(0);
                    break;
                case R.id.tv_one_right:
                    WifioneWayClick(4);
                    break;
                case R.id.pause:
                    WifioneWayClick(2);
                    break;
            }
        } else {
            //开启振动
            APP.app.vibrator();
            switch (view.getId()) {
                case R.id.tv_one_left:
                    // The pressed control is selected and stays enabled, while the other two are
                    // deselected and disabled. For example, a left press disables iv2 and iv3
                    // until the delayed runnable runs.
                    showLoading();
                    iv1.setSelected(true);
                    iv2.setSelected(false);
                    iv3.setSelected(false);
                    iv2.setEnabled(false);
                    iv3.setEnabled(false);
                    oneWayClick(0);
                    // Because onClick runs on the UI thread, this Handler posts to the main
                    // looper; after 3000 ms it re-enables the controls whether or not the device
                    // replied.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            iv2.setEnabled(true);
                            iv3.setEnabled(true);
                        }
                    }, 3000);
                    // Left stores status 2 and persists it with update(); right stores 1; pause
                    // does not touch the stored status.
                    deviceEntity.getDeviceItem().setStatus(2);
                    deviceEntity.update();
                    break;
                case R.id.tv_one_right:
                    showLoading();
                    iv3.setSelected(true);
                    iv1.setSelected(false);
                    iv2.setSelected(false);
                    iv2.setEnabled(false);
                    iv1.setEnabled(false);
                    // Right sends 4, the mirror of left's 0.
                    oneWayClick(4);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            iv2.setEnabled(true);
                            iv1.setEnabled(true);
                        }
                    }, 3000);
                    deviceEntity.getDeviceItem().setStatus(1);
                    deviceEntity.update();
                    break;
                case R.id.pause:
                    showLoading();
                    iv2.setSelected(true);
                    iv1.setSelected(false);
                    iv3.setSelected(false);
                    iv1.setEnabled(false);
                    iv3.setEnabled(false);
                    // Pause sends 2 and, unlike left and right, writes no status.
                    oneWayClick(2);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            iv1.setEnabled(true);
                            iv3.setEnabled(true);
                        }
                    }, 3000);
                    break;
            }
        }
    }

    @Override
    public DeviceEntity getDeviceEntity() {
        return null;
    }
}
