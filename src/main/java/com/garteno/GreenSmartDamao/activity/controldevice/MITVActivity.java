/*
 * Remote-control screen for a TV panel: every button press is turned into an integer key code and
 * sent through the transport that the inherited field ttt selects. When ttt equals 6 the code goes
 * to WifiIFClick, and otherwise to panelOnClick, with the same code for the same button on either
 * path. Key codes 0 to 28 are each used by exactly one button. Plain buttons, including the digit
 * buttons of a lazily built number dialog, all route to onClick. The volume and channel rockers
 * use the TwoClickImageButton callbacks instead, which swap their images on press and release and
 * send a code on click.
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
 * 电视遥控器页面
 */
public class MITVActivity extends DeviceBaseActivity implements View.OnClickListener, TwoClickImageButton.TowOnClickListener {

    private ImageButton ib_power; //待机
    private ImageButton ib_num; //数字
    private ImageButton ib_mute; //静音
    private ImageButton ib_return; //返回

    private ImageButton ib_centre;//ok

    private Button ib_menu;
    /**
     * The ib_num_* fields stay null until showNumDialog first inflates the dialog layout; onClick
     * switches on view ids rather than these fields, so it never dereferences them.
     */
    private ImageButton ib_top,ib_botton,ib_left,ib_right,ib_num_1,ib_num_2
    ,ib_num_3,ib_num_4,ib_num_5,ib_num_6,ib_num_7,ib_num_8,ib_num_9,ib_num_0;
    private Button ib_zidingyi,ib_zhuye,ib_duomeiti,ib_pingdao2;              //自定义,主页,多媒体,-
    private ImageButton ib_dian,ib_huikang;                                       //    .,回看
    /**
     * These two rockers report through TowOnClickListener rather than View.OnClickListener, so
     * their presses never reach onClick.
     */
    private TwoClickImageButton ib_volume,ib_pingdao;

