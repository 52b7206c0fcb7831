/*
 * Builds a TV remote-control screen: a layout of remote keys plus a number-pad dialog, each press
 * turned into an integer key code. onClick and the two volume and channel rockers send that code
 * through one of two inherited methods, WifiIFClick when the inherited field ttt equals 6 and
 * panelOnClick otherwise. The number pad's views are inflated only on first use and then reused.
 * The rocker callbacks also swap the rocker image on touch-down and restore it on touch-up.
 */
package com.garteno.GreenSmartDamao.activity.controldevice;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.view.TwoClickImageButton;

/**
 * Acts as the click listener for every plain key and the number-pad keys, and as the two-part
 * listener for the volume and channel rockers.
 */
public class TVActivity extends DeviceBaseActivity implements View.OnClickListener, TwoClickImageButton.TowOnClickListener {
	private ImageButton ib_power;
	private ImageButton ib_mute;
	private ImageButton ib_return;
	private ImageButton ib_num;
	private ImageButton ib_centre;
	private ImageButton ib_top;
	private ImageButton ib_botton;
	private ImageButton ib_right;
	private ImageButton ib_left;
	private ImageButton ib_av;
	private ImageButton ib_zidingyi;
	/**
	 * Each of these two buttons reports separate up/left and down/right presses, so one view
	 * covers both plus and minus.
	 */
	private TwoClickImageButton ib_volume;
	private TwoClickImageButton ib_pingdao;

	/**
	 * These dialog key fields stay null until showNumDialog first runs, because they come from the
	 * dialog layout, not activity_tv.
	 */
	private ImageButton ib_num_0;
	private ImageButton ib_num_1;
	private ImageButton ib_num_2;
	private ImageButton ib_num_3;
	private ImageButton ib_num_4;
	private ImageButton ib_num_5;
	private ImageButton ib_num_6;
	private ImageButton ib_num_7;
	private ImageButton ib_num_8;
	private ImageButton ib_num_9;
	private ImageButton ib_dian;
	private ImageButton ib_huikang;

	private TextView tv_dialog_exit;

