/*
 * Lets a logged-in user change their password. onClick routes the commit button to commit, which
 * checks the three fields on the device, posts the user id with the old and new password to
 * modify_passwd_if.do, and picks a toast from the JSON reply. isSpecialChar supplies the
 * character-set check. Views are looked up in onCreate, and both skinShow and changeLang use them
 * afterwards.
 */
package com.garteno.GreenSmartDamao.activity.left;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.Constant;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.BaseFragmentActivity;
import com.garteno.GreenSmartDamao.model.http.LoginEntity;
import com.garteno.GreenSmartDamao.util.DialogUtil;
import com.garteno.GreenSmartDamao.util.HttpUrlUtils;
import com.garteno.GreenSmartDamao.util.ZZToast;
import com.garteno.GreenSmartDamao.view.dialog.DialogActivity;
import com.bm.afinal.FinalHttp;
import com.bm.afinal.http.AjaxCallBack;
import com.bm.afinal.http.AjaxParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改密码。
 */
public class ChangePwdActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * Old password, new password and its repeat. Only the first two are sent; the repeat is only
	 * compared locally.
	 */
	EditText et_old_pwd;
	EditText et_new_pwd;
	EditText et_new_pwd1;
	Button btn_commit;
	/**
	 * Labels above the three fields, whose text changeLang resets from string resources.
	 */
	TextView tv_11;
	TextView tv_22;
	TextView tv_33;
	
	/**
	 * Shows the outcome of the server reply, each message for 2000 ms.
	 */
	private ZZToast zzToast;

	@Override
	public void changeLang() {
		tv_11.setText(getString(R.string.Please_enter_old_pwd));
		tv_22.setText(getString(R.string.Please_enter_new_pwds));
		tv_33.setText(getString(R.string.re_pwd));
		btn_commit.setText(getString(R.string.Confirm));
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_change_pwd);
		// Built here because the reply callback inside commit uses it.
		zzToast=new ZZToast(this);
		et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		et_new_pwd1 = (EditText) findViewById(R.id.et_new_pwd1);
		tv_11 = (TextView) findViewById(R.id.tv_11);
		tv_22 = (TextView) findViewById(R.id.tv_22);
		tv_33 = (TextView) findViewById(R.id.tv_33);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		btn_commit.setOnClickListener(this);
		initTitlebar(getString(R.string.edit_pwd), true, false,
				R.drawable.fanhui, -1, null, null);
	}

	@Override
	protected void skinShow() {
		super.skinShow();
		setSkinBackgroundDrawable(btn_commit, 2);
		setSkinBackgroundDrawable(et_old_pwd, 1);
		setSkinBackgroundDrawable(et_new_pwd, 1);
		setSkinBackgroundDrawable(et_new_pwd1, 1);
	}

	private DialogUtil dialogUtil = new DialogUtil();

	/**
	 * 上传。
	 */
	void commit() {
		// Without a stored login, commit does nothing at all: no message and no request.
		LoginEntity entity = APP.app.getLogin(mContext);
		if (entity != null) {
			// The checks run in order and stop at the first one that fails: an empty old password,
			// then an empty new password or one that differs from its repeat, then special characters. The
			// request is sent only when all three pass.
			if (et_old_pwd.getText().toString().length() < 1) {
				dialogUtil.showToast(mContext, getString(R.string.Oldpwd));
			} else if(et_new_pwd.getText().toString().length() < 1 || !et_new_pwd.getText().toString().equals(et_new_pwd1.getText().toString())){
				dialogUtil.showToast(mContext, getString(R.string.Please_enter_new_pwd));
			}else if(isSpecialChar(et_new_pwd.getText().toString())||isSpecialChar(et_new_pwd1.getText().toString())){
				// Special characters get a modal dialog that stays until dismissed, unlike the
				// toasts used for the other rejections.
				Dialog dialog = new DialogActivity(ChangePwdActivity.this,R.style.YesOrNoDialog, getString(R.string.Password_not_err));
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}else {
				// The loading indicator stays up until one of the two callbacks dismisses it.
				dialogUtil.showLoading(mContext);
				AjaxParams params = new AjaxParams();
				params.put("userid", entity.getUserid());
				params.put("oldpassword", et_old_pwd.getText().toString());
				params.put("newpassword", et_new_pwd.getText().toString());
				FinalHttp finalHttp = new FinalHttp();
				finalHttp.post(HttpUrlUtils.GetUrl("modify_passwd_if.do"),
						params, new AjaxCallBack<String>(mContext) {
							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								dialogUtil.dismissLoading();
								dialogUtil.showToast(
										mContext,
										getString(R.string.common_jsonnull_message));
							}
							@Override
							public void onSuccess(String t) {
								dialogUtil.dismissLoading();
								// When parsing yields null, only the loading indicator is removed
								// and the screen stays open.
								JSONObject jsonObject = JSON.parseObject(t);
								if (jsonObject != null) {
									// Success means the reply's "success" field, read as a string,
									// equals Constant.http_success.
									if (Constant.http_success
											.equals(jsonObject
													.getString("success"))) {
										zzToast.show(R.string.change_suc, 2000);
 							}else{
										// The server message is matched exactly. Only this wording
										// maps to the wrong-old-password toast; any other failure
										// gives the generic failure toast.
										if (jsonObject.getString("message").equals("旧密码校验失败，密码不正确")) {
											zzToast.show(R.string.passwordError, 2000);
										}else {
											zzToast.show(R.string.change_Failed, 2000);
										}
									}
									System.out.println(" zzzzzzzzzzzzzzzzzz    "+jsonObject.getString("message"));
									// Runs after any parsed reply, success or failure, so a retry
									// means reopening the screen.
									finish();
								}
							}
						});
			}
		}
	}
	//判断输入是否包含特殊字符
	public boolean isSpecialChar(String str) {
		// The character class holds ASCII punctuation, including underscore, and full-width
		// punctuation; newline, carriage return and tab are separate alternatives. Because find is
		// used, one such character anywhere is enough. "abc_1" gives true, but "abc 123" gives
		// false, since space is not in the set.
		String regEx="[_`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]|\n|\r|\t";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.find();
	}
	@Override
	protected void leftClick() {
		// The title bar's back button closes the screen without sending anything.
		finish();
	}

	@Override
	protected void rightClick() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			commit();
			break;

		default:
			break;
		}
	}

}