    /**
     * Built once on the first tap of ib_num and reused afterwards, so the dialog's buttons and
     * listeners are created only one time.
     */
    private AlertDialog numDialog;//数字按钮----点击弹出的 对话框
    private TextView tv_dialog_exit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there searches this
        // content view.
        setContentView(R.layout.activity_mitv);
        initView();
        initTitleBar();
    }

    /**
     * numDialog is null until the number button has been tapped once, so both checks are needed
     * before dismissing.
     */
    private void dismissNumDialog() {
        if (numDialog != null && numDialog.isShowing()) {
            numDialog.dismiss();
        }
    }

    private void initView() {
        ib_power = (ImageButton) findViewById(R.id.ib_power);
        ib_mute = (ImageButton) findViewById(R.id.ib_mute);
        ib_return = (ImageButton) findViewById(R.id.ib_return);
        ib_num = (ImageButton) findViewById(R.id.ib_num);

        ib_centre = (ImageButton) findViewById(R.id.ib_centre);
        ib_top = (ImageButton) findViewById(R.id.ib_top);
        ib_botton = (ImageButton) findViewById(R.id.ib_botton);
        ib_right = (ImageButton) findViewById(R.id.ib_right);
        ib_left = (ImageButton) findViewById(R.id.ib_left);

        ib_menu=(Button) findViewById(R.id.ib_menu);
        ib_zidingyi= (Button) findViewById(R.id.ib_zidingyi);
        ib_zhuye= (Button) findViewById(R.id.ib_zhuye);
        ib_duomeiti= (Button) findViewById(R.id.ib_duomeiti);
        ib_pingdao2= (Button) findViewById(R.id.ib_pingdao2);

        ib_volume = (TwoClickImageButton) findViewById(R.id.ib_volume);
        ib_pingdao = (TwoClickImageButton) findViewById(R.id.ib_pingdao);

        // Every plain button shares this activity as its listener, and onClick tells them apart by
        // view id.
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
        ib_duomeiti.setOnClickListener(this);
        ib_pingdao2.setOnClickListener(this);

        ib_volume.setTowOnClickListener(this);
        ib_pingdao.setTowOnClickListener(this);
        // The number button opens the dialog through its own listener, so it has no case in
        // onClick and sends no key code itself.
        ib_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNumDialog();

            }
        });
    }

    /**
     * 数字按钮，弹出窗口
     */
    private void showNumDialog() {
        // The inflate and wiring run only on the first call; later calls just show the existing
        // dialog again.
        if (numDialog == null) {
            View inflate = View.inflate(this, R.layout.dialog_nums, null);
            ib_num_1 = (ImageButton) inflate.findViewById(R.id.ib_num_1);
            ib_num_2 = (ImageButton) inflate.findViewById(R.id.ib_num_2);
            ib_num_3 = (ImageButton) inflate.findViewById(R.id.ib_num_3);
            ib_num_4 = (ImageButton) inflate.findViewById(R.id.ib_num_4);
            ib_num_5 = (ImageButton) inflate.findViewById(R.id.ib_num_5);
            ib_num_6 = (ImageButton) inflate.findViewById(R.id.ib_num_6);
            ib_num_7 = (ImageButton) inflate.findViewById(R.id.ib_num_7);
            ib_num_8 = (ImageButton) inflate.findViewById(R.id.ib_num_8);
            ib_num_9 = (ImageButton) inflate.findViewById(R.id.ib_num_9);
            ib_num_0 = (ImageButton) inflate.findViewById(R.id.ib_num_0);
            ib_dian = (ImageButton) inflate.findViewById(R.id.ib_dian);
            ib_huikang = (ImageButton) inflate.findViewById(R.id.ib_huikang);
            tv_dialog_exit = (TextView) inflate.findViewById(R.id.tv_dialog_exit);
            // The dialog's buttons report to the activity's onClick like the main screen's
            // buttons, which is why onClick has cases for ids that are not in activity_mitv.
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
            // create() builds the dialog without displaying it; show() below displays it on both
            // the first call and later calls.
            numDialog = new AlertDialog.Builder(this).setView(inflate).create();
        }
        numDialog.show();
    }


    @Override
    public DeviceEntity getDeviceEntity() {
        // A fresh entity is built on each call, carrying the TV's display name and the fixed panel
        // id 3.
        DeviceEntity entity = new DeviceEntity();
        entity.getDeviceItem().setName(getString(R.string.mi_tv));
        entity.getDeviceItem().setPanel_id(3);
        return entity;
    }

    @Override
    protected void leftClick() {
        this.finish();
    }

    @Override
    protected void rightClick() {
        rightMenu();
    }

    @Override
    public void onClick(View view) {
        // In this branch the number dialog closes only when tv_dialog_exit is tapped, so digits
        // can be entered one after another while it stays open.
        if (ttt==6){//wifi
            //按钮点击
            switch (view.getId()) {
                case R.id.ib_power://总开关
                    WifiIFClick(0);
                    break;
                case R.id.ib_mute://静音
                    WifiIFClick(12);
                    break;
                case R.id.ib_centre://OK
                    WifiIFClick(5);
                    break;
                case R.id.ib_top://向上
                    WifiIFClick(3);
                    break;
                case R.id.ib_botton://向下
                    WifiIFClick(7);
                    break;
                case R.id.ib_right://向右
                    WifiIFClick(6);
                    break;
                case R.id.ib_left://向左
                    WifiIFClick(4);
                    break;
                case R.id.ib_menu:
                    WifiIFClick(2);
                    break;
                // Digits 1 to 9 map to 12 plus the digit, so 1 sends 13 and 9 sends 21; 0 comes
                // after them and sends 22.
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
                case R.id.ib_return://返回
                    WifiIFClick(8);
                    break;
                case R.id.ib_zidingyi://自定义
                    WifiIFClick(9);
                    break;
                case R.id.ib_zhuye://主页
                    WifiIFClick(1);
                    break;
                case R.id.ib_duomeiti://多媒体
                    WifiIFClick(10);
                    break;
                case R.id.ib_pingdao2://-
                    WifiIFClick(11);
                    break;
                case R.id.ib_dian://.
                    WifiIFClick(23);
                    break;
                case R.id.ib_huikang://回看
                    WifiIFClick(24);
                    break;
                // The exit text sends no key code; it only closes the number dialog.
                case R.id.tv_dialog_exit://退出
                    dismissNumDialog();
                    break;
            }
        }else {
        //按钮点击
        switch (view.getId()) {
            // Same id-to-code table as the branch above, passed to panelOnClick instead; there is
            // no tv_dialog_exit case here, because the dismiss after the switch already closes the
            // dialog.
            case R.id.ib_power://总开关
                panelOnClick(0);
                break;
            case R.id.ib_mute://静音
                panelOnClick(12);
                break;
            case R.id.ib_centre://OK
                panelOnClick(5);
                break;
            case R.id.ib_top://向上
                panelOnClick(3);
                break;
            case R.id.ib_botton://向下
                panelOnClick(7);
                break;
            case R.id.ib_right://向右
                panelOnClick(6);
                break;
            case R.id.ib_left://向左
                panelOnClick(4);
                break;
            case R.id.ib_menu:
                panelOnClick(2);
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
            case R.id.ib_return://返回
                panelOnClick(8);
                break;
            case R.id.ib_zidingyi://自定义
                panelOnClick(9);
                break;
            case R.id.ib_zhuye://主页
                panelOnClick(1);
                break;
            case R.id.ib_duomeiti://多媒体
                panelOnClick(10);
                break;
            case R.id.ib_pingdao2://-
                panelOnClick(11);
                break;
            case R.id.ib_dian://.
                panelOnClick(23);
                break;
            case R.id.ib_huikang://回看
                panelOnClick(24);
                break;
        }

        // Runs after any click in this branch, including ids that match no case, so each digit
        // press here also closes the number dialog.
        dismissNumDialog();
        }
    }

    /**
     * Pressing the upper or left half shows the "shang" image variant for that rocker; onTouchUp
     * puts the normal image back.
     */
    @Override
    public void upOrLeftOnTouchDown(TwoClickImageButton button) {
        //按下状态
        switch (button.getId()) {
            case R.id.ib_volume://音量
                button.setImageResource(R.drawable.iptv_volume_shang);
                break;
            case R.id.ib_pingdao://频道
                button.setImageResource(R.drawable.iptv_pingdao_shang);
                break;
        }
    }

    /**
     * Volume up sends 27 and channel up sends 25, on whichever transport ttt selects.
     */
    @Override
    public void upOrLeftOnClick(TwoClickImageButton button) {
        //上或左
        switch (button.getId()) {
            // Both transports receive the same code; only the ttt check chooses between them.
            case R.id.ib_volume://音量
                if (ttt==6){//wifi
                    WifiIFClick(27);
                }else {
                    panelOnClick(27);
                }
                break;
            case R.id.ib_pingdao://频道
                if (ttt==6){//wifi
                    WifiIFClick(25);
                }else {
                    panelOnClick(25);
                }
                break;
        }
    }

    /**
     * Release restores the default image for either half, so the pressed look lasts only as long
     * as the touch.
     */
    @Override
    public void onTouchUp(TwoClickImageButton button) {
        //松开按键
        switch (button.getId()) {
            case R.id.ib_volume://音量
                button.setImageResource(R.drawable.iptv_volume);
                break;
            case R.id.ib_pingdao://频道
                button.setImageResource(R.drawable.iptv_pingdao);
                break;
        }
    }

    /**
     * Pressing the lower or right half shows the "xia" image variant, which onTouchUp later
     * replaces as well.
     */
    @Override
    public void downOrRightOnTouchDown(TwoClickImageButton button) {
        //按下状态
        switch (button.getId()) {
            case R.id.ib_volume:
                button.setImageResource(R.drawable.iptv_volume_xia);
                break;
            case R.id.ib_pingdao:
                button.setImageResource(R.drawable.iptv_pingdao_xia);
                break;
        }
    }

    /**
     * The down/right codes are the up/left codes plus one: volume 27 → 28, channel 25 → 26.
     */
    @Override
    public void downOrRightOnClick(TwoClickImageButton button) {
        //下或右
        switch (button.getId()) {
            case R.id.ib_volume://音量
                if (ttt==6){//wifi
                    WifiIFClick(28);
                }else {
                    panelOnClick(28);
                }
                break;
            case R.id.ib_pingdao://频道
                // Channel down sends 26 on either transport, which completes the 25 to 28 range
                // left over after onClick's codes 0 to 24.
                if (ttt==6){//wifi
                    WifiIFClick(26);
                }else {
                    panelOnClick(26);
                }
                break;
        }
    }
}
