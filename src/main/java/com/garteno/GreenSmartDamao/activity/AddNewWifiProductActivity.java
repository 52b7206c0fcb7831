/*
 * Lets the user pick a scanned Wi‑Fi network and enter its password, then passes both to
 * SmartLinkExportObject.connectWithSSID together with this activity's handler and shows a
 * 40-second countdown dialog. The handler takes message -123654 carrying an ID string. It checks
 * the ID, ignores repeats, and reads the last four characters. It then stores either a new
 * DeviceEntity (plus key-name rows for some panel types) or a new HostItem, subscribes to the ID
 * over MQTT, posts EventEntity(15) and shows a success dialog two seconds later. The flag
 * isComplete is shared with TimeCount, which shows a failure toast only if no ID was accepted
 * before the countdown ends.
 */
package com.garteno.GreenSmartDamao.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.helper.FindDeviceMacIp;
import com.garteno.GreenSmartDamao.activity.helper.SmartLinkExportObject;
import com.garteno.GreenSmartDamao.activity.zxing.CaptureActivity;
import com.garteno.GreenSmartDamao.db.table.DeviceKeyNameItem;
import com.garteno.GreenSmartDamao.db.table.HostItem;
import com.garteno.GreenSmartDamao.hardware.HostWrapper;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.DeviceKeyNameList;
import com.garteno.GreenSmartDamao.model.DeviceList;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.HostEntity;
import com.garteno.GreenSmartDamao.model.HostList;
import com.garteno.GreenSmartDamao.mqtt.MqttManager;
import com.garteno.GreenSmartDamao.util.BitmapFillet;
import com.garteno.GreenSmartDamao.util.ZZToast;
import com.garteno.GreenSmartDamao.view.RotateLoading;
import com.garteno.GreenSmartDamao.view.dialog.DialogActivity;
import com.garteno.GreenSmartDamao.wifi.WifiAdmin;
import com.litesuits.common.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class AddNewWifiProductActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private TextView tvProduct;
	private EditText tv_count;
	private RadioButton rbPair, rbInput;
	private Spinner spinnerWifi;
	private EditText etPassword;
	private Button btnPair;
	private RelativeLayout rl_head;
	private WifiAdmin mWifiAdmin;

	private List<ScanResult> wifiList;
	private List<String> data_list;

	private MyAdapter adapter;
	private int type;
	/**
	 * Message code for a polling step: each one handled sends a find command and schedules the
	 * next one second later, while count stays above zero.
	 */
	public static final int FIND_DEVICE = 999;
	public static final int TYPE_WIFISELHOST = 4;
	private SmartLinkExportObject smartLinkExportObject = null;
	public FindDeviceMacIp findDevice = new FindDeviceMacIp();
	/**
	 * Created by showTimeDialog on each pairing attempt; it stays null until then, which onDestroy
	 * checks.
	 */
	TimeCount timer1;
	/**
	 * Loading dialog from showTimeDialog; the handler dismisses it when an ID is accepted.
	 */
	private AlertDialog dialog;
	/**
	 * Polls left for FIND_DEVICE, so at most 15 one-second rounds; showcomplete sets it to -1 to
	 * stop polling.
	 */
	int count = 15;
	/**
	 * IDs already handled by this activity instance, so repeated reports of the same ID are
	 * ignored.
	 */
	private ArrayList<String> macList = new ArrayList<String>();
	/**
	 * Set by the handler once an ID is taken; TimeCount.onFinish reads it to decide whether to
	 * report failure.
	 */
	boolean isComplete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_new_wifi_product);

		initView();

		// Built after initView; the same instance pairs in onClick and is closed on cancel or
		// destroy.
		smartLinkExportObject = new SmartLinkExportObject(this);

		Bitmap res = BitmapFillet.readBitMap(mContext, R.drawable.register_bg);
		Drawable mdDrawable = BitmapUtil.bitmapToDrawable(res);
		rl_head.setBackgroundDrawable(mdDrawable);

		rbPair.setChecked(true);

		initTitlebar(getString(R.string.Adding_Wifi), true, true,
				R.drawable.fanhui, -1, null, null);

		tvProduct.setText(getString(R.string.wifi_p));
		etPassword.setHint(getString(R.string.Wifi_pwd));
		btnPair.setText(getString(R.string.Pair));

		// Fills data_list before the adapter is built; the adapter keeps a reference to this same
		// list.
		getWifiList();

		// data_list is always a fresh list after getWifiList, so this check is really "no networks
		// scanned", which brings up the reminder.
		if (data_list != null && data_list.size() == 0) {
			showADialog();
		}

		// 适配器
		adapter = new MyAdapter(data_list, this);
		spinnerWifi.setAdapter(adapter);

		// getSSID returns the name wrapped in double quotes when it decodes as UTF-8, for example
		// "\"Home\"", and the substring strips the first and last character to get Home.
		String SSID = getConnectWifiSsid().substring(1,
				getConnectWifiSsid().length() - 1);
		// The loop does not break, so if the scan lists the same SSID twice the later index wins;
		// with no match index stays -1.
		if (isWifi(this)) {
			int index = -1;
			for (int i = 0; i < data_list.size(); i++) {
				if (SSID.equals(data_list.get(i))) {
					System.out.println("i = " + i);
					index = i;
				}
			}
			System.out.println("index = " + index);
			spinnerWifi.setSelection(index, true);
		}
		// Listeners go on last, once views, adapter and selection are ready.
		initLintener();
	}

	private void initLintener() {
		rbPair.setOnClickListener(this);
		rbInput.setOnClickListener(this);
		btnPair.setOnClickListener(this);
	}

	private void getWifiList() {
		mWifiAdmin = new WifiAdmin(this);
		mWifiAdmin.checkState();
		// checkState is called twice and only the second result is used; a result of 1 makes it
		// call openWifi.
		if (mWifiAdmin.checkState() == 1) {
			mWifiAdmin.openWifi();
		}

		data_list = new ArrayList<String>();

		mWifiAdmin.startScan();
		wifiList = mWifiAdmin.getWifiList();

		// SSIDs are added in scan order, duplicates and empty names included, so spinner position
		// i matches wifiList.get(i).
		for (ScanResult r : wifiList) {
			data_list.add(r.SSID);
		}
	}

	private void initView() {
		tv_count = (EditText) findViewById(R.id.tv_count);
		rbPair = (RadioButton) findViewById(R.id.rb_pair);
		rbInput = (RadioButton) findViewById(R.id.rb_input);
		tvProduct = (TextView) findViewById(R.id.tv_product);
		spinnerWifi = (Spinner) findViewById(R.id.spinner_wifi);
		etPassword = (EditText) findViewById(R.id.et_password);
		btnPair = (Button) findViewById(R.id.btn_pair);
		rl_head = (RelativeLayout) findViewById(R.id.rl_head);
	}

	/**
	 * Spinner adapter that shows one SSID string per row from the list it is given.
	 */
	class MyAdapter extends BaseAdapter {

		private List<String> list;
		private Context context;

		public MyAdapter(List<String> list, Context context) {
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount() {

			// A null list gives zero rows, so the spinner shows nothing instead of failing.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int i) {
			return list == null ? null : list.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			// New rows are inflated once and tagged with a ViewHolder; recycled rows reuse it and
			// skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_spinner_center, null);
				holder = new ViewHolder();
				holder.tvContent = (TextView) convertView
						.findViewById(R.id.tv_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Appending "" turns a null entry into the text "null" instead of throwing.
			holder.tvContent.setText(list.get(position) + "");
			return convertView;
		}

		class ViewHolder {
			TextView tvContent;
		}
	}

	/**
	 * Called right after connectWithSSID; builds the countdown dialog and the timer that the
	 * handler later cancels.
	 */
	private void showTimeDialog() {
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		// Clearing FLAG_ALT_FOCUSABLE_IM lets this dialog's window interact with the soft
		// keyboard.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// The custom layout is set after show(), so the two findViewById lookups below must follow
		// this line.
		dialog.getWindow().setContentView(R.layout.dialog_rotate_loading_layout);
		RotateLoading rotateloading = (RotateLoading) dialog
				.findViewById(R.id.rotateloading);
		TextView tvTimer = (TextView) dialog.findViewById(R.id.tv_timer);

		rotateloading.start();

		// Counts 40000 ms in 1000 ms steps, so the dialog shows the seconds left for about 40
		// seconds.
		timer1 = new TimeCount(40000, 1000, this, tvTimer, dialog);
		timer1.start();// 启动时间计数器

		// Outside touches are ignored; only a cancel such as the back key reaches the listener
		// below.
		dialog.setCanceledOnTouchOutside(false);

		// Cancelling stops the countdown and closes the pairing connection, but leaves isComplete
		// as it is.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				ZZToast.showOnMainThread(getString(R.string.cancel));
				timer1.cancel();
				smartLinkExportObject.closeConnection();
			}
		});

	}

	/* 定义处理接收方法 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Each round uses up one of count and reschedules itself; the chain stops once count
			// is zero or below.
			case FIND_DEVICE:
				if (count > 0) {
					count--;
					findDevice.startFindCommand(AddNewWifiProductActivity.this,
							handler);
					handler.sendEmptyMessageDelayed(FIND_DEVICE, 1000);
				}
				break;

			// device id reported by the smart link pairing
			case -123654:
				// Device list loaded fresh for each message; it is used for the duplicate check
				// and for addNew.
				DeviceList deviceList = new DeviceList(2);
				String mac = (String) msg.obj;
				Log.e("handleMessage", "handleMessage111: " + mac);
				// obj must be a non-null String made only of digits and upper-case letters; for
				// example "ABCD0123456789EF" passes and any lower-case letter fails.
				String regex = "^[0-9A-Z]+$";
				if (mac.matches(regex)) {
					Log.e("handleMessagAe", "handleMessage222: " + mac);
					boolean isSame = false;
					for (String smac : macList) {
						if (smac.equals(mac)) {
							isSame = true;
						}
					}

					if (!isSame) {
						macList.add(mac);

						// Only 16-character IDs go further; others are still kept in macList but
						// nothing is saved.
						if (mac.length() == 16) {
							// b is the last four characters; for example an ID ending "0003" gives
							// b = "0003", which maps to panel 3001 and the Wifi_out name.
							String b = mac.substring(
									mac.length() - 4,
									mac.length());
							Log.e("handleMessage", "handleMessage: " + b);
							DeviceEntity entity;
							// Suffixes 0000 and 0001 take the host branch below; every other
							// suffix is treated as a device.
							if (!b.equals("0000") && !b.equals("0001")) {
								entity = new DeviceEntity();
								// New id is the highest stored id plus one, assigned before the
								// suffix is checked.
								entity.getDeviceItem().setId(getNewId());

								if (b.equals("0002")) {
									entity.getDeviceItem().setPanel_id(3002);
									entity.getDeviceItem().setName(
											getString(R.string.Wifi_tcl));
								} else if (b.equals("0003")) {
									entity.getDeviceItem().setPanel_id(3001);
									entity.getDeviceItem().setName(
											getString(R.string.Wifi_out));
								} else if (b.equals("0004")) {
									entity.getDeviceItem().setPanel_id(3003);
									entity.getDeviceItem().setName(
											getString(R.string.Wifi_light));
								} else if (b.equals("0005")) {
									entity.getDeviceItem().setPanel_id(3004);
									entity.getDeviceItem().setName(
											getString(R.string.Wifi_cur));
								} else if (b.equals("0006")) {
									entity.getDeviceItem().setPanel_id(3005);
									entity.getDeviceItem().setName(
											getString(R.string.Wifi_valve));
								} else if (b.equals("0007")) {
									entity.getDeviceItem().setPanel_id(3006);
									entity.getDeviceItem().setName(
											getString(R.string.Wifi_hole));
								} else if (b.equals("000A")) {
									entity.getDeviceItem().setPanel_id(3007);
									entity.getDeviceItem().setName(
											getString(R.string.Wifi_ado));
								} else if (b.equals("0008")) {
									entity.getDeviceItem().setPanel_id(3007);
									entity.getDeviceItem().setName(
											getString(R.string.Wifi_ado));
								} else if (b.equals("0009")) {
									entity.getDeviceItem().setPanel_id(3007);
									entity.getDeviceItem().setName(
											getString(R.string.Wifi_ado));
								} else if (b.equals("0014")) {
									entity.getDeviceItem().setPanel_id(3008);
									entity.getDeviceItem().setName(
											getString(R.string.Wifi_RGBBulub));
								} else if (b.equals("000B")) {
									entity.getDeviceItem().setPanel_id(3009);
									entity.getDeviceItem()
											.setName(
													getString(R.string.Wifi_fullPowerStrip));
								} else if (b.equals("000D")) {
									entity.getDeviceItem().setPanel_id(3011);
									entity.getDeviceItem()
											.setName(
													getString(R.string.Wifi_MeasuringOutlet));
								} else if (b.equals("000C")) {
									entity.getDeviceItem().setPanel_id(3010);
									entity.getDeviceItem().setName(
											getString(R.string.Wifi_USSwitch));
								} else if (b.equals("000E")) {
									entity.getDeviceItem().setPanel_id(3012);
									entity.getDeviceItem().setName(
											getString(R.string.Wifi_Xxq));
								} else {
									// This break leaves the whole switch case, so an unknown
									// suffix saves nothing, yet the ID stays in macList and later
									// reports of it are ignored.
									break;
								}

								entity.getDeviceItem().setNo(mac);
								entity.getDeviceItem().setHost_id(-1);
								entity.getDeviceItem().setChuan_id(0);

								// Set before the duplicate check, so the countdown's failure toast
								// is also suppressed when the ID proves to be already stored.
								isComplete = true;
								boolean isExist = false;
								// Duplicates are found by comparing the No field, which holds the
								// 16-character ID.
								for (DeviceEntity device : deviceList.getList()) {
									if (device.getDeviceItem().getNo()
											.equals(entity.getDeviceItem().getNo())) {
										isExist = true;
										break;
									}
								}

								// An ID that is already stored gives a toast and closes the
								// activity; break skips all saving below.
								if (isExist) {
									ZZToast.showOnMainThread(getString(R.string.Added_Device));
									finish();
									break;
								} else {
									deviceList.addNew(entity);
									// Panel 3002 gets six key rows numbered 1 to 6, named port1,
									// port3, port5, port2, port4, port6 in that order, so key 2
									// carries the port3 name.
									if (entity.getDeviceItem().getPanel_id() == 3002) {
										List<DeviceKeyNameItem> itemList = new ArrayList<DeviceKeyNameItem>();

										for (int i = 1; i < 7; i++) {
											DeviceKeyNameItem dt = new DeviceKeyNameItem();

											dt.setDevice_id(entity
													.getDeviceItem().getId());
											dt.setKey(i);

											if (i == 1) {
												dt.setName(getString(R.string.port1));
											} else if (i == 2) {
												dt.setName(getString(R.string.port3));
											} else if (i == 3) {
												dt.setName(getString(R.string.port5));
											} else if (i == 4) {
												dt.setName(getString(R.string.port2));
											} else if (i == 5) {
												dt.setName(getString(R.string.port4));
											} else {
												dt.setName(getString(R.string.port6));
											}

											dt.setFavourite(0);
											dt.setNo_device(entity
													.getDeviceItem().getNo());
											dt.setStatus(2);
											dt.setPic(6002);

											itemList.add(dt);
										}

										DeviceKeyNameList
												.saveDeviceKeyNameItemList(itemList);
									}

									// This is a new if, not part of the 3002 check; panel 3006
									// gets three keys named two_hole, USB and tway with pic 6003.
									if (entity.getDeviceItem().getPanel_id() == 3006) {
										List<DeviceKeyNameItem> itemList = new ArrayList<DeviceKeyNameItem>();

										for (int i = 1; i < 4; i++) {
											DeviceKeyNameItem dt = new DeviceKeyNameItem();

											dt.setDevice_id(entity
													.getDeviceItem().getId());
											dt.setKey(i);

											switch (i) {
											case 1:
												dt.setName(getString(R.string.two_hole));
												break;
											case 2:
												dt.setName("USB");
												break;
											case 3:
												dt.setName(getString(R.string.tway));
												break;
											}

											dt.setFavourite(0);
											dt.setNo_device(entity
													.getDeviceItem().getNo());
											dt.setStatus(2);
											dt.setPic(6003);

											itemList.add(dt);
										}

										DeviceKeyNameList
												.saveDeviceKeyNameItemList(itemList);
									} else if (entity.getDeviceItem()
											.getPanel_id() == 3007
											&& b.equals("000A")) {
										List<DeviceKeyNameItem> itemList = new ArrayList<DeviceKeyNameItem>();

										for (int i = 1; i < 4; i++) {
											DeviceKeyNameItem dt = new DeviceKeyNameItem();

											dt.setDevice_id(entity
													.getDeviceItem().getId());
											dt.setKey(i);

											switch (i) {
											case 1:
												dt.setName(getString(R.string.port1));
												break;
											case 2:
												dt.setName(getString(R.string.port2));
												break;
											case 3:
												dt.setName(getString(R.string.port3));
												break;
											}

											dt.setFavourite(0);
											dt.setNo_device(entity
													.getDeviceItem().getNo());
											dt.setStatus(2);
											dt.setPic(6004);

											itemList.add(dt);
										}

										DeviceKeyNameList
												.saveDeviceKeyNameItemList(itemList);

									} else if (entity.getDeviceItem()
											.getPanel_id() == 3007
											&& b.equals("0009")) {
										List<DeviceKeyNameItem> itemList = new ArrayList<DeviceKeyNameItem>();

										for (int i = 1; i < 3; i++) {
											DeviceKeyNameItem dt = new DeviceKeyNameItem();

											dt.setDevice_id(entity
													.getDeviceItem().getId());
											dt.setKey(i);

											switch (i) {
											case 1:
												dt.setName(getString(R.string.port1));
												break;
											case 2:
												dt.setName(getString(R.string.port2));
												break;
											}

											dt.setFavourite(0);
											dt.setNo_device(entity
													.getDeviceItem().getNo());
											dt.setStatus(2);
											dt.setPic(6004);

											itemList.add(dt);
										}

										DeviceKeyNameList
												.saveDeviceKeyNameItemList(itemList);

									}

									HostWrapper.DorterioWifiset();

									APP.app.exitNavigation();

									isComplete = true;
									// 订阅设备
									MqttManager.getInstance()
											.subscribe("/+/" + mac, 1);

									EventEntity e = new EventEntity(15);
									EventBus.getDefault().post(e);
									// The loading dialog closes at once; the timer is cancelled
									// and success shown two seconds later.
									dialog.dismiss();
									new Handler().postDelayed(new Runnable() {
										public void run() {
											timer1.cancel();
											showcomplete();
										}
									}, 2000);

								}

							} else {
								// Host branch: the stored hosts are loaded and matched by uid
								// against the ID.
								HostList hostList = new HostList();
								HostEntity h = null;

								for (HostEntity hostEntity : hostList.getList()) {
									if (hostEntity.getHostItem().getUid()
											.equals(mac)) {
										// A known host gives a toast and closes the activity; h is
										// set, so nothing new is added below.
										Toast.makeText(
												AddNewWifiProductActivity.this,
												getString(R.string.host_added),
												Toast.LENGTH_LONG).show();
										finish();
										h = hostEntity;
										break;
									}
								}
								if (h == null) {
									if (mac != null && mac.length() == 16) {
										HostItem i = new HostItem();
										i.setUid(mac);
										// Suffix 0000 gets one fixed ssid label; 0001 gets the
										// other.
										if (b.equals("0000")) {
											i.setSsid("大主机");
										} else {
											i.setSsid("小主机");
										}
										// The host is added, saved, and then all hosts are
										// connected, in that order.
										hostList.addNew(i);
										hostList.saveHostList();
										HostList.connectAll();

										APP.app.exitNavigation();

										// 订阅设备
										MqttManager.getInstance().subscribe(
												"/+/" + mac, 1);

										EventEntity t = new EventEntity(15);
										EventBus.getDefault().post(t);
										dialog.dismiss();
										isComplete = true;

										// Same two-second delayed finish as the device branch.
										new Handler().postDelayed(
												new Runnable() {
													public void run() {
														Log.e("dasdas11133",
																"run: ");
														timer1.cancel();
														showcomplete();
													}
												}, 2000);
									}
								}

							}

						}
					}

				}

				break;

			}

		}
	};

	/**
	 * 显示弹窗
	 * */
	private void showADialog() {
		// Reminder with a single OK button that only dismisses it; pairing is not started.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.Reminder)); // 提示
		builder.setMessage(getString(R.string.near));
		builder.setPositiveButton(getString(R.string.OK),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss(); // 隐藏
					}
				});
		builder.show(); // 显示
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Returns the raw SSID of the current connection, quotes included; onCreate strips them.
	 */
	private String getConnectWifiSsid() {
		final WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String ssid = wifiInfo.getSSID();
		return ssid;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Input mode opens CaptureActivity with extra key 0 and closes this screen; clicks on
		// rbPair reach the default case and do nothing.
		case R.id.rb_input:
			Intent i = new Intent();
			i.setClass(AddNewWifiProductActivity.this, CaptureActivity.class);
			i.putExtra("key", 0);
			startActivity(i);
			finish();
			break;
		case R.id.btn_pair:
			// With no scanned networks the reminder is shown instead of pairing.
			if (data_list != null && data_list.size() == 0) {
				showADialog();
			} else {
				// The selected SSID is trimmed, so for example " Home " is sent as "Home".
				String ssid = spinnerWifi.getSelectedItem().toString().trim();
				String pwd = etPassword.getEditableText().toString().trim();

				if (TextUtils.isEmpty(ssid)) {
					DialogActivity dlg = new DialogActivity(
							AddNewWifiProductActivity.this,
							R.style.YesOrNoDialog,
							getString(R.string.Please_check_wifi));
					dlg.setCanceledOnTouchOutside(false);
					dlg.show();
					return;
				}

				// An empty password stops pairing with a dialog, so a password is needed for every
				// network here.
				if (TextUtils.isEmpty(pwd)) {
					DialogActivity dlg = new DialogActivity(
							AddNewWifiProductActivity.this,
							R.style.YesOrNoDialog,
							getString(R.string.please_input));
					dlg.setCanceledOnTouchOutside(false);
					dlg.show();
					return;
				}

				// The handler is passed along, and the countdown dialog opens right after the
				// pairing starts.
				smartLinkExportObject.connectWithSSID(ssid, pwd, handler);
				showTimeDialog();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void changeLang() {

	}

	@Override
	protected void leftClick() {
		finish();
	}

	@Override
	protected void rightClick() {
	}

	/**
	 * Countdown that shows the whole seconds left in the dialog and, when it ends, reports failure
	 * only if nothing was accepted.
	 */
	class TimeCount extends CountDownTimer {
		private Context mContext;
		private TextView tvTimer;
		private AlertDialog dialog;

		public TimeCount(long millisInFuture, long countDownInterval,
						 Context c, TextView tv, AlertDialog d) {
			super(millisInFuture, countDownInterval);
			mContext = c;
			tvTimer = tv;
			dialog = d;
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// The timer text is hidden at the end whatever the outcome.
			tvTimer.setVisibility(View.GONE);
			// isComplete is set only by the handler; if it is still false after 40 s, the failure
			// toast shows and the dialog closes.
			if (!isComplete) {
				ZZToast.showOnMainThread(getString(R.string.Setup_Failed));
				dialog.dismiss();
			}

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			tvTimer.setClickable(false);
			// Integer division drops the fraction, so 12999 ms left shows "12".
			tvTimer.setText(millisUntilFinished / 1000 + "");
		}
	}

	/**
	 * Returns the highest stored device id plus one; an empty list gives 1, and ids 3, 7, 5 give
	 * 8.
	 */
	private int getNewId() {
		DeviceList listAll = new DeviceList(2);
		int id = 0;

		for (DeviceEntity entity : listAll.getList()) {
			id = entity.getDeviceItem().getId() > id ? entity.getDeviceItem()
					.getId() : id;
		}
		return id + 1;
	}

	private void showcomplete() {
		// The success dialog is shown only while the activity window has focus; otherwise nothing
		// appears and the activity stays open.
		if (hasWindowFocus()) {
			final AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			dialog.getWindow().setContentView(R.layout.item_dialog);
			Button yes = (Button) dialog.findViewById(R.id.yes_button);
			TextView tvHint = (TextView) dialog.findViewById(R.id.hint_text);
			tvHint.setText(getString(R.string.Setup_suc));
			yes.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Setting -1 ends any FIND_DEVICE polling before going to HomeActivity.
					count = -1;
					Intent i = new Intent();
					i.setClass(AddNewWifiProductActivity.this,
							HomeActivity.class);
					startActivity(i);
					finish();
				}
			});
			// Width is a fixed 768 pixels; height wraps the content.
			dialog.getWindow().setLayout(768, WindowManager.LayoutParams.WRAP_CONTENT);
			dialog.getWindow().setGravity(Gravity.CENTER);
		}
	}

	@Override
	protected void onDestroy() {
		if (dialog != null) {
			dialog.dismiss();
		}
		// A non-null timer1 means pairing was started, so the pairing connection is closed as
		// well.
		if (timer1 != null) {
			timer1.cancel();
			smartLinkExportObject.closeConnection();
		}
		super.onDestroy();
	}
}
