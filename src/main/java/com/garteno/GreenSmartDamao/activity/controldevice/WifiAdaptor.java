/*
 * Drives a three-channel switch screen in which six icons form three on/off pairs; onCreate asks
 * the shared dorterioHost for the device state and shows a loading view that times out after five
 * seconds. handleEvent takes this device's status string, shows one icon of each pair from it and
 * cancels the timeout. After a check that the host is online, a tap goes one of four ways,
 * depending on the inherited type and ttt fields. It either opens a popup that records a two-digit
 * panel code, sends a panel code directly, opens a popup that calls wifione, or sends a
 * wifiProduct command at once. Each pair uses three numberings: a panel channel from 1 to 3, a
 * zero-based index, and a position in the status string.
 */
package com.garteno.GreenSmartDamao.activity.controldevice;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.db.table.DeviceKeyNameItem;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.DeviceKeyNameList;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.util.ZZToast;

import java.util.List;

public class WifiAdaptor extends DeviceBaseActivity implements
		OnClickListener {

	/**
	 * Three pairs in which handleEvent shows one icon and hides the other: imageView1 and
	 * imageView2 follow status character 1, imageView3 and imageView4 follow character 2, and
	 * imageView5 and imageView6 follow character 0.
	 */
	private ImageView imageView1, imageView2, imageView3, imageView4,
			imageView5, imageView6;

	/**
	 * Built on the first popup request and then reused by both showPopWin and showPopWins.
	 */
	PopupWindow pop_key;
	/**
	 * Channel of the popup now shown; the popup's listeners are attached only once, so they read
	 * this field at click time instead of capturing the argument.
	 */
	private int popKey;
	/**
	 * Assigned only by showPopWins, which rebinds the click listeners of both fields on every
	 * call.
	 */
	TextView tv_open_pop_tow_switch_panel = null;
	TextView tv_close_pop_tow_switch_panel = null;
	/**
	 * Timeout task posted in onCreate; it is kept here so handleEvent can remove it once the
	 * status arrives.
	 */
	private Runnable runnable;
	private TextView text1;
	private TextView text2;
	private TextView text3;

	private void initView() {
		text1 = (TextView) findViewById(R.id.text_view1);
		text2 = (TextView) findViewById(R.id.text_view2);
		text3 = (TextView) findViewById(R.id.text_view33);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		imageView3 = (ImageView) findViewById(R.id.imageView3);
		imageView4 = (ImageView) findViewById(R.id.imageView4);
		imageView5 = (ImageView) findViewById(R.id.imageView5);
		imageView6 = (ImageView) findViewById(R.id.imageView6);
		imageView1.setOnClickListener(this);// 绑定监听器，就可以知道那个键被点击了
		imageView2.setOnClickListener(this);
		imageView3.setOnClickListener(this);
		imageView4.setOnClickListener(this);
		imageView5.setOnClickListener(this);// 绑定监听器，就可以知道那个键被点击了
		imageView6.setOnClickListener(this);
		showKeyName();

	}

	/**
	 * Labels the channels from the names stored under this device's id, with keys 1 to 3 going to
	 * text1 to text3 and other keys ignored; an empty list leaves the layout's own texts.
	 */
	private void showKeyName() {
		List<DeviceKeyNameItem> deviceKeyNameItems = DeviceKeyNameList
				.getDeviceKeyNameItemListByDeviceId(deviceEntity
						.getDeviceItem().getId());
		if (deviceKeyNameItems.size() != 0) {
			for (DeviceKeyNameItem deviceKeyNameItem : deviceKeyNameItems) {
				switch (deviceKeyNameItem.getKey()) {
				case 1:
					text1.setText(deviceKeyNameItem.getName());
					break;
				case 2:
					text2.setText(deviceKeyNameItem.getName());
					break;
				case 3:
					text3.setText(deviceKeyNameItem.getName());
					break;

				default:
					break;
				}
			}

		}
	}

	/**
	 * 显示开启/关闭 快捷菜单
	 * 
	 */
	private void showPopWin(final int key) {
		// Stored before the popup is built or reused, so the once-attached listeners use this
		// call's channel.
		popKey = key;

		if (pop_key == null) {

			View pop = getLayoutInflater().inflate(
					R.layout.pop_two_switcher_panel, null);
			TextView tv_title = (TextView) pop.findViewById(R.id.tv_title);
			TextView tv_open_pop_tow_switch_panel = (TextView) pop
					.findViewById(R.id.tv_open_pop_tow_switch_panel);

			TextView tv_close_pop_tow_switch_panel = (TextView) pop
					.findViewById(R.id.tv_close_pop_tow_switch_panel);
			tv_title.setText(getString(R.string.On_Off));
			tv_open_pop_tow_switch_panel.setText(getString(R.string.On));
			tv_close_pop_tow_switch_panel.setText(getString(R.string.Off));

			tv_open_pop_tow_switch_panel
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// On appends 2 to the channel digit: channel 3 gives "32", which is
							// parsed to 32.
							panelOnClick(Integer.parseInt(popKey + "" + 2));
						}
					});
			tv_close_pop_tow_switch_panel
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Off appends 1 instead, so channel 3 gives 31.
							panelOnClick(Integer.parseInt(popKey + "" + 1));
						}
					});

			pop_key = new PopupWindow(pop, popWidth, popHeight, true);
			pop.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Any touch on the popup's own view dismisses it; returning false leaves the
					// event unconsumed.
					pop_key.dismiss();
					return false;
				}
			});
		}
		pop_key.showAtLocation(topLayou, Gravity.BOTTOM, 0, 0);

	}

	/**
	 * Used when ttt is 6: the popup passes the zero-based index straight to wifione, with true for
	 * On and false for Off, instead of recording a panel code.
	 */
	private void showPopWins(final int key) {

		if (pop_key == null) {

			View pop = getLayoutInflater().inflate(
					R.layout.pop_two_switcher_panel, null);
			TextView tv_title = (TextView) pop.findViewById(R.id.tv_title);
			tv_open_pop_tow_switch_panel = (TextView) pop
					.findViewById(R.id.tv_open_pop_tow_switch_panel);

			tv_close_pop_tow_switch_panel = (TextView) pop
					.findViewById(R.id.tv_close_pop_tow_switch_panel);
			tv_title.setText(getString(R.string.On_Off));
			tv_open_pop_tow_switch_panel.setText(getString(R.string.On));
			tv_close_pop_tow_switch_panel.setText(getString(R.string.Off));

			pop_key = new PopupWindow(pop, popWidth, popHeight, true);
			pop.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					pop_key.dismiss();
					return false;
				}
			});
		}

		// Reset on every call because each listener captures this call's key; a reused popup would
		// otherwise act on the earlier channel.
		tv_open_pop_tow_switch_panel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				wifione(key, true);
				pop_key.dismiss();

			}
		});
		tv_close_pop_tow_switch_panel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				wifione(key, false);
				pop_key.dismiss();

			}
		});

		pop_key.showAtLocation(topLayou, Gravity.BOTTOM, 0, 0);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi);
		initView();
		initTitleBar();
		// The count extra defaults to 1, so the loading view is skipped only when a caller passes
		// 0.
		if (getIntent().getIntExtra("count", 1) != 0) {
			showLoading();
			// A chuan_id of 0 is treated as the host being offline: a toast is shown and no
			// timeout is armed.
			if (deviceEntity.getDeviceItem().getChuan_id() == 0) {
				ZZToast.showOnMainThread(getString(R.string.host_offline1));
				dismissLoading();
			} else {
				runnable = new Runnable() {

					@Override
					public void run() {
						ZZToast.showOnMainThread(getString(R.string.time_out));
						dismissLoading();

					}
				};
				// If no matching status event arrives within 5000 ms, the runnable shows the
				// time-out toast and hides the loading view.
				handler.postDelayed(runnable, 5000);
			}
		}
		// dorterioHost is shared through APP, so mUID is set to this device's number before each
		// request.
		APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
		APP.app.dorterioHost.wifiProductState();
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
	public void handleEvent(EventEntity event) {
		if (event.getEventId() == 192) { // 处理wifi的按钮的变换

			// The status string needs at least three characters or substring throws; for "101",
			// imageView5 and imageView3 are shown along with imageView2.
			String a = (String) event.getObj();
			DeviceEntity b = (DeviceEntity) event.getObj2();
			Log.e("handleEvent44111", "handleEvent: " + a);
			// This is a reference comparison, so only events that carry this activity's own
			// DeviceEntity object are applied.
			if (deviceEntity == b) {
				if (a.substring(2, 3).equals("1")) {
					imageView3.setVisibility(View.VISIBLE);
					imageView4.setVisibility(View.GONE);

				} else {
					imageView3.setVisibility(View.GONE);
					imageView4.setVisibility(View.VISIBLE);

				}
				if (a.substring(1, 2).equals("1")) {
					imageView1.setVisibility(View.VISIBLE);
					imageView2.setVisibility(View.GONE);

				} else {
					imageView1.setVisibility(View.GONE);
					imageView2.setVisibility(View.VISIBLE);

				}
				if (a.substring(0, 1).equals("1")) {
					imageView5.setVisibility(View.VISIBLE);
					imageView6.setVisibility(View.GONE);

				} else {
					imageView5.setVisibility(View.GONE);
					imageView6.setVisibility(View.VISIBLE);

				}
				// Cancels the pending timeout so that no time-out toast follows a status that was
				// applied.
				handler.removeCallbacks(runnable);
				dismissLoading();
			}
		} else if (event.getEventId() == 14) {
			// Event 14 applies the stored key names to the labels again.
			showKeyName();
		}

	}

	@Override
	public DeviceEntity getDeviceEntity() {
		return null;
	}

	@Override
	public void onClick(View v) {
		// A chuan_id of 0 blocks every command and only shows the offline toast.
		if (deviceEntity.getDeviceItem().getChuan_id() == 0) {
			ZZToast zzToast = new ZZToast(APP.app);
			zzToast.show(getString(R.string.host_offline1));// 在主机不在线上 显示

		} else {
			// Both icons of a pair lead to the same panel channel: 2 for imageView1 and
			// imageView2, 1 for imageView3 and imageView4, 3 for imageView5 and imageView6.
			if (type == TYPE_GET_CMD) {
				switch (v.getId()) {
				case R.id.imageView1:
					showPopWin(2);
					break;
				case R.id.imageView2:
					showPopWin(2);
					break;
				case R.id.imageView3:
					showPopWin(1);
					break;
				case R.id.imageView4:
					showPopWin(1);
					break;
				case R.id.imageView5:
					showPopWin(3);
					break;
				case R.id.imageView6:
					showPopWin(3);
					break;

				default:
					break;
				}
			} else if (type == TYPE_VOICE_CMD) {
				// Sends the channel's On code (the channel digit followed by 2) directly: 22, 12
				// or 32, with no popup.
				switch (v.getId()) {
				case R.id.imageView1:
					panelOnClick(Integer.parseInt("22"));
					break;
				case R.id.imageView2:
					panelOnClick(Integer.parseInt("22"));
					break;
				case R.id.imageView3:
					panelOnClick(Integer.parseInt("12"));
					break;
				case R.id.imageView4:
					panelOnClick(Integer.parseInt("12"));
					break;
				case R.id.imageView5:
					panelOnClick(Integer.parseInt("32"));
					break;
				case R.id.imageView6:
					panelOnClick(Integer.parseInt("32"));
					break;

				default:
					break;
				}
			} else if (ttt == 6) {
				switch (v.getId()) {
				case R.id.imageView1:

					showPopWins(1);
					break;
				case R.id.imageView2:

					showPopWins(1);
					break;
				case R.id.imageView3:

					showPopWins(0);
					break;
				case R.id.imageView4:

					showPopWins(0);
					break;
				case R.id.imageView5:

					showPopWins(2);
					break;
				case R.id.imageView6:

					showPopWins(2);
					break;

				default:
					break;
				}

			} else {

				// Otherwise a tap vibrates and sends the command at once: imageView1, imageView3
				// and imageView5 send false, while imageView2, imageView4 and imageView6 send
				// true, each for its pair's index.
				APP.app.vibrator();
				switch (v.getId()) {
				case R.id.imageView1:
					System.out
							.println("ss" + deviceEntity.getDeviceItem().getChuan_id());
					APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem()
							.getNo();
					APP.app.dorterioHost.wifiProduct(1, false);
					break;
				case R.id.imageView2:

					APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem()
							.getNo();
					APP.app.dorterioHost.wifiProduct(1, true);
					break;
				case R.id.imageView3:
					System.out
							.println("ss" + deviceEntity.getDeviceItem().getChuan_id());
					APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem()
							.getNo();
					APP.app.dorterioHost.wifiProduct(0, false);
					break;
				case R.id.imageView4:

					APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem()
							.getNo();
					APP.app.dorterioHost.wifiProduct(0, true);

					break;
				// imageView6 and imageView5 share index 2, which matches status character 0 in
				// handleEvent.
				case R.id.imageView6:

					APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem()
							.getNo();
					APP.app.dorterioHost.wifiProduct(2, true);
					break;
				case R.id.imageView5:
					System.out
							.println("ss" + deviceEntity.getDeviceItem().getChuan_id());
					APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem()
							.getNo();
					APP.app.dorterioHost.wifiProduct(2, false);

					break;

				default:
					break;
				}
			}

		}

	}
}
