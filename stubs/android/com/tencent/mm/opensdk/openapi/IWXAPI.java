// Stand-in for WeChat's pay API (a billing service, not rebuilt here): sendReq reports
// whether the payment went through, which is never, unless a test's own call sets paid.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelpay.PayReq;

public class IWXAPI {
	/** Only tests set this. */
	public static boolean paid = false;

	public boolean registerApp(String appId) {
		return true;
	}

	public boolean sendReq(PayReq req) {
		return paid;
	}
}
