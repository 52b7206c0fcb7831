package com.garteno.GreenSmartDamao.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Countdown on the "get code" button: disabled showing the seconds left, then back to its text.
 */
public class ZZTimeCount extends CountDownTimer {
	private final Button button;
	private final CharSequence text;

	public ZZTimeCount(long millisInFuture, long countDownInterval, Context context, Button button) {
		super(millisInFuture, countDownInterval);
		this.button = button;
		this.text = button.getText();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setEnabled(false);
		button.setText(millisUntilFinished / 1000 + "s");
	}

	@Override
	public void onFinish() {
		button.setEnabled(true);
		button.setText(text);
	}
}
