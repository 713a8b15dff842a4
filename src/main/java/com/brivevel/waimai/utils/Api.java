/*
 * Constants for server addresses, WeChat OAuth endpoints and Alipay settings. PIC_URL and URL are
 * built by appending to API_URL, so changing API_URL moves both.
 */
package com.brivevel.waimai.utils;

public class Api {
	public static final String API_URL = "https://wmtest.waimai.example/";// 测试服接口
	public static final String PIC_URL=API_URL+"attachs/";
	public static final String Wechat_Access_URL="https://api.weixin.qq.com/sns/oauth2/access_token";
	public static final String Wechat_Refresh_URL="https://api.weixin.qq.com/sns/oauth2/refresh_token";
	public static final String Wechat_URL="https://api.weixin.qq.com/sns/oauth2/";
	
	public static final String URL = API_URL+"api.php";
	
	public interface WECHAT{
		public static final String APP_ID="YOUR_WECHAT_APP_ID";
		/**
		 * A compile-time false, separate from the mutable UserInfos.bangding.
		 */
		public final static boolean bangding = false;
	}
	public interface ALIPAY {
		// 合作商户ID
		public final static String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
		// 收款支付宝账号
		public final static String SELLER = "seller@waimai.example";
		// 商户（RSA）私钥
		public final static String RSA_PRIVATE = "";
		// 支付宝（RSA）公钥
		public final static String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDI6d306Q8fIfCOaTXyiUeJHkrIvYISRcc73s3vF1ZT7XN8RNPwJxo8pWaJMmvyTn9N4HQ632qJBVHf8sxHi/fEsraprwCtzvzQETrNRwVxLO5jVmRGi60j8Ue1efIlzPXV9je9mkjzOmdssymZkh2QhUrCmZYI/FCEa3/cNMW0QIDAQAB";
		// 支付宝回调handler_flag
		public final static int SDK_PAY_FLAG = 1;
		/**
		 * Kept distinct from SDK_PAY_FLAG, which is 1.
		 */
		public final static int SDK_CHECK_FLAG = 2;
	}

}
