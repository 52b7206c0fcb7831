/*
 * First step of resetting a password by phone, verified through SMSSDK. The user can pick a
 * country, which changes the dial prefix in num (default "86"). They then request a code and
 * submit it with the phone number. SDK callbacks are copied into Messages for a Handler, which
 * opens the second step once the submit succeeds, and a success result from that step closes this
 * screen. The event handler is registered in onCreate and unregistered in onDestroy.
 */
package com.garteno.GreenSmartDamao.activity.findpassword;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.garteno.GreenSmartDamao.Constant;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.SkinRes;
import com.garteno.GreenSmartDamao.activity.BaseFragmentActivity;
import com.garteno.GreenSmartDamao.activity.register.countryNum;
import com.garteno.GreenSmartDamao.util.ZZTimeCount;
import com.garteno.GreenSmartDamao.view.dialog.DialogActivity;

public class PhoneFindPasswordActivity extends BaseFragmentActivity implements android.view.View.OnClickListener {
    /**
     * area_tv shows the chosen country and doubles as the button that opens the country picker.
     */
    private TextView area_tv, phone_text, code_text;

    private TextView tv_hint;
    private EditText phone_number;
    private EditText code;
    private Button code_identifying;
    private Button next_button;

    String validateCode = "";
    /**
     * Kept in a field so onDestroy can unregister the same instance that onCreate registered.
     */
    EventHandler eh;

    /**
     * The dial prefix without "+", passed to every SMSSDK call; onActivityResult replaces it when
     * a country is picked.
     */
    String num = "86";

    private void initView() {
        area_tv = (TextView) findViewById(R.id.area_tv);
        phone_text = (TextView) findViewById(R.id.phone_text);
        code_text = (TextView) findViewById(R.id.code_text);
        tv_hint = (TextView) findViewById(R.id.tv_hint);

        phone_number = (EditText) findViewById(R.id.phone_number);
        code = (EditText) findViewById(R.id.code);
        code_identifying = (Button) findViewById(R.id.code_identifying);
        next_button = (Button) findViewById(R.id.next_button);
        code_identifying.setOnClickListener(this);
        next_button.setOnClickListener(this);
        area_tv.setOnClickListener(this);

        // Backgrounds come from SkinRes by index; index 1 is also what resets field frames after
        // an error clears.
        phone_number.setBackgroundResource(SkinRes.getDrawableID(1));
        code.setBackgroundResource(SkinRes.getDrawableID(1));
        code_identifying.setBackgroundResource(SkinRes.getDrawableID(8));
        next_button.setBackgroundResource(SkinRes.getDrawableID(2));

        phone_text.setText(getString(R.string.phone_num));
        code_text.setText(getString(R.string.confirmation_code));
        code_identifying.setText(getString(R.string.receive_code));
        tv_hint.setText(getString(R.string.please_confirm));
        next_button.setText(getString(R.string.next));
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
     * Created during field initialisation on the main thread, so handleMessage runs there. It
     * receives the Messages built in eh.afterEvent: arg1 is the event, arg2 the result and obj the
     * data.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
            Log.e("event", "event=" + event);

            // Any result other than -1 takes the error branch, which casts data to Throwable.
            if (result == -1) {
                //回调完成
                if (event == 3) {
                    //提交验证码成功
                    phone_number.setBackgroundResource(SkinRes.getDrawableID(1));
                    code.setBackgroundResource(SkinRes.getDrawableID(1));
                    // Passes the untrimmed phone text and uses Constant.find_password_success as
                    // the request code; onActivityResult checks the step's result for that value.
                    Intent intent = new Intent(PhoneFindPasswordActivity.this, PhoneFindPasswordTwoActivity.class);
                    intent.putExtra("phone", phone_number.getText().toString());
                    startActivityForResult(intent, Constant.find_password_success);
                } else if (event == 2) {
                    //获取验证码成功
                    Toast.makeText(PhoneFindPasswordActivity.this, getString(R.string.code), Toast.LENGTH_SHORT).show();
                }
            } else {
                ((Throwable) data).printStackTrace();
                code.setBackgroundResource(R.drawable.shape_edit_red);
                // The dialog appears only while this window has focus; otherwise the red code
                // frame is the only sign of the error.
                if (hasWindowFocus()) {
                    Dialog dialog = new DialogActivity(PhoneFindPasswordActivity.this, R.style.YesOrNoDialog, getString(R.string.Verify_code_incorrect));
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            }
        }

    };

