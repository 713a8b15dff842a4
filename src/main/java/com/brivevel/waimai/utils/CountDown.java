/*
 * Pay countdown for an order: it counts down what remains of 1800 seconds after the elapsed
 * seconds passed in, shows minutes and seconds on the text view each tick, and tells the listener
 * when time is up.
 */
package com.brivevel.waimai.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 待支付订单倒计时：下单后1800秒内可支付，显示剩余时间，结束时通知
 */
public class CountDown extends CountDownTimer {
	private TextView textView;
	private OnTimeCountListener listener;

	public CountDown(long passedSeconds, long countDownInterval, TextView textView, Context context,
			OnTimeCountListener listener) {
		// For example, 600 elapsed seconds gives 1,200,000 ms.
		super((1800 - passedSeconds) * 1000, countDownInterval);
		this.textView = textView;
		this.listener = listener;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		long seconds = millisUntilFinished / 1000;
		// With 75 seconds left the text shows 01:15.
		textView.setText(String.format("去支付(剩余%02d:%02d)", seconds / 60, seconds % 60));
	}

	@Override
	public void onFinish() {
		listener.times(true);
	}

	public interface OnTimeCountListener {
		public void times(boolean isOver);
	}
}