	/**
	 * Created once on the first press of ib_num, then shown and dismissed repeatedly without being
	 * rebuilt.
	 */
	private AlertDialog numDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tv);

		initView();
		initTitleBar();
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
		ib_av = (ImageButton) findViewById(R.id.ib_av);
		ib_zidingyi = (ImageButton) findViewById(R.id.ib_zidingyi);
		ib_volume = (TwoClickImageButton) findViewById(R.id.ib_volume);
		ib_pingdao = (TwoClickImageButton) findViewById(R.id.ib_pingdao);

		ib_power.setOnClickListener(this);
		ib_mute.setOnClickListener(this);
		ib_av.setOnClickListener(this);
		ib_return.setOnClickListener(this);
		ib_centre.setOnClickListener(this);
		ib_top.setOnClickListener(this);
		ib_botton.setOnClickListener(this);
		ib_right.setOnClickListener(this);
		ib_left.setOnClickListener(this);
		ib_zidingyi.setOnClickListener(this);

		ib_volume.setTowOnClickListener(this);
		ib_pingdao.setTowOnClickListener(this);

		// ib_num gets its own listener so that it opens the pad instead of going through onClick's
		// code mapping.
		ib_num.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showNumDialog();
			}
		});
	}

	private void showNumDialog() {
		// Building the view only when numDialog is null means the inflate and listener wiring
		// happen at most once per activity instance.
		if (numDialog == null) {

			View view = View.inflate(this, R.layout.dialog_nums, null);

			ib_num_1 = (ImageButton) view.findViewById(R.id.ib_num_1);
			ib_num_2 = (ImageButton) view.findViewById(R.id.ib_num_2);
			ib_num_3 = (ImageButton) view.findViewById(R.id.ib_num_3);
			ib_num_4 = (ImageButton) view.findViewById(R.id.ib_num_4);
			ib_num_5 = (ImageButton) view.findViewById(R.id.ib_num_5);
			ib_num_6 = (ImageButton) view.findViewById(R.id.ib_num_6);
			ib_num_7 = (ImageButton) view.findViewById(R.id.ib_num_7);
			ib_num_8 = (ImageButton) view.findViewById(R.id.ib_num_8);
			ib_num_9 = (ImageButton) view.findViewById(R.id.ib_num_9);
			ib_num_0 = (ImageButton) view.findViewById(R.id.ib_num_0);
			ib_dian = (ImageButton) view.findViewById(R.id.ib_dian);
			ib_huikang = (ImageButton) view.findViewById(R.id.ib_huikang);

			tv_dialog_exit = (TextView) view.findViewById(R.id.tv_dialog_exit);

			// 对视图上的button注册点击事件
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

			// 创建数字键对话框
			numDialog = new AlertDialog.Builder(this).setView(view).create();
		}
		numDialog.show();

	}

	/**
	 * Guards against both a never-created dialog and one already hidden, so onClick can call this
	 * after every press.
	 */
	private void dismissNumDialog() {
		if (numDialog != null && numDialog.isShowing()) {
			numDialog.dismiss();
		}
	}

	/**
	 * Returns a new entity on each call, named from the tv string resource and given panel id 2.
	 */
	@Override
	public DeviceEntity getDeviceEntity() {
		DeviceEntity deityItem = new DeviceEntity();
		deityItem.getDeviceItem().setName(getString(R.string.tv));
		deityItem.getDeviceItem().setPanel_id(2);
		return deityItem;
	}

	@Override
	protected void leftClick() {
		this.finish();
	}

	@Override
	protected void rightClick() {
		rightMenu();
	}

	/**
	 * The two branches map the same view ids to the same codes and differ only in the send method,
	 * so a code edited in one branch must be edited in the other. For example, the 1 to 9 pad keys
	 * send 5 through 13 and the 0 key sends 15.
	 */
	@Override
	public void onClick(View v) {
		
		//和WIFI模块通信
		if (ttt == 6) {
			switch (v.getId()) {
			case R.id.ib_power:// 电源
				WifiIFClick(0);
				break;
			case R.id.ib_mute:// 静音
				WifiIFClick(37);
				break;
			case R.id.ib_centre:// 确定
				WifiIFClick(32);
				break;
			case R.id.ib_top:// 上
				WifiIFClick(25);
				break;
			case R.id.ib_botton:// 下
				WifiIFClick(26);
				break;
			case R.id.ib_right:// 右
				WifiIFClick(28);
				break;
			case R.id.ib_left:// 左
				WifiIFClick(27);
				break;
			case R.id.ib_num_1:
				WifiIFClick(5);
				break;
			case R.id.ib_num_2:
				WifiIFClick(6);
				break;
			case R.id.ib_num_3:
				WifiIFClick(7);
				break;
			case R.id.ib_num_4:
				WifiIFClick(8);
				break;
			case R.id.ib_num_5:
				WifiIFClick(9);
				break;
			case R.id.ib_num_6:
				WifiIFClick(10);
				break;
			case R.id.ib_num_7:
				WifiIFClick(11);
				break;
			case R.id.ib_num_8:
				WifiIFClick(12);
				break;
			case R.id.ib_num_9:
				WifiIFClick(13);
				break;
			case R.id.ib_num_0:
				WifiIFClick(15);
				break;
			case R.id.ib_return:// 返回
				WifiIFClick(17);
				break;
			case R.id.ib_zidingyi:// 自定义
				WifiIFClick(29);
				break;
			case R.id.ib_duomeiti:// 多媒体
				WifiIFClick(10);
				break;
			case R.id.ib_av:// AV
				WifiIFClick(31);
				break;
			case R.id.ib_dian://点
				WifiIFClick(14);
				break;
			case R.id.ib_huikang://回抗
				WifiIFClick(16);
				break;
			}
			// Runs after any click, including a click on a key that matched no case.
			// tv_dialog_exit has no case, so closing the pad is its only effect. A pad key press
			// also closes the pad right after its code is sent.
			dismissNumDialog();
		} else {
			switch (v.getId()) {
			case R.id.ib_power:// 电源
				panelOnClick(0);
				break;
			case R.id.ib_mute:// 静音
				panelOnClick(37);
				break;
			case R.id.ib_centre:// 确定
				panelOnClick(32);
				break;
			case R.id.ib_top:// 上
				panelOnClick(25);
				break;
			case R.id.ib_botton:// 下
				panelOnClick(26);
				break;
			case R.id.ib_right:// 右
				panelOnClick(28);
				break;
			case R.id.ib_left:// 左
				panelOnClick(27);
				break;
			case R.id.ib_num_1:
				panelOnClick(5);
				break;
			case R.id.ib_num_2:
				panelOnClick(6);
				break;
			case R.id.ib_num_3:
				panelOnClick(7);
				break;
			case R.id.ib_num_4:
				panelOnClick(8);
				break;
			case R.id.ib_num_5:
				panelOnClick(9);
				break;
			case R.id.ib_num_6:
				panelOnClick(10);
				break;
			case R.id.ib_num_7:
				panelOnClick(11);
				break;
			case R.id.ib_num_8:
				panelOnClick(12);
				break;
			case R.id.ib_num_9:
				panelOnClick(13);
				break;
			case R.id.ib_num_0:
				panelOnClick(15);
				break;
			case R.id.ib_return:// 返回
				panelOnClick(17);
				break;
			case R.id.ib_zidingyi:// 自定义
				panelOnClick(29);
				break;
			case R.id.ib_duomeiti:// 多媒体
				panelOnClick(10);
				break;
			case R.id.ib_av:// AV
				panelOnClick(31);
				break;
			case R.id.ib_dian://点
				panelOnClick(14);
				break;
			case R.id.ib_huikang://回抗
				panelOnClick(16);
				break;
			}
			dismissNumDialog();
		}
		
	}

	/**
	 * Restores the plain rocker image that the touch-down handlers replaced with a highlighted
	 * one.
	 */
	@Override
	public void onTouchUp(TwoClickImageButton iv) {
		switch (iv.getId()) {
		case R.id.ib_volume:// 音量
			iv.setImageResource(R.drawable.iptv_volume);
			break;
		case R.id.ib_pingdao:// 频道
			iv.setImageResource(R.drawable.iptv_pingdao);
			break;
		}
	}

	/**
	 * Down/right half of a rocker: volume sends 34 and channel sends 36, chosen by the same ttt
	 * test as onClick.
	 */
	@Override
	public void downOrRightOnClick(TwoClickImageButton iv) {
		switch (iv.getId()) {
		case R.id.ib_volume:// 音量减
			if (ttt == 6) {
				WifiIFClick(34);
			} else {
				panelOnClick(34);
			}
			
			break;
		case R.id.ib_pingdao:// 频道减
			if (ttt == 6) {
				WifiIFClick(36);
			} else {
				panelOnClick(36);
			}
			
			break;
		}
	}

	/**
	 * Up/left half of a rocker: volume sends 33 and channel sends 35, one higher than the matching
	 * down code.
	 */
	@Override
	public void upOrLeftOnClick(TwoClickImageButton iv) {
		switch (iv.getId()) {
		case R.id.ib_volume:// 音量加
			if (ttt == 6) {
				WifiIFClick(33);
			} else {
				panelOnClick(33);
			}
			
			break;
		case R.id.ib_pingdao:// 频道加
			if (ttt == 6) {
				WifiIFClick(35);
			} else {
				panelOnClick(35);
			}
			
			break;
		}
	}

	/**
	 * Shows the lower-half highlight image for whichever rocker was touched. Only the image
	 * changes here; the code is sent in downOrRightOnClick.
	 */
	@Override
	public void downOrRightOnTouchDown(TwoClickImageButton iv) {
		switch (iv.getId()) {
		case R.id.ib_volume:// 音量减
			iv.setImageResource(R.drawable.iptv_volume_xia);
			break;
		case R.id.ib_pingdao:// 频道减
			iv.setImageResource(R.drawable.iptv_pingdao_xia);
			break;
		}
	}

	/**
	 * Shows the upper-half highlight image. onTouchUp later puts back the plain image for either
	 * half.
	 */
	@Override
	public void upOrLeftOnTouchDown(TwoClickImageButton iv) {
		switch (iv.getId()) {
		case R.id.ib_volume:// 音量加
			iv.setImageResource(R.drawable.iptv_volume_shang);
			break;
		case R.id.ib_pingdao:// 频道加
			iv.setImageResource(R.drawable.iptv_pingdao_shang);
			break;
		}
	}

}
