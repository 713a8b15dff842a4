// Stand-in for Alipay's payment SDK (a billing service, not rebuilt here): every payment
// answers unpaid (resultStatus 6001, cancelled) unless a test's own call sets paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	/** Only tests set this. */
	public static boolean paid = false;

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		return paid ? "resultStatus={9000};memo={};result={" + orderInfo + "}"
				: "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
