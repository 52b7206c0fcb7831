/*
 * Searches the local network for hosts or Wi-Fi devices and lets the user pick one before moving
 * to the next setup screen. The intent's "type" extra selects which search runs and which UIDs are
 * dropped; for types 4, 5 and 6 a dialog first shows the current network name and offers to switch
 * networks. getData starts a search whose callback fills list, disposeData filters and
 * de-duplicates it into hostDatas, and a handler message rebuilds the spinner. The choose button
 * forwards the selected host's UID, IP, port and network name to the next activity.
 */
package com.garteno.GreenSmartDamao.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.hardware.selcetWifi;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.util.DialogUtil;
import com.garteno.GreenSmartDamao.util.ZZToast;
import com.dorterio.IOTC.st_LanSearchInfo;
import com.dorterio.Smarthome.comm.NearUid;

import java.util.ArrayList;
import java.util.List;

public class SelectAPDeviceActivity extends BaseFragmentActivity {
	private DialogUtil dialogUtil = new DialogUtil();
	private Spinner wifilist;
	/**
	 * Raw results of the latest search; each callback clears and refills it.
	 */
	List<st_LanSearchInfo> list = new ArrayList<st_LanSearchInfo>();
	/**
	 * Scratch list of entries to drop from list; cleared before each use.
	 */
	List<st_LanSearchInfo> lists = new ArrayList<st_LanSearchInfo>();
	/**
	 * Filtered, de-duplicated results; the spinner and the choose button both index into this
	 * list, so a spinner position maps directly to an entry here.
	 */
	private List<NearUid> hostDatas = new ArrayList<NearUid>();
	private int type;
	private Intent intent;
	private Button chooseButton;
	private boolean isfirst; // 是否是第一次运行
	private LinearLayout ll_top;
	private ImageButton tv_back;
	public static final int TYPE_CONFIG_BIG_HOST = 4;// 配置大主机
	public static final int TYPE_CONFIG_NEW_WIFI = 5;// 配置无线路由
	public static final int TYPE_CONFIG_Small_HOST = 6;// 配置小主机
	String mac;

