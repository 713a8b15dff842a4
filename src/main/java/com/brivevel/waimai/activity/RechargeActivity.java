/*
 * Offers four fixed top-up amounts and two payment channels, asks the server to create a payment,
 * and hands the reply to WaiMaiPay. RechargeAdapter and PrivilegeAdapter fill the two lists. The
 * chosen row indices, however, are read from the static UserInfos.amount and UserInfos.code when
 * the button is pressed. requestPay posts amount and code to payment/money, and on success it
 * starts either the Alipay or the WeChat flow with the returned data.
 */
package com.brivevel.waimai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivevel.waimai.BaseActivity;
import com.brivevel.waimai.R;
import com.brivevel.waimai.adapter.PrivilegeAdapter;
import com.brivevel.waimai.adapter.RechargeAdapter;
import com.brivevel.waimai.model.DataInfos;
import com.brivevel.waimai.model.JHRepo;
import com.brivevel.waimai.model.PayInfos;
import com.brivevel.waimai.model.UserInfos;
import com.brivevel.waimai.utils.ApiModule;
import com.brivevel.waimai.utils.Global;
import com.brivevel.waimai.utils.Utils;
import com.brivevel.waimai.utils.WaiMaiApplication;
import com.brivevel.waimai.utils.WaiMaiPay;
import com.brivevel.waimai.widget.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 充值
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {


    private ListView recharge_listView, recway_listView;
    /**
     * Row n of this list lines up with UserInfos.amount == n in onClick: 0 is 50, 1 is 100, 2 is
     * 500 and 3 is 1000. The bonus wording is only displayed and is never sent to the server.
     */
    String[] text = {"充50送5元红包一个", "充100送15元红包一个", "充500送100元红包一个", "充1000送250元红包一个"};
    /**
     * memberPic, titles and tips run in parallel: index 0 is Alipay and index 1 is WeChat,
     * matching UserInfos.code 0 and 1 in onClick.
     */
    int[] memberPic = {R.mipmap.icon_zhifubao, R.mipmap.weixin};
    String[] titles = {"支付宝", "微信支付"};
    String[] tips = {"推荐已安装支付宝客户端的用户使用", "推荐已安装微信客户端的用户使用"};
    private RechargeAdapter rechargeAdapter;
    private PrivilegeAdapter privilegeAdapter;
    private ImageView title_back;
    private TextView title_text;
    PayInfos chargeInfos;
    private Button button;
    /**
     * payamount and paycode are fields, so an index outside the handled cases keeps the value from
     * the previous tap. Before any match, they hold 0.0f and null.
     */
    private float payamount;
    private String  paycode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        init();

    }

    private void init() {

        title_text = (TextView) findViewById(R.id.title_name);
        title_text.setText("在线充值");
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        recharge_listView = (ListView) findViewById(R.id.recharge_listview);
        rechargeAdapter = new RechargeAdapter(this);
        rechargeAdapter.setTitles(text);
        recharge_listView.setAdapter(rechargeAdapter);
        recway_listView = (ListView) findViewById(R.id.recway_listview);
        privilegeAdapter = new PrivilegeAdapter(getApplicationContext(), titles);
        privilegeAdapter.setImags(memberPic);
        privilegeAdapter.setTips(tips);
        recway_listView.setAdapter(privilegeAdapter);
        button = (Button) findViewById(R.id.button);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:
                // For example, amount index 2 with code index 1 sends 500.0f with wxpay, which
                // leads to the WeChat branch in requestPay.
                if (UserInfos.amount == 0) {
                    payamount = 50.0f;
                } else if (UserInfos.amount == 1) {
                    payamount = 100.0f;
                } else if (UserInfos.amount == 2) {
                    payamount = 500.0f;
                } else if (UserInfos.amount == 3) {
                    payamount = 1000.0f;
                }
                if (UserInfos.code == 0) {
                    paycode = "alipay";
                } else if (UserInfos.code == 1) {
                    paycode = "wxpay";
                }
                requestPay("payment/money", payamount, paycode);
                break;
            case R.id.title_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void requestPay(String api, float amount, String code) {

        JSONObject obj = new JSONObject();
        String str;
        try {
            // The float goes into the JSON as a number, not a string, next to the channel code.
            obj.put("amount", amount);
            obj.put("code", code);
            ProgressHUD.showLoadingMessage(RechargeActivity.this, "请稍后...", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        str = obj.toString();
        ApiModule.apiService().requestNeedData(api, Global.CUSTOM, Global.ANDROID, "1.0", Global.token, Global.city_id, str,
                new Callback<JHRepo>() {
                    @Override
                    public void success(JHRepo jhRepo, Response response) {
                        // The cookie is captured before the error check, and only when none has
                        // been stored yet.
                        if (WaiMaiApplication.cookieStore == null) {
                            WaiMaiApplication.cookieStore = Utils.getCookieString(response);
                        }
                        ProgressHUD.dismiss();
                        if (jhRepo.error.equals("0")) {
                            DataInfos payInfo = jhRepo.data;
                            // Only the exact string alipay selects Alipay; every other code,
                            // including wxpay, takes the WeChat branch.
                            if (code.equals("alipay")) {
                                // Both listeners are empty, so the recharge screen stays open and
                                // nothing here reacts to the payment result.
                                WaiMaiPay waiMaiPay = new WaiMaiPay(RechargeActivity.this, new WaiMaiPay.OnPayListener() {
                                    @Override
                                    public void onFinish(boolean b) {

                                    }
                                });
                                waiMaiPay.isAlipay(payInfo);
                            } else {
                                WaiMaiPay waiMaiPay = new WaiMaiPay(RechargeActivity.this, new WaiMaiPay.OnPayListener() {
                                    @Override
                                    public void onFinish(boolean b) {

                                    }
                                });
                                waiMaiPay.isWechat(payInfo);
                            }
                        } else {
                            // The error HUD replaces the loading one, and no retry is attempted.
                            ProgressHUD.showErrorMessage(RechargeActivity.this, "请求支付失败");
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        ProgressHUD.showErrorMessage(RechargeActivity.this, getString(R.string.error_network));
                    }
                });
    }
}
