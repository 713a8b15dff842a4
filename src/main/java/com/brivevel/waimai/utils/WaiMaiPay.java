/*
 * Starts a payment with server-supplied parameters through the Alipay or WeChat SDK and reports
 * the outcome through finish, which shows a toast and calls OnPayListener. The Alipay path runs
 * the blocking pay call on a new thread and posts the result back to the UI thread, while the
 * WeChat path reports whether sendReq returned true.
 */
package com.brivevel.waimai.utils;

import android.app.Activity;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.brivevel.waimai.model.DataInfos;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 支付宝、微信支付：用服务器返回的支付参数发起支付，结果通过 OnPayListener 返回
 */
public class WaiMaiPay {
	private Activity activity;
	private OnPayListener listener;

	public WaiMaiPay(Activity activity, OnPayListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void isAlipay(DataInfos info) {
		// Each value is wrapped in double quotes and the pairs are joined with & in this fixed
		// order.
		final String orderInfo = "partner=\"" + info.partner + "\"&seller_id=\"" + info.seller_id
				+ "\"&out_trade_no=\"" + info.out_trade_no + "\"&subject=\"" + info.subject
				+ "\"&body=\"" + info.body + "\"&total_fee=\"" + info.total_fee
				+ "\"&notify_url=\"" + info.notify_url + "\"&service=\"" + info.service
				+ "\"&payment_type=\"" + info.payment_type + "\"&_input_charset=\"" + info._input_charset
				+ "\"&sign=\"" + info.sign + "\"&sign_type=\"" + info.sign_type + "\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 支付宝接口需在子线程调用，结果形如 resultStatus={9000};memo={};result={}
				final String result = new PayTask(activity).pay(orderInfo, true);
				// finish shows a Toast and calls the listener, so it is posted to the UI thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Any result without status 9000 is reported as not completed.
						finish(result.contains("resultStatus={9000}"));
					}
				});
			}
		}).start();
	}

	public void isWechat(DataInfos info) {
		// The app is registered with the configured app id before sending, while the request's own
		// appId comes from the server response.
		IWXAPI api = WXAPIFactory.createWXAPI(activity, Api.WECHAT.APP_ID);
		api.registerApp(Api.WECHAT.APP_ID);
		PayReq req = new PayReq();
		req.appId = info.appid;
		req.partnerId = info.partnerid;
		req.prepayId = info.prepayid;
		req.nonceStr = info.noncestr;
		req.timeStamp = info.timestamp;
		req.packageValue = info.wxpackage;
		req.sign = info.sign;
		finish(api.sendReq(req));
	}

	private void finish(boolean isSuccess) {
		Toast.makeText(activity, isSuccess ? "支付成功" : "支付未完成", Toast.LENGTH_SHORT).show();
		listener.onFinish(isSuccess);
	}

	public interface OnPayListener {
		public void onFinish(boolean isSuccess);
	}
}
