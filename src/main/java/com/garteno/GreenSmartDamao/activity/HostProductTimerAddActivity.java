/*
 * A timer-setup screen that inflates the Wi-Fi product timer layout and registers for EventBus
 * events for as long as it lives. It declares text views for labels and values such as switch
 * state, start and end time, and repeat. The click and title-bar handlers have empty bodies.
 */
package com.garteno.GreenSmartDamao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.R;

public class HostProductTimerAddActivity extends BaseFragmentActivity implements View.OnClickListener {

	private TextView tv_state_left;// 定时开关状态
	private TextView tv_preselect_left;// 国家预选项
	private TextView tv_start_time_left;// 开始时间
	private TextView tv_end_time_left;// 结束时间
	private TextView tv_repeat_left;// 重复状态
	private TextView tv_last_check_left;// 上次按钮状态

	private TextView tv_start_time;// 开始时间
	private TextView tv_end_time;// 结束时间
	private TextView tv_repeat;// 重复状态
	private TextView tv_start_state;// 开始的状态
	private TextView tv_end_state;// 结束的状态

	private TextView tv_last_time;
	private TextView tv_last_state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the layout is set; onDestroy unregisters it before calling the
		// superclass, which keeps the two calls paired.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_wifi_product_timer_add);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Binds the six left-hand labels and three value views by id. tv_start_state, tv_end_state,
	 * tv_last_time and tv_last_state are not assigned here, so they stay null after this call.
	 */
	private void initView() {
		tv_state_left = (TextView) findViewById(R.id.tv_state_left);
		tv_preselect_left = (TextView) findViewById(R.id.tv_preselect_left);
		tv_start_time_left = (TextView) findViewById(R.id.tv_start_time_left);
		tv_end_time_left = (TextView) findViewById(R.id.tv_end_time_left);
		tv_repeat_left = (TextView) findViewById(R.id.tv_repeat_left);
		tv_last_check_left = (TextView) findViewById(R.id.tv_last_check_left);

		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		tv_repeat = (TextView) findViewById(R.id.tv_repeat);
	}

	@Override
	public void changeLang() {

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void leftClick() {
	}

	@Override
	protected void rightClick() {
	}
}
