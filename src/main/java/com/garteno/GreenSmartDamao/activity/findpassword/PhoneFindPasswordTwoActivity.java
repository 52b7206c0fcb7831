/*
 * Second step of password recovery: takes the new password twice and posts it to
 * reset_passwd_if.do, with the phone number from the "phone" extra as the login id. The commit
 * button runs commit(), which checks length, then equality, then special characters, showing a
 * message for the first check that fails and posting only when all pass. The server's JSON
 * "success" field decides between a success toast, which also sets the result and closes the
 * screen, and a failure toast.
 */
package com.garteno.GreenSmartDamao.activity.findpassword;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garteno.GreenSmartDamao.Constant;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.BaseFragmentActivity;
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
 * 找回密码第二步: the new password, twice, for the verified phone ("phone" extra), sent to the
 * account server. On success the result Constant.find_password_success lets the first step close.
 */
public class PhoneFindPasswordTwoActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	EditText et_new_pwd;
	EditText et_new_pwd1;
	Button btn_commit;
	TextView tv_22;
	TextView tv_33;

	private String phone;
	private ZZToast zzToast;
	/**
	 * Used for the loading dialog and short toasts; zzToast gives the two-second result toasts.
	 */
	private DialogUtil dialogUtil = new DialogUtil();

	/**
	 * Re-reads the three labels from resources so they follow a language switch; it relies on the
	 * views found in onCreate.
	 */
	@Override
	public void changeLang() {
		tv_22.setText(getString(R.string.Please_enter_new_pwds));
		tv_33.setText(getString(R.string.re_pwd));
		btn_commit.setText(getString(R.string.Confirm));
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_phone_find_password_two);
		zzToast = new ZZToast(this);
		phone = getIntent().getStringExtra("phone");
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		et_new_pwd1 = (EditText) findViewById(R.id.et_new_pwd1);
		tv_22 = (TextView) findViewById(R.id.tv_22);
		tv_33 = (TextView) findViewById(R.id.tv_33);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		btn_commit.setOnClickListener(this);
		initTitlebar(getString(R.string.Find_pwd), true, false,
				R.drawable.fanhui, -1, null, null);
	}

	@Override
	protected void skinShow() {
		super.skinShow();
		setSkinBackgroundDrawable(btn_commit, 2);
		setSkinBackgroundDrawable(et_new_pwd, 1);
		setSkinBackgroundDrawable(et_new_pwd1, 1);
	}

	/**
	 * Checks as ChangePwdActivity and PhoneRegisterActivity do (6 to 16 characters, both equal,
	 * no special characters), then posts loginid and newpassword.
	 */
	void commit() {
		// Only the first field is checked for length and characters; the second only has to equal
		// it. Example: "abc12" fails on length, while "abc123" with "abc124" passes length but
		// fails on equality.
		String pwd = et_new_pwd.getText().toString();
		if (pwd.length() < 6 || pwd.length() > 16) {
			dialogUtil.showToast(mContext, getString(R.string.pwd_erro));
		} else if (!pwd.equals(et_new_pwd1.getText().toString())) {
			dialogUtil.showToast(mContext, getString(R.string.Please_enter_new_pwd));
		} else if (isSpecialChar(pwd)) {
			// Special characters get a modal dialog, which a touch outside cannot close, instead
			// of a toast.
			Dialog dialog = new DialogActivity(PhoneFindPasswordTwoActivity.this, R.style.YesOrNoDialog, getString(R.string.Password_not_err));
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		} else {
			// The dialog stays up until either callback dismisses it.
			dialogUtil.showLoading(mContext);
			AjaxParams params = new AjaxParams();
			params.put("loginid", phone);
			params.put("newpassword", pwd);
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.post(HttpUrlUtils.GetUrl("reset_passwd_if.do"), params, new AjaxCallBack<String>(mContext) {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					dialogUtil.dismissLoading();
					// Any network failure shows the same generic message, whatever errorNo holds.
					dialogUtil.showToast(mContext, getString(R.string.common_jsonnull_message));
				}

				@Override
				public void onSuccess(String t) {
					dialogUtil.dismissLoading();
					JSONObject jsonObject = JSON.parseObject(t);
					// A reply that parses to null closes the dialog but shows no toast.
					if (jsonObject != null) {
						// "success" is compared as text, so a non-matching value counts as
						// failure.
						if (Constant.http_success.equals(jsonObject.getString("success"))) {
							zzToast.show(R.string.change_suc, 2000);
							// This result code tells the first step that the reset went through.
							setResult(Constant.find_password_success);
							finish();
						} else {
							zzToast.show(R.string.change_Failed, 2000);
						}
					}
				}
			});
		}
	}

	// 判断输入是否包含特殊字符 (same rule as ChangePwdActivity)
	public boolean isSpecialChar(String str) {
		// Matches any one listed ASCII or full-width punctuation mark, or a newline, carriage
		// return or tab, anywhere in the text. Example: "abc_123" matches through '_', while
		// "abc-123" does not, since '-', letters, digits and spaces are not listed.
		String regEx = "[_`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]|\n|\r|\t";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.find();
	}

	@Override
	protected void leftClick() {
		finish();
	}

	@Override
	protected void rightClick() {

	}

	@Override
	public void onClick(View v) {
		// Only the commit button does anything; other ids fall through.
		switch (v.getId()) {
		case R.id.btn_commit:
			commit();
			break;
		default:
			break;
		}
	}
}
