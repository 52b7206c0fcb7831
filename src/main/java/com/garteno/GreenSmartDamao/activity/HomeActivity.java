/*
 * The main screen, which keeps four tab fragments in one content frame and switches between them
 * through setFragment: every existing fragment is hidden, then the chosen one is added on first
 * use or shown again. onCreate finds fragments the manager restored by tag, registers for EventBus
 * events, starts the native layer, may register an update check, opens the ir.db database, wires
 * the bottom bar, schedules a per-minute broadcast alarm and draws one dot per room. Posted
 * EventEntity objects are dispatched by id in onEventMainThread. onDestroy undoes the
 * registrations, frees the native layer and stops BridgeService.
 */
package com.garteno.GreenSmartDamao.activity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.Constant;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.fragment.BaseFragment;
import com.garteno.GreenSmartDamao.fragment.DeviceListFragment;
import com.garteno.GreenSmartDamao.fragment.RoomPageFragment;
import com.garteno.GreenSmartDamao.fragment.ScenePageFragment;
import com.garteno.GreenSmartDamao.fragment.UserFragment;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.RoomList;
import com.garteno.GreenSmartDamao.mqtt.MqttManager;
import com.garteno.GreenSmartDamao.service.BridgeService;
import com.garteno.GreenSmartDamao.util.DialogUtil;
import com.garteno.GreenSmartDamao.util.HttpUrlUtils;
import com.garteno.GreenSmartDamao.util.ZZToast;
import com.garteno.GreenSmartDamao.view.custompanle.ZZScUtil;
import com.bm.afinal.FinalHttp;
import com.bm.afinal.http.AjaxCallBack;
import com.bm.afinal.http.AjaxParams;
import com.ir.GreenSmart.activity.AssetsDatabaseManager;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;

import java.io.FileNotFoundException;

import org.eclipse.paho.client.mqttv3.MqttException;

import vstc2.nativecaller.NativeCaller;

/**
 * 软件的主界面 集成多个碎片
 * 
 */
public class HomeActivity extends BaseFragmentActivity implements View.OnClickListener {
	TextView tv_fangjian, tv_changjing, tv_shebei, tv_anfang;
	ImageView iv_voice;
	RelativeLayout rl_titlebar;
	LinearLayout ll_btmbar;
	FrameLayout fl_content;
	private LinearLayout ll_bar;
	// 碎片
	private RoomPageFragment roomPageFragment; // 房间
	private ScenePageFragment scenePageFragment;//场景碎片
	private UserFragment userFragment;//用户碎片
	private DeviceListFragment deviceListFragment;//设备列表
	DialogUtil dialogUtil = new DialogUtil();
	BaseFragment fragment;

	/**
	 * Id of the tab view picked last; it is 0 until the first setFragment call. Event 160 uses it
	 * to select the same tab again.
	 */
	int curFragId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// Fragments that survive recreation are looked up under the same tags that setFragment
		// adds them with. Without this, setFragment would see null fields and add second copies
		// over the restored ones.
		FragmentManager restored = getSupportFragmentManager();
		roomPageFragment = (RoomPageFragment) restored.findFragmentByTag("room");
		scenePageFragment = (ScenePageFragment) restored.findFragmentByTag("scene");
		userFragment = (UserFragment) restored.findFragmentByTag("user");
		deviceListFragment = (DeviceListFragment) restored.findFragmentByTag("deviceList");
		// Registered before anything else can post to this screen; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		// Native initialisation is paired with NativeCaller.Free in onDestroy.
		NativeCaller
		.PPPPInitialOther("ADCBBFAOPPJAHGJGBBGLFLAGDBJJHNJGGMBFBKHIBBNKOKLDHOBHCBOEHOKJJJKJBPMFLGCPPJMJAPDOIPNL");
		// The update listener is only registered when isWifi reports a Wi-Fi connection. Otherwise
		// no check runs.
		if(isWifi(this)){//连接的wifi才要升级
			// PGY检查app版本更新
			PgyUpdateManager.register(this, new UpdateManagerListener() {
				// Gets the update result string, turns it into an AppBean, and shows a dialog with
				// the version name and release note. Cancel only dismisses the dialog; update
				// dismisses it and starts the download from the bean's URL.
				public void onUpdateAvailable(String result) {
					// 将新版本信息封装到AppBean中
					final AppBean appBean = getAppBeanFromString(result);
					final AlertDialog dialog = new AlertDialog.Builder(HomeActivity.this).create();
					dialog.setCanceledOnTouchOutside(false);
					// The dialog is shown first, then its window content is replaced with the
					// custom layout. The four text views are then found inside that replaced
					// layout.
					dialog.show();
					dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
					dialog.getWindow().setContentView(R.layout.dialog_update_app);
					TextView tv_version = (TextView) dialog.findViewById(R.id.tv_version);
					TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
					TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
					TextView tv_update = (TextView) dialog.findViewById(R.id.tv_update);
					tv_version.setText(getString(R.string.update)+"："+appBean.getVersionName());
					tv_content.setText(appBean.getReleaseNote());
					tv_cancel.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					tv_update.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							startDownloadTask(HomeActivity.this, appBean.getDownloadURL());
						}
					});
					

				}

