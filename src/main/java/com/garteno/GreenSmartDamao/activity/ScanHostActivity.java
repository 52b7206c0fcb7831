/*
 * Finds hosts on the local network through the app's selcetWifi helper, lets the user pick one,
 * and opens the screen that matches the type code in the launching intent. getData picks a search
 * call by type and filters UIDs by their last four characters. It hands the result to disposeData,
 * which builds the deduplicated hostDatas and posts message 1 to the handler, which then shows
 * either the list or the error view. A scan starts from onResume when isfirst is set, from the
 * reload text, from pull-to-refresh, or from the network reminder dialog that the config types
 * show first.
 */
package com.garteno.GreenSmartDamao.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.hardware.selcetWifi;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.util.DialogUtil;
import com.dorterio.IOTC.st_LanSearchInfo;
import com.dorterio.Smarthome.comm.NearUid;

import java.util.ArrayList;
import java.util.List;

public class ScanHostActivity extends BaseFragmentActivity {
	/**
	 * Type code read from the intent extra "type", or -1 if absent; it selects the search call,
	 * the UID filters and the click target.
	 */
	private int type;
	private ListView mListView;
	private MyAdapter adapter;
	/**
	 * Raw search results from the latest callback; lists collects the entries that getData removes
	 * from it.
	 */
	List<st_LanSearchInfo> list=new ArrayList<st_LanSearchInfo>();
	List<st_LanSearchInfo> lists=new ArrayList<st_LanSearchInfo>();
	/**
	 * Display list shared by the adapter and the click listener, so a clicked row position indexes
	 * straight into it.
	 */
	private List<NearUid> hostDatas = new ArrayList<NearUid>();
	private DialogUtil dialogUtil = new DialogUtil();
	private Intent intent;
	/**
	 * Set true once a scan may run on resume: at once for non-config types, and for config types
	 * only after a button in the reminder dialog is pressed.
	 */
	private boolean isfirst;
	private LinearLayout ll_error;
	private TextView tv_reload;
	private RelativeLayout rl_lv;
	private SwipeRefreshLayout swipeLayout;
	/**
	 * Values expected in the "type" extra; any other value still scans, but a click on a row does
	 * nothing.
	 */
	public static final int TYPE_ADD_SENSOR = 1;
	public static final int TYPE_ADD_TIMER = 2;
	public static final int TYPE_SETUP_SENSOR = 3;
	public static final int TYPE_CONFIG_BIG_HOST = 4;
	public static final int TYPE_CONFIG_NEW_WIFI = 5;
	public static final int TYPE_CONFIG_Small_HOST = 6;
	String mac;

	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return hostDatas == null ? 0 : hostDatas.size();
		}

		@Override
		public Object getItem(int i) {
			return hostDatas == null ? null : hostDatas.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		/**
		 * Reuses a recycled row through its ViewHolder tag and sets only the name text to the host
		 * UID; the icon is left as inflated.
		 */
		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder holder;
			if (view == null) {
				view = LayoutInflater.from(ScanHostActivity.this).inflate(
						R.layout.item_host_list, null);
				holder = new ViewHolder();
				holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.tv_name.setText(hostDatas.get(i).getUid());
			return view;
		}

		class ViewHolder {
			ImageView iv_icon;
			TextView tv_name;
		}
	}

	/**
	 * Created on the thread that builds the activity, so the work below runs there, whichever
	 * thread disposeData was called from.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// An empty result leaves the loading dialog up here; the five-second check started
			// with it is what dismisses it. A new adapter is set on each message, not refreshed in
			// place.
			if (msg.what == 1) {
				if (hostDatas.size() > 0) {
					dialogUtil.dismissLoading();
				}
				swipeLayout.setRefreshing(false);
				mListView.setEnabled(true);
				if (hostDatas.size() > 0) {
					ll_error.setVisibility(View.GONE);
					rl_lv.setVisibility(View.VISIBLE);
					adapter = new MyAdapter();
					mListView.setAdapter(adapter);
				} else {
					ll_error.setVisibility(View.VISIBLE);
					rl_lv.setVisibility(View.GONE);
				}
			}
		};
	};

	@Override
	public void changeLang() {

	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_scan_host);
		EventBus.getDefault().register(this);
		initTitlebar(getString(R.string.Select_Control), true, true, R.drawable.fanhui, -1, null, null);
		intent = getIntent();
		type = intent.getIntExtra("type", -1);
		mListView = (ListView) findViewById(R.id.listview);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		tv_reload = (TextView) findViewById(R.id.tv_reload);
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		rl_lv = (RelativeLayout) findViewById(R.id.rl_lv);
		
		swipeLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

		// Config types first show the network reminder and wait with isfirst false, so onResume
		// does not scan until a button is pressed.
		if(type==TYPE_CONFIG_BIG_HOST||type==TYPE_CONFIG_NEW_WIFI||type==TYPE_CONFIG_Small_HOST){
			// mac holds the network name from getNetworkTypeName, read here. It is read again
			// when a host is selected, so a network switch afterwards is picked up.
			mac = getNetworkTypeName(this);
			showUpdateDialog();
		}else{
			isfirst = true; 
		}
		initListener();
	}

	private void disposeData() {
		// hostDatas is cleared first, so each scan replaces the results of earlier scans. The
		// pass below keeps one entry per UID.
		hostDatas.clear();
		for (int i = 0; i < list.size(); i++) {
			String uid=list.get(i).getUID();
			String ip=list.get(i).getIP();
			//添加传感器/定时器时屏蔽结尾为0001的Uid
			if(type != TYPE_ADD_SENSOR && type != TYPE_ADD_TIMER
					|| !uid.substring(uid.length() - 4).equals("0001")){
				try {
					NearUid item = new NearUid();
					item.setUid(uid);
					item.setIp(ip);
					item.setPort(list.get(i).getPort()+"");
					hostDatas.add(item);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		// Keeps the first of each UID and counts j downward so that removals never shift unvisited
		// indices. Example: A,B,A,A at i=0 removes index 3, then index 2, and leaves A,B.
		for(int i = 0;i<hostDatas.size() - 1; i++){
			for(int j = hostDatas.size()-1;j>i;j--){
				if(hostDatas.get(j).getUid().equals(hostDatas.get(i).getUid())){
					hostDatas.remove(j);
				}
			}
		}
		Message msg=new Message();
		msg.what=1;
		handler.sendMessage(msg);
	}
	
	private void getData(){
		// New-wifi scans take the device list unfiltered; small-host scans drop UIDs ending in
		// "0000", and every other type drops those ending in "0001".
		if(type==TYPE_CONFIG_NEW_WIFI){
			APP.app.selcetWifi.getWifiDevice(new selcetWifi.GetWifiDevice() {
				@Override
				public void getWifiDevice(ArrayList<st_LanSearchInfo> array) {
					list.clear();
					list.addAll(array);
					disposeData();
				}
			});
		}else if(type==TYPE_CONFIG_Small_HOST){ //小主机
			APP.app.selcetWifi.getHost(new selcetWifi.GetHost() {
				
				@Override
				public void getHost(ArrayList<st_LanSearchInfo> array) {
					list.clear();
					list.addAll(array);
					lists.clear();
					for (int i = 0; i < list.size(); i++) {
						String uid=list.get(i).getUID();
						if(uid.substring(uid.length()-4).equals("0000")){
							lists.add(list.get(i));
						}
					}
					// removeAll matches entries by equals, so it removes the entries collected
					// above from list.
					list.removeAll(lists);
					disposeData();
				}
			});
		}else{
			APP.app.selcetWifi.getHost(new selcetWifi.GetHost() {
				@Override
				public void getHost(ArrayList<st_LanSearchInfo> array) {
					list.clear();
					list.addAll(array);
					lists.clear();
					for (int i = 0; i < list.size(); i++) {
						String uid=list.get(i).getUID();
						if(uid.substring(uid.length()-4).equals("0001")){
							lists.add(list.get(i));
						}
					}
					list.removeAll(lists);
					disposeData();
				}
			});
		}
	}

	private void initListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				// The network name is read again at click time so that the config screens receive
				// the current one.
				mac = getNetworkTypeName(ScanHostActivity.this);
				Intent tent = new Intent();
				switch (type) {
				case TYPE_ADD_SENSOR:
					tent.setClass(ScanHostActivity.this, AddSecurityProductActivity.class);
					tent.putExtra("host_uid", hostDatas.get(i).getUid());
					tent.putExtra("host_ip", hostDatas.get(i).getIp());
					tent.putExtra("port", hostDatas.get(i).getPort());
					// Passes the incoming "securityType" extra (0 if absent) on under the key
					// "type".
					tent.putExtra("type", intent.getIntExtra("securityType", 0));
					startActivity(tent);
					break;
				case TYPE_SETUP_SENSOR:
					tent.setClass(ScanHostActivity.this, SetupSensorActivity.class);
					tent.putExtra("host_uid", hostDatas.get(i).getUid());
					tent.putExtra("host_ip", hostDatas.get(i).getIp());
					tent.putExtra("port", hostDatas.get(i).getPort());
					startActivity(tent);
					break;
				case TYPE_ADD_TIMER:
					tent.setClass(ScanHostActivity.this, IftttListActivity.class);
					tent.putExtra("host_uid", hostDatas.get(i).getUid());
					tent.putExtra("host_ip", hostDatas.get(i).getIp());
					tent.putExtra("port", hostDatas.get(i).getPort());
					startActivity(tent);
					break;
				case TYPE_CONFIG_BIG_HOST:
				case TYPE_CONFIG_Small_HOST:
					tent.setClass(ScanHostActivity.this, AddDeviceActivity.class);
					tent.putExtra("host_uid", hostDatas.get(i).getUid());
					tent.putExtra("host_ip", hostDatas.get(i).getIp());
					tent.putExtra("mac", mac);
					tent.putExtra("port", hostDatas.get(i).getPort());
					startActivity(tent);
					// The config flows close this screen after starting the next one, so Back does
					// not return to it.
					finish();
					break;
				case TYPE_CONFIG_NEW_WIFI:
					tent.setClass(ScanHostActivity.this, APGuidePageActivity.class);
					tent.putExtra("host_uid", hostDatas.get(i).getUid());
					tent.putExtra("host_ip", hostDatas.get(i).getIp());
					tent.putExtra("mac", mac);
					tent.putExtra("port", hostDatas.get(i).getPort());
					startActivity(tent);
					finish();
					break;
				}
			}
		});

		tv_reload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pairs the loading dialog with a five-second check; if nothing has arrived by
				// then, it dismisses the dialog and shows the error view.
				dialogUtil.showLoading(mContext);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (hostDatas.size() == 0) {
							dialogUtil.dismissLoading();
							ll_error.setVisibility(View.VISIBLE);
							rl_lv.setVisibility(View.GONE);
						}
					}
				}, 5000);
				getData();
			}
		});
		
		// Pull-to-refresh scans without the loading dialog; handler message 1 stops the spinner.
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
	}

	@Override
	protected void rightClick() {

	}

	@Override
	protected void leftClick() {
		finish();
	}
	
	private void showUpdateDialog(){
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle(getString(R.string.Reminder));
	    builder.setMessage(getString(R.string.nows) + getNetworkTypeName(this) + "\n" + getString(R.string.nows1) + "\n" + getString(R.string.nows2));
	    builder.setNegativeButton(getString(R.string.next), new DialogInterface.OnClickListener() {
	        
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            dialog.dismiss();
	            dialogUtil.showLoading(ScanHostActivity.this, null, getString(R.string.Search_host));
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (hostDatas.size() == 0) {
							dialogUtil.dismissLoading();
							ll_error.setVisibility(View.VISIBLE);
							rl_lv.setVisibility(View.GONE);
						}
					}
				}, 5000);
				// Setting isfirst here also makes every later resume rescan.
				getData();
				isfirst = true;
	        }
	    });
	    builder.setPositiveButton(getString(R.string.go), new DialogInterface.OnClickListener() {
	        
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	        	Intent intent = new Intent();
                // Opens the system Wi-Fi picker; isfirst makes the scan start in onResume when the
                // user comes back.
                intent.setAction("android.net.wifi.PICK_WIFI_NETWORK"); 
                startActivity(intent);
                isfirst = true;
	        }
	    });
	    builder.show();
	}
	
	/**
	 * Returns null when there is no active network. Otherwise it returns the extra info, or the
	 * type name if that is null or empty. Example: "\"Home\"" becomes Home.
	 */
	public static String getNetworkTypeName(Context context) {
        NetworkInfo info = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        String typeName = null;
        if (info == null) {
            typeName = null;
        } else {
            typeName = info.getExtraInfo();
            // strip the first and last character (the quotes around the network name)
            if (typeName != null && typeName.length() > 0) {
                // The length check stops a lone quote character, which both starts and ends with a
                // quote, from reaching substring(1, 0), which would throw.
                if (typeName.length() > 1 && typeName.startsWith("\"") && typeName.endsWith("\"")) {
                    typeName=typeName.substring(1,typeName.length()-1);
                }
            } else {
                typeName = info.getTypeName();
            }
        }
        return typeName;
    }
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so that events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
	
	/**
	 * Event id 220 closes this screen; other ids are ignored.
	 */
	public void onEventMainThread(EventEntity event) {
        switch (event.getEventId()) {
        case 220:
        	finish();
            break;
        }
    }
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume once isfirst is set, including the first one after onCreate for
		// non-config types.
		if (isfirst) {
			dialogUtil.showLoading(ScanHostActivity.this, null, getString(R.string.Search_host));
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (hostDatas.size() == 0) {
						dialogUtil.dismissLoading();
						ll_error.setVisibility(View.VISIBLE);
						rl_lv.setVisibility(View.GONE);
					}
				}
			}, 5000);
			getData();
		}
	}
}
