/*
 * Lets a signed-in user rename their nickname, open the password change screen and sign out.
 * onCreate reads the stored login and closes at once when there is none, so later code can use
 * login without a null check. The nickname field alternates between a read-only display and an
 * edit mode; show() redraws it from login after each switch, and the save button is visible only
 * while editing. A rename posts to the server, and only a success reply updates login, old_name
 * and the stored login, then broadcasts an EventBus event. Signing out clears the stored login,
 * sets the app exit flag, posts another event and closes the screen.
 */
package com.garteno.GreenSmartDamao.activity.left;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.Constant;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.SkinRes;
import com.garteno.GreenSmartDamao.activity.BaseFragmentActivity;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.http.LoginEntity;
import com.garteno.GreenSmartDamao.util.DialogUtil;
import com.garteno.GreenSmartDamao.util.HttpUrlUtils;
import com.garteno.GreenSmartDamao.util.ZZToast;
import com.bm.afinal.FinalHttp;
import com.bm.afinal.http.AjaxCallBack;
import com.bm.afinal.http.AjaxParams;

/**
 *
 * 账号管理
 */
public class AccountManagementActivity extends BaseFragmentActivity implements View.OnClickListener {

    private Button button_login;
    private TextView tv_1_, tv_2_;
    private Button save;
    private EditText et_nick;
    private ImageView imageView_bianji;