				public void onNoUpdateAvailable() {}
			});
		}
		// The manager gets the application context before getManager is asked for ir.db. The
		// returned database is not kept here.
		AssetsDatabaseManager.initManager(getApplication());
		AssetsDatabaseManager.getManager().getDatabase("ir.db");
		ll_btmbar = (LinearLayout) findViewById(R.id.ll_btmbar);
		rl_titlebar = (RelativeLayout) findViewById(R.id.rl_titlebar);
		fl_content = (FrameLayout) findViewById(R.id.fl_content);
		tv_fangjian = (TextView) findViewById(R.id.tv_fangjian);
		tv_changjing = (TextView) findViewById(R.id.tv_changjing);
		iv_voice = (ImageView) findViewById(R.id.iv_voice);
		tv_anfang = (TextView) findViewById(R.id.tv_anfang);
		tv_shebei = (TextView) findViewById(R.id.tv_shebei);
		ll_bar = (LinearLayout) findViewById(R.id.ll_bar);

		initTitlebar(null, true,true, R.drawable.caidan, R.drawable.tianjia, null, null);

		// The room tab is the starting tab, so the title bar set up just above is hidden right
		// away.
		setFragment(R.id.tv_fangjian);

		tv_fangjian.setOnClickListener(this);
		tv_changjing.setOnClickListener(this);
		iv_voice.setOnClickListener(this);
		tv_anfang.setOnClickListener(this);
		tv_shebei.setOnClickListener(this);
		// Shared static reference to this screen. onDestroy clears it only while it still points
		// to this instance.
		APP.homeActivity = this;
		alarmActionPerMinute();
		initRoomBar();
	}

	/* 初始化房间个数 */
	private void initRoomBar() {
		ll_bar.removeAllViews();
		RoomList hostList = new RoomList();
		View view;
		for (int i = 0; i < hostList.getList().size(); i++) {
			view = new View(this);
			if (i == 0) {
				view.setBackgroundResource(R.drawable.point_select);
			} else {
				view.setBackgroundResource(R.drawable.point);
			}
			ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ZZScUtil.dip2px(this, 10), ZZScUtil.dip2px(this, 10));
			view.setLayoutParams(params);
			ll_bar.addView(view);
		}
	}
	
	/**
	 * Schedules the IFTTT_MINUTE_CLOCK broadcast with request code 0. An equal intent maps to the
	 * same PendingIntent, so cancel removes an alarm set by an earlier call. When getLeaveHome is
	 * true the alarm is cancelled. Otherwise it repeats with RTC_WAKEUP every 60,000 ms, starting
	 * now.
	 */
	public void alarmActionPerMinute() {
		Intent intent = new Intent("IFTTT_MINUTE_CLOCK");
		intent.putExtra("MSG", "Wakeup");
		PendingIntent sender = PendingIntent.getBroadcast(this,
				0, intent, 0);
		long firstTime = System.currentTimeMillis();

		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		long cycTime = 1000 * 60 ; // 每分钟的毫秒数
		
		if (APP.app.getLeaveHome() == true) 
		{
			am.cancel(sender);
		} 
		else 
		{
			am.setRepeating(AlarmManager.RTC_WAKEUP, firstTime, cycTime, sender);
		}
	}

	/**
	 * EventBus calls this on the main thread for each posted EventEntity, and the event id picks
	 * the reaction. Ids not listed are ignored.
	 */
	public void onEventMainThread(EventEntity eventEntity) {
		switch (eventEntity.getEventId()) {
		// These ids hand the event back to the entity's own handlerEvent, with this activity as
		// the argument.
		case 10:
		case 11:
		case 13:
		case 77:
		case 106:
		case 114:
		case 117:
		case 888:
		case 889:
		case 890:
			eventEntity.handlerEvent(this);
			break;
		case 81:
		case 83:
			initRoomBar();
			break;
		// Session event. With no stored login the app opens LoginActivity and closes this screen;
		// otherwise it only shows a toast.
		case 121:
			if (APP.app.getLogin() == null) {
				startActivity(new Intent(this, LoginActivity.class));
				finish();
			} else {// 重新登录
				ZZToast.showOnMainThread(getString(R.string.duan));
			}
			break;
		// Shows the disconnected message and then disconnects MQTT. An MqttException is only
		// printed.
		case 128:
			showpop(2);
			try {
				MqttManager.getInstance().disConnect();
			} catch (MqttException e) {
				e.printStackTrace();
			}
			break;
		case 129:
			showpop(1);
			break;
		// Applies the skin to the title bar again, then selects the current tab again. This is
		// skipped while curFragId is still 0.
		case 160:
			skinShow();
			if (curFragId != 0) {
				setFragment(curFragId);
			}
			break;
		case 170:
			if (fragment != null) {
			}
			changeLang();
			break;
		case 180:
			// obj must be a String and obj2 an Integer, or the casts throw ClassCastException.
			ZZToast.showOnMainThread((String) eventEntity.getObj(), ((Integer) eventEntity.getObj2()));
			break;
		default:
			break;
		}
	}

	@Override
	public void getPicFinish() {
		if (bitmapUri != null) {
			dialogUtil.showLoading(mContext);
			FinalHttp finalHttp = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("userid", APP.app.getLogin().getUserid());
			try {
				params.put("headImg", getPicFile(1));
			} catch (FileNotFoundException e) {
				dialogUtil.dismissLoading();
				dialogUtil.showToast(mContext, getString(R.string.common_jsonnull_message));
				return;
			}
			finalHttp.post(HttpUrlUtils.GetUrl("change_headimg_if.do"), params, new AjaxCallBack<String>(mContext) {

				@Override
				public void onSuccess(String t) {
					dialogUtil.dismissLoading();
					JSONObject jsonobject = JSON.parseObject(t);
					if (jsonobject != null) {
						if (Constant.http_success.equals(jsonobject.getString("success"))) {
							String path = jsonobject.getString("headImg");
							// The login may be cleared while the request is in flight. In that
							// case the path is dropped and no toast appears.
							if (APP.app.getLogin() == null) {
								return;
							}
							APP.app.getLogin().setUrl(path);
							APP.app.setLogin(APP.app.getLogin(), true);
						}
						Toast.makeText(mContext, jsonobject.getString("message"), Toast.LENGTH_LONG).show();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					dialogUtil.dismissLoading();
					dialogUtil.showToast(mContext, getString(R.string.common_jsonnull_message));
				}

			});
		}
	}

	@Override
	public void changeLang() {

	}

	@Override
	protected void skinShow() {
		setSkinBackgroundColor(rl_titlebar, 1);
	}

	/**
	 * Records the id and resets all four tab icons to plain. All fragments are then hidden in one
	 * transaction, and the chosen one is added with its tag or shown again before its icon is
	 * highlighted. The title bar is hidden for every tab, and only the room tab shows the dot bar.
	 * An unknown id leaves everything hidden.
	 */
	void setFragment(int id) {
		curFragId = id;
		drawableSet(tv_fangjian, R.drawable.room);
		drawableSet(tv_changjing, R.drawable.scene);
		drawableSet(tv_shebei, R.drawable.discovery);
		drawableSet(tv_anfang, R.drawable.user);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		hideAllFragment(transaction);
		switch (id) {
		case R.id.tv_fangjian:
			rl_titlebar.setVisibility(View.GONE);
			ll_bar.setVisibility(View.VISIBLE);
			if (roomPageFragment == null) {
				roomPageFragment = new RoomPageFragment();
				transaction.add(R.id.fl_content, roomPageFragment, "room");
			} else {
				transaction.show(roomPageFragment);
			}
			drawableSet(tv_fangjian, R.drawable.room_select);
			break;
		case R.id.tv_changjing:
			rl_titlebar.setVisibility(View.GONE);
			ll_bar.setVisibility(View.GONE);
			if (scenePageFragment == null) {
				scenePageFragment = new ScenePageFragment();
				transaction.add(R.id.fl_content, scenePageFragment, "scene");
			} else {
				transaction.show(scenePageFragment);
			}
			drawableSet(tv_changjing, R.drawable.scene_select);
			break;
		case R.id.tv_anfang:
			rl_titlebar.setVisibility(View.GONE);
			ll_bar.setVisibility(View.GONE);
			if (userFragment == null) {
				userFragment = new UserFragment();
				transaction.add(R.id.fl_content, userFragment, "user");
			} else {
				transaction.show(userFragment);
			}
			drawableSet(tv_anfang, R.drawable.user_select);
			break;
		case R.id.tv_shebei:
			rl_titlebar.setVisibility(View.GONE);
			ll_bar.setVisibility(View.GONE);
			if (deviceListFragment == null) {
				deviceListFragment = new DeviceListFragment();
				transaction.add(R.id.fl_content, deviceListFragment, "deviceList");
			} else {
				transaction.show(deviceListFragment);
			}
			drawableSet(tv_shebei, R.drawable.discovery_select);
			break;
		default:
			break;
		}
		transaction.commit();
	}

	private void drawableSet(TextView view, int resId) {
		view.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(resId), null, null);
	}

	/**
	 * Fragments still null have never been added, so there is nothing to hide for them.
	 */
	private void hideAllFragment(FragmentTransaction transaction) {
		if (roomPageFragment != null) {
			transaction.hide(roomPageFragment);
		}
		if (scenePageFragment != null) {
			transaction.hide(scenePageFragment);
		}
		
		if (deviceListFragment != null) {
			transaction.hide(deviceListFragment);
		}
		if (userFragment != null) {
			transaction.hide(userFragment);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_fangjian:
		case R.id.tv_changjing:
		case R.id.tv_anfang:
		case R.id.tv_shebei:
			setFragment(v.getId());
			break;
		case R.id.iv_voice:
			// The voice button opens SpeechActivity; the four tab views switch fragments.
			Intent intent = new Intent(this, SpeechActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void leftClick() {
	}

	@Override
	protected void rightClick() {
	}

	/**
	 * Time of the last back press that showed the hint. Starting at 0 makes the first press always
	 * show it.
	 */
	private long exitTime = 0;

	/**
	 * Back must be pressed twice within 2000 ms. Example: a press at t=10000 stores 10000, shows
	 * the hint and returns false. A press at t=11500 gives 1500 ≤ 2000, so the home screen is
	 * opened and true is returned. exitTime is not updated on that branch, so a later press at
	 * t=13000 gives 3000 and shows the hint again.
	 */
	public boolean exit() {
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			exitTime = System.currentTimeMillis();
			Toast.makeText(this, getString(R.string.another), Toast.LENGTH_LONG).show();
			return false;
		} else {
			// 回到桌面，软件转入后台运行
			Intent intent = new Intent();
			// The MAIN action with the HOME category opens the launcher, so this activity stays
			// alive in the background.
			intent.setAction("android.intent.action.MAIN");
			intent.addCategory("android.intent.category.HOME");
			startActivity(intent);
		}
		return true;
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Another HomeActivity may already have replaced the shared reference, so only this
		// instance's own entry is cleared.
		if (APP.homeActivity == this) {
			APP.homeActivity = null;
		}
		PgyUpdateManager.unregister();//注销版本更新检测
		NativeCaller.Free();
		Intent intent = new Intent();
		intent.setClass(HomeActivity.this, BridgeService.class);
		stopService(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first press returns before the superclass handler, so that handler does not run
			// for it.
			if (!exit())
				return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 设置选中哪一项
	 */
	public void setRoomPosition(int position) {
		for (int i = 0; i < ll_bar.getChildCount(); i++) {
			View view = ll_bar.getChildAt(i);
			if (i == position) {
				view.setBackgroundResource(R.drawable.point_select);
			} else {
				view.setBackgroundResource(R.drawable.point);
			}
		}
	}

	/**
	 * 显示连接状态
	 */
	public void showpop(int mode) {
		if (mode == 1) {
			dialogUtil.showToast(mContext, getString(R.string.conncet));//连接成功
		} else {
			dialogUtil.showToast(mContext, getString(R.string.disconnect));//请跳转到设备连接页进行连接
		}
	};

	@Override
	protected void onStart() {
		// Marks in the shared app object that the home screen has started.
		APP.app.isRunningHomeActivity = true;
		super.onStart();
	}

   
}
