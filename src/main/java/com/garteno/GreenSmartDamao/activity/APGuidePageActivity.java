/*
 * Guides a Wi-Fi host or device onto a home network using a three-page pager: a form collects the
 * SSID and password, a progress page shows while SmartLinkExportObject and HostWrapper send the
 * credentials, and a third page offers a retry. A background thread counts up to about 100 seconds
 * and posts a timeout unless success arrives first. EventBus callbacks on the main thread handle
 * the outcome. A success event stores the host or device, chosen by the last four characters of
 * host_uid, then subscribes through MqttManager and returns to HomeActivity; a failure event
 * resends the Wi-Fi settings. The volatile addResult and cancel fields are shared between the main
 * thread and the timer thread.
 */
package com.garteno.GreenSmartDamao.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.Constant;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.helper.SmartLinkExportObject;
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
import com.garteno.GreenSmartDamao.util.ZZToast;
import com.garteno.GreenSmartDamao.view.CustomViewPager;
import com.garteno.GreenSmartDamao.view.RoundProgressBar;
import com.garteno.GreenSmartDamao.view.dialog.DialogActivity;
import com.garteno.GreenSmartDamao.wifi.WifiAdmin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * 添加wifi插座
 * 
 */
public class APGuidePageActivity extends BaseFragmentActivity {
	/**
	 * SSID that initWifi moves to the front of the network list; it is read from the intent before
	 * initView runs, which is the order initWifi needs.
	 */
	private String mac;
	private String wifiSsid;
	private String wifiPwd;
	ArrayAdapter<String> wifiListAdapter;
	private CustomViewPager customViewPager;
	private List<View> viewList = new ArrayList<View>();
	private ViewPageAdatpter adatpter;
	private RoundProgressBar progressBar;
	/**
	 * Tick count written by the timer thread, one tick per 100 ms; timer / 10 is the percentage
	 * shown.
	 */
	private int timer;
	private TextView tv_progress;
	/**
	 * Outcome code, one of the ADD_ constants, starting at ADD_FAIL; volatile because the timer
	 * thread reads it while main-thread handlers write it.
	 */
	private volatile int addResult = ADD_FAIL;
	private AlertDialog myDialog;
	private String host_ip;
	private String host_uid;
	private String port;
	public static final int ADD_WIFI_PLUG_SEAT_SUCC = 2;// 插座添加成功
	public static final int ADD_HOST_SUCC = 1;// 主机添加成功
	public static final int ADD_FAIL = 0;// 设备搜索失败
	public static final int ADD_TIMEOUT = 3; // 超过等待时间无结果
	public static final int ADD_DOOR_SENSOR_SUCC = 4; // 门磁添加成功
	public static final int ADD_INFRARED_SENSOR_SUCC = 5; // 红外感
	/**
	 * Count of failure events seen by the retry branch of onEventMainThread, reset to 0 at 5.
	 */
	int errNo = 0;
	/**
	 * Set by splashhandler once the result dialog closes; it ends the timer loop and suppresses
	 * the timeout post.
	 */
	volatile boolean cancel = false;
	/**
	 * Built with the main thread's looper, so runnables posted from the timer thread run on the UI
	 * thread; SmartLinkExportObject also receives it.
	 */
	public Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before any credentials are sent so later outcome events reach
		// onEventMainThread; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_guide_page);
		viewList.clear();
		initTitlebar(getString(R.string.Setup_Devices), true, true,
				R.drawable.fanhui, -1, null, null);
		// host_uid is later cut to its last four characters and port is parsed with
		// Integer.valueOf, so a missing, short or non-numeric extra throws there.
		host_ip = this.getIntent().getStringExtra("host_ip");
		host_uid = this.getIntent().getStringExtra("host_uid");
		port = this.getIntent().getStringExtra("port");
		mac = this.getIntent().getStringExtra("mac");
		// initView fills viewList before the adapter is attached, because getCount and
		// instantiateItem read that list.
		initView();
		customViewPager = (CustomViewPager) findViewById(R.id.customViewPager);
		// Pages change only through the setCurrentItem calls in the click handlers below.
		customViewPager.setScanScroll(false);
		adatpter = new ViewPageAdatpter();
		customViewPager.setAdapter(adatpter);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Must run first: it builds wifiListAdapter, which the spinner below uses.
		initWifi();
		View view_wifi = View.inflate(this, R.layout.view_guide_wifi, null);
		final Spinner spinner_wifi = (Spinner) view_wifi
				.findViewById(R.id.spinner_wifi);
		spinner_wifi.setAdapter(wifiListAdapter);
		final EditText et_password = (EditText) view_wifi
				.findViewById(R.id.editText);
		View tv_wifi = view_wifi.findViewById(R.id.tv_wifi);
		// Tapping the label opens the spinner's drop-down, so the whole row acts as the picker.
		tv_wifi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				spinner_wifi.performClick();
			}
		});
		CheckBox cb_password = (CheckBox) view_wifi
				.findViewById(R.id.cb_password);
		cb_password
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Switches the password field between two input types by checkbox state,
						// then puts the cursor back at the end of the text so typing continues
						// after the last character.
						if (isChecked) {
							et_password.setInputType(144);
							Editable text = et_password.getText();
							Selection.setSelection(text, text.length());
						} else {
							et_password.setInputType(129);
							Editable text = et_password.getText();
							Selection.setSelection(text, text.length());
						}
					}

				});
		View tv_next = view_wifi.findViewById(R.id.tv_next);
		tv_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Checks run in order: no scanned networks, no selected SSID, empty password; each
				// one shows a dialog and stays on page 0.
				if (wifiListAdapter.getCount() == 0) {
					DialogActivity dialogActivity = new DialogActivity(
							APGuidePageActivity.this, R.style.YesOrNoDialog,
							getString(R.string.Please_check_wifi));
					dialogActivity.setCanceledOnTouchOutside(false);
					dialogActivity.show();
				} else {
					wifiSsid = (String) spinner_wifi.getSelectedItem();
					wifiPwd = et_password.getEditableText().toString();
					if (TextUtils.isEmpty(wifiSsid)) {
						DialogActivity dialogActivity = new DialogActivity(
								APGuidePageActivity.this,
								R.style.YesOrNoDialog,
								getString(R.string.Please_check_wifi));
						dialogActivity.setCanceledOnTouchOutside(false);
						dialogActivity.show();
					} else if (TextUtils.isEmpty(wifiPwd)) {
						DialogActivity dialogActivity = new DialogActivity(
								APGuidePageActivity.this,
								R.style.YesOrNoDialog,
								getString(R.string.please_input));
						dialogActivity.setCanceledOnTouchOutside(false);
						dialogActivity.show();
					} else {
						// Moves to the progress page, then sends credentials two ways: SmartLink
						// gets the trimmed SSID and password, while HostWrapper.setWifi gets the
						// untrimmed values at host_ip and the parsed port; startTimer then begins
						// the countdown.
						customViewPager.setCurrentItem(1);
						SmartLinkExportObject smartLinkExportObject = new SmartLinkExportObject(
								APGuidePageActivity.this);
						
						smartLinkExportObject.connectWithSSID(wifiSsid.trim(),
								wifiPwd.trim(), handler);
						HostWrapper.setWifi(host_ip, Integer.valueOf(port),
								wifiSsid, wifiPwd);
						startTimer();

					}
				}

			}
		});
		// A view's position in viewList is its page index: 0 is the Wi-Fi form, 1 is progress, 2
		// is the retry page.
		viewList.add(view_wifi);
		View view_configuration = View.inflate(this,
				R.layout.view_guide_configuration, null);
		progressBar = (RoundProgressBar) view_configuration
				.findViewById(R.id.progress_bar);
		tv_progress = (TextView) view_configuration
				.findViewById(R.id.tv_progress);
		viewList.add(view_configuration);
		View view_defeated = View.inflate(this,
				R.layout.view_guide_defeated, null);
		// On the retry page, the next button returns to the form and tv_ap closes the activity.
		View tv_next_defeated = view_defeated.findViewById(R.id.tv_next);
		tv_next_defeated.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				customViewPager.setCurrentItem(0);
			}
		});
		View tv_ap = view_defeated.findViewById(R.id.tv_ap);
		tv_ap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		viewList.add(view_defeated);
	}

	/**
	 * 初始化wifi
	 */
	private void initWifi() {
		WifiAdmin wifiAdmin = new WifiAdmin(this);
		// 1: wifi已关闭
		if (wifiAdmin.checkState() == 1) {
			wifiAdmin.openWifi();
		}
		List<String> list = new ArrayList<String>();
		wifiAdmin.startScan();

		List<ScanResult> resultlist = wifiAdmin.getWifiList();
		for (ScanResult scanResult : resultlist) {
			// mborder is always 0, so if several networks match mac, the last match ends up first.
			int mborder = 0;
			// The network whose SSID equals mac is put first, so the spinner selects it by
			// default.
			if (scanResult.SSID.equals(mac)) {
				list.add(mborder, scanResult.SSID);
			} else {
				list.add(scanResult.SSID);
			}
		}
		// An empty list only triggers the reminder dialog; the empty adapter is still built, and
		// the next button then refuses to continue because getCount is 0.
		if (list != null && list.size() == 0) {
			showADialog();
		}
		wifiListAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		wifiListAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	/**
	 * 弹出Dialog
	 * */
	private void showADialog() {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(getString(R.string.Reminder));
		b.setMessage(getString(R.string.near));
		b.setPositiveButton(getString(R.string.OK),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		b.show();
	}

	/**
	 * 展示添加结果对话框
	 * 
	 */
	private void showDialog() {

		// Skipped when the activity is already finishing, so a late timeout or event shows no
		// dialog on a closing window.
		if (!isFinishing()) {
			myDialog = new AlertDialog.Builder(this).create();
			myDialog.show();
			myDialog.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			myDialog.getWindow().setContentView(R.layout.dialog_device_config);
			TextView hint = (TextView) myDialog.findViewById(R.id.hint);
			TextView hint_text = (TextView) myDialog
					.findViewById(R.id.hint_text);
			// Title and message follow addResult: the four success codes share the title and
			// differ in message, while failure and timeout share the retry message.
			switch (addResult) {
			case ADD_FAIL:
				hint.setText(getString(R.string.Setup_Failed));
				hint_text.setText(getString(R.string.Setup_failed_Re));
				break;
			case ADD_HOST_SUCC:
				hint.setText(getString(R.string.Setup_suc));
				hint_text.setText(getString(R.string.Pairing_Suc));
				break;
			case ADD_WIFI_PLUG_SEAT_SUCC:
				hint.setText(getString(R.string.Setup_suc));
				hint_text.setText(getString(R.string.Pairing_Suc));
				break;
			case ADD_TIMEOUT:
				hint.setText(getString(R.string.Setup_time_out));
				hint_text.setText(getString(R.string.Setup_failed_Re));
				break;

			case ADD_DOOR_SENSOR_SUCC:
				hint.setText(getString(R.string.Setup_suc));
				hint_text.setText(getString(R.string.Door_add_suc));
				break;
			case ADD_INFRARED_SENSOR_SUCC:
				hint.setText(getString(R.string.Setup_suc));
				hint_text.setText(getString(R.string.add_sen_));
				break;

			default:
				break;
			}
			// Only ADD_HOST_SUCC sets DEVICE_RESULT_CODE for the caller; splashhandler sets it
			// again before finishing.
			if (addResult == ADD_HOST_SUCC) {
				setResult(Constant.DEVICE_RESULT_CODE);
			}
			Handler sleepHandler = new Handler();
			// After 100 ms splashhandler closes the dialog and the activity, so the dialog is
			// visible only briefly.
			sleepHandler.postDelayed(new splashhandler(), 100);// 延迟发送消除dialog的消息
		}
	}

	/**
	 * Dismisses myDialog, finishes the activity and sets cancel, so the timer thread's loop ends
	 * at its next check and posts no timeout.
	 */
	class splashhandler implements Runnable {

		@Override
		public void run() {
			myDialog.dismiss();
			if (addResult == ADD_HOST_SUCC) {
				setResult(Constant.DEVICE_RESULT_CODE);
			}
			APGuidePageActivity.this.finish();
			cancel = true;
		}

	}

	/**
	 * 开始计时
	 */
	private void startTimer() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs about 100 seconds: timer goes 1 to 1001 with a 100 ms sleep each, and every
				// tenth tick updates the progress, e.g. tick 250 shows 25% and tick 1000 shows
				// 100%. It ends early when cancel is set or addResult becomes a host or plug
				// success.
				while (!cancel && timer <= 1000
						&& addResult != APGuidePageActivity.ADD_HOST_SUCC
						&& addResult != APGuidePageActivity.ADD_WIFI_PLUG_SEAT_SUCC) {
					timer++;
					if (timer % 10 == 0) {// 1秒更新一次
						progressBar.setProgress(timer / 10);
						// Text is set through runOnUiThread because the TextView belongs to the
						// main thread; timer is read when the runnable runs, so it can show a
						// later value than the tick that posted it.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								tv_progress.setText(timer / 10 + "%");
							}
						});

					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// The same conditions are checked again inside the posted runnable, because a
				// main-thread event can set success or cancel between the post and its execution.
				if (!cancel
						&& addResult != APGuidePageActivity.ADD_HOST_SUCC
						&& addResult != APGuidePageActivity.ADD_WIFI_PLUG_SEAT_SUCC) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							if (cancel || addResult == ADD_HOST_SUCC
									|| addResult == ADD_WIFI_PLUG_SEAT_SUCC) {
								return;
							}
							addResult = ADD_TIMEOUT;
							showDialog();
						}
					});
				}
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * 适配器
	 * 
	 */
	class ViewPageAdatpter extends PagerAdapter {

		/**
		 * Views come from viewList and are only detached here, never rebuilt, so text typed on the
		 * form survives page changes.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = viewList.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Page objects are the views themselves, as instantiateItem returns them.
			return view == object;
		}

	}

	@Override
	public void changeLang() {

	}

	@Override
	protected void leftClick() {

		// The left title button closes the activity without setting a result.
		finish();

	}

	@Override
	protected void rightClick() {

	}

	public void onEventMainThread(EventEntity event) {
		// Event 40 stores the configured unit according to the last four characters of host_uid,
		// so host_uid needs at least four characters; e.g. a uid ending in 0003 takes the device
		// branch.
		if (event.getEventId() == 40) {
			// 以0000,0001结尾的为主机
			String head = host_uid.substring(host_uid.length() - 4,
					host_uid.length());
			if (head.equals("0000") || head.equals("0001")) {
				HostList hostList = new HostList();
				boolean isUid = false;
				// Linear search of saved hosts by uid; a match skips saving but still subscribes,
				// shows the dialog and goes home the same way.
				Iterator<HostEntity> it1 = hostList.getList().iterator();

				HostEntity hostEntity = null;
				while (it1.hasNext()) {
					hostEntity = it1.next();
					if (hostEntity.getHostItem().getUid().equals(host_uid)) {
						isUid = true;
						break;
					}
				}
				if (!isUid) {
					// 添加主机
					HostItem item = new HostItem();
					// The new host keeps only its uid and the SSID it was configured with; it is
					// saved, then all hosts are connected.
					item.setUid(host_uid);
					item.setSsid(wifiSsid);
					hostList.addNew(item);
					hostList.saveHostList();
					HostList.connectAll();
					// 退出配置网络
					APP.app.exitNavigation();

					APP.app.dorterioHost.sendAllstat();
					APP.app.dorterioHost.nearHostState();
					Toast.makeText(this, getString(R.string.host_add_suc),
							Toast.LENGTH_LONG).show();

					// addResult is set before showDialog so the dialog text and setResult see the
					// host outcome; finish below runs before splashhandler's 100 ms delay ends.
					addResult = ADD_HOST_SUCC;
					showDialog();
					// The + in "/+/" + host_uid is the MQTT single-level wildcard, so messages for
					// this uid arrive under any first topic level.
					MqttManager.getInstance().subscribe(
							"/+/" + host_uid,
							1);

					EventEntity eventEntity = new EventEntity(15);
					EventBus.getDefault().post(eventEntity);

					Intent intent = new Intent(this, HomeActivity.class);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(APGuidePageActivity.this,
							getString(R.string.added_host), Toast.LENGTH_SHORT)
							.show();

					MqttManager.getInstance().subscribe(
							"/+/" + host_uid,
							1);
					addResult = ADD_HOST_SUCC;
					showDialog();
					EventEntity eventEntity = new EventEntity(15);
					EventBus.getDefault().post(eventEntity);

					Intent intent = new Intent(APGuidePageActivity.this,
							HomeActivity.class);
					startActivity(intent);
					finish();
				}
			} else {

				// Device branch: the id is the highest stored id plus one. An unknown suffix shows
				// a code error and returns without changing addResult, so the timer keeps running.
				DeviceList deviceList2 = new DeviceList(2);
				DeviceEntity entity = new DeviceEntity();
				entity.getDeviceItem().setId(getNewId());
				if (head.equals("0002")) {
					// tcl插座（wifi_tcl）
					entity.getDeviceItem().setPanel_id(3002);
					entity.getDeviceItem().setName(getString(R.string.wifi_tcl));
				} else if (head.equals("0003")) {
					// 通用wifi插座（wifi_plug）
					entity.getDeviceItem().setPanel_id(3001);
					entity.getDeviceItem().setName(
							getString(R.string.wifi_plug));
				} else if (head.equals("0004")) {
					// WiFi灯（wi-fi灯）
					entity.getDeviceItem().setPanel_id(3003);
					entity.getDeviceItem().setName(
							getString(R.string.Wifi_light));
				} else if (head.equals("0005")) {
					// WiFi窗帘控制板（wifi curtain）
					entity.getDeviceItem().setPanel_id(3004);
					entity.getDeviceItem().setName(getString(R.string.Wifi_cur));
				} else if (head.equals("0006")) {
					// WIFI升降管控制板（wifi valve）
					entity.getDeviceItem().setPanel_id(3005);
					entity.getDeviceItem().setName(
							getString(R.string.Wifi_valve));
				} else if (head.equals("0007")) {
					// WIFI插座控制板（wifi hole）//3006
					entity.getDeviceItem().setPanel_id(3006);
					entity.getDeviceItem().setName(
							getString(R.string.Wifi_hole));
				} else if (head.equals("000A")) {
					// WIFI插座控制板（Wifi_ado）//3007
					entity.getDeviceItem().setPanel_id(3007);
					entity.getDeviceItem().setName(getString(R.string.Wifi_ado));
				} else if (head.equals("0008")) {
					// WIFI两插一键控制板（Wifi_ado）//3007
					entity.getDeviceItem().setPanel_id(3007);
					entity.getDeviceItem().setName(getString(R.string.Wifi_ado));
				} else if (head.equals("0009")) {
					// WIFI插座一个控制板（Wifi_ado）//3007
					entity.getDeviceItem().setPanel_id(3007);
					entity.getDeviceItem().setName(getString(R.string.Wifi_ado));
				} else if (head.equals("0014")) {
					// WIFI彩灯
					entity.getDeviceItem().setPanel_id(3008);
					entity.getDeviceItem().setName(
							getString(R.string.Wifi_RGBBulub));
				} else if (head.equals("000B")) {
					// 全功能排插
					entity.getDeviceItem().setPanel_id(3009);
					entity.getDeviceItem().setName(
							getString(R.string.Wifi_fullPowerStrip));
				} else if (head.equals("000C")) {
					// 美规开关
					entity.getDeviceItem().setPanel_id(3010);
					entity.getDeviceItem().setName(
							getString(R.string.Wifi_USSwitch));
				} else if (head.equals("000D")) {
					// 计量插座
					entity.getDeviceItem().setPanel_id(3011);
					entity.getDeviceItem().setName(
							getString(R.string.Wifi_MeasuringOutlet));
				} else if (head.equals("000E")) {
					// 系小桥
					entity.getDeviceItem().setPanel_id(3012);
					entity.getDeviceItem().setName(
							getString(R.string.Wifi_Xxq));
				} else {
					ZZToast.showOnMainThread(getString(R.string.code_error));
					return;
				}

				// The device number is the full host_uid; host id -1 and chuan_id 1 are the same
				// for every device added here.
				entity.getDeviceItem().setNo(host_uid);
				entity.getDeviceItem().setHost_id(-1);
				entity.getDeviceItem().setChuan_id(1);

				boolean isUNo = false;
				// A device already stored with the same number is not added again; the user is
				// sent home with no result dialog and addResult unchanged.
				Iterator<DeviceEntity> it3 = deviceList2.getList().iterator();
				while (it3.hasNext()) {
					DeviceEntity deviceEntity = it3.next();
					if (deviceEntity.getDeviceItem().getNo()
							.equals(entity.getDeviceItem().getNo())) {
						isUNo = true;
						break;
					}
				}
				if (isUNo) {
					ZZToast.showOnMainThread(getString(R.string.Added_Device));
					Intent intent = new Intent(APGuidePageActivity.this,
							HomeActivity.class);
					startActivity(intent);
					finish();
					return;
				} else {
					deviceList2.addNew(entity);

					// Multi-outlet panels get one DeviceKeyNameItem per key, linked by device id
					// and number, with favourite 0, status 2 and a per-panel picture code.
					if (entity.getDeviceItem().getPanel_id() == 3002) {
						List<DeviceKeyNameItem> keyLi = new ArrayList<DeviceKeyNameItem>();
						// Keys 1 to 6 get the names port1, port3, port5, port2, port4 and port6 in
						// that order, so key 2 is labelled port3.
						for (int i = 1; i < 7; i++) {
							DeviceKeyNameItem device = new DeviceKeyNameItem();
							device.setDevice_id(entity.getDeviceItem().getId());
							device.setKey(i);
							if (i == 1) {
								device.setName(getString(R.string.port1));
							} else if (i == 2) {
								device.setName(getString(R.string.port3));
							} else if (i == 3) {
								device.setName(getString(R.string.port5));
							} else if (i == 4) {
								device.setName(getString(R.string.port2));
							} else if (i == 5) {
								device.setName(getString(R.string.port4));
							} else {
								device.setName(getString(R.string.port6));
							}
							device.setFavourite(0);
							device.setNo_device(entity.getDeviceItem().getNo());
							device.setStatus(2);
							device.setPic(6002);
							keyLi.add(device);
						}
						DeviceKeyNameList.saveDeviceKeyNameItemList(keyLi);
					} else if (entity.getDeviceItem().getPanel_id() == 3006) {
						List<DeviceKeyNameItem> keyLi = new ArrayList<DeviceKeyNameItem>();
						for (int i = 1; i < 4; i++) {
							DeviceKeyNameItem device = new DeviceKeyNameItem();
							device.setDevice_id(entity.getDeviceItem().getId());
							device.setKey(i);
							switch (i) {
							case 1:
								device.setName(getString(R.string.two_hole));
								break;
							case 2:
								device.setName("USB");
								break;
							case 3:
								device.setName(getString(R.string.tway));
								break;
							default:
								break;
							}
							device.setFavourite(0);
							device.setNo_device(entity.getDeviceItem().getNo());
							device.setStatus(2);
							device.setPic(6003);
							keyLi.add(device);
						}
						DeviceKeyNameList.saveDeviceKeyNameItemList(keyLi);

					} else if (entity.getDeviceItem().getPanel_id() == 3007
							&& head.equals("000A")) {
						List<DeviceKeyNameItem> keyLi = new ArrayList<DeviceKeyNameItem>();
						for (int i = 1; i < 4; i++) {
							DeviceKeyNameItem device = new DeviceKeyNameItem();
							device.setDevice_id(entity.getDeviceItem().getId());
							device.setKey(i);
							switch (i) {
							case 1:
								device.setName(getString(R.string.port1));
								break;
							case 2:
								device.setName(getString(R.string.port2));
								break;
							case 3:
								device.setName(getString(R.string.port3));
								break;
							default:
								break;
							}
							device.setFavourite(0);
							device.setNo_device(entity.getDeviceItem().getNo());
							device.setStatus(2);
							device.setPic(6004);
							keyLi.add(device);
						}
						DeviceKeyNameList.saveDeviceKeyNameItemList(keyLi);

					} else if (entity.getDeviceItem().getPanel_id() == 3007
							&& head.equals("0009")) {
						List<DeviceKeyNameItem> keyLi = new ArrayList<DeviceKeyNameItem>();
						for (int i = 1; i < 3; i++) {
							DeviceKeyNameItem device = new DeviceKeyNameItem();
							device.setDevice_id(entity.getDeviceItem().getId());
							device.setKey(i);
							switch (i) {
							case 1:
								device.setName(getString(R.string.port1));
								break;
							case 2:
								device.setName(getString(R.string.port2));
								break;
							default:
								break;
							}
							device.setFavourite(0);
							device.setNo_device(entity.getDeviceItem().getNo());
							device.setStatus(2);
							device.setPic(6004);
							keyLi.add(device);
						}
						DeviceKeyNameList.saveDeviceKeyNameItemList(keyLi);

					}

					Toast.makeText(APGuidePageActivity.this,
							getString(R.string.Add_suc), Toast.LENGTH_LONG)
							.show();
					// Device success also uses ADD_HOST_SUCC, so the dialog shows the pairing
					// message, setResult fires and the timer loop stops.
					addResult = ADD_HOST_SUCC;
					showDialog();

					EventEntity eventEntity = new EventEntity(15);
					EventBus.getDefault().post(eventEntity);

					// 退出配置网络
					APP.app.exitNavigation();
					MqttManager.getInstance().subscribe(
							"/+/" + host_uid,
							1);
					Intent intent = new Intent(APGuidePageActivity.this,
							HomeActivity.class);
					startActivity(intent);
					finish();
				}
			}
		} else if (event.getEventId() == 41) {
			// Event 41 resends the Wi-Fi settings on failures 1 to 4; the fifth resets errNo to 0
			// without resending, so the next failure starts a new round of four retries.
			errNo++;
			if (errNo == 5) {
				errNo = 0;
				System.out.println("连接失败！");
			} else {
				System.out.println("host wifiTimerBean set fail!");
				System.out.println("---------re-----------");
				HostWrapper.setWifi(host_ip, Integer.valueOf(port), wifiSsid,
						wifiPwd);
			}
		} else if (event.getEventId() == 70) {
			// Event 70 carries the DeviceEntity to store; ADD_WIFI_PLUG_SEAT_SUCC stops the timer
			// loop, and the dialog shows pairing success without setting a result.
			addWifiPlugSeatDevice((DeviceEntity) event.getObj());
			addResult = ADD_WIFI_PLUG_SEAT_SUCC;
			showDialog();
		}
	}

	private void addWifiPlugSeatDevice(DeviceEntity deviceEntiy) {
		DeviceList deviceList = new DeviceList(2);
		// A null entity leaves the list unchanged, though event 70 still reports success.
		if (deviceEntiy != null) {
			deviceList.addNew(deviceEntiy);
		}
	}

	// 获取id
	private int getNewId() {
		// Returns the largest stored id plus one, e.g. ids 3, 7 and 5 give 8, and no devices give
		// 1; a new DeviceList is built on each call.
		int id = 0;
		DeviceList deviceList = new DeviceList(2);
		Iterator<DeviceEntity> it = deviceList.getList().iterator();
		while (it.hasNext()) {
			DeviceEntity entity = it.next();
			if (entity.getDeviceItem().getId() > id) {
				id = entity.getDeviceItem().getId();
			}
		}
		return ++id;
	}
}
