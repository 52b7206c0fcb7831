/*
 * Countdown for re-requesting a verification code: each tick writes the whole seconds left into
 * tvTimer, and at the end tvTimer is hidden and ivReSend shown again.
 */
package com.garteno.GreenSmartDamao.activity.register;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

/**
 * 获取验证码倒计时
 */
class TimeCount extends CountDownTimer {
    private Context mContext;
    private TextView ivReSend;
    private TextView tvTimer;

    public TimeCount(long millisInFuture, long countDownInterval, Context context,
                     TextView tvTimer, TextView ivReSend) {
        super(millisInFuture, countDownInterval);
        this.mContext = context;
        this.tvTimer = tvTimer;
        this.ivReSend = ivReSend;
    }

    /*
     * 倒计时中，显示剩余秒数
     */
    @Override
    public void onTick(long millisUntilFinished) {
        tvTimer.setClickable(false);
        // Integer division truncates, so 4500 ms left displays as 4.
        tvTimer.setText(millisUntilFinished / 1000 + "");
    }

    /*
     * 倒计时结束
     */
    @Override
    public void onFinish() {
        this.cancel();
        ivReSend.setVisibility(View.VISIBLE);
        tvTimer.setVisibility(View.GONE);
    }
}
