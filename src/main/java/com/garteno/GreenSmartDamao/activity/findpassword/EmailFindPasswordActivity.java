/*
 * First step of resetting a password by email, with the layout, views and click bindings all
 * supplied by the injection annotations. Pressing "receive code" with a non-blank email starts a
 * 60-second countdown on that button. Next opens the second reset step with the trimmed email. The
 * soft keyboard is hidden on resume, pause, destroy and background touches, and the default event
 * bus is unregistered on pause and destroy.
 */
package com.garteno.GreenSmartDamao.activity.findpassword;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.Handler_Ui;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.BaseActivity;
import com.garteno.GreenSmartDamao.util.ZZTimeCount;
import com.garteno.GreenSmartDamao.view.dialog.DialogActivity;

@InjectLayer(R.layout.ac_email_find_password)
public class EmailFindPasswordActivity extends BaseActivity {

	/**
	 * The default bus; it is unregistered in both onPause and onDestroy.
	 */
	EventBus eventBus = EventBus.getDefault();

	/**
	 * The binder sends clicks on this view to click(View) by method name, as it does for
	 * code_identifying and next_button.
	 */
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	RelativeLayout rl_back;
	@InjectView
	TextView email_text;
	@InjectView
	TextView code_text;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	Button code_identifying;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	Button next_button;
	@InjectView
	EditText email_number;
	@InjectView
	EditText code;
	@InjectView
	TextView tv_hint;
	@InjectView
	TextView tv_title;

	String validateCode = "";

	/**
	 * The injection framework runs this method; changeLang relies on the injected views already
	 * being set.
	 */
	@InjectInit
	private void init() {
		changeLang();
	}

	/**
	 * A new ZZTimeCount replaces this field on each accepted press.
	 */
	private ZZTimeCount timer1;

	@Override
	public void changeLang() {
		tv_title.setText(getString(R.string.Find_pwd));
		email_text.setText(getString(R.string.enter_email));
		code_text.setText(getString(R.string.confirmation_code));
		code_identifying.setText(getString(R.string.receive_code));
		tv_hint.setText(getString(R.string.please_confirm));
		next_button.setText(getString(R.string.next));
	}

	public void click(View view) {
		switch (view.getId()) {
		case R.id.code_identifying:
			// Because of trim, input that is only whitespace counts as empty. It gets the kuang
			// background and a dialog that an outside touch cannot dismiss.
			if ("".equals(email_number.getText().toString().trim())) {
				email_number.setBackgroundResource(R.drawable.kuang);
				Dialog dialog = new DialogActivity(EmailFindPasswordActivity.this, R.style.YesOrNoDialog,
						getString(R.string.Mail_not_empty));
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			} else {
				email_number.setBackgroundResource(R.drawable.lankuang);
				// The countdown runs 60000 ms in 1000 ms ticks and drives the code_identifying
				// button.
				timer1 = new ZZTimeCount(60000, 1000, EmailFindPasswordActivity.this, code_identifying);
				timer1.start();
			}

			break;
		case R.id.next_button:
			// The email goes under the extra key "phone"; this path checks neither the email nor
			// the code field.
			Intent intent = new Intent(EmailFindPasswordActivity.this, PhoneFindPasswordTwoActivity.class);
			intent.putExtra("phone", email_number.getText().toString().trim());
			startActivity(intent);

			break;
		case R.id.rl_back:
			finish();
			break;
		}

	}

	@Override
	protected void onDestroy() {
		Handler_Ui.hideSoftKeyboard(email_number);
		eventBus.unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		Handler_Ui.hideSoftKeyboard(email_number);
		// Unregistering here as well as in onDestroy means a paused screen gets no bus events.
		eventBus.unregister(this);
		super.onPause();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that no child consumes hides the keyboard for both input fields.
		Handler_Ui.hideSoftKeyboard(email_number);
		Handler_Ui.hideSoftKeyboard(code);
		return super.onTouchEvent(event);
	}

	@Override
	protected void onResume() {
		Handler_Ui.hideSoftKeyboard(email_number);

		super.onResume();
	}

}