	/**
	 * Turns the raw results in list into hostDatas and triggers a redraw. hostDatas is cleared
	 * first, so each search replaces the results of earlier ones.
	 */
	private void disposeData() {
		hostDatas.clear();
		for (int i = 0; i < list.size(); i++) {
			String uid = list.get(i).getUID();
			String ip = list.get(i).getIP();
			// Types 1 and 2 also skip UIDs ending in "0001", on top of any filtering done in the
			// search callback.
			if (type == 1 || type == 2) {
				if (uid.substring(uid.length() - 4).equals("0001")) {
					continue;
				}
			}
			try {
				NearUid nearUid = new NearUid();
				nearUid.setUid(uid);
				nearUid.setIp(ip);
				nearUid.setPort(String.valueOf(list.get(i).getPort()));
				hostDatas.add(nearUid);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Removes later duplicates by UID and keeps the first: the inner loop walks from the end
		// down to i+1, so a removal never shifts an index it has yet to visit. E.g. UIDs A, B, A,
		// A become A, B.
		for (int i = 0; i < hostDatas.size() - 1; i++) {
			for (int j = hostDatas.size() - 1; j > i; j--) {
				if (hostDatas.get(j).getUid().equals(hostDatas.get(i).getUid())) {
					hostDatas.remove(j);
				}
			}
		}

		// Sending what=1 to handler moves the spinner update onto the thread that created handler,
		// the activity's main thread.
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	private void getData() {
		// Type 5 keeps every Wi-Fi device found; type 6 searches hosts and drops UIDs ending
		// "0000"; any other type searches hosts and drops UIDs ending "0001".
		if (type == TYPE_CONFIG_NEW_WIFI) {
			APP.app.selcetWifi.getWifiDevice(new selcetWifi.GetWifiDevice() {
				@Override
				public void getWifiDevice(ArrayList<st_LanSearchInfo> data) {

					list.clear();
					list.addAll(data);
					disposeData();
				}
			});
		} else if (type == TYPE_CONFIG_Small_HOST) {
			APP.app.selcetWifi.getHost(new selcetWifi.GetHost() {
				@Override
				public void getHost(ArrayList<st_LanSearchInfo> data) {
					list.clear();
					list.addAll(data);
					lists.clear();
					for (int i = 0; i < list.size(); i++) {
						String uid = list.get(i).getUID();
						if (uid.substring(uid.length() - 4).equals("0000")) {
							lists.add(list.get(i));
						}
					}
					// removeAll matches by equals, so the entries collected in lists leave list
					// before disposeData reads it.
					list.removeAll(lists);
					disposeData();
				}
			});
		} else {
			APP.app.selcetWifi.getHost(new selcetWifi.GetHost() {
				@Override
				public void getHost(ArrayList<st_LanSearchInfo> data) {
					list.clear();
					list.addAll(data);
					lists.clear();
					for (int i = 0; i < list.size(); i++) {
						String uid = list.get(i).getUID();
						if (uid.substring(uid.length() - 4).equals("0001")) {
							lists.add(list.get(i));
						}
					}
					list.removeAll(lists);
					disposeData();
				}
			});
		}
	}

	@Override
	public void changeLang() {
	}

	@Override
	protected void leftClick() {
	}

	@Override
	protected void rightClick() {
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			if (msg.what == 1) {
				// With no hosts the loading dialog stays open here; the 5-second timeout started
				// with the search closes it.
				if (hostDatas.size() > 0) {
					dialogUtil.dismissLoading();
				}
				if (hostDatas.size() > 0) {
					MyAdapter adapter = new MyAdapter();
					wifilist.setAdapter(adapter);
				} else {
					ZZToast.showOnMainThread(getString(R.string.Not_Search_host));
				}
			}
		}
	};

	// 返回当前网络的名称（去掉首尾字符），没有额外信息时返回网络类型名
	public static String getNetworkTypeName(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();

		String typeName = null;
		if (networkInfo == null) {
			typeName = null;
		} else {
			String extraInfo = networkInfo.getExtraInfo();
			// Gives null when there is no active network; quotes are stripped only when both ends
			// have one, e.g. "\"Home\"" becomes Home.
			if (null != extraInfo && extraInfo.length() > 0) {
				typeName = extraInfo;
				if (typeName.length() > 1 && typeName.startsWith("\"") && typeName.endsWith("\"")) {
					typeName = typeName.substring(1, typeName.length() - 1);
				}
			} else {
				typeName = networkInfo.getTypeName();
			}
		}
		return typeName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_device);
		EventBus.getDefault().register(this);
		init();
		ll_top = (LinearLayout) findViewById(R.id.ll_top_bottom);
		ll_top.setBackgroundColor(Color.parseColor("#383635"));
		intent = getIntent();
		type = intent.getIntExtra("type", -1);
		// For the three configuration types the search starts from the dialog; any other type sets
		// isfirst so onResume searches at once.
		if (type == TYPE_CONFIG_BIG_HOST || type == TYPE_CONFIG_NEW_WIFI
				|| type == TYPE_CONFIG_Small_HOST) {
			mac = getNetworkTypeName(this);
			showUpdateDialog();
		} else {
			isfirst = true;
		}
	}

	private void init() {
		
		tv_back = (ImageButton) findViewById(R.id.back);
		wifilist = (Spinner) findViewById(R.id.spinner3);
		chooseButton = (Button) findViewById(R.id.choose);
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		chooseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int selPos = 0;
				selPos = wifilist.getSelectedItemPosition();
				// getSelectedItemPosition returns -1 when the spinner is empty, so this guard also
				// covers a search with no results.
				if (selPos < 0 || selPos >= hostDatas.size()) {
					return;
				}
				// Re-read at click time because the user may have switched networks through the
				// dialog's settings button since onCreate.
				mac = getNetworkTypeName(SelectAPDeviceActivity.this);
				switch (type) {
				case TYPE_CONFIG_BIG_HOST:
				case TYPE_CONFIG_Small_HOST:
					// The incoming intent is reused, so its extras such as "type" carry over with
					// the host fields; types 4 and 6 go to AddDeviceActivity, type 5 to
					// APGuidePageActivity, and any other type does nothing.
					intent.setClass(SelectAPDeviceActivity.this, AddDeviceActivity.class);
					intent.putExtra("host_uid", hostDatas.get(selPos).getUid());
					intent.putExtra("host_ip", hostDatas.get(selPos).getIp());
					intent.putExtra("mac", mac);
					intent.putExtra("port", hostDatas.get(selPos).getPort());
					startActivity(intent);
					SelectAPDeviceActivity.this.finish();
					break;
				case TYPE_CONFIG_NEW_WIFI:
					intent.setClass(SelectAPDeviceActivity.this, APGuidePageActivity.class);
					intent.putExtra("host_uid", hostDatas.get(selPos).getUid());
					intent.putExtra("host_ip", hostDatas.get(selPos).getIp());
					intent.putExtra("mac", mac);
					intent.putExtra("port", hostDatas.get(selPos).getPort());
					startActivity(intent);
					SelectAPDeviceActivity.this.finish();
					break;
				}
			}
		});
	}

	private void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.Reminder));
		builder.setMessage(getString(R.string.nows) + getNetworkTypeName(this)+"\n"+ 
						getString(R.string.nows1)+"\n"+getString(R.string.nows2));
		builder.setNegativeButton(getString(R.string.next),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						dialogUtil.showLoading(SelectAPDeviceActivity.this, null,
								getString(R.string.search_around));
						Handler handler = new Handler();
						// After 5 seconds, if nothing has been found, the loading dialog closes
						// and a toast is shown; if hosts arrived, handler has already closed it.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (hostDatas.size() == 0) {
									dialogUtil.dismissLoading();
									ZZToast.showOnMainThread(getString(R.string.Not_Search_host));
								}
							}
						}, 5000);
						getData();
						isfirst = true;
					}
				});
		builder.setPositiveButton(getString(R.string.go), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				Intent intent = new Intent();
				// Opens the system Wi-Fi picker; setting isfirst makes onResume run the search
				// when the user comes back.
				intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
				startActivity(intent);
				isfirst = true;
			}
		});
		builder.show();
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return hostDatas == null ? 0 : hostDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return hostDatas == null ? null : hostDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(SelectAPDeviceActivity.this).inflate(
						R.layout.item_add_host_spinner, null);
				viewHolder = new ViewHolder();
				viewHolder.tvHostCode = (TextView) convertView.findViewById(R.id.tv_host_code);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tvHostCode.setText(hostDatas.get(position).getUid());
			return convertView;
		}

		class ViewHolder {
			private TextView tvHostCode;
		}
	}

	public void onEventMainThread(EventEntity eventEntity) {
		switch (eventEntity.getEventId()) {
		// Event 220 closes this screen; the subscription lasts from register in onCreate to
		// unregister in onDestroy.
		case 220:
			finish();
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		// isfirst is never cleared in this class, so every resume after it is set starts a new
		// search with its own 5-second timeout.
		if (isfirst) {
			dialogUtil.showLoading(SelectAPDeviceActivity.this, null, getString(R.string.Search_host));
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (hostDatas.size() == 0) {
						dialogUtil.dismissLoading();
						ZZToast.showOnMainThread(getString(R.string.Not_Search_host));
					}
				}
			}, 5000);
			getData();
		}
	}
}
