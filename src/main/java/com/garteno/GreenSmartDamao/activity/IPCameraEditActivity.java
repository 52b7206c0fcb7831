/*
 * Changes the administrator password of an IP camera through the native NativeCaller library.
 * onCreate reads uid, name and current password from the intent, registers as the BridgeService
 * callback target and requests the camera's parameters; callBackUserParams stores the operator and
 * admin accounts it reports. On OK, changer validates the fields and the old password, and update
 * sends the new settings. The result code comes back through callBackSetSystemParamsResult into
 * mHandler; on success the camera is rebooted, the P2P connection is stopped after 1.5 s, a
 * camera-info broadcast goes out after 3 s, and after 8 s the screen finishes and posts event 232.
 */
package com.garteno.GreenSmartDamao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.service.BridgeService;
import com.garteno.GreenSmartDamao.util.DialogUtil;
import com.garteno.GreenSmartDamao.util.ZZToast;

import vstc2.nativecaller.NativeCaller;

/**
 * IPCamera修改信息
 */
public class IPCameraEditActivity extends BaseFragmentActivity implements View.OnClickListener,BridgeService.UserInterface {

	private EditText et_name,et_pwd1,et_pwd2;
	private Button bt_ok,bt_cancle;
	private CheckBox cb_show;

	/**
	 * FAILED and SUCCESS are the resultId values handled by mHandler; PARAMS is sent after user
	 * parameters arrive but falls into the default branch, so it triggers nothing.
	 */
	private final int FAILED=0,SUCCESS=1,PARAMS=3;
	/**
	 * Hold defaults until callBackUserParams replaces the operator and admin values; the visitor
	 * fields stay empty and are sent as they are by update.
	 */
	private String operatorName="",operatorPwd="",visitorName="",visitorPwd="",adminName="admin",adminPwd="";
	private String str_name,str_pwd,str_uid,str_nameNew,str_pwdNew;
	/**
	 * One dialog instance is shown on success and dismissed in dHandler at the 8 s mark.
	 */
	private DialogUtil dialogUtil=new DialogUtil();

	/**
	 * Left empty because initView hides the left title icon; the cancel button is the way out.
	 */
	@Override
	protected void leftClick() {

	}

