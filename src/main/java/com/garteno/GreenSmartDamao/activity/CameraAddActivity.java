/*
 * Opens one of three add screens from a tap. It then reacts on the EventBus: event 230 hands it a
 * scanned UID that it saves itself, and event 203 closes it. Registration happens before
 * super.onCreate and is undone in onDestroy, so the screen gets events only while it exists.
 */
package com.garteno.GreenSmartDamao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.zxing.CaptureActivity;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.IpCamEntity;
import com.garteno.GreenSmartDamao.util.ToastUtils;

/**
 * 添加摄像机: by LAN search (CameraSearchListActivity), by scanning the camera's UID
 * (CaptureActivity type 1, answered by event 230) or by P2P UID search (IpCameraSearch). Closes
 * when a camera was added (event 203).
 */
public class CameraAddActivity extends BaseFragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_add_select);
		findViewById(R.id.rl_search).setOnClickListener(this);
		findViewById(R.id.rl_qr).setOnClickListener(this);
		findViewById(R.id.rl_p2p).setOnClickListener(this);
		initTitlebar(getString(R.string.Camera), true, false, R.drawable.fanhui, -1, null, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this, the bus would keep calling a destroyed screen.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.rl_search:
				intent.setClass(this, CameraSearchListActivity.class);
				break;
			case R.id.rl_qr:
				intent.setClass(this, CaptureActivity.class);
				intent.putExtra("key", 0);
				intent.putExtra("type", 1);
				break;
			case R.id.rl_p2p:
				intent.setClass(this, IpCameraSearch.class);
				break;
			default:
				// A tap on any other view starts nothing.
				return;
		}
		startActivity(intent);
	}

	/**
	 * Runs on the main thread, so toasts and finish can be called here directly.
	 */
	public void onEventMainThread(EventEntity event) {
		switch (event.getEventId()) {
			// a scanned UID: saved with the defaults CameraSearchListActivity uses
			case 230:
				// A UID scanned this way is stored with the default user and password given here.
				addIpCamItem((String) event.getObj(), "admin", "888888");
				break;
			case 203:
				finish();
				break;
			default:
				break;
		}
	}

	// 添加ip摄像机 (as CameraSearchListActivity)
	private void addIpCamItem(String DID, String user, String pwd) {
		IpCamEntity entity = IpCamEntity.getIpCameraByUid(DID);
		// A UID that is already saved only shows a toast. Nothing is saved and no 203 is posted,
		// so the screen stays open.
		if (entity != null) {
			ToastUtils.showLongToastSafe(this, getString(R.string.yet));
		} else {
			entity = new IpCamEntity(user, pwd, DID);
			// After saving, it posts 203 carrying the new item. This same screen receives that
			// event and finishes, as do any other listeners for 203.
			entity.save();
			ToastUtils.showLongToastSafe(this, getString(R.string.Add_suc));
			EventEntity eventEntity = new EventEntity(203);
			eventEntity.setObj(entity.getIpCamItem());
			EventBus.getDefault().post(eventEntity);
		}
	}

	@Override
	public void changeLang() {

	}

	@Override
	protected void leftClick() {
		// The title bar's left button closes the screen.
		finish();
	}

	@Override
	protected void rightClick() {

	}
}