    /**
     * The result code the country picker returns with a selection; it is compared with resultCode,
     * not requestCode.
     */
    static private final int RESULT_END = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the second step reports success, this first step closes as well.
        if (resultCode == Constant.find_password_success) {
            finish();
        } else if (resultCode == RESULT_END) {
            Log.e("onActivityResult", "onActivityResult: ");
            // When resultCode is RESULT_END, data is expected to be non-null and to carry extras.
            Bundle bundle = data.getExtras();
            String country = bundle.getString("countryName");
            String countryNum = bundle.getString("countryNumber");

            // A country and number both equal to "0" mean nothing was chosen, so area_tv and num
            // stay unchanged.
            if (country.equals("0") && countryNum.equals("0")) {
                return;
            } else {
                area_tv.setText(country + " " + countryNum);
                // For example, "+86" split on a literal plus gives ["", "86"], so num becomes
                // "86". A number without "+" throws ArrayIndexOutOfBoundsException.
                num = countryNum.split("\\+")[1];
                Log.e("onActivityResult", "onActivityResultddd: " + num);
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private ZZTimeCount timer1;

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_titlebar_left:
                finish();
                break;
            case R.id.code_identifying:    //获取验证码
                // Only emptiness is checked, not format. The countdown starts at once without
                // waiting for the SDK, and a successful request shows up later as event 2 in
                // handler.
                if (!TextUtils.isEmpty(phone_number.getEditableText().toString())) {
                    phone_number.setBackgroundResource(SkinRes.getDrawableID(1));
                    SMSSDK.getVerificationCode(num, phone_number.getText().toString());
                    timer1 = new ZZTimeCount(60000, 1000, PhoneFindPasswordActivity.this, code_identifying);
                    timer1.start();
                } else {
                    phone_number.setBackgroundResource(R.drawable.shape_edit_red);
                    Dialog dialog = new DialogActivity(PhoneFindPasswordActivity.this, R.style.YesOrNoDialog, getString(R.string.Cell_phone_number_notnull));
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
                break;
            case R.id.next_button:
                // An empty phone stops here, and an empty code only marks the code field.
                // Otherwise the submit runs asynchronously and its outcome arrives in handler as
                // event 3 or as the error branch.
                if (TextUtils.isEmpty(phone_number.getEditableText().toString())) {
                    phone_number.setBackgroundResource(R.drawable.shape_edit_red);
                    Dialog dialog = new DialogActivity(PhoneFindPasswordActivity.this, R.style.YesOrNoDialog, getString(R.string.Cell_phone_number_notnull));
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    return;
                } else if (!TextUtils.isEmpty(code.getText().toString())) {
                    SMSSDK.submitVerificationCode(num,
                            phone_number.getText().toString(), code.getText().toString());
                } else {
                    code.setBackgroundResource(R.drawable.shape_edit_red);
                    Dialog dialog = new DialogActivity(PhoneFindPasswordActivity.this, R.style.YesOrNoDialog, getString(R.string.Verification_code));
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
                break;
            case R.id.area_tv:
                //区号
                intent = new Intent();
                // Opens the picker with type 1 and request code 1; the choice returns with
                // resultCode RESULT_END.
                intent.putExtra("type", 1);
                intent.setClass(this, countryNum.class);
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_phone_find_password);
        initTitlebar(getString(R.string.Find_pwd), true, false, R.drawable.fanhui, -1, null, null);
        initView();

        // The callback arguments are copied into a Message so all UI work happens in handler
        // rather than inside the SDK callback.
        eh = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        };
        //注册监听器
        SMSSDK.registerEventHandler(eh); //注册短信回调（记得销毁，避免泄露内存）
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so this screen's handler stops receiving SDK
        // events once it is destroyed.
        SMSSDK.unregisterEventHandler(eh);
    }
}
