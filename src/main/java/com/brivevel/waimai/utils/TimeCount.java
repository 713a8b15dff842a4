/*
 * Countdown for a verification-code button: it disables the button and shows the remaining seconds
 * on each tick, then restores the text and clickability.
 */
package com.brivevel.waimai.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 验证码按钮倒计时
 */
public class TimeCount extends CountDownTimer {
	private Button button;

	public TimeCount(long millisInFuture, long countDownInterval, Button button, Context context) {
		super(millisInFuture, countDownInterval);
		this.button = button;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setClickable(false);
		// Seconds are truncated, so 59,500 ms left shows 59秒.
		button.setText(millisUntilFinished / 1000 + "秒");
	}

	@Override
	public void onFinish() {
		button.setText("重新获取");
		button.setClickable(true);
	}
}