    private RelativeLayout layout_update_password;
    /**
     * Owns the loading indicator and the toasts, so each dismissLoading in a callback closes the
     * indicator that changeName opened.
     */
    private DialogUtil dialogUtil = new DialogUtil();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_management);
        initView();
        initTitlebar(getString(R.string.Account), true, false, R.drawable.fanhui, -1, null, null);
        // The null check has to come before show() and initListener(), because both read login.
        login = APP.app.getLogin(this);
        if (login == null) {
            finish();
            return;
        }
        // Remembers the saved name, so changeName can skip the request when the text has not
        // changed.
        old_name = login.getName();
        show();
        initListener();

        changeLang();
    }

    private void initListener() {
        // Pressing Enter in the nickname field saves, just like the save button.
        et_nick.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 判断是否输入 回车键
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // A key press sends both a down and an up event; acting only on ACTION_DOWN
                    // means one press gives one request. Returning true for both consumes Enter,
                    // so it never adds a line break.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        changeName();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
    }


    private void initView() {
        tv_1_ = (TextView) findViewById(R.id.tv_1_);
        tv_2_ = (TextView) findViewById(R.id.tv_2_);
        et_nick = (EditText) findViewById(R.id.et_nick);
        save = (Button) findViewById(R.id.baocun);
        imageView_bianji = (ImageView) findViewById(R.id.imageView_bianji);
        layout_update_password = (RelativeLayout) findViewById(R.id.layout_update_password);
        button_login = (Button) findViewById(R.id.button_login);
        imageView_bianji.setOnClickListener(this);
        layout_update_password.setOnClickListener(this);
        button_login.setOnClickListener(this);
        save.setOnClickListener(this);
        // The save button takes skin drawable 2 and stays hidden until the edit icon is tapped.
        setSkinBackgroundDrawable(save, 2);
        save.setVisibility(View.GONE);
    }


    @Override
    public void changeLang() {
        tv_1_.setText(getString(R.string.nickname));
        tv_2_.setText(getString(R.string.edit_pwd));
        button_login.setText(getString(R.string.logout));

    }

    @Override
    protected void leftClick() {
        finish();
    }

    @Override
    protected void rightClick() {

    }

    LoginEntity login;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Flips the field's enabled state, then show() redraws it: a skin background with the
            // cursor at the end when enabled, a transparent background when disabled. The edit
            // icon is swapped for the save button.
            case R.id.imageView_bianji://编辑昵称
                if (et_nick.isEnabled()) {
                    et_nick.setEnabled(false);
                } else {
                    et_nick.setEnabled(true);
                }
                show();
                save.setVisibility(View.VISIBLE);
                imageView_bianji.setVisibility(View.GONE);
                break;
            case R.id.baocun:
                // The edit icon is shown again before saving; changeName hides the save button
                // only on success or when nothing changed.
                imageView_bianji.setVisibility(View.VISIBLE);
                changeName();

                break;
            case R.id.layout_update_password://修改密码

                startActivity(new Intent(AccountManagementActivity.this, ChangePwdActivity.class));
                break;
            case R.id.button_login://退出
                showExitDialog();

                break;

        }

    }


    /**
     * 退出面板
     *
     */
    private void showExitDialog() {
        // Two buttons and no cancel, so the dialog closes only through Cancel or OK.
        AlertDialog.Builder    builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.Reminder));

        builder.setMessage(getString(R.string.logiyt_Account));

        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();

            }
        });
        builder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // The login is cleared and the exit flag is set before event 121 goes out, so
                // listeners already see the signed-out state.
                APP.app.setLogin(null, true);
                APP.app.isExit=true;
                EventEntity event = new EventEntity(121);
                EventBus.getDefault().post(event);
                AccountManagementActivity.this.finish();
            }
        });
        builder.setCancelable(false);
        builder.show();


    }


    String old_name;

    /**
     * 修改昵称
     *
     */
    void changeName() {
        // An empty name is refused with a toast and no request, and the field stays editable.
        if (et_nick.getText().toString().length() < 1) {
            dialogUtil.showToast(this, getString(R.string.Nick_name_not_null));
        } else {
            // An unchanged name needs no server call: the field goes back to read-only and the
            // save button is hidden, just as after a successful save.
            if (et_nick.getText().toString().equals(old_name)) {
                et_nick.setEnabled(false);
                show();
                save.setVisibility(View.GONE);
                return;
            }
            dialogUtil.showLoading(this);
            AjaxParams params = new AjaxParams();
            // Only the name changes; lastos and lastcity are sent as empty strings along with the
            // user id.
            params.put("userid", login.getUserid());
            params.put("lastos", "");
            params.put("lastcity", "");
            params.put("name", et_nick.getText().toString());
            FinalHttp fH = new FinalHttp();
            fH.post(HttpUrlUtils.GetUrl("modify_userinfo_if.do"), params, new
                    AjaxCallBack<String>(this) {

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            dialogUtil.dismissLoading();
                            dialogUtil.showToast(AccountManagementActivity.this, AccountManagementActivity.this.getString(R.string.common_jsonnull_message));

                        }

                        @Override
                        public void onSuccess(String t) {
                            dialogUtil.dismissLoading();
                            JSONObject object = JSON.parseObject(t);
                            if (object != null) {
                                // On success the new name goes into login and old_name and is
                                // stored through setLogin, then event 16 is broadcast before the
                                // field is redrawn.
                                if (Constant.http_success.equals(object.getString("success"))) {
                                    et_nick.setEnabled(false);
                                    login.setName(et_nick.getText().toString());
                                    old_name = login.getName();
                                    APP.app.setLogin(login, true);
                                    EventBus.getDefault().post(new EventEntity(16));
                                    show();
                                    new ZZToast(AccountManagementActivity.this).show(getString(R.string.change_suc), 2000);
                                    save.setVisibility(View.GONE);

                                    return;
                                }
                                // A reply whose success field does not match gives a failure toast
                                // and leaves the field editable, so the user can try again.
                                new ZZToast(AccountManagementActivity.this).show(getString(R.string.change_Failed), 2000);
                            }
                        }
                    });
        }

    }


    /**
     * Draws the nickname from login, not from the text typed, so the field always shows the saved
     * name.
     */
    void show() {
        if (login != null) {
            et_nick.setText(login.getName());
            setSkinBackgroundDrawable(button_login, 2);
            if (et_nick.isEnabled()) {
                setSkinBackgroundDrawable(et_nick, 1);
                et_nick.setSelection(login.getName().length());
            } else {
                et_nick.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }


    @Override
    public void setSkinBackgroundDrawable(View v, int d_) {
        v.setBackgroundResource(SkinRes.getDrawableID(d_));
    }

    @Override
    public void setSkinBackgroundColor(View v, int c_) {
        // The int picks a colour string from SkinRes, which Color.parseColor then turns into a
        // colour.
        v.setBackgroundColor(Color.parseColor(SkinRes.getColorString(c_)));
    }
}
