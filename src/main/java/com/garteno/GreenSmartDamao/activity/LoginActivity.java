/*
 * Login screen that supports account and password login plus third-party login through ShareSDK's
 * Weibo and WeChat platforms. Password login posts to login_if.do. On success it saves the login,
 * keeps or clears the login id according to the checkbox, opens the MQTT connection on a
 * background thread, navigates onward, posts event 120 and finishes. Third-party login runs
 * authorize, then the ShareSDK callbacks, which send messages 5, 4 or 3 to handleMessage through
 * UIHandler. Case 5 calls ThridLogin against login_third_if.do. Its success path calls loginOther,
 * whose message 2 saves a LoginEntity and navigates the same way. The type extra picks the
 * destination: 10 opens the navigation page and records the guide as done, and anything else opens
 * the home screen.
 */
package com.garteno.GreenSmartDamao.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.pc.ioc.event.EventBus;
import com.blankj.utilcode.utils.KeyboardUtils;
import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.Constant;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.findpassword.EmailFindPasswordActivity;
import com.garteno.GreenSmartDamao.activity.findpassword.PhoneFindPasswordActivity;
import com.garteno.GreenSmartDamao.activity.register.PhoneRegisterActivity;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.http.LoginEntity;
import com.garteno.GreenSmartDamao.mqtt.MqttManager;
import com.garteno.GreenSmartDamao.util.DialogUtil;
import com.garteno.GreenSmartDamao.util.HttpUrlUtils;
import com.garteno.GreenSmartDamao.util.HttpUtil;
import com.garteno.GreenSmartDamao.util.SharedPreferencesUtil;
import com.garteno.GreenSmartDamao.view.dialog.DialogActivity;
import com.bm.afinal.FinalHttp;
import com.bm.afinal.http.AjaxCallBack;
import com.bm.afinal.http.AjaxParams;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements Handler.Callback, View.OnClickListener, PlatformActionListener {

    private Button login_button;
    private EditText et_username;
    private EditText et_password;
    private CheckBox cb_yes_or_no;
    private LinearLayout main;
    private ImageView iv_cancel;
    private TextView tv_forget_password;
    private TextView tv_register;
    private LinearLayout ll_weibo;
    private LinearLayout ll_weixin;
    private RelativeLayout relativeLayoutl;
    /**
     * 0 for Weibo and 1 for WeChat; set on the button click and read in handleMessage case 5 to
     * pick which platform's stored user data to send.
     */
    private int otherLoginType;
    /**
     * Read from the "type" intent extra, defaulting to -1; only the value 10 changes where a
     * successful login goes.
     */
    private int type;
    private TextView weixin_text;
    private TextView weibo_text;
    private LinearLayout ll_popup;

    private DialogUtil dialogUtil = new DialogUtil();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_login);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        initView();

        // Starts checked, so the login id is saved unless the user unticks the box.
        cb_yes_or_no.setChecked(true);
        et_username.setText(APP.app.getLoginName());
        if (!TextUtils.isEmpty(APP.app.getLoginName())) {
            // Puts the cursor after the prefilled name instead of at its start.
            et_username.setSelection(APP.app.getLoginName().length());
        }
        type = getIntent().getIntExtra("type", -1);
        // Builds the password-recovery popup now, because the forget-password click uses pop and
        // ll_popup without checking for null.
        findPassword();
        // Drops any stored Weibo or WeChat authorization, so each third-party login asks the
        // platform again.
        initShareSDk();
        changeLang();
    }

    private PopupWindow pop = null;


    /**
     * Prepares a bottom popup offering phone or email password recovery. Each dismiss path also
     * clears the slide-in animation started on ll_popup in onClick.
     */
    private void findPassword() {
        pop = new PopupWindow(this);
        View view = getLayoutInflater().inflate(R.layout.item_popwindows, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_pop);
        pop.setWidth(LayoutParams.FILL_PARENT);
        pop.setHeight(LayoutParams.WRAP_CONTENT);
        // A background drawable together with focusable and outside-touchable lets a tap outside
        // the popup dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        Button bt1 = (Button) view.findViewById(R.id.phone);
        Button bt2 = (Button) view.findViewById(R.id.cancel);
        bt1.setText(getString(R.string.Phone_find));
        bt2.setText(getString(R.string.cancel));

        // The popup's root layout fills the popup, so a tap on its empty area acts as cancel.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, PhoneFindPasswordActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        view.findViewById(R.id.email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, EmailFindPasswordActivity.class));
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
    }

    private void initShareSDk() {
        Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
        if (platform.isAuthValid()) {
            platform.removeAccount(true);
        }

        platform =ShareSDK.getPlatform(Wechat.NAME);
        if (platform.isAuthValid()) {
            platform.removeAccount(true);
        }
    }

    private void initView() {
        login_button = (Button) findViewById(R.id.login_button);
        iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);
        cb_yes_or_no = (CheckBox) findViewById(R.id.cb_yes_or_no);
        main = (LinearLayout) findViewById(R.id.main);
        tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
        tv_register = (TextView) findViewById(R.id.tv_register);
        ll_weibo = (LinearLayout) findViewById(R.id.ll_weibo);
        ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
        weibo_text = (TextView) findViewById(R.id.weibo_text);
        weixin_text = (TextView) findViewById(R.id.weixin_text);
        relativeLayoutl = (RelativeLayout) findViewById(R.id.ai);

        login_button.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);
        tv_forget_password.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        ll_weibo.setOnClickListener(this);
        ll_weixin.setOnClickListener(this);

        // Tapping the background area hides the soft keyboard.
        relativeLayoutl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(LoginActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_button:
                // Checks run in order and stop at the first failure: empty name, empty password,
                // then a trimmed password length outside 6 to 16, e.g. "abc12" (5 characters) is
                // rejected and a 16-character password passes.
                if ("".equals(et_username.getText().toString().trim())) {
                    Dialog dialog = new DialogActivity(this, R.style.YesOrNoDialog, getString(R.string.Nick_name_not_null));
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } else if ("".equals(et_password.getText().toString().trim())) {
                    Dialog dialog = new DialogActivity(this, R.style.YesOrNoDialog, getString(R.string.Password_not_null));
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } else if (et_password.getText().toString().trim().length() < 6 || et_password.getText().toString().trim().length() > 16) {
                    Dialog dialog = new DialogActivity(this, R.style.YesOrNoDialog, getString(R.string.pwd_erro));
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } else {
                    // The loading dialog stays up until doLogin's callback dismisses it.
                    dialogUtil.showLoading(this);
                    doLogin();
                }
                break;
            case R.id.iv_cancel:
                finish();
                break;
            case R.id.tv_forget_password: //找回密码
                // The slide-in animation runs on the popup content while the popup is shown at the
                // bottom of the screen.
                ll_popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
                pop.showAtLocation(ll_popup, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, PhoneRegisterActivity.class));
                break;
            case R.id.ll_weibo:
                //新浪微博授权
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                authorize(weibo);
                // Recorded so that handleMessage case 5 knows which platform's data to use once
                // user info comes back.
                otherLoginType = 0;
                break;
            case R.id.ll_weixin:
                Platform platform =ShareSDK.getPlatform(Wechat.NAME);
                authorize(platform);
                otherLoginType = 1;
                break;
            default:
                break;
        }
    }

    /**
     * 平台授权
     *
     * @param plat
     */
    public void authorize(Platform plat) {
        if (plat == null) {
            return;
        }

        // 获取权限
        plat.setPlatformActionListener(this);
        // 使用SSO授权，通过客户单授权，通过本地授权
        plat.SSOSetting(false);
        plat.authorize();
        // Requests the user's profile; onComplete, onError and onCancel react only to this
        // user-info action.
        plat.showUser(null);

    }


    // 登录
    public void doLogin() {
        // Without a network the request is skipped and only a toast is shown.
        if (!HttpUtil.isNetworkConnected(this)) {
            dialogUtil.showToast(this, getString(R.string.common_internet_message));
            return;
        }


        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("username", et_username.getText().toString());
        ajaxParams.put("password", et_password.getText().toString());

        FinalHttp fh = new FinalHttp();
        fh.post(HttpUrlUtils.GetUrl("login_if.do"), ajaxParams, new AjaxCallBack<String>(this) {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                dialogUtil.dismissLoading();
                dialogUtil.showToast(LoginActivity.this, getString(R.string.common_jsonnull_message));
            }

            @Override
            public void onSuccess(String t) {
                dialogUtil.dismissLoading();
                // A null parse result leaves the screen as it is; no dialog or toast is shown.
                JSONObject jsonObject = JSON.parseObject(t);
                System.out.println("sssss = " + t);
                if (jsonObject != null) {

                    if (Constant.http_success.equals(jsonObject.getString("success"))) {
                        // The whole response body is mapped onto LoginEntity, so field names in
                        // the reply must match that class.
                        LoginEntity loginEntity = APP.app.g.fromJson(t, LoginEntity.class);
                        // 保存登录用户信息
                        APP.app.setLogin(loginEntity, true);
                        // An unticked box stores an empty login id instead of the server's one.
                        if (cb_yes_or_no.isChecked()) {
                            APP.app.setLoginId(loginEntity.getLoginid());
                        } else {
                            APP.app.setLoginId("");
                        }
                        // The MQTT connection is opened on a separate thread so the network work
                        // stays off the main thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                MqttManager.getInstance().creatConnect();
                            }
                        }).start();
                        if (type == 10) {
                            Intent intent = new Intent(LoginActivity.this, NavigationPageActivity.class);
                            startActivity(intent);
                            SharedPreferencesUtil.save(LoginActivity.this, "guide", "OK");
                        } else {
                            startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                        }
                        // Navigation starts first, then the app is marked logged in, event 120 is
                        // posted to subscribers, and this screen finishes.
                        APP.app.logined();
                        EventEntity eventEntity = new EventEntity(120);
                        EventBus.getDefault().post(eventEntity);
                        LoginActivity.this.finish();
                    } else {
                        Dialog dialog = new DialogActivity(LoginActivity.this, R.style.YesOrNoDialog, getString(R.string.err));
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }

                }
            }
        });


    }

    //授权完成回调
    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
        // Only the user-info action continues the flow; the message moves the work to
        // handleMessage on the UI handler.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(5, this);
        }
    }


    /**
     * 登录操作，处理登录后的界面切换，状态保存操作。
     *
     * @param userId   在第三方平台的UserID
     * @param imgUrl   头像URL
     * @param nickName 昵称
     */
    private void loginOther(String userId, String imgUrl, String nickName) {


        // Hands the values over as message 2, so the saving and navigation run later in
        // handleMessage and not in the network callback.
        Message msg = new Message();
        msg.what = 2;
        Bundle b = new Bundle();
        b.putString("userId", userId);
        b.putString("imgUrl", imgUrl);
        b.putString("nickName", nickName);
        msg.setData(b);
        UIHandler.sendMessage(msg, this);

    }


    /**
     * 第三方 登陆
     *
     * @param thirdPlatId  第三方平台的用户ID
     * @param loginIdType  : 3 新浪 ；4 微信
     * @param name         : 用户名 (没有需要传空)
     * @param thirdPlatUrl : 第三方头像地址
     */
    public void ThridLogin(String thirdPlatId, String loginIdType, String name, String thirdPlatUrl) {

        // Like doLogin, this skips the request and only shows a toast when there is no network.
        if (!HttpUtil.isNetworkConnected(this)) {
            dialogUtil.showToast(this, getString(R.string.common_internet_message));
            return;
        }


        // Only the platform user id, the type code and the name are sent; thirdPlatUrl is passed
        // on to loginOther for the avatar.
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("thirdPlatId", thirdPlatId);
        ajaxParams.put("loginIdType", loginIdType);
        ajaxParams.put("name", name);

        FinalHttp fh = new FinalHttp();
        fh.post(HttpUrlUtils.GetUrl("login_third_if.do"), ajaxParams, new AjaxCallBack<String>(this) {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                dialogUtil.dismissLoading();
                dialogUtil.showToast(LoginActivity.this, getString(R.string.common_jsonnull_message));
            }

            @Override
            public void onSuccess(String t) {
                dialogUtil.dismissLoading();
                JSONObject jsonObject = JSON.parseObject(t);
                System.out.println("sssss = " + t);
                // On success the server's own id and name replace the platform values. A reply
                // without success that still parses shows the error dialog, and an unparseable
                // reply does nothing.
                if (jsonObject != null && Constant.http_success.equals(jsonObject.getString("success"))) {

                    Toast.makeText(getApplicationContext(), getString(R.string.Logging_In), Toast.LENGTH_SHORT).show();
                    String userid = jsonObject.getString("id");
                    String userName = jsonObject.getString("name");
                    loginOther(userid, thirdPlatUrl, userName);

                } else if (jsonObject != null) {
                    Dialog dialog = new DialogActivity(LoginActivity.this, R.style.YesOrNoDialog, getString(R.string.err));
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            }
        });

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        //失败回调
        if (i == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(4, this);
        }
        throwable.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int i) {
        //取消回调
        if (i == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(3, this);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message codes: 5 means user info arrived and the server login starts; 4 means an error;
        // 3 means the user cancelled; 2 means the server accepted the third-party login.
        switch (msg.what) {
            case 5:
                Toast.makeText(getApplicationContext(), getString(R.string.show_su), Toast.LENGTH_SHORT).show();
                switch (otherLoginType) {
                    case 0: {
                        //新浪
                        final Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                        // "3" marks Weibo and "4" marks WeChat, as the ThridLogin parameter doc
                        // lists; the arguments come from the platform's stored user data.
                        ThridLogin(sina.getDb().getUserId(), "3", sina.getDb().getUserName(), sina.getDb().getUserIcon());
                        break;
                    }
                    case 1: {
                        // 微信好友
                        final Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
                        ThridLogin(weixin.getDb().getUserId(), "4", weixin.getDb().getUserName(), weixin.getDb().getUserIcon());
                        break;
                    }

                }
                break;
            case 4:
                Toast.makeText(getApplicationContext(), getString(R.string.show_er), Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(getApplicationContext(), getString(R.string.show_ca), Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(getApplicationContext(), getString(R.string.Logging_In), Toast.LENGTH_SHORT).show();
                Bundle b = msg.getData();
                String site = b.getString("site");
                String userId = b.getString("userId");
                String imgUrl = b.getString("imgUrl");
                String nickName = b.getString("nickName");
                System.out.println("" + site);
                System.out.println(" =userid=  " + userId);
                System.out.println("" + imgUrl);
                System.out.println("" + nickName);
                // This path builds the entity from only the user id, nickname and avatar URL. It
                // does not set the login id, call logined or start MQTT as doLogin does.
                LoginEntity loginEntity = new LoginEntity();
                loginEntity.setUserid(userId);
                loginEntity.setName(nickName);
                loginEntity.setUrl(imgUrl);
                // 保存登录用户信息
                APP.app.setLogin(loginEntity, true);
                // Same destination rule as doLogin: type 10 records the guide flag and opens the
                // navigation page.
                if (type == 10) {
                    SharedPreferencesUtil.save(this, "guide", "OK");
                    startActivity(new Intent(this, NavigationPageActivity.class));
                } else {
                    startActivity(new Intent(this, HomeActivity.class));
                }
                EventEntity eventEntity = new EventEntity(120);
                EventBus.getDefault().post(eventEntity);
                LoginActivity.this.finish();
                break;

        }
        // Returns false in every case, so the message is not reported as consumed.
        return false;
    }
    /**
     * Reloads every visible label from the current string resources; initView must run first
     * because it sets the views used here.
     */
    @Override
    public void changeLang() {
        et_username.setHint(getString(R.string.account));
        et_password.setHint(getString(R.string.pwd));
        cb_yes_or_no.setText(getString(R.string.save_Account));
        login_button.setText(getString(R.string.login));
        tv_forget_password.setText(getString(R.string.forget_pwd));
        weibo_text.setText(getString(R.string.weibo));
        weixin_text.setText(getString(R.string.Wechat));
        tv_register.setText(getString(R.string.free_register));

    }
}
