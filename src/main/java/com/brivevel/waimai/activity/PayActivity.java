/*
 * Base for screens that pay for an order online. pay first asks payment/order for the order's
 * payment parameters, then hands the reply to a new WaiMaiPay together with the caller's listener.
 */
package com.brivevel.waimai.activity;

import com.brivevel.waimai.BaseActivity;
import com.brivevel.waimai.model.DataInfos;
import com.brivevel.waimai.utils.WaiMaiPay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线支付订单的界面基类
 */
public class PayActivity extends BaseActivity {

    /**
     * 先向服务器取订单的支付参数，再由 WaiMaiPay 支付；type 1 支付宝，2 微信
     */
    public void pay(String order_id, float money, final int type, final WaiMaiPay.OnPayListener listener) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("order_id", order_id);
            obj.put("amount", money);
            // Any type other than 1 counts as "wxpay", both here and when choosing the WaiMaiPay
            // call below.
            obj.put("code", type == 1 ? "alipay" : "wxpay");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request("payment/order", obj.toString(), new OnSuccessListener() {
            @Override
            public void onSuccess(DataInfos data) {
                WaiMaiPay waiMaiPay = new WaiMaiPay(PayActivity.this, listener);
                if (type == 1) {
                    waiMaiPay.isAlipay(data);
                } else {
                    waiMaiPay.isWechat(data);
                }
            }
        });
    }
}
