/*
 * Screen for entering a command name and a delay. OK checks that both trimmed fields are non-empty
 * and shows a toast for the first empty one; otherwise it posts event 116 carrying the name and
 * the delay text, then closes. Back closes without posting anything.
 */
package com.garteno.GreenSmartDamao.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.util.ZZToast;

import java.util.ArrayList;
import java.util.List;

public class SceneCommandInfoEditActivity extends BaseFragmentActivity {

	RelativeLayout rl_titlebar;
	EditText et_name;
	EditText et_time;
	TextView tv_,tv_1_;

	@Override
	protected void leftClick() {
		finish();
		hideKeyboard();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_scene_command_info);
		rl_titlebar = (RelativeLayout) findViewById(R.id.rl_titlebar);
		et_name = (EditText) findViewById(R.id.et_name);
		et_time = (EditText) findViewById(R.id.et_time);
		tv_ = (TextView) findViewById(R.id.tv_moshi);
		tv_1_ = (TextView) findViewById(R.id.tv_1_);
		
		// Enter toggles the soft keyboard; returning false keeps normal key handling in the field.
		et_name.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					InputMethodManager imm = (InputMethodManager) SceneCommandInfoEditActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}
		});
		et_time.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					InputMethodManager imm = (InputMethodManager) SceneCommandInfoEditActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}
		});

		// The title is blank spaces; the right button reads OK.
		initTitlebar("  ", true, true, R.drawable.fanhui, -1, null, getString(R.string.OK));
	}

	@Override
	protected void rightClick() {
		// The name is checked first, so with both fields empty only the name prompt appears.
		if (et_name.getText().toString().trim().length() < 1) {
			new ZZToast(this).show(getString(R.string.Please_enter_name));
		}else if (et_time.getText().toString().trim().length() < 1) {
			new ZZToast(this).show(getString(R.string.Enter_Delay_Time));
		} else {
			EventEntity eventEntity = new EventEntity(116);
			// Index 0 holds the name and index 1 the delay as unparsed, trimmed text.
			List<String> str_arr = new ArrayList<String>();
			str_arr.add(et_name.getText().toString().trim());
			str_arr.add(et_time.getText().toString().trim());
			eventEntity.setObj(str_arr);
			EventBus.getDefault().post(eventEntity);
			finish();
			hideKeyboard();
		}
	}

	@Override
	public void changeLang() {
		// Sets the field labels and the delay hint from string resources.
		tv_.setText(getString(R.string.Please_enter_name));
		tv_1_.setText(getString(R.string.Delay));
		et_time.setHint(R.string.Second);
	}
}
