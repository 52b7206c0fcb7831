/*
 * Shows an IPTV remote-control screen and turns each key press into a numeric code. Main keys, the
 * two rockers and the digit pad in a lazily built dialog all report back to this activity. It
 * sends the code through WifiIFClick when the inherited field ttt equals 6, and through
 * panelOnClick otherwise. Both paths use the same code table, so a key keeps its code whichever
 * way it is sent. Rocker halves also swap the button image on touch down and restore it on touch
 * up.
 */
package com.garteno.GreenSmartDamao.activity.controldevice;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.view.TwoClickImageButton;

/**
 * IPTV页面
 */

public class IPTVActivity extends DeviceBaseActivity implements View.OnClickListener,
        TwoClickImageButton.TowOnClickListener {

    /**
     * Main remote keys bound in initView. All but ib_num report to onClick, while the two rockers
     * below report to the TwoClickImageButton callbacks instead.
     */
    private ImageButton ib_power;
    private ImageButton ib_mute;
    private ImageButton ib_return;
    private ImageButton ib_num;
    private ImageButton ib_centre;
    private ImageButton ib_top;
    private ImageButton ib_botton;
    private ImageButton ib_right;
    private ImageButton ib_left;
    private Button ib_menu;
    private Button ib_zidingyi;
    private Button ib_zhuye;
    private TwoClickImageButton ib_volume;
    private TwoClickImageButton ib_pingdao;

    /**
     * Digit-pad keys live in the dialog layout, so they stay null until showNumDialog first runs;
     * nothing may touch them before then.
     */
    private ImageButton ib_num_1;
    private ImageButton ib_num_2;
    private ImageButton ib_num_3;
    private ImageButton ib_num_4;
    private ImageButton ib_num_5;
    private ImageButton ib_num_6;
    private ImageButton ib_num_7;
    private ImageButton ib_num_8;
    private ImageButton ib_num_9;
    private ImageButton ib_num_0;
    private ImageButton ib_dian;
    private ImageButton ib_huikang;
    private TextView tv_dialog_exit;


    /**
     * Built once on first use and reused afterwards, so the digit listeners are attached only
     * once.
     */
    private AlertDialog numDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since findViewById only finds views in the
        // current content view.
        setContentView(R.layout.activity_iptv);
        initView();
        initTitleBar();
    }

    /**
     * Looks up and wires every main key. ib_num gets its own listener that opens the digit pad
     * instead of sending a code, so onClick never receives ib_num.
     */
    private void initView() {

        ib_power = ((ImageButton) findViewById(R.id.ib_power));
        ib_mute = ((ImageButton) findViewById(R.id.ib_mute));
        ib_return = ((ImageButton) findViewById(R.id.ib_return));
        ib_num = ((ImageButton) findViewById(R.id.ib_num));
        ib_centre = ((ImageButton) findViewById(R.id.ib_centre));
        ib_top = ((ImageButton) findViewById(R.id.ib_top));
        ib_botton = ((ImageButton) findViewById(R.id.ib_botton));
        ib_right = ((ImageButton) findViewById(R.id.ib_right));
        ib_left = ((ImageButton) findViewById(R.id.ib_left));
        ib_menu = ((Button) findViewById(R.id.ib_menu));
        ib_zidingyi = ((Button) findViewById(R.id.ib_zidingyi));
        ib_zhuye = ((Button) findViewById(R.id.ib_zhuye));
        ib_volume = ((TwoClickImageButton) findViewById(R.id.ib_volume));
        ib_pingdao = ((TwoClickImageButton) findViewById(R.id.ib_pingdao));

        ib_power.setOnClickListener(this);
        ib_mute.setOnClickListener(this);
        ib_return.setOnClickListener(this);
        ib_centre.setOnClickListener(this);
        ib_top.setOnClickListener(this);
        ib_botton.setOnClickListener(this);
        ib_right.setOnClickListener(this);
        ib_left.setOnClickListener(this);
        ib_menu.setOnClickListener(this);
        ib_zidingyi.setOnClickListener(this);
        ib_zhuye.setOnClickListener(this);
        // The rockers use setTowOnClickListener, so their presses arrive at upOrLeftOnClick and
        // downOrRightOnClick, not at onClick.
        ib_volume.setTowOnClickListener(this);
        ib_pingdao.setTowOnClickListener(this);
        ib_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNumDialog();
            }
        });
    }

    /**
     * Builds the digit dialog on the first call only. It inflates dialog_nums, finds the twelve
     * keys and the exit text, points them all at onClick, and wraps the view in an AlertDialog.
     * Later calls go straight to show().
     */
    private void showNumDialog() {
        if (numDialog == null) {
            View view = View.inflate(this, R.layout.dialog_nums, null);
            ib_num_1 = ((ImageButton) view.findViewById(R.id.ib_num_1));
            ib_num_2 = ((ImageButton) view.findViewById(R.id.ib_num_2));
            ib_num_3 = ((ImageButton) view.findViewById(R.id.ib_num_3));
            ib_num_4 = ((ImageButton) view.findViewById(R.id.ib_num_4));
            ib_num_5 = ((ImageButton) view.findViewById(R.id.ib_num_5));
            ib_num_6 = ((ImageButton) view.findViewById(R.id.ib_num_6));
            ib_num_7 = ((ImageButton) view.findViewById(R.id.ib_num_7));
            ib_num_8 = ((ImageButton) view.findViewById(R.id.ib_num_8));
            ib_num_9 = ((ImageButton) view.findViewById(R.id.ib_num_9));
            ib_num_0 = ((ImageButton) view.findViewById(R.id.ib_num_0));
            ib_dian = ((ImageButton) view.findViewById(R.id.ib_dian));
            ib_huikang = ((ImageButton) view.findViewById(R.id.ib_huikang));
            tv_dialog_exit = (TextView) view.findViewById(R.id.tv_dialog_exit);

            ib_num_1.setOnClickListener(this);
            ib_num_2.setOnClickListener(this);
            ib_num_3.setOnClickListener(this);
            ib_num_4.setOnClickListener(this);
            ib_num_5.setOnClickListener(this);
            ib_num_6.setOnClickListener(this);
            ib_num_7.setOnClickListener(this);
            ib_num_8.setOnClickListener(this);
            ib_num_9.setOnClickListener(this);
            ib_num_0.setOnClickListener(this);
            ib_dian.setOnClickListener(this);
            ib_huikang.setOnClickListener(this);
            tv_dialog_exit.setOnClickListener(this);

            // The dialog keeps this inflated view, so the digit fields above stay valid for every
            // later showing.
            numDialog = new AlertDialog.Builder(this).setView(view).
                    create();
        }
        numDialog.show();
    }

    /**
     * Does nothing if the dialog was never built or is already hidden, so any click may call it.
     */
    private void dismissNumDialog() {
        if (numDialog != null) {
            if (numDialog.isShowing()) {
                numDialog.dismiss();
            }
        }
    }

    @Override
    public DeviceEntity getDeviceEntity() {
        // Builds a new entity and sets only its name and panel id 19 on its device item.
        DeviceEntity deviceEntity = new DeviceEntity();
        deviceEntity.getDeviceItem().setName(getString(R.string.IPTV));
        deviceEntity.getDeviceItem().setPanel_id(19);
        return deviceEntity;
    }

    /**
     * The title bar's right action opens the shared right menu and the left action closes the
     * screen.
     */
    @Override
    protected void rightClick() {
        rightMenu();
    }

    @Override
    protected void leftClick() {
        finish();
    }


    //点击事件
    @Override
    public void onClick(View v) {

        // Exit is handled before the mode switch, so it closes the dialog whatever ttt is. It then
        // matches no key in either inner switch.
        switch (v.getId()) {
            case R.id.tv_dialog_exit:
                // Only reachable once the dialog exists, because tv_dialog_exit belongs to the
                // dialog's own view.
                numDialog.dismiss();
                break;
        }


        // Codes sent on both branches: power 0, up 1, down 2, left 3, right 4, centre 5, menu 6,
        // ib_zhuye 7, return 8, ib_zidingyi 11, mute 12, ib_dian 23, ib_huikang 24.
        if (ttt == 6) {
            switch (v.getId()) {
                case R.id.ib_power:
                    WifiIFClick(0);
                    break;

                case R.id.ib_mute:
                    WifiIFClick(12);
                    break;

                case R.id.ib_centre:
                    WifiIFClick(5);
                    break;

                case R.id.ib_top:
                    WifiIFClick(1);
                    break;

                case R.id.ib_botton:
                    WifiIFClick(2);
                    break;

                case R.id.ib_right:
                    WifiIFClick(4);
                    break;

                case R.id.ib_left:
                    WifiIFClick(3);
                    break;

                case R.id.ib_menu:
                    WifiIFClick(6);
                    break;

                // Digits 1 to 9 send 12 plus the digit, so ib_num_5 gives 12 + 5 = 17. ib_num_0
                // sends 22, after ib_num_9's 21.
                case R.id.ib_num_1:
                    WifiIFClick(13);
                    break;

                case R.id.ib_num_2:
                    WifiIFClick(14);
                    break;

                case R.id.ib_num_3:
                    WifiIFClick(15);
                    break;
                case R.id.ib_num_4:
                    WifiIFClick(16);
                    break;
                case R.id.ib_num_5:
                    WifiIFClick(17);
                    break;
                case R.id.ib_num_6:
                    WifiIFClick(18);
                    break;
                case R.id.ib_num_7:
                    WifiIFClick(19);
                    break;
                case R.id.ib_num_8:
                    WifiIFClick(20);
                    break;
                case R.id.ib_num_9:
                    WifiIFClick(21);
                    break;
                case R.id.ib_num_0:
                    WifiIFClick(22);
                    break;

                case R.id.ib_return:
                    WifiIFClick(8);
                    break;

                case R.id.ib_zidingyi:
                    WifiIFClick(11);
                    break;

                case R.id.ib_zhuye:
                    WifiIFClick(7);
                    break;

                case R.id.ib_dian:
                    WifiIFClick(23);
                    break;

                case R.id.ib_huikang:
                    WifiIFClick(24);
                    break;
            }
        } else {
            // Same code table as above, sent through panelOnClick instead.
            switch (v.getId()) {
                case R.id.ib_power:
                    panelOnClick(0);
                    break;

                case R.id.ib_mute:
                    panelOnClick(12);
                    break;

                case R.id.ib_centre:
                    panelOnClick(5);
                    break;

                case R.id.ib_top:
                    panelOnClick(1);
                    break;

                case R.id.ib_botton:
                    panelOnClick(2);
                    break;

                case R.id.ib_right:
                    panelOnClick(4);
                    break;

                case R.id.ib_left:
                    panelOnClick(3);
                    break;

                case R.id.ib_menu:
                    panelOnClick(6);
                    break;

                case R.id.ib_num_1:
                    panelOnClick(13);
                    break;

                case R.id.ib_num_2:
                    panelOnClick(14);
                    break;

                case R.id.ib_num_3:
                    panelOnClick(15);
                    break;
                case R.id.ib_num_4:
                    panelOnClick(16);
                    break;
                case R.id.ib_num_5:
                    panelOnClick(17);
                    break;
                case R.id.ib_num_6:
                    panelOnClick(18);
                    break;
                case R.id.ib_num_7:
                    panelOnClick(19);
                    break;
                case R.id.ib_num_8:
                    panelOnClick(20);
                    break;
                case R.id.ib_num_9:
                    panelOnClick(21);
                    break;
                case R.id.ib_num_0:
                    panelOnClick(22);
                    break;

                case R.id.ib_return:
                    panelOnClick(8);
                    break;

                case R.id.ib_zidingyi:
                    panelOnClick(11);
                    break;

                case R.id.ib_zhuye:
                    panelOnClick(7);
                    break;

                case R.id.ib_dian:
                    panelOnClick(23);
                    break;

                case R.id.ib_huikang:
                    panelOnClick(24);
                    break;
            }
            // In this branch every click closes the digit pad, so each digit or key press ends
            // number entry. The WifiIFClick branch leaves the dialog open.
            dismissNumDialog();
        }
    }


    /**
     * Lower or right half of a rocker. Volume sends 10 and channel sends 26, using the same mode
     * switch on ttt as onClick.
     */
    @Override
    public void downOrRightOnClick(TwoClickImageButton twoClickImageButton) {
        switch (twoClickImageButton.getId()) {
            case R.id.ib_volume:
                // ttt is read on every press, so a change to it takes effect on the next rocker
                // press without rebinding anything.
                if (ttt == 6)
                    WifiIFClick(10);
                else
                    panelOnClick(10);
                break;
            case R.id.ib_pingdao:
                if (ttt == 6)
                    WifiIFClick(26);
                else
                    panelOnClick(26);
                break;
        }
    }

    /**
     * Runs when the finger lifts from either half. It puts back the plain rocker image, undoing
     * whichever pressed image a touch-down callback set.
     */
    @Override
    public void onTouchUp(TwoClickImageButton twoClickImageButton) {
        switch (twoClickImageButton.getId()) {
            case R.id.ib_volume:
                twoClickImageButton.setImageResource(R.drawable.iptv_volume);
                break;
            case R.id.ib_pingdao:
                twoClickImageButton.setImageResource(R.drawable.iptv_pingdao);
                break;
        }
    }

    /**
     * Shows the _xia pressed image for the lower or right half until onTouchUp restores the plain
     * one.
     */
    @Override
    public void downOrRightOnTouchDown(TwoClickImageButton twoClickImageButton) {
        switch (twoClickImageButton.getId()) {
            case R.id.ib_volume:
                twoClickImageButton.setImageResource(R.drawable.iptv_volume_xia);
                break;
            case R.id.ib_pingdao:
                twoClickImageButton.setImageResource(R.drawable.iptv_pingdao_xia);
                break;
        }
    }

    /**
     * Upper or left half of a rocker. Volume sends 9 and channel sends 25.
     */
    @Override
    public void upOrLeftOnClick(TwoClickImageButton twoClickImageButton) {
        switch (twoClickImageButton.getId()) {
            case R.id.ib_volume:
                if (ttt == 6)
                    WifiIFClick(9);
                else
                    panelOnClick(9);
                break;
            case R.id.ib_pingdao:
                if (ttt == 6)
                    WifiIFClick(25);
                else
                    panelOnClick(25);
                break;
        }
    }

    /**
     * Mirror of downOrRightOnTouchDown for the upper or left half, using the _shang images.
     */
    @Override
    public void upOrLeftOnTouchDown(TwoClickImageButton twoClickImageButton) {
        switch (twoClickImageButton.getId()) {
            case R.id.ib_volume:
                twoClickImageButton.setImageResource(R.drawable.iptv_volume_shang);
                break;
            case R.id.ib_pingdao:
                twoClickImageButton.setImageResource(R.drawable.iptv_pingdao_shang);
                break;
        }
    }
}
