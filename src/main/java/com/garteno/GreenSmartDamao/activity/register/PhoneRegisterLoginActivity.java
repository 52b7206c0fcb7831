/*
 * Second registration step: it receives the nickname, password and optional avatar file from the
 * first step, checks them again when tv_ok is tapped, and registers the account by posting to
 * register_if.do with the email typed in autoCompleteTextView as login id. onClick fills the
 * username and password fields, sendEmail checks the address, and doRegister sends the request. If
 * an avatar was handed over, setHeadPic uploads it with the returned user id before the screen
 * closes. Completion is announced by posting an EventEntity with id 200 on EventBus, which this
 * activity and RegisterActivity both handle by finishing, so the whole flow closes at once.
 */
package com.garteno.GreenSmartDamao.activity.register;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.smssdk.EventHandler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.pc.ioc.event.EventBus;
import com.blankj.utilcode.utils.KeyboardUtils;
import com.garteno.GreenSmartDamao.Constant;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.util.BitmapFillet;
import com.garteno.GreenSmartDamao.util.DialogUtil;
import com.garteno.GreenSmartDamao.util.HttpUrlUtils;
import com.garteno.GreenSmartDamao.util.HttpUtil;
import com.garteno.GreenSmartDamao.util.ZZToast;
import com.garteno.GreenSmartDamao.view.EmailAutoCompleteTextView;
import com.garteno.GreenSmartDamao.view.dialog.DialogActivity;
import com.bm.afinal.FinalHttp;
import com.bm.afinal.http.AjaxCallBack;
import com.bm.afinal.http.AjaxParams;
import com.litesuits.common.utils.BitmapUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneRegisterLoginActivity extends AppCompatActivity implements
        OnClickListener {
    EventHandler eh;
    private Context mcon;
    private LinearLayout llPhone;
    private LinearLayout llCode;
    private TextView tvBack;
    private TextView tvOk;
    private TextView tvTimer;
    private ImageView ivReSend;
    private EditText etPhone;
    private EditText etCode;

    /**
     * Set from the form in onClick just before validation and read by doRegister when building the
     * request, so they hold the last submitted values.
     */
    private String username;
    private String password;
    // 头像
    private File headPic;
    private ZZToast zzToast;


    private LinearLayout ll_mail;
    private TextView tvSend;
    private RelativeLayout rlSend;
    private RelativeLayout rlSendNext;
    private TextView tvphoneCode;
    String number;
    private EditText nickname;
    private EditText passwords;
    private EmailAutoCompleteTextView autoCompleteTextView;
    private TextView country;
    private RadioButton tvvvvv1;
    private RadioButton tvvvvv2;
    private LinearLayout ll_country;
    private RelativeLayout rl_head;
    /**
     * Request paths call dismissLoading on this to close the indicator that doRegister opens.
     */
    private DialogUtil dialogUtil=new DialogUtil();



    /**
     * Builds and posts the registration request. i becomes loginIdType and also picks which field
     * supplies loginid; 2 selects the email field, and sendEmail passes 2. The network check and
     * the loading indicator only run while the window has focus, so without focus the request is
     * sent with neither.
     */
    private void doRegister(int i) {

        if(hasWindowFocus()){
        if (!HttpUtil.isNetworkConnected(PhoneRegisterLoginActivity.this)) {
            dialogUtil.showToast(PhoneRegisterLoginActivity.this, getString(R.string.common_internet_message));
            return;
        }}

        if(hasWindowFocus()){
        dialogUtil.showLoading(PhoneRegisterLoginActivity.this.mcon);}

        // Disabled so a second tap cannot send a duplicate registration while this one is in
        // flight. Every failure branch re-enables it, while success leaves it off because the
        // screen is finishing.
        tvOk.setEnabled(false);
        AjaxParams params = new AjaxParams();
        params.put("name", username);
        params.put("loginIdType", i + "");
        if(i==2) {
            params.put("loginid", autoCompleteTextView.getText().toString());
        }else{
            params.put("loginid",etPhone.getEditableText().toString());
        }
        params.put("password", password);
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post(HttpUrlUtils.GetUrl("register_if.do"), params,
                new AjaxCallBack<String>(this) {
                    // On a transport failure the indicator is closed, the button is re-enabled for
                    // a retry and the generic no-data message is shown.
                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        dialogUtil.dismissLoading();
                        tvOk.setEnabled(true);
                        dialogUtil.showToast(
                                PhoneRegisterLoginActivity.this,
                                getString(R.string.common_jsonnull_message));
                    }

                    @Override
                    public void onSuccess(String t) {
                        System.out.println("register result = " + t);
                        // A null parse result is handled by the final else, which reports failure
                        // and re-enables the button.
                        JSONObject js = JSON.parseObject(t);
                        Log.e("onSuccess", "onSuccess: "+js );
                        if (js != null) {

                            if (Constant.http_success.equals(js
                                    .getString("success"))) {
                                // The result code is set as soon as the server reports success,
                                // before any avatar upload.
                                PhoneRegisterLoginActivity.this
                                        .setResult(Constant.register_success);
                                // The avatar needs the new user id, so it can only be uploaded
                                // once the account exists. setHeadPic then dismisses the loading
                                // indicator and finishes.
                                if (headPic != null) {
                                    String userid = js.getString("userid");
                                    setHeadPic(userid);
                                } else {
                                    dialogUtil.dismissLoading();
                                    zzToast.show(getString(R.string.Registration_success),2000);
                                    // Id 200 is the close signal: both registration screens finish
                                    // on it, so the first step does not stay on the back stack.
                                    EventEntity event = new EventEntity(
                                            200);
                                    EventBus.getDefault().post(event);
                                    finish();
                                }
                            } else {
                                tvOk.setEnabled(true);

                                if(js.containsKey("loginid")){

                                    String email = js.getString("loginid");
                                    if(email.equals(autoCompleteTextView.getText().toString())){
                                        dialogUtil.dismissLoading();
                                        zzToast.show(getString(R.string.Registration_email_success),2000);
                                        EventEntity event = new EventEntity(
                                                200);
                                        EventBus.getDefault().post(event);
                                        finish();
                                }else{
                                        dialogUtil.dismissLoading();
                                        zzToast.show(getString(R.string.Registration_failed),2000);
                                }
                                }else if(js.containsKey("message")) {
                                    // The server message is compared with one fixed text. Only an
                                    // exact match shows alreadyUserName; any other message shows
                                    // the generic failure.
                                    String s = js.getString("message");

                                    if (s.equals("用户名已存在")) {
                                        dialogUtil.dismissLoading();
                                        zzToast.show(getString(R.string.alreadyUserName), 2000);
                                    }else{
                                        dialogUtil.dismissLoading();
                                        zzToast.show(getString(R.string.Registration_failed),2000);
                                    }

                                }else{
                                    dialogUtil.dismissLoading();
                                    zzToast.show(getString(R.string.Registration_failed),2000);
                                    }

                            }
                        } else {
                            dialogUtil.dismissLoading();
                            tvOk.setEnabled(true);
                            dialogUtil.showToast(PhoneRegisterLoginActivity.this,getString(R.string.Registration_failed));
                        }
                    }
                });
    }

    private void initListener() {
        tvBack.setOnClickListener(this);
        rlSendNext.setOnClickListener(this);
        ll_country.setOnClickListener(this);
    }

    /**
     * passwords is bound to the view with id et_phone and nickname to et_country; onCreate and
     * onClick rely on these bindings. tv_ok gets its listener here, so the shared onClick handles
     * taps from four views.
     */
    private void initView() {
        tvBack = (TextView) findViewById(R.id.tv_back);
        ll_mail=(LinearLayout)findViewById(R.id.ll_mail);
        llPhone=(LinearLayout)findViewById(R.id.ll_phone);
        passwords = (EditText) findViewById(R.id.et_phone);
        rlSendNext = (RelativeLayout) findViewById(R.id.rl_send_next);
        tvOk = (TextView) findViewById(R.id.tv_ok);
        tvTimer = (TextView) findViewById(R.id.tv_timer);
        tvphoneCode=(TextView)findViewById(R.id.tv_phone_code);

        rl_head=(RelativeLayout)findViewById(R.id.rl_head);

        autoCompleteTextView=(EmailAutoCompleteTextView)findViewById(R.id.tv_mail);



        //国际化
        tvBack.setText(getString(R.string.back));
        tvOk.setText(getString(R.string.OK));
        nickname=(EditText)findViewById(R.id.et_country);



        ll_country=(LinearLayout)findViewById(R.id.ll_country);



        tvOk.setOnClickListener(this);

        rl_head.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
              KeyboardUtils.hideSoftInput(PhoneRegisterLoginActivity.this);
            }
        });

    }



    //邮箱注册验证
    private void sendEmail() {
        String mail = autoCompleteTextView.getText().toString();

        if (mail != null && mail.matches("^[a-zA-Z0-9_.+-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+$")) {
            doRegister(2);
        } else {
            ZZToast.showOnMainThread(getString(R.string.mail_filed));
        }
    }




    // 设置头像
    private void setHeadPic(String userid) {
        // Runs only after registration succeeded and the new userid is known, and sends that id
        // together with the avatar file to change_headimg_if.do.
        AjaxParams params = new AjaxParams();
        params.put("userid", userid);
        // put throws FileNotFoundException when the file cannot be opened, and the method then
        // returns before any upload.
        try {
            params.put("headImg", headPic);
        } catch (FileNotFoundException e) {
            return;
        }
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post(HttpUrlUtils.GetUrl("change_headimg_if.do"), params,
                new AjaxCallBack<String>(this) {
                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        dialogUtil.dismissLoading();
                        dialogUtil.showToast(PhoneRegisterLoginActivity.this,
                                getString(R.string.common_jsonnull_message));
                    }

                    @Override
                    public void onSuccess(String t) {
                        // Both outcomes report registration success and close the flow, because
                        // the account already exists and only the avatar could have failed. A null
                        // parse result leaves the screen open with the indicator closed.
                        dialogUtil.dismissLoading();
                        JSONObject js = JSON.parseObject(t);
                        if (js != null) {
                            if (Constant.http_success.equals(js
                                    .getString("success"))) {
                                zzToast.show(getString(R.string.Registration_success),2000);
                                EventEntity event = new EventEntity(
                                        200);
                                EventBus.getDefault().post(event);
                                finish();
                            } else {
                                zzToast.show(getString(R.string.Registration_success),2000);
                                EventEntity event = new EventEntity(
                                        200);
                                EventBus.getDefault().post(event);
                                finish();
                            }
                        }
                    }
                });
    }

    //密码包含符号
    public boolean isSpecialChar(String str) {
        // Returns true if the text contains any one character from the set, or a newline, carriage
        // return or tab. The set mixes ASCII punctuation with full-width punctuation. find()
        // matches anywhere, so pass_word is rejected for its underscore, while abc-123 passes
        // because neither - nor a space is in the set.
        String regEx="[_`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]|\n|\r|\t";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.find();
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.tv_back:
                finish();
                break;
                case R.id.tv_ok:

                // Checks run in a fixed order and stop at the first failure, each showing its own
                // dialog: empty nickname, empty password, trimmed length outside 6 to 16, then
                // forbidden characters. Example: "  abc12 " trims to 5 characters and gets
                // pwd_erro, while "secret!1" passes the length check but fails on "!". The length
                // test uses the trimmed text, but the character test sees the untrimmed one.
                username = nickname.getEditableText().toString();
                password = passwords.getEditableText().toString();

                if (TextUtils.isEmpty(username)) {
                    Dialog dialog = new DialogActivity(PhoneRegisterLoginActivity.this, R.style.YesOrNoDialog, getString(R.string.Nick_name_not_null));
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();

                } else if (TextUtils.isEmpty(password)) {
                    Dialog dialog = new DialogActivity(PhoneRegisterLoginActivity.this, R.style.YesOrNoDialog, getString(R.string.Password_not_null));
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } else if(password.trim().length()<6||password.trim().length()>16){
                    Dialog dialog = new DialogActivity(PhoneRegisterLoginActivity.this, R.style.YesOrNoDialog, getString(R.string.pwd_erro));
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    } else {

                    if(isSpecialChar(password)){
                        Dialog dialog = new DialogActivity(PhoneRegisterLoginActivity.this, R.style.YesOrNoDialog, getString(R.string.Password_not_err));
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    } else {

                        // Only input that passes every check reaches sendEmail, which must still
                        // accept the address before anything is sent.
                        sendEmail();
                       }

                    }
                    break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_register_login);
        // Registered first so the close event is received while the screen is up; onDestroy
        // unregisters it so nothing is delivered to a finished activity.
        EventBus.getDefault().register(this);

        mcon=this;
        zzToast = new ZZToast(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }

        initView();
        // the first step (RegisterActivity) hands over name, password and avatar
        nickname.setText(getIntent().getStringExtra("username"));
        passwords.setText(getIntent().getStringExtra("password"));
        // Null when the first step had no avatar, in which case doRegister finishes without
        // calling setHeadPic.
        headPic = (File) getIntent().getSerializableExtra("headPic");
        Drawable drawable= BitmapUtil.bitmapToDrawable(BitmapFillet.readBitMap(PhoneRegisterLoginActivity.this, R.drawable.register_bg));
        rl_head.setBackgroundDrawable(drawable);;
        initListener();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Called by EventBus on the main thread: id 200 closes the screen and any other id is ignored.
     * This screen also receives the 200 it posts itself, right before its own finish call.
     */
    public void onEventMainThread(EventEntity event) {
        switch (event.getEventId()) {
            case 200:
                finish();
                break;

            default:
                break;
        }
    }

}
