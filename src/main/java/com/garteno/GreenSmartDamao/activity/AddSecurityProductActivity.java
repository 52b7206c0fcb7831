/*
 * Pairs a new security sensor with a host over a plain TCP connection and saves it as a device.
 * Tapping the icon starts SendStuThread, which sends one request and reads replies for up to ten
 * seconds. It passes each outcome to the main-thread handler as a message code. The handler keeps
 * the first reported sensor_id, asks through a dialog for a second scan, and accepts the sensor
 * only if both reports match. Once the sensor is accepted and a name is set, addSecuritySucceed
 * stores the device, posts an event and closes the screen.
 */
package com.garteno.GreenSmartDamao.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.LangRes;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.DeviceList;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.view.CircleImageView;
import com.fr.utiles.ByteUtil;
import com.dorterio.Smarthome.comm.MySocket;
import com.skyfishjy.library.RippleBackground;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class AddSecurityProductActivity extends BaseFragmentActivity implements View.OnClickListener{

	/**
	 * Values of the type extra; addSecuritySucceed maps 0 to panel 2001 and 1 to panel 2002.
	 */
	public static final int MENCI = 0;
	public static final int RTHW = 1;

	private String host_uid;
	private String host_ip;
	private int port = 20000;
	private CircleImageView iv_sel_icon;
	private TextView tv_name;
	private RelativeLayout rl_name;
	/**
	 * Seven entries each, in the same order as resId and resId1.
	 */
	private String [] arrayName= {
			APP.getContext().getString(R.string.door),
			APP.getContext().getString(R.string.motion_sensor),
			APP.getContext().getString(R.string.sencur),
			APP.getContext().getString(R.string.Gas),
			APP.getContext().getString(R.string.smog),
			APP.getContext().getString(R.string.rolle),
			APP.getContext().getString(R.string.rf)

	};
	
	private int[] resId={
			R.drawable.security_doorsensor,
			R.drawable.security_pir,
			R.drawable.security_irsceen,
			R.drawable.security_gassensor,
			R.drawable.security_smoke,
			R.drawable.security_rolling,
			R.drawable.security_rfremote
	};
	
	/**
	 * Indexed by the type extra in onCreate, so type must lie in 0..6 or the lookup throws.
	 */
	private int[] resId1={
			R.drawable.security_doorsensor_w,
			R.drawable.security_pir_w,
			R.drawable.security_irsceen_w,
			R.drawable.security_gassensor_w,
			R.drawable.security_smoke_w,
			R.drawable.security_rolling_w,
			R.drawable.security_rfremote_w
	};
	
	private RippleBackground rippleBackground;
	private int type;
	/**
	 * socket
	 */
	private MySocket socket;
	private byte[] sendBuffer = new byte[1332];
	private byte[] readBuffer = new byte[1332];
	private boolean isConn = false;
	private boolean isRead = true;
	/**
	 * Empty until the first report arrives; it then holds the id that the second scan must
	 * confirm.
	 */
	private String sensorId;
	/**
	 * Set once both reports agree; it tells the name dialog to finish the add after a name is
	 * entered.
	 */
	private boolean isAddSucceed;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_security);
		host_uid = this.getIntent().getStringExtra("host_uid");
		host_ip = this.getIntent().getStringExtra("host_ip");
		// The port comes as a string extra; a missing or non-numeric value makes parseInt throw
		// and onCreate fail.
		port = Integer.parseInt(this.getIntent().getStringExtra("port"));
		type = getIntent().getIntExtra("type", 0);
		initView();
		iv_sel_icon.setImageResource(resId1[type]);
		sensorId = "";
		isAddSucceed = false;
		System.out.println("ip = "+host_ip);
		
		
		socket = new MySocket(host_ip, port);
	}
	
	@Override
	public void changeLang() {
		initTitlebar(LangRes.getString("添加传感器"), true, false, R.drawable.fanhui,
				-1,null,getString(R.string.Save));
	}

	@Override
	protected void rightClick() {

	}

	@Override
	protected void leftClick() {
		finish();
	}

	private void initView(){
		iv_sel_icon= (CircleImageView) findViewById(R.id.iv_sel_icon);
		tv_name = (TextView) findViewById(R.id.tv_name);
		rl_name = (RelativeLayout) findViewById(R.id.rl_name);
		rippleBackground=(RippleBackground)findViewById(R.id.ripple);


		rl_name.setOnClickListener(this);
		iv_sel_icon.setOnClickListener(this);
	}

	private void showEditNameDialog(){
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		// Clearing this flag lets the EditText inside the AlertDialog bring up the soft keyboard.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setContentView(R.layout.dialog_edit_infor_device);
		TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
		final EditText etContent = (EditText) dialog.findViewById(R.id.et_content);
		TextView tvUpdate = (TextView) dialog.findViewById(R.id.tv_update);
		TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
		tvTitle.setText(getString(R.string.Please_enter_name));

		tvUpdate.setText(getString(R.string.OK));
		tvCancel.setText(getString(R.string.cancel));
		tvUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				String name = etContent.getEditableText().toString().trim();
				// A blank name is rejected, and the earlier name, if any, stays in tv_name.
				if(TextUtils.isEmpty(name)){
					Toast.makeText(AddSecurityProductActivity.this,getString(R.string.input_error),Toast.LENGTH_LONG).show();
					return;
				}

				tv_name.setText(name);

				// When pairing has already succeeded, this dialog was opened only to get a name,
				// so saving continues here.
				if(isAddSucceed){
					addSecuritySucceed();
				}
			}
		});

		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Runs on every dismissal, whether by OK, Cancel or the back key.
				hideKeyboardDialog();

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_name:
			showEditNameDialog();
			break;
		case R.id.iv_sel_icon:
			// Each tap opens a new connection on its own thread, since Android forbids network I/O
			// on the main thread.
			SendStuThread s = new SendStuThread();
			s.start();
			rippleBackground.startRippleAnimation();
			break;
		default:
			break;
		}

	}

	/**
	 * Results reach the UI only through handler messages: 0 for failure, 1 for a sensor report in
	 * JSON, 2 for timeout and 3 for an I/O error.
	 */
	class SendStuThread extends Thread {

		@Override
		public void run() {

			OutputStream out = null;
			InputStream in = null;
			Socket client = null;
			try {
				boolean s = true;
				long startTime = System.currentTimeMillis();

				byte[] data = new byte[1];
				for(int i = 0;i<data.length;i++){
					data[i] = (byte)0x01;
				}
				// The request payload is a single 0x01 byte, wrapped by ByteUtil with command
				// 0x20, the same value expected in byte 6 of the success reply.
				byte[] result = ByteUtil.getIftttDataBytes(data, 0x20);
				client = new Socket(host_ip, port);
				out = client.getOutputStream();
				out.write(result);
				in = client.getInputStream();
				while (s) {
					// Elapsed time is checked before each read; after 10000 ms a timeout message
					// is sent and the loop ends once this pass completes.
					if((System.currentTimeMillis()-startTime)>=10000){
						Message message = new Message();
						message.what = 2;
						handler.sendMessage(message);
						s = false;
					}

					byte[] bytes = ByteUtil.stream2Byte(in);
					if(bytes.length>0){
						System.out.println("result = "+bytes[6]);
						System.out.println("result jg= "+new String(bytes,0,bytes.length));
						Message message = new Message();
						// Byte 6 selects the outcome; any other value leaves what at its default
						// 0, so it is also reported as a failure.
						if(bytes[6]==(byte) 0x20){
							message.what = 1;
							// The JSON body starts at offset 8 and drops the last byte: for a
							// 20-byte packet it takes 11 bytes, indices 8 to 18.
							message.obj = new String(bytes,8,bytes.length-9);
							s = false;
						}else if(bytes[6]==(byte) 0x1f){
							message.what = 0;
						}
						handler.sendMessage(message);
					}


				}

			} catch (IOException e) {
				e.printStackTrace();
				Message message = new Message();
				message.what = 3;
				handler.sendMessage(message);
			}finally{
				System.out.println("线程结束");
				// Streams and socket are closed whether the loop ended by reply, by timeout or by
				// exception.
				try {
					if(in!=null){
						in.close();
					}
					if(out!=null){
						out.close();
					}
					if(client!=null){
						client.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}


			}
		}

	}

	/**
	 * Created as a field while the activity is constructed on the main thread, so its messages run
	 * there and may touch views.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(AddSecurityProductActivity.this, getString(R.string.Operation_filed), Toast.LENGTH_LONG).show();
				break;
			case 1:
				String s = (String) msg.obj;
				com.alibaba.fastjson.JSONObject jsonObj = JSON.parseObject(s);  
				int sens_id = jsonObj.getInteger("sensor_id");
				
				// The first sensor_id reported is only stored. The confirmation dialog then
				// repeats the request, and the second report is compared with the stored one; another
				// sensor fails the pairing and adds nothing.
				if(TextUtils.isEmpty(sensorId)){
					sensorId = String.valueOf(sens_id);
					showCenterDialog();
				return;
				}else{
					if(sens_id == Integer.parseInt(sensorId)){
						sensorId = String.valueOf(sens_id);
					}else{
						Toast.makeText(AddSecurityProductActivity.this, getString(R.string.Operation_filed), Toast.LENGTH_LONG).show();
						sensorId = "";
						return;
					}
				}

				// Reached only when the second report matches the stored id.
				isAddSucceed = true;
				// Without a name, the name dialog is shown, and because isAddSucceed is now true,
				// its OK button completes the add.
				if(TextUtils.isEmpty(tv_name.getText().toString())){
					showEditNameDialog();
				}else{
					addSecuritySucceed();
				}


				break;
			case 2:
				Toast.makeText(AddSecurityProductActivity.this, LangRes.getString("操作超时"), Toast.LENGTH_LONG).show();
				// The ripple started on the icon tap is stopped only on timeout or error; case 0
				// leaves it running.
				rippleBackground.stopRippleAnimation();
				break;
			case 3:
				Toast.makeText(AddSecurityProductActivity.this, LangRes.getString("操作出错"), Toast.LENGTH_LONG).show();
				rippleBackground.stopRippleAnimation();
				break;
			default:
				break;
			}
		}
	};

	/**
	 *  添加传感器成功
	 */
	private void addSecuritySucceed(){
		Toast.makeText(AddSecurityProductActivity.this, getString(R.string.Sensor), Toast.LENGTH_LONG).show();
		DeviceList deviceList = new DeviceList(2);
		DeviceEntity deviceEntity = new DeviceEntity();
		deviceEntity.getDeviceItem().setName(tv_name.getText().toString());
		deviceEntity.getDeviceItem().setHost_id(-1);
		// Types other than 0 and 1 leave the panel id unset.
		if(type==0){
			deviceEntity.getDeviceItem().setPanel_id(2001);
		}else if(type==1){
			deviceEntity.getDeviceItem().setPanel_id(2002);
		}
		// The device number is the confirmed sensor_id as text.
		deviceEntity.getDeviceItem().setNo(String.valueOf(sensorId));
		deviceEntity.getDeviceItem().setStatus(1);
		deviceEntity.getDeviceItem().setFavourite(0);
		deviceList.addNew(deviceEntity);

		// Event 220 is posted on the default EventBus before the screen closes.
		EventEntity event = new EventEntity(220);
		EventBus.getDefault().post(event);
		finish();
	}

	public void  showCenterDialog(){
		final android.app.AlertDialog dialog = new AlertDialog.Builder(this).create();
		// The dialog is shown only while the activity window has focus, but its content is set up
		// either way.
		if (hasWindowFocus()) {
			dialog.show();
		}
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setContentView(R.layout.dialog_device_config_prompt);
		TextView tvPrompt = (TextView) dialog.findViewById(R.id.tv_hine);
		tvPrompt.setText(R.string.pinlv);
		TextView btnCancel = (TextView) dialog.findViewById(R.id.dialog_prompt_tv_cancel);
		btnCancel.setText(R.string.cancel);
		TextView btnOk = (TextView) dialog.findViewById(R.id.dialog_prompt_tv_ok);
		btnOk.setText(R.string.OK);
		// Cancel keeps sensorId, so the next scan from the icon is compared with it rather than
		// starting over.
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// OK runs the second scan, whose report the handler compares with the stored
				// sensorId.
				SendStuThread s = new SendStuThread();
				s.start();
				dialog.dismiss();
			}
		});
	}



}
