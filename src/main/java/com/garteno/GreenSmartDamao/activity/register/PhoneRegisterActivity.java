/*
 * Registers a user by phone: the user requests an SMS code, fills in nickname, password and code,
 * and the code goes to SMSSDK for checking before the account is created. SMSSDK results reach the
 * EventHandler eh, which passes them to handler; a completed code submission there calls
 * doRegister, which posts the form to the register endpoint. If a head picture was chosen,
 * setHeadPic uploads it with the returned user id before the screen closes. The country code in
 * number is shared by the code request and the code submission, and an EventEntity with id 200
 * posted on EventBus closes this screen.
 */
package com.garteno.GreenSmartDamao.activity.register;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.alibaba.fastjson.JSON;
import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.Constant;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.BaseActivity;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.util.DialogUtil;
import com.garteno.GreenSmartDamao.util.HttpUrlUtils;
import com.garteno.GreenSmartDamao.util.HttpUtil;
import com.garteno.GreenSmartDamao.util.ZZToast;
import com.garteno.GreenSmartDamao.view.CircleImageView;
import com.garteno.GreenSmartDamao.view.dialog.DialogActivity;
import com.bm.afinal.FinalHttp;
import com.bm.afinal.http.AjaxCallBack;
import com.bm.afinal.http.AjaxParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PhoneRegisterActivity extends BaseActivity implements View.OnClickListener {

	EditText et_nick;
	EditText phonenum;
	EditText code;
	EditText password;
	Button register;
	TextView mailregister, login, register0;
	TextView tvTimer, tv_resnd, tittlehead;

	TextView country_select;
	TextView havecode;
	/**
	 * Countdown created in sendAuthCode, finished early when a code request fails, and cancelled
	 * in onDestroy.
	 */
	TimeCount timer1;
	/**
	 * SMSSDK listener; the same instance is registered in onCreate and unregistered in onDestroy.
	 */
	EventHandler eh;

	/**
	 * Country calling code without "+", used both when requesting and when submitting a code;
	 * onActivityResult replaces it.
	 */
	String number = "86";
	LinearLayout ll_top;

	ImageView ivback;
	private CircleImageView ivHeadPic;//用户头像
	/**
	 * Set by getPicFinish; when non-null after a successful registration, it is uploaded as the
	 * head image.
	 */
	File headPic;
	/**
	 * Same object as this activity, used as the context for the loading dialog.
	 */
	private Context mcon;
	private ZZToast zzToast;
	private DialogUtil dialogUtil=new DialogUtil();

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;

			Log.e("event", "event=" + event);
			// On a completed result, a confirmed code starts registration and a sent code only
			// shows a toast.
			if (result == SMSSDK.RESULT_COMPLETE) {
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					// 提交验证码成功

					doRegister(1);
				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {

					Toast.makeText(PhoneRegisterActivity.this,
							getString(R.string.code), Toast.LENGTH_SHORT).show();
				}
			} else {
				// Only a result of 0 is handled as a failure; any other value that is not complete
				// does nothing.
				if (result == 0) {
					JSONObject json;
					try {
						((Throwable) data).printStackTrace();
						// The failure data is taken to be a Throwable whose message is JSON text;
						// a cast or parse failure goes to the catch block below.
						json = new JSONObject(((Throwable) data).getMessage());
						zzToast.show(json.toString());
						String des = json.optString("detail");

						// The countdown is stopped and hidden, and the get-code button is shown
						// again so a new code can be requested.
						tvTimer.setVisibility(View.GONE);
						if (timer1 != null) {
							timer1.onFinish();
						}
						tv_resnd.setVisibility(View.GONE);
						havecode.setVisibility(View.VISIBLE);
						int status = json.optInt("status");
						// Shows the detail together with the status only when status is positive
						// and detail is non-empty.
						if (status > 0 && !TextUtils.isEmpty(des)) {
							Toast.makeText(PhoneRegisterActivity.this, des + " " + status, Toast.LENGTH_SHORT).show();

						}
					} catch (Exception e) {
						// Resets the code controls the same way as above and shows the generic
						// error message.
						e.printStackTrace();
						tvTimer.setVisibility(View.GONE);
						tv_resnd.setVisibility(View.GONE);
						havecode.setVisibility(View.VISIBLE);
						dialogUtil.showToast(PhoneRegisterActivity.this, getString(R.string.common_jsonnull_message));

					}

				}
			}
		}
	};

	@Override
	public void changeLang() {

	}

    /**
     * 注册
     */
	private void doRegister(int loginIdType) {

		// The network check and the loading dialog only run while the window has focus; without
		// focus the request is sent without either.
		if (hasWindowFocus() &&!HttpUtil.isNetworkConnected(this)){
			dialogUtil.showToast(this, getString(R.string.common_internet_message));
			return;
		}
		if ( hasWindowFocus()){
			dialogUtil.showLoading(mcon);
		}


		AjaxParams params = new AjaxParams();
		params.put("name", et_nick.getEditableText().toString());
		// The request sends the fixed value "1" as loginIdType, and the phone number is sent as
		// the login id.
		params.put("loginIdType", "1");
		params.put("loginid", phonenum.getEditableText().toString());
		params.put("password", password.getEditableText().toString());
		// Disabled so a second tap cannot send another request; both callbacks enable it again.
		register.setEnabled(false);// 设置按钮不能点击

		new FinalHttp().post(HttpUrlUtils.GetUrl("register_if.do"), params,
				new AjaxCallBack<String>(this) {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						register.setEnabled(true);
						dialogUtil.dismissLoading();
						dialogUtil.showToast(PhoneRegisterActivity.this, getString(R.string.common_jsonnull_message));
					}

					@Override
					public void onSuccess(String t) {
						// Each branch below dismisses the loading dialog itself, except the
						// head-picture path, which leaves it to setHeadPic.
						register.setEnabled(true);
						System.out.println("register result = " + t);


						com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(t);
						Log.e("onSuccess", "onSuccess: " + jsonObject);
						if (jsonObject != null) {
							if (Constant.http_success.equals(jsonObject
									.getString("success"))) {
								// Reports success to an activity that started this one for a
								// result.
								setResult(Constant.register_success);
								// The new user id from the response is needed for the upload, so
								// closing the screen waits for setHeadPic's callbacks.
								if (headPic != null){
									String userId = jsonObject.getString("userid");
									setHeadPic(userId);
								}else{
									dialogUtil.dismissLoading();
									zzToast.show(getString(R.string.Registration_success), 2000);
									// EventBus subscribers get id 200, which onEventMainThread in
									// this class also handles by finishing.
									EventEntity eventEntity = new EventEntity(200);
									EventBus.getDefault().post(eventEntity);
									finish();
								}
							} else if(jsonObject.containsKey("message")) {
								// A message equal to the fixed text checked here shows
								// alreadyUserName; any other message shows the generic failure.
								if (jsonObject.getString("message").equals("用户名已存在")){
									dialogUtil.dismissLoading();
									zzToast.show(getString(R.string.alreadyUserName), 2000);
								} else {
									dialogUtil.dismissLoading();
									zzToast.show(getString(R.string.Registration_failed), 2000);
								}
							}else{
								dialogUtil.dismissLoading();
								zzToast.show(getString(R.string.Registration_failed), 2000);
							}
						} else {
							dialogUtil.dismissLoading();
							dialogUtil.showToast(PhoneRegisterActivity.this, getString(R.string.Registration_failed));
						}
					}

				});
	}


	// 初始化监听器
	private void initLister() {

		ivback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Checks run in this order and the first failure shows a dialog and stops: nickname,
		// password present, trimmed length 6 to 16, no special character, code present. For
		// example "abc12" fails on length, while " abcdef " passes and is sent with its spaces,
		// because the space character is not in isSpecialChar's set.
		register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String uname = et_nick.getEditableText().toString();
				String upwd = password.getEditableText().toString();

				if (TextUtils.isEmpty(uname)) {
					DialogActivity dialog = new DialogActivity(
							PhoneRegisterActivity.this,
							R.style.YesOrNoDialog,
							getString(R.string.Nick_name_not_null));
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();

				} else if (TextUtils.isEmpty(upwd)) {
					DialogActivity dialog = new DialogActivity(
							PhoneRegisterActivity.this,
							R.style.YesOrNoDialog,
							getString(R.string.Password_not_null));
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				} else if (upwd.trim().length() < 6
						|| upwd.trim().length() > 16){
					DialogActivity dialog = new DialogActivity(
							PhoneRegisterActivity.this,
							R.style.YesOrNoDialog,
							getString(R.string.pwd_erro));
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				} else if(isSpecialChar(upwd)){
					DialogActivity dialog = new DialogActivity(
							PhoneRegisterActivity.this,
							R.style.YesOrNoDialog, getString(R.string.Password_not_err));
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();

				}else {
				if (!TextUtils.isEmpty(code.getEditableText().toString())) {

					// Only submits the code to SMSSDK; doRegister runs later, when handler
					// receives a completed EVENT_SUBMIT_VERIFICATION_CODE.
					SMSSDK.submitVerificationCode( number,
									phonenum.getText().toString(),
									code.getText().toString());
					}else {
						DialogActivity dialog = new DialogActivity(
								PhoneRegisterActivity.this,
								R.style.YesOrNoDialog,
								getString(R.string.Verification_code));
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
					}

				}

			}
		});

	}

	// 初始化控件
	private void initView() {
		ll_top = (LinearLayout) findViewById(R.id.ll_top_bottom);
		// Gives the top bar a fixed dark background color.
		ll_top.setBackgroundColor(Color.parseColor("#383635"));
		tittlehead = (TextView) findViewById(R.id.changehead);
		country_select = (TextView) findViewById(R.id.country_select);
		havecode = (TextView) findViewById(R.id.havecode);
		register = (Button) findViewById(R.id.register);
		mailregister = (TextView) findViewById(R.id.mailregister);
		login = (TextView) findViewById(R.id.login);
		register0 = (TextView) findViewById(R.id.register0);
		et_nick = (EditText) findViewById(R.id.et_nick);
		phonenum = (EditText) findViewById(R.id.phonenum);
		code = (EditText) findViewById(R.id.code);
		password = (EditText) findViewById(R.id.password);

		ivback = (ImageView) findViewById(R.id.back);
		ivHeadPic	= (CircleImageView) findViewById(R.id.civ_user);
		tvTimer = (TextView) findViewById(R.id.tv_timer);
		tv_resnd = (TextView) findViewById(R.id.iv_re_send);
		// These views use this class's onClick; back and register get their own listeners in
		// initLister.
		havecode.setOnClickListener(this);
		login.setOnClickListener(this);
		tv_resnd.setOnClickListener(this);
		tittlehead.setOnClickListener(this);
		country_select.setOnClickListener(this);
		mailregister.setOnClickListener(this);
	}



	/**
	 * With a non-empty phone number, requests a code for number plus phone and starts a countdown
	 * of 60000 ms with 1000 ms ticks, about 60 ticks, swapping the get-code button for the timer;
	 * an empty number only shows a dialog.
	 */
	private void sendAuthCode() {
		String phone = phonenum.getEditableText().toString();
		if (!TextUtils.isEmpty(phone)) {
			SMSSDK.getVerificationCode(number, phone);
			timer1 = new TimeCount(60 * 1000L, 1000L, this, tvTimer, tv_resnd);
			timer1.start();
			havecode.setVisibility(View.GONE);
			tvTimer.setVisibility(View.VISIBLE);
		} else {

			DialogActivity dialog = new DialogActivity(
					PhoneRegisterActivity.this, R.style.YesOrNoDialog,
					getString(R.string.Cell_phone_number_notnull));
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			return;
		}
	}

	/**
	 * Called after the base class has a picture; reads the file stored under request code 1, the
	 * code passed to getPictureFromCamera and getPictureFromPhoto.
	 */
	@Override
	public void getPicFinish() {
		super.getPicFinish();
		headPic = getPicFile(1);

	}

	/**
	 * Uploads headPic together with the user id. Both a success and a non-success reply show
	 * registration success and close the screen, since the account already exists at this point; a
	 * network failure only hides the loading dialog and shows an error.
	 */
	private void setHeadPic(String id){
		AjaxParams params = new AjaxParams();
		params.put("userid", id);
		try {
			params.put("headImg", headPic);
		}  catch (FileNotFoundException e) {
			return;
		}

		new FinalHttp().post(HttpUrlUtils.GetUrl("change_headimg_if.do"), params, new AjaxCallBack<String>(this) {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				dialogUtil.dismissLoading();
				dialogUtil.showToast(PhoneRegisterActivity.this, getString(R.string.common_jsonnull_message));
			}

			@Override
			public void onSuccess(String t) {
				dialogUtil.dismissLoading();
				com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(t);
				if (jsonObject != null) {
					if (Constant.http_success.equals(jsonObject.getString("success"))) {

							zzToast.show(getString(R.string.Registration_success), 2000);
						EventEntity eventEntity = new EventEntity(200);
						EventBus.getDefault().post(eventEntity);
						finish();
					} else {
						zzToast.show(getString(R.string.Registration_success), 2000);
						EventEntity eventEntity = new EventEntity(200);
						EventBus.getDefault().post(eventEntity);
						finish();
					}

				}
			}
		});
	}

	/**
	 * Returns true as soon as any character from the set appears anywhere in the string, so
	 * "abc_123" is rejected because of "_", while "abc-123" and "pass word" are accepted.
	 */
	public boolean isSpecialChar(String str) {
		String regEx = "[_`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]|\n|\r|\t";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.find();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		// Request code 1 is the country picker started from onClick.
		case 1:
			Log.e("onActivityResult", "onActivityResult: " );
			Bundle bundle = data.getExtras();

			String countryName = bundle.getString("countryName");
			String countryNumber = bundle.getString("countryNumber");
			// When both values are "0", the current country and number are left unchanged.
			if(countryName.equals("0")&&countryNumber.equals("0")){

			}else{
				country_select.setText(countryNumber);
				// Keeps the text after the "+": "+86" splits into "" and "86", so number becomes
				// "86".
				number = countryNumber.split("\\+")[1];
				Log.e("onActivityResult", "onActivityResult: " + number);

			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
    public void onClick(View view) {
		switch (view.getId()) {
		// Resend and get-code both call sendAuthCode, which starts a new countdown each time.
		case R.id.iv_re_send:// 点击重新发送

			sendAuthCode();

			break;
		case R.id.changehead://修改头像

			final CharSequence[] items= new CharSequence[]{getString(R.string.camera), getString(R.string.Gallery)};
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.Choose_image_src));
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int i) {
					dialog.dismiss();
					// Item 0 is the camera and item 1 the gallery, matching the order of items.
					switch (i) {
						case 0:// 拍照
							getPictureFromCamera(1,ivHeadPic,200,200);
							break;
						case 1:// 从相册选择
							getPictureFromPhoto(1,ivHeadPic,200,200);
							break;

						default:
							break;
					}
				}
			});
			builder.show();
			break;
		case R.id.country_select:// 国家

			Intent country = new Intent();
			// The picker gets type 0 and its result comes back under request code 1 in
			// onActivityResult.
			country.putExtra("type",0);
			country.setClass(this, countryNum.class);
			startActivityForResult(country, 1);
			break;
		case R.id.havecode:// 获取验证码

			sendAuthCode();

			break;
		case R.id.mailregister:// 邮箱注册
			Intent intent = new Intent();
			// Opens the mail registration screen without closing this one.
			intent.setClass(this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.login:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with EventBus before the views exist; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		setContentView(R.layout.registerlayout);
		initView();
		zzToast = new ZZToast(this);
		mcon = this;
		eh = new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				// 将结果交给handler处理
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		};
		SMSSDK.registerEventHandler(eh);
		// initLister must run after initView, because it sets listeners on views that initView
		// looks up.
		initLister();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Unregisters eh so SMSSDK results stop reaching handler after the screen is gone.
		SMSSDK.unregisterEventHandler(eh);
		if (timer1 != null) {
			timer1.cancel();
		}
	}

	/**
	 * EventBus subscriber: id 200 closes this screen, whether this activity or another component
	 * posted it.
	 */
	public void onEventMainThread(EventEntity eventEntity) {
		switch (eventEntity.getEventId()){
			case 200:
				finish();
				break;
			default:
				break;
		}
	}

}
