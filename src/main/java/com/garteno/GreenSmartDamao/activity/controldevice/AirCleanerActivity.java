/*
 * Maps the buttons of an air-purifier remote to numbered key indexes and sends each press through
 * the inherited send methods: WifiIFClick when ttt is 6, panelOnClick otherwise. Plain buttons
 * reach btnClick, which uses the same index for a given button on both paths. The airflow control
 * ib_fengliang is a TwoClickImageButton whose two halves send separate indexes, 2 and 12. Its
 * image follows the touch, showing a half's pressed image on touch-down and the plain image on
 * touch-up. onCreate must run initView before any press, since initView registers this activity as
 * that button's listener.
 */
package com.garteno.GreenSmartDamao.activity.controldevice;

import android.os.Bundle;
import android.view.View;

import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.view.TwoClickImageButton;

public class AirCleanerActivity extends DeviceBaseActivity implements
		TwoClickImageButton.TowOnClickListener {

	/**
	 * Split button for the airflow key; its presses come through the TowOnClickListener methods
	 * below rather than through btnClick.
	 */
	private TwoClickImageButton ib_fengliang;

	@Override
	protected void leftClick() {
		this.finish();
	}

	@Override
	protected void rightClick() {
		rightMenu();
	}

	private void initView() {
		ib_fengliang = (TwoClickImageButton) findViewById(R.id.ib_fengliang);
		ib_fengliang.setTowOnClickListener(this);
	}

	@Override
	public DeviceEntity getDeviceEntity() {
		DeviceEntity deviceEntity = new DeviceEntity();
		deviceEntity.getDeviceItem().setName(
				getString(R.string.Air_purifier).toString());
		deviceEntity.getDeviceItem().setPanel_id(18);
		return deviceEntity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aircleaner);
		initView();
		initTitleBar();
	}

	/**
	 * initView attaches no listener for these ids, so this runs only when another source calls it
	 * with the pressed view. Indexes 2 and 12 are absent here because the two airflow halves send
	 * them.
	 */
	public void btnClick(View view) {
		if (ttt == 6) {
			switch (view.getId()) {
			case R.id.ib_power:
				WifiIFClick(0);
				break;
			case R.id.ib_moshi:
				WifiIFClick(1);
				break;
			case R.id.ib_dingshi:
				WifiIFClick(3);
				break;
			case R.id.ib_jieneng:
				WifiIFClick(4);
				break;
			case R.id.ib_mute:
				WifiIFClick(5);
				break;
			case R.id.ib_qingxin:
				WifiIFClick(6);
				break;
			case R.id.ib_chuwei:
				WifiIFClick(7);
				break;
			case R.id.ib_top:
				WifiIFClick(8);
				break;
			case R.id.ib_botton:
				WifiIFClick(9);
				break;
			case R.id.ib_menu:
				WifiIFClick(10);
				break;
			case R.id.ib_save:
				WifiIFClick(11);
				break;
			case R.id.ib_centre:
				WifiIFClick(14);
				break;
			case R.id.ib_fulizi:
				WifiIFClick(13);
				break;
			case R.id.ib_jiashi:
				WifiIFClick(13);
				break;
			case R.id.ib_right:
				WifiIFClick(15);
				break;
			case R.id.ib_left:
				WifiIFClick(16);
				break;
			case R.id.ib_yaotou:
				WifiIFClick(17);
				break;
			default:
				break;
			}
		} else {
			switch (view.getId()) {
			case R.id.ib_power:
				panelOnClick(0);
				break;
			case R.id.ib_moshi:
				panelOnClick(1);
				break;
			case R.id.ib_dingshi:
				panelOnClick(3);
				break;
			case R.id.ib_jieneng:
				panelOnClick(4);
				break;
			case R.id.ib_mute:
				panelOnClick(5);
				break;
			case R.id.ib_qingxin:
				panelOnClick(6);
				break;
			case R.id.ib_chuwei:
				panelOnClick(7);
				break;
			case R.id.ib_top:
				panelOnClick(8);
				break;
			case R.id.ib_botton:
				panelOnClick(9);
				break;
			case R.id.ib_menu:
				panelOnClick(10);
				break;
			case R.id.ib_save:
				panelOnClick(11);
				break;
			case R.id.ib_centre:
				panelOnClick(14);
				break;
			case R.id.ib_fulizi:
				panelOnClick(13);
				break;
			case R.id.ib_jiashi:
				panelOnClick(13);
				break;
			case R.id.ib_right:
				panelOnClick(15);
				break;
			case R.id.ib_left:
				panelOnClick(16);
				break;
			case R.id.ib_yaotou:
				panelOnClick(17);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onTouchUp(TwoClickImageButton twoClickImageImageButton) {
		switch (twoClickImageImageButton.getId()) {
		case R.id.ib_fengliang:
			twoClickImageImageButton.setImageResource(R.drawable.aircleaner_fengliang);
			break;
		default:
			break;
		}
	}

	@Override
	public void downOrRightOnTouchDown(
			TwoClickImageButton twoClickImageImageButton) {
		switch (twoClickImageImageButton.getId()) {
		case R.id.ib_fengliang:
			twoClickImageImageButton.setImageResource(R.drawable.aircleaner_fengliang_xia);
			break;
		default:
			break;
		}
	}

	@Override
	public void upOrLeftOnClick(TwoClickImageButton twoClickImageImageButton) {
		switch (twoClickImageImageButton.getId()) {
		case R.id.ib_fengliang:
			if (ttt == 6) {
				WifiIFClick(2);
			} else {
				panelOnClick(2);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void downOrRightOnClick(TwoClickImageButton twoClickImageImageButton) {
		switch (twoClickImageImageButton.getId()) {
		case R.id.ib_fengliang:
			if (ttt == 6) {
				WifiIFClick(12);
			} else {
				panelOnClick(12);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void upOrLeftOnTouchDown(TwoClickImageButton twoClickImageImageButton) {
		switch (twoClickImageImageButton.getId()) {
		case R.id.ib_fengliang:
			twoClickImageImageButton.setImageResource(R.drawable.aircleaner_fengliang_shang);
			break;
		default:
			break;
		}
	}

}