	@Override
	protected void rightClick() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ip_camera_edit);
		Intent intent=getIntent();
		str_uid=intent.getStringExtra("uid");
		str_name=intent.getStringExtra("name");
		str_pwd=intent.getStringExtra("pwd");

		initTitlebar(getString(R.string.change1), false, false, -1, -1, null, null);
		initView();

		// Set before the request below so replies passed through BridgeService are routed to this
		// screen.
		BridgeService.setUserInterface(this);
		// The account list comes back through callBackUserParams.
		NativeCaller.PPPPGetSystemParams(str_uid, 4);
	}

	private void initView(){
		et_name=(EditText) findViewById(R.id.et_name);
		et_pwd1=(EditText) findViewById(R.id.et_pwd1);
		et_pwd2=(EditText) findViewById(R.id.et_pwd2);
		et_name.setText(str_name);

		bt_ok=(Button) findViewById(R.id.bt_ok);
		bt_cancle=(Button) findViewById(R.id.bt_cancle);
		cb_show=(CheckBox) findViewById(R.id.cb_show);

		bt_ok.setOnClickListener(this);
		bt_cancle.setOnClickListener(this);

		//显示密码
		cb_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					et_pwd1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					et_pwd2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else{
					et_pwd1.setTransformationMethod(PasswordTransformationMethod.getInstance());
					et_pwd2.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				// Puts the cursor back at the end of each field after the transformation changes.
				et_pwd1.setSelection(et_pwd1.getEditableText().toString().length());
				et_pwd2.setSelection(et_pwd2.getEditableText().toString().length());
			}
		});
		((ImageView) findViewById(R.id.btn_titlebar_left)).setVisibility(View.INVISIBLE);
		((ImageView) findViewById(R.id.btn_titlebar_right)).setVisibility(View.GONE);
	}

	//修改IPCamera密码
	private void changer(){
		// Checked in order, and only the first empty field's toast is shown before returning.
		if(TextUtils.isEmpty(et_name.getText().toString())){
			ZZToast.showOnMainThread(getString(R.string.name_null));
		}else if(TextUtils.isEmpty(et_pwd1.getText().toString())){
			ZZToast.showOnMainThread(getString(R.string.pwd_not_null));
		}else if(TextUtils.isEmpty(et_pwd2.getText().toString())){
			ZZToast.showOnMainThread(getString(R.string.RE_pwd_not_null));
		}else{
			String name=et_name.getText().toString();
			String pwd1=et_pwd1.getText().toString();
			String pwd2=et_pwd2.getText().toString();
			// pwd1 must equal the password from the intent and pwd2 becomes the new one; for
			// example entering old "1234" and new "5678" sets the admin password to "5678". The
			// typed name is only carried in the final event.
			if(!pwd1.equals(str_pwd)){
				ZZToast.showOnMainThread(getString(R.string.pwd_erro));
			}else{
				str_nameNew=name;
				str_pwdNew=pwd2;
				update();
			}
		}
	}

	/**
	 * Callbacks only post message codes here, so the toasts and timers run on the thread that
	 * created this handler.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FAILED://设置失败
				ZZToast.showOnMainThread(getString(R.string.user_set_failed));
				break;
			case SUCCESS://设置成功
				ZZToast.showOnMainThread(getString(R.string.user_set_success));
				NativeCaller.PPPPRebootDevice(str_uid);
				// setPackage limits the broadcast to this app, and postDelayed sends it 3 s later,
				// after the reboot request.
				final Intent intent=new Intent("object.ipcam.client.camerainforeceiver");
				intent.setPackage(getPackageName());
				intent.putExtra("camera_name", adminName);
				intent.putExtra("cameraid", str_uid);
				intent.putExtra("camera_user", adminName);
				intent.putExtra("camera_pwd", adminPwd);
				intent.putExtra("camera_old_id",str_uid);
				intent.putExtra("camera_option", 3);
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						IPCameraEditActivity.this.sendBroadcast(intent);
					}
				}, 3000);
				// Stops the connection at 1.5 s, then at 8 s finishes the screen and posts the
				// result, giving the reboot time to proceed.
				dHandler.sendEmptyMessageDelayed(292, 1500);
				dHandler.sendEmptyMessageDelayed(291, 8000);
				dialogUtil.showLoading(IPCameraEditActivity.this);
				break;
			default:
				break;
			}
		};
	};
	@Override
	public void callBackSetSystemParamsResult(String did, int paramType, int resultId) {
		// resultId is used directly as the message code, so only 0 and 1 produce a toast.
		mHandler.sendEmptyMessage(resultId);
	}

	@Override
	public void callBackUserParams(String did, String user1, String pwd1,String user2, String pwd2, String user3, String pwd3) {
		// The third slot is stored as admin and the second as operator; the first pair is ignored,
		// so the visitor fields stay empty.
		adminName=user3;
		adminPwd=pwd3;
		operatorName=user2;
		operatorPwd=pwd2;
		mHandler.sendEmptyMessage(PARAMS);
	}

	@Override
	public void callBackPPPPMsgNotifyData(String did, int type, int param) {

	}

	private Handler dHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Event 232 carries the new name in obj and the new password in obj2.
			if (msg.what == 291) {
				finish();
				dialogUtil.dismissLoading();
				EventEntity eventEntity = new EventEntity(232);
				eventEntity.setObj(str_nameNew);
				eventEntity.setObj2(str_pwdNew);
				EventBus.getDefault().post(eventEntity);
			}
			if (msg.what == 292)
				NativeCaller.StopPPPP(str_uid);

		};
	};

	/**
	 * 修改管理员密码
	 */
	private void update() {
		// Only the admin password is replaced; the admin name and operator account are the values
		// read from the camera.
		NativeCaller.PPPPUserSetting(str_uid, visitorName, visitorPwd, operatorName, operatorPwd, adminName, str_pwdNew);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_ok:
			changer();
			break;
		case R.id.bt_cancle:
			// Cancel closes the screen without sending anything to the camera.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void changeLang() {
	}

}
